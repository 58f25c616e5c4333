/*
 * Runs the Excel export flow through its web actions. The test creates and fills a table and
 * checks the index page. It reads the table's column names and types from a SQL query and saves a
 * template with titles for those columns. It lists the template, saves it again by id, and exports
 * it as XLS, reading the sheet back. It ends by deleting the template and checking the list is
 * empty.
 */
package org.rallenex.framework.core.excel.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.io.ByteArrayInputStream;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

public class ExcelExpControllerTest extends WebTestSupport {

	@Test
	public void saveAnExportTemplateAndExportTheTableAsXls() throws Exception {
		// The Oracle column types varchar2 and number come back below as VARCHAR and NUMBER.
		jdbc.execute("create table T_EXP (NAME varchar2(100), QTY number(10))");
		jdbc.update("insert into T_EXP values ('a', 1)");
		jdbc.update("insert into T_EXP values ('b', 2)");
		mvc.perform(get("/excel_exp_index.action").session(session))
				.andExpect(forwardedUrl("/jsp/ext3/excel/exp/exp_index.jsp"));
		String sql = "select NAME, QTY from T_EXP order by NAME";
		JSONArray cols = json("/load_maping_obj_col.action", "expType", "2", "excelMappingObj", sql).getJSONArray("data");
		assertEquals("NAME VARCHAR,QTY NUMBER", cols.getJSONObject(0).getString("colName") + " "
				+ cols.getJSONObject(0).getString("colType") + "," + cols.getJSONObject(1).getString("colName") + " "
				+ cols.getJSONObject(1).getString("colType"));
		cols.getJSONObject(0).put("excelTitle", "名称");
		cols.getJSONObject(1).put("excelTitle", "数量");
		// An empty id makes this a new template; the list below then finds exactly one under
		// E_EXP.
		json("/save_excel_exp_tpl.action", "id", "", "tplCode", "E_EXP", "name", "导出", "excelMappingObj", sql,
				"mapping", cols.toString());

		JSONObject list = json("/excelexptpl_list.action", "params", "{tplCode:'E_EXP'}");
		assertEquals(1, list.getInt("total"));
		String id = list.getJSONArray("data").getJSONObject(0).getString("id");
		// saved again with its id and the same mapping: it keeps exactly the columns sent
		json("/save_excel_exp_tpl.action", "id", id, "tplCode", "E_EXP", "name", "导出", "excelMappingObj", sql,
				"mapping", cols.toString());
		// Two details after the second save, not four, shows that saving again replaced the
		// columns rather than adding to them.
		assertEquals(2, json("/excelexptpl_details.action", "tplId", id).getJSONArray("data").size());
		byte[] xls = perform("/excel_common_exp.action", "tplCode", "E_EXP").getResponse().getContentAsByteArray();
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
		// QTY cells are numeric, so they print as 1.0 and 2.0. The first row holds the excelTitle
		// values set above.
		assertEquals("名称 数量|a 1.0|b 2.0", sheet.getRow(0).getCell(0) + " " + sheet.getRow(0).getCell(1) + "|"
				+ sheet.getRow(1).getCell(0) + " " + sheet.getRow(1).getCell(1) + "|" + sheet.getRow(2).getCell(0) + " "
				+ sheet.getRow(2).getCell(1));
		perform("/excelexptpl_del.action", "tplId", id);
		assertEquals(0, json("/excelexptpl_list.action", "params", "{tplCode:'E_EXP'}").getInt("total"));
	}
}
