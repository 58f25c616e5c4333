/*
 * Spring service that hands CascadeItem persistence to an injected DAO through the base
 * EntityService, which calls getEntityDao and getModelClass to reach the right entity type. Its
 * one extra operation deletes one or many records by id inside a transaction.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.CascadeItemDao;
import org.rallenex.framework.core.sys.entity.CascadeItem;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CascadeItemService extends EntityService<CascadeItem, String> {

    @Autowired
    private CascadeItemDao cascadeItemDao;

    @Override
    public Class getModelClass() {
        return CascadeItem.class;
    }

    @Override
    protected CascadeItemDao getEntityDao() {
        return cascadeItemDao;
    }

    @Transactional
    public void deleteCascadeItem(Object data) {

        // Any '[' in the text form is taken as a JSON array of ids, so ["a","b"] deletes a and
        // then b. Any other text, such as a, is used whole as one id.
        if (data.toString().indexOf('[') > -1) {
            JSONArray jsonArray = JSONArray.fromObject(data);
            List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
            for (String id : ids) {
                getEntityDao().delete(id);
            }
        } else {
            getEntityDao().delete(data.toString());
        }
    }
}
