/*
 * Queries links between users and business organizations and builds JSON nodes for an organization
 * tree that marks a user's organizations. A link is non-default when isDefData is not '1' or is
 * null, and the tree methods consider only non-default links. Each tree call loads one level, the
 * children of a parent id or the top level for 'root', and either checks the rows the user is
 * linked to or leaves them out. getParentBusiOrg climbs the parent chain by calling
 * getParentBusiOrgStr once per ancestor.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.UsersBusiOrg;
import org.springframework.stereotype.Repository;

@Repository
public class UserBusiOrgDao extends HibernateDao<UsersBusiOrg, String> {

	//根据BusiOrg的ID查找上级部门的ID
	public String getParentBusiOrgStr(String id){
		// Returns the parent_id of the given organization, or null when no row matches; with a
		// single alias the first list element is cast straight to String.
		String sql = "select parent_id from t_omn_busi_org t where t.id='"+StringUtils.replace(id, "'", "''")+"'";
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("parent_id");type.add(Hibernate.STRING);
		List ls = queryList(sql.toString(),param,type);
		if(ls!=null&&ls.size()>0){
			return (String)ls.get(0);
		}
		return null;
	}
	
	
	
	//获取用户对应的非默认的部门信息
	public List<UsersBusiOrg> getUserBusiOrgList(String userId) {
		String hql = "from UsersBusiOrg busOrg where busOrg.users.id=? and  (busOrg.isDefData <>'1' or busOrg.isDefData is null)";
		List<UsersBusiOrg> list = find(hql, userId);
		return list;
	}
	
	//获取用户对应的所有部门信息
	public List<UsersBusiOrg> getUserBusiOrgListByUserId(String userId) {
		String hql = "from UsersBusiOrg busOrg where busOrg.users.id=? ";
		List<UsersBusiOrg> list = find(hql, userId);
		return list;
	}
	
	//获取当前部门的用户
	public List<UsersBusiOrg> getUserBusiOrgListByOrgId(String orgId) {
	    String hql = "from UsersBusiOrg busOrg where busOrg.busiOrg.id=?";
	    List<UsersBusiOrg> list = find(hql, orgId);
	    return list;
	}
	
	//获取当前用户拥有的部门的树的结构
		private String getBusiOrgTreeInUserSelected(String userId){
			String result = "";
			String resultPR = "" ;
			
			List<UsersBusiOrg> list = getUserBusiOrgList(userId);
			
			for(UsersBusiOrg busiOrg:list){
				result += "," + busiOrg.getBusiOrg().getId();
				
				resultPR =  getParentBusiOrg(resultPR,busiOrg.getBusiOrg().getId(),busiOrg.getBusiOrg().getParentId()) ;
				
			}
			return result + resultPR ;
		}
		
		/**
		 * Appends parentId and recurses on its parent until a null parent ends the walk, so the
		 * depth equals the number of ancestors; the id argument is only passed along.
		 */
		public String getParentBusiOrg(String resultPR,String id,String parentId){
			if(parentId==null){
				return resultPR;
			}else{
				resultPR += "," + parentId;
				String newParentId = this.getParentBusiOrgStr(parentId) ;
				resultPR = getParentBusiOrg(resultPR,parentId,newParentId);
				return resultPR;
			}
		}

	public String getBusiOrgSelectedJsonStr(String userId,String parentId,String orgId) {
		JSONArray jsonArr = new JSONArray();		
		HashMap hm = new HashMap();
		
		List<UsersBusiOrg> list = this.getUserBusiOrgList(userId);
			
		List busiOrgList =null;	
		StringBuffer hql = new StringBuffer();	
		// parentId must be non-null; 'root' selects organizations that have no parent.
		if(!parentId.equals("root")){
			// With no braces only the substring is conditional: an id containing PR loses its
			// first two characters, e.g. PRX1 becomes X1, while the two appends below run for
			// every non-root id.
			if(parentId.indexOf("PR")>-1)
				parentId = parentId.substring(2);
				hql.append("select t.id,t.org_name,t.is_leaf,t.sort_no from t_omn_busi_org t where 1=1 ");
				hql.append(" and t.parent_id ='" + StringUtils.replace(parentId, "'", "''") + "' ");
		}else{
			hql.append("select t.id,t.org_name,t.is_leaf,t.sort_no from t_omn_busi_org t where 1=1");
			hql.append("  and t.parent_id is null ");
		}
			
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("org_name");type.add(Hibernate.STRING);
		param.add("is_leaf");type.add(Hibernate.STRING);
		param.add("sort_no");type.add(Hibernate.STRING);
		busiOrgList  = queryList(hql.toString(),param,type);	
		
		// Row columns are read by position: 0 is id, 1 is name, 2 is is_leaf.
		for(int i = 0;busiOrgList != null && i < busiOrgList.size();i++){
				hm.clear();
				boolean bl = false ;
				String busiId = ((Object [])busiOrgList.get(i))[0]+"";
				String busiOrgName = ((Object [])busiOrgList.get(i))[1]+"";
				String isLeaf = ((Object [])busiOrgList.get(i))[2]+""; 
				
				hm.put("id", busiId);
				hm.put("text",busiOrgName);
				// Only an is_leaf of '0' after trimming marks an expandable branch; any other
				// value, including 'null' from a null column, makes a leaf.
				if("0".equals(isLeaf.trim())){
					hm.put("expanded", true);
				}else{
					hm.put("leaf", true);
				}
				
				// A row is checked when any of the user's non-default links points to its id; the
				// scan stops at the first match.
				if(list.size()>0){
					for(int j=0;j<list.size();j++){
						UsersBusiOrg ubo = list.get(j);
						if(ubo != null && ubo.getBusiOrg() != null){
							if(ubo.getBusiOrg().getId().equals(busiId)){
								bl=true;
								break;
							}
						}
					}
				}
				
				hm.put("checked", bl );
				jsonArr.add(hm);					
		}

		return jsonArr.toString();		
	}
	
	public String getBusiOrgNoSelectedJsonStr(String userId,String parentId,String orgId){
	JSONArray jsonArr = new JSONArray();		
		HashMap hm = new HashMap();
			
		List busiOrgList =null;		 
		StringBuffer hql = new StringBuffer();
		String safeUserId = StringUtils.replace(userId, "'", "''");
		// Unlike the selected variant, this one strips no PR prefix and scans no links; the
		// subquery drops organizations the user holds through a non-default link.
		if(!parentId.equals("root")){
				hql.append("select t.id,t.org_name,t.is_leaf,t.sort_no from t_omn_busi_org t where t.id  not in");
				hql.append("(select busi_org_id from t_x27_users_busi_org usOrg where user_id='"+safeUserId+"' and (is_def_data<>'1' or is_def_data is null))");
				hql.append(" and t.parent_id ='" + StringUtils.replace(parentId, "'", "''") + "' ");
		} else {
				hql.append("select t.id,t.org_name,t.is_leaf,t.sort_no from t_omn_busi_org t where t.id  not in");
				hql.append("(select busi_org_id from t_x27_users_busi_org usOrg where user_id='"+safeUserId+"' and (is_def_data<>'1' or is_def_data is null))");
				hql.append(" and t.parent_id is null ");
		}
			
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("org_name");type.add(Hibernate.STRING);
		param.add("is_leaf");type.add(Hibernate.STRING);
		param.add("sort_no");type.add(Hibernate.STRING);
		busiOrgList  = queryList(hql.toString(),param,type);	
		
		for(int i = 0;busiOrgList != null && i < busiOrgList.size();i++){
			hm.clear();
			String busiId = ((Object [])busiOrgList.get(i))[0]+"";
			String busiOrgName = ((Object [])busiOrgList.get(i))[1]+"";
			String isLeaf = ((Object [])busiOrgList.get(i))[2]+""; 
			
			
			hm.put("id", busiId);
			hm.put("text",busiOrgName);
			if("0".equals(isLeaf.trim())){
				hm.put("expanded", true);
			}else{
				hm.put("leaf", true);
			}
			// Every returned row is unchecked, since linked organizations were already excluded by
			// the NOT IN subquery.
			hm.put("checked", false);
								
			jsonArr.add(hm);					
		}

		return jsonArr.toString();
		
	}
}
