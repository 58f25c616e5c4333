/*
 * Spring repository for CascadeItem entities whose behaviour comes wholly from the generic
 * HibernateDao base.
 */
package org.rallenex.framework.core.sys.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.CascadeItem;
import org.springframework.stereotype.Repository;

@Repository
public class CascadeItemDao extends HibernateDao<CascadeItem, String>{

}
