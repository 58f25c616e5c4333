/*
 * Spring service for EnumerationsValue records built on EnumerationsValueDao. It offers the shared
 * delete-by-id-or-array and save-from-JSON pattern, plus lookups. Values can be listed by their
 * enumeration type code, fetched singly by value code within the businessLine enumeration, or
 * returned as options from a query string that is passed to the DAO.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.EnumerationsValueDao;
import org.rallenex.framework.core.sys.entity.EnumerationsValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EnumerationsValueService extends EntityService<EnumerationsValue, String> {

    @Autowired
    private EnumerationsValueDao enumerationsvalueDao;

    @Override
    public Class getModelClass() {
        return EnumerationsValue.class;
    }

    @Override
    protected EnumerationsValueDao getEntityDao() {
        return enumerationsvalueDao;
    }

    @Transactional
    public void deleteEnumerationsValue(Object data) {

        // A '[' in the text means a JSON array of ids, such as ["v1","v2"], each deleted in turn.
        // Otherwise the text is one id.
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
    public void saveEnumerationsValue(Object data) {
        JSONObject jsonObject = JSONObject.fromObject(data);
        EnumerationsValue enumerationsvalue = (EnumerationsValue) JSONObject.toBean(jsonObject, EnumerationsValue.class);
        // An empty id is replaced by null before saving, so an empty string is never passed on as
        // an id. Other ids go through unchanged.
        if ("".equals(enumerationsvalue.getId())) {
            enumerationsvalue.setId(null);
        }
        getEntityDao().save(enumerationsvalue);
    }

    // 根据枚举类型编码查询
    public List<EnumerationsValue> getEnumerationsValueByCode(String enumCode) {
        return (List<EnumerationsValue>) getEntityDao().getEnumerationsValueByCode(enumCode);
    }

    public String selectOptionsBySql(
            String sql) {
        // The query text is passed to the DAO as given, and the format of the returned string is
        // decided there.
        return enumerationsvalueDao.selectOptionsBySql(sql);
    }

    public EnumerationsValue getByValueCode(String code) {
        // Only values whose parent enumeration has enname businessLine are matched. uniqueResult
        // returns null when nothing matches and throws if more than one value shares the code.
        String hql = " from EnumerationsValue where valueCode=? and enumerations.enname='businessLine'";
        return (EnumerationsValue) enumerationsvalueDao.getSession().createQuery(hql).setParameter(0, code).uniqueResult();
    }
}
