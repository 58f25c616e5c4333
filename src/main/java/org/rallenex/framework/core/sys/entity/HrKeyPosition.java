/*
 * JPA entity for table t_sys_hr_key_position. Each row records an organization, a position, a
 * business line, an HR business line and a point line, each as an id string with its name string
 * beside it, plus an isKey flag. None of these are mapped as entity relationships, so the name
 * columns are plain copies that this class never checks against the ids. No column declares a
 * length, so the provider's default string length applies.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.rallenex.framework.core.entity.IdEntity;

@Entity
@JsonAutoDetect
@Table(name="t_sys_hr_key_position")
public class HrKeyPosition extends IdEntity {
	
	private String hrOrgId;
	
	private String hrPositionId;
	
	private String busLineId;
	
	/**
	 * The key flag is a free string, and this class accepts any value.
	 */
	private String isKey;

	private String hrOrgName;

	private String hrPositionName;

	private String busLineName;

	private String hrBusLineId;

	private String hrBusLineName;

	private String pointLineId;

	private String pointLineName;

	/**
	 * JPQL queries use the property name hrOrgId, while SQL uses the column ORG_ID. The same split
	 * holds for the other properties.
	 */
	@Column(name="ORG_ID")
	public String getHrOrgId() {
		return hrOrgId;
	}

	public void setHrOrgId(String hrOrgId) {
		this.hrOrgId = hrOrgId;
	}

	@Column(name="POSITION_ID")
	public String getHrPositionId() {
		return hrPositionId;
	}

	public void setHrPositionId(String hrPositionId) {
		this.hrPositionId = hrPositionId;
	}

	/**
	 * BUS_LINE_ID and HR_BUS_LINE_ID are separate columns, so setting one does not change the
	 * other.
	 */
	@Column(name="BUS_LINE_ID")
	public String getBusLineId() {
		return busLineId;
	}

	public void setBusLineId(String busLineId) {
		this.busLineId = busLineId;
	}

	@Column(name="IS_KEY")
	public String getIsKey() {
		return isKey;
	}

	public void setIsKey(String isKey) {
		this.isKey = isKey;
	}

	@Column(name="ORG_NAME")
	public String getHrOrgName() {
		return hrOrgName;
	}

	public void setHrOrgName(String hrOrgName) {
		this.hrOrgName = hrOrgName;
	}

	@Column(name="POSITION_NAME")
	public String getHrPositionName() {
		return hrPositionName;
	}

	public void setHrPositionName(String hrPositionName) {
		this.hrPositionName = hrPositionName;
	}

	@Column(name="BUS_LINE_NAME")
	public String getBusLineName() {
		return busLineName;
	}

	public void setBusLineName(String busLineName) {
		this.busLineName = busLineName;
	}


	@Column(name="HR_BUS_LINE_ID")
	public String getHrBusLineId() {
		return hrBusLineId;
	}

	public void setHrBusLineId(String hrBusLineId) {
		this.hrBusLineId = hrBusLineId;
	}

	@Column(name="HR_BUS_LINE_NAME")
	public String getHrBusLineName() {
		return hrBusLineName;
	}

	public void setHrBusLineName(String hrBusLineName) {
		this.hrBusLineName = hrBusLineName;
	}
	/**
	 * The point line id and name are stored independently, like the other id and name pairs.
	 */
	@Column(name="POINT_LINE_ID")
	public String getPointLineId() {
		return pointLineId;
	}
	public void setPointLineId(String pointLineId) {
		this.pointLineId = pointLineId;
	}
	@Column(name="POINT_LINE_NAME")
	public String getPointLineName() {
		return pointLineName;
	}
	public void setPointLineName(String pointLineName) {
		this.pointLineName = pointLineName;
	}
}
