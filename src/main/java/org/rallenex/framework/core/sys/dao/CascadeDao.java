/*
 * Spring repository for Cascade entities whose behaviour comes wholly from the generic
 * HibernateDao base.
 */
package org.rallenex.framework.core.sys.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.Cascade;
import org.springframework.stereotype.Repository;

@Repository
public class CascadeDao extends HibernateDao<Cascade, String>{

}
