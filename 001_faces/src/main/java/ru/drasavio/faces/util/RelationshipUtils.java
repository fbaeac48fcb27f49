/*
 * Logs exceptions at SEVERE to a java.util.logging Logger. The first record holds the source
 * class, method name and message; the second holds the full stack trace, which getStackTrace
 * renders to a string.
 */
package ru.drasavio.faces.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RelationshipUtils {
	
	public static String getStackTrace(Throwable t) {
		StringWriter stringWritter = new StringWriter();
	    PrintWriter printWritter = new PrintWriter(stringWritter, true);
	    t.printStackTrace(printWritter);
	    printWritter.flush();
	    stringWritter.flush();
	    
	    return stringWritter.toString();
	  }
	public static void logException(Logger logger,Throwable e,Class<?> cls,String methodNamae){
		logger.logp(Level.SEVERE, cls.getName(), methodNamae,e.getMessage());
		logger.log(Level.SEVERE,getStackTrace(e));
	}
	public static void logSqlException(Logger logger,SQLException sqlex,Class<?> cls,String methodNamae){
	    // For SQL failures the first record also carries the exception class, the vendor error
	    // code and the SQLState.
	    logger.logp(Level.SEVERE,cls.getName(),methodNamae, sqlex.getClass().getName() + " Error code " + sqlex.getErrorCode() + " SQl state " + sqlex.getSQLState()+
	    		"  " + sqlex.getMessage());
	    logger.log(Level.SEVERE,getStackTrace(sqlex));
	}

}
