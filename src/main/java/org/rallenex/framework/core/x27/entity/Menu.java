/*
 * JPA entity for table T_X27_MENU describing one node of a menu tree: its name, label, code, icon,
 * display order, leaf flag and display flag. The parent and root are plain string columns,
 * PARENT_ID and ROOT_ID, while the linked Resources is joined eagerly through RESOURCE_ID. Each
 * constructor fills a different subset of fields. Any field a constructor leaves null that maps to
 * a non-null column, such as isDisplay, menuLabel or menuCode, must be set before the menu is
 * saved.
 */
package org.rallenex.framework.core.x27.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.rallenex.framework.core.entity.IdEntity;

/**
 * Menu entity.
 */

@Entity
@Table(name = "T_X27_MENU")
public class Menu extends IdEntity {

	// Fields

	private String menuName;
	private String menuLabel;
	private String menuCode;
	private String isLeaf;
	/**
	 * The property name seen by queries is "prarenId", taken from the getter, while the column is
	 * PARENT_ID.
	 */
	private String prarenId;
	private Integer displayOrder;
	private Resources resourceId;
	private String icon;
	private String rootId;
	private String isDisplay;

	// Constructors

	/** default constructor */
	public Menu() {
	}

	/**
	 * Sets only the inherited id, so every mapped column stays null; the instance carries just a
	 * key.
	 */
	public Menu(String id) {
		this.id = id;
	}

	/** full constructor */
	public Menu(String menuName, String menuLabel, String menuCode,
			String isLeaf, String prarenId, Integer displayOrder,
			Resources resourceId, String icon, String rootId, String isDisplay) {

		this.menuName = menuName;
		this.menuLabel = menuLabel;
		this.menuCode = menuCode;
		this.isLeaf = isLeaf;
		this.prarenId = prarenId;
		this.displayOrder = displayOrder;
		this.resourceId = resourceId;
		this.icon = icon;
		this.rootId = rootId;
		this.isDisplay = isDisplay;

	}

	/**
	 * Same as the full constructor except that isDisplay is left null, although IS_DISPLAY is
	 * non-null.
	 */
	public Menu(String menuName, String menuLabel, String menuCode,
			String isLeaf, String prarenId, Integer displayOrder,
			Resources resourceId, String icon, String rootId) {

		this.menuName = menuName;
		this.menuLabel = menuLabel;
		this.menuCode = menuCode;
		this.isLeaf = isLeaf;
		this.prarenId = prarenId;
		this.displayOrder = displayOrder;
		this.resourceId = resourceId;
		this.icon = icon;
		this.rootId = rootId;

	}

	/**
	 * Fills only id, name, leaf flag and resource; label, code and display flag stay null and need
	 * values before a save.
	 */
	public Menu(String id, String menuName, String isLeaf, Resources resourceId) {
		this.id = id;
		this.menuName = menuName;
		this.isLeaf = isLeaf;
		this.resourceId = resourceId;

	}

	@Column(name = "MENU_NAME", nullable = false, length = 40)
	public String getMenuName() {
		return this.menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	@Column(name = "MENU_CODE", nullable = false, length = 40)
	public String getMenuCode() {
		return this.menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	/**
	 * @return the isDisplay
	 */
	@Column(name = "IS_DISPLAY", nullable = false, length = 1)
	public String getIsDisplay() {
		return isDisplay;
	}

	/**
	 * @param isDisplay
	 *            the isDisplay to set
	 */
	public void setIsDisplay(String isDisplay) {
		this.isDisplay = isDisplay;
	}

	@Column(name = "IS_LEAF", nullable = false, length = 1)
	public String getIsLeaf() {
		return this.isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	@Column(name = "PARENT_ID", length = 32)
	public String getPrarenId() {
		return this.prarenId;
	}

	public void setPrarenId(String prarenId) {
		this.prarenId = prarenId;
	}

	@Column(name = "DISPLAY_ORDER")
	public Integer getDisplayOrder() {
		return this.displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * EAGER means loading any menu also loads its Resources; RESOURCE_ID is nullable, so a menu
	 * may have no resource.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "RESOURCE_ID")
	public Resources getResourceId() {
		return this.resourceId;
	}

	public void setResourceId(Resources resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "MENU_LABEL", nullable = false, length = 40)
	public String getMenuLabel() {
		return this.menuLabel;
	}

	public void setMenuLabel(String menuLabel) {
		this.menuLabel = menuLabel;
	}

	@Column(name = "ICON", length = 100)
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Appends the eagerly loaded resource through its own toString, and leaves out rootId,
	 * isDisplay and id.
	 */
	@Override
	public String toString() {
		return new StringBuilder("Menu [").append("menuName=").append(menuName)
				.append(", menuLabel=").append(menuLabel).append(", menuCode=")
				.append(menuCode).append(", isLeaf=").append(isLeaf)
				.append(", prarenId=").append(prarenId)
				.append(", displayOrder=").append(displayOrder)
				.append(", resourceId=").append(resourceId).append(", icon=")
				.append(icon).append("]").toString();
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	/**
	 * ROOT_ID is optional and up to 32 characters, the same width as PARENT_ID.
	 */
	@Column(name = "ROOT_ID", length = 32)
	public String getRootId() {
		return rootId;
	}

}
