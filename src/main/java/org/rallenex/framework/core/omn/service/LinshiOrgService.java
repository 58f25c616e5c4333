/*
 * Supplies the LinshiOrg entity class and its autowired DAO to the generic EntityService base,
 * through the two overridden accessors. Every operation on LinshiOrg records with String ids is
 * inherited from that base.
 */
package org.rallenex.framework.core.omn.service;

import org.rallenex.framework.core.omn.dao.LinshiOrgDao;
import org.rallenex.framework.core.omn.entity.LinshiOrg;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LinshiOrgService  extends EntityService<LinshiOrg, String> {

	/**
	 * Injected by Spring and handed out only through getEntityDao.
	 */
	@Autowired
	private LinshiOrgDao linshiOrgDao;

	@SuppressWarnings("unchecked")
	@Override
	protected LinshiOrgDao getEntityDao() {
		return linshiOrgDao;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getModelClass() {
		return LinshiOrg.class;
	}

}
