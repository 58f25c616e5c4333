package org.rallenex.process.util;

import java.util.List;

import org.springframework.beans.support.MutableSortDefinition;
import org.springframework.beans.support.PropertyComparator;

/**
 * 集合排序.
 */
public class ConllectionSort {

	/**
	 * 按元素的属性值原地排序.
	 *
	 * @param list 要排序的对象列表
	 * @param property 属性名
	 * @param asc 是否升序
	 */
	public static void sortList(List<?> list, String property, boolean asc) {
		PropertyComparator.sort(list, new MutableSortDefinition(property, false, asc));
	}
}
