/*
 * Transactional Spring service for ExcelImpMappingDetails. It hands ExcelImpMappingDetailsDao and
 * the entity class to EntityService, which supplies the operations. Each public method runs in a
 * Spring transaction.
 */
package org.rallenex.framework.core.excel.service;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.excel.dao.ExcelImpMappingDetailsDao;
import org.rallenex.framework.core.excel.entity.ExcelImpMappingDetails;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExcelImpMappingDetailsService extends EntityService<ExcelImpMappingDetails, String> {
	@Autowired
	private ExcelImpMappingDetailsDao detailsDao;

	@Override
	protected HibernateDao<ExcelImpMappingDetails, String> getEntityDao() {
		return detailsDao;
	}
	@Override
	public Class getModelClass() {
		return ExcelImpMappingDetails.class;
	}
}
