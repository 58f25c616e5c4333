/*
 * Spring repository that gives AuthoritiesResources the generic HibernateDao data access, keyed by
 * String id, and adds no methods of its own.
 */
package org.rallenex.framework.core.x27.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.AuthoritiesResources;
import org.springframework.stereotype.Repository;

@Repository
public class AuthoritiesResourcesDao extends HibernateDao<AuthoritiesResources, String> {
}
