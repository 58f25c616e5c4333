/*
 * Parses search-rule JSON into a SearchModel and checks the where-clause text and the bound values
 * that JSONUtil.toBeans builds from it. It also checks that a field which is not a plain name is
 * refused.
 */
package org.rallenex.framework.core.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.rallenex.framework.core.sys.entity.SearchModel;

public class JSONUtilTest {

	@Test
	public void toBeansJoinsTwoRulesWithTheirOperatorsAndBindsValuesAsParameters() {
		SearchModel model = (SearchModel) JSONUtil.getDTO("{lop:'and',rules:[{op:'like',field:'userName',value:\"o'k\",type:'string'},"
				+ "{op:'greater',field:'sortNo',value:'3',type:'number'}],groups:[{lop:'or',rules:[{op:'equal',field:'a.b',value:'x'},{op:'less',field:'a.c',value:'y'}]}]}",
				SearchModel.class);
		List<Object> values = new ArrayList<Object>();
		// Top-level rules are joined by the top lop, and the nested group is bracketed and joined
		// by its own lop.
		assertEquals("(userName like cast(? as string) and sortNo > cast(? as double) and (a.b = ? or a.c < ?))", JSONUtil.toBeans(model, values));
		// The like value is wrapped in percent signs and stays a parameter, quote included, and
		// the number rule binds a Double.
		assertEquals(Arrays.<Object>asList("%o'k%", Double.valueOf(3), "x", "y"), values);
	}

	@Test(expected = IllegalArgumentException.class)
	public void toBeansRefusesAFieldThatIsNotAName() {
		JSONUtil.toBeans((SearchModel) JSONUtil.getDTO("{rules:[{op:'equal',field:'1=1 or x',value:'x'}]}", SearchModel.class), new ArrayList<Object>());
	}
}
