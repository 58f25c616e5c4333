/*
 * Builds a one-sheet xls workbook in memory and then streams it to the HTTP response as an
 * attachment. The constructor writes the optional title row and the header row. The caller then
 * calls addRow and addCell once per data row, and write last, because all of these share the
 * running row counter.
 */
package org.rallenex.framework.core.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 导出Excel(xls): 可选的标题行, 表头行, 之后逐行添加数据, 最后作为下载写入响应.
 */
public class ExportExcel {

	private final Workbook wb;
	private final Sheet sheet;
	/**
	 * Index of the next row to create. After the constructor it is 1 without a title or 2 with
	 * one, so the first addRow lands directly under the headers.
	 */
	private int rownum;

	/**
	 * @param title 标题, 为空时不输出标题行
	 * @param headers 表头
	 */
	public ExportExcel(String title, List<String> headers) {
		wb = new HSSFWorkbook();
		sheet = wb.createSheet("Export");
		CellStyle bold = wb.createCellStyle();
		Font font = wb.createFont();
		font.setBold(true);
		bold.setFont(font);
		if (StringUtils.isNotBlank(title)) {
			Row titleRow = sheet.createRow(rownum++);
			Cell cell = titleRow.createCell(0);
			cell.setCellStyle(bold);
			cell.setCellValue(title);
			// A single header leaves a one-cell range, so no merge is added. With 4 headers the
			// title spans columns 0 to 3.
			if (headers.size() > 1) {
				sheet.addMergedRegion(new CellRangeAddress(titleRow.getRowNum(), titleRow.getRowNum(), 0,
						headers.size() - 1));
			}
		}
		Row headerRow = sheet.createRow(rownum++);
		for (int i = 0; i < headers.size(); i++) {
			Cell cell = headerRow.createCell(i);
			cell.setCellStyle(bold);
			cell.setCellValue(headers.get(i));
		}
	}

	/** 添加一行数据行 */
	public Row addRow() {
		return sheet.createRow(rownum++);
	}

	/** 在row的第column列(从0开始)写入值: 数字按数值, null为空单元格, 其余按文本 */
	public Cell addCell(Row row, int column, Object val) {
		Cell cell = row.createCell(column);
		if (val instanceof Number) {
			cell.setCellValue(((Number) val).doubleValue());
		} else if (val != null) {
			// Any other object, such as a Date, is written as its toString text.
			cell.setCellValue(val.toString());
		}
		return cell;
	}

	/** 工作簿作为附件fileName.xls写入响应 */
	public void write(HttpServletResponse response, String fileName) throws IOException {
		response.setContentType("application/vnd.ms-excel");
		response.addHeader("Content-Disposition", "attachment;filename="
				+ new String((fileName + ".xls").getBytes("UTF-8"), "ISO8859-1"));
		OutputStream os = response.getOutputStream();
		wb.write(os);
		// Flushes but does not close the stream; the servlet container owns the response stream.
		os.flush();
	}
}
