/*
 * Transactional Spring service for Enumerations records, backed by EnumerationsDao through
 * EntityService. Besides deleting by one id or a JSON array of ids, it builds an entity from a
 * JSON object and saves it, treating an empty id as no id.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.EnumerationsDao;
import org.rallenex.framework.core.sys.entity.Enumerations;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EnumerationsService extends EntityService<Enumerations, String> {

    @Autowired
    private EnumerationsDao enumerationsDao;

    @Override
    public Class getModelClass() {
        return Enumerations.class;
    }

    @Override
    protected EnumerationsDao getEntityDao() {
        return enumerationsDao;
    }

    @Transactional
    public void deleteEnumerations(Object data) {

        // Text containing '[' is read as an array of ids, such as ["e1","e2"], and each id is
        // deleted in turn. Anything else is deleted as a single id.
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

    @Transactional
    public void saveEnumerations(Object data) {
        JSONObject jsonObject = JSONObject.fromObject(data);
        Enumerations enumerations = (Enumerations) JSONObject.toBean(jsonObject, Enumerations.class);
        // A JSON object with id set to "" is turned into a bean with a null id, so the DAO
        // receives no id rather than an empty one. Any non-empty id is kept unchanged for the
        // save.
        if ("".equals(enumerations.getId())) {
            enumerations.setId(null);
        }
        getEntityDao().save(enumerations);
    }
}
