/*
 * Publishes a link as a growth-record entry: every argument is copied one to one into the request
 * map under its own name, and the reply is mapped into an ArchivesResponse. The person id is not
 * read from EyuPreference here; publisherId and every other field come from the caller.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/** Publishes a link (article, page) as a growth-record entry for the chosen classes. */
public class ArchivesPublishLinkManager extends AbstractWebLoadManager<ArchivesResponse> {

	public void sendPublishLink(String schoolId, String schoolName, int grade, String gradeSectionId,
	                            String publisherName, String publisherId, String userType, String contentType,
	                            String picUrl, String smallPicUrl, String provinceCode, String cityCode,
	                            String areaCode, String contentUrl, String isContentUrl, String title,
	                            String introduce, String classVo, String publishContent) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolId", schoolId);
		map.put("schoolName", schoolName);
		// grade is the only int argument and is sent as its decimal text, so 3 becomes "3".
		map.put("grade", String.valueOf(grade));
		map.put("gradeSectionId", gradeSectionId);
		map.put("publisherName", publisherName);
		map.put("publisherId", publisherId);
		map.put("userType", userType);
		map.put("contentType", contentType);
		map.put("picUrl", picUrl);
		map.put("smallPicUrl", smallPicUrl);
		map.put("provinceCode", provinceCode);
		map.put("cityCode", cityCode);
		map.put("areaCode", areaCode);
		map.put("contentUrl", contentUrl);
		map.put("isContentUrl", isContentUrl);
		map.put("title", title);
		map.put("introduce", introduce);
		// classVo arrives as an already formatted string and is not serialized here, unlike the
		// receiver lists of the publish loaders.
		map.put("classVo", classVo);
		map.put("publishContent", publishContent);
		startLoad(HttpActions.ARCHIVES_SHARE_LINK, map);
	}

	@Override
	protected ArchivesResponse paserJSON(String json) {
		return LoadResults.bean(json, ArchivesResponse.class);
	}
}
