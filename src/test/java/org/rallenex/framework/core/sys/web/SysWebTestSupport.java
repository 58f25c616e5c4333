package org.rallenex.framework.core.sys.web;

import java.util.List;

import net.sf.json.JSONObject;

import org.rallenex.framework.core.WebTestSupport;

/** The sys screens' list answers, the rows their actions add and the reminder inbox. */
public abstract class SysWebTestSupport extends WebTestSupport {

	/** The row of a list answer whose field holds value, or null. */
	protected static JSONObject row(JSONObject list, String field, String value) {
		for (JSONObject row : data(list)) {
			if (value.equals(row.optString(field))) {
				return row;
			}
		}
		return null;
	}

	/** The id of the one row the action adds to a table whose rows have no name to find them by. */
	protected String newRowId(String table, String url, String... params) throws Exception {
		List<String> before = jdbc.queryForList("select id from " + table, String.class);
		perform(url, params);
		List<String> after = jdbc.queryForList("select id from " + table, String.class);
		after.removeAll(before);
		return after.size() == 1 ? after.get(0) : null;
	}

	/** The admin's inbox row of the reminder whose field holds value, or null. */
	protected JSONObject inbox(String field, String value) throws Exception {
		for (JSONObject event : data(json("/remind_event_list.action", "adSearch", ""))) {
			if (value.equals(event.getJSONObject("remind").getString(field))) {
				return event;
			}
		}
		return null;
	}
}
