/*
 * Drives the Excel import screens with workbooks that POI builds in memory. A sheet is uploaded, a
 * target table is created, and a template is saved that maps sheet columns to table columns. A
 * second upload under the template code then imports rows, which the tests read back with JDBC.
 * book writes the sheet and returns its bytes, setUp chains upload, table creation and template
 * save, and save holds the mapping those tests share. Each test uses its own table name, so their
 * rows and templates do not mix.
 */
package org.rallenex.framework.core.excel.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

public class ExcelImpControllerTest extends WebTestSupport {

	/** A title row and the rows (名称 text, 金额 number) of the sheet the tests import. */
	static byte[] book(Workbook wb) throws IOException {
		// Row 0 is the title row and rows 1 and 2 hold data; the 2 for b is an Integer stored as
		// the double 2.0, which is why the imported AMOUNT reads 2.0.
		Object[][] rows = { { "名称", "金额" }, { "a", 1.5 }, { "b", 2 } };
		Sheet sheet = wb.createSheet("S1");
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < 2; c++) {
				// Numbers become numeric cells through doubleValue; any other value is cast to
				// String, so every entry here must be one of the two.
				if (rows[r][c] instanceof Number) {
					row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
				} else {
					row.createCell(c).setCellValue((String) rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	/** Uploads the file, creates table t with excelimptpl_command and saves template t over it (variable BATCH first). */
	private void setUp(String t, String file, byte[] data) throws Exception {
		assertTrue(json(upload("/excel_upload.action", file, data)).getBoolean("success"));
		// ID is declared but left out of the mapping that save sends; BATCH sits at index 1, which
		// the column listing for T_TPL is checked against.
		String cols = "[{name:'ID',comments:'主键'},{name:'BATCH',comments:'批次'},{name:'NAME',comments:'名称'},{name:'AMOUNT',comments:'金额'}]";
		assertTrue(json("/excelimptpl_command.action", "type", "1", "params",
				"{tname:'" + t + "',tcomments:'导入表',data:" + cols + "}").getBoolean("success"));
		save("", t, file);
	}

	/** Saves template t (a new one when id is empty) with the mapping BATCH (variable), NAME, AMOUNT. */
	private void save(String id, String t, String file) throws Exception {
		// The entries are sent as NAME, BATCH, AMOUNT but carry sno 0 to 2 with BATCH first, and
		// the details read back in BATCH, NAME, AMOUNT order. BATCH has variable '1' and takes the
		// request parameter of the same name at import, as B1 yields BATCH=B1.
		String mapping = "[{sno:1,tableCol:'NAME',colType:'VARCHAR(1000)',variable:'0',formula:''},"
				+ "{sno:0,tableCol:'BATCH',colType:'VARCHAR(1000)',variable:'1',formula:'?'},"
				+ "{sno:2,tableCol:'AMOUNT',colType:'VARCHAR(1000)',variable:'0',formula:'?'}]";
		// Sheet, start column and title row count from 1 here, so titleRow 1 is the title row book
		// writes at index 0 and startRow 2 is its first data row.
		assertTrue(json("/excel_into_table.action", "id", id, "tplCode", t, "mappingTableName", t, "mappingExcelFile",
				file, "sheetNum", "1", "startRow", "2", "startCol", "1", "titleRow", "1", "mapping", mapping,
				"firstRowIsTitle", "true").getBoolean("success"));
	}

	private List<Map<String, Object>> rows(String t) {
		// Ordering by NAME puts a before b, so the list string the tests compare is stable.
		return jdbc.queryForList("select BATCH, NAME, AMOUNT from " + t + " order by NAME");
	}

	@Test
	public void uploadShowMapSaveListAndDeleteATemplate() throws Exception {
		mvc.perform(get("/excel_imp_index.action").session(session)).andExpect(forwardedUrl("/jsp/ext3/excel/index.jsp"));
		// The name ending in x picks XSSFWorkbook for tpl.xlsx and HSSFWorkbook for tpl.xls.
		for (String file : new String[] { "tpl.xlsx", "tpl.xls" }) {
			Workbook wb = file.endsWith("x") ? new XSSFWorkbook() : new HSSFWorkbook();
			assertTrue(json(upload("/excel_upload.action", file, book(wb))).getBoolean("success"));
			assertTrue(json("/excel_show.action", "fileName", file).getString("excel").contains("金额"));
			// Entry 1 of the column list is the second title cell, so the entries follow the sheet
			// columns from startCol 1.
			assertEquals("金额", array("/excel_col_list.action", "fileName", file, "startCol", "1", "titleRow", "1")
					.getJSONObject(1).getString("id"));
		}
		// A new workbook is needed because book adds a sheet named S1, and POI refuses a second
		// sheet of the same name.
		setUp("T_TPL", "tpl.xls", book(new HSSFWorkbook()));
		// parentId 0 lists the tables, while a table name as parentId lists that table's columns.
		String tables = array("/excel_table_list.action", "parentId", "0").toString();
		assertTrue(tables.contains("\"T_TPL\"") && tables.contains("导入表"));
		assertEquals("批次", array("/excel_table_list.action", "parentId", "T_TPL").getJSONObject(1)
				.getString("comments"));

		JSONObject list = json("/excelimptpl_list.action", "params", "{tplCode:'T_TPL'}");
		assertEquals(1, list.getInt("total"));
		String id = list.getJSONArray("data").getJSONObject(0).getString("id");
		JSONArray details = json("/excelimptpl_details.action", "tplId", id).getJSONArray("data");
		assertEquals("BATCH,NAME,AMOUNT", details.getJSONObject(0).getString("tableCol") + ","
				+ details.getJSONObject(1).getString("tableCol") + "," + details.getJSONObject(2).getString("tableCol"));
		perform("/excelimptpl_del.action", "tplId", id);
		assertEquals(0, json("/excelimptpl_list.action", "params", "{tplCode:'T_TPL'}").getInt("total"));
	}

	@Test
	public void importRowsWithAVariableAndDownloadTheTemplateFile() throws Exception {
		byte[] xls = book(new HSSFWorkbook());
		setUp("T_IMP", "imp.xls", xls);
		// edited without a new upload: it keeps its file and exactly the mapping sent
		String id = json("/excelimptpl_list.action", "params", "{tplCode:'T_IMP'}").getJSONArray("data").getJSONObject(0)
				.getString("id");
		save(id, "T_IMP", "imp.xls");
		// Three details and not six: editing the template replaced its mapping rather than adding
		// to it.
		assertEquals(3, json("/excelimptpl_details.action", "tplId", id).getJSONArray("data").size());
		// The BATCH parameter fills the variable column, and the message counts the two data rows
		// a and b.
		assertTrue(json(upload("/excel_common_imp.action", "impdata.xls", xls, "tplCode", "T_IMP", "BATCH", "B1"))
				.getString("msg").startsWith("导入记录：2"));
		assertEquals("[{BATCH=B1, NAME=a, AMOUNT=1.5}, {BATCH=B1, NAME=b, AMOUNT=2.0}]", rows("T_IMP").toString());
		// The download is the file saved with the template, byte for byte the xls that setUp
		// uploaded.
		byte[] file = perform("/excel_model_download.action", "tplCode", "T_IMP").getResponse().getContentAsByteArray();
		assertArrayEquals(xls, file);
	}

	/** Rows after an empty row are imported; a row whose cells were cleared is left out. */
	@Test
	public void anXlsImportsTheRowsAfterAnEmptyRowAndLeavesOutAClearedRow() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		book(wb);
		Sheet sheet = wb.getSheetAt(0);
		// Row 2 (b, 2) moves down two rows to index 4, so indexes 2 and 3 hold no rows between a
		// and b.
		sheet.shiftRows(2, 2, 2);
		// Row 5 exists with two cells that hold no value; it must not count as a third record.
		Row cleared = sheet.createRow(5);
		cleared.createCell(0);
		cleared.createCell(1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		byte[] xls = out.toByteArray();
		setUp("T_GAP", "gap.xls", xls);
		assertTrue(json(upload("/excel_common_imp.action", "gapdata.xls", xls, "tplCode", "T_GAP", "BATCH", "B3"))
				.getString("msg").startsWith("导入记录：2"));
		assertEquals("[{BATCH=B3, NAME=a, AMOUNT=1.5}, {BATCH=B3, NAME=b, AMOUNT=2.0}]", rows("T_GAP").toString());
	}

	@Test
	public void anXlsDateCellIsImportedIntoADateColumn() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet("S1");
		sheet.createRow(0).createCell(0).setCellValue("日期");
		Cell cell = sheet.createRow(1).createCell(0);
		// The date is parsed at midnight local time; an xls stores it as a number, and the date
		// format set below is what marks the cell as a date.
		cell.setCellValue(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-05"));
		CellStyle style = wb.createCellStyle();
		style.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
		cell.setCellStyle(style);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		byte[] xls = out.toByteArray();
		// The table is created directly with an ID and a date column, without setUp, and the
		// mapping below fills only D.
		jdbc.execute("create table T_DATE (ID varchar2(32), D date)");
		assertTrue(json(upload("/excel_upload.action", "date.xls", xls)).getBoolean("success"));
		assertTrue(json("/excel_into_table.action", "id", "", "tplCode", "T_DATE", "mappingTableName", "T_DATE",
				"mappingExcelFile", "date.xls", "sheetNum", "1", "startRow", "2", "startCol", "1", "titleRow", "1",
				"mapping", "[{sno:1,tableCol:'D',colType:'DATE',variable:'0',formula:''}]", "firstRowIsTitle", "true")
				.getBoolean("success"));
		assertTrue(json(upload("/excel_common_imp.action", "datedata.xls", xls, "tplCode", "T_DATE"))
				.getString("msg").startsWith("导入记录：1"));
		// to_char compares only the day, so the time part of the stored date does not matter.
		assertEquals("2020-01-05", value("select to_char(D, 'yyyy-mm-dd') from T_DATE"));
	}

	@Test
	public void anXlsxImportsWithAVariableFirstAndWithoutTheIdColumn() throws Exception {
		byte[] xlsx = book(new XSSFWorkbook());
		setUp("T_XLSX", "xlsx.xlsx", xlsx);
		// The template row's ENABLED_ID is set to '0' directly in the table before importing.
		jdbc.update("update t_ecl_excel_imp_tpl set ENABLED_ID = '0' where TPL_CODE = 'T_XLSX'");
		upload("/excel_common_imp.action", "xlsxdata.xlsx", xlsx, "tplCode", "T_XLSX", "BATCH", "B2");
		assertEquals("[{BATCH=B2, NAME=a, AMOUNT=1.5}, {BATCH=B2, NAME=b, AMOUNT=2.0}]", rows("T_XLSX").toString());
		// ID is not in the mapping, so no imported row gets a value for it.
		assertEquals(0, jdbc.queryForInt("select count(*) from T_XLSX where ID is not null"));
	}
}
