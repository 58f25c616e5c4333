/*
 * Queries the position hierarchy, where manaPosi (column mana_posi) points to a position's parent
 * and sortNo orders siblings. getPositionJsonStr and getPositionList read one level under a
 * parent, with "-1" meaning the top level. getMaxSortNo and isExitCodeValidate answer per-parent
 * and per-code questions, and the three load methods return sibling ranges bounded by sort numbers
 * around a drag-and-drop move. In the sort helpers a blank parent id means the top level and is
 * queried with IS NULL rather than as a bound value.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.type.NullableType;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.Position;
import org.springframework.stereotype.Repository;

@Repository
public class PositionDao extends HibernateDao<Position,String>{
	public String getPositionJsonStr(String parentId) {
		// parentName is the parent's posi_name from a correlated subquery, and all 14 columns,
		// dates included, are handed to queryJsonStr as STRING.
		StringBuffer sql = new StringBuffer(" select  t.id as id ,"
				+" t.posi_code as posiCode, t.posi_name as posiName , 'col' as uiProvider , "
				+"(select a.posi_name from t_omn_position a  where a.id = t.mana_posi ) as "
				+"parentName , t.mana_posi as manaPosiId , t.position_seq as positionSeq , "
				+"t.status as status , t.start_date as startDate , t.end_date as endDate ,"
				+" t.create_time as createTime , t.updator as updator , t.last_update as lastUpdate ,"
				+" t.sort_no  as sno    from t_omn_position t   ");
					
		// Children come back in ascending sort_no, so siblings appear in their stored order; a
		// null parentId throws NullPointerException at equals.
		if(parentId.equals("-1"))
			sql.append(" WHERE t.mana_posi IS NULL  order by t.sort_no asc ");
		else
			sql.append(" WHERE t.mana_posi = '"+StringEscapeUtils.escapeSql(parentId)+"' order by t.sort_no asc  ");
		List<String> param = new ArrayList();
		List<NullableType> type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("posiCode");type.add(Hibernate.STRING);
		param.add("posiName");type.add(Hibernate.STRING);
		param.add("uiProvider");type.add(Hibernate.STRING);
		param.add("parentName");type.add(Hibernate.STRING);
		param.add("manaPosiId");type.add(Hibernate.STRING);
		param.add("positionSeq");type.add(Hibernate.STRING);
		param.add("status");type.add(Hibernate.STRING);
		param.add("startDate");type.add(Hibernate.STRING);
		param.add("endDate");type.add(Hibernate.STRING);
		param.add("createTime");type.add(Hibernate.STRING);
		param.add("updator");type.add(Hibernate.STRING);
		param.add("lastUpdate");type.add(Hibernate.STRING);
		param.add("sno");type.add(Hibernate.STRING);
		
		String jsonStr = this.queryJsonStr(sql.toString(),0, 100, param, type);
		return jsonStr;
	}
	
	/**
	 * Returns true when at least one position already uses the code, and false when none does or
	 * the query returns null.
	 */
	public boolean isExitCodeValidate(String posiCode){
		List<String> list  = null;
		String hql  = "select t.id from Position t  where t.posiCode = ?";
		list = this.find(hql.toString(), posiCode);
		if(list!=null && list.size()>0)
			return true;
		else
			return false;
	}
	
	public List<Position> getPositionList(String parentId){
		StringBuffer hql = new StringBuffer(" from Position p ");
		// Uses the same "-1" root convention as getPositionJsonStr, but binds the parent as an HQL
		// parameter and returns entities.
		if(parentId.equals("-1"))
			return this.find(hql.append(" where p.manaPosi is null ").toString());
		hql.append(" where p.manaPosi = ?");
		return this.find(hql.toString(), parentId);
	}
	
	/**
	 * 获取某一节点中最大排序号
	 * @return
	 */
	public Integer getMaxSortNo(String parentId){
		String hql ="";
		List<Integer> list;
		// A null, empty or whitespace parentId selects the top level.
		if(StringUtils.isNotBlank(parentId)) {
			hql = "select max(sortNo) from Position a where a.manaPosi = ?";
			list = this.find(hql, parentId);
		} else {
			hql = "select max(sortNo) from Position a where a.manaPosi is null ";
			list = this.find(hql);
		}
		if(list!=null && list.size()>0){
			// max over no rows gives null, which becomes 0; for example, siblings numbered 1, 3
			// and 7 give 7, and a parent with no children gives 0.
			Integer i = list.get(0) !=null? list.get(0) : 0;
			return i;
		}
		return 0;
	}
	
	/**
	 * 在某个不为空的节点中拖拽，且放在被拖拽节点之后时，加载数据用来更新排序号
	 * @return
	 */
	public List<Position> loadAppendSort(String dropNodeParentId , int dropNodeSno){
		List<Position> list = null;
		String hql = null;
		// Returns the drop parent's children with sortNo strictly greater than dropNodeSno, in
		// ascending order; with dropNodeSno 4 and siblings 2, 4, 5 and 9 it returns 5 and 9.
		if(StringUtils.isBlank(dropNodeParentId)){
			hql = "from Position a where a.manaPosi is null and a.sortNo>? order by sortNo asc";
			Object[] values = {dropNodeSno};
			list = find(hql,values);
		}else{
			hql = "from Position a where a.manaPosi=? and a.sortNo>? order by sortNo asc";
			Object[] values = {dropNodeParentId,dropNodeSno};
			list = find(hql,values);
		}
		return list;
	}
	
	/**
	 * 在不同父节点间拖拽，目标节点有子节点时，加载数据用来更新排序号
	 * @param targetNodeParentId
	 * @param targetNodeSno
	 * @return
	 */
	public List<Position> loadOuterSort(String targetNodeParentId , String dropNodeId , int targetNodeSno){
		List<Position> list = null;
		String hql = null;
		// Uses >= so the target's number and everything after it are included, while id<> leaves
		// the dragged node out; targetNodeSno 3 with siblings 1, 3 and 6 returns 3 and 6.
		if(StringUtils.isBlank(targetNodeParentId)){
			hql = "from Position a where a.manaPosi is null and a.id<>? and a.sortNo>=? order by sortNo asc";
			Object[] values = {dropNodeId,targetNodeSno};
			list = find(hql,values);
		}else{
			hql = "from Position a where a.manaPosi=? and a.id<>? and a.sortNo>=? order by sortNo asc";
			Object[] values = {targetNodeParentId , dropNodeId, targetNodeSno};
			list = find(hql,values);
		}
		return list;
	}
	
	/**
	 * 更新排序号时所用到的数据查询函数
	 * @param dropNodeParentId
	 * @param targetNodeParentId
	 * @param dropNodeSno
	 * @param targetNodeSno
	 * @return
	 */
	public List<Position> loadDataForSort(String dropNodeParentId , String targetNodeParentId , int dropNodeSno , int targetNodeSno){
		List<Position> list = null;
		String hql = null;
		//first case :drop on not empty node
		if(StringUtils.isBlank(targetNodeParentId) && StringUtils.isNotBlank(dropNodeParentId)){
			// The target sits at the top level while the dropped node had a parent, so all root
			// positions with sortNo >= targetNodeSno are returned.
			hql = "from Position a where a.manaPosi is null and a.sortNo>=? order by sortNo asc";
			Object[] o = {targetNodeSno};
			list = find(hql,o);
		}else if(StringUtils.isBlank(dropNodeParentId) && StringUtils.isNotBlank(targetNodeParentId)){
			// The dropped node had no parent but the target has one, so that parent's children
			// from targetNodeSno upward are returned.
			hql = "from Position a where a.manaPosi=? and a.sortNo>=? order by sortNo asc";
			Object[] o = {targetNodeParentId,targetNodeSno};
			list = find(hql,o);
		}else{
			// When both parents are blank or both are set, the numbers are swapped if needed so
			// the inclusive BETWEEN runs from low to high; dropNodeSno 5 and targetNodeSno 2
			// become the range 2 to 5. Only targetNodeParentId picks the sibling set.
			int tempt = -1;
			if(dropNodeSno>targetNodeSno){
				tempt = dropNodeSno;
				dropNodeSno = targetNodeSno;
				targetNodeSno = tempt;
			}
			if(StringUtils.isBlank(targetNodeParentId)){
				hql = "from Position a where a.manaPosi is null and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = {dropNodeSno,targetNodeSno};
				list = find(hql,o);
			}else{
				hql = "from Position a where a.manaPosi=? and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = {targetNodeParentId,dropNodeSno,targetNodeSno};
				list = find(hql,o);
			}
		}
		return list;
	}
	
	
	
}
