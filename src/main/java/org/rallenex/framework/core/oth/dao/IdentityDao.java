package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.Identity;
import org.springframework.stereotype.Repository;

/** <strong>实现功能:</strong>
 * <p>
 * 系统身份数据层操作类
 * </p>
 */

@Repository
public class IdentityDao extends HibernateDao<Identity, String> {
	
}
