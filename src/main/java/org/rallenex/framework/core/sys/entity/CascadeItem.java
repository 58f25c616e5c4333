/*
 * Maps one item of a cascade list, linked to its Cascade by the CASCADE_ID foreign key.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 级联项: 属于一个级联列表.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_CASCADE_ITEM")
public class CascadeItem extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Cascade cascadeId;

	/**
	 * Eager fetch loads the parent Cascade with every item, so it is present after the session
	 * closes and goes into the item's JSON.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CASCADE_ID")
	public Cascade getCascadeId() {
		return cascadeId;
	}

	public void setCascadeId(Cascade cascadeId) {
		this.cascadeId = cascadeId;
	}
}
