/*
 * Runs SQL through OracleStandInDriver's jdbc:oracle-standin: URLs against in-memory H2 databases
 * in Oracle mode. Each test checks one rewrite the driver makes: CONNECT BY PRIOR becomes a
 * level-ordered recursive query, a TRUNC difference becomes a day count, and HAVING on the
 * grouping expression runs. Bound empty strings are stored as NULL.
 */
package standin.oracle;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OracleStandInDriverTest {

	@Test
	public void connectByPriorWalksFromTheStartRowUpToTheRoot() throws Exception {
		// Loading the class runs its static block, which registers the driver with DriverManager;
		// the other tests do not load it themselves.
		Class.forName(OracleStandInDriver.class.getName());
		Connection c = DriverManager.getConnection("jdbc:oracle-standin:h2:mem:cb;MODE=Oracle", "sa", "");
		try {
			Statement st = c.createStatement();
			st.execute("create table t_org (id varchar2(32), parent_id varchar2(32))");
			st.execute("insert into t_org values ('root', null), ('a', 'root'), ('b', 'a'), ('c', 'root')");
			// prior parent_id=id makes each next row the parent of the current one, so from b the
			// walk gives b, a, root in level order, and c, another child of root, is never
			// reached.
			ResultSet rs = c.prepareStatement("select id from t_org t start with id = 'b' connect by prior parent_id=id")
					.executeQuery();
			List<String> ids = new ArrayList<String>();
			while (rs.next()) {
				ids.add(rs.getString(1));
			}
			assertEquals("[b, a, root]", ids.toString());
		} finally {
			c.close();
		}
	}

	@Test
	public void daysBetweenTruncatedDatesBecomeANumber() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:oracle-standin:h2:mem:days;MODE=Oracle", "sa", "");
		try {
			// The driver turns TRUNC(a) - TRUNC(b) into DATEDIFF('DAY', TRUNC(b), TRUNC(a)), so
			// dates 3 days apart give 3.
			ResultSet rs = c.createStatement().executeQuery("select TRUNC(SYSDATE + 3) - TRUNC(SYSDATE) from dual");
			rs.next();
			assertEquals(3, rs.getInt(1));
		} finally {
			c.close();
		}
	}

	/** As in Oracle, a bound '' is NULL; and GROUP BY f(..) HAVING f(..) = v runs. */
	@Test
	public void boundEmptyStringIsNullAndHavingOnTheGroupExpressionRuns() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:oracle-standin:h2:mem:oracle;MODE=Oracle", "sa", "");
		try {
			c.createStatement().execute("create table t_v (org_id varchar2(8), val number)");
			PreparedStatement ps = c.prepareStatement("insert into t_v values (?, ?)");
			// The last row binds '' through setString, which the proxied statement turns into
			// null, so exactly one org_id is null.
			for (String[] row : new String[][] { { "8601", "2" }, { "8602", "3" }, { "3301", "7" }, { "", "1" } }) {
				ps.setString(1, row[0]);
				ps.setString(2, row[1]);
				ps.execute();
			}
			ResultSet rs = c.createStatement().executeQuery("select count(*) from t_v where org_id is null");
			rs.next();
			assertEquals(1, rs.getInt(1));
			// Grouping by the first two characters puts 8601 (2) and 8602 (3) under '86', giving
			// 5. The HAVING is rewritten to MAX(substr(ORG_ID,1,2))='86' so that H2 accepts it.
			rs = c.createStatement().executeQuery(
					"select sum(val) from t_v group by substr(ORG_ID,1,2) having substr(ORG_ID,1,2)='86'");
			rs.next();
			assertEquals(5, rs.getInt(1));
		} finally {
			c.close();
		}
	}
}
