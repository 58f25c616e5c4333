package org.rallenex.framework.core.oth.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/** <strong>实现功能:</strong>
 * <p>
 * 门户方案: 名称, 说明, 类型与布局
 * </p>
 */
@Entity
@Table(name = "T_OTH_PORTAL_THEME")
@JsonAutoDetect
@Proxy(lazy = false)
public class PortalTheme extends IdEntity {

	private static final long serialVersionUID = 1L;

	/** s_方案名称 **/
	protected String name;

	/** s_方案说明 **/
	protected String remark;

	/** s_方案类型: "0" 系统内部, "1" 所有用户的默认方案, "2" 自定义 **/
	protected String portalType;

	/** s_布局(portal XML) **/
	protected String layout;

	/** d_创建时间 **/
	protected Date createDate;

	@Column(name = "NAME", length = 255)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "REMARK", length = 1000)
	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "IS_SYS", length = 1)
	public String getPortalType() {
		return this.portalType;
	}

	public void setPortalType(String portalType) {
		this.portalType = portalType;
	}

	@Lob
	@Column(name = "LAYOUT")
	public String getLayout() {
		return this.layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	/**
	 * Set by the database when the row is inserted, then read back.
	 */
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_DATE", insertable = false, updatable = false, columnDefinition = "timestamp default sysdate")
	@Generated(GenerationTime.INSERT)
	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
