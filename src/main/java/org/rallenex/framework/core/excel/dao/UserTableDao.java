/*
 * Builds tree nodes that describe the current Oracle schema from its data-dictionary views.
 * getUserTable gives one non-leaf node per table. getUserTableColumns gives leaf nodes for one
 * table's columns, and their parentId is the table name, which matches the table node's id. Each
 * query opens its own session and closes it before the raw rows become UserTableVO objects.
 */
package org.rallenex.framework.core.excel.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.excel.entity.UserTableVO;
import org.rallenex.framework.core.x27.entity.Users;
import org.springframework.stereotype.Repository;

@Repository
public class UserTableDao extends HibernateDao<Users, String> {
	public List<UserTableVO> getUserTable() {
		List<UserTableVO> list = new ArrayList<UserTableVO>();
		String sql = " SELECT T0.TABLE_NAME,T1.COMMENTS FROM USER_TABLES T0 ,USER_TAB_COMMENTS T1 WHERE T0.TABLE_NAME=T1.TABLE_NAME ORDER BY T0.TABLE_NAME";
		// A fresh session is opened and closed in finally. The rows are Object arrays of scalar
		// values, so they are still read after the close.
		Session session = getSessionFactory().openSession();
		List<Object[]> result;
		try {
			SQLQuery q = session.createSQLQuery(sql);
			result = q.list();
		} finally {
			session.close();
		}
		for (Object[] o : result) {
			if (o != null) {
				UserTableVO table = new UserTableVO();
				table.setText(o[0].toString());
				table.setLeaf(false);
				table.setId(o[0].toString());
				// Tables without a comment get an empty string instead of null.
				table.setComments((null != o[1]) ? o[1].toString() : "");
				list.add(table);
			}
		}
		return list;
	}

	public List<UserTableVO> getUserTableColumns(String tableName) {
		List<UserTableVO> list = new ArrayList<UserTableVO>();
		String sql = "SELECT T0.COLUMN_NAME,\n"
				+ "       T0.DATA_TYPE||'('||t0.DATA_LENGTH||')' DATA_TYPE,\n"
				+ "       T1.COMMENTS    TABLENAME,\n"
				+ "       'uiProvider' AS col,\n"
				+ "       T2.COMMENTS    COLNAME,\n"
				+ "       T0.TABLE_NAME    \n"
				+ "  FROM USER_TAB_COLUMNS T0, USER_TAB_COMMENTS T1, USER_COL_COMMENTS T2\n"
				+ " WHERE T0.TABLE_NAME = T1.TABLE_NAME\n"
				+ "   AND T0.TABLE_NAME = T2.TABLE_NAME\n"
				+ "   AND T0.COLUMN_NAME = T2.COLUMN_NAME\n"
				+ "   AND T0.TABLE_NAME = UPPER(?)";
		Session session = getSessionFactory().openSession();
		@SuppressWarnings("unchecked")
		List<Object[]> result;
		try {
			SQLQuery q = session.createSQLQuery(sql);
			// The name is bound as a parameter and upper-cased in SQL, so 'users' finds the USERS
			// table.
			result = q.setString(0, tableName).list();
		} finally {
			session.close();
		}
		for (Object[] values : result) {
			if (values != null) {
				UserTableVO col = new UserTableVO();
				col.setText(values[0].toString());
				col.setComments((values[4] == null) ? "" : values[4].toString());
				col.setType((values[1] == null) ? "" : values[1].toString());
				col.setUiProvider("col");
				col.setLeaf(true);
				// The id joins the column name and the type with its length. For example, NAME
				// with VARCHAR2(50) gives NAME_VARCHAR2(50). values[2] and values[3] are not read.
				col.setId(values[0].toString()
						+ "_"
						+ ((values[1] == null) ? "" : values[1].toString()));
				System.out.println(col.getId());
				col.setParentId((values[5] == null) ? "" : values[5].toString());
				list.add(col);
			}
		}
		return list;
	}
}
