/*
 * Drives Excel import setup and execution. A client uploads a workbook, previews a sheet, and
 * lists the header cells of a chosen title row as tree nodes. It then picks a target table from a
 * tree and saves a mapping template, after which the uploaded file is renamed into excel_path
 * under the template id. Client file names for preview, column listing and mapping save pass
 * through getUploadedFile, which returns null for anything resolving outside FileUtil.SERVER_PATH.
 * Template queries and commands go through ExcelImpTplService, table tree data through
 * UserTableService, and replies are either helper-built maps or JSON text written directly to the
 * response.
 */
package org.rallenex.framework.core.excel.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.excel.entity.ExcelImpMappingDetails;
import org.rallenex.framework.core.excel.entity.ExcelImpTpl;
import org.rallenex.framework.core.excel.entity.UserTableVO;
import org.rallenex.framework.core.excel.service.ExcelImpTplService;
import org.rallenex.framework.core.excel.service.UserTableService;
import org.rallenex.framework.core.util.ExcelPOIUitl;
import org.rallenex.framework.core.util.FileUtil;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
* @Description: 导入设置控制类
*/

@Controller
public class ExcelImpController extends EntityController<ExcelImpTpl>{
	
	private static final Logger LOGGER = Logger.getLogger(ExcelImpController.class);
	
	
	/**
	 * View prefix for the import module's JSP pages.
	 */
	private static final String PATH = "/jsp/ext3/excel/";
	
	@Autowired
	private UserTableService userTableService;
	
	@Autowired
	private ExcelImpTplService impTplService;
	
	/**
	 * Directory for template Excel files, taken from the app properties; downloads read from it
	 * and saveMapping writes into it.
	 */
	@Value("#{app.excel_path}")
	private String excel_path;
	
	/**
	 * 方法名称:paramPath<br>
	 * 方法描述: 跳转指定页面
	 */
	@RequestMapping("excel_imp_index.action")
	public String paramPath(){
		return PATH + "index";
	} 
	
