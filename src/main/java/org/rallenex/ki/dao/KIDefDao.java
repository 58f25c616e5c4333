/*
 * Hibernate data access for KIDef entities with String ids; everything comes from HibernateDao.
 */
package org.rallenex.ki.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.ki.entity.KIDef;
import org.springframework.stereotype.Repository;

@Repository
public class KIDefDao extends HibernateDao<KIDef, String> {

}
