/*
 * Generic base service that delegates every call to the HibernateDao its subclass supplies.
 * Subclasses also supply the model class, which is used for JSON conversion. searchData and
 * searchOrder do query-by-example: getfilters reads a sample entity's getters and turns each set
 * value into a PropertyFilter for the DAO's paged queries. Reads run in read-only transactions.
 * Writes use the class-level transaction, so a list save commits or rolls back as one unit.
 */
package org.rallenex.framework.core.service;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Order;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.entity.IdEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class EntityService<T, PK extends Serializable> {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected abstract HibernateDao<T, PK> getEntityDao();

	/**
	 * saveJSONObjectArray uses this class as the target type for the JSON conversion.
	 */
	public abstract Class getModelClass();
	
	/**
	 *
	 * 查询数据，参数带对象和对象属性
	 * @param page
	 * @param t
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Page<T> searchData(Page<T> page, T t) {
		List<PropertyFilter> filters = getfilters(t);
		return search(page, filters);
	}
	public Page<T> searchData(Page<T> page, String hql, Object... values) {
		
		return getEntityDao().findPage(page,hql,values);
	}
	
	@Transactional(readOnly = true)
	public T get(PK id) {
		return getEntityDao().get(id);
	}

	@Transactional(readOnly = true)
	public Page<T> getAll(Page<T> page) {
		return getEntityDao().getAll(page);
	}

	@Transactional(readOnly = true)
	public List<T> getAll() {
		return getEntityDao().getAll();
	}

	@Transactional(readOnly = true)
	public List<T> getAll(String orderByProperty, boolean isAsc) {
		return getEntityDao().getAll(orderByProperty, isAsc);
	}

	@Transactional(readOnly = true)
	public Page<T> search(Page<T> page, List<PropertyFilter> filters) {
		return getEntityDao().findPage(page, filters);
	}

	@Transactional(readOnly = true)
	public List<T> search(String hql, Map<T, ?> values) {
		// Binds named parameters in the HQL from the map's keys.
		return getEntityDao().createQuery(hql).setProperties(values).list();
	}

	@Transactional(readOnly = true)
	public List<T> search(String hql, Object... values) {
		return getEntityDao().<T>find(hql, values);
	} 
	
	@Transactional(readOnly = true)
	public List search1(String hql, Object... values) {
		// Returns an untyped List, so the results are not required to be entities of type T.
		return getEntityDao().find(hql, values);
	}

	@Transactional(readOnly = true)
	public Page<T> searchOrder(Page<T> page, T t, Order order) {
		List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
		// The empty list is replaced by the result of getfilters.
		filters=getfilters(t);
		return getEntityDao().findPageOrder(page, filters, order);
	}

	@Transactional
	public T save(T entity) {
		getEntityDao().save(entity);
		return entity;
	}

	@Transactional
	public void saveJSONObjectArray(JSONArray jsonObjectArray) {
		// Each JSON element becomes an instance of getModelClass(); the cast to List<T> is
		// unchecked.
		List<T> dataList = (List<T>) JSONArray.toCollection(jsonObjectArray,getModelClass());
		for (T data : dataList) {
			getEntityDao().save(data);
		}
	}

	@Transactional
	public void saveObjectList(List<T> dataList) {
		for (T data : dataList) {
			getEntityDao().save(data);
		}
	}

	@Transactional
	public void delete(PK id) {
		getEntityDao().delete(id);
	}

	/**
	 * 
	 * 获取实体类属性并设置值，藏住到filter集合供DAO 层使用
	 * @param clazz
	 * @return
	 */
	public List<PropertyFilter> getfilters(Object clazz){
		List<PropertyFilter> pList = new ArrayList<PropertyFilter>();
		//1.要跳过的property类型
		String filterType = "java.util.Map,java.util.HashMap,java.util.Set,java.util.HashSet";
		//2.直接作为过滤值的基础类型,分别为字符串,日期,数字
		String ss = "java.lang.String,java.util.Calendar,java.util.Date,java.lang.Integer,java.lang.Long,int,float,long";
		// getMethods also returns inherited public methods, so getters declared in superclasses
		// become filters too.
		Method methods[] = clazz.getClass().getMethods();
		PropertyFilter filter = null ;
		
		//遍历所有Get方法，生成过滤条件
		for(int i=0;i<methods.length;i++){
			Method method = methods[i];
			if(!method.getName().equals("getClass")){  //过滤掉getClass方法
				if(StringHelper.isGetMethod(method)){  //过滤掉非Get开头的方法
					//1.1 过滤掉Map Set类型
					if(!filterType.contains(method.getReturnType().getName())){
						String propertyName = StringHelper.getPropertyName(method.getName());
						Object getObj = StringHelper.invokeGetMethod(clazz, method);
						
						if(getObj != null ){
							//1.2 非基础类型视为关联实体,按其ID过滤
							if(!ss.contains(method.getReturnType().getName())){
								if(!(getObj instanceof IdEntity)){
									continue;
								}
								// Example: a getter getDept() returning an IdEntity gives a filter
								// on "dept.id" with that entity's id. The match type then follows
								// the id's own type.
								propertyName +=".id";
								IdEntity idEntity = (IdEntity) getObj;
								getObj = idEntity.getId();
							}
							//1.3过滤字符串为空的对象
							if(getObj instanceof String && StringUtils.isEmpty((String) getObj)){
								continue;
							}
							//1.4基本类型的默认值0视为未设置
							if(method.getReturnType().isPrimitive() && ((Number) getObj).doubleValue() == 0){
								continue;
							}
							//2.根据类型赋不同的过滤条例
							
							//2.1默认为模糊过滤
							PropertyFilter.MatchType matchType = PropertyFilter.MatchType.LIKE_ANYWHERE;
							//2.2数字类型为等于过滤
							if(getObj instanceof Number){
								matchType = PropertyFilter.MatchType.EQ;
							}
							//2.3日期类型为等于过滤
							if(getObj instanceof Date){
								matchType = PropertyFilter.MatchType.EQ;
							}
							filter = new PropertyFilter(propertyName, matchType, getObj);
							pList.add(filter);
						}
					}
				}
			}
		}
		
		// Empty when the sample has no getter with a usable value.
		return pList;
	}
}
