package org.rallenex.framework.core.tag;

import java.io.IOException;

import javax.servlet.jsp.PageContext;

/**
 * Helpers shared by the custom tags.
 */
public class TagUtils {

	private TagUtils() {
	}

	/**
	 * Writes the text to the page's output. The tags' doEndTag declares no exception, so a write
	 * failure is rethrown unchecked.
	 */
	public static void pageContextWrite(PageContext pageContext, String text) {
		try {
			pageContext.getOut().write(text);
		} catch (IOException e) {
			throw new IllegalStateException("写入页面输出出错", e);
		}
	}
}
