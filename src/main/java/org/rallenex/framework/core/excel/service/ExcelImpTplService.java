/*
 * Imports spreadsheet rows into a database table using a stored import template, and creates
 * Oracle-style tables from a JSON description. importExcelByTpl looks up the template by code and
 * loads its column mappings in sno order. It then opens the sheet given by the template and, from
 * the start row on, builds and runs one INSERT per row. Each mapped value comes from a request
 * parameter or from the cell at position sno, and may be placed into a formula's first "?". The
 * helpers sqlString, sqlName and dateFormula quote literals, check identifiers and format dates
 * for these statements.
 */
package org.rallenex.framework.core.excel.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.base.spring.SpringJdbcDao;
import org.rallenex.framework.core.excel.dao.ExcelImpMappingDetailsDao;
import org.rallenex.framework.core.excel.dao.ExcelImpTplDao;
import org.rallenex.framework.core.excel.entity.ExcelImpMappingDetails;
import org.rallenex.framework.core.excel.entity.ExcelImpTpl;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.util.ExcelPOIUitl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExcelImpTplService extends EntityService<ExcelImpTpl, String> {

	private static final Logger LOGGER = Logger.getLogger(ExcelImpTplService.class);

	@Autowired
	private ExcelImpTplDao excelImpTplDao;

	@Autowired
	private ExcelImpMappingDetailsDao detailsDao;

	@Autowired
	private SpringJdbcDao jdbcDao;

	@Override
	protected HibernateDao<ExcelImpTpl, String> getEntityDao() {
		return excelImpTplDao;
	}

	@Override
	public Class getModelClass() {
		return ExcelImpTpl.class;
	}

	/**
	 * Returns the template id joined to the extension of its mapping file; for example, id "abc"
	 * with file "t.xlsx" gives "abc.xlsx". It returns null when no template has the code, and only
	 * the first match is used.
	 */
	public String getModelExcelByTpl(String tplCode) {
		String hql = "from ExcelImpTpl where tplCode=? ";
		List<ExcelImpTpl> list = excelImpTplDao.find(hql, tplCode);
		String fileName = null;
		if (list != null && !list.isEmpty()) {
			ExcelImpTpl excelImpTpl = list.get(0);
			String fileId = excelImpTpl.getId();
			fileName = excelImpTpl.getMappingExcelFile();
			String name = fileName.substring(fileName.lastIndexOf(".") + 1);
			fileName = new StringBuilder(String.valueOf(fileId)).append(".").append(name).toString();
		}
		return fileName;
	}

	/**
	 * params must hold "tplCode" and "file" plus one entry for each template variable. The result
	 * map carries "success" and "msg"; any failure after the template is found is rethrown as a
	 * RuntimeException instead of being returned.
	 */
	public Map<String, Object> importExcelByTpl(Map<String, Object> params) {
		Map<String, Object> msg = new HashMap();
		String hql = "from ExcelImpTpl where tplCode=? ";
		String hql2 = "from ExcelImpMappingDetails where tplId=? order by sno asc";
		String tplCode = params.get("tplCode").toString();
		int succCot = 0;
		int sjCot = 0;
		List<ExcelImpTpl> list = excelImpTplDao.find(hql, tplCode);
		if ((list != null) && (!list.isEmpty())) {
			InputStream input = null;
			try {
				ExcelImpTpl excelImpTpl = list.get(0);
				String[] variables_ = null;
				String varibles = excelImpTpl.getVariables();
				// If any listed variable is missing from params, the method returns early and the
				// message lists the whole variable string. The finally block still runs with a
				// null stream.
				if (StringUtils.isNotBlank(varibles)) {
					variables_ = varibles.split(",");
					for (String variable : variables_) {
						if (params.get(variable) == null) {
							msg.put("success", Boolean.valueOf(true));
							msg.put("msg", new StringBuilder("变量参数不存在【").append(varibles).append("】").append(",")
									.append("上传失败").toString());
							return msg;
						}
					}
				}
				// The sno order fixes both the column list and the order of values in every row,
				// so the two always line up.
				List<ExcelImpMappingDetails> details = detailsDao.find(hql2, excelImpTpl.getId());

				String filepath = params.get("file").toString();
				File file = ExcelPOIUitl.getFile(filepath);
				String fileName = file.getName();
				String name = fileName.substring(fileName.lastIndexOf(".") + 1);
				// Any other extension throws here; the catch below turns it into a
				// RuntimeException.
				if ((!name.equals("xls")) && (!name.equals("xlsx"))) {
					throw new Exception();
				}
				// startRow is 1-based, so the row loops start at index startRow - 1.
				int startRow = excelImpTpl.getStartRow();
				input = new FileInputStream(file);
				// The table name and each column name pass through sqlName, giving for example
				// "insert into T(ID,A,B)" once the trailing comma is cut at the next steps.
				String sql = new StringBuilder("insert into ").append(sqlName(excelImpTpl.getMappingTableName())).append("(")
						.toString();
				// the template may ask for a generated ID column
				if ("1".equals(excelImpTpl.getEnabledID())) {
					sql = new StringBuilder(String.valueOf(sql)).append("ID,").toString();
				}
				for (ExcelImpMappingDetails de : details) {
					sql = new StringBuilder(String.valueOf(sql)).append(sqlName(de.getTableCol())).append(",").toString();
				}
				// This cut needs at least one column in the list; with none, lastIndexOf returns
				// -1 and substring throws.
				sql = new StringBuilder(String.valueOf(sql.substring(0, sql.lastIndexOf(",")))).append(")").toString();
				if (ExcelPOIUitl.getFileType(fileName) == ExcelPOIUitl.EXCEL_2003) {

					POIFSFileSystem fs = new POIFSFileSystem(input);
					HSSFWorkbook wb = new HSSFWorkbook(fs);
					// sheetNum is 1-based.
					HSSFSheet sheet = wb.getSheetAt(excelImpTpl.getSheetNum().intValue() - 1);
					// Reported row count: for example, 11 physical rows with startRow 2 gives 10.
					// Rows beyond the start that are skipped or not inserted are still counted.
					sjCot = sheet.getPhysicalNumberOfRows() - startRow + 1;
					// The loop runs through getLastRowNum inclusive; rows never created come back
					// null and are skipped.
					for (int i = startRow - 1; i <= sheet.getLastRowNum(); i++) {
						HSSFRow hssfRow = sheet.getRow(i);
						if (hssfRow == null) {
							continue;
						}
						HSSFCell cell = null;
						List<Object> paramValues = new ArrayList();

						StringBuffer vals = new StringBuffer();
						boolean emptyCell = false;
						String formula = null;
						// vals always starts with a comma, preceded by a quoted UUID without
						// dashes when IDs are enabled. The statement built below therefore takes
						// the substring from 0 with an ID and from 1 without, which drops the
						// leading comma.
						if ("1".equals(excelImpTpl.getEnabledID())) {
							String uuidStr = UUID.randomUUID().toString().replaceAll("-", "");
							vals.append(new StringBuilder("'").append(uuidStr).append("'").toString());
						}
						vals.append(",");
						for (ExcelImpMappingDetails de : details) {
							formula = de.getFormula();
							// Variable mappings take their value from params under the column
							// name, not from the sheet. For a CHAR column without a "?", the
							// formula text itself is quoted; for other column types it is appended
							// unchanged.
							if ("1".equals(de.getVariable())) {
								paramValues.add(params.get(de.getTableCol()));
								if (de.getColType().contains("CHAR")) {
									if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
										formula = formula.replaceFirst("\\?",
												Matcher.quoteReplacement(sqlString(params.get(de.getTableCol()).toString())));
									} else {
										formula = new StringBuilder("'").append(formula).append("'").toString();
									}
								} else if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
									formula = formula.replaceFirst("\\?",
											Matcher.quoteReplacement(sqlString(params.get(de.getTableCol()).toString())));
								}

								vals.append(formula);
							} else {
								// sno is 1-based; sno 3 reads the cell at index 2.
								cell = hssfRow.getCell(de.getSno().intValue() - 1);
								// A missing or blank cell writes null and flags the row, so the
								// whole row is skipped at the emptyCell check below.
								if (cell != null && cell.getCellType() != HSSFCell.CELL_TYPE_BLANK) {
									// String cells are quoted and escaped. For example, formula
									// "upper(?)" with the cell text O'Neil gives upper('O''Neil').
									if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
										if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
											formula = formula.replaceFirst("\\?",
													Matcher.quoteReplacement(sqlString(cell.getStringCellValue())));
										} else {
											formula = sqlString(cell.getStringCellValue());
										}
										vals.append(formula);
									} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC && de.getColType().contains("DATE")
											&& HSSFDateUtil.isCellDateFormatted(cell)) {
										vals.append(dateFormula(cell.getDateCellValue(), formula));
									} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
										if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
											formula = formula.replaceFirst("\\?", String.valueOf(cell.getNumericCellValue()));
										} else {
											formula = new StringBuilder("'").append(cell.getNumericCellValue())
													.append("'").toString();
										}
										vals.append(formula);
									} else if (de.getColType().contains("DATE")) {
										if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
											formula = formula.replaceFirst("\\?",
													Matcher.quoteReplacement(sqlString(cell.getStringCellValue())));
										} else {
											formula = new StringBuilder("to_date(").append(sqlString(cell.getStringCellValue()))
													.append(",'yyyy-mm-dd')").toString();
										}
										vals.append(formula);
									} else if ((de.getColType().contains("INTEGER"))
											|| (de.getColType().contains("LONG"))) {
										// With a "?" the text value is used; without one the
										// numeric value is quoted.
										if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
											formula = formula.replaceFirst("\\?",
													Matcher.quoteReplacement(sqlString(cell.getStringCellValue())));
										} else {
											formula = new StringBuilder("'").append(cell.getNumericCellValue())
													.append("'").toString();
										}
										vals.append(formula);
									} else {
										// The raw formula is appended here; a null formula is
										// appended by StringBuffer as the text null.
										vals.append(formula);
									}
								} else {
									vals.append("null");
									emptyCell = true;
								}
							}
							vals.append(",");
						}
						if (vals.indexOf(",") > -1) {
							String sql2 = null;
							if ("1".equals(excelImpTpl.getEnabledID())) {
								sql2 = new StringBuilder(String.valueOf(sql)).append("  values(")
										.append(vals.substring(0, vals.lastIndexOf(","))).append(")").toString();
							} else {
								sql2 = new StringBuilder(String.valueOf(sql)).append("  values(")
										.append(vals.substring(1, vals.lastIndexOf(","))).append(")").toString();
							}

							System.out.println(new StringBuilder("====================").append(sql2).toString());
							System.out.println(new StringBuilder("===========2=====2====")
									.append(vals.substring(1, vals.lastIndexOf(","))).toString());
							System.out.println(
									new StringBuilder("========&&&&&&&&&&&&=====").append(vals).toString());
							// Rows with a blank mapped cell are neither counted nor inserted.
							if (emptyCell)
								continue;
							succCot++;
							this.jdbcDao.execute(sql2);
						}
					}
				} else if (ExcelPOIUitl.getFileType(fileName) == ExcelPOIUitl.EXCEL_2007) {
					// Same mapping as the .xls branch with two differences: only an absent cell
					// yields null, and such rows are still inserted. A present but blank cell goes
					// through the type checks below.
					XSSFWorkbook wb = new XSSFWorkbook(input);
					XSSFSheet sheet = wb.getSheetAt(excelImpTpl.getSheetNum().intValue() - 1);
					sjCot = sheet.getPhysicalNumberOfRows() - startRow + 1;
					for (int i = startRow - 1; i <= sheet.getLastRowNum(); i++) {
						XSSFRow hssfRow = sheet.getRow(i);
						if(hssfRow!=null) {
							XSSFCell cell = null;
							StringBuffer vals = new StringBuffer();
							String formula = null;
							if ("1".equals(excelImpTpl.getEnabledID())) {
								String uuidStr = UUID.randomUUID().toString().replaceAll("-", "");
								vals.append(new StringBuilder("'").append(uuidStr).append("'").toString());
							}
							vals.append(",");
							for (ExcelImpMappingDetails de : details) {
								formula = de.getFormula();
								if ("1".equals(de.getVariable())) {
									if (de.getColType().contains("CHAR")) {
										if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
											formula = formula.replaceFirst("\\?",
													Matcher.quoteReplacement(sqlString(params.get(de.getTableCol()).toString())));
										} else {
											formula = new StringBuilder("'").append(formula).append("'").toString();
										}
									} else if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
										formula = formula.replaceFirst("\\?",
												Matcher.quoteReplacement(sqlString(params.get(de.getTableCol()).toString())));
									}

									vals.append(formula);
								} else {
									cell = hssfRow.getCell(de.getSno().intValue() - 1);
									if (cell != null) {
										System.out.println(new StringBuilder("==============!!!!!!!!!!!!!!====")
												.append(de.getColType()).toString());
										if (cell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
											if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
												formula = formula.replaceFirst("\\?",
														Matcher.quoteReplacement(sqlString(cell.getStringCellValue())));
											} else {
												formula = sqlString(cell.getStringCellValue());
											}
											vals.append(formula);
										} else if (cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC && de.getColType().contains("DATE")
												&& HSSFDateUtil.isCellDateFormatted(cell)) {
											vals.append(dateFormula(cell.getDateCellValue(), formula));
										} else if (cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
											if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
												formula = formula.replaceFirst("\\?", String.valueOf(cell.getNumericCellValue()));
											} else {
												formula = new StringBuilder("'").append(cell.getNumericCellValue())
														.append("'").toString();
											}
											vals.append(formula);
										} else if (de.getColType().contains("DATE")) {
											if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
												formula = formula.replaceFirst("\\?",
														Matcher.quoteReplacement(sqlString(cell.getStringCellValue())));
											} else {
												formula = new StringBuilder("to_date(")
														.append(sqlString(cell.getStringCellValue())).append(",'yyyy-mm-dd')")
														.toString();
											}
											vals.append(formula);
										} else if ((de.getColType().contains("INTEGER"))
												|| (de.getColType().contains("LONG"))) {
											if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
												formula = formula.replaceFirst("\\?",
														Matcher.quoteReplacement(sqlString(cell.getStringCellValue())));
											} else {
												formula = new StringBuilder("'").append(cell.getNumericCellValue())
														.append("'").toString();
											}
											vals.append(formula);
										} else {
											vals.append(formula);
										}
									} else {
										vals.append("null");
									}
								}
								vals.append(",");
							}
							if (vals.indexOf(",") > -1) {
								// Every non-null row is counted before it is executed.
								succCot++;
								String sql2 = new StringBuilder(String.valueOf(sql)).append("  values(")
										.append(vals.substring("1".equals(excelImpTpl.getEnabledID()) ? 0 : 1, vals.lastIndexOf(","))).append(")").toString();

								System.out.println(sql2);
								this.jdbcDao.execute(sql2);
							}
						}
					}
				}

				msg.put("success", Boolean.valueOf(true));
				msg.put("msg", new StringBuilder("导入记录：").append(succCot).append(",excel行数：").append(sjCot).toString());
			} catch (Exception e) {
				LOGGER.error("Exception", e);
				e.printStackTrace();
				msg.put("success", Boolean.valueOf(true));
				msg.put("msg", "文件格式不正确");
				throw new RuntimeException(e);
			} finally {
				// This runs on every exit from the try, including the early return, and
				// closeQuietly accepts the null stream.
				IOUtils.closeQuietly(input);
			}
		} else {
			// An unknown template code is reported through msg rather than thrown.
			msg.put("success", Boolean.valueOf(true));
			msg.put("msg", new StringBuilder(String.valueOf(tplCode)).append(" 文件模板不存在!").toString());
			return msg;
		}
		return msg;
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it; it's becomes 'it''s'. A
	 * null value throws a NullPointerException.
	 */
	private static String sqlString(String value) {
		return new StringBuilder("'").append(value.replace("'", "''")).append("'").toString();
	}

	/** A date cell's value put in the formula's ?, or else as to_date('yyyy-mm-dd'). */
	private static String dateFormula(Date date, String formula) {
		// The format is built on each call because SimpleDateFormat instances are not shared
		// across threads here. The date is formatted in the JVM default time zone.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
		if ((StringUtils.isNotBlank(formula)) && (formula.contains("?"))) {
			return formula.replaceFirst("\\?", Matcher.quoteReplacement(sqlString(dateStr)));
		}
		return new StringBuilder("to_date(").append(sqlString(dateStr)).append(",'yyyy-mm-dd')").toString();
	}

	/**
	 * Accepts, after trimming, only Unicode word characters, $, # and dots, which allows names
	 * such as SCHEMA.TABLE. Null, empty or any other input throws an IllegalArgumentException
	 * carrying the name.
	 */
	private static String sqlName(String name) {
		if (name == null || !name.trim().matches("(?U)[\\w$#.]+")) {
			throw new IllegalArgumentException(name);
		}
		return name.trim();
	}

	/**
	 * Only type "1" does anything. params is JSON with "tname", "tcomments" and a "data" array of
	 * objects holding "name" and "comments".
	 */
	public void excelCommand(String params, String type) {
		JSONObject obj = JSONObject.fromObject(params);
		if ("1".equals(type)) {
			String tname = sqlName(obj.getString("tname"));
			String tcomments = obj.getString("tcomments");
			JSONArray array = obj.getJSONArray("data");

			// Every column is created as VARCHAR2(1000) in tablespace USERS. The data array needs
			// at least one entry, or cutting the trailing comma fails.
			StringBuilder builder = new StringBuilder(new StringBuilder("CREATE TABLE  ").append(tname).append(" (")
					.toString());
			for (int i = 0; i < array.size(); i++) {
				JSONObject index = array.getJSONObject(i);
				builder.append(sqlName(index.getString("name"))).append(" VARCHAR2(1000),");
			}
			String sql1 = builder.substring(0, builder.lastIndexOf(","));
			sql1 = new StringBuilder(String.valueOf(sql1)).append(" ) tablespace USERS").toString();

			// The table is created first, then its comment, then one comment per column, because
			// each COMMENT needs the table to exist. Names go through sqlName and comments through
			// sqlString.
			this.detailsDao.createQueryBySql(sql1, null).executeUpdate();

			this.detailsDao.createQueryBySql(
					new StringBuilder("comment on table ").append(tname).append(" is ").append(sqlString(tcomments))
							.toString(),
					null).executeUpdate();

			for (int i = 0; i < array.size(); i++) {
				JSONObject index = array.getJSONObject(i);
				sql1 = new StringBuilder("COMMENT ON COLUMN ").append(tname).append(".").append(sqlName(index.getString("name")))
						.append(" IS ").append(sqlString(index.getString("comments"))).toString();

				this.detailsDao.createQueryBySql(sql1, null).executeUpdate();
			}
		}
	}
}
