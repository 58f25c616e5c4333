package org.rallenex.risklibrary.dao;

import java.util.List;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.risklibrary.entity.TR_R01_Dep;
import org.springframework.stereotype.Repository;

@Repository
public class R01DepDao extends HibernateDao<TR_R01_Dep, String> {

	/**
	 * The organizations linked to the R01 record id, one row each.
	 */
	public List<TR_R01_Dep> getThisList(String id) {
		return find("from TR_R01_Dep where r01Id = ?", id);
	}
}
