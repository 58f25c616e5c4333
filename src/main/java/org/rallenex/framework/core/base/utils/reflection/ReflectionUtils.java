/*
 * Turns reflection exceptions into unchecked ones so callers need not declare them.
 */
package org.rallenex.framework.core.base.utils.reflection;

import java.lang.reflect.InvocationTargetException;

/**
 * 反射工具类.
 */
public class ReflectionUtils {

	/** 将反射时的checked exception转换为unchecked exception. */
	public static RuntimeException convertReflectionExceptionToUnchecked(Exception e) {
		if (e instanceof IllegalAccessException || e instanceof IllegalArgumentException
				|| e instanceof NoSuchMethodException) {
			return new IllegalArgumentException("Reflection Exception.", e);
		} else if (e instanceof InvocationTargetException) {
			// The cause becomes the exception thrown by the invoked method rather than the
			// wrapper.
			return new RuntimeException("Reflection Exception.", ((InvocationTargetException) e).getTargetException());
		} else if (e instanceof RuntimeException) {
			// Unchecked exceptions are returned unchanged, not wrapped.
			return (RuntimeException) e;
		}
		return new RuntimeException("Unexpected Checked Exception.", e);
	}
}
