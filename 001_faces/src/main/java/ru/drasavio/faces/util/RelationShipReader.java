/*
 * Reads relationship metadata and per-role data rows from the database bound to the JNDI name
 * jdbc/WPSDB. getRelationShipRoles runs the metadata query, groups the rows into Relationship
 * objects with their Role entries, and calls getData for each role to fill its data list. Both
 * reads share the cached connection from getDBConnection. Errors are logged through
 * RelationshipUtils and swallowed, so callers get whatever was collected before the failure.
 */
package ru.drasavio.faces.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class RelationShipReader {
	private static final String JDBC_WPSDB = "jdbc/WPSDB";
	private static final String ORDER_BY = " ORDER BY ";
	private static final String INSTANCEID_COLUMN = "INSTANCEID";
	private static final String DATA_COLUMN = "DATA";
	private static final String SELECT_DATA_FROM = "select DATA from ";
	private static final String VIEW_NAME_COLUMN = "VIEW_NAME";
	private static final String ROLE_NAME_COLUMN = "ROLE_NAME";
	private static final String RELATIONSHIP_NAME="RELATIONSHIP_NAME";
	/**
	 * Ordering by relationship name, then role name, keeps each relationship's rows next to each
	 * other, and the grouping loop in getRelationShipRoles depends on that.
	 */
	public static final String REL_VIES_SQL="select RELATIONSHIP_NAME,ROLE_NAME, VIEW_NAME from RELN_VIEW_META_T order by relationship_name, role_name";
	
	private final static Logger LOGGER = Logger.getLogger(RelationShipReader.class.getName());
	
	private Connection dbConnection = null;
	
	/**
	 * One connection is cached per reader and reused until the read that opened it closes it. A
	 * naming failure is logged, and the cached value, possibly null or closed, is returned.
	 */
	private Connection getDBConnection() throws SQLException{
		
		final String METHOD_NAME = "getDBConnection";
		InitialContext context=null;
		DataSource dataSource=null;
		Connection dbConnection=null;
		try{
		if(this.dbConnection==null || this.dbConnection.isClosed()){
			 context=new InitialContext();
			 dataSource=(DataSource)context.lookup(JDBC_WPSDB);
			 dbConnection=dataSource.getConnection();
			 this.dbConnection=dbConnection;
			return dbConnection;
		}else{
			return this.dbConnection;
		}
		 }catch(NamingException nex){
			RelationshipUtils.logException(LOGGER, nex, this.getClass(), METHOD_NAME);
		}
		return this.dbConnection;
	}
	public List<Relationship> getRelationShipRoles() throws SQLException{
		
		
		final String METHOD_NAME="getRelationShipRoles";
		List<Relationship> result=new ArrayList<Relationship>();
		Statement stmt=null;
		// A read closes the connection that it opened, so no reader keeps a pooled connection.
		boolean opened=dbConnection==null || dbConnection.isClosed();
		try{
		stmt=getDBConnection().createStatement();
		ResultSet rs=stmt.executeQuery(REL_VIES_SQL);
		String relName=null;
		Relationship rel=null;
		while(rs.next()){
		String relNameCur=rs.getString(RELATIONSHIP_NAME);
		String rolName=rs.getString(ROLE_NAME_COLUMN);
		String viewName=rs.getString(VIEW_NAME_COLUMN);
		// A new Relationship starts on the first row or when the name changes. For example, rows
		// (R1,a), (R1,b), (R2,c) give R1 with roles a and b, and R2 with role c. A null name after
		// the first row joins the current relationship.
		if(rel==null || (relNameCur!=null && ! relNameCur.equals(relName))){
			rel=new Relationship(relNameCur);
			relName=relNameCur;
			result.add(rel);
		}
		Role role=new Role(rolName,viewName);
		rel.addRole(role);
		// getData finds the connection already open here, so its opened flag is false and it
		// leaves the closing to this method's finally block.
		getData(role);
		LOGGER.fine("Relationship:"+rel);
		}
		LOGGER.fine("Relationships read successfully");
		}catch(SQLException sqlex){
			RelationshipUtils.logSqlException(LOGGER, sqlex, this.getClass(), METHOD_NAME);
		}catch(Exception ex){
			RelationshipUtils.logException(LOGGER, ex, this.getClass(),METHOD_NAME);
		}finally{
			if(stmt!=null){
				// Closing the statement also closes its ResultSet.
				stmt.close();
			}
			if(opened && dbConnection!=null){
				dbConnection.close();
			}
		}
		return result;		
	}
	
	public List<String> getData(Role role) throws  SQLException{
		final String METHOD_NAME="getData";
		List<String> result=new ArrayList<String>();
		Statement stmt=null;
		boolean opened=dbConnection==null || dbConnection.isClosed();
		try{
		stmt=getDBConnection().createStatement();
		 
		// The query reads the view named in the role's metadata row and returns its DATA column in
		// INSTANCEID order.
		String sql=SELECT_DATA_FROM+role.getView()+ORDER_BY+INSTANCEID_COLUMN;
		ResultSet rs=stmt.executeQuery(sql);
		String relName=null;
		Relationship rel=null;
		while(rs.next()){
			String data=rs.getString(DATA_COLUMN);
			result.add(data);
		}
		// role.datas is assigned only after every row has been read. On a failure the role keeps
		// its previous list, and the caller gets the rows read so far.
		role.datas=result;
		}catch(SQLException sqlex){
			RelationshipUtils.logSqlException(LOGGER, sqlex, this.getClass(), METHOD_NAME);
		}catch(Exception ex){
			RelationshipUtils.logException(LOGGER, ex, this.getClass(),METHOD_NAME);
		}finally{
			if(stmt!=null){
				stmt.close();
			}
			if(opened && dbConnection!=null){
				dbConnection.close();
			}
		}
		return result;		
	}
}
