/*
 * Maps one basic KRI data item in T_KRI_BASE. Besides the inherited id it carries a separate
 * string key, name and type, business line code, source table and column, frequency, current
 * period, due time and several integer settings. Every field is a nullable column without a
 * declared length, and the owning organization is joined eagerly through LOCATION_KEY, so loading
 * or serializing an item also brings that organization.
 */
package org.rallenex.ki.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * KRI基础数据项: 所属机构、采集方式(系统取数或人工呈报)、频度与当前期数.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_KRI_BASE")
public class KIBase extends IdEntity {

	private static final long serialVersionUID = -3021846508810334713L;
	/**
	 * Business key kept apart from the inherited primary key; the mapping does not make it unique.
	 */
	private String baseKey;
	private String baseName;
	/**
	 * Integer wrappers here and below may be null after load; unbox only after a check.
	 */
	private Integer baseType;
	private String businessLineCode;
	/**
	 * Mapped as TIMESTAMP, so the due time keeps hours and minutes; JSON output goes through
	 * CustomDateTimeSerializer.
	 */
	private Date collectTime;
	/**
	 * Stored as text, so periods compare as strings, not numbers.
	 */
	private String dataExpect;
	private Integer etlDays;
	private String frequency;
	private Integer hisFlag;
	/**
	 * Input type codes are free text; nothing in the mapping limits them to known codes.
	 */
	private String inputType;
	/**
	 * Eager many-to-one: the organization row is read with the item, and a null LOCATION_KEY
	 * leaves this null.
	 */
	private Organization locationKey;
	private Integer reminderDays;
	/**
	 * Source table and column are stored as names only; this class does not read from them.
	 */
	private String sourceDataTable;
	private String sourceDataColumn;
	private Integer statusKey;
	private String unit;

	@Column(name = "BASE_KEY")
	public String getBaseKey() {
		return baseKey;
	}

	public void setBaseKey(String baseKey) {
		this.baseKey = baseKey;
	}

	@Column(name = "BASE_NAME")
	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	@Column(name = "BASE_TYPE")
	public Integer getBaseType() {
		return baseType;
	}

	public void setBaseType(Integer baseType) {
		this.baseType = baseType;
	}

	@Column(name = "BUSINESS_LINE_CODE")
	public String getBusinessLineCode() {
		return businessLineCode;
	}

	public void setBusinessLineCode(String businessLineCode) {
		this.businessLineCode = businessLineCode;
	}

	/** 呈报到期时间 */
	@Column(name = "COLLECT_TIME")
	@Temporal(TemporalType.TIMESTAMP)
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	/** 当前期数, 如201804 */
	@Column(name = "DATA_EXPECT")
	public String getDataExpect() {
		return dataExpect;
	}

	public void setDataExpect(String dataExpect) {
		this.dataExpect = dataExpect;
	}

	@Column(name = "ETL_DAYS")
	public Integer getEtlDays() {
		return etlDays;
	}

	public void setEtlDays(Integer etlDays) {
		this.etlDays = etlDays;
	}

	@Column(name = "FREQUENCY")
	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	@Column(name = "HIS_FLAG")
	public Integer getHisFlag() {
		return hisFlag;
	}

	public void setHisFlag(Integer hisFlag) {
		this.hisFlag = hisFlag;
	}

	/** 采集方式: DC01/DC02系统取数, DC03人工录入 */
	@Column(name = "INPUT_TYPE")
	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "LOCATION_KEY")
	public Organization getLocationKey() {
		return locationKey;
	}

	public void setLocationKey(Organization locationKey) {
		this.locationKey = locationKey;
	}

	@Column(name = "REMINDER_DAYS")
	public Integer getReminderDays() {
		return reminderDays;
	}

	public void setReminderDays(Integer reminderDays) {
		this.reminderDays = reminderDays;
	}

	@Column(name = "SOURCE_DATA_TABLE")
	public String getSourceDataTable() {
		return sourceDataTable;
	}

	public void setSourceDataTable(String sourceDataTable) {
		this.sourceDataTable = sourceDataTable;
	}

	@Column(name = "SOURCE_DATA_COLUMN")
	public String getSourceDataColumn() {
		return sourceDataColumn;
	}

	public void setSourceDataColumn(String sourceDataColumn) {
		this.sourceDataColumn = sourceDataColumn;
	}

	@Column(name = "STATUS_KEY")
	public Integer getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(Integer statusKey) {
		this.statusKey = statusKey;
	}

	@Column(name = "UNIT")
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
