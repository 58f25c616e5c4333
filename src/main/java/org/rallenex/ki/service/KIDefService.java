/*
 * Gives the EntityService base its KIDef DAO and entity class, which its generic operations use.
 */
package org.rallenex.ki.service;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.ki.dao.KIDefDao;
import org.rallenex.ki.entity.KIDef;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * KRI关键指标服务.
 */
@Service("kiDefService")
@Transactional
public class KIDefService extends EntityService<KIDef, String> {

	@Autowired
	private KIDefDao kiDefDao;

	/**
	 * This DAO is the only link between the base service and the KIDef table, so replacing it
	 * changes every inherited operation.
	 */
	@Override
	protected HibernateDao<KIDef, String> getEntityDao() {
		return kiDefDao;
	}

	@Override
	public Class getModelClass() {
		return KIDef.class;
	}
}
