/*
 * Repository for TEntityReferTab records that adds one HQL lookup of the records attached to a
 * given entity id.
 */
package org.rallenex.framework.core.sys.dao;

import java.util.List;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.springframework.stereotype.Repository;

@Repository
public class TEntityReferTabDao extends HibernateDao<TEntityReferTab, String>{
	
	/**
	 * Returns every TEntityReferTab whose entityId equals the argument, bound as the only
	 * positional parameter.
	 */
	public List<TEntityReferTab> getEntityReferTabDaoByEntityId(String entityId){
		
		StringBuffer hql = new StringBuffer(" from TEntityReferTab t where t.entityId = ?");
		
		return super.find(hql.toString(), entityId);
	}
}
