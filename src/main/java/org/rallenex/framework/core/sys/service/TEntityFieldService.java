/*
 * Gives EntityService access to TEntityField entities through TEntityFieldDao, and adds
 * getConditionsSimple, which lists the fields whose entityId equals a given id.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.TEntityFieldDao;
import org.rallenex.framework.core.sys.entity.TEntityField;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TEntityFieldService extends EntityService<TEntityField, String> {
    
    @Autowired
    private TEntityFieldDao tentityFieldDao;


    @Override
    protected TEntityFieldDao getEntityDao() {
        return tentityFieldDao;
    }

    public List<TEntityField> getConditionsSimple(String entityId) {
        // entityId is bound as the positional parameter, so it never becomes part of the HQL text.
        List<TEntityField> lT = search("  from TEntityField d where d.entityId = ? ", entityId);
        return lT;
    }
    
    
    @Override
    public Class getModelClass() {
        return TEntityField.class;
    }
    
    
    
}
