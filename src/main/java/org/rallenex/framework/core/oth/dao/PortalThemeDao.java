/*
 * Spring repository that gives PortalTheme entities with String keys the inherited Hibernate data
 * operations, adding none of its own.
 */
package org.rallenex.framework.core.oth.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.PortalTheme;
import org.springframework.stereotype.Repository;

@Repository
public class PortalThemeDao extends HibernateDao<PortalTheme, String> {
	
	
}
