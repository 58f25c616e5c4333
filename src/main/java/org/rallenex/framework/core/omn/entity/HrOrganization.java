package org.rallenex.framework.core.omn.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 人力资源机构信息实体<br>
 * 人力资源系统机构基础信息数据实体<br>
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "T_OMN_HR_ORGANIZATION")
public class HrOrganization extends IdEntity implements Serializable {

	/**
	 * 机构代码
	 */
	protected String hrOrgCode;
	/**
	 * 机构名称
	 */
	protected String hrOrgName;
	/**
	 * 机构全称
	 */
	protected String hrOrgFullname;
	/**
	 * 机构省级代码
	 */
	protected String hrOrgProvinceCode;
	/**
	 * 机构城市代码
	 */
	protected String hrOrgCityCode;
	/**
	 * 机构地址
	 */
	protected String hrOrgAddress;
	/**
	 * 机构负责人
	 */
	protected String hrOrgCharge;
	/**
	 * 机构状态
	 */
	protected String hrOrgStatus;
	/**
	 * 机构父节点
	 */
	protected String hrOrgParent;

	/**
	 * 机构代码<br>
	 * 10个字符
	 * 
	 * @return 机构代码
	 */
	@Column(name = "hr_org_code", length = 10)
	public String getHrOrgCode() {
		// This has the same column layout as CoreOrganization except that there is no bank number.
		// Mapping annotations stay on the getters.
		return hrOrgCode;
	}

	/**
	 * 机构代码<br>
	 * 10个字符
	 * 
	 * @param hrOrgCode
	 *            机构代码
	 */
	public void setHrOrgCode(String hrOrgCode) {
		// The setter stores any length; the 10-character column limit is not checked here.
		this.hrOrgCode = hrOrgCode;
	}

	/**
	 * 机构名称<br>
	 * 100个字符
	 * 
	 * @return 机构名称
	 */
	@Column(name = "hr_org_name", length = 100)
	public String getHrOrgName() {
		return hrOrgName;
	}

	/**
	 * 机构名称<br>
	 * 100个字符
	 * 
	 * @param hrOrgName
	 *            机构名称
	 */
	public void setHrOrgName(String hrOrgName) {
		this.hrOrgName = hrOrgName;
	}

	/**
	 * 机构全称<br>
	 * 100个字符
	 * 
	 * @return 机构全称
	 */
	@Column(name = "hr_org_fullname", length = 100)
	public String getHrOrgFullname() {
		return hrOrgFullname;
	}

	/**
	 * 机构全称<br>
	 * 100个字符
	 * 
	 * @param hrOrgFullname
	 *            机构全称
	 */
	public void setHrOrgFullname(String hrOrgFullname) {
		this.hrOrgFullname = hrOrgFullname;
	}

	/**
	 * 机构省级代码<br>
	 * 6个字符
	 * 
	 * @return 机构省级代码
	 */
	@Column(name = "hr_org_province_code", length = 6)
	public String getHrOrgProvinceCode() {
		// The province and city codes are both limited to 6 characters.
		return hrOrgProvinceCode;
	}

	/**
	 * 机构省级代码<br>
	 * 6个字符
	 * 
	 * @param hrOrgProvinceCode
	 *            机构省级代码
	 */
	public void setHrOrgProvinceCode(String hrOrgProvinceCode) {
		this.hrOrgProvinceCode = hrOrgProvinceCode;
	}

	/**
	 * 机构城市代码<br>
	 * 6个字符
	 * 
	 * @return 机构城市代码
	 */
	@Column(name = "hr_org_city_code", length = 6)
	public String getHrOrgCityCode() {
		return hrOrgCityCode;
	}

	/**
	 * 机构城市代码<br>
	 * 6个字符
	 * 
	 * @param hrOrgCityCode
	 *            机构城市代码
	 */
	public void setHrOrgCityCode(String hrOrgCityCode) {
		this.hrOrgCityCode = hrOrgCityCode;
	}

	/**
	 * 机构地址<br>
	 * 100个字符
	 * 
	 * @return 机构地址
	 */
	@Column(name = "hr_org_address", length = 100)
	public String getHrOrgAddress() {
		// Name, full name and address each allow 100 characters; longer values are not trimmed
		// here.
		return hrOrgAddress;
	}

	/**
	 * 机构地址<br>
	 * 100个字符
	 * 
	 * @param hrOrgAddress
	 *            机构地址
	 */
	public void setHrOrgAddress(String hrOrgAddress) {
		this.hrOrgAddress = hrOrgAddress;
	}

	/**
	 * 机构负责人<br>
	 * 20个字符
	 * 
	 * @return 机构负责人
	 */
	@Column(name = "hr_org_charge", length = 20)
	public String getHrOrgCharge() {
		return hrOrgCharge;
	}

	/**
	 * 机构负责人<br>
	 * 20个字符
	 * 
	 * @param hrOrgCharge
	 *            机构负责人
	 */
	public void setHrOrgCharge(String hrOrgCharge) {
		this.hrOrgCharge = hrOrgCharge;
	}

	/**
	 * 机构状态<br>
	 * 5个字符
	 * 
	 * @return 机构状态
	 */
	@Column(name = "hr_org_status", length = 5)
	public String getHrOrgStatus() {
		return hrOrgStatus;
	}

	/**
	 * 机构状态<br>
	 * 5个字符
	 * 
	 * @param hrOrgStatus
	 *            机构状态
	 */
	public void setHrOrgStatus(String hrOrgStatus) {
		this.hrOrgStatus = hrOrgStatus;
	}

	/**
	 * 机构父节点<br>
	 * 10个字符
	 * 
	 * @return 机构父节点
	 */
	@Column(name = "hr_org_parent", length = 10)
	public String getHrOrgParent() {
		// The parent is a plain string of at most 10 characters, the same length as hr_org_code.
		// It is not linked as an entity, so nothing checks that the parent exists.
		return hrOrgParent;
	}

	/**
	 * 机构父节点<br>
	 * 10个字符
	 * 
	 * @param hrOrgParent
	 *            机构父节点
	 */
	public void setHrOrgParent(String hrOrgParent) {
		this.hrOrgParent = hrOrgParent;
	}

}
