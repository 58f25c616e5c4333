/*
 * Static string helpers for login messages, bean-style reflection and query text cleanup.
 * LoginMessage maps raw authentication failure text to user-facing messages, and putMsgMap stores
 * that result under REQUEST_MESSAGE in a caller's map. isGetMethod, getPropertyName and
 * invokeGetMethod let callers pick public no-argument getters, derive property names and read the
 * values.
 */
package org.rallenex.framework.core.base.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 字符串工具类
 *
 */
public class StringHelper {
	private static final Logger LOGGER = Logger.getLogger(StringHelper.class);
	private static final String REQUEST_MESSAGE = "REQUEST_MESSAGE";

	public static Map<String, String> map = new HashMap<String, String>();

	private static final String USER_NOT_EXITS = "UserDetailsService returned null, which is an interface contract violation";
	private static final String USER_IS_LOCK = "Lock";
	private static final String PASSWORD_ERROR = "坏的凭证";
	private static final String OUT_MAX_SESSION = "允许的最大会话数量";

	static {
		// Repeated puts of one key leave the public map with the single entry EQ mapped to "=".
		map.put("EQ", "=");
		map.put("EQ", "=");
		map.put("EQ", "=");
		map.put("EQ", "=");
		map.put("EQ", "=");
		map.put("EQ", "=");
		map.put("EQ", "=");
		map.put("EQ", "=");
	}

	public static String LoginMessage(String auth) {
		String message = auth;
		// Markers are checked in this order and the first one found wins; text matching none is
		// returned unchanged, and a null argument throws NullPointerException.
		if (message.indexOf(USER_NOT_EXITS) > -1) {
			message = "该用户不存在,请重新输入!";
		} else if (message.indexOf(USER_IS_LOCK) > -1) {
			message = "该用户被锁定,请联系管理员!";
		} else if (message.indexOf(PASSWORD_ERROR) > -1) {
			message = "用户名或密码错误,请重新输入!";
		} else if (message.indexOf(OUT_MAX_SESSION) > -1) {
			message = "该用户己登录,请注销后再登入!";
		}
		return message;
	}

	/**
	 * 首字母转大写
	 * 
	 * @param str
	 * @return
	 */
	public static String firstCharToUpper(String str) {
		String temp = "";
		// Null or empty input gives the empty string; "name" gives "Name" and "a" gives "A".
		if (str != null && str.length() > 1) {
			temp = str.substring(0, 1).toUpperCase() + str.substring(1);
		} else if (str != null && str.length() > 0) {
			temp = str.toUpperCase();
		}
		return temp;
	}

	/**
	 * 首字母转小写
	 * 
	 * @param str
	 * @return
	 */
	public static String firstCharToLower(String str) {
		String temp = "";
		if (str != null && str.length() > 1) {
			temp = str.substring(0, 1).toLowerCase() + str.substring(1);
		} else if (str != null && str.length() > 0) {
			temp = str.toLowerCase();
		}
		return temp;
	}

	/**
	 * 由 get/set 方法名取得属性名
	 * 
	 * @param methodName
	 * @return
	 */
	public static String getPropertyName(String methodName) {
		// A three-letter prefix is assumed: "getUserName" gives "userName", and names shorter than
		// four characters throw StringIndexOutOfBoundsException.
		return methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
	}

	/**
	 * 调用 get 方法
	 * 
	 * @param object
	 * @param method
	 * @return
	 */
	public static Object invokeGetMethod(Object object, Method method) {
		// Both reflective failures are rethrown as IllegalArgumentException holding only the
		// message text, not the cause.
		try {
			return method.invoke(object);
		} catch (IllegalAccessException ex) {
			LOGGER.error("SQLException", ex);
			ex.printStackTrace();
			throw new IllegalArgumentException(ex.getMessage());
		} catch (InvocationTargetException ex) { 
			LOGGER.error("SQLException", ex);
			ex.printStackTrace();
			throw new IllegalArgumentException(ex.getMessage());
		}
	}

	/**
	 * 判断方法是否为公有无参的 get 方法
	 * 
	 * @param method
	 * @return
	 */
	public static boolean isGetMethod(Method method) {
		if (method == null) {
			return false;
		}
		// Any name starting with get passes, including "get" itself, and static methods are not
		// excluded.
		if (!method.getName().startsWith("get")) {
			return false;
		}

		if (method.getParameterTypes().length > 0) {
			return false;
		}

		if (!Modifier.isPublic(method.getModifiers())) {
			return false;
		}

		return true;
	}

	public static String replaceChart(String str) {
		// Only connectives separated by exactly two spaces collapse, e.g. "a=1 and  and b=2"
		// becomes "a=1 and b=2".
		return str.replaceAll("and  and", "and").replaceAll("or  or", "or");
	}

	/**
	 * 将登录提示信息放入 map
	 * 
	 * @param msg
	 */
	public static void putMsgMap(String msg, Map map) {
		msg = LoginMessage(msg);
		map.put(REQUEST_MESSAGE, msg);
	}
}
