// Stand-in for net.simpleframework.web.AbstractTitleAwarePageLoad of the simpleframework web
// framework (not served by any registry): the base of the page-load handlers whose methods the
// framework calls with a PageParameter and the page's data-binding map while a page loads.
package net.simpleframework.web;

/**
 * Base of a page-load handler. A subclass offers public methods taking a PageParameter, the map
 * of values bound into the page's fields and the selector lists to toggle.
 */
public abstract class AbstractTitleAwarePageLoad {
}
