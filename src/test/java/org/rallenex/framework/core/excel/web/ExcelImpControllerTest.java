package org.rallenex.framework.core.excel.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.RequestBuilder;

public class ExcelImpControllerTest extends WebTestSupport {

	@Autowired
	private JdbcTemplate jdbc;

	/** A multipart request as a browser sends it: the form fields (name, value, ...) and one file. */
	public static RequestBuilder upload(String url, MockHttpSession session, String fileName, byte[] data, String... fields)
			throws IOException {
		String b = "xBOUNDARYx";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1]
					+ "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		return fileUpload(url).session(session).content(out.toByteArray())
				.contentType(MediaType.parseMediaType("multipart/form-data; boundary=" + b));
	}

	/** A title row and the rows (名称 text, 金额 number) of the sheet the tests import. */
	static byte[] book(Workbook wb) throws IOException {
		Object[][] rows = { { "名称", "金额" }, { "a", 1.5 }, { "b", 2 } };
		Sheet sheet = wb.createSheet("S1");
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < 2; c++) {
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

	private JSONObject json(RequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	/** Uploads the file, creates table t with excelimptpl_command and saves template t over it (variable BATCH first). */
	private void setUp(MockHttpSession s, String t, String file, byte[] data) throws Exception {
		assertTrue(json(upload("/excel_upload.action", s, file, data)).getBoolean("success"));
		String cols = "[{name:'ID',comments:'主键'},{name:'BATCH',comments:'批次'},{name:'NAME',comments:'名称'},{name:'AMOUNT',comments:'金额'}]";
		assertTrue(json(post("/excelimptpl_command.action").session(s).param("type", "1")
				.param("params", "{tname:'" + t + "',tcomments:'导入表',data:" + cols + "}")).getBoolean("success"));
		String mapping = "[{sno:1,tableCol:'NAME',colType:'VARCHAR(1000)',variable:'0',formula:''},"
				+ "{sno:0,tableCol:'BATCH',colType:'VARCHAR(1000)',variable:'1',formula:'?'},"
				+ "{sno:2,tableCol:'AMOUNT',colType:'VARCHAR(1000)',variable:'0',formula:'?'}]";
		assertTrue(json(post("/excel_into_table.action").session(s).param("id", "").param("tplCode", t)
				.param("mappingTableName", t).param("mappingExcelFile", file).param("sheetNum", "1")
				.param("startRow", "2").param("startCol", "1").param("titleRow", "1").param("mapping", mapping)
				.param("firstRowIsTitle", "true")).getBoolean("success"));
	}

	private JSONArray array(RequestBuilder request) throws Exception {
		return JSONArray.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	private List<Map<String, Object>> rows(String t) {
		return jdbc.queryForList("select BATCH, NAME, AMOUNT from " + t + " order by NAME");
	}

	@Test
	public void j52_uploadShowMapSaveListAndDeleteATemplate() throws Exception {
		MockHttpSession s = loginAdmin();
		mvc.perform(get("/excel_imp_index.action").session(s)).andExpect(forwardedUrl("/jsp/ext3/excel/index.jsp"));
		for (String file : new String[] { "j52.xlsx", "j52.xls" }) {
			Workbook wb = file.endsWith("x") ? new XSSFWorkbook() : new HSSFWorkbook();
			assertTrue(json(upload("/excel_upload.action", s, file, book(wb))).getBoolean("success"));
			assertTrue(json(get("/excel_show.action").session(s).param("fileName", file)).getString("excel").contains("金额"));
			assertEquals("金额", array(get("/excel_col_list.action").session(s).param("fileName", file)
					.param("startCol", "1").param("titleRow", "1")).getJSONObject(1).getString("id"));
		}
		setUp(s, "T_J52", "j52.xls", book(new HSSFWorkbook()));
		String tables = array(get("/excel_table_list.action").session(s).param("parentId", "0")).toString();
		assertTrue(tables.contains("\"T_J52\"") && tables.contains("导入表"));
		assertEquals("批次", array(get("/excel_table_list.action").session(s).param("parentId", "T_J52"))
				.getJSONObject(1).getString("comments"));

		JSONObject list = json(get("/excelimptpl_list.action").session(s).param("params", "{tplCode:'T_J52'}"));
		assertEquals(1, list.getInt("total"));
		String id = list.getJSONArray("data").getJSONObject(0).getString("id");
		JSONArray details = json(get("/excelimptpl_details.action").session(s).param("tplId", id)).getJSONArray("data");
		assertEquals("BATCH,NAME,AMOUNT", details.getJSONObject(0).getString("tableCol") + ","
				+ details.getJSONObject(1).getString("tableCol") + "," + details.getJSONObject(2).getString("tableCol"));
		mvc.perform(post("/excelimptpl_del.action").session(s).param("tplId", id));
		assertEquals(0, json(get("/excelimptpl_list.action").session(s).param("params", "{tplCode:'T_J52'}"))
				.getInt("total"));
	}

	@Test
	public void j53_importRowsWithAVariableAndDownloadTheTemplateFile() throws Exception {
		MockHttpSession s = loginAdmin();
		byte[] xls = book(new HSSFWorkbook());
		setUp(s, "T_J53", "j53.xls", xls);
		assertTrue(json(upload("/excel_common_imp.action", s, "j53data.xls", xls, "tplCode", "T_J53", "BATCH", "B1"))
				.getString("msg").startsWith("导入记录：2"));
		assertEquals("[{BATCH=B1, NAME=a, AMOUNT=1.5}, {BATCH=B1, NAME=b, AMOUNT=2.0}]", rows("T_J53").toString());
		byte[] file = mvc.perform(get("/excel_model_download.action").session(s).param("tplCode", "T_J53")).andReturn()
				.getResponse().getContentAsByteArray();
		assertArrayEquals(xls, file);
	}

	@Test
	public void anXlsxImportsWithAVariableFirstAndWithoutTheIdColumn() throws Exception {
		MockHttpSession s = loginAdmin();
		byte[] xlsx = book(new XSSFWorkbook());
		setUp(s, "T_XLSX", "xlsx.xlsx", xlsx);
		jdbc.update("update t_ecl_excel_imp_tpl set ENABLED_ID = '0' where TPL_CODE = 'T_XLSX'");
		mvc.perform(upload("/excel_common_imp.action", s, "xlsxdata.xlsx", xlsx, "tplCode", "T_XLSX", "BATCH", "B2"));
		assertEquals("[{BATCH=B2, NAME=a, AMOUNT=1.5}, {BATCH=B2, NAME=b, AMOUNT=2.0}]", rows("T_XLSX").toString());
		assertEquals(0, jdbc.queryForInt("select count(*) from T_XLSX where ID is not null"));
	}
}
