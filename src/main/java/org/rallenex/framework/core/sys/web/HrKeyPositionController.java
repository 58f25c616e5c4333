/*
 * Backs the key-position pages. It offers two view names and a tab list for the detail screen. It
 * also pages through records and fetches a single record either as JSON or as a rendered view.
 * Finally, it saves either one position or a posted mapping string. Records are read and written
 * through HrKeyPositionService, and the tab list also draws on TEntityReferTabService. The JSON
 * endpoints log any exception and return an error map, while the rendered view rethrows
 * serialization failures.
 */
package org.rallenex.framework.core.sys.web;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.HrKeyPosition;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.HrKeyPositionService;
import org.rallenex.framework.core.sys.service.TEntityReferTabService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 关键岗位 Controller;
 */
@Controller
public class HrKeyPositionController extends EntityController<HrKeyPosition> {
	
	private static final Logger LOGGER = Logger.getLogger(HrKeyPositionController.class);
	private static final String PATH = "/jsp/ext3/sys/";

	@Autowired
	private HrKeyPositionService hrKeyPositionService;
	
	@Autowired
	private TEntityReferTabService tEntityReferTabService;

	
	/**
	 * 进入岗位与业务线映射视图
	 * 
	 * @return
	 */
	@RequestMapping("hrKeyPosition_list_view.action")
	public String hrKeyPositionListView() {
		return PATH + "posMappingBussLine";
	}
	
	/**
	 * 进入关键岗位设置视图
	 * 
	 * @return
	 */
	@RequestMapping("hrKeyPositionSetKey_list_view.action")
	public String hrKeyPositionSetKeyListView() {
		return PATH + "posKeyManager";
	}
	
	/**
	 * 从表信息显示tab页
	 * 
	 * @param ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("hrKeyPosition_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> cascadeDetailTabs(
			@RequestParam String ID) throws Exception {
		try {
			// The stored tabs for ID are extended with a fixed detail tab at index 0, so it is
			// shown first. With two stored tabs, the response holds three. The list returned by
			// the service must accept add.
			List<TEntityReferTab> list = tEntityReferTabService
					.getEntityReferTabDaoByEntityId(ID);
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("级联明细信息");
			// The detail tab opens hrKeyPosition_view.action, which renders the record named by
			// the id parameter.
			tab.setUrl("hrKeyPosition_view.action");
			list.add(0, tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 分页查询关键岗位列表
	 * 
	 * @param start
	 * @param limit
	 * @param data
	 * @param dir
	 * @param sort
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("hrKeyPosition_list.action")
	@ResponseBody
	public Map<String, ? extends Object> cascadeList(Integer start,
			Integer limit, String data, String dir, String sort,
			HttpServletRequest request) throws Exception {
		// Pages default to 15 rows here. start 30 with limit 15 maps to page 3. A limit of 0 with
		// a start given throws before the try block.
		if (limit == null) {
			limit = 15;
		}
		Page<HrKeyPosition> page = new Page<HrKeyPosition>(limit);
		if (start != null) {
			page.setPageNo((start / limit) + 1);
		}
		Page<HrKeyPosition> hrKeyPositions = null;
		try {
			// The filter string, sort direction and sort field are handed to the service exactly
			// as received, and any parsing happens there.
			hrKeyPositions = hrKeyPositionService.searchListByParams(page, data,
					dir, sort);
			return getMap(hrKeyPositions);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * 关键岗位信息删除
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("hrKeyPosition_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> cascadeDelete(@RequestParam Object data)
			throws Exception {
		try {
			hrKeyPositionService.deletehrKeyPosition(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("在删除级联过程中出现错误.");
		}
	}
	
	@RequestMapping("hrKeyPosition_detail.action")
	@ResponseBody	
	public Map<String, ? extends Object> hrKeyPositionView(@RequestParam("id") String id)
			throws Exception {
		// The response is built by hand, with the entity under data and success set to true,
		// rather than through getMap.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			
			HrKeyPosition hrKeyPosition = hrKeyPositionService.get(id);
			modelMap.put("data", hrKeyPosition);
			modelMap.put("success", true);
			
			return modelMap;
			
		} catch(Exception e)  {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
    }
    
	/**
	 * 进入明细信息视图
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping("hrKeyPosition_view.action")
	public String hrKeyPositionView(@RequestParam("id") String id,
			ModelMap model) {
		// This overloads the JSON fetch on the same id but renders a page instead. The entity is
		// serialized with Jackson and stored as a string model attribute.
		HrKeyPosition hrKeyPosition = hrKeyPositionService.get(id);
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonCascade = null;
		try {
			jsonCascade = objectMapper.writeValueAsString(hrKeyPosition);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			e.printStackTrace();
			// Wrapping the exception in RuntimeException lets it leave a method that declares no
			// checked exceptions, so no view name is returned on failure.
			throw new RuntimeException(e);
		}
		model.addAttribute("hrKeyPosition", jsonCascade);
		return PATH + "cascade_view";
	}

	/**
	 * 关键岗位保存方法
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("hrKeyPosition_save.action")
	@ResponseBody
	public Map<String, ? extends Object> hrKeyPositionSave(HrKeyPosition data)
			throws Exception {
		try {
			// A blank id becomes null before save, so the empty string is not kept as the
			// identifier.
			if (StringUtils.isEmpty(data.getId())) {
				data.setId(null);
			}
			hrKeyPositionService.save(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("在保存级联过程中出现错误.");
		}
	}
	
	/**
	 * 保存岗位与业务线映射
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("hrKeyPosition_saveList.action")
	@ResponseBody
	public Map<String, ? extends Object> hrKeyPositionSaveList(String data)
			throws Exception {
		try {
			
			// The raw data string is passed through without parsing, and savePosMapBuss decides
			// how it is read.
			hrKeyPositionService.savePosMapBuss(data);
			
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("在数据过程中出现错误.");
		}
	}
}
