/*
 * Turns a JDBC type code into one of a fixed set of type names.
 */
package org.rallenex.framework.core.util;

import java.sql.Types;

/**
 * java.sql.Types转为字段类型名称.
 */
public class SqlTypeUtil {

	/**
	 * @param type java.sql.Types中的类型
	 * @return 类型名称; DECIMAL即Oracle的NUMBER, 未知类型为OTHER
	 */
	public static String getType(int type) {
		switch (type) {
		case Types.CHAR:
			return "CHAR";
		case Types.NCHAR:
			return "NCHAR";
		case Types.VARCHAR:
			return "VARCHAR";
		case Types.NVARCHAR:
			return "NVARCHAR";
		case Types.LONGVARCHAR:
			return "LONGVARCHAR";
		case Types.CLOB:
			return "CLOB";
		case Types.NUMERIC:
			return "NUMERIC";
		case Types.DECIMAL:
			return "NUMBER";
		case Types.DOUBLE:
			return "DOUBLE";
		// Several codes share one name: FLOAT and REAL both give "FLOAT", and TINYINT, SMALLINT
		// and INTEGER all give "INTEGER", so Types.SMALLINT yields "INTEGER".
		case Types.FLOAT:
		case Types.REAL:
			return "FLOAT";
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return "INTEGER";
		case Types.BIGINT:
			return "LONG";
		case Types.DATE:
			return "DATE";
		case Types.TIME:
			return "TIME";
		case Types.TIMESTAMP:
			return "TIMESTAMP";
		// BIT is reported the same as BOOLEAN.
		case Types.BIT:
		case Types.BOOLEAN:
			return "BOOLEAN";
		default:
			return "OTHER";
		}
	}
}
