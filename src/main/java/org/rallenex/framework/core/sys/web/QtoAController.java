/*
 * Handles the list, view, read, delete and save requests for QtoA records, with QtoAService doing
 * the queries and persistence. The two list handlers share one paging and search flow: a client
 * offset is turned into a page number, then either the service's data search or a hand-built HQL
 * query with checked ordering fills the page. The second list handler restricts results to status
 * "1", both by passing that status to the service and in its HQL. Save takes the acting user from
 * the "UserId" session attribute.
 */
package org.rallenex.framework.core.sys.web;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.QtoA;
import org.rallenex.framework.core.sys.service.QtoAService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class QtoAController extends EntityController<QtoA>{
	private static final Logger LOGGER = Logger.getLogger(QtoAController.class);
	private static final String PATH = "/jsp/ext3/sys/";
	@Autowired
	private QtoAService qtoAService;
	
	@RequestMapping("qtoA_list_view.action")
	public String qtoAListView() {
		return PATH + "qtoA";

	}
	
	@RequestMapping("qtoA.action")
	public String qtoA() {
		return PATH + "qtoA_view";
	}

	@RequestMapping("qtoA_list.action")
	@ResponseBody
	public Map<String, ? extends Object> qtoAList(@RequestParam String adSearch,
			String data,Integer start, Integer limit, String dir, String sort) throws Exception {
		// A null status leaves the service search without a status filter, as opposed to the "1"
		// used by qtoA_ls.action.
		String status = null;
		if (limit ==null)
			limit = 20;
		Page<QtoA> page = new Page<QtoA>(limit);
		if (start != null)
			page.setPageNo((start / limit) + 1);
		Page<QtoA> qtoAs = null;
		try {
			//判断是否是复杂查询
			if(adSearch!=null && StringUtils.isNotEmpty(adSearch)){
				if(adSearch.equals("quickSearch")){
					qtoAs = qtoAService.searchDataList(page, data, status, dir, sort);
				}else{
					String reStr = " from QtoA  ";
					// sort and dir are joined straight into the HQL, so they must match a dotted
					// identifier and asc/desc; anything else falls back to newest-first by
					// createTime.
					if(StringUtils.isNotBlank(sort)&&StringUtils.isNotBlank(dir)
							&& sort.matches("[\\w.]+") && dir.matches("(?i)asc|desc")){
						reStr+=" order by "+sort +" "+dir;
					}else{
						reStr+=" order by createTime desc";
					}
					qtoAs = qtoAService.searchData(page,reStr);
				}
			}else{
				qtoAs = qtoAService.searchDataList(page, data, status, dir, sort);
			}		
			return getMap(qtoAs);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}

	}
	
	@RequestMapping("qtoA_ls.action")
	@ResponseBody
	public Map<String, ? extends Object> entitydddd1List(@RequestParam String adSearch,
                                  String data,Integer start,
                                  Integer limit, String dir, String sort) 
                                                          throws Exception {
		// Same flow as qtoAList, but with status "1" applied both to the service search and to the
		// HQL branch.
		String status = "1";
		if (limit ==null)
			limit = 20;
		Page<QtoA> page = new Page<QtoA>(limit);
		if (start != null)
			page.setPageNo((start / limit) + 1);
		Page<QtoA> qtoAs = null;
		try {
			//判断是否是复杂查询
			if(adSearch!=null && StringUtils.isNotEmpty(adSearch)){
				if(adSearch.equals("quickSearch")){
					qtoAs = qtoAService.searchDataList(page, data, status, dir, sort);
				}else{
					String reStr = " from QtoA t where t.status='1' ";
					if(StringUtils.isNotBlank(sort)&&StringUtils.isNotBlank(dir)
							&& sort.matches("[\\w.]+") && dir.matches("(?i)asc|desc")){
						reStr+=" order by "+sort +" "+dir;
					}else{
						reStr+=" order by createTime desc";
					}
					qtoAs = qtoAService.searchData(page,reStr);
				}
			}else{
				qtoAs = qtoAService.searchDataList(page, data, status, dir, sort);
			}		
			return getMap(qtoAs);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}

	}
	
	@ResponseBody
	@RequestMapping("qtoA_delete.action")
	public Map<String, ? extends Object> qtoADelete(@RequestParam Object data)
			throws Exception {
		try {
			qtoAService.deleteQtoA(data);

			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除知识库过程中出现错误.");
		}

	}
	
	@ResponseBody
	@RequestMapping("qtoA_read.action")
	public Map<String, ? extends Object> qtoARead(@RequestParam String id)
			throws Exception {
		try {
			QtoA qtoA= qtoAService.get(id);
			// The read action loads the record and passes it to saveReadQtoA. Its error message is
			// the same text as the delete handler's.
			qtoAService.saveReadQtoA(qtoA);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除知识库过程中出现错误.");
		}

	}
	

	@RequestMapping("qtoA_view.action")
	
	public String qtoAView(@RequestParam("id") String id, ModelMap model){
		QtoA qtoA = qtoAService.get(id);
		// The entity is serialized to JSON and passed to the page as a string attribute.
		JSONObject jsonQtoA = JSONObject.fromObject(qtoA);

		model.addAttribute("qtoA", jsonQtoA.toString());

		return PATH + "qtoA_view";

	}
	
	@ResponseBody
	@RequestMapping("qtoA_save.action")
	public Map<String, ? extends Object> qtoASave(HttpServletRequest request,@RequestParam Object data)throws Exception {
		try {
			
			// The acting user comes from the "UserId" session attribute, which is null when the
			// session has none.
			String userId = (String) request.getSession().getAttribute("UserId");
			qtoAService.saveNewQtoA(userId,data);
			
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存知识库过程中出现错误.");
		}
	}
}
