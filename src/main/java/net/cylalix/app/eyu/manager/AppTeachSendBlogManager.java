/*
 * Sends a share request for one article with the signed-in person's id. The reply is mapped into
 * an AppTeachBlog, and an empty or unparsable reply gives null.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.AppTeachBlog;
import net.cylalix.app.eyu.utils.HttpActions;

/** Shares a parenting article to the user's space. */
public class AppTeachSendBlogManager extends AbstractWebLoadManager<AppTeachBlog> {

	public void sendBlog(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("personId", personId());
		startLoad(HttpActions.TEACH_SENDBLOG_T, map);
	}

	@Override
	protected AppTeachBlog paserJSON(String json) {
		return LoadResults.bean(json, AppTeachBlog.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
