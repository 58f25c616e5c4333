/*
 * Runs native SQL through the injected JdbcTemplate and maps each row onto a new bean, matching
 * column labels to writable property names regardless of case. The property lookup is built once
 * per call and shared by every row.
 */
package org.rallenex.framework.core.base.spring;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 基于JdbcTemplate的原生SQL查询.
 */
public class SpringJdbcDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 查询并把每行转为clazz的实例: 列标签与属性名忽略大小写匹配, 无对应属性的列忽略.
	 */
	public <T> List<T> queryForListBean(String sql, Object[] params, final Class<T> clazz) {
		// Keyed by lower-cased property name: label "USERNAME" finds property "userName", but
		// "USER_NAME" matches nothing and is skipped.
		final Map<String, String> properties = new HashMap<String, String>();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(clazz)) {
			if (pd.getWriteMethod() != null) {
				properties.put(pd.getName().toLowerCase(), pd.getName());
			}
		}
		RowMapper<T> mapper = new RowMapper<T>() {
			public T mapRow(ResultSet rs, int rowNum) throws SQLException {
				// Each row gets a fresh instance from the no-arg constructor; properties with no
				// matching column keep their defaults.
				T bean = BeanUtils.instantiate(clazz);
				BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(bean);
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String property = properties.get(md.getColumnLabel(i).toLowerCase());
					if (property != null) {
						Object value = rs.getObject(i);
						Class<?> type = bw.getPropertyType(property);
						// Date values going into Date-typed properties are read again through
						// JdbcUtils as the property's own type, for example a Timestamp into a
						// java.util.Date field.
						if (value instanceof java.util.Date && type != null && java.util.Date.class.isAssignableFrom(type)) {
							bw.setPropertyValue(property, JdbcUtils.getResultSetValue(rs, i, type));
						} else {
							// Every other value is passed as text and left to the BeanWrapper's
							// conversion, so a numeric column "42" can still fill an Integer
							// property.
							bw.setPropertyValue(property, value == null ? null : value.toString());
						}
					}
				}
				return bean;
			}
		};
		// params bind to the '?' placeholders in order.
		return jdbcTemplate.query(sql, params, mapper);
	}

	public void execute(String sql) {
		jdbcTemplate.execute(sql);
	}
}
