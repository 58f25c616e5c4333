/*
 * Handles rule definitions. Its only added call deletes one definition or a JSON array of them by
 * id through the entity DAO.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.RangeDefDao;
import org.rallenex.framework.core.sys.entity.RangeDef;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 系统规则定义服务类
 * 
 */
@Service
@Transactional
public class RangeDefService extends EntityService<RangeDef, String >{

	@Autowired
	private RangeDefDao rangeDefDao;

	@Override
	public Class getModelClass() {
		return RangeDef.class;
	}
	
	@Override
	protected RangeDefDao getEntityDao() {
		return rangeDefDao;
	}


	/**
	 * 删除规则定义
	 * @param data
	 */
	@Transactional
	public void deleteRangeDef(Object data) {
	 
		// Any string containing '[' is parsed as a JSON array of ids, and each is deleted.
		// Anything else is deleted as a single id, and null data throws on toString.
		if(data.toString().indexOf('[')>-1){
			JSONArray jsonArray=JSONArray.fromObject(data);
			List<String> ids = (List<String>)JSONArray.toCollection( jsonArray, String.class);
			for(String id :ids){
				getEntityDao().delete(id);
			}
		}else{
			getEntityDao().delete(data.toString());
		}
	}
	
}
