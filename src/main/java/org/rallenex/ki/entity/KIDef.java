/*
 * Maps one key risk indicator definition in T_KRI_DEF: its keys and name, the formula text,
 * frequency and current period, threshold unit, status, alert level, owning organization and alert
 * user. Both the organization and the user are read eagerly with the definition, and since Users
 * hides its role and configuration sets from Jackson, serializing a definition includes the user's
 * own fields only.
 */
package org.rallenex.ki.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.x27.entity.Users;

/**
 * KRI关键指标: 由基础数据项按公式计算, 达到预警级别时交分析人分析.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_KRI_DEF")
public class KIDef extends IdEntity {

	private static final long serialVersionUID = 5518962215418120962L;
	/**
	 * Nullable Integer; a comparison against it must handle null before unboxing.
	 */
	private Integer alertLevel;
	/**
	 * Eager join on ALERT_USER; a null column gives a null user, and loading the definition issues
	 * the extra read for the user.
	 */
	private Users alertUser;
	/**
	 * Current period kept as text, same as in KIBase.
	 */
	private String dataExpect;
	private Integer etlDays;
	/**
	 * The only column here with an explicit length, 1000 characters; longer formulas exceed the
	 * column in generated DDL.
	 */
	private String formulaCode;
	private String frequency;
	private String kiDefKey;
	private String kiDefName;
	/**
	 * Plain string key, not an association, so nothing is loaded or checked through it.
	 */
	private String kiLibKey;
	private Organization locationKey;
	/**
	 * Integer here, while KIValueAssessment maps its own STATUS_KEY as a String.
	 */
	private Integer statusKey;
	private String thresholdUnit;

	/** 预警级别: 指标值等级不高于它时创建分析任务 */
	@Column(name = "ALERT_LEVEL")
	public Integer getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(Integer alertLevel) {
		this.alertLevel = alertLevel;
	}

	/** 指标分析人 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ALERT_USER")
	public Users getAlertUser() {
		return alertUser;
	}

	public void setAlertUser(Users alertUser) {
		this.alertUser = alertUser;
	}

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

	/** 计算公式, 以BASE_<数据项编号>引用基础数据项的值 */
	@Column(name = "FORMULA_CODE", length = 1000)
	public String getFormulaCode() {
		return formulaCode;
	}

	public void setFormulaCode(String formulaCode) {
		this.formulaCode = formulaCode;
	}

	@Column(name = "FREQUENCY")
	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	@Column(name = "KI_DEF_KEY")
	public String getKiDefKey() {
		return kiDefKey;
	}

	public void setKiDefKey(String kiDefKey) {
		this.kiDefKey = kiDefKey;
	}

	@Column(name = "KI_DEF_NAME")
	public String getKiDefName() {
		return kiDefName;
	}

	public void setKiDefName(String kiDefName) {
		this.kiDefName = kiDefName;
	}

	@Column(name = "KI_LIB_KEY")
	public String getKiLibKey() {
		return kiLibKey;
	}

	public void setKiLibKey(String kiLibKey) {
		this.kiLibKey = kiLibKey;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "LOCATION_KEY")
	public Organization getLocationKey() {
		return locationKey;
	}

	public void setLocationKey(Organization locationKey) {
		this.locationKey = locationKey;
	}

	@Column(name = "STATUS_KEY")
	public Integer getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(Integer statusKey) {
		this.statusKey = statusKey;
	}

	/** 阈值单位, DMU05为百分比 */
	@Column(name = "THRESHOLD_UNIT")
	public String getThresholdUnit() {
		return thresholdUnit;
	}

	public void setThresholdUnit(String thresholdUnit) {
		this.thresholdUnit = thresholdUnit;
	}
}
