/*
 * Spring service giving transactional access to CronTriggers rows through CronTriggersDao, with
 * the generic operations supplied by EntityService via getEntityDao and getModelClass.
 * deleteCronTriggers removes a single record, or each record of a batch, in one transaction.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.CronTriggersDao;
import org.rallenex.framework.core.sys.entity.CronTriggers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CronTriggersService extends EntityService<CronTriggers, String> {

    @Autowired
    private CronTriggersDao cronTriggersDao;

    @Override
    public Class getModelClass() {
        return CronTriggers.class;
    }

    @Override
    protected CronTriggersDao getEntityDao() {
        return cronTriggersDao;
    }

    @Transactional
    public void deleteCronTriggers(Object data) {

        // A '[' anywhere in the text selects the array path, so ["x","y"] is parsed into two ids
        // and deleted in order. Any other text is itself the id.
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
