/*
 * JPA entity for table t_x27_res_group, a node in a tree of resource groups laid out like the
 * authority-group tree. The parent is a plain PARENT_GROUP string, with level, child count, leaf
 * flag and sort order beside it. The group owns its Resources through their resourceGroup property
 * and belongs to an Application through APP_ID.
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
 * ResourceGroup entity.
 */
@Entity
@Table(name = "t_x27_res_group")
public class ResourceGroup extends IdEntity {

	private Integer subCount;

	private Integer groupLevel;
	private String resGroupName;

	private String parentGroup;

	private String isLeaf;
	private Integer sortNo;
	/**
	 * Starts empty so a new group never returns a null set.
	 */
	private Set<Resources> resources = new HashSet<Resources>();

	private Application application;

	/**
	 * PERSIST and MERGE cascade to the application, but removal does not.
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

	@Column(name = "RES_GROUP_NAME", nullable = false, length = 40)
	public String getResGroupName() {
		return this.resGroupName;
	}

	public void setResGroupName(String resGroupName) {
		this.resGroupName = resGroupName;
	}

	@Column(name = "IS_LEAF", nullable = false, length = 1)
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * Cascade ALL removes a group's resources along with it. SUBSELECT loads the sets for every
	 * group from the same query once one set is touched.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "resourceGroup", fetch = FetchType.LAZY)
	@Fetch(FetchMode.SUBSELECT)
	public Set<Resources> getResources() {
		return this.resources;
	}

	public void setResources(Set<Resources> resources) {
		this.resources = resources;
	}

	/**
	 * Unlike AuthoritiesGroup, this appends the lazy resources set and application, so printing
	 * initializes them. It must therefore run while the Hibernate session is open, and it calls
	 * toString on every resource.
	 */
	@Override
	public String toString() {
		return new StringBuilder("ResourceGroup [")
				.append("resGroupName=").append(resGroupName)
				.append(", parentGroup=").append(parentGroup)
				.append(",  isLeaf=").append(isLeaf).append(", sortNo=")
				.append(sortNo).append(", resources=").append(resources)
				.append(", application=").append(application).append("]").toString();
	}

	public void setSubCount(Integer subCount) {
		this.subCount = subCount;
	}

	/**
	 * Required, and not derived here from the resources set; it is set alongside groupLevel by
	 * code that reshapes the tree.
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
