/*
 * Service for Authorities entities. It offers example-based paged search and tree JSON from the
 * DAO. Its save, load, delete and update methods each make one AuthoritiesDao call inside a
 * transaction.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.AuthoritiesDao;
import org.rallenex.framework.core.x27.entity.Authorities;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AuthoritiesService extends EntityService<Authorities, String> {
    @Autowired
    private AuthoritiesDao authoritiesDao;
    protected AuthoritiesDao getEntityDao() {
          return authoritiesDao;
    }
    public Class getModelClass(){
          return Authorities.class;
    }
    
    @Override
    public Page<Authorities> searchData(Page<Authorities> page, Authorities authorities) {
        List<PropertyFilter> filters = getfilters(authorities);
        return search(page, filters);
    }
    
    /**
     * fromto is passed to the DAO unchanged; this class gives it no meaning.
     */
    public String getAuthoritiesGroupTreeJsonStr(String id,String fromto){
    	return authoritiesDao.getAuthoritiesGroupTreeJsonStr(id, fromto);
    }
    
    @Transactional
    public void saveAuthorities(Authorities authorities){
    	authoritiesDao.save(authorities);
    }
    
    @Transactional
    public Authorities getAuthorities(String id){
    	return authoritiesDao.get(id);
    }
    
    @Transactional
    public void deleteAuthorities(Authorities authorities){
    	authoritiesDao.delete(authorities);
    }
    
    /**
     * Update makes the same save call as saveAuthorities, so the two behave identically for new
     * and existing records.
     */
    @Transactional
    public void updateAuthorities(Authorities authorities){
    	authoritiesDao.save(authorities);
    }
    
}
