/*
 * Turns a push message's content into articles without making any request; the parsing is shared
 * with the web loaders through LoadResults.list.
 */
package net.cylalix.app.eyu.manager;

import java.util.List;

import net.cylalix.app.eyu.entity.AppTeachPush;

/** Parenting-article push messages. */
public class AppTeachPushManager {

	/** The articles of a push message's content (an array, or an object holding "list"/"data"); null when unreadable. */
	public static List<AppTeachPush> paserAppTeachPushs(String content) {
		return LoadResults.list(content, AppTeachPush.class);
	}
}
