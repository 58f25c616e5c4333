/*
 * Spring transactional service that adds no methods of its own; it only supplies the injected
 * RefOaMapDao and the RefOaMap class to the generic EntityService base.
 */
package org.rallenex.framework.core.omn.service;

import org.rallenex.framework.core.omn.dao.RefOaMapDao;
import org.rallenex.framework.core.omn.entity.RefOaMap;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RefOaMapService extends
		EntityService<RefOaMap, String> {

	@Autowired
	private RefOaMapDao refOaMapDao;
	@Override
	protected RefOaMapDao getEntityDao() {
		return refOaMapDao;
	}
	@Override
	public Class getModelClass() {
		return RefOaMap.class;
	}
}
