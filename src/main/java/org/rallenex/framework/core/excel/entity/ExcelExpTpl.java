/*
 * Export template row in t_ecl_excel_exp_tpl: a code, a name, the query text behind the export,
 * and its column details. The details list is owned by each detail's expTpl, is cascaded on every
 * operation and loads sorted by excelSno. It is also left out of JSON output so a template
 * serializes without its details.
 */
package org.rallenex.framework.core.excel.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * Excel导出模版: 按模版编码取映射SQL, 明细按excel列序给出列标题与字段.
 */
@Entity
@JsonIgnoreProperties(value = { "details" })
@Table(name = "t_ecl_excel_exp_tpl")
public class ExcelExpTpl extends IdEntity {

	private static final long serialVersionUID = -6164830513307815047L;
	private String tplCode;
	private String name;
	private String excelMappingObj;
	private Date createdDate;
	private String enabledID;

	private List<ExcelExpMappingDetails> details;

	@Column(name = "TPL_CODE")
	public String getTplCode() {
		return tplCode;
	}

	public void setTplCode(String tplCode) {
		this.tplCode = tplCode;
	}

	@Column(name = "NAME")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 导出数据的SQL, 条件处以'?'占位 */
	@Column(name = "EXCEL_MAPPING_OBJ", length = 4000)
	public String getExcelMappingObj() {
		return excelMappingObj;
	}

	public void setExcelMappingObj(String excelMappingObj) {
		this.excelMappingObj = excelMappingObj;
	}

	// Stored as a full timestamp and written to JSON by CustomDateTimeSerializer.
	@Column(name = "CREATED_DATE")
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Column(name = "ENABLED_ID")
	public String getEnabledID() {
		return enabledID;
	}

	public void setEnabledID(String enabledID) {
		this.enabledID = enabledID;
	}

	// Cascade ALL saves and deletes details with the template, but since mappedBy is expTpl, a
	// detail placed in this list without its expTpl set gets no TPL_ID.
	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "expTpl")
	@OrderBy("excelSno")
	public List<ExcelExpMappingDetails> getDetails() {
		return details;
	}

	public void setDetails(List<ExcelExpMappingDetails> details) {
		this.details = details;
	}
}
