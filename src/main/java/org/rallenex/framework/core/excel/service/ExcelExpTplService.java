/*
 * Manages Excel export templates. It saves a template with its column mappings, builds mapping
 * rows from a query's result metadata, lists a class's public fields as tree nodes, and streams a
 * template's SQL results into a spreadsheet written to the HTTP response. Templates are stored
 * through the Hibernate DAO, while template SQL runs through JdbcTemplate. getMapping fills in
 * excelSno and colType, and exportExcel reads the same values to place and type each cell. Both
 * methods rewrite the quoted '?' marker in the SQL.
 */
package org.rallenex.framework.core.excel.service;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Row;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.base.spring.SpringJdbcDao;
import org.rallenex.framework.core.excel.dao.ExcelExpTplDao;
import org.rallenex.framework.core.excel.entity.ExcelExpMappingDetails;
import org.rallenex.framework.core.excel.entity.ExcelExpTpl;
import org.rallenex.framework.core.excel.entity.UserTableVO;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.service.ServiceException;
import org.rallenex.framework.core.util.ExportExcel;
import org.rallenex.framework.core.util.SqlTypeUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExcelExpTplService extends EntityService<ExcelExpTpl, String> {
	private static final Logger LOGGER = Logger.getLogger(ExcelExpTplService.class);

	@Autowired
	private ExcelExpTplDao excelExpTplDao;

	@Autowired
	private SpringJdbcDao jdbcDao;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * iterationProp checks type names against these lists with String.contains. A name therefore
	 * counts as listed when it appears anywhere in the string, for example int.
	 */
	final static String NFILTERTYPE ="java.util.Map,java.util.HashMap,java.util.Set,java.util.HashSet,java.util.ArrayList";
	final static String FILTERTYPE ="java.lang.String,java.util.Calendar,java.util.Date,java.lang.Integer,java.lang.Long,int,float,long";

	@Override
	protected HibernateDao<ExcelExpTpl, String> getEntityDao() {
		return excelExpTplDao;
	}

	@Override
	public Class getModelClass() {
		return ExcelExpTpl.class;
	}

	public ExcelExpTpl saveExceTpl(ExcelExpTpl excelExpTpl, String mapping)
			throws ServiceException {
		JSONArray array = JSONArray.fromObject(mapping);
		List<ExcelExpMappingDetails> details = JSONArray.toList(array,
				ExcelExpMappingDetails.class);

		StringBuilder excelTitle = new StringBuilder();
		for (ExcelExpMappingDetails b : details) {
			// Each detail gets its back-reference to the template, which links it to the template
			// when saved.
			b.setExpTpl(excelExpTpl);
		}
		excelExpTpl.setCreatedDate(new Date());
		excelExpTpl.setDetails(details);
		excelExpTpl.setEnabledID("1");
		// Old mapping rows for this template id are deleted before the save, so the saved details
		// replace them instead of being added to them.
		excelExpTplDao.batchExecute("delete from ExcelExpMappingDetails where expTpl.id = ?", excelExpTpl.getId());
		return excelExpTplDao.save(excelExpTpl);
	}

	/**
	 * 取得映射对象的字段映射明细
	 * 
	 * @param expType
	 * @param excelMappingObj
	 */
	@SuppressWarnings("unchecked")
	public List<ExcelExpMappingDetails> getMapping(String expType,
			String excelMappingObj) throws ClassNotFoundException {
		List<ExcelExpMappingDetails> list = new ArrayList<ExcelExpMappingDetails>();
		// For type 1 the argument is a class name and is only checked to exist; the returned list
		// stays empty.
		if ("1".equals(expType)) {
			try {
				Class.forName(excelMappingObj);
			} catch (ClassNotFoundException e) {
				LOGGER.error("Exception", e);
				throw new  ClassNotFoundException("系统不存在该类["+excelMappingObj+"]");
			}
		} else if ("2".equals(expType)) {
			// For type 2 the argument is SQL. Each quoted '?' becomes an empty literal so the
			// query runs with no bound values; for example, code='?' becomes code=''. Only the
			// result's metadata is read.
			excelMappingObj = excelMappingObj.replaceAll("'\\?'", "''");

			int i = 0;
			SqlRowSet rowSet = jdbcTemplate.queryForRowSet(excelMappingObj);
			SqlRowSetMetaData metaData = rowSet.getMetaData();
			int columnCount = metaData.getColumnCount();
			String[] columnNames = metaData.getColumnNames();
			int[] types = new int[columnCount];
			for (int j = 1; j <= columnCount; j++) {
				types[j - 1] = metaData.getColumnType(j);
			}
			for (String columnName : columnNames) {
				ExcelExpMappingDetails details = new ExcelExpMappingDetails();
				// excelSno starts at 1 for the first column, and exportExcel subtracts 1 to get
				// the cell index. The empty title makes exportExcel use colName as the header.
				details.setExcelSno(i + 1);
				details.setExcelTitle("");
				details.setVariable("0");
				details.setColName(columnName);
				details.setColType(SqlTypeUtil.getType(types[i]));
				i++;
				list.add(details);
			}

		}
		return list;
	}

	/**
	 * 属性包含的子类
	 * 
	 * @param list
	 * @param clz
	 */
	public void iterationProp(List<UserTableVO> list, Class clz) {
		Field[] fields = clz.getFields();
		int i = 0;
		for (Field field : fields) {
			// 是否属于SET类型
			Class fieldType = field.getType();
			// Fields whose type is in NFILTERTYPE are skipped. Listed simple types become nodes
			// built from a random UUID, the field name, true and position i. Any other type is
			// walked recursively for its own public fields.
			if (!NFILTERTYPE.contains(fieldType.getName())) {
				if (FILTERTYPE.contains(fieldType.getName())) {
					list.add(new UserTableVO(UUID.randomUUID().toString(), field
							.getName(), true, i));
				} else {
					iterationProp(list, fieldType);
				}
			}
			// i counts every field, skipped ones included, so a node's position is its index in
			// getFields.
			i++;
		}

	}

	public void exportExcel(Map<String, String> params,
			HttpServletResponse response) throws IOException {
		String tplCode = params.get("tplCode");
		String tpTitle = "";
		ExcelExpTpl expTpl = excelExpTplDao.findUnique(
				"from ExcelExpTpl where tplCode=?", tplCode);
		if(params.containsKey("tpTitle") && params.get("tpTitle") !=null)
		{
			tpTitle=params.get("tpTitle");
		}
		else{
			tpTitle = expTpl.getName();
		}
		String conditions = params.get("conditions");
		JSONArray array =null;
		// Null or empty conditions leave array null, so the query runs with no bound arguments.
		if(!(null==conditions || "".equals(conditions))){
			 array = JSONArray.fromObject(conditions);
		}

		final List<ExcelExpMappingDetails> details = expTpl.getDetails();

		List<String> headerList = new ArrayList<String>();
		for (ExcelExpMappingDetails de : details) {
			// Headers follow the order of the details list, using excelTitle, or colName when the
			// title is null or empty.
			headerList.add((de.getExcelTitle() == null || "".equals(de
					.getExcelTitle())) ? de
					.getColName() : de.getExcelTitle());
		}

		final ExportExcel exportExcel = new ExportExcel("", headerList);

		String excelMappingObj = expTpl.getExcelMappingObj();
		Object[] args = new Object[0];
		if(null!=array){
		// Here each quoted '?' becomes a bare ? placeholder, and the condition strings are bound
		// in order. For example, code='?' with conditions ["A1"] becomes code=? bound to A1.
		excelMappingObj = excelMappingObj.replaceAll("'\\?'", "?");
		int size = array.size();
		args = new Object[size];
		for (int i = 0; i < size; i++) {
			args[i] = array.getString(i);
		}
		}
		// Rows are handled one at a time as they are read. Each row adds a spreadsheet row with
		// one cell per detail at column excelSno - 1.
		jdbcTemplate.query(excelMappingObj, args, new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
           	 	Row row = exportExcel.addRow();
           	 	for (ExcelExpMappingDetails de : details) {
           	 		// The type checks are substring tests run in order. CHAR types are read as
           	 		// strings, then DOUBLE, FLOAT, NUMBER and NUMERIC as doubles, then INT and
           	 		// LONG as longs. VARCHAR2 matches the first test.
           	 		if(de.getColType().contains("VARCHAR")||de.getColType().contains("CHAR"))
           	 		{
           	 			exportExcel.addCell(row, de.getExcelSno() - 1, rs
								.getString(de.getColName()));
           	 			continue;
           	 		}
           	 		
           	 		if(de.getColType().contains("DOUBLE")||de.getColType().contains("FLOAT")||
           	 				de.getColType().contains("NUMBER")||de.getColType().contains("NUMERIC"))
           	 		{
       	 			 	exportExcel.addCell(row, de.getExcelSno() - 1, rs
							.getDouble(de.getColName()));
       	 			    continue;
           	 		}
           	 		
           	 		
           	 		if(de.getColType().contains("INT")||de.getColType().contains("INTEGER")||
           	 				de.getColType().contains("LONG"))
           	 		{
           	 			exportExcel.addCell(row, de.getExcelSno() - 1, rs
								.getLong(de.getColName()));
           	 			continue;
           	 		}
           	 		
           	 		// Any other type, such as DATE, is written through getString.
           	 		exportExcel.addCell(row, de.getExcelSno() - 1, rs
							.getString(de.getColName()));

				}
            }
        });
		
		exportExcel.write(response, tpTitle);
	}

	
	public void exportExcelBySql(Map<String, String> params,
			HttpServletResponse response) throws IOException {
	}

}
