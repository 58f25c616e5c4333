/*
 * Spring repository that gives PortalMenu entities with String keys the inherited Hibernate data
 * operations, adding none.
 */
package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.PortalMenu;
import org.springframework.stereotype.Repository;

@Repository
public class PortalMenuDao extends HibernateDao<PortalMenu, String> {

}
