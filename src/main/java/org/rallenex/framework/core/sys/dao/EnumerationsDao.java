/*
 * Spring repository for Enumerations entities whose behaviour comes wholly from the generic
 * HibernateDao base.
 */
package org.rallenex.framework.core.sys.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.Enumerations;
import org.springframework.stereotype.Repository;

@Repository
public class EnumerationsDao extends HibernateDao<Enumerations, String> {
	
}
