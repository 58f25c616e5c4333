/*
 * Checked exception for JSON conversion failures; callers must catch or declare it, and it is
 * always built with a message and a cause.
 */
package org.rallenex.framework.core.exception;

/**
 * JSON转换出错.
 */
public class JSONParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
