/*
 * Row holder for native-SQL tree queries that also return two extra text columns alongside the
 * usual id, name, code, leaf and checked. It is mapped as an entity only so that Hibernate can
 * fill it from aliased columns.
 */
package org.rallenex.framework.core.util;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 带两个备注列的树节点, 由原生SQL的{TreeNodeZCK.x}别名装载.
 */
@Entity
public class TreeNodeZCK {

	private String id;
	private String menuName;
	private String menuCode;
	private String menuMema;
	private String menuMemb;
	/**
	 * When this class is passed to JSONUtil.setTreeResult, leaf and checked follow the same
	 * conversions as in TreeNode, and the extra columns appear as plain string properties.
	 */
	private String leaf;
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

	public String getMenuMema() {
		return menuMema;
	}

	public void setMenuMema(String menuMema) {
		this.menuMema = menuMema;
	}

	public String getMenuMemb() {
		return menuMemb;
	}

	public void setMenuMemb(String menuMemb) {
		this.menuMemb = menuMemb;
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
