/*
 * Serves lookup data for a search-conditions UI: condition translates the requested entityId
 * through ConditionsCache.conditionsList and returns that entity's fields from
 * TEntityFieldService, and operType returns the cached operator list. Both return the list itself
 * as the response body and answer null if an exception occurs. The two overrides shape the error
 * and data maps built by this controller.
 */
package org.rallenex.framework.core.sys.web;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.cache.ConditionsCache;
import org.rallenex.framework.core.sys.entity.OperType;
import org.rallenex.framework.core.sys.entity.TEntityField;
import org.rallenex.framework.core.sys.service.TEntityFieldService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表字段控制层
 */
@Controller
public class TEntityFieldController extends EntityController<TEntityField> {
	private static final String SELECT_ERROR ="\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c\uff01\uff01\uff01";

	private static final Logger LOGGER = Logger.getLogger(TEntityFieldController.class);
	
	private static final String USER_PATH = "/jsp/ext3/sys/";
	
	@Autowired
	private TEntityFieldService tentityFieldService;
	
	
	/**
	 * 延迟加载search
	 * 
	 * @param entityId
	 * @return List<TEntityField>
	 * @throws Exception
	 */
	@RequestMapping("condition.action")
	@ResponseBody
	public List<TEntityField> condition(
			@RequestParam("entityId") String entityId
			)
			throws Exception {
		try {
			// The incoming entityId is a key into the cache map, not the value sent to the
			// service; a key missing from the map yields null, which is then passed to
			// getConditionsSimple.
			String entity_Id = ConditionsCache.conditionsList.get(entityId);
			List<TEntityField> l = tentityFieldService.getConditionsSimple(entity_Id);
			return l;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * 延迟加载operType
	 * 
	 * @return List<OperType>
	 * @throws Exception
	 */
	@RequestMapping("operType.action")
	@ResponseBody
	public List<OperType> operType()
			throws Exception {
		try {
			// Returns the shared static list from ConditionsCache directly, so the response
			// reflects whatever the cache holds at call time.
			List<OperType> op = ConditionsCache.opertypeList;
			return op;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return null;
		}
	}
	
	@Override
	public Map<String, Object> getModelMapError(String msg) {
		// Error responses carry only the message and success set to false.
		Map<String, Object> modelMap = new HashMap<String, Object>(2);
		modelMap.put("message", msg);
		modelMap.put("success", false);
		return modelMap;
	}
	
	@Override
	public Map<String, Object> getMap(List<TEntityField> tentityField) {
		// Only the data key is filled; this map gets no success flag.
		Map<String, Object> modelMap = new HashMap<String, Object>(3);
		modelMap.put("data", tentityField);
		return modelMap;
	}
	
	public void setTEntityFieldService(TEntityFieldService tentityFieldService) {
		this.tentityFieldService = tentityFieldService;
	}
	
}
