package org.rallenex.framework.core.sys.entity;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 用户保存的查询模型, userID为保存者.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_QUERY_MODEL")
public class QueryModel extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Mapped on the field: the getter getUserID would give the Hibernate property "UserID",
	 * while the query filters name it "userID".
	 */
	@Access(AccessType.FIELD)
	@Column(name = "USER_ID", length = 32)
	private String userID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
