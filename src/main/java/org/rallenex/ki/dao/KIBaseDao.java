/*
 * Hibernate data access for KIBase entities with String ids; everything comes from HibernateDao.
 */
package org.rallenex.ki.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.ki.entity.KIBase;
import org.springframework.stereotype.Repository;

@Repository
public class KIBaseDao extends HibernateDao<KIBase, String> {

}
