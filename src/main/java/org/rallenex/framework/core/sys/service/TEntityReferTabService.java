/*
 * Gives EntityService access to TEntityReferTab entities through TEntityReferTabDao, and adds a
 * lookup by entityId that is passed straight to that DAO.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.TEntityReferTabDao;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TEntityReferTabService extends EntityService<TEntityReferTab, String> {

    @Autowired
    private TEntityReferTabDao tEntityReferTabDao;

    @Override
    protected TEntityReferTabDao getEntityDao() {
        return tEntityReferTabDao;
    }

    /**
     * Delegates with no extra filtering or ordering, so callers get the list exactly as the DAO
     * builds it.
     */
    public List<TEntityReferTab> getEntityReferTabDaoByEntityId(String entityId) {
        return tEntityReferTabDao.getEntityReferTabDaoByEntityId(entityId);
    }

    @Override
    public Class getModelClass() {
        return TEntityReferTab.class;
    }

}
