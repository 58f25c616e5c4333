/*
 * Supplies the KriImpmodellists DAO and entity class to the EntityService base.
 */
package org.rallenex.ki.service;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.ki.dao.KriImpmodellistsDao;
import org.rallenex.ki.entity.KriImpmodellists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * KRI数据导入模板服务.
 */
@Service("kriImpmodellistsService")
@Transactional
public class KriImpmodellistsService extends EntityService<KriImpmodellists, String> {

	@Autowired
	private KriImpmodellistsDao kriImpmodellistsDao;

	/**
	 * All generic operations inherited from EntityService run through this DAO, so it must agree
	 * with the class that getModelClass returns.
	 */
	@Override
	protected HibernateDao<KriImpmodellists, String> getEntityDao() {
		return kriImpmodellistsDao;
	}

	@Override
	public Class getModelClass() {
		return KriImpmodellists.class;
	}
}
