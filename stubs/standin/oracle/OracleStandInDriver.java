package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Oracle database: a JDBC driver that hands every call on to H2 (run in
 * MODE=Oracle) and rewrites only the program's Oracle SQL that H2 cannot run:
 * <ul>
 * <li>{@code select .. from t start with c connect by prior a=b} becomes a recursive query;</li>
 * <li>{@code TRUNC(x) - TRUNC(y)} (days between two dates) becomes {@code DATEDIFF};</li>
 * <li>a trailing {@code tablespace NAME} of CREATE TABLE is dropped;</li>
 * <li>{@code TO_NUMBER('text')}, which H2 1.4 lacks, becomes {@code CAST('text' AS NUMBER)};</li>
 * <li>{@code group by f(..) having f(..) = v}, which H2 refuses, tests {@code MAX(f(..))}, the group's own value.</li>
 * </ul>
 * As in Oracle, a bound empty string is stored as NULL.
 * On the first connection to a database it creates the Oracle dictionary views the program reads
 * (USER_TABLES, USER_TAB_COMMENTS, USER_TAB_COLUMNS, USER_COL_COMMENTS) over INFORMATION_SCHEMA.
 * URL: {@code jdbc:oracle-standin:h2:...}, the rest being an H2 URL.
 */
public class OracleStandInDriver implements Driver {

	public static final String PREFIX = "jdbc:oracle-standin:";

	private static final Pattern CONNECT_BY = Pattern.compile(
			"^\\s*select\\s+(.*?)\\s+from\\s+(\\w+)(?:\\s+(\\w+))?\\s+start\\s+with\\s+(.*?)\\s+connect\\s+by\\s+prior\\s+(\\w+)\\s*=\\s*(\\w+)\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TRUNC_DIFF = Pattern.compile(
			"TRUNC\\(([^()]*)\\)\\s*-\\s*TRUNC\\(([^()]*)\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern TABLESPACE = Pattern.compile("\\)\\s*tablespace\\s+\\w+\\s*$",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern TO_NUMBER = Pattern.compile("TO_NUMBER\\(('[^']*')\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern HAVING_GROUP = Pattern.compile(
			"group\\s+by\\s+(\\w+\\([^()]*\\))\\s+having\\s+\\1(?=\\s*=)", Pattern.CASE_INSENSITIVE);

	private static final String[] DICTIONARY_VIEWS = {
			"CREATE OR REPLACE VIEW USER_TABLES AS SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
					+ " WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_TYPE = 'TABLE'",
			"CREATE OR REPLACE VIEW USER_TAB_COMMENTS AS SELECT TABLE_NAME, TABLE_TYPE, NULLIF(REMARKS, '') COMMENTS"
					+ " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()",
			"CREATE OR REPLACE VIEW USER_TAB_COLUMNS AS SELECT TABLE_NAME, COLUMN_NAME, TYPE_NAME DATA_TYPE,"
					+ " CHARACTER_MAXIMUM_LENGTH DATA_LENGTH, ORDINAL_POSITION COLUMN_ID"
					+ " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA()",
			"CREATE OR REPLACE VIEW USER_COL_COMMENTS AS SELECT TABLE_NAME, COLUMN_NAME, NULLIF(REMARKS, '') COMMENTS"
					+ " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA()" };

	private static final Set<String> PREPARED = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Rewrites the Oracle constructs H2 cannot run; other SQL is returned unchanged. */
	public static String rewrite(String sql) {
		if (sql == null) {
			return null;
		}
		Matcher m = CONNECT_BY.matcher(sql);
		if (m.matches()) {
			String table = m.group(2);
			String alias = m.group(3) == null ? table : m.group(3);
			String prior = m.group(5);
			String key = m.group(6);
			sql = "WITH RECURSIVE CB_(KEY_, PRIOR_, LVL_) AS (SELECT " + alias + "." + key + ", " + alias + "." + prior
					+ ", 1 FROM " + table + " " + alias + " WHERE " + m.group(4) + " UNION ALL SELECT C_." + key + ", C_."
					+ prior + ", P_.LVL_ + 1 FROM " + table + " C_ JOIN CB_ P_ ON C_." + key + " = P_.PRIOR_)"
					+ " SELECT " + m.group(1) + " FROM " + table + " " + alias + " JOIN CB_ ON " + alias + "." + key
					+ " = CB_.KEY_ ORDER BY CB_.LVL_";
		}
		sql = TRUNC_DIFF.matcher(sql).replaceAll("DATEDIFF('DAY', TRUNC($2), TRUNC($1))");
		sql = TO_NUMBER.matcher(sql).replaceAll("CAST($1 AS NUMBER)");
		sql = HAVING_GROUP.matcher(sql).replaceAll("group by $1 having MAX($1)");
		return TABLESPACE.matcher(sql).replaceAll(")");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String h2Url = "jdbc:" + url.substring(PREFIX.length());
		Connection target = new org.h2.Driver().connect(h2Url, info);
		synchronized (PREPARED) {
			if (PREPARED.add(h2Url)) {
				Statement st = target.createStatement();
				try {
					for (String view : DICTIONARY_VIEWS) {
						st.execute(view);
					}
				} finally {
					st.close();
				}
			}
		}
		return (Connection) wrap(target, Connection.class);
	}

	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (args != null && args.length > 0 && args[0] instanceof String
								&& SQL_METHODS.contains(method.getName())) {
							args[0] = rewrite((String) args[0]);
						}
						if (args != null && args.length > 1 && "".equals(args[1]) && method.getName().startsWith("set")) {
							args[1] = null;
						}
						try {
							Object result = method.invoke(target, args);
							if ("createStatement".equals(method.getName())) {
								return wrap(result, Statement.class);
							}
							if ("prepareStatement".equals(method.getName())) {
								return wrap(result, PreparedStatement.class);
							}
							if ("prepareCall".equals(method.getName())) {
								return wrap(result, CallableStatement.class);
							}
							return result;
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
	}

	private static final Set<String> SQL_METHODS = new HashSet<String>(java.util.Arrays.asList("prepareStatement",
			"prepareCall", "nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch"));

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
