/*
 * JPA entity for table T_SYS_ENUMERATION that describes one enumeration and is also serialized to
 * JSON by Jackson. Its getters carry the column mappings. It holds the inverse side of a
 * one-to-many link to EnumerationsValue rows. The foreign key lives on EnumerationsValue, so a
 * value is linked to its enumeration only by setting that value's enumerations property, not by
 * adding it to this set.
 */
package org.rallenex.framework.core.sys.entity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 枚举设置.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy=true)
@Table(name="T_SYS_ENUMERATION")
public class Enumerations extends IdEntity {
	
	protected String enname;
	protected String displayref;
	protected String description;
	protected Integer enumerationtype;
	private Set<EnumerationsValue> enumerationsvalues;

	@Column(name="enname",length=50)
	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	@Column(name="displayref",length=200)
	public String getDisplayref() {
		return displayref;
	}

	public void setDisplayref(String displayref) {
		this.displayref = displayref;
	}

	@Column(name="description",length=300)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name="enumerationtype",length=1)
	public Integer getEnumerationtype() {
		return enumerationtype;
	}

	public void setEnumerationtype(Integer enumerationtype) {
		this.enumerationtype = enumerationtype;
	}
	
	/**
	 * The setter and getter names spell enumerationsValues, which differs in case from the field
	 * they share.
	 */
	public void setEnumerationsValues(Set<EnumerationsValue> enumerationsvalues) {
		this.enumerationsvalues = enumerationsvalues;
    }

	/**
	 * Only REFRESH and REMOVE cascade, so deleting an enumeration deletes its values, but new
	 * values must be persisted separately. mappedBy must match EnumerationsValue's enumerations
	 * property.
	 */
	@OneToMany(cascade={CascadeType.REFRESH,CascadeType.REMOVE},mappedBy="enumerations")
	public Set<EnumerationsValue> getEnumerationsValues() {
		return enumerationsvalues;
	}
}
