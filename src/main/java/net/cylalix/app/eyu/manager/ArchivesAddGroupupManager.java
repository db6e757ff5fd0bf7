/*
 * Sends an archive request built from an item id, the user's grade and publisher details, adding
 * the selected child for parent users. It parses the reply with Gson into an ArchivesResponse.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;

public class ArchivesAddGroupupManager extends
		AbstractWebLoadManager<ArchivesResponse> {
	public void addGroupup(String id, String publishId, String publishName) {
		JyUser jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// sectionId is the user's grade turned into a string by concatenation.
		map.put("sectionId", "" + jyUser.getGrade());
		map.put("publishId", publishId);
		map.put("publishName", publishName);
		// Parent status is read from the preference store, not the user object. For parents, the
		// selected child, or else the first child, is sent as the publisher child. With no
		// children, both child keys are omitted.
		if (UserType.PARENT.toString().equals(
				EyuPreference.I().getUserType())) {

			List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());

			if (jyUsers == null || jyUsers.size() == 0) {

			} else {
				int cnt = jyUsers.size();

				JyUser childJyUser = jyUsers.get(0);
				String childid = childJyUser.getPersonid();
				String childname = childJyUser.getName();
				for (int i = 0; i < cnt; i++) {
					if (jyUsers.get(i).isChildIsSelect()) {
						childid = jyUsers.get(i).getPersonid();
						childname = jyUsers.get(i).getName();
						break;
					}
				}

				map.put("publisherChildId", childid);
				map.put("publisherChildName", childname);
			}
		}
		startLoad(HttpActions.ARCHIVES_SHARETEACHERCONTENT, map);
	}

	@Override
	protected ArchivesResponse paserJSON(String string) {
		// Empty text gives null. Otherwise Gson maps the whole reply, and malformed JSON makes
		// fromJson throw to the caller.
		ArchivesResponse archivesTeacherShowActResponse = TextUtils.isEmpty(string) ? null
				: new Gson().fromJson(string, ArchivesResponse.class);
		return archivesTeacherShowActResponse;
	}
}
