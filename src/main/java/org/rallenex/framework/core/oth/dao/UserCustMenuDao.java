package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.UserCustMenu;
import org.springframework.stereotype.Repository;

/** <strong>实现功能:</strong>
 * <p>
 * 系统用户个性化菜单数据层
 * </p>
 */
@Repository
public class UserCustMenuDao extends HibernateDao<UserCustMenu, String> {

}
