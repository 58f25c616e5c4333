/*
 * Gives EntityService access to TEntity entities through TEntityDao. getConditiosInit loads every
 * row with getAll and builds a map from each entity's name to its id, for lookups by name.
 */
package org.rallenex.framework.core.sys.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.TEntityDao;
import org.rallenex.framework.core.sys.entity.TEntity;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TEntityService extends EntityService<TEntity, String> {
    
    @Autowired
    private TEntityDao tentityDao;


    @Override
    protected TEntityDao getEntityDao() {
        return tentityDao;
    }
    
    public Map<String, String> getConditiosInit() {
        Map<String ,String> cMap = new HashMap<String ,String>();
        List<TEntity> conditions =getAll();
        
        
        // Each put replaces an earlier entry with the same name, so with duplicates the row
        // iterated last wins; rows named X with ids 1 then 2 map X to 2.
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            TEntity tentity = (TEntity) iterator.next();
            cMap.put(tentity.getEntityName(), tentity.getId());
        }
        return cMap;
    }
    
    

    @Override
    public Class getModelClass() {
        return TEntity.class;
    }
    
}
