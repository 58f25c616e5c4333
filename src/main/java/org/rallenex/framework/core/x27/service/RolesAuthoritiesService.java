/*
 * Transactional entity service for RolesAuthorities with no logic of its own. It only gives the
 * inherited EntityService operations their DAO and their model class.
 */
package org.rallenex.framework.core.x27.service;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.RolesAuthoritiesDao;
import org.rallenex.framework.core.x27.entity.RolesAuthorities;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RolesAuthoritiesService extends EntityService<RolesAuthorities, String> {
    @Autowired
    private RolesAuthoritiesDao rolesAuthoritiesDao;
    protected RolesAuthoritiesDao getEntityDao() {
          return rolesAuthoritiesDao;
    }
    public Class getModelClass(){
          return RolesAuthorities.class;
    }
}
