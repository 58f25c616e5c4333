package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.UserShortcut;
import org.springframework.stereotype.Repository;

/** <strong>实现功能:</strong>
 * <p>
 *
 * 系统用户快捷菜单数据层
 *
 * </p>
 */
@Repository
public class UserShortcutDao extends HibernateDao<UserShortcut, String> {

}
