/*
 * Plain holder for one tree node: an id, display text, a leaf flag, a description, a type, a UI
 * provider name, a parent id and an order number.
 */
package org.rallenex.framework.core.excel.entity;

/**
 * 表/字段树节点: 用户表、表字段或Excel列.
 */
public class UserTableVO {

	private String id;
	private String text;
	private boolean leaf;
	private String comments;
	private String type;
	private String uiProvider;
	private String parentId;
	private Integer sno;

	public UserTableVO() {
	}

	/**
	 * Fields not taken here, such as comments, type, uiProvider and parentId, stay null until set.
	 */
	public UserTableVO(String id, String text, boolean leaf, Integer sno) {
		this.id = id;
		this.text = text;
		this.leaf = leaf;
		this.sno = sno;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUiProvider() {
		return uiProvider;
	}

	public void setUiProvider(String uiProvider) {
		this.uiProvider = uiProvider;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getSno() {
		return sno;
	}

	public void setSno(Integer sno) {
		this.sno = sno;
	}
}
