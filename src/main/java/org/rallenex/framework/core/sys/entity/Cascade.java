/*
 * Maps T_SYS_CASCADE; it declares no columns of its own and is the row that CascadeItem points to
 * through CASCADE_ID.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 级联列表, 其级联项见CascadeItem.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_CASCADE")
public class Cascade extends IdEntity {

	private static final long serialVersionUID = 1L;
}
