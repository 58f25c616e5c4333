/*
 * Keeps each user's business-line mappings per org in t_x27_users_org_buss_map, reading them
 * through native SQL joins and rewriting them in editUserBusLine. The read queries match buss_id
 * either to value codes of the 'businessLine' enumeration or to department ids, and
 * editUserBusLine stores department references. getByUserId returns only mappings whose isDefData
 * is null, and editUserBusLine deletes exactly those, so default rows survive an edit. The
 * class-level @Transactional runs each public method in a Spring transaction, so the deletes and
 * inserts of one edit commit together.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.rallenex.framework.core.omn.dao.DepartmentDao;
import org.rallenex.framework.core.omn.entity.BusiOrg;
import org.rallenex.framework.core.omn.service.BusiOrgService;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.UserOrgBusMapDao;
import org.rallenex.framework.core.x27.entity.UserOrgBusMap;
import org.rallenex.framework.core.x27.entity.Users;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserOrgBusMapService extends EntityService<UserOrgBusMap,String>{

	@Autowired
	private UsersService usersService;
	
	@Autowired
	private UserOrgBusMapDao userOrgBusMapDao;
	
	@Autowired
	private BusiOrgService busiOrgService;
	
	@Autowired
	private DepartmentDao departmentDao;
	
	@Override
	protected UserOrgBusMapDao getEntityDao() {
		return userOrgBusMapDao;
	}

	@Override
	public Class getModelClass() {
		return UserOrgBusMap.class;
	}

	public List<Object[]> getBusiLineByOrgId(String orgId) {
		// Native SQL despite the variable name; rows are distinct triples of org id and value code
		// joined by a dash (org "A1" with code "07" gives "A1-07"), the description and the
		// default flag.
		String hql = "select distinct bm.org_id||'-'||en.valuecode, en.description, bm.is_def_data from t_x27_users_org_buss_map bm, t_sys_enumerationvalue en,t_sys_enumeration e where bm.buss_id=en.valuecode "
				+ "\tand en.enumeration=e.id and e.enname='businessLine'"
				+"\tand bm.org_id=?";
		return userOrgBusMapDao.getSession().createSQLQuery(hql).setParameter(0, orgId).list();
	}
	
	public List<Object[]> getBusiLineByUserId(String userId,String orgId) {
		// Unlike getByUserId there is no isDefData filter and no distinct, so default rows and
		// duplicate pairs come back too.
		String sql = "select d.dept_code,d.dept_name, bm.is_def_data from t_x27_users_org_buss_map bm, t_omn_department d "
				+ "   where   bm.buss_id=d.id    " 
				+ "\tand  bm.users_id=? and bm.org_id=? ";
		return userOrgBusMapDao.getSession().createSQLQuery(sql).setParameter(0, userId).setParameter(1, orgId).list();
	}
	
	
	public List<UserOrgBusMap> getByUserId(String userId,String orgId) {
		 String hql = " from UserOrgBusMap where user.id=? and org.id=? "
		 		+ " and isDefData is null";
		 Query query =userOrgBusMapDao.getSession().createQuery(hql);
		 query.setParameter(0, userId);
		 query.setParameter(1, orgId);
		return query.list();
	}

	public List<Object[]> getBusiOrgByOrgId(String orgId,String userId) {
		String hql = "select distinct ev.valuecode,ev.displayref"
				+ " from t_x27_users_org_buss_map m ,T_SYS_ENUMERATIONVALUE ev ,T_SYS_ENUMERATION e"
				+"\twhere ev.enumeration=e.id and e.enname='businessLine' and m.buss_id=ev.valuecode"
				+" and m.users_id=? and m.org_id=?";
		// Values are bound in the order the placeholders appear in the SQL, user first, although
		// the signature takes orgId first.
		return userOrgBusMapDao.getSession().createSQLQuery(hql).setParameter(0, userId).setParameter(1, orgId).list();
	}
	
	/*
	 * leafIds is a comma-separated list with a trailing separator; existing
	 * non-default mappings of the user in the org are replaced by it.
	 */
	public void editUserBusLine(String leafIds, String userId, String orgId) {
		Users user = usersService.get(userId);
		String[] leafIdsArray = null ;
		if(StringUtils.isNotEmpty(leafIds)){
			// Drops the trailing separator, so "d1,d2," becomes "d1,d2" and splits into two ids.
			leafIds=leafIds.substring(0, leafIds.length()-1);
			leafIdsArray=leafIds.split(",");
		}
		// Old rows are deleted first so the new set replaces them instead of being added; with
		// null or empty leafIds the method only deletes.
		List<UserOrgBusMap> uobm=getByUserId(userId, orgId);
		for (int j = 0; j < uobm.size(); j++) {
			UserOrgBusMap um = uobm.get(j);
			delete(um.getId());
		}
		if(leafIdsArray!=null){	
			for (int i = 0; i < leafIdsArray.length; i++) {
    		    UserOrgBusMap ubm = new UserOrgBusMap();
    		    ubm.setUser(user);
    		    // Each id is loaded as a department, the same link getBusiLineByUserId joins on.
    		    ubm.setBusiLine(departmentDao.get(leafIdsArray[i]));
    		    BusiOrg busiOrg = busiOrgService.getByOrgId(orgId);
    		    ubm.setOrg(busiOrg);
    		    userOrgBusMapDao.save(ubm);
			}
		}
	}
	
	

}
