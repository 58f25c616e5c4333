/*
 * Transactional Spring service for Cascade records. The base EntityService uses getEntityDao and
 * getModelClass to run its generic operations against the injected CascadeDao, and deleteCascade
 * accepts either one id or a JSON array of ids.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.CascadeDao;
import org.rallenex.framework.core.sys.entity.Cascade;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CascadeService extends EntityService<Cascade, String> {

    @Autowired
    private CascadeDao cascadeDao;

    @Override
    public Class getModelClass() {
        return Cascade.class;
    }

    @Override
    protected CascadeDao getEntityDao() {
        return cascadeDao;
    }

    @Transactional
    public void deleteCascade(Object data) {

        // The choice rests only on a '[' appearing in data.toString(). So ["1","2"] becomes two
        // deletes, while 1 is passed straight through as a single id.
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
