/*
 * Builds a small parameter tree with add, which saves a node under a parent and reads its id back
 * by code, then moves nodes with the tree-sort action and checks parents and sort numbers, deletes
 * a parent with its subtree, and evaluates an expression over two parameter values.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

public class ParameterControllerTest extends WebTestSupport {

	/**
	 * The parent id is sent as id together with flag add; the tests pass -1 for top-level nodes.
	 */
	private String add(String parentId, String code) throws Exception {
		assertEquals(true, json("/saveOrEditParameter.action", "id", parentId, "paramCode", code, "paramName", code,
				"flag", "add").get("success"));
		return jdbc.queryForObject("select id from t_sys_params where param_code = ?", String.class, code);
	}

	@Test
	public void aTreeIsBuiltMovedAndDeleted() throws Exception {
		String u = unique("p");
		String a = add("-1", u + "a");
		String b = add("-1", u + "b");
		String a1 = add(a, u + "a1"), a2 = add(a, u + "a2"), a3 = add(a, u + "a3");
		String b1 = add(b, u + "b1");
		assertTrue(body("/queryParameterList.action", "id", a).contains(u + "a3"));
		// A second top-level node with an existing code is refused.
		assertEquals(false, json("/saveOrEditParameter.action", "id", "-1", "paramCode", u + "a", "paramName", "x",
				"flag", "add").get("success"));

		// b1 dropped above a3 takes a3's place; a3 moves down one, a1 and a2 stay.
		assertEquals(true, json("/paramTreeSort.action", "getNodeParentId", b, "getTargetNodeParentId", a,
				"getDropNodeUuid", b1, "getDropNodeSno", "1", "getTargetNodeUuid", a3, "getTargetNodeSno", "3",
				"getPoint", "above").get("success"));
		assertEquals(a, jdbc.queryForObject("select parent_id from t_sys_params where id = ?", String.class, b1));
		assertEquals(3, sortNo("t_sys_params", b1));
		assertEquals(4, sortNo("t_sys_params", a3));
		assertEquals(1, sortNo("t_sys_params", a1));
		assertEquals(2, sortNo("t_sys_params", a2));

		// c dropped below a3, the last child of a, ends after it.
		String c = add("-1", u + "c");
		assertEquals(true, json("/paramTreeSort.action", "getNodeParentId", "", "getTargetNodeParentId", a,
				"getDropNodeUuid", c, "getDropNodeSno", "3", "getTargetNodeUuid", a3, "getTargetNodeSno", "4",
				"getPoint", "below").get("success"));
		assertEquals(a, jdbc.queryForObject("select parent_id from t_sys_params where id = ?", String.class, c));
		// After the first move a's children are numbered 1 to 4, so c dropped below a3 at 4 takes
		// 5.
		assertEquals(5, sortNo("t_sys_params", c));

		// Deleting a removes its whole subtree, b1 and c included though they were moved in from
		// elsewhere, while b, which lost its only child, remains.
		assertEquals(true, json("/delParameter.action", "id", a).get("success"));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_sys_params where id in (?, ?, ?, ?, ?, ?)", a, a1, a2,
				a3, b1, c));
		assertEquals(1, jdbc.queryForInt("select count(*) from t_sys_params where id = ?", b));
	}

	@Test
	public void validateExpEvaluatesAnExpressionOverTwoParameters() throws Exception {
		String u = unique("v");
		jdbc.update("update t_sys_params set param_value = '2' where id = ?", add("-1", u + "x"));
		jdbc.update("update t_sys_params set param_value = '3' where id = ?", add("-1", u + "y"));
		// The braces name parameters by code, so 2 times 3 gives 6.0; the message, spaces
		// included, must match exactly.
		assertEquals(" 验证成功 ，表达式结果是 : 6.0",
				json("/validateExp.action", "exp", "{" + u + "x}*{" + u + "y}").get("message"));
	}
}
