/*
 * Hibernate data access for KIValueAssessment entities with String ids; everything comes from
 * HibernateDao.
 */
package org.rallenex.ki.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.ki.entity.KIValueAssessment;
import org.springframework.stereotype.Repository;

@Repository
public class KIValueAssessmentDao extends HibernateDao<KIValueAssessment, String> {

}
