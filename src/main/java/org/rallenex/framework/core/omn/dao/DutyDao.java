/*
 * Data access for the duty tree, built on the generic Hibernate DAO. getDutyJsonStr runs native
 * SQL for one level of the tree, ordered by sort_no, and turns it into a JSON string through
 * queryJsonStr. The HQL methods check whether a code exists, list children, return the largest
 * sort number, and load the sibling ranges used when a dragged node is re-sorted. Root duties have
 * a null parent. The JSON and list methods select the root with "-1", and the sort methods select
 * it with a blank parentId.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.type.NullableType;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.Duty;
import org.springframework.stereotype.Repository;

@Repository
public class DutyDao extends HibernateDao<Duty, String> {
	/**
	 * 职务树JSON结构字符串
	 * 
	 * @param parentId
	 * @return
	 */
	public String getDutyJsonStr(String parentId) {

		// Each alias here must have an entry in param below, at the same position and with its
		// type.
		StringBuffer sql = new StringBuffer(
				" select t.id as id , t.duty_code as dutyCode, t.duty_name  as dutyName "
						+ " , 'col' as uiProvider , "
						+ "(select a.duty_name from t_omn_duty a  where a.id = t.parent_id ) as parentName "
						+ ", t.parent_id as dutyParntId "
						+ ", t.duty_seq as dutySeq "
						+ ", t.duty_type as  dutyType "
						+ ", t.remark as  remark "
						+ " ,t.sort_no  as sno  " + " from t_omn_duty t ");

		// "-1" selects root duties and any other value selects that parent's children. A null
		// parentId throws NullPointerException. The id goes through escapeSql before it is placed
		// inside the quoted literal.
		if (parentId.equals("-1")) {

			sql.append(" WHERE t.parent_id IS NULL  order by t.sort_no asc ");
		} else {

			sql.append(
					new StringBuilder(" WHERE t.parent_id = '").append(StringEscapeUtils.escapeSql(parentId))
							.append("' order by t.sort_no asc  ").toString());
		}

		// param and type are parallel lists, and every column, sno included, is read as a string.
		List<String> param = new ArrayList<String>();
		List<NullableType> type = new ArrayList<NullableType>();

		param.add("id");
		type.add(Hibernate.STRING);
		param.add("dutyCode");
		type.add(Hibernate.STRING);
		param.add("dutyName");
		type.add(Hibernate.STRING);
		param.add("uiProvider");
		type.add(Hibernate.STRING);
		param.add("parentName");
		type.add(Hibernate.STRING);
		param.add("dutyParntId");
		type.add(Hibernate.STRING);
		param.add("dutySeq");
		type.add(Hibernate.STRING);
		param.add("dutyType");
		type.add(Hibernate.STRING);
		param.add("remark");
		type.add(Hibernate.STRING);
		param.add("sno");
		type.add(Hibernate.STRING);

		// Both branches add ORDER BY sort_no, so the JSON lists siblings in ascending sort order.
		String jsonStr = this.queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}

	/**
	 * Returns true when at least one duty already has this dutyCode.
	 */
	public boolean isExitCodeValidate(String dutyCode) {
		List<String> list = null;
		String hql = "select t.id from Duty t  where t.dutyCode = ?";
		list = this.find(hql.toString(), dutyCode);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 查询子列表
	 */
	public List<Duty> getDutyList(String parentId) {
		StringBuffer hql = new StringBuffer(" from Duty t ");
		Object[] values = {};
		// Root is selected by "-1" here, not by a blank value. A null parentId throws
		// NullPointerException.
		if (parentId.equals("-1")) {

			hql.append(" where t.parentId is null ");
		} else {

			hql.append(" where t.parentId = ?");
			values = new Object[] { parentId };
		}

		return this.find(hql.toString(), values);
	}

	/**
	 * 取得最大排序号
	 * 
	 * @param parentId
	 * @return
	 */
	public Integer getMaxSortNo(String parentId) {
		String hql = "";
		Object[] values = {};
		// The value "-1" is not blank and is matched literally, so callers pass null or an empty
		// string to mean root level.
		if (StringUtils.isNotBlank(parentId)) {
			hql = "select max(sortNo) from Duty a where a.parentId = ?";
			values = new Object[] { parentId };
		} else {
			hql = "select max(sortNo) from Duty a where a.parentId is null ";
		}
		List<Integer> list = this.find(hql, values);
		if (list != null && list.size() > 0) {
			// When no duty matches, max() gives null, which becomes 0. Example: children at 2 and
			// 7 give 7.
			Integer i = list.get(0) == null ? 0 : (Integer) list.get(0);
			return i;
		}
		return 0;
	}

	/**
	 * 直接从拖拽点向尾部加载数据
	 * 
	 * @param dropNodeParentId
	 * @param dropNodeSno
	 * @return
	 */
	public List<Duty> loadAppendSort(String dropNodeParentId, int dropNodeSno) {
		List<Duty> list = null;
		String hql = null;
		// Returns the siblings strictly after dropNodeSno, in ascending order. Example: siblings 1
		// to 4 with dropNodeSno 1 give 2, 3 and 4.
		if (StringUtils.isBlank(dropNodeParentId)) {
			hql = "from Duty a where a.parentId is null and a.sortNo>? order by sortNo asc";
			Object[] values = { dropNodeSno };
			list = find(hql, values);
		} else {
			hql = "from Duty a where a.parentId=? and a.sortNo>? order by sortNo asc";
			Object[] values = { dropNodeParentId, dropNodeSno };
			list = find(hql, values);
		}
		return list;
	}

	/**
	 * 针对拖拽的数据非直接排列
	 * 
	 * @param targetNodeParentId
	 * @param dropNodeId
	 * @param targetNodeSno
	 * @return
	 */
	public List<Duty> loadOuterSort(String targetNodeParentId,
			String dropNodeId, int targetNodeSno) {
		List<Duty> list = null;
		String hql = null;
		// Returns the target's siblings at or after targetNodeSno, leaving out the dragged duty by
		// id so that it is not shifted along with them.
		if (StringUtils.isBlank(targetNodeParentId)) {
			hql = "from Duty a where a.parentId is null and a.id<>? and a.sortNo>=? order by sortNo asc";
			Object[] values = { dropNodeId, targetNodeSno };
			list = find(hql, values);
		} else {
			hql = "from Duty a where a.parentId=? and a.id<>? and a.sortNo>=? order by sortNo asc";
			Object[] values = { targetNodeParentId, dropNodeId, targetNodeSno };
			list = find(hql, values);
		}
		return list;
	}

	/**
	 * 加载拖拽节点排序所需的数据
	 * 
	 * @param dropNodeParentId
	 * @param targetNodeParentId
	 * @param dropNodeSno
	 * @param targetNodeSno
	 * @return
	 */
	public List<Duty> loadDataForSort(String dropNodeParentId,
			String targetNodeParentId, int dropNodeSno, int targetNodeSno) {
		List<Duty> list = null;
		String hql = null;
		// A move from a non-root parent to root level returns every root duty from the target
		// position on.
		if (StringUtils.isBlank(targetNodeParentId)
				&& StringUtils.isNotBlank(dropNodeParentId)) {
			hql = "from Duty a where a.parentId is null and a.sortNo>=? order by sortNo asc";
			Object[] o = { targetNodeSno };
			list = find(hql, o);
		} else if (StringUtils.isBlank(dropNodeParentId)
				&& StringUtils.isNotBlank(targetNodeParentId)) {
			hql = "from Duty a where a.parentId=? and a.sortNo>=? order by sortNo asc";
			Object[] o = { targetNodeParentId, targetNodeSno };
			list = find(hql, o);
		} else {
			int tempt = -1;
			// The positions are put in order so that BETWEEN gets low then high. Example: 6 and 3
			// become 3 and 6, which returns 3, 4, 5 and 6, both ends included.
			if (dropNodeSno > targetNodeSno) {
				tempt = dropNodeSno;
				dropNodeSno = targetNodeSno;
				targetNodeSno = tempt;
			}

			// The filter uses the target's parent, and a blank value selects root level.
			if (StringUtils.isBlank(targetNodeParentId)) {
				hql = "from Duty a where a.parentId is null and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = { dropNodeSno, targetNodeSno };
				list = find(hql, o);
			} else {
				hql = "from Duty a where a.parentId=? and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = { targetNodeParentId, dropNodeSno, targetNodeSno };
				list = find(hql, o);
			}
		}
		return list;
	}
}
