/*
 * Maps a registered application, with its name and a one-character open flag. It owns no foreign
 * key: its resource groups are the inverse side of ResourceGroup.application. Jackson skips that
 * lazy set, so serialising an application never loads it.
 */
package org.rallenex.framework.core.x27.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 应用系统注册表.
 */
@Entity
@Table(name = "t_x27_application")
@JsonIgnoreProperties(value = { "resourceGroups" })
public class Application extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String isOpen;
	// The capacity-0 set is only a placeholder; Hibernate replaces it with its own collection when
	// it loads an application.
	private Set<ResourceGroup> resourceGroups = new HashSet<ResourceGroup>(0);

	public Application() {
	}

	@Column(name = "app_name", length = 100)
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Column(name = "is_open", length = 1)
	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * Inverse side; ResourceGroup.application holds APP_ID.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "application")
	public Set<ResourceGroup> getResourceGroups() {
		return resourceGroups;
	}

	public void setResourceGroups(Set<ResourceGroup> resourceGroups) {
		this.resourceGroups = resourceGroups;
	}

}
