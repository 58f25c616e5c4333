/*
 * Loads a condition map from TEntityService and the full OperType list from OperTypeService into
 * two static fields, so other code can read them without calling the services. initConditionsCache
 * must run after both services are set, either by @Autowired injection or by the setters, because
 * it calls through both fields.
 */
package org.rallenex.framework.core.cache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.sys.entity.OperType;
import org.rallenex.framework.core.sys.service.OperTypeService;
import org.rallenex.framework.core.sys.service.TEntityService;
import org.springframework.beans.factory.annotation.Autowired;

public class ConditionsCache {

	public static final Logger log = Logger.getLogger(ConditionsCache.class);

	@Autowired
	private TEntityService tentityService;
	@Autowired
	private OperTypeService operTypeService;

	/**
	 * Shared by every instance. initConditionsCache replaces these starting collections with the
	 * ones the services return; it does not fill them.
	 */
	public static Map<String, String> conditionsList = new HashMap<String, String>();
	public static List<OperType> opertypeList = new LinkedList<OperType>();

	public void initConditionsCache() {

	    log.info("init conditionCache and operType ,please wait for a moment !!!!!.....");
		System.out.println("init conditionCache,please wait for a moment !!!!!.....---->");

		conditionsList = this.tentityService.getConditiosInit();
		opertypeList = this.operTypeService.getAll();

		System.out.println("conditionCache and operType init success!");
		log.info("conditionCache init success!");

	}

	public void setTEntityService(TEntityService tentityService) {
		this.tentityService = tentityService;
	}

	public void setOperTypeService(OperTypeService operTypeService) {
		this.operTypeService = operTypeService;
	}

}
