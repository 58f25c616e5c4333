/*
 * Spring repository for OaOrganization entities with String ids, adding nothing to the inherited
 * HibernateDao operations.
 */
package org.rallenex.framework.core.omn.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.OaOrganization;
import org.springframework.stereotype.Repository;

@Repository
public class OaOrganizationDao extends HibernateDao<OaOrganization,String>{
	
}
