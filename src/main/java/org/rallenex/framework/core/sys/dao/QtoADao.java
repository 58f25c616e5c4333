package org.rallenex.framework.core.sys.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.QtoA;
import org.springframework.stereotype.Repository;

/**
 * Spring repository for QtoA entities keyed by String ids; queries come from HibernateDao.
 */
@Repository
public class QtoADao extends HibernateDao<QtoA, String>{

}
