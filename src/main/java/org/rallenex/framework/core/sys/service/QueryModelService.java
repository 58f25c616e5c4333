/*
 * Handles query-model settings: it searches by a filled-in model or by an HQL condition, and
 * deletes models by a comma-separated id list.
 */
package org.rallenex.framework.core.sys.service;

import java.util.ArrayList;
import java.util.List;

import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.QueryModelDao;
import org.rallenex.framework.core.sys.entity.QueryModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 查询模型设置类
 * 
 */
@Service
@Transactional
public class QueryModelService extends EntityService<QueryModel, String >{

	@Autowired
	private QueryModelDao queryModelDao;

	@Override
	protected QueryModelDao getEntityDao() {
		 
		return queryModelDao;
	}  

	 
	/**
	 * 查询查询模型配置
	 * @param page
	 * @param queryModel
	 * @return
	 */
	@Override
	public Page<QueryModel> searchData(Page<QueryModel> page, QueryModel queryModel) {
			// The model's filled fields are turned into property filters by the inherited
			// getfilters, then passed to the inherited search.
			List<PropertyFilter> filters = getfilters(queryModel);
			return search(page, filters);
	}

	/**
	 * 查询数据
	 * @param page
	 * @param hql
	 * @return
	 */
	@Override
	public Page<QueryModel> searchData(Page<QueryModel> page,String hql, Object... values) {
			 
			// Callers pass only the condition, since " from QueryModel where " is put in front.
			// For example, "name=?" with one value finds models by name.
			Page<QueryModel> pg=queryModelDao.findPage(page, " from QueryModel where "+hql, values);
			return pg;
	}
	/**
	 * 根据id号码删除数据
	 * @param ids
	 */
	public void deleteByIds(String ids) {
	 	  String hql="delete from  QueryModel m where m.id in(:ids)";
	 	  List<String> idList = new ArrayList<String>();
	 	  // Each comma-separated part is trimmed, and one pair of surrounding single quotes is
	 	  // removed, so "'a', b ,'c'" yields a, b and c. The length check leaves a lone quote as
	 	  // it is.
	 	  for (String id : ids.split(",")) {
	 	  	  String value = id.trim();
	 	  	  if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
	 	  	  	  value = value.substring(1, value.length() - 1);
	 	  	  }
	 	  	  idList.add(value);
	 	  }
		  // The ids are bound as a list to a bulk HQL delete, which removes the matching rows in
		  // one statement.
		  queryModelDao.createQuery(hql).setParameterList("ids", idList).executeUpdate();
		  System.out.println(hql);
	}
	 
	@Override
	public Class getModelClass() {
		return QueryModel.class;
	}
}
