/*
 * Inherits Hibernate access for RcaGradePlan; RcaGradeTaskService uses its get.
 */
package org.rallenex.risklibrary.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.risklibrary.entity.RcaGradePlan;
import org.springframework.stereotype.Repository;

@Repository
public class RcaGradePlanDao extends HibernateDao<RcaGradePlan, String> {

}
