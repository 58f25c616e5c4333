/*
 * Row holder for native-SQL tree queries, mapped as an entity only so that Hibernate can fill it
 * from aliased columns. JSONUtil.setTreeResult reads its properties to build tree JSON.
 */
package org.rallenex.framework.core.util;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 树节点, 由原生SQL的{TreeNode.x}别名以addEntity("TreeNode", TreeNode.class)装载.
 * leaf为子节点数, "0"表示没有子节点.
 */
@Entity
public class TreeNode {

	private String id;
	private String menuName;
	private String menuCode;
	/**
	 * Stored as text; setTreeResult turns "0" into leaf true and every other value into false.
	 */
	private String leaf;
	/**
	 * Text flag; setTreeResult treats "1" or "true" as checked.
	 */
	private String checked;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
}
