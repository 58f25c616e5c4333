/*
 * Hibernate DAO for EmpPosition entities, relying only on the inherited generic operations.
 */
package org.rallenex.framework.core.omn.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.EmpPosition;
import org.springframework.stereotype.Repository;

@Repository
public class EmpPositionDao extends HibernateDao<EmpPosition, String> {

}
