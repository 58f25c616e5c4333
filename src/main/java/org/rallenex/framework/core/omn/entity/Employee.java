/*
 * Maps one staff record of t_omn_employee: personal details, office and home contact data,
 * calendar dates, free-text codes, and an eager link to the login Users row. Every property goes
 * through its getter and setter, and loads return the concrete class rather than a proxy. ORG_ID
 * is mapped by two properties and only one of them is writable, so a caller must set one and query
 * through the other.
 */
package org.rallenex.framework.core.omn.entity;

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
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.x27.entity.Users;

/**
 * 人员信息. 每个员工对应一个登录用户(user_id); org_id为主机构.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_employee")
public class Employee extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * This link is eager, so loading an employee also loads its Users row. USER_ID is not mapped
	 * nullable = false, so an employee may have no login user.
	 */
	private Users user;
	private String orgId;
	/**
	 * Hibernate rejects two writable properties on the same column, so this one must keep
	 * insertable and updatable false. Calling setOrgIds changes nothing in the database.
	 */
	private String orgIds;
	private String empCode;
	private String realName;
	private String gender;
	/**
	 * The Date fields mapped with TemporalType.DATE keep only the calendar day. For example, a
	 * value set at 2 p.m. is read back as the start of that same day.
	 */
	private Date birthDate;
	private String cardType;
	private String cardNo;
	private Date inDate;
	private Date outDate;
	private Date regDate;
	/**
	 * The oo fields hold office contact data and the hh fields hold home contact data. Their
	 * column names differ in spelling: ooZipCode maps OO_ZIP_CODE, while hhZipcode maps
	 * HH_ZIPCODE.
	 */
	private String ooAddress;
	private String ooTel;
	private String ooZipCode;
	private String hhAddress;
	private String hhTel;
	private String hhZipcode;
	private String faxNo;
	private String mobileNo;
	private String msn;
	private String ppEmail;
	private String party;
	private String degree;
	private String specialty;
	private String workExp;
	private String remark;
	/**
	 * These names are stored as text, not as links. Nothing in this entity updates them when
	 * EmpPosition or EmpWorkGroup rows change.
	 */
	private String position;
	private String major;
	/**
	 * deptCode, busiLine and orgIdDetail are plain strings of up to 32 characters with no mapped
	 * association, so this mapping provides no join and no integrity check for them.
	 */
	private String deptCode;
	private String busiLine;
	/**
	 * This is a separate column that is not derived from orgId, so changing the main organization
	 * leaves it as it was.
	 */
	private String orgIdDetail;

	/**
	 * The login user of this employee.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "USER_ID")
	public Users getUser() {
		return user;
	}

	/**
	 * The given Users entity's id is written to USER_ID. That Users object must already be saved,
	 * since no cascade is mapped.
	 */
	public void setUser(Users user) {
		this.user = user;
	}

	/**
	 * 主机构id. This property writes ORG_ID.
	 */
	@Column(name = "ORG_ID", length = 32)
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	/**
	 * The same ORG_ID column under the name the list queries filter on ("orgIds = ?"); it is read
	 * only, so an employee saved with orgId is found through orgIds. After a save it holds the
	 * stored value only once the entity is read again.
	 */
	@Column(name = "ORG_ID", length = 32, insertable = false, updatable = false)
	public String getOrgIds() {
		return orgIds;
	}

	public void setOrgIds(String orgIds) {
		this.orgIds = orgIds;
	}

	/**
	 * 员工编号
	 */
	@Column(name = "EMP_CODE", length = 32)
	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	/**
	 * 姓名
	 */
	@Column(name = "REAL_NAME", length = 40)
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	@Column(name = "GENDER", length = 2)
	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "BIRTH_DATE")
	public Date getBirthDate() {
		return birthDate;
	}

	/**
	 * The setter keeps the caller's Date object itself, not a copy, so mutating that object
	 * afterwards also changes this entity.
	 */
	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	/**
	 * 证件类型
	 */
	@Column(name = "CARD_TYPE", length = 10)
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * 证件号码
	 */
	@Column(name = "CARD_NO", length = 40)
	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * 入职日期
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "IN_DATE")
	public Date getInDate() {
		return inDate;
	}

	public void setInDate(Date inDate) {
		this.inDate = inDate;
	}

	/**
	 * 离职日期
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "OUT_DATE")
	public Date getOutDate() {
		return outDate;
	}

	public void setOutDate(Date outDate) {
		this.outDate = outDate;
	}

	/**
	 * 登记日期
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "REG_DATE")
	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * 办公地址
	 */
	@Column(name = "OO_ADDRESS", length = 200)
	public String getOoAddress() {
		return ooAddress;
	}

	public void setOoAddress(String ooAddress) {
		this.ooAddress = ooAddress;
	}

	/**
	 * 办公电话
	 */
	@Column(name = "OO_TEL", length = 40)
	public String getOoTel() {
		return ooTel;
	}

	public void setOoTel(String ooTel) {
		this.ooTel = ooTel;
	}

	/**
	 * 办公邮编
	 */
	@Column(name = "OO_ZIP_CODE", length = 10)
	public String getOoZipCode() {
		return ooZipCode;
	}

	public void setOoZipCode(String ooZipCode) {
		this.ooZipCode = ooZipCode;
	}

	/**
	 * 家庭地址
	 */
	@Column(name = "HH_ADDRESS", length = 200)
	public String getHhAddress() {
		return hhAddress;
	}

	public void setHhAddress(String hhAddress) {
		this.hhAddress = hhAddress;
	}

	/**
	 * 家庭电话
	 */
	@Column(name = "HH_TEL", length = 40)
	public String getHhTel() {
		return hhTel;
	}

	public void setHhTel(String hhTel) {
		this.hhTel = hhTel;
	}

	/**
	 * 家庭邮编
	 */
	@Column(name = "HH_ZIPCODE", length = 10)
	public String getHhZipcode() {
		return hhZipcode;
	}

	public void setHhZipcode(String hhZipcode) {
		this.hhZipcode = hhZipcode;
	}

	@Column(name = "FAX_NO", length = 40)
	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	@Column(name = "MOBILE_NO", length = 40)
	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	@Column(name = "MSN", length = 100)
	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	@Column(name = "PP_EMAIL", length = 100)
	public String getPpEmail() {
		return ppEmail;
	}

	public void setPpEmail(String ppEmail) {
		this.ppEmail = ppEmail;
	}

	/**
	 * 政治面貌
	 */
	@Column(name = "PARTY", length = 20)
	public String getParty() {
		return party;
	}

	public void setParty(String party) {
		this.party = party;
	}

	/**
	 * 学历
	 */
	@Column(name = "DEGREE", length = 20)
	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	/**
	 * 专业
	 */
	@Column(name = "SPECIALTY", length = 100)
	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	/**
	 * 工作经历
	 */
	@Column(name = "WORK_EXP", length = 1000)
	public String getWorkExp() {
		return workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}

	@Column(name = "REMARK", length = 200)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 主岗位名称
	 */
	@Column(name = "POSITION", length = 100)
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * 主工作组负责人
	 */
	@Column(name = "MAJOR", length = 100)
	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	/**
	 * 所属部门
	 */
	@Column(name = "DEPT_CODE", length = 32)
	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	/**
	 * 业务条线
	 */
	@Column(name = "BUSINESSLINEID", length = 32)
	public String getBusiLine() {
		// HQL must use the property name busiLine; BUSINESSLINEID is only the column name used in
		// SQL.
		return busiLine;
	}

	public void setBusiLine(String busiLine) {
		this.busiLine = busiLine;
	}

	/**
	 * 明细机构(部门)id
	 */
	@Column(name = "ORG_ID_DETAIL", length = 32)
	public String getOrgIdDetail() {
		return orgIdDetail;
	}

	public void setOrgIdDetail(String orgIdDetail) {
		this.orgIdDetail = orgIdDetail;
	}

}
