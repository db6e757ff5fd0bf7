/*
 * Loads the visibility types for the signed-in person and turns the reply into a list of
 * ArchivesPublishType. A reply with no array gives null, and an empty array gives an empty list.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ArchivesPublishType;
import net.cylalix.app.eyu.utils.HttpActions;

/** Loads the visibility types a growth-record entry can have. */
public class ArchivesPublishTypeManager extends AbstractWebLoadManager<List<ArchivesPublishType>> {

	public void getPublishTypes() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("personId", personId());
		startLoad(HttpActions.ARCHIVES_GETPUBLISHTYPE, map);
	}

	@Override
	protected List<ArchivesPublishType> paserJSON(String json) {
		return LoadResults.list(json, ArchivesPublishType.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
