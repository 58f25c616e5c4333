/*
 * JPA entity for the t_ecl_excel_imp_tpl table, describing an Excel import template. It records
 * the template code, the database table and Excel file it maps, which sheet, start row, start
 * column and title row to use, an enabled flag, variables and a remark. Column mappings sit on the
 * getters, and the template owns a list of ExcelImpMappingDetails rows. Because of
 * @JsonIgnoreProperties, JSON output of a template leaves out the details list.
 */
package org.rallenex.framework.core.excel.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

@Entity
@JsonIgnoreProperties(value={"details"})
@Table(name = "t_ecl_excel_imp_tpl")
public class ExcelImpTpl extends IdEntity implements Serializable {

	private static final long serialVersionUID = 2933292376118629026L;
	private String tplCode;
	private String mappingTableName;
	private String mappingExcelFile;
	private Date createdDate;
	private String remark;
	// The Integer wrappers let the sheet and position columns hold null, which primitive ints
	// could not.
	private Integer sheetNum;
	private Integer startRow;
	private Integer startCol;
	private Integer titleRow;
	private String enabledID;
	private String variables;

	private List<ExcelImpMappingDetails> details;
	
	@Column(name = "ENABLED_ID")
	public String getEnabledID() {
		return enabledID;
	}

	public void setEnabledID(String enabledID) {
		this.enabledID = enabledID;
	}

	@Column(name = "START_ROW")
	public Integer getStartRow() {
		return startRow;
	}

	public void setStartRow(Integer startRow) {
		this.startRow = startRow;
	}

	@Column(name = "START_COL")
	public Integer getStartCol() {
		return startCol;
	}

	public void setStartCol(Integer startCol) {
		this.startCol = startCol;
	}

	@Column(name = "TITLE_ROW")
	public Integer getTitleRow() {
		return titleRow;
	}

	public void setTitleRow(Integer titleRow) {
		this.titleRow = titleRow;
	}

	@Column(name = "TPL_CODE")
	public String getTplCode() {
		return tplCode;
	}

	public void setTplCode(String tplCode) {
		this.tplCode = tplCode;
	}

	@Column(name = "MAPPING_TABNAME")
	public String getMappingTableName() {
		return mappingTableName;
	}

	public void setMappingTableName(String mappingTableName) {
		this.mappingTableName = mappingTableName;
	}

	@Column(name = "MAPPING_EXCELFILE")
	public String getMappingExcelFile() {
		return mappingExcelFile;
	}

	public void setMappingExcelFile(String mappingExcelFile) {
		this.mappingExcelFile = mappingExcelFile;
	}

	// Stored as a timestamp, so the time of day is kept, and written to JSON through
	// CustomDateTimeSerializer.
	@Column(name = "CREATED_DATE")
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Column(name = "REMARK_")
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "sheet_num")
	public Integer getSheetNum() {
		return sheetNum;
	}

	public void setSheetNum(Integer sheetNum) {
		this.sheetNum = sheetNum;
	}

	@Column(name = "VARIABLES")
	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	// mappedBy means the impTpl property on each detail holds the foreign key, so a detail must
	// have impTpl set to be linked. CascadeType.ALL carries persist, merge and remove of the
	// template on to its details.
	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "impTpl")
	public List<ExcelImpMappingDetails> getDetails() {
		return details;
	}

	public void setDetails(List<ExcelImpMappingDetails> details) {
		this.details = details;
	}
}
