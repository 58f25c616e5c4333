/*
 * Maps one assignment row that pairs a portal theme id with an object given by type and id. All
 * three are held as plain strings, not entity references, so loading an assignment makes no join
 * and brings back only the ids.
 */
package org.rallenex.framework.core.oth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/** <strong>实现功能:</strong>
 * <p>
 * 门户方案的分配: 把方案themeId分给对象objId
 * </p>
 */
@Entity
@Table(name = "T_OTH_USERS_PORTAL_THEME")
@JsonAutoDetect
@Proxy(lazy = false)
public class UsersPortalTheme extends IdEntity {

	private static final long serialVersionUID = 1L;

	/** s_门户方案ID **/
	protected String themeId;

	/** s_对象类型: "1" 用户 **/
	protected String objType;

	/** s_对象ID **/
	protected String objId;

	@Column(name = "THEME_ID", length = 32)
	public String getThemeId() {
		return this.themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	/**
	 * OBJ_TYPE is one character wide, so object types are single-character codes such as the user
	 * code.
	 */
	@Column(name = "OBJ_TYPE", length = 1)
	public String getObjType() {
		return this.objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	@Column(name = "OBJ_ID", length = 32)
	public String getObjId() {
		return this.objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}
}
