package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.RestrictionTmp;
import org.springframework.stereotype.Repository;

/** <strong>实现功能:</strong>
 * <p>
 * 系统功能权限点临时数据层
 * </p>
 */
@Repository
public class RestrictionTmpDao extends HibernateDao<RestrictionTmp, String> {

}
