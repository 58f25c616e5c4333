/*
 * Holds an immutable property name, match type and value, which HibernateDao turns into a Criteria
 * restriction.
 */
package org.rallenex.framework.core.base.orm;

/**
 * 属性过滤条件: 属性名, 比较方式与比较值.
 */
public class PropertyFilter {

	/** 属性比较类型. */
	public enum MatchType {
		/**
		 * LIKE matches values that start with the match value, LIKE_ANYWHERE matches it anywhere,
		 * and EQ is an exact equality test.
		 */
		EQ, LIKE, LIKE_ANYWHERE
	}

	private final String propertyName;
	private final MatchType matchType;
	private final Object matchValue;

	public PropertyFilter(String propertyName, MatchType matchType, Object matchValue) {
		this.propertyName = propertyName;
		this.matchType = matchType;
		this.matchValue = matchValue;
	}

	/** 比较值已是属性的类型, propertyClass只作说明. */
	public PropertyFilter(String propertyName, MatchType matchType, Object matchValue, Class<?> propertyClass) {
		this(propertyName, matchType, matchValue);
	}

	public String getPropertyName() {
		return propertyName;
	}

	public MatchType getMatchType() {
		return matchType;
	}

	public Object getMatchValue() {
		return matchValue;
	}
}
