/*
 * Holds one assessed value for one period in t_kri_value_assessment, with name, description,
 * assessment and business dates, creation and update audit fields, the value, its level and the
 * organization code. It points at either a data item or an indicator through two eager many-to-one
 * links, and kiValueType tells which one applies; the mapping itself does not stop both or neither
 * from being set. Loading an assessment therefore also reads the linked KIBase or KIDef and,
 * through them, their organizations and alert user.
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
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * KRI取值评估: 基础数据项(kiValueType 0)或关键指标(kiValueType 1)某一期的值及其等级.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "t_kri_value_assessment")
public class KIValueAssessment extends IdEntity {

	private static final long serialVersionUID = 2207145340381915218L;
	private String kiAssessmentName;
	private String kiAssessmentDescription;
	private Date assessmentDate;
	/**
	 * Double wrapper, so a missing value stays null instead of 0.0; callers doing arithmetic must
	 * check first.
	 */
	private Double kiValue;
	/**
	 * Audit authors are plain strings, not links to Users, so no user row is loaded with them.
	 */
	private String createBy;
	/**
	 * Creation, update, assessment and business dates all map as TIMESTAMP and share the same JSON
	 * date serializer.
	 */
	private Date createDate;
	private String updateBy;
	private Date updateDate;
	private String kiDefinitionKey;
	/**
	 * A String here, unlike the Integer STATUS_KEY of KIBase and KIDef.
	 */
	private String statusKey;
	private String kiValueAssessmentKey;
	/**
	 * Only a value code; it must agree with which of kiBaseId or kiDefId is filled, since nothing
	 * here enforces it.
	 */
	private Integer kiValueType;
	/**
	 * Nullable join on KI_BASE_ID, read eagerly together with the item's own eager organization.
	 */
	private KIBase kiBaseId;
	/**
	 * Nullable join on KI_DEF_ID; eagerly pulls in the indicator, its organization and its alert
	 * user.
	 */
	private KIDef kiDefId;
	private String dataExpect;
	/**
	 * Organization is kept as a code string, not as an Organization link like KIBase and KIDef
	 * use.
	 */
	private String orgCode;
	/**
	 * Nullable level; unbox only after a null check.
	 */
	private Integer ragValueKey;
	private Date budate;

	@Column(name = "KI_ASSESSMENT_NAME")
	public String getKiAssessmentName() {
		return kiAssessmentName;
	}

	public void setKiAssessmentName(String kiAssessmentName) {
		this.kiAssessmentName = kiAssessmentName;
	}

	@Column(name = "KI_ASSESSMENT_DESCRIPTION")
	public String getKiAssessmentDescription() {
		return kiAssessmentDescription;
	}

	public void setKiAssessmentDescription(String kiAssessmentDescription) {
		this.kiAssessmentDescription = kiAssessmentDescription;
	}

	@Column(name = "ASSESSMENT_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getAssessmentDate() {
		return assessmentDate;
	}

	public void setAssessmentDate(Date assessmentDate) {
		this.assessmentDate = assessmentDate;
	}

	@Column(name = "KI_VALUE")
	public Double getKiValue() {
		return kiValue;
	}

	public void setKiValue(Double kiValue) {
		this.kiValue = kiValue;
	}

	@Column(name = "CREATE_BY")
	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	@Column(name = "CREATE_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Column(name = "UPDATE_BY")
	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	@Column(name = "UPDATE_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/** 数据项或指标的编号 */
	@Column(name = "KI_DEFINITION_KEY")
	public String getKiDefinitionKey() {
		return kiDefinitionKey;
	}

	public void setKiDefinitionKey(String kiDefinitionKey) {
		this.kiDefinitionKey = kiDefinitionKey;
	}

	@Column(name = "STATUS_KEY")
	public String getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(String statusKey) {
		this.statusKey = statusKey;
	}

	/** 评估流水号 */
	@Column(name = "KI_VALUE_ASSESSMENT_KEY")
	public String getKiValueAssessmentKey() {
		return kiValueAssessmentKey;
	}

	public void setKiValueAssessmentKey(String kiValueAssessmentKey) {
		this.kiValueAssessmentKey = kiValueAssessmentKey;
	}

	/** 0 基础数据项的值, 1 关键指标的值 */
	@Column(name = "KI_VALUE_TYPE")
	public Integer getKiValueType() {
		return kiValueType;
	}

	public void setKiValueType(Integer kiValueType) {
		this.kiValueType = kiValueType;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "KI_BASE_ID")
	public KIBase getKiBaseId() {
		return kiBaseId;
	}

	public void setKiBaseId(KIBase kiBaseId) {
		this.kiBaseId = kiBaseId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "KI_DEF_ID")
	public KIDef getKiDefId() {
		return kiDefId;
	}

	public void setKiDefId(KIDef kiDefId) {
		this.kiDefId = kiDefId;
	}

	@Column(name = "DATA_EXPECT")
	public String getDataExpect() {
		return dataExpect;
	}

	public void setDataExpect(String dataExpect) {
		this.dataExpect = dataExpect;
	}

	@Column(name = "ORG_CODE")
	public String getOrgCode() {
		return orgCode;
	}

	/** 名称沿用调用方的写法 */
	public void setorgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	/** 指标值等级, 取自命中的阈值, 4为无预警 */
	@Column(name = "RAG_VALUE_KEY")
	public Integer getRagValueKey() {
		return ragValueKey;
	}

	public void setRagValueKey(Integer ragValueKey) {
		this.ragValueKey = ragValueKey;
	}

	/** 业务日期: 该期的最后一天 */
	@Column(name = "BUDATE")
	@Temporal(TemporalType.TIMESTAMP)
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getBudate() {
		return budate;
	}

	public void setBudate(Date budate) {
		this.budate = budate;
	}
}
