package org.rallenex.common.util;

/**
 * String helpers.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * Replaces every occurrence of searchString in text with replacement. As with commons-lang, a
	 * null or empty text is returned as it is, and a null or empty searchString or a null
	 * replacement leaves the text unchanged.
	 */
	public static String replace(String text, String searchString, String replacement) {
		if (text == null || text.length() == 0 || searchString == null
				|| searchString.length() == 0 || replacement == null) {
			return text;
		}
		int start = 0;
		int end = text.indexOf(searchString, start);
		if (end == -1) {
			return text;
		}
		StringBuilder buf = new StringBuilder(text.length());
		while (end != -1) {
			buf.append(text, start, end).append(replacement);
			start = end + searchString.length();
			end = text.indexOf(searchString, start);
		}
		buf.append(text, start, text.length());
		return buf.toString();
	}
}
