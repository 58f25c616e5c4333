package org.rallenex.framework.core.omn.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.EmpOrg;
import org.springframework.stereotype.Repository;

/**
 * 员工与机构关系关系DAO
 *  */
@Repository
public class EmpOrgDao extends HibernateDao<EmpOrg, String> {


}
