/*
 * Data access for the business organization tree, built on the generic Hibernate DAO.
 * getBusiOrgJsonStr runs native SQL for one level of the tree and turns it into a JSON string
 * through queryJsonStr. The HQL methods return the largest sort number, check whether a code
 * exists, list children, and load the sibling ranges whose sortNo values have to be shifted when a
 * node is dragged. Root rows have a null parent_id. getBusiOrgJsonStr and getSubList select the
 * root with the parentId "-1", while the other methods select it with a blank parentId.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.BusiOrg;
import org.springframework.stereotype.Repository;

@Repository
public class BusiOrgDao extends HibernateDao<BusiOrg, String> {
	/**
	 * 机构树JSON结构字符串
	 * 
	 * @param parentId
	 * @param orgId
	 * @return
	 */
	public String getBusiOrgJsonStr(String parentId, String orgId) {

		// Every column alias here must appear in the param list below, in the same order, with a
		// matching type.
		StringBuffer sql = new StringBuffer(
				" select t.id as id , t.org_code as orgCode , t.org_name as orgName , 'col' as uiProvider"
						+ " ,  (select a.org_name from t_omn_busi_org a  where a.id = t.parent_id ) as parentName"
						+ " , t.parent_id as parentBusiOrgId"
						+ " , t.seq_no as seqNo"
						+ " ,t. mana_pos as manaPos , "
						+ " t.node_type as busiType ,"
						+ " t.sort_no as sno"
						+ " ,t.is_leaf as leaf "
						+ " from t_omn_busi_org t ");

		// Passing "-1" selects root rows. A null parentId throws NullPointerException here. Both
		// ids go through escapeSql before they are placed inside the quoted literals.
		if (parentId.equals("-1")) {
			sql.append(new StringBuilder(
					" WHERE t.parent_id IS NULL and t.org_id= '").append(StringEscapeUtils.escapeSql(orgId))
					.append("'   ").toString());
		} else {
			sql.append(new StringBuilder(" WHERE t.parent_id = '")
					.append(StringEscapeUtils.escapeSql(parentId)).append("' and t.org_id= '")
					.append(StringEscapeUtils.escapeSql(orgId)).append("'   ").toString());
		}

		// param and type are parallel lists: entry i of type is the Hibernate type of the alias at
		// entry i of param. Adding a column means adding to both lists at the same position.
		List param = new ArrayList();
		List type = new ArrayList();

		param.add("id");
		type.add(Hibernate.STRING);
		param.add("orgCode");
		type.add(Hibernate.STRING);
		param.add("orgName");
		type.add(Hibernate.STRING);
		param.add("uiProvider");
		type.add(Hibernate.STRING);
		param.add("parentName");
		type.add(Hibernate.STRING);
		param.add("parentBusiOrgId");
		type.add(Hibernate.STRING);
		param.add("seqNo");
		type.add(Hibernate.STRING);
		param.add("manaPos");
		type.add(Hibernate.STRING);
		param.add("busiType");
		type.add(Hibernate.STRING);
		param.add("sno");
		type.add(Hibernate.STRING);
		param.add("leaf");
		// leaf is the only column read as a boolean. Every other column, including seqNo and sno,
		// is read as a string.
		type.add(Hibernate.BOOLEAN);

		// The query has no ORDER BY, so the order of siblings in the result is left to the
		// database.
		String jsonStr = this.queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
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
		// Only a blank parentId selects the root here. The value "-1" is not blank, so it is
		// matched literally against parentId.
		if (StringUtils.isNotBlank(parentId)) {
			hql = "select max(sortNo) from BusiOrg a where a.parentId = ?";
			values = new Object[] { parentId };
		} else {
			hql = "select max(sortNo) from BusiOrg a where a.parentId is null ";
		}
		List<Integer> list = this.find(hql, values);
		if (list != null && list.size() > 0) {
			// max() returns a null row when no row matches, and that becomes 0. Example: siblings
			// with sortNo 1, 2 and 5 give 5, and a parent with no children gives 0.
			Integer i = list.get(0) == null ? 0 : (Integer) list.get(0);
			return i;
		}
		return 0;
	}

	/**
	 * Returns true when at least one organization already has this orgCode.
	 */
	public boolean isExitCodeValidate(String orgCode) {
		List<String> list = null;
		String hql = "select t.id from BusiOrg t  where t.orgCode = ?";
		list = this.find(hql.toString(), orgCode);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 查询子列表
	 */
	public List<BusiOrg> getSubList(String parentId) {
		StringBuffer hql = new StringBuffer(" from BusiOrg t ");
		Object[] values = {};
		// Uses the same "-1" root marker as getBusiOrgJsonStr. A null parentId throws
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
	 * 直接从拖拽点向尾部加载数据
	 * 
	 * @param dropNodeParentId
	 * @param dropNodeSno
	 * @return
	 */
	public List<BusiOrg> loadAppendSort(String dropNodeParentId, int dropNodeSno) {
		List<BusiOrg> list = null;
		String hql = null;
		// Returns the siblings strictly after the dragged node's old position. Example: siblings 1
		// to 5 with dropNodeSno 2 give 3, 4 and 5 in ascending order.
		if (StringUtils.isBlank(dropNodeParentId)) {
			hql = "from BusiOrg a where a.parentId is null and a.sortNo>? order by sortNo asc";
			Object[] values = { dropNodeSno };
			list = find(hql, values);
		} else {
			hql = "from BusiOrg a where a.parentId=? and a.sortNo>? order by sortNo asc";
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
	public List<BusiOrg> loadOuterSort(String targetNodeParentId,
			String dropNodeId, int targetNodeSno) {
		List<BusiOrg> list = null;
		String hql = null;
		// Returns the target's siblings from targetNodeSno upward and leaves out the dragged node
		// by id. Example: target at 3 among siblings 1 to 5, with the dragged node at 4, gives 3
		// and 5.
		if (StringUtils.isBlank(targetNodeParentId)) {
			hql = "from BusiOrg a where a.parentId is null and a.id<>? and a.sortNo>=? order by sortNo asc";
			Object[] values = { dropNodeId, targetNodeSno };
			list = find(hql, values);
		} else {
			hql = "from BusiOrg a where a.parentId=? and a.id<>? and a.sortNo>=? order by sortNo asc";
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
	public List<BusiOrg> loadDataForSort(String dropNodeParentId,
			String targetNodeParentId, int dropNodeSno, int targetNodeSno) {
		List<BusiOrg> list = null;
		String hql = null;
		// The node moves from a non-root parent to root level, so every root row from the target
		// position on is returned.
		if (StringUtils.isBlank(targetNodeParentId)
				&& StringUtils.isNotBlank(dropNodeParentId)) {
			hql = "from BusiOrg a where a.parentId is null and a.sortNo>=? order by sortNo asc";
			Object[] o = { targetNodeSno };
			list = find(hql, o);
		} else if (StringUtils.isBlank(dropNodeParentId)
				&& StringUtils.isNotBlank(targetNodeParentId)) {
			hql = "from BusiOrg a where a.parentId=? and a.sortNo>=? order by sortNo asc";
			Object[] o = { targetNodeParentId, targetNodeSno };
			list = find(hql, o);
		} else {
			int tempt = -1;
			// For a move within one level, the two positions are swapped so that the lower one
			// comes first. Only the local copies change. Example: drop 5 and target 2 become 2 and
			// 5, and BETWEEN then returns 2, 3, 4 and 5, both ends included.
			if (dropNodeSno > targetNodeSno) {
				tempt = dropNodeSno;
				dropNodeSno = targetNodeSno;
				targetNodeSno = tempt;
			}

			// In this branch the parent used for the filter is always the target's parent.
			if (StringUtils.isBlank(targetNodeParentId)) {
				hql = "from BusiOrg a where a.parentId is null and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = { dropNodeSno, targetNodeSno };
				list = find(hql, o);
			} else {
				hql = "from BusiOrg a where a.parentId=? and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = { targetNodeParentId, dropNodeSno, targetNodeSno };
				list = find(hql, o);
			}
		}
		return list;
	}

}
