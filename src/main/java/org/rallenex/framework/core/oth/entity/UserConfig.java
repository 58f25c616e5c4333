/*
 * Maps one row of T_OTH_USERS_CONFIG, a typed setting that belongs to a user. Hibernate reads the
 * mapping from the getters, so every column annotation sits on a get method and the fields carry
 * none. Because of @Proxy(lazy = false), Hibernate loads the real object, not a proxy, when a
 * reference to a config is fetched.
 */
package org.rallenex.framework.core.oth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.x27.entity.Users;

/** <strong>实现功能:</strong>
 * <p>
 * 用户登录配置: 每个用户每类(1~5)一条, 类型4的值为用户的默认机构
 * </p>
 */
@Entity
@Table(name = "T_OTH_USERS_CONFIG")
@JsonAutoDetect
@Proxy(lazy = false)
public class UserConfig extends IdEntity {

	private static final long serialVersionUID = 1L;

	/** o_用户 **/
	protected Users userId;

	/** i_配置类型 **/
	protected Integer configType;

	/** s_配置值 **/
	protected String configValue;

	/** s_配置值名称 **/
	protected String configName;

	/** i_是否启用: 1 是, 0 否 **/
	protected Integer isValid;

	/**
	 * The user is fetched lazily and left out of JSON, so serializing a config neither loads nor
	 * emits the whole user; the link is stored in USER_ID.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_ID")
	public Users getUserId() {
		return this.userId;
	}

	public void setUserId(Users userId) {
		this.userId = userId;
	}

	/**
	 * configType is an Integer, so a row saved without a type stores null, not 0, and a check for
	 * a type number must allow for null.
	 */
	@Column(name = "CONFIG_TYPE")
	public Integer getConfigType() {
		return this.configType;
	}

	public void setConfigType(Integer configType) {
		this.configType = configType;
	}

	@Column(name = "CONFIG_VALUE", length = 255)
	public String getConfigValue() {
		return this.configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	@Column(name = "CONFIG_NAME", length = 255)
	public String getConfigName() {
		return this.configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	@Column(name = "IS_VALID")
	public Integer getIsValid() {
		return this.isValid;
	}

	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}
}
