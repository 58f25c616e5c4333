/*
 * One column of an export template, stored in t_ecl_excel_exp_details: its position, its heading,
 * the result-set column it reads, and its type. The template's detail list is mapped by expTpl and
 * sorted by excelSno.
 */
package org.rallenex.framework.core.excel.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * Excel导出模版明细: 第excelSno列取字段colName, 标题为excelTitle.
 */
@Entity
@Table(name = "t_ecl_excel_exp_details")
public class ExcelExpMappingDetails extends IdEntity {

	private static final long serialVersionUID = 4386164164470958372L;
	private ExcelExpTpl expTpl;
	private Integer excelSno;
	private String excelTitle;
	private String colName;
	private String colType;
	private String variable;

	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "TPL_ID")
	public ExcelExpTpl getExpTpl() {
		return expTpl;
	}

	public void setExpTpl(ExcelExpTpl expTpl) {
		this.expTpl = expTpl;
	}

	@Column(name = "EXCEL_SNO")
	public Integer getExcelSno() {
		return excelSno;
	}

	public void setExcelSno(Integer excelSno) {
		this.excelSno = excelSno;
	}

	@Column(name = "EXCEL_TITLE")
	public String getExcelTitle() {
		return excelTitle;
	}

	public void setExcelTitle(String excelTitle) {
		this.excelTitle = excelTitle;
	}

	@Column(name = "COL_NAME")
	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	@Column(name = "COL_TYPE")
	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	@Column(name = "VARIABLE")
	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}
}
