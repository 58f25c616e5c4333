package standin.oracle;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OracleStandInDriverTest {

	@Test
	public void connectByPriorWalksFromTheStartRowUpToTheRoot() throws Exception {
		Class.forName(OracleStandInDriver.class.getName());
		Connection c = DriverManager.getConnection("jdbc:oracle-standin:h2:mem:cb;MODE=Oracle", "sa", "");
		try {
			Statement st = c.createStatement();
			st.execute("create table t_org (id varchar2(32), parent_id varchar2(32))");
			st.execute("insert into t_org values ('root', null), ('a', 'root'), ('b', 'a'), ('c', 'root')");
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
			ResultSet rs = c.createStatement().executeQuery("select TRUNC(SYSDATE + 3) - TRUNC(SYSDATE) from dual");
			rs.next();
			assertEquals(3, rs.getInt(1));
		} finally {
			c.close();
		}
	}
}
