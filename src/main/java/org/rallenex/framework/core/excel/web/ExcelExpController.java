/*
 * Serves the Excel export feature over Spring MVC. One action returns the export page view, and
 * another has ExcelExpTplService build a workbook and write it straight into the response. The
 * rest list, save, delete and inspect export templates. Every data action goes through the one
 * injected service and catches its exceptions, turning success or failure into the result maps
 * built by helpers inherited from ReportEntityController.
 */
package org.rallenex.framework.core.excel.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.excel.entity.ExcelExpTpl;
import org.rallenex.framework.core.excel.service.ExcelExpTplService;
import org.rallenex.reportmanage.util.ReportEntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
* @Description:  excel与数据表映射
*/

@Controller
public class ExcelExpController extends ReportEntityController<ExcelExpTpl>{
	
	/**
	 * View prefix for the export module's JSP pages; paramPath appends the page name to it.
	 */
	private static final String PATH = "/jsp/ext3/excel/exp/";
	private static final Logger LOGGER = Logger.getLogger(ExcelExpController.class);
	
	/**
	 * Injected by Spring; every action except paramPath delegates to this service.
	 */
	@Autowired
	private ExcelExpTplService excelExpTplService;
	

	/**
	 * 方法名称:paramPath<br>
	 * 方法描述: 跳转模版界面
	 * @return 返回页面路径
	 */
	@RequestMapping("excel_exp_index.action")
	public String paramPath(){
		return PATH + "exp_index";
	} 
	
	/**
	 * 方法名称:expExcelData<br>
	 * 方法描述: 将表中数据导出到Excel中
	 * @param request 请求上下文
	 * @param response 响应
	 * @param tplCode 模版编码
	 */
	@RequestMapping("excel_common_exp.action")
	public void expExcelData(HttpServletRequest request,HttpServletResponse response,@RequestParam String tplCode) {
		// The service receives only these two keys: tplCode selects the template, and conditions
		// is the raw client string passed on unchanged, null when the request does not carry it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tplCode", tplCode);
		params.put("conditions",request.getParameter("conditions"));//手动添加查询条件
		try {
			// The service writes the workbook to the response itself, so nothing is returned here.
			excelExpTplService.exportExcel(params, response);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			// On failure the response is switched to UTF-8 HTML so the plain error text is shown
			// by the browser.
			response.setContentType("text/html");
			response.setCharacterEncoding("utf-8");
			super.writeResult("下载异常", response);
		}
	}
	
	/*****************以下为模板管理***********************/
	
	/**
	 * 方法名称:excelExpTplList<br>
	 * 方法描述:模版查询
	 * @param params  查询参数 JSON格式
	 * @param start  查询起始数
	 * @param limit 查询记录数
	 * @return   Map
	 */
	@RequestMapping("excelexptpl_list.action")
	@ResponseBody
	public Map<String,Object> excelExpTplList(String params,Integer start,Integer limit){
		// A missing page size falls back to 20 rows.
		if (limit == null) {
			limit = 20;
		}
		Page<ExcelExpTpl> page = new Page<ExcelExpTpl>(limit);
		if (start != null) {
			// Converts the grid's row offset into a 1-based page number, e.g. start 40 with limit
			// 20 gives page 3; an offset that is not a multiple of limit rounds down to the page
			// containing it.
			page.setPageNo((start / limit) + 1);
		}
		try {
			List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
			if(!StringUtils.isBlank(params)){
				JSONObject jsonObject = JSONObject.fromObject(params);
				// Only a non-empty tplCode adds a LIKE filter; with blank params or an empty code
				// the search has no filters.
				if(jsonObject.containsKey("tplCode")&&!"".equals(jsonObject.getString("tplCode"))){
					PropertyFilter s = new PropertyFilter("tplCode",PropertyFilter.MatchType.LIKE,jsonObject.getString("tplCode"));
					filters.add(s);
				}
			}
			  
			// Results are sorted by template code ascending.
			page.setOrderBy("tplCode");
			page.setOrder("asc");
			excelExpTplService.search(page, filters);
			return getMap(page);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 方法名称:saveExpTpl<br>
	 * 方法描述:保存导出模版信息
	 * @param response  响应
	 * @param request  请求上下文
	 * @param excelExpTpl  导出模版对象
	 * @param mapping 模版明细对象集合
	 */
	@RequestMapping("save_excel_exp_tpl.action")
	@ResponseBody
	public Map<String,Object> saveExpTpl(HttpServletResponse response, HttpServletRequest request, ExcelExpTpl excelExpTpl
			,@RequestParam("mapping") String mapping){
		try {
			// A blank id from the form is cleared to null so an empty string is not saved as the
			// template id.
			if (StringUtils.isEmpty(excelExpTpl.getId())) excelExpTpl.setId(null);
			ExcelExpTpl expTpl = excelExpTplService.saveExceTpl(excelExpTpl, mapping);
			return getModelMap(expTpl);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			// Unlike the list and delete actions, the service's own exception message is returned
			// to the client.
			return getModelMapError(e.getMessage());
		}
	}
	
	/**
	 * 方法名称:delExceTpl<br>
	 * 方法描述:删除导出模板
	 * @param tplId 要删除的对象id
	 * @return Map
	 */
	@RequestMapping("excelexptpl_del.action")
	@ResponseBody
	public Map<String,Object> delExceTpl(@RequestParam(required = true) String  tplId){
		try {
			excelExpTplService.delete(tplId);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	
	/**
	 * 方法名称:getExcelTplDetails<br>
	 * 方法描述: 根据导出模版id模版明细列表
	 * @param tplId  导出模版id
	 * @return 列表
	 */
	@RequestMapping("excelexptpl_details.action")
	@ResponseBody
	public Map<String,Object> getExcelTplDetails(@RequestParam(required = true) String tplId){
		try {
			ExcelExpTpl excelExpTpl = excelExpTplService.get(tplId);
			// Returns only the template's detail rows; if get yields null, the resulting exception
			// is caught and the error map is returned.
			return getModelMap(excelExpTpl.getDetails());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	
	
	/**
	 * 方法名称:excelExpTplList<br>
	 * 方法描述:加载当前需要导出的对象实体字段
	 * @param expType 模版对象接口类
	 * @param excelMappingObj 模版对接对象实现类全名  带包名
	 * @return  Map
	 */
	@ResponseBody
	@RequestMapping("load_maping_obj_col.action")
	public Map<String,Object> excelExpTplList(@RequestParam String expType,@RequestParam String excelMappingObj){
		try {
			// expType and excelMappingObj go to the service unchanged; it resolves the mappable
			// fields, and its exception message is returned on failure.
			return getModelMap(excelExpTplService.getMapping(expType,excelMappingObj));
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError(e.getMessage());
		}
	}

}
