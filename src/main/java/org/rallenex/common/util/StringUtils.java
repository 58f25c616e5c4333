package org.rallenex.common.util;

/**
 * String helpers.
 */
public class StringUtils {

	private StringUtils() {
	}

	/** Replaces every occurrence of searchString in text with replacement, as commons-lang does. */
	public static String replace(String text, String searchString, String replacement) {
		return org.apache.commons.lang.StringUtils.replace(text, searchString, replacement);
	}
}
