/*
 * Static helper that reconciles a collection of IdEntity objects with the ids submitted from page
 * checkboxes. Afterwards the collection holds only elements whose ids were checked, plus new
 * instances for checked ids it lacked.
 */
package org.rallenex.framework.core.dao;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.utils.reflection.ReflectionUtils;
import org.rallenex.framework.core.entity.IdEntity;
import org.springframework.util.Assert;

/**
 * Hibernate 工具类, 提供Hibernate相关操作的静态公用函数.
 *
 * 1. 提供通用的merge, 由页面复选框选择结果批量删除指定记录。
 */
public class HibernateUtils {

	private static final Logger LOGGER = Logger.getLogger(HibernateUtils.class);

	/**
	 * 页面中通过复选框提交,用于批量删除记录时Merge对象.
	 *
	 * @param <T>
	 * @param srcObjects
	 *            来自页面的对象集合
	 * @param checkedIds
	 *            通过CheckBox提交后的id列表
	 * @param clazz
	 *            集合对象元素的类型, 不能为抽象类型.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IdEntity> void mergeByCheckedIds(Collection<T> srcObjects, Collection<String> checkedIds,
			Class<T> clazz) {
		Assert.notNull(srcObjects, "scrObjects不能为空");
		Assert.notNull(clazz, "clazz不能为空");

		// 如果传入的ids为<code>null</code>,则表明这些对象都不选中,则直接清除
		if (checkedIds == null) {
			srcObjects.clear();
			return;
		}

		// Elements are removed through the iterator so the loop can change srcObjects while
		// walking it. Each matched id is also removed from checkedIds, which changes the caller's
		// collection.
		Iterator<T> elementIterator = srcObjects.iterator();
		try {
			while (elementIterator.hasNext()) {
				T element = elementIterator.next();
				String id = element.getId();
				if (!checkedIds.contains(id)) {
					// 如果对象本不存在于checkedIds集合中,则将对象删除
					elementIterator.remove();
				} else {
					// 如果对象本身存在于原集合中,则不需要放入新建对象集,并将已存在对象从checkedIds中删除
					checkedIds.remove(id);
				}
			}

			// 循环结束后,checkId中就只剩下需要新增的对象id,直接创建并加入originObjects即可.
			for (String id : checkedIds) {
				// Example: srcObjects has ids {a, b} and checkedIds is {b, c}. a is removed, b is
				// kept and dropped from checkedIds, leaving {c}, so one new instance with id c is
				// added and the result is {b, c}. clazz needs an accessible no-arg constructor.
				T element = clazz.newInstance();
				element.setId(id);
				srcObjects.add(element);
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw ReflectionUtils.convertReflectionExceptionToUnchecked(e);
		}
	}
}
