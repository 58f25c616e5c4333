/*
 * Maps one row of T_SYS_ENTITY: an entity name that advanced queries can target, with its id
 * inherited from IdEntity. The lazy=false proxy setting makes Hibernate hand back the real object
 * instead of a lazy proxy.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 可做高级查询的实体, 按名称缓存在ConditionsCache中.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_ENTITY")
public class TEntity extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String entityName;

	@Column(name = "ENTITY_NAME", length = 100)
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
