/*
 * Describes one photo file attached to a space post, parsed from JSON by paserBean; paserList maps
 * a JSONArray through it in array order. localPath is never filled from JSON and stays null unless
 * other code sets it.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空间的发的照片
 */
public class SpatialPostPhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fileSrc;
	public String fileName;
	public String filePath;
	public String fileType;
	public long fileSize;
	public String oriName;

	public String localPath;

	public static SpatialPostPhotoBean paserBean(JSONObject object) {
		SpatialPostPhotoBean bean = new SpatialPostPhotoBean();
		if (object != null) {
			bean.fileSrc = object.optString("fileSrc");
			bean.fileName = object.optString("fileName");
			bean.filePath = object.optString("filePath");
			bean.fileType = object.optString("fileType");
			// fileSize uses optLong, so a missing size becomes 0; a null object leaves every text
			// field null.
			bean.fileSize = object.optLong("fileSize");
			bean.oriName = object.optString("oriName");

		}
		return bean;
	}

	public static List<SpatialPostPhotoBean> paserList(JSONArray array) {
		List<SpatialPostPhotoBean> list = new ArrayList<SpatialPostPhotoBean>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(paserBean(object));
			}
		}
		return list;
	}

}
