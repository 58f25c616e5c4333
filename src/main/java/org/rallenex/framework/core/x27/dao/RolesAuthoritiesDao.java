/*
 * Spring repository for RolesAuthorities, adding nothing to the inherited
 * HibernateDao<RolesAuthorities, String>.
 */
package org.rallenex.framework.core.x27.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.RolesAuthorities;
import org.springframework.stereotype.Repository;

@Repository
public class RolesAuthoritiesDao extends HibernateDao<RolesAuthorities, String> {
}
