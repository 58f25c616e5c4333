/*
 * JPA entity for table T_SYS_ENUMERATIONVALUE that holds one value of an Enumerations, with a
 * name, a code, a display reference and a description. This side owns the foreign-key column
 * "enumeration". Jackson skips the enumerations property, so serializing a value does not pull in
 * its parent and that parent's set of values.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 枚举值.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy=true)
@Table(name="T_SYS_ENUMERATIONVALUE")
@JsonIgnoreProperties("enumerations")
public class EnumerationsValue extends IdEntity {
	
	protected String valueName;
	
	protected String displayRef;
	
	protected String description;
	
	protected String valueCode;
	
	protected Enumerations enumerations;

	@Column(name="valuename",length=50)
	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}
	
	@Column(name="displayref",length=200)
	public String getDisplayRef() {
		return displayRef;
	}

	public void setDisplayRef(String displayRef) {
		this.displayRef = displayRef;
	}

	@Column(name="description",length=300)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * The value code is stored as a string of up to 50 characters, not as a number.
	 */
	@Column(name="valuecode",length=50)
	public String getValueCode() {
		return valueCode;
	}

	public void setValueCode(String valueCode) {
		this.valueCode = valueCode;
	}

	/**
	 * The parent is loaded lazily and Enumerations allows lazy proxies, so until it is accessed
	 * this may be an uninitialized proxy. The link is persisted only through setEnumerations,
	 * because the parent's collection is the inverse side.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="enumeration")
	public Enumerations getEnumerations() {
		return enumerations;
	}
	public void setEnumerations(Enumerations enumerations) {
		this.enumerations = enumerations;
	}
}
