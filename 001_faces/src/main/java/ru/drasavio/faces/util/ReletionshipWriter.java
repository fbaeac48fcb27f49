/*
 * Renders a list of Relationship objects as text lines, one table per relationship: a blank line,
 * the name, a rule of 400 asterisks, a header of role names, another rule, one line per data row,
 * a closing rule and a blank line. Each column is padded to the longer of the role's name and its
 * longest data value, so header and data cells line up.
 */
package ru.drasavio.faces.util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ReletionshipWriter {
	private static final int LENGTH_LINE=400;
	private static final String COLIMN_CHAR = " | ";
	private static final String LINE_CHAR="*";
	private static final int LINE_MAX_LENGTH=400;
	private static final Logger LOGGER = Logger.getLogger(ReletionshipWriter.class.getName());
	/**
	 * getnerateReultList appends to this field and never clears it, so a second call returns the
	 * earlier lines followed by the new ones.
	 */
	List<String> result=new ArrayList<String>();
	private List<Relationship> rels;
	public List<Relationship> getRels() {
		return rels;
	}
	public void setRels(List<Relationship> rels) {
		this.rels = rels;
	}
	public ReletionshipWriter(List<Relationship> rels) {
		super();
		this.rels = rels;
	}
	public List<String> getnerateReultList(){
		PrintWriter writer=null;
		final String METHOD_NAME="getnerateReultList";
		try{
			for(Relationship rel:rels){
				result.add("");
				result.add(rel.getName());
				result.add(addSimvols(LINE_CHAR,LINE_CHAR,LINE_MAX_LENGTH));
				result.add(getStringForRoleNmaes(rel));
				result.add(addSimvols(LINE_CHAR,LINE_CHAR,LINE_MAX_LENGTH));
				
				writeForRolesData(rel);
				result.add(addSimvols(LINE_CHAR,LINE_CHAR,LINE_MAX_LENGTH));
				
				result.add("");
			} }catch(Exception ex){
			RelationshipUtils.logException(LOGGER, ex, this.getClass(),METHOD_NAME);
		} finally{
			if(writer!=null){
				writer.close();
			}
		}
		return result;
	}
	
	private String getStringForRoleNmaes(Relationship rel){
		StringBuilder sb=new StringBuilder("");
		for(int i=0;i<rel.roles.size();i++){
			sb.append(addSimvols(rel.roles.get(i).getName()," ", getMaxRoleDataLength(rel.roles.get(i))-rel.roles.get(i).getName().length())).append(COLIMN_CHAR);
		}
		return sb.toString();
	}
	
	private void writeForRolesData(Relationship rel){
		if(findRolwithData(rel)!=-1){
		// The number of data lines equals the size of the first role that has data, not the
		// largest list. A role with fewer values gets blank cells for the missing rows, and no
		// data lines are written when no role has data.
		for(int j=0;j<rel.roles.get(findRolwithData(rel)).datas.size();j++){
			StringBuilder sb=new StringBuilder("");
			for(int i=0;i<rel.roles.size();i++){
				if(rel.roles.get(i).datas==null||rel.roles.get(i).datas.isEmpty()){
					sb.append(addSimvols("" ," ", getMaxRoleDataLength(rel.roles.get(i)))).append(COLIMN_CHAR);	
				}else{
				if(rel.roles.get(i).datas==null || rel.roles.get(i).datas.size()<=j || rel.roles.get(i).datas.get(j)==null){
					sb.append(addSimvols("" ," ", getMaxRoleDataLength(rel.roles.get(i)))).append(COLIMN_CHAR);
				}else{
				
				// Example: a role named A with values abc and de has width 3, so de gets one pad
				// space, becoming "de ", and is followed by " | ".
				sb.append(addSimvols(rel.roles.get(i).datas.get(j)," ", getMaxRoleDataLength(rel.roles.get(i))-rel.roles.get(i).datas.get(j).length())).append(COLIMN_CHAR);
				}
			}
		}
			result.add(sb.toString());
	}
		}
	}
	
	/**
	 * Returns the index of the first role whose data list is non-empty, or -1 when every role's
	 * list is null or empty.
	 */
	private int findRolwithData(Relationship rel){
		int i=0;
		for(Role rol:rel.roles){
			if(rol.datas==null || rol.datas.isEmpty()){
				i++;
			}else{
				return i;
			}
			if(i==rel.roles.size())return -1;
		}
		return i;
	}
	
	private int getMaxRoleDataLength(Role role){
		int max=role.getName().length();
		for(String data:role.datas){
			if(data!=null && data.length()>max){
				max=data.length();
			}
			
		}
		
		return max;
		
	}
	
	/**
	 * Appends simvols counts times. A count of zero or less appends nothing and leaves str
	 * unchanged.
	 */
	private String addSimvols(String str,String simvols,int counts){
		StringBuilder sb=new StringBuilder(str);
		for(int i=0;i<counts;i++){
			sb.append(simvols);
		}
		return sb.toString();
	}
	

}
