/*
 * Spring repository giving Hibernate access to ExcelImpMappingDetails rows keyed by String ids;
 * all behaviour comes from HibernateDao.
 */
package org.rallenex.framework.core.excel.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.excel.entity.ExcelImpMappingDetails;
import org.springframework.stereotype.Repository;

@Repository
public class ExcelImpMappingDetailsDao extends
		HibernateDao<ExcelImpMappingDetails, String> {

}
