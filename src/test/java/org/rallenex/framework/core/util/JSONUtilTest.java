package org.rallenex.framework.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.rallenex.framework.core.sys.entity.SearchModel;

public class JSONUtilTest {

	@Test
	public void toBeansJoinsTwoRulesWithTheirOperatorsAndQuotesValues() {
		SearchModel model = (SearchModel) JSONUtil.getDTO("{lop:'and',rules:[{op:'like',field:'userName',value:\"o'k\",type:'string'},"
				+ "{op:'greater',field:'sortNo',value:'3',type:'number'}],groups:[{lop:'or',rules:[{op:'equal',field:'a.b',value:'x'},{op:'less',field:'a.c',value:'y'}]}]}",
				SearchModel.class);
		assertEquals("(userName like '%o''k%' and sortNo > 3 and (a.b = 'x' or a.c < 'y'))", JSONUtil.toBeans(model));
	}

	@Test(expected = IllegalArgumentException.class)
	public void toBeansRefusesAFieldThatIsNotAName() {
		JSONUtil.toBeans((SearchModel) JSONUtil.getDTO("{rules:[{op:'equal',field:'1=1 or x',value:'x'}]}", SearchModel.class));
	}
}
