package org.rallenex.framework.core.omn.web;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.WebTestSupport;

/** The omn screens' organisations and the rows of their JSON arrays. */
public abstract class OmnTestSupport extends WebTestSupport {

	/** The values of one key over the rows of a JSON array. */
	protected static List<Object> column(JSONArray rows, String key) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < rows.size(); i++) {
			values.add(rows.getJSONObject(i).opt(key));
		}
		return values;
	}

	protected String idOf(String table, String codeColumn, String code) {
		return jdbc.queryForObject("select id from " + table + " where " + codeColumn + " = ?", String.class, code);
	}

	/** Adds an organisation of the type under the parent through addOrEditOrganization; returns its id. */
	protected String addOrg(String parentId, String code, String type) throws Exception {
		perform("/addOrEditOrganization.action", "id", parentId, "orgCode", code, "orgName", code, "orgAcronym", code,
				"orgType", type, "flag", "add");
		return idOf("T_OMN_ORGANIZATION", "ORG_CODE", code);
	}
}
