/*
 * Binds KIValueAssessment to the EntityService base by supplying its DAO and entity class.
 */
package org.rallenex.ki.service;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.ki.dao.KIValueAssessmentDao;
import org.rallenex.ki.entity.KIValueAssessment;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * KRI取值评估服务.
 */
@Service("kiValueAssessmentService")
@Transactional
public class KIValueAssessmentService extends EntityService<KIValueAssessment, String> {

	@Autowired
	private KIValueAssessmentDao kiValueAssessmentDao;

	/**
	 * Every inherited operation goes through the DAO returned here, so it must be the
	 * KIValueAssessment one; a mismatch would misdirect them all.
	 */
	@Override
	protected HibernateDao<KIValueAssessment, String> getEntityDao() {
		return kiValueAssessmentDao;
	}

	@Override
	public Class getModelClass() {
		return KIValueAssessment.class;
	}
}
