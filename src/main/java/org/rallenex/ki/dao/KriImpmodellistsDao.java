/*
 * Hibernate data access for KriImpmodellists entities with String ids; everything comes from
 * HibernateDao.
 */
package org.rallenex.ki.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.ki.entity.KriImpmodellists;
import org.springframework.stereotype.Repository;

@Repository
public class KriImpmodellistsDao extends HibernateDao<KriImpmodellists, String> {

}
