/*
 * Hibernate data access for KiThresHold entities with String ids; everything comes from
 * HibernateDao.
 */
package org.rallenex.ki.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.ki.entity.KiThresHold;
import org.springframework.stereotype.Repository;

@Repository
public class KiThresHoldDao extends HibernateDao<KiThresHold, String> {

}
