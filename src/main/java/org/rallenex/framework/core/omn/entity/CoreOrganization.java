package org.rallenex.framework.core.omn.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 核心机构信息实体<br>
 * 核心系统机构基础信息数据实体<br>
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "T_OMN_CORE_ORGANIZATION")
public class CoreOrganization extends IdEntity implements Serializable {

	/**
	 * 机构对应行内核心机构号
	 */
	protected String coreBankNo;
	/**
	 * 核心机构类型
	 */
	protected String coreOrgType;
	/**
	 * 机构代码
	 */
	protected String coreOrgCode;
	/**
	 * 机构名称
	 */
	protected String coreOrgName;
	/**
	 * 机构全称
	 */
	protected String coreOrgFullname;
	/**
	 * 机构省级代码
	 */
	protected String coreOrgProvinceCode;
	/**
	 * 机构城市代码
	 */
	protected String coreOrgCityCode;
	/**
	 * 机构地址
	 */
	protected String coreOrgAddress;
	/**
	 * 机构负责人
	 */
	protected String coreOrgCharge;
	/**
	 * 机构状态
	 */
	protected String coreOrgStatus;
	/**
	 * 机构父节点
	 */
	protected String coreOrgParent;

	/**
	 * 机构对应行内核心机构号<br>
	 * 20个字符
	 * 
	 * @return 机构对应行内核心机构号
	 */
	@Column(name = "core_bank_no", length = 20)
	public String getCoreBankNo() {
		// The mapping annotations sit on the getters, so any new column should be annotated on its
		// getter the same way.
		return coreBankNo;
	}

	/**
	 * 机构对应行内核心机构号<br>
	 * 20个字符
	 * 
	 * @param coreBankNo
	 *            机构对应行内核心机构号
	 */
	public void setCoreBankNo(String coreBankNo) {
		// The setter stores any length; the 20-character column limit is not checked here.
		this.coreBankNo = coreBankNo;
	}

	/**
	 * 核心机构类型<br>
	 * 5个字符
	 * 
	 * @return 核心机构类型
	 */
	@Column(name = "core_org_type", length = 5)
	public String getCoreOrgType() {
		// Type, status and code are plain strings with no check against a fixed set of values.
		return coreOrgType;
	}

	/**
	 * 核心机构类型<br>
	 * 5个字符
	 * 
	 * @param coreOrgType
	 *            核心机构类型
	 */
	public void setCoreOrgType(String coreOrgType) {
		this.coreOrgType = coreOrgType;
	}

	/**
	 * 机构代码<br>
	 * 10个字符
	 * 
	 * @return 机构代码
	 */
	@Column(name = "core_org_code", length = 10)
	public String getCoreOrgCode() {
		// At 10 characters, this column has the same length as core_org_parent, so a parent
		// reference can hold an organization code.
		return coreOrgCode;
	}

	/**
	 * 机构代码<br>
	 * 10个字符
	 * 
	 * @param coreOrgCode
	 *            机构代码
	 */
	public void setCoreOrgCode(String coreOrgCode) {
		this.coreOrgCode = coreOrgCode;
	}

	/**
	 * 机构名称<br>
	 * 100个字符
	 * 
	 * @return 机构名称
	 */
	@Column(name = "core_org_name", length = 100)
	public String getCoreOrgName() {
		return coreOrgName;
	}

	/**
	 * 机构名称<br>
	 * 100个字符
	 * 
	 * @param coreOrgName
	 *            机构名称
	 */
	public void setCoreOrgName(String coreOrgName) {
		this.coreOrgName = coreOrgName;
	}

	/**
	 * 机构全称<br>
	 * 100个字符
	 * 
	 * @return 机构全称
	 */
	@Column(name = "core_org_fullname", length = 100)
	public String getCoreOrgFullname() {
		return coreOrgFullname;
	}

	/**
	 * 机构全称<br>
	 * 100个字符
	 * 
	 * @param coreOrgFullname
	 *            机构全称
	 */
	public void setCoreOrgFullname(String coreOrgFullname) {
		this.coreOrgFullname = coreOrgFullname;
	}

	/**
	 * 机构省级代码<br>
	 * 6个字符
	 * 
	 * @return 机构省级代码
	 */
	@Column(name = "core_org_province_code", length = 6)
	public String getCoreOrgProvinceCode() {
		// The province and city codes are both limited to 6 characters.
		return coreOrgProvinceCode;
	}

	/**
	 * 机构省级代码<br>
	 * 6个字符
	 * 
	 * @param coreOrgProvinceCode
	 *            机构省级代码
	 */
	public void setCoreOrgProvinceCode(String coreOrgProvinceCode) {
		this.coreOrgProvinceCode = coreOrgProvinceCode;
	}

	/**
	 * 机构城市代码<br>
	 * 6个字符
	 * 
	 * @return 机构城市代码
	 */
	@Column(name = "core_org_city_code", length = 6)
	public String getCoreOrgCityCode() {
		return coreOrgCityCode;
	}

	/**
	 * 机构城市代码<br>
	 * 6个字符
	 * 
	 * @param coreOrgCityCode
	 *            机构城市代码
	 */
	public void setCoreOrgCityCode(String coreOrgCityCode) {
		this.coreOrgCityCode = coreOrgCityCode;
	}

	/**
	 * 机构地址<br>
	 * 100个字符
	 * 
	 * @return 机构地址
	 */
	@Column(name = "core_org_address", length = 100)
	public String getCoreOrgAddress() {
		// Name, full name and address each allow 100 characters; nothing here trims or shortens a
		// longer value.
		return coreOrgAddress;
	}

	/**
	 * 机构地址<br>
	 * 100个字符
	 * 
	 * @param coreOrgAddress
	 *            机构地址
	 */
	public void setCoreOrgAddress(String coreOrgAddress) {
		this.coreOrgAddress = coreOrgAddress;
	}

	/**
	 * 机构负责人<br>
	 * 20个字符
	 * 
	 * @return 机构负责人
	 */
	@Column(name = "core_org_charge", length = 20)
	public String getCoreOrgCharge() {
		return coreOrgCharge;
	}

	/**
	 * 机构负责人<br>
	 * 20个字符
	 * 
	 * @param coreOrgCharge
	 *            机构负责人
	 */
	public void setCoreOrgCharge(String coreOrgCharge) {
		this.coreOrgCharge = coreOrgCharge;
	}

	/**
	 * 机构状态<br>
	 * 5个字符
	 * 
	 * @return 机构状态
	 */
	@Column(name = "core_org_status", length = 5)
	public String getCoreOrgStatus() {
		return coreOrgStatus;
	}

	/**
	 * 机构状态<br>
	 * 5个字符
	 * 
	 * @param coreOrgStatus
	 *            机构状态
	 */
	public void setCoreOrgStatus(String coreOrgStatus) {
		this.coreOrgStatus = coreOrgStatus;
	}

	/**
	 * 机构父节点<br>
	 * 10个字符
	 * 
	 * @return 机构父节点
	 */
	@Column(name = "core_org_parent", length = 10)
	public String getCoreOrgParent() {
		// The parent is kept as a plain string rather than an entity reference, so no join or
		// existence check happens on it, and a null value is stored as given.
		return coreOrgParent;
	}

	/**
	 * 机构父节点<br>
	 * 10个字符
	 * 
	 * @param coreOrgParent
	 *            机构父节点
	 */
	public void setCoreOrgParent(String coreOrgParent) {
		this.coreOrgParent = coreOrgParent;
	}

}
