/*
 * Stores one link row in T_KRI_RELATION between two KRI records by their string keys, plus an
 * integer link type. The keys are plain columns rather than associations, so loading a relation
 * fetches nothing else and the mapping enforces no foreign keys.
 */
package org.rallenex.ki.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * KRI关联: type 4 为关键指标kiKey引用基础数据项kiRelationKey.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_KRI_RELATION")
public class KiRelation extends IdEntity {

	private static final long serialVersionUID = 7312532427716010381L;
	private String kiKey;
	private String kiRelationKey;
	/**
	 * Nullable Integer; compare it with equals or after a null check.
	 */
	private Integer type;

	/** 关键指标ID */
	@Column(name = "KI_KEY")
	public String getKiKey() {
		return kiKey;
	}

	public void setKiKey(String kiKey) {
		this.kiKey = kiKey;
	}

	/** 关联对象ID(基础数据项) */
	@Column(name = "KI_RELATION_KEY")
	public String getKiRelationKey() {
		return kiRelationKey;
	}

	public void setKiRelationKey(String kiRelationKey) {
		this.kiRelationKey = kiRelationKey;
	}

	@Column(name = "TYPE")
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
