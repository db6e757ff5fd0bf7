/*
 * Passes the reply text through unchanged, so subclasses only add request methods.
 */
package net.cylalix.app.eyu.manager;

/** Loader whose result is the raw response text; the listener parses it. */
public class BaseWebLoadManager extends AbstractWebLoadManager<String> {

	@Override
	protected String paserJSON(String json) {
		return json;
	}
}
