/*
 * Reads Excel workbooks with Apache POI, using HSSF for the 2003 format and XSSF for 2007, as
 * getFileType chooses by name. The readExcel methods render one chosen sheet as an HTML table
 * string. They return it in a map with the sheet's name and a list of every sheet in the workbook.
 * The readExcelFromCol methods return the first sheet as a list of row value lists, optionally
 * prefixed with a generated id. All readers turn cells into Java values through readCellHSSF or
 * readCellXSSF and log failures instead of throwing checked exceptions.
 */
package org.rallenex.framework.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.rallenex.framework.core.excel.entity.SheetVo;

public class ExcelPOIUitl {
	
	private static final Logger LOGGER = Logger.getLogger(ExcelPOIUitl.class);

	/**
	 * Returned by getFileType to pick the readExcel2007 or readExcelFromCol2007 variants.
	 */
	public static final int EXCEL_2007 = 2007;

	public static final int EXCEL_2003 = 2003;

	/**
	 * Map key under which the readExcel methods store the list of SheetVo entries, one per sheet.
	 */
	public static final String EXCEL_SHEET = "EXCEL_SHEET";

	/**
	 * Map key under which the readExcel methods store the rendered HTML table.
	 */
	public static final String EXCEL_VALUE = "EXCEL_VALUE";

	/**
	 * Only this value of idCreter is checked; any other value, including ID_CREATER_SEQUENCE, adds
	 * no id column.
	 */
	public static final String ID_CREATER_UUID = "uuid";

	public static final String ID_CREATER_SEQUENCE = "sequence";

	/**
	 * 获取file
	 * 
	 * @param fileName
	 * @return
	 */
	public static File getFile(String fileName) {
		// Resolves a bare name against FileUtil.SERVER_PATH, the same directory the upload
		// controller writes accepted files to.
		return new File(FileUtil.SERVER_PATH + File.separator + fileName);
	}

	/**
	 * 判断文件类型
	 * 
	 * @param fileName
	 * @return
	 */
	public static int getFileType(String fileName) {
		// This matches ".xlsx" anywhere in the name, not only at the end: "a.xlsx.bak" gives 2007,
		// and every other name, including ".xls" and ".csv", gives 2003.
		if (fileName.contains(".xlsx")) {
			return EXCEL_2007;
		} else
			return EXCEL_2003;
	}

