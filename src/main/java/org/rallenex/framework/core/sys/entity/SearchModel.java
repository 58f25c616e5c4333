/*
 * Holds an advanced query as a tree in which each node joins its rules and nested groups with lop.
 * JSONUtil.getDTO binds this tree from JSON, and JSONUtil.toBeans walks it recursively to build an
 * HQL where fragment with positional parameters.
 */
package org.rallenex.framework.core.sys.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级查询条件: {lop, rules[{op, field, value, type}], groups[嵌套的条件]}.
 */
public class SearchModel {

	/** 条件之间的逻辑关系: and / or. */
	private String lop;
	/**
	 * Starts empty. setRules may replace it with null, and toBeans treats null the same as no
	 * rules.
	 */
	private List<Rule> rules = new ArrayList<Rule>();
	/**
	 * Each nested group becomes a single part of its parent's fragment, and toBeans brackets that
	 * part itself when the group has more than one part.
	 */
	private List<SearchModel> groups = new ArrayList<SearchModel>();

	public String getLop() {
		return lop;
	}

	public void setLop(String lop) {
		this.lop = lop;
	}

	public List<Rule> getRules() {
		return rules;
	}

	public void setRules(List<Rule> rules) {
		this.rules = rules;
	}

	public List<SearchModel> getGroups() {
		return groups;
	}

	public void setGroups(List<SearchModel> groups) {
		this.groups = groups;
	}

	/** 单个条件: 字段, 比较符, 值, 值类型(string/number/date). */
	public static class Rule {
		private String op;
		private String field;
		private String value;
		private String type;

		public String getOp() {
			return op;
		}

		public void setOp(String op) {
			this.op = op;
		}

		public String getField() {
			return field;
		}

		public void setField(String field) {
			this.field = field;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
