// Stand-in for net.simpleframework.web.page.component.base.ajaxrequest.AbstractAjaxRequestHandle
// of the simpleframework web framework (not served by any registry): the base of the handlers of
// ajax requests, whose methods take a ComponentParameter and answer with an IForward.
package net.simpleframework.web.page.component.base.ajaxrequest;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import net.simpleframework.web.page.IForward;
import net.simpleframework.web.page.component.ComponentParameter;

/**
 * Base of an ajax request handler.
 */
public abstract class AbstractAjaxRequestHandle {

	/** Fills the JSON answer of a request. */
	public interface JsonCallback {

		void doAction(Map<String, Object> json);
	}

	/**
	 * Lets the callback fill a map and answers with that map as a JSON object.
	 */
	public IForward jsonForward(ComponentParameter compParameter, JsonCallback callback) {
		final Map<String, Object> json = new LinkedHashMap<String, Object>();
		callback.doAction(json);
		final String text = JSONObject.fromObject(json).toString();
		return new IForward() {
			@Override
			public String getResponseText() {
				return text;
			}
		};
	}
}
