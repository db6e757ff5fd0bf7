/*
 * Turns HTML snippets into display text. filterContent first turns line-break tags into newlines,
 * then delHTMLTag strips the markup and rollbackReplaceTag turns entities back, so this order of
 * steps matters.
 */
package net.cylalix.app.eyu.utils;

/** Plain text from HTML snippets of messages and search hits. */
public class HTMLUtil {

	/** Removes tags (script/style with their content). */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks go first together with their content, because the later generic
		// tag pass would drop only their tags and leave the code behind as text.
		String s = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		s = s.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		s = s.replaceAll("(?s)<[^>]+>", "");
		return s.trim();
	}

	/** Turns back the escaped characters (&lt; &gt; &amp; &quot; &#39; &nbsp;). */
	public static String rollbackReplaceTag(String text) {
		if (text == null) {
			return "";
		}
		// "&amp;" is replaced last, so "&amp;lt;" ends up as the text "&lt;" and not as "<".
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/** Message text for display: line tags become line breaks, other tags go, entities are turned back. */
	public static String filterContent(String html) {
		if (html == null) {
			return "";
		}
		// Breaks must become newlines before delHTMLTag removes every tag.
		String s = html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</p>", "\n");
		return rollbackReplaceTag(delHTMLTag(s)).trim();
	}
}
