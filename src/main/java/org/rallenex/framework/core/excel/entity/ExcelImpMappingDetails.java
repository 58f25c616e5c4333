/*
 * One column mapping of an import template, stored in t_ecl_excel_imp_details. It records which
 * sheet column goes to which table column, with a type, the variable flag and a formula. The
 * template link is kept twice: as the writable impTpl association and as the read-only tplId.
 */
package org.rallenex.framework.core.excel.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * Excel导入模版明细: 第sno列写入表字段tableCol; variable为"1"时取请求参数, formula中的'?'由值替换.
 */
@Entity
@Table(name = "t_ecl_excel_imp_details")
public class ExcelImpMappingDetails extends IdEntity {

	private static final long serialVersionUID = -2271594785021327604L;
	private ExcelImpTpl impTpl;
	private String tplId;
	private Integer sno;
	private String tableCol;
	private String colType;
	private String variable;
	private String formula;
	private String tableName;

	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "TPL_ID")
	public ExcelImpTpl getImpTpl() {
		return impTpl;
	}

	public void setImpTpl(ExcelImpTpl impTpl) {
		this.impTpl = impTpl;
	}

	/** 所属模版ID, 与impTpl同列, 只读 */
	@Column(name = "TPL_ID", insertable = false, updatable = false)
	public String getTplId() {
		return tplId;
	}

	public void setTplId(String tplId) {
		this.tplId = tplId;
	}

	@Column(name = "SNO")
	public Integer getSno() {
		return sno;
	}

	public void setSno(Integer sno) {
		this.sno = sno;
	}

	@Column(name = "TABLE_COL")
	public String getTableCol() {
		return tableCol;
	}

	public void setTableCol(String tableCol) {
		this.tableCol = tableCol;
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

	@Column(name = "FORMULA", length = 1000)
	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	/** 模版的映射表名, 只用于明细列表的显示 */
	@Transient
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
