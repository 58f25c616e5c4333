/*
 * JPA entity for table t_x27_auth_group, a node in a tree of authority groups. Its parent is held
 * as a plain string column, PARENT_GROUP, not as a mapped relation. groupLevel, subCount, isLeaf
 * and sortNo give the node's depth, child count, leaf flag and order. The group owns its
 * Authorities through their authoritiesGroup property and belongs to an Application through
 * APP_ID.
 */
package org.rallenex.framework.core.x27.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * AuthoritiesGroup entity.
 */
@Entity
@Table(name = "t_x27_auth_group")
public class AuthoritiesGroup extends IdEntity {

	private Integer subCount;

	private Integer groupLevel;
	private String authGroupName;

	private String parentGroup;

	private String isLeaf;
	private Integer sortNo;
	/**
	 * The field is named authoritiess, but the accessors are getAuthorities/setAuthorities, so
	 * queries and mappings refer to this property as "authorities".
	 */
	private Set<Authorities> authoritiess = new HashSet<Authorities>();
	private Application application;

	/**
	 * Cascade covers PERSIST and MERGE only: a new Application is saved along with the group, but
	 * removing the group never removes the application.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinColumn(name = "APP_ID")
	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	/**
	 * @return the sortNo
	 */
	@Column(name = "SORT_NO", nullable = false)
	public Integer getSortNo() {
		return sortNo;
	}

	/**
	 * @param sortNo
	 *            the sortNo to set
	 */
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * @return the parentGroup
	 */
	@Column(name = "PARENT_GROUP", length = 32)
	public String getParentGroup() {
		return parentGroup;
	}

	/**
	 * @param parentGroup
	 *            the parentGroup to set
	 */
	public void setParentGroup(String parentGroup) {
		this.parentGroup = parentGroup;
	}

	@Column(name = "AUTH_GROUP_NAME", nullable = false, length = 40)
	public String getAuthGroupName() {
		return this.authGroupName;
	}

	public void setAuthGroupName(String authGroupName) {
		this.authGroupName = authGroupName;
	}

	/**
	 * Required one-character string; this class does not derive it from the authorities set or
	 * subCount.
	 */
	@Column(name = "IS_LEAF", nullable = false, length = 1)
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * With SUBSELECT, the first access to this set on one group loads the sets for every group
	 * returned by the same query in one extra query. Cascade ALL means deleting a group deletes
	 * its authorities.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "authoritiesGroup", fetch = FetchType.LAZY)
	@Fetch(FetchMode.SUBSELECT)
	public Set<Authorities> getAuthorities() {
		return this.authoritiess;
	}

	public void setAuthorities(Set<Authorities> authoritiess) {
		this.authoritiess = authoritiess;
	}

	@Override
	public String toString() {
		// The lazy authorities set and application are not printed, so printing loads nothing.
		return new StringBuilder("AuthoritiesGroup [").append("authGroupName=")
				.append(authGroupName).append(", parentGroup=")
				.append(parentGroup).append(",  isLeaf=").append(isLeaf)
				.append(", sortNo=").append(sortNo).append("]").toString();
	}

	public void setSubCount(Integer subCount) {
		this.subCount = subCount;
	}

	/**
	 * Required, and not recomputed here from the authorities or child groups, so code that changes
	 * the tree must set it, as with groupLevel.
	 */
	@Column(name = "SUB_COUNT", nullable = false, length = 20)
	public Integer getSubCount() {
		return subCount;
	}

	public void setGroupLevel(Integer groupLevel) {
		this.groupLevel = groupLevel;
	}

	@Column(name = "GROUP_LEVEL", nullable = false, length = 20)
	public Integer getGroupLevel() {
		return groupLevel;
	}

}
