/*
 * Produces a detached copy of a Hibernate entity graph for JSON output. getProxy unwraps proxies,
 * creates a new instance of the same class, and copies each read/write property. Uninitialized
 * proxies and collections become null, and any associated @Entity value is copied recursively. One
 * identity map is shared through the recursion, so each source object is copied once and cycles
 * end.
 */
package org.rallenex.framework.core.util;

import java.beans.PropertyDescriptor;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.persistence.Entity;

import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.beans.BeanUtils;

/**
 * 为JSON输出准备Hibernate实体: 得到一个同类的副本, 其中未加载的延迟关联为null,
 * 已加载的代理换成其实体(关联的实体同样复制), 输出时不再触发延迟加载.
 */
public class HibernateLazySerializer<T> {

	private final T entity;

	/**
	 * Keyed by object identity rather than equals, so two entities that are equal but distinct
	 * still get separate copies.
	 */
	private final Map<Object, Object> copies;

	public HibernateLazySerializer(T entity) {
		this(entity, new IdentityHashMap<Object, Object>());
	}

	private HibernateLazySerializer(T entity, Map<Object, Object> copies) {
		this.entity = entity;
		this.copies = copies;
	}

	@SuppressWarnings("unchecked")
	public T getProxy() {
		if (entity == null) {
			return null;
		}
		Object source = unproxy(entity);
		if (source == null) {
			return null;
		}
		if (copies.containsKey(source)) {
			return (T) copies.get(source);
		}
		Object copy = BeanUtils.instantiate(source.getClass());
		// The copy is registered before its properties are copied, so a back-reference to this
		// source finds the copy under construction instead of recursing forever.
		copies.put(source, copy);
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(source.getClass())) {
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null) {
				continue;
			}
			try {
				Object value = pd.getReadMethod().invoke(source);
				// Hibernate.isInitialized is true for null and for ordinary values, so only
				// unloaded proxies and collections are dropped here, and nothing is lazily loaded.
				if (!Hibernate.isInitialized(value)) {
					value = null;
				} else if (value instanceof HibernateProxy) {
					value = unproxy(value);
				}
				if (value != null && value.getClass().isAnnotationPresent(Entity.class)) {
					value = new HibernateLazySerializer<Object>(value, copies).getProxy();
				}
				// A value that does not match the setter's type is left unset, so the copy keeps
				// whatever default its no-argument constructor gave that property.
				if (value == null || pd.getPropertyType().isInstance(value)) {
					pd.getWriteMethod().invoke(copy, value);
				}
			} catch (Exception e) {
				throw new IllegalStateException("复制属性" + pd.getName() + "出错", e);
			}
		}
		return (T) copy;
	}

	private static Object unproxy(Object value) {
		if (value instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) value;
			return proxy.getHibernateLazyInitializer().isUninitialized() ? null
					: proxy.getHibernateLazyInitializer().getImplementation();
		}
		return value;
	}
}
