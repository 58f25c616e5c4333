/*
 * Five int user-configuration type codes, consecutive from 100900 to 100904, held only as static
 * constants.
 */
package org.rallenex.framework.core.oth.entity;

import java.io.Serializable;

/** <strong>实现功能:</strong>
 * <p>
 * 一些常量
 * </p>
 */
public class USERCFGTYPE implements Serializable {
	public static final int USERCFGTYPE_STYLE = 100900;
	public static final int USERCFGTYPE_THEME = 100901;
	public static final int USERCFGTYPE_IDENTITY = 100902;
	public static final int USERCFGTYPE_CUSTMENU = 100903;
	public static final int USERCFGTYPE_QUICKMENU = 100904;
}