	/**
	 * 方法名称:downloadModelFile<br>
	 * 方法描述:下载指定的Excel模版
	 * @param request  请求上下文
	 * @param response  响应
	 * @param tplCode   模版编码
	 */
	@RequestMapping("excel_model_download.action")
	public void downloadModelFile(HttpServletRequest request, HttpServletResponse response,@RequestParam String tplCode) throws Exception{
		// The service maps the template code to a file name relative to excel_path.
		String fileName = impTplService.getModelExcelByTpl(tplCode);
		response.setContentType("application/x-download; charset=utf-8");
		try{
			File f = new File(excel_path+"/" + fileName);
			try{
		        String displayName = f.getName();
		        // Re-encodes the UTF-8 bytes of the name as ISO-8859-1 characters so a non-ASCII
		        // file name reaches the header byte for byte.
		        displayName = new String(displayName.getBytes("UTF-8"),"ISO8859-1");
		        response.addHeader("Content-Disposition","attachment;filename=" + displayName);
				}catch (UnsupportedEncodingException e){
					response.getWriter().print("下载异常");
					LOGGER.error("Exception", e);
				}
			// When the file is absent or is a directory, no body is written and the client gets
			// only the headers set above.
			if(f.exists()&&f.isFile()){
				try{ 
					ServletOutputStream os = response.getOutputStream();
					FileInputStream fis = new FileInputStream(f);
					try{
						// Copies the file to the response in 1024-byte chunks until read reports
						// end of file.
						byte[] bytes = new byte[1024];
						int hasbytes = 0; 
						while((hasbytes = fis.read(bytes))>0){
							os.write(bytes, 0, hasbytes);
						}
					}finally{
						// Closed in finally so the file handle is released even when writing to
						// the client fails.
						fis.close();
					}
					os.close();
				}catch(Exception e){
		            LOGGER.error("Exception", e);
					// Once getOutputStream has been called, the servlet API makes getWriter throw
					// IllegalStateException, so that case is only logged.
					try{
						response.getWriter().print("下载异常");
					}catch(IllegalStateException ise){
						LOGGER.error("Exception", ise);
					}
				}
			}
		}catch(Exception e){
			response.getWriter().print("下载异常");
			LOGGER.error("Exception", e);
		}
	}
	
	
	/**
	 * 方法名称:uploadFile<br>
	 * 方法描述:上传EXCEL文件
	 * @param req  请求上下文
     * @param res 响应
	 */
	@RequestMapping("excel_upload.action")
	public void uploadFile(HttpServletRequest  req, HttpServletResponse  res)throws Exception{
		String result = "";
		// fileUploadParams from EntityController handles the multipart request; a null map is the
		// only failure this action checks for.
		Map<String, Object> mdata = fileUploadParams(req);
		if (mdata != null) {
			result = JSONUtil.setSuccess(null);
		} else {
			result = JSONUtil.setFail("上传文件失败");
		}
		res.setHeader("Content-type", "text/html");
		super.writeResult(result, res);
	}

	
	/**
	 * 方法名称:showFile<br>
	 * 方法描述:展示导入的EXCEL文件
	 * @param req  请求上下文
     * @param res 响应
	 */
	@RequestMapping("excel_show.action")
	public void showFile(HttpServletRequest  req, HttpServletResponse  res) throws Exception{
		String result = "";
		String fileName = req.getParameter("fileName");
		// Sheet numbers from the client are 1-based; a blank value means the first sheet.
		String sheetNum = req.getParameter("sheetNum");
		if(StringUtils.isBlank(sheetNum)){
			sheetNum = "1";
		}

		// Null when the name resolves outside the upload directory or cannot be located.
		File file = getUploadedFile(fileName);
		try {
			Map<String, Object> map = null;
			// The reader is chosen from the file name's type; a name of neither type leaves map
			// null and the reply is success false.
			if(ExcelPOIUitl.getFileType(fileName) == ExcelPOIUitl.EXCEL_2003 ) {
				map = ExcelPOIUitl.readExcel2003(file, sheetNum);
			}else if(ExcelPOIUitl.getFileType(fileName) == ExcelPOIUitl.EXCEL_2007 ){
				map = ExcelPOIUitl.readExcel2007(file, sheetNum);
			}
			if (map != null) {
				// The reader's EXCEL_VALUE, EXCEL_SHEET and sheetName entries are returned to the
				// client as excel, data and sheetName.
				String excelValue = (String) map.get("EXCEL_VALUE");
				JSONObject json = new JSONObject();
				json.put("success", true);
				json.put("excel", excelValue);
				json.put("data", map.get("EXCEL_SHEET"));
				json.put("sheetName", map.get("sheetName"));
				
				res.setCharacterEncoding("utf-8");
				res.getWriter().print(json.toString());
			}else{
				JSONObject json = new JSONObject();
				json.put("success", false);
				res.setCharacterEncoding("utf-8");
				res.getWriter().print(json.toString());
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			// The failure message carries the file name and the exception's own message.
			String message = "读取Excel：" + fileName+" 失败,"+e.getMessage();
			result = JSONUtil.setFail(message);
			super.writeResult(result, res);
		}
	}

	/**
	 * 方法名称:getExcelColumn  <br>
	 * 方法描述: 根据所选的文件获取Excel的列，显示在树中
	 * @param request 请求上下文
     * @param response 响应
	 */

	@RequestMapping("excel_col_list.action")
	public void getExcelColumn(HttpServletRequest  request,HttpServletResponse  response){
		String fileName = request.getParameter("fileName");
		String sheetNum = request.getParameter("sheetNum");
		request.getParameter("startRow");
		String startCol = request.getParameter("startCol");
		String titleRow = request.getParameter("titleRow");
		if(StringUtils.isBlank(sheetNum)){
			sheetNum = "1";
		}
		// Resolved through the upload-directory check like every other client-supplied name.
		File file = getUploadedFile(fileName);
		List<UserTableVO> list = new ArrayList<UserTableVO>();
		InputStream input = null;
		try {
			input = new FileInputStream(file); 
			if(ExcelPOIUitl.getFileType(fileName) == ExcelPOIUitl.EXCEL_2003 ) {
				POIFSFileSystem fs = new POIFSFileSystem(input);// 创建对Excel2003工作簿文档的引用
				HSSFWorkbook wb = new HSSFWorkbook(fs);
				
				// Sheet, title row and start column arrive 1-based and are turned into POI's
				// 0-based indexes; a missing or non-numeric titleRow or startCol throws
				// NumberFormatException, which is caught below so an empty list is still written.
				HSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetNum)-1);// 读取Excel2003中的指定Sheet页
				HSSFRow _titleRow = sheet.getRow(Integer.parseInt(titleRow) - 1);//根据标题所在行获取标题行
				
				int _startCol = Integer.parseInt(startCol)-1;//标题开始列
				// getLastCellNum is one past the last cell index, so every cell of the title row
				// is visited and those left of startCol are skipped; e.g. startCol 2 skips column
				// A and the first node gets sno 2.
				for (int i = 0; i < _titleRow.getLastCellNum(); i++) {//遍历对应的列
					if(i >= _startCol){
						HSSFCell cell = _titleRow.getCell(i);
						Object cellValue = cell != null ? ExcelPOIUitl.readCellHSSF(cell) : null;
						UserTableVO col = new UserTableVO();
						// A blank header cell yields an empty id and text holding only its 1-based
						// column number, e.g. "(3)"; a filled one gives text such as "Name(3)".
						col.setId(cellValue!=null ? cellValue.toString():"");
						col.setText(cellValue!=null ? 
								(cellValue.toString() + "("+(i+1)+")")
								:"("+(i+1)+")");
						col.setLeaf(true);
						col.setSno(i+1);
						list.add(col);
					}
				}
				
				
			}else if(ExcelPOIUitl.getFileType(fileName) == ExcelPOIUitl.EXCEL_2007 ){
				// XSSFWorkbook reads the .xlsx stream directly, without the POIFS wrapper the 2003
				// branch needs.
				XSSFWorkbook wb = new XSSFWorkbook(input);
				XSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetNum)-1);// 读取Excel2007中的指定Sheet页
				XSSFRow _titleRow = sheet.getRow(Integer.parseInt(titleRow) - 1);//根据标题所在行获取标题行
				
