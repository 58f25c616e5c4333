/*
 * Maps one work group node of t_omn_work_group as a flat entity. Parent, level, manager, owning
 * organization and audit data are all plain text columns, and no association is mapped.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 工作组. 树形结构, 根节点parent_id为空; org_id为所属机构.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_work_group")
public class WorkGroup extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String groupName;
	private String parentId;
	/**
	 * The level is stored as text, so ordering by it compares characters; for example, "10" sorts
	 * before "2".
	 */
	private String groupLevel;
	private String manager;
	private String updator;
	private String updateDate;
	/**
	 * This property is named leaf and maps to the column leaf, unlike the is_leaf column and
	 * isLeaf property of the other tree entities.
	 */
	private String leaf;
	private String orgId;

	@Column(name = "group_name", length = 100)
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Column(name = "parent_id", length = 32)
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Column(name = "group_level", length = 10)
	public String getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(String groupLevel) {
		this.groupLevel = groupLevel;
	}

	@Column(name = "manager", length = 100)
	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	@Column(name = "updator", length = 32)
	public String getUpdator() {
		return updator;
	}

	public void setUpdator(String updator) {
		this.updator = updator;
	}

	/**
	 * 更新时间, 按"yyyy-MM-dd HH:mm:ss"文本保存.
	 */
	@Column(name = "update_date", length = 20)
	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * The stated format is 19 characters and fits the 20-character column. The setter accepts any
	 * string and does not check it against that format.
	 */
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	@Column(name = "leaf", length = 1)
	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	@Column(name = "org_id", length = 32)
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

}
