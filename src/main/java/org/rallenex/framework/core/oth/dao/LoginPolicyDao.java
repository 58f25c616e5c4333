package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.LoginPolicy;
import org.springframework.stereotype.Repository;

/** <strong>实现功能:</strong>
 * <p>
 * 用户登录策略层操作类
 * </p>
 */
@Repository
public class LoginPolicyDao extends HibernateDao<LoginPolicy, String> {
	
	
}
