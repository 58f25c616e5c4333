/*
 * Spring repository that gives Application entities, keyed by String ids, the generic persistence
 * operations inherited from HibernateDao.
 */
package org.rallenex.framework.core.x27.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.Application;
import org.springframework.stereotype.Repository;

@Repository
public class ApplicationDao extends HibernateDao<Application, String>{
	
}