	/**
	 * 转义HTML特殊字符
	 */
	private static String escapeHtml(String text) {
		// Cell text goes through this before it is placed inside <td>, so markup typed into a cell
		// shows as text. Each character is replaced on its own, so an existing "&amp;" becomes
		// "&amp;amp;".
		StringBuilder escaped = new StringBuilder(text.length());
		// Example: the cell text a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '&':
				escaped.append("&amp;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * 
	 * @param file  读取数据的源Excel
	 * @param sheetNum_ 读取的工作表序号，从1开始
	 * @return 读出的Excel中数据的内容
	 */
	public static Map<String, Object> readExcel2003(final File file, final String sheetNum_) {
		// Collects the HTML; the opening table tag is added before the try, so it is present even
		// when reading fails.
		StringBuffer sb = new StringBuffer();
		Map<String, Object> map = new HashMap<String, Object>();
		List<SheetVo> sheetList = new ArrayList<SheetVo>();
		String sheetName_ = null;
		sb.append("<table border='1' style='border-collapse: collapse;'>");
		try {
			InputStream input = new FileInputStream(file);
			POIFSFileSystem fs = new POIFSFileSystem(input);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			int sheetNum = wb.getNumberOfSheets();
			// Every sheet is listed, whichever one is rendered. Indexes start at 1 to match the
			// sheetNum_ argument.
			for (int i = 0; i < sheetNum; i++) {
				String sheetName = wb.getSheetName(i);
				SheetVo sheetVo = new SheetVo();
				sheetVo.setIndex(i + 1);
				sheetVo.setName(sheetName);
				sheetList.add(sheetVo);
			}
			// sheetNum_ is 1-based: "2" selects index 1, the second sheet. A non-numeric value or
			// one outside 1..sheet count throws, and the catch below is reached. The map then has
			// the sheet list, a null sheetName and an unclosed "<table ...>" string.
			HSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetNum_) - 1);
			sheetName_ = sheet.getSheetName();
			// Row indexes run from 0 to the last row number. With rows only at 0 and 5, rows 0 to
			// 5 are visited and rows 1 to 4 give empty <tr>s. Cells follow the same rule.
			for (int i = 0; i <= sheet.getLastRowNum(); i++) {
				sb.append("<tr>");
				HSSFRow hssfRow = sheet.getRow(i);
				if (hssfRow != null) {
					// getLastCellNum is one past the last cell index (-1 for a row with no cells),
					// so "j <" visits each column up to the last one, and an empty row gets no td.
					for (int j = 0; j < hssfRow.getLastCellNum(); j++) {
						sb.append("<td>");
						HSSFCell cell = hssfRow.getCell(j);
						// An absent cell still produces an empty td, so columns stay aligned
						// across rows.
						if (cell != null) {
							Object value = readCellHSSF(cell);
							// Blank and error cells give a null value and render as &nbsp;.
							String cellValue = value != null ? escapeHtml(value.toString()) : "&nbsp;";
							sb.append(cellValue);
						}
						sb.append("</td>");
					}
				}
				sb.append("</tr>");
			}
			sb.append("</table>");

		} catch (IOException ex) {
			LOGGER.error("IOException",ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			LOGGER.error("Exception",ex);
			ex.printStackTrace();
		}
		// The map is filled even after an exception, so callers always get all three keys.
		map.put(EXCEL_SHEET, sheetList);
		map.put("sheetName", sheetName_);
		map.put(EXCEL_VALUE, sb.toString());
		return map;
	}
	/**
	 * Works like the File variant but reads the caller's stream and renders empty values as "".
	 */
	public static Map<String, Object> readExcel2003(final InputStream stream, final String sheetNum_) {
		StringBuffer sb = new StringBuffer();
		Map<String, Object> map = new HashMap<String, Object>();
		List<SheetVo> sheetList = new ArrayList<SheetVo>();
		String sheetName_ = null;
		sb.append("<table border='1' style='border-collapse: collapse;'>");
		try {
			POIFSFileSystem fs = new POIFSFileSystem(stream);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			int sheetNum = wb.getNumberOfSheets();
			for (int i = 0; i < sheetNum; i++) {
				String sheetName = wb.getSheetName(i);
				SheetVo sheetVo = new SheetVo();
				sheetVo.setIndex(i + 1);
				sheetVo.setName(sheetName);
				sheetList.add(sheetVo);
			}
			HSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetNum_) - 1);
			sheetName_ = sheet.getSheetName();
			for (int i = 0; i <= sheet.getLastRowNum(); i++) {
				sb.append("<tr>");
				HSSFRow hssfRow = sheet.getRow(i);
				if (hssfRow != null) {
					for (int j = 0; j < hssfRow.getLastCellNum(); j++) {
						sb.append("<td>");
						HSSFCell cell = hssfRow.getCell(j);
						if (cell != null) {
							Object value = ExcelPOIUitl.readCellHSSF(cell);
							// An empty cell value renders as "" here, while the File variants
							// render "&nbsp;".
							String cellValue = value != null ? escapeHtml(value.toString()) : "";
							sb.append(cellValue);
						}
						sb.append("</td>");
					}
				}
				sb.append("</tr>");
			}
			sb.append("</table>");

		} catch (IOException ex) {
			LOGGER.error("IOException",ex);
			ex.printStackTrace();
		}catch (Exception ex) {
			LOGGER.error("Exception",ex);
			ex.printStackTrace();
		}
		map.put(ExcelPOIUitl.EXCEL_SHEET, sheetList);
		map.put("sheetName", sheetName_);
		map.put(ExcelPOIUitl.EXCEL_VALUE, sb.toString());
		return map;
	}

	/**
	 * Only IOException is caught here, so a bad sheetNum_ (NumberFormatException or an
	 * out-of-range index) propagates to the caller, whereas the 2003 variants catch it.
	 */
	public static Map<String, Object> readExcel2007(final File file, final String sheetNum_) {
		StringBuffer sb = new StringBuffer();
		Map<String, Object> map = new HashMap<String, Object>();
		List<SheetVo> sheetList = new ArrayList<SheetVo>();
		String sheetName_ = null;
		sb.append("<table border='1' style='border-collapse: collapse;'>");
		try {
			InputStream input = new FileInputStream(file);
			XSSFWorkbook wb = new XSSFWorkbook(input);
			int sheetNum = wb.getNumberOfSheets();
			for (int i = 0; i < sheetNum; i++) {
				String sheetName = wb.getSheetName(i);
				SheetVo sheetVo = new SheetVo();
				sheetVo.setIndex(i + 1);
				sheetVo.setName(sheetName);
				sheetList.add(sheetVo);
			}
			XSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetNum_) - 1);
			sheetName_ = sheet.getSheetName();
			for (int i = 0; i <= sheet.getLastRowNum(); i++) {
				sb.append("<tr>");
				XSSFRow hssfRow = sheet.getRow(i);
				if (hssfRow != null) {
					for (int j = 0; j < hssfRow.getLastCellNum(); j++) {
						sb.append("<td>");
						XSSFCell cell = hssfRow.getCell(j);
						if (cell != null) {
							Object value = readCellXSSF(cell);
							String cellValue = value != null ? escapeHtml(value.toString()) : "&nbsp;";
							sb.append(cellValue);
						}
						sb.append("</td>");
					}
				}
				sb.append("</tr>");
			}
			sb.append("</table>");
		} catch (IOException ex) {
			LOGGER.error("IOException",ex);
			ex.printStackTrace();
		}
		map.put(EXCEL_SHEET, sheetList);
		map.put("sheetName", sheetName_);
		map.put(EXCEL_VALUE, sb.toString());
		return map;
	}
	/**
	 * Stream version of readExcel2007 with the same exception rule; empty values render as "".
	 */
	public static Map<String, Object> readExcel2007(final InputStream stream, final String sheetNum_) {
		StringBuffer sb = new StringBuffer();
		Map<String, Object> map = new HashMap<String, Object>();
		List<SheetVo> sheetList = new ArrayList<SheetVo>();
		String sheetName_ = null;
		sb.append("<table border='1' style='border-collapse: collapse;'>");
		try {
			XSSFWorkbook wb = new XSSFWorkbook(stream);
			int sheetNum = wb.getNumberOfSheets();
			for (int i = 0; i < sheetNum; i++) {
				String sheetName = wb.getSheetName(i);
				SheetVo sheetVo = new SheetVo();
				sheetVo.setIndex(i + 1);
				sheetVo.setName(sheetName);
				sheetList.add(sheetVo);
			}
			XSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetNum_) - 1);
			sheetName_ = sheet.getSheetName();
			for (int i = 0; i <= sheet.getLastRowNum(); i++) {
				sb.append("<tr>");
				XSSFRow hssfRow = sheet.getRow(i);
				if (hssfRow != null) {
					for (int j = 0; j < hssfRow.getLastCellNum(); j++) {
						sb.append("<td>");
						XSSFCell cell = hssfRow.getCell(j);
						if (cell != null) {
							Object value = ExcelPOIUitl.readCellXSSF(cell);
							String cellValue = value != null ? escapeHtml(value.toString()) : "";
							sb.append(cellValue);
						}
						sb.append("</td>");
					}
				}
				sb.append("</tr>");
			}
			sb.append("</table>");
		} catch (IOException ex) {
			LOGGER.error("IOException",ex);
			ex.printStackTrace();
		}
		map.put(ExcelPOIUitl.EXCEL_SHEET, sheetList);
		map.put("sheetName", sheetName_);
		map.put(ExcelPOIUitl.EXCEL_VALUE, sb.toString());
		return map;
	}

	/**
	 * Reads only the first sheet. rowIterator and cellIterator skip absent rows and cells, so,
	 * unlike the HTML readers, columns can shift. A row with values in A and C gives [A, C].
	 * Example with "uuid": a row "Tom", 30 gives [<random uuid>, "Tom", 30.0].
	 */
	public static List<Object> readExcelFromCol2003(final File file, final boolean firstRowIsTitle,
			final String idCreter) {
		List<Object> excelList = new ArrayList<Object>();
		try {
			InputStream input = new FileInputStream(file);
			POIFSFileSystem fs = new POIFSFileSystem(input);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet sheet = wb.getSheetAt(0);
			Iterator rows = sheet.rowIterator();
			while (rows.hasNext()) {
				List<Object> rowList = new ArrayList<Object>();
				// idCreter must not be null; equalsIgnoreCase on null throws a
				// NullPointerException, which this method does not catch.
				if (idCreter.equalsIgnoreCase(ID_CREATER_UUID))
					rowList.add(UUID.randomUUID().toString());
				HSSFRow row = (HSSFRow) rows.next();
				int rownum = row.getRowNum();
				// The title check is by row number 0, so when the sheet's first existing row is
				// row 3, that row is kept as data.
				if (firstRowIsTitle && rownum == 0)
					continue;
				Iterator cells = row.cellIterator();
				while (cells.hasNext()) {
					HSSFCell cell = (HSSFCell) cells.next();
					rowList.add(readCellHSSF(cell));
				}
				excelList.add(rowList);
			}
			return excelList;
		} catch (IOException ex) {
			LOGGER.error("IOException",ex);
			ex.printStackTrace();
		}
		return excelList;
	}
	
	/**
	 * Same as readExcelFromCol2003, but every exception, including one from a null idCreter, is
	 * caught, and the rows read so far are returned.
	 */
	public static List<Object> readExcelFromCol2007(final File file, final boolean firstRowIsTitle,
			final String idCreter) {
		List<Object> excelList = new ArrayList<Object>();
		try {
			InputStream input = new FileInputStream(file);
			XSSFWorkbook wb = new XSSFWorkbook(input);
			XSSFSheet sheet = wb.getSheetAt(0);
			Iterator rows = sheet.rowIterator();
			while (rows.hasNext()) {
				List<Object> rowList = new ArrayList<Object>();
				if (idCreter.equalsIgnoreCase(ID_CREATER_UUID))
					rowList.add(UUID.randomUUID().toString());
				XSSFRow row = (XSSFRow) rows.next();
				int rownum = row.getRowNum();
				if (firstRowIsTitle && rownum == 0)
					continue;
				Iterator cells = row.cellIterator();
				while (cells.hasNext()) {
					XSSFCell cell = (XSSFCell) cells.next();
					rowList.add(readCellXSSF(cell));
				}
				excelList.add(rowList);
			}
			return excelList;
		} catch (Exception ex) {
			LOGGER.error("Exception",ex);
			ex.printStackTrace();
		}
		return excelList;
	}

	/**
	 * 获取cell数据内容
	 * 
	 * @param cell
	 * @return
	 */
	public static Object readCellHSSF(final HSSFCell cell) {
		Object cellValue = null;
		switch (cell.getCellType()) {
		// 单元格为数值类型
		case HSSFCell.CELL_TYPE_NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				cellValue = cell.getDateCellValue();
			} else {
				cellValue = cell.getNumericCellValue();
			}
			break;
		// 字符串类型
		case HSSFCell.CELL_TYPE_STRING:
			cellValue = cell.getStringCellValue();
			break;
		// 公式类型
		case HSSFCell.CELL_TYPE_FORMULA:
			cellValue = cell.getCellFormula();
			break;
		case HSSFCell.CELL_TYPE_BOOLEAN:
			cellValue = cell.getBooleanCellValue();
			break;
		default:
			break;
		}
		return cellValue;
	}

	/**
	 * Same mapping as readCellHSSF, except that a non-date number becomes a String: 30 gives
	 * "30.0" here but the Double 30.0 there.
	 */
	public static Object readCellXSSF(final XSSFCell cell) {
		Object cellValue = null;
		switch (cell.getCellType()) {
		// 单元格为数值类型
		case XSSFCell.CELL_TYPE_NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				cellValue = cell.getDateCellValue();
			} else {
				cellValue = String.valueOf(cell.getNumericCellValue());
			}
			break;
		// 字符串类型
		case XSSFCell.CELL_TYPE_STRING:
			cellValue = cell.getStringCellValue();
			break;
		// 公式类型
		case XSSFCell.CELL_TYPE_FORMULA:
			cellValue = cell.getCellFormula();
			break;
		case XSSFCell.CELL_TYPE_BOOLEAN:
			cellValue = cell.getBooleanCellValue();
			break;
		default:
			break;
		}
		return cellValue;
	}

}
