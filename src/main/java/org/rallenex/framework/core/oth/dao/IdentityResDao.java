package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.IdentityRes;
import org.springframework.stereotype.Repository;

/** <strong>实现功能:</strong>
 * <p>
 * 系统身份映射类
 * </p>
 */
@Repository
public class IdentityResDao extends HibernateDao<IdentityRes, String> {
	
}
