/*
 * JPA entity for table t_sys_opertype that pairs an operation name with its value. Both columns
 * are declared NOT NULL.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 
 * 操作类型
 *
 */
@Entity
@JsonAutoDetect
@Table(name="t_sys_opertype")
public class OperType extends IdEntity {
	private String operName;
	private String operValue;

	/**
	 * The name is limited to 20 characters and cannot be null.
	 */
	@Column(name="OPER_NAME",nullable=false,length=20)
	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}
	
	/**
	 * The value is a string of at most 10 characters and cannot be null.
	 */
	@Column(name="OPER_VALUE",nullable=false,length=10)
	public String getOperValue() {
		return operValue;
	}

	public void setOperValue(String operValue) {
		this.operValue = operValue;
	}

}
