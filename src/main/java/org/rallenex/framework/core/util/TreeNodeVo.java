/*
 * Tree node filled through its setters, whose toString emits the JSON object for one node. Only
 * leaf and checked are converted to booleans; every other field is written as the string it holds.
 */
package org.rallenex.framework.core.util;

import net.sf.json.JSONObject;

/**
 * SpringJdbcDao按列名装载的树节点; toString为该节点的JSON对象.
 * leaf为"1"表示叶子节点.
 */
public class TreeNodeVo {

	/**
	 * Only setters are exposed; the fields are read only by toString.
	 */
	private String id;
	private String text;
	private String code;
	private String pid;
	private String uiProvider;
	private String sno;
	private String checked;
	private String leaf;
	private String type;

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setUiProvider(String uiProvider) {
		this.uiProvider = uiProvider;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("text", text);
		json.put("code", code);
		json.put("pid", pid);
		json.put("uiProvider", uiProvider);
		json.put("sno", sno);
		json.put("type", type);
		// Any leaf value other than "1", null included, gives false.
		json.put("leaf", "1".equals(leaf));
		// checked is left out when null, so nodes without a checkbox state carry no checked key.
		// Otherwise "1" or "true" give true.
		if (checked != null) {
			json.put("checked", "1".equals(checked) || "true".equals(checked));
		}
		return json.toString();
	}
}
