/*
 * Hibernate data access for KiRelation entities with String ids; everything comes from
 * HibernateDao.
 */
package org.rallenex.ki.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.ki.entity.KiRelation;
import org.springframework.stereotype.Repository;

@Repository
public class KiRelationDao extends HibernateDao<KiRelation, String> {

}
