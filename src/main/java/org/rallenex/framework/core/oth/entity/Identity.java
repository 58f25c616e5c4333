/*
 * Maps T_OTH_IDENTITY as an entity with no columns beyond those IdEntity maps. Loads return this
 * concrete class rather than a lazy proxy.
 */
package org.rallenex.framework.core.oth.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/** <strong>实现功能:</strong>
 * <p>
 * 系统身份
 * </p>
 */
@Entity
@Table(name = "T_OTH_IDENTITY")
@JsonAutoDetect
@Proxy(lazy = false)
public class Identity extends IdEntity {

	private static final long serialVersionUID = 1L;
}
