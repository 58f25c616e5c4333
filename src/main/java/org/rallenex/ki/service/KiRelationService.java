/*
 * Ties KiRelation to the EntityService base by supplying its DAO and entity class.
 */
package org.rallenex.ki.service;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.ki.dao.KiRelationDao;
import org.rallenex.ki.entity.KiRelation;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * KRI关联服务.
 */
@Service("kiRelationService")
@Transactional
public class KiRelationService extends EntityService<KiRelation, String> {

	@Autowired
	private KiRelationDao kiRelationDao;

	/**
	 * The inherited operations reach the database only through the DAO returned here, so it must
	 * stay matched to getModelClass.
	 */
	@Override
	protected HibernateDao<KiRelation, String> getEntityDao() {
		return kiRelationDao;
	}

	@Override
	public Class getModelClass() {
		return KiRelation.class;
	}
}
