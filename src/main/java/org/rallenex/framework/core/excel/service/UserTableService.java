/*
 * Lists database tables and their columns through UserTableDao, and saves import templates with
 * their mapping details. saveFileToTable parses the JSON mappings, links each one to the template
 * and derives the template's variable list. It then turns on generated IDs, deletes the template's
 * old details and saves the template with the new ones.
 */
package org.rallenex.framework.core.excel.service;

import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.excel.dao.ExcelImpTplDao;
import org.rallenex.framework.core.excel.dao.UserTableDao;
import org.rallenex.framework.core.excel.entity.ExcelImpMappingDetails;
import org.rallenex.framework.core.excel.entity.ExcelImpTpl;
import org.rallenex.framework.core.excel.entity.UserTableVO;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.service.ServiceException;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.process.util.ConllectionSort;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserTableService extends EntityService<Users, String> {
    public static final String TEBLE_COL_TYPE_VARCHAR2 = "VARCHAR2";
    public static final String TEBLE_COL_TYPE_NUMBER = "NUMBER";
    public static final String TEBLE_COL_TYPE_DATE = "DATE";

    @Autowired
    private UserTableDao userTableDao;
    @Autowired
    private ExcelImpTplDao impTplDao;

    @Override
    protected UserTableDao getEntityDao() {
        return userTableDao;
    }

    @Override
    public Class<Users> getModelClass() {
        return Users.class;
    }

    public List<UserTableVO> getUserTable() throws Exception {
        return this.userTableDao.getUserTable();
    }

    /**
     * parentId "0" lists the tables, otherwise the columns of the given table.
     */
    public List<UserTableVO> getUserTableInfo(String parentId) {
        // A null parentId takes the column branch, passing null through.
        if (parentId != null && parentId.equals("0")) {
            return this.userTableDao.getUserTable();
        } else {
            return this.userTableDao.getUserTableColumns(parentId);
        }
    }

    /**
     * 保存导入模板及其字段映射明细
     */
    public ExcelImpTpl saveFileToTable(final ExcelImpTpl excelImpTpl, final String mapping) throws ServiceException {
        // mapping is a JSON array whose object properties map onto ExcelImpMappingDetails fields.
        JSONArray array = JSONArray.fromObject(mapping);
        List<ExcelImpMappingDetails> details = JSONArray.toList(array, ExcelImpMappingDetails.class);
        StringBuilder builder = new StringBuilder();
        ConllectionSort.sortList(details, "sno", true);
        //拼接属性
        for (ExcelImpMappingDetails b : details) {
            b.setImpTpl(excelImpTpl);
            // Collects the columns flagged as variables into a comma list; A and C flagged gives
            // "A,C", and none gives an empty string. importExcelByTpl splits this list to check
            // that the request holds each variable.
            if (StringUtils.isNotBlank(b.getVariable()) && "1".equals(b.getVariable())) {
                builder.append(b.getTableCol()).append(",");
            }
        }
        if (builder.indexOf(",") > -1) {
            String variables = builder.substring(0, builder.lastIndexOf(","));
            excelImpTpl.setVariables(variables);
        } else {
            excelImpTpl.setVariables(builder.toString());
        }
        // 添加主键id
        excelImpTpl.setEnabledID("1");
        excelImpTpl.setCreatedDate(new Date());
        excelImpTpl.setDetails(details);
        // Old details for this template id are deleted before saving, so the saved list replaces
        // them rather than adding to them.
        this.impTplDao.batchExecute("delete from ExcelImpMappingDetails where impTpl.id = ?", excelImpTpl.getId());
        return this.impTplDao.save(excelImpTpl);

    }
}
