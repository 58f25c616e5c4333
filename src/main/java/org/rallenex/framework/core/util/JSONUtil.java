/*
 * Converts between JSON and the application's objects using json-lib. getDTO binds request JSON,
 * including a SearchModel tree. toBeans recursively turns that tree into an HQL fragment and
 * appends each parameter value to the caller's list in the same order as its placeholders. The
 * remaining methods build response JSON for trees, lists and success or failure, and the
 * serialising methods share one cycle-tolerant config.
 */
package org.rallenex.framework.core.util;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.exception.JSONParseException;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.springframework.beans.BeanUtils;

/**
 * JSON转换工具: 查询条件, 树, 列表与成功/失败结果.
 */
public class JSONUtil {

	/**
	 * Maps rule op names to HQL comparison operators. like is handled separately, and any other op
	 * name is rejected.
	 */
	private static final Map<String, String> OPERATORS = new HashMap<String, String>();

	static {
		OPERATORS.put("equal", "=");
		OPERATORS.put("notequal", "<>");
		OPERATORS.put("greater", ">");
		OPERATORS.put("less", "<");
	}

	/** 把JSON串转为clazz的对象; 高级查询的rules与groups转为对应类型. */
	public static Object getDTO(String json, Class<?> clazz) {
		// Without this class map, json-lib would not bind the elements of rules and groups as Rule
		// and SearchModel objects.
		Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();
		classMap.put("rules", SearchModel.Rule.class);
		classMap.put("groups", SearchModel.class);
		return JSONObject.toBean(JSONObject.fromObject(json), clazz, classMap);
	}

	/** 把高级查询条件转为HQL的where片段, 多个条件时带括号, 可再接其他条件; 没有条件时为1=1. 条件值为?参数, 依次加入values. */
	public static String toBeans(SearchModel model, List<Object> values) {
		// Any lop other than "or" (ignoring case and surrounding spaces), including null, joins
		// parts with and.
		String lop = "or".equalsIgnoreCase(StringUtils.trim(model.getLop())) ? " or " : " and ";
		List<String> parts = new ArrayList<String>();
		if (model.getRules() != null) {
			for (SearchModel.Rule rule : model.getRules()) {
				parts.add(toCondition(rule, values));
			}
		}
		if (model.getGroups() != null) {
			for (SearchModel group : model.getGroups()) {
				parts.add(toBeans(group, values));
			}
		}
		if (parts.isEmpty()) {
			return "1=1";
		}
		// Example: rules a equal x and b greater 5 (type not number) with lop or give "(a = ? or b
		// > ?)", and values receives x then 5.
		return parts.size() == 1 ? parts.get(0) : "(" + StringUtils.join(parts, lop) + ")";
	}

	private static String toCondition(SearchModel.Rule rule, List<Object> values) {
		String field = rule.getField();
		// The field is spliced directly into the HQL text, so only identifiers and dotted paths
		// are accepted; anything else throws IllegalArgumentException.
		if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			throw new IllegalArgumentException("查询字段不合法: " + field);
		}
		String op = StringUtils.defaultString(rule.getOp()).toLowerCase();
		String value = StringUtils.defaultString(rule.getValue());
		if (op.equals("like")) {
			// Wraps the value for a contains match, so "ab" is bound as "%ab%".
			values.add("%" + value + "%");
			return field + " like cast(? as string)"; // 数值字段也可用like
		}
		String operator = OPERATORS.get(op);
		if (operator == null) {
			throw new IllegalArgumentException("查询比较符不合法: " + rule.getOp());
		}
		// Number-typed rules bind a Double and cast the parameter, so "5" is compared as 5.0
		// rather than as text.
		if ("number".equalsIgnoreCase(rule.getType())) {
			values.add(Double.valueOf(value)); // 不是数值时抛出NumberFormatException
			return field + " " + operator + " cast(? as double)";
		}
		// Every other type, including date, binds the raw string.
		values.add(value);
		return field + " " + operator + " ?";
	}

	/**
	 * 把树节点列表转为树JSON: 每个节点带其属性, text取menuName(为空时取menuCode), code取menuCode,
	 * leaf为子节点数是否为0, checked不为空时转为布尔; attributes的每一项加到每个节点上.
	 */
	public static String setTreeResult(List<?> nodes, Class<?> clazz, Map<String, String> attributes)
			throws JSONParseException {
		try {
			JSONArray tree = new JSONArray();
			for (Object node : nodes) {
				JSONObject json = new JSONObject();
				for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(clazz)) {
					if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
						Object value = pd.getReadMethod().invoke(node);
						if (value != null) {
							json.put(pd.getName(), value);
						}
					}
				}
				String name = (String) json.opt("menuName");
				json.put("text", name != null ? name : json.opt("menuCode"));
				json.put("code", json.opt("menuCode"));
				// leaf arrives as a child count, so "0" (after trimming) gives true. A missing
				// leaf becomes the text "null", which gives false.
				json.put("leaf", "0".equals(String.valueOf(json.opt("leaf")).trim()));
				if (json.has("checked")) {
					String checked = json.getString("checked");
					// Any checked text other than "1" or "true" becomes false.
					json.put("checked", "1".equals(checked) || "true".equals(checked));
				}
				// Added last, so an attribute with the same key overrides a computed value such as
				// text or leaf.
				json.putAll(attributes);
				tree.add(json);
			}
			return tree.toString();
		} catch (Exception e) {
			// Reflection failures and JSON failures alike are wrapped in the checked
			// JSONParseException.
			throw new JSONParseException("树转换出错", e);
		}
	}

	/** 列表结果: {success, total, data}. */
	public static String setListResult(List<?> list, Long total, Class<?> clazz, Map<String, ?> attributes) {
		JSONObject json = new JSONObject();
		json.put("success", true);
		json.put("total", total);
		json.put("data", JSONArray.fromObject(list, config()));
		return json.toString();
	}

	/** 成功结果: {success:true, data}. */
	public static String setSuccess(Object data) {
		JSONObject json = new JSONObject();
		json.put("success", true);
		if (data != null) {
			json.put("data", JSONObject.fromObject(data, config()));
		}
		return json.toString();
	}

	/** 失败结果: {success:false, message}. */
	public static String setFail(String message) {
		JSONObject json = new JSONObject();
		json.put("success", false);
		json.put("message", message);
		return json.toString();
	}

	/** 对象或集合转为JSON串. */
	public static String getJSONString(Object o) {
		// Collections and arrays go through JSONArray; every other value goes through
		// JSONObject.fromObject.
		if (o instanceof java.util.Collection || (o != null && o.getClass().isArray())) {
			return JSONArray.fromObject(o, config()).toString();
		}
		return JSONObject.fromObject(o, config()).toString();
	}

	private static JsonConfig config() {
		JsonConfig config = new JsonConfig();
		// With LENIENT, json-lib replaces a repeated reference in the graph with an empty value
		// instead of throwing, so bidirectional links can be serialised.
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		return config;
	}
}
