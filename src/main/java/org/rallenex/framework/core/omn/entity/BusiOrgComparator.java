/*
 * Orders BusiOrg objects by ascending sort number, comparing the int values of their sort numbers.
 */
package org.rallenex.framework.core.omn.entity;

import java.util.Comparator;

/**
 * 机构公共列表排序对象<br>
 * 按排序号升序排列
 */
public class BusiOrgComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		BusiOrg u1 = (BusiOrg) o1;
		BusiOrg u2 = (BusiOrg) o2;

		// Equal sort numbers return 0, so a stable sort keeps such organizations in their incoming
		// order.
		if (u1.getSortNo().intValue() > u2.getSortNo().intValue()) {
			return 1;
		} else if (u1.getSortNo().intValue() == u2.getSortNo().intValue()) {
			return 0;
		} else {
			return -1;
		}
	}
}
