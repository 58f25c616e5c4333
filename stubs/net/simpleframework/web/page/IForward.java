// Stand-in for net.simpleframework.web.page.IForward of the simpleframework web framework (not
// served by any registry): what an ajax request handler hands back to be written to the response.
package net.simpleframework.web.page;

/**
 * The answer of an ajax request handler.
 */
public interface IForward {

	/** The text to write to the response. */
	String getResponseText();
}
