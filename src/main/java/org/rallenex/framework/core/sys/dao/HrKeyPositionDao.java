/*
 * Spring repository for HrKeyPosition entities whose behaviour comes wholly from the generic
 * HibernateDao base.
 */
package org.rallenex.framework.core.sys.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.HrKeyPosition;
import org.springframework.stereotype.Repository;

@Repository
public class HrKeyPositionDao extends HibernateDao<HrKeyPosition, String>{

}