				int _startCol = Integer.parseInt(startCol)-1;//标题开始列
				for (int i = 0; i < _titleRow.getLastCellNum(); i++) {//遍历对应的列
					if(i >= _startCol){
						XSSFCell cell = _titleRow.getCell(i);
						Object cellValue = cell != null ? ExcelPOIUitl.readCellXSSF(cell) : null;
						UserTableVO col = new UserTableVO();
						col.setId(cellValue!=null ? cellValue.toString():"");
						// In this branch a filled header's text is the cell value alone, without
						// the column number.
						col.setText(cellValue!=null ? 
								(cellValue.toString())
								:"("+(i+1)+")");
						col.setLeaf(true);
						col.setSno(i+1);
						list.add(col);
					}
				}
			}
			
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		} finally {
			// Runs on every path, including when the stream was never opened and input is still
			// null.
			IOUtils.closeQuietly(input);
		}
		// The array is written even after an exception, so the client always receives the nodes
		// gathered so far.
		JSONArray jsonArr = new JSONArray();
		jsonArr.addAll(list);

		super.writeResult(jsonArr.toString(), response);
	}
	
	
	
	/**
	 * 获取上传目录下的Excel文件，不在上传目录内时返回null
	 * @param fileName 文件名
	 * @return 文件
	 */
	private static File getUploadedFile(String fileName) {
		try {
			File file = ExcelPOIUitl.getFile(fileName);
			if (file == null) {
				return null;
			}
			// Both paths are canonicalised so ".." segments resolve before comparing, and the
			// trailing separator keeps a sibling like "/srv/upload2" from matching base
			// "/srv/upload"; e.g. "../x.xls" becomes "/srv/x.xls" and null is returned.
			String base = new File(FileUtil.SERVER_PATH).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base) ? file : null;
		} catch (IOException e) {
			LOGGER.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * 方法名称:listQuery  <br>
	 * 方法描述: 根据父节点来获取用户维护表信息
	 * @param request 请求上下文
     * @param response 响应
	 */

	@RequestMapping("excel_table_list.action")
	public void listQuery(HttpServletRequest request, HttpServletResponse response, @RequestParam("parentId") String parentId) throws Exception{
		List<UserTableVO> list = null;
		try {
			// parentId selects which level of the user table tree the service returns.
			list = userTableService.getUserTableInfo(parentId);
			JSONArray jsonArr = new JSONArray();
			jsonArr.addAll(list);
			super.writeResult(jsonArr.toString(), response);
			
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			// On failure a fail JSON object is written in place of the array.
			super.writeResult(JSONUtil.setFail("查询失败，请重新操作！！！"), response);
		}
	}
	
	/**
	 * 方法名称:saveMapping  <br>
	 * 方法描述: 保存excel映射模版
	 * @param request 请求上下文
     * @param response 响应
     * @param excelImpTpl 导入模版  对象
     * @param mapping 导入模版明细对象 
     * @param firstRowIsTitle 是否第一行是表头
	 */

	@RequestMapping("excel_into_table.action")
	@ResponseBody
	public Map<String, Object>  saveMapping(HttpServletRequest request, HttpServletResponse response, ExcelImpTpl excelImpTpl
			,@RequestParam("mapping") String mapping
			,@RequestParam("firstRowIsTitle")boolean firstRowIsTitle) throws Exception{
		try {
			if (StringUtils.isEmpty(excelImpTpl.getId())) excelImpTpl.setId(null);
			// The uploaded mapping file must resolve inside the upload directory before anything
			// is saved.
			if (getUploadedFile(excelImpTpl.getMappingExcelFile()) == null) {
				return getModelMapError("查询失败，请重新操作！！！");
			}
			userTableService.saveFileToTable(excelImpTpl, mapping);
			// renameFiles gets the upload path and excel_path plus the template id and original
			// extension, e.g. "data.xlsx" with id "8a1f" gives "8a1f.xlsx"; this uses the id held
			// by excelImpTpl after saveFileToTable, and a name without a dot makes substring
			// throw, ending in the error map.
			FileUtil.renameFiles(FileUtil.SERVER_PATH+File.separator+excelImpTpl.getMappingExcelFile(), excel_path+"/"+excelImpTpl.getId()+excelImpTpl.getMappingExcelFile().substring(excelImpTpl.getMappingExcelFile().lastIndexOf(".")));
			return getModelMap(excelImpTpl);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 方法名称:excelImpTplList<br>
	 * 方法描述: 加载EXCEL导入模版列表
	 * @param params 查询参数
	 * @param start 分页起始
	 * @param limit 分页大小
	 * @return   Map
	 */
	@RequestMapping("excelimptpl_list.action")
	@ResponseBody
	public Map<String,Object> excelImpTplList(String params,Integer start,Integer limit){
		// A missing page size falls back to 20; start is turned into a 1-based page as in the
		// export list.
		if (limit == null) {
			limit = 20;
		}
		Page<ExcelImpTpl> page = new Page<ExcelImpTpl>(limit);
		if (start != null) {
			page.setPageNo((start / limit) + 1);
		}
		try {
			List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
			if(!StringUtils.isBlank(params)){
				JSONObject jsonObject = JSONObject.fromObject(params);
				// Each non-empty value of tplCode and mappingTableName adds its own LIKE filter,
				// and both are applied together.
				if(jsonObject.containsKey("tplCode")&&!"".equals(jsonObject.getString("tplCode"))){
					PropertyFilter s = new PropertyFilter("tplCode",PropertyFilter.MatchType.LIKE,jsonObject.getString("tplCode"));
					filters.add(s);
				}
				if(jsonObject.containsKey("mappingTableName")&&!"".equals(jsonObject.getString("mappingTableName"))){
					PropertyFilter s = new PropertyFilter("mappingTableName",PropertyFilter.MatchType.LIKE,jsonObject.getString("mappingTableName"));
					filters.add(s);
				}
			}
			page.setOrderBy("tplCode");
			page.setOrder("asc");
			impTplService.search(page, filters);
			return getMap(page);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 方法名称:delExceTpl<br>
	 * 方法描述: 删除导入模版
	 * @param tplId 导入模版id
	 * @return Map
	 */
	@RequestMapping("excelimptpl_del.action")
	@ResponseBody
	public Map<String,Object> delExceTpl(@RequestParam(required = true) String  tplId){
		try {
			impTplService.delete(tplId);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	
	/**
	 * 方法名称:getExcelTplDetails  <br>
	 * 方法描述: 根据导入模版id模版明细列表
	 * @param tplId  导入模版id
	 * @return 列表
	 */
	@RequestMapping("excelimptpl_details.action")
	@ResponseBody
	public Map<String,Object> getExcelTplDetails(@RequestParam(required = true) String tplId){
		try {
			ExcelImpTpl excelImpTpl = impTplService.get(tplId);
			List<ExcelImpMappingDetails>  list = excelImpTpl.getDetails();
			// Each detail row is given the template's mapping table name so the client sees the
			// target table on every row.
			for(ExcelImpMappingDetails  obj : list){
				obj.setTableName(excelImpTpl.getMappingTableName());
			}
			return getModelMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	
	/**
	 * 方法名称:excelImpCommand<br>
	 * 方法描述: 执行导入模版命令
	 * @param params 参数集合  JSON
	 * @param type 命令类型
	 */
	@RequestMapping("excelimptpl_command.action")
	@ResponseBody
	public Map<String,Object> excelImpCommand(@RequestParam(required = true) String  params
			,@RequestParam(required = true)String type){
		try {
			// type selects the command the service runs with the params JSON; the service's
			// exception message is returned on failure.
			impTplService.excelCommand(params,type);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError(e.getMessage());
		}
	}
	
	
	/**
	 * 方法名称:impExcelData<br>
	 * 方法描述: 公用导入Excel数据方法
	 * @param request 请求上下文
	 * @param response 响应
	 */
	@RequestMapping("excel_common_imp.action")
	public void impExcelData(HttpServletRequest request, HttpServletResponse response){
		response.setContentType("text/html");
		try {
			// The multipart request is parsed by the base class, and the service runs the import
			// from that map and returns the result map written as JSON.
			Map<String,Object> params = super.fileUploadParams(request);
			Map<String,Object> msg = impTplService.importExcelByTpl(params);
			super.writeResult(JSONUtil.getJSONString(msg),response);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			// A fixed failure text is written when parsing or importing throws.
			super.writeResult("{success:false,msg:'导入失败'}", response);
		}
	}
}
