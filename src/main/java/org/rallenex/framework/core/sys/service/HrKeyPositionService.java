/*
 * Spring service for HrKeyPosition records: it deletes one or many by id, saves a JSON array of
 * positions one at a time, and pages through positions filtered by a JSON criteria object. The
 * search builds an HQL string from optional criteria and an optional sort, then passes it with the
 * page to the DAO's findPage. The generic operations of EntityService reach hrKeyPositionDao
 * through getEntityDao.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.HrKeyPositionDao;
import org.rallenex.framework.core.sys.entity.HrKeyPosition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class HrKeyPositionService extends EntityService<HrKeyPosition, String> {

    @Autowired
    private HrKeyPositionDao hrKeyPositionDao;

    @Transactional
    public void deletehrKeyPosition(Object data) {

        // A '[' in the text means a JSON array of ids, deleted one after another. Otherwise the
        // text is one id.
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

    public void savePosMapBuss(String data) throws Exception {
        // Null or empty input does nothing. Each array element is converted to an HrKeyPosition
        // and saved on its own. Any failure is logged, printed and rethrown, so the caller
        // receives the original exception.
        if (data != null && !data.equals("")) {
            try {
                JSONArray arr = JSONArray.fromObject(JSONSerializer.toJSON(data));
                Object[] tempArr = arr.toArray();
                for (int i = 0; i < tempArr.length; i++) {
                    JSONObject to = JSONObject.fromObject(tempArr[i]);
                    HrKeyPosition hkp = (HrKeyPosition) JSONObject.toBean(to, HrKeyPosition.class);
                    getEntityDao().save(hkp);
                }

            } catch (Exception e) {
                logger.error("Exception", e);
                e.printStackTrace();
                throw e;
            }
        }
    }

    public Page<HrKeyPosition> searchListByParams(Page<HrKeyPosition> page, String data, String dir, String keyP) {
        // The "where 1=1" clause lets every optional filter below begin with " and", whether or
        // not an earlier filter was added.
        StringBuffer hql = new StringBuffer("from HrKeyPosition where 1=1 ");

        // 参数不为空时处理参数
        if (!(data == null || "".equals(data))) {
            JSONObject po = JSONObject.fromObject(data);
            // Each filter is added only when its key is present and non-empty. Values pass through
            // escapeSql, which doubles single quotes, before they are placed inside the quoted
            // literal.
            if (po.has("hrPositionName") && !"".equals(po.getString("hrPositionName"))) {
                hql.append(" and hrPositionName like '%" + StringEscapeUtils.escapeSql(po.getString("hrPositionName")) + "%'");
            }

            if (po.has("busLineId") && !"".equals(po.getString("busLineId"))) {
                hql.append(" and busLineId = '" + StringEscapeUtils.escapeSql(po.getString("busLineId")) + "'");
            }

            if (po.has("isKey") && !"".equals(po.getString("isKey"))) {
                hql.append(" and isKey = '" + StringEscapeUtils.escapeSql(po.getString("isKey")) + "'");
            }

            if (po.has("hrOrgId") && !"".equals(po.getString("hrOrgId"))) {
                String temp = po.getString("hrOrgId");
                StringBuffer contentStr = new StringBuffer("(");
                // The last element gets no trailing comma. For example, hrOrgId o1,o2 yields (
                // 'o1' , 'o2' ), and o1 alone yields ( 'o1' ).
                if (temp.indexOf(",") != -1) {
                    String[] ordIds = temp.split(",");
                    for (int i = 0; i < ordIds.length; i++) {
                        if (ordIds.length - 1 == i) {
                            contentStr.append(" '" + StringEscapeUtils.escapeSql(ordIds[i]) + "' ");
                        } else {
                            contentStr.append(" '" + StringEscapeUtils.escapeSql(ordIds[i]) + "' ,");
                        }

                    }
                } else {
                    contentStr.append(" '" + StringEscapeUtils.escapeSql(temp) + "' ");
                }
                contentStr.append(")");

                hql.append(" and hrOrgId in " + contentStr);
            }
        }

        // The sort is appended only when dir is asc or desc in any letter case and keyP is a
        // dotted property path. For example, keyP hrOrg.name with dir DESC appends " order by
        // hrOrg.name DESC". In any other case the query stays unsorted.
        if (!StringUtils.isBlank(dir) && !StringUtils.isBlank(keyP) && isPropertyPath(keyP.trim())
                && ("asc".equalsIgnoreCase(dir.trim()) || "desc".equalsIgnoreCase(dir.trim())))
            hql.append(" order by " + keyP.trim() + " " + dir.trim());

        return (Page<HrKeyPosition>) getEntityDao().findPage(page, hql.toString());
    }

    /**
     * Returns true only if every dot-separated segment is non-empty and forms a Java identifier.
     * So a.b1 passes, while a..b, .a, 1a and "a b" fail. The -1 split limit keeps trailing empty
     * segments, so a. is rejected too.
     */
    private static boolean isPropertyPath(String name) {
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected HibernateDao<HrKeyPosition, String> getEntityDao() {
        return hrKeyPositionDao;
    }

    @Override
    public Class getModelClass() {
        return HrKeyPosition.class;
    }

}
