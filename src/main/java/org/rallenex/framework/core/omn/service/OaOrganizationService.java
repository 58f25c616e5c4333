/*
 * Binds the OaOrganization entity and its String id to the generic EntityService base by
 * overriding its two accessors, one returning the injected DAO and one the entity class. All other
 * behaviour comes from that base.
 */
package org.rallenex.framework.core.omn.service;

import org.rallenex.framework.core.omn.dao.OaOrganizationDao;
import org.rallenex.framework.core.omn.entity.OaOrganization;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OaOrganizationService  extends EntityService<OaOrganization, String> {

	/**
	 * Spring injects this DAO, and getEntityDao returns it to the base class.
	 */
	@Autowired
	private OaOrganizationDao oaOrganizationDao;

	@SuppressWarnings("unchecked")
	@Override
	protected OaOrganizationDao getEntityDao() {
		return oaOrganizationDao;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getModelClass() {
		return OaOrganization.class;
	}

}
