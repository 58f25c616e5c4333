/*
 * Transactional Spring service for ExcelExpMappingDetails. It plugs ExcelExpMappingDetailsDao and
 * the entity class into EntityService, which supplies the operations. The class-level
 * @Transactional runs each public method in a Spring transaction.
 */
package org.rallenex.framework.core.excel.service;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.excel.dao.ExcelExpMappingDetailsDao;
import org.rallenex.framework.core.excel.entity.ExcelExpMappingDetails;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExcelExpMappingDetailsService extends EntityService<ExcelExpMappingDetails, String>{
	@Autowired
	private ExcelExpMappingDetailsDao detailsDao;

	@Override
	protected HibernateDao<ExcelExpMappingDetails, String> getEntityDao() {
		return detailsDao;
	}
	@Override
	public Class getModelClass() {
		return ExcelExpMappingDetails.class;
	}
	

}
