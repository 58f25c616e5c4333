/*
 * Maps a protected resource row: name, description, type, the resource string, an enabled flag, a
 * system flag and the group it belongs to. The group is a lazy many-to-one on RES_GROUP_ID, and
 * this side writes that column. Jackson ignores the group so that serialising a resource does not
 * touch the lazy proxy.
 */
package org.rallenex.framework.core.x27.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * Resources entity: a URL (resourceString) that authorities grant.
 */
@Entity
@Table(name = "t_x27_resources")
@JsonIgnoreProperties(value = { "resourceGroup" })
public class Resources extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String resourceName;
	private String resourceDesc;
	private String resourceType;
	private String resourceString;
	// Stored as an Integer, unlike Roles.enabled, which is a String; a null column yields null
	// here, not 0.
	private Integer enabled;
	private String issys;
	// Loaded lazily, so reading it after the session closes fails unless it was already
	// initialized. Setting it here is what changes RES_GROUP_ID in the database.
	private ResourceGroup resourceGroup;

	public Resources() {
	}

	@Column(name = "resource_name", nullable = false, length = 40)
	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	@Column(name = "resource_desc", length = 100)
	public String getResourceDesc() {
		return resourceDesc;
	}

	public void setResourceDesc(String resourceDesc) {
		this.resourceDesc = resourceDesc;
	}

	@Column(name = "resource_type", length = 40)
	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	@Column(name = "resource_string", length = 200)
	public String getResourceString() {
		return resourceString;
	}

	public void setResourceString(String resourceString) {
		this.resourceString = resourceString;
	}

	/**
	 * 1 为有效资源.
	 */
	@Column(name = "enabled")
	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	@Column(name = "issys")
	public String getIssys() {
		return issys;
	}

	public void setIssys(String issys) {
		this.issys = issys;
	}

	/**
	 * This is the owning side of ResourceGroup.resources.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RES_GROUP_ID")
	public ResourceGroup getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(ResourceGroup resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

}
