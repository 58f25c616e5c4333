/*
 * Stores the items of a range definition, each with a sort position and lower and top limits that
 * are kept as strings. It gives the smallest and largest sort values within one RangeDef. It also
 * checks that a new item's limits do not overlap the item currently at the highest sort position.
 */
package org.rallenex.framework.core.sys.dao;

import java.util.List;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.RangeDefItem;
import org.springframework.stereotype.Repository;

@Repository
public class RangeDefItemDao extends HibernateDao<RangeDefItem, String> {

	/**
	 * The result is the MIN aggregate cast to Integer, which is null when the range definition has
	 * no items.
	 */
	public Integer getMinSort(String id) {
		String hql = "select MIN(sort) from RangeDefItem r where r.rangeDefId.id=?";
		return (Integer) super.findUnique(hql, id);
	}

	/**
	 * The result is the MAX aggregate cast to Integer, which is null when the range definition has
	 * no items.
	 */
	public Integer getMaxSortNo(String id) {
		String hql = "select MAX(sort) from RangeDefItem r where r.rangeDefId.id=?";
		return (Integer) super.findUnique(hql, id);
	}

	/**
	 * Compares the new limits with the item that has the highest sort value, the first row in
	 * descending order. When sortFlag is 1, top must be at most that item's lower limit: lower 10
	 * and top 8 gives true. Otherwise lower must be at least its top limit: top 20 and lower 25
	 * gives true. A range with no items always passes, and a null sortFlag throws when it is
	 * unboxed.
	 */
	public boolean isLimitValidate(Integer sortFlag,Float top,Float lower,String rangeDefId) {
		String hql = "from RangeDefItem t where t.rangeDefId.id=? order by t.sort desc";
		Object[] objects={rangeDefId};
		List<RangeDefItem> listDefItem=super.find(hql,objects);
		if(listDefItem!=null&&listDefItem.size()>0){
			RangeDefItem lastDefItem=listDefItem.get(0);
			if(sortFlag==1){
				return top<=Float.valueOf(lastDefItem.getLowerLimit());
			}else{
				return lower>=Float.valueOf(lastDefItem.getTopLimit());
			}
		}
		return true;
	}
	
	public boolean isLimitValidate(String id,List<RangeDefItem> listDefItem) {
		
			
		return false;
	}

	/**
	 * Delegates to the inherited save, so the same call serves both new and edited items.
	 */
	public void saveOrEditRangeDefItem(RangeDefItem data){
		super.save(data);
	}

}
