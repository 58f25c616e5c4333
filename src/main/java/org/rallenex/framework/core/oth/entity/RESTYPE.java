/*
 * Six int resource-type codes, consecutive from 100800 to 100805, held only as static constants.
 */
package org.rallenex.framework.core.oth.entity;

import java.io.Serializable;

public class RESTYPE implements Serializable {
	public static final int RESTYPE_ROLE = 100800;
	public static final int RESTYPE_ORGANIZATION = 100801;
	public static final int RESTYPE_POSITION = 100802;
	public static final int RESTYPE_WORKGROUP = 100803;
	public static final int RESTYPE_AUTHORITY = 100804;
	public static final int RESTYPE_DUTY = 100805;
}
