/*
 * Handles detail items of a rule definition: it deletes by one or many ids, checks an item's upper
 * and lower bounds against the rule's other items, and saves new or edited items. The bounds check
 * and the save are passed to RangeDefItemDao.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.RangeDefItemDao;
import org.rallenex.framework.core.sys.entity.RangeDefItem;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 系统规则定义明细服务类
 * 
 */
@Service
@Transactional
public class RangeDefItemService extends EntityService<RangeDefItem, String >{

	@Autowired
	private RangeDefItemDao rangeDefItemDao;

	@Override
	public Class getModelClass() {
		return RangeDefItem.class;
	}
	
	@Override
	protected RangeDefItemDao getEntityDao() {
		return rangeDefItemDao;
	}

	/**
	 * 删除规则定义明细
	 * @param data
	 */
	@Transactional
	public void deleteRangeDefItem(Object data) {
	 
		// Input containing '[' is read as a JSON array of ids, each deleted in turn. Any other
		// input is deleted as one id.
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
	/**
	 * 规则边界值互斥校验
	 * @param sortFlag
	 * @param top
	 * @param lower
	 * @param rangeDefId
	 * @return
	 */
	public boolean isLimitValidate(Integer sortFlag,Float top, Float lower,
			String rangeDefId) {
		// Passes sortFlag, the upper and lower bounds and the owning rule id to the DAO, and
		// returns its answer.
		return rangeDefItemDao.isLimitValidate(sortFlag,top, lower, rangeDefId);
	}

	/**
	 * 保存或编辑规则定义明细
	 * @param data
	 */
	public void saveOrEditRangeDefItem(RangeDefItem data) {
		// A null or empty id is set to null before the item goes to the DAO's
		// saveOrEditRangeDefItem. A filled id is passed on as it is.
		if(StringUtils.isEmpty(data.getId())){
			data.setId(null);
		 rangeDefItemDao.saveOrEditRangeDefItem(data);
		}else{
		 rangeDefItemDao.saveOrEditRangeDefItem(data);
		}
		
	}
	
}
