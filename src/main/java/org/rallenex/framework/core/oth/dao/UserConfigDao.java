package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.UserConfig;
import org.springframework.stereotype.Repository;

/** <strong>实现功能:</strong>
 * <p>
 * 系统用户登录配置管理
 * </p>
 */
@Repository
public class UserConfigDao extends HibernateDao<UserConfig, String> {

}
