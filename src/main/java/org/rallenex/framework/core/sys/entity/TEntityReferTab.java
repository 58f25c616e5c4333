/*
 * Maps one row of T_SYS_ENTITY_REFER_TAB, which describes a tab shown on an entity's detail page.
 * Each row points at its entity through a plain id column, so queries filter tabs by entityId
 * rather than navigating an association.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 实体明细页的关联标签页: 所属实体, 是否激活, 名称, 标题与地址.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_ENTITY_REFER_TAB")
public class TEntityReferTab extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the owning TEntity's id as a string of up to 32 characters, with no association mapped
	 * to it.
	 */
	private String entityId;
	/**
	 * Integer flag rather than boolean; a null column stays null here instead of turning into 0.
	 */
	private Integer active;
	private String name;
	private String title;
	private String url;

	@Column(name = "ENTITY_ID", length = 32)
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	@Column(name = "ACTIVE")
	public Integer getActive() {
		return active;
	}

	public void setActive(Integer active) {
		this.active = active;
	}

	@Column(name = "NAME", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "TITLE", length = 200)
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Column(name = "URL", length = 500)
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
