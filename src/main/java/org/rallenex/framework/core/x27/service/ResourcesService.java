/*
 * Service for Resources that sends save, load, delete and update to dedicated ResourcesDao methods
 * instead of the generic DAO calls. It offers two paged searches: one built from an example
 * entity, and one that adds an enabled equals 1 condition to the caller's filter list. Tree JSON
 * and type grouping are also delegated to the DAO.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.ResourcesDao;
import org.rallenex.framework.core.x27.entity.Resources;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ResourcesService extends EntityService<Resources, String> {
    @Autowired
    private ResourcesDao resourcesDao;
    protected ResourcesDao getEntityDao() {
          return resourcesDao;
    }
    
    public String getApplicationTreeJsonStr(){
    	return resourcesDao.getApplicationTreeJsonStr();
    }
    
    public String getResourcesGroupTreeJsonStr(String id,String fromto){
    	return resourcesDao.getResourcesGroupTreeJsonStr(id, fromto);
    }
    @Transactional
    public Page<Resources> searchAllResources(Page<Resources> page,List<PropertyFilter> filters) {
    	// The filter compares enabled with Integer 1 and is appended to the caller's own list.
    	// That list must therefore be mutable, and the caller sees the extra entry after the call.
    	PropertyFilter filter=new PropertyFilter("enabled", PropertyFilter.MatchType.EQ, Integer.valueOf(1),Integer.class);
    	filters.add(filter);
        return search(page, filters);
    }
    
    @Override
    @Transactional
    public Resources save(Resources resources){
    	// The same instance that was passed in is returned, not a result from the DAO.
    	resourcesDao.saveResources(resources);
    	return resources;
    }
    
    @Transactional
    public Resources getResources(String id){
    	return resourcesDao.getResources(id);
    }
    @Transactional
    public void delete(Resources resources){
    	// This overload takes an entity and goes to deleteResources rather than to the generic
    	// delete.
    	resourcesDao.deleteResources(resources);
    }
    
    @Transactional
    public void update(Resources resources){
    	// Updates go to updateResources, separate from the saveResources path used by save.
    	resourcesDao.updateResources(resources);
    }
    
    public List<Resources> findTypeGroup(){
    	return resourcesDao.findTypeGroup();
    }
    
    @Override
    @Transactional
    public Page<Resources> searchData(Page<Resources> page, Resources resources) {
        List<PropertyFilter> filters = getfilters(resources);
        return search(page, filters);
    }
    
   public Class getModelClass(){
          return Resources.class;
    }
}
