/*
 * Connects KiThresHold to the EntityService base by supplying its DAO and entity class.
 */
package org.rallenex.ki.service;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.ki.dao.KiThresHoldDao;
import org.rallenex.ki.entity.KiThresHold;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * KRI阈值服务.
 */
@Service("kiThresHoldService")
@Transactional
public class KiThresHoldService extends EntityService<KiThresHold, String> {

	@Autowired
	private KiThresHoldDao kiThresHoldDao;

	/**
	 * The DAO returned here carries every inherited operation for this entity, so it must stay the
	 * KiThresHold one that getModelClass names.
	 */
	@Override
	protected HibernateDao<KiThresHold, String> getEntityDao() {
		return kiThresHoldDao;
	}

	@Override
	public Class getModelClass() {
		return KiThresHold.class;
	}
}
