/*
 * Maps one row of T_SYS_ENTITY_FIELD, linking a query field and its value type to the TEntity that
 * owns it.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 实体的查询字段, entityId为所属TEntity的id; field与type即高级查询条件(SearchModel.Rule)的字段与值类型.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_ENTITY_FIELD")
public class TEntityField extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain string column of up to 32 characters rather than a mapped association, so loading a
	 * field never loads its TEntity, and any join must be written by hand in a query.
	 */
	private String entityId;
	private String field;
	private String type;

	@Column(name = "ENTITY_ID", length = 32)
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	@Column(name = "FIELD", length = 100)
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	@Column(name = "TYPE", length = 20)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
