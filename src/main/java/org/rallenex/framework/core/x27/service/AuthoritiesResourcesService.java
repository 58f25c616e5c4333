/*
 * Transactional entity service for AuthoritiesResources with no logic of its own. It only gives
 * the inherited EntityService operations their DAO and their model class.
 */
package org.rallenex.framework.core.x27.service;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.AuthoritiesResourcesDao;
import org.rallenex.framework.core.x27.entity.AuthoritiesResources;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AuthoritiesResourcesService extends EntityService<AuthoritiesResources, String> {
    @Autowired
    private AuthoritiesResourcesDao authoritiesResourcesDao;
    /**
     * Overrides the base accessor so inherited operations use this injected DAO.
     */
    protected AuthoritiesResourcesDao getEntityDao() {
          return authoritiesResourcesDao;
    }
    public Class getModelClass(){
          return AuthoritiesResources.class;
    }
    
   
}
