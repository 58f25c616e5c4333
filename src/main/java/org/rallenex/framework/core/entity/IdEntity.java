/*
 * Mapped superclass that gives each subclass a 32-character String ID column whose value
 * Hibernate's "uuid" generator fills when it is unset on save.
 */
package org.rallenex.framework.core.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 统一定义id的entity基类: 32位uuid主键, 保存时为空则生成.
 */
@MappedSuperclass
public abstract class IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;

	/**
	 * The mapping annotations sit on the getter, so Hibernate uses property access and subclasses
	 * annotate their getters too.
	 */
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	@Column(name = "ID", length = 32)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
