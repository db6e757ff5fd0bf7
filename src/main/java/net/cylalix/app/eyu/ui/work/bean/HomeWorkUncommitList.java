/*
 * Collects four homework lists of one response: not submitted, submitted, submitted late and
 * awaiting revision. Each list is filled by Gson from one array inside the response's "data"
 * object. paserHomeWorkList can refill an existing instance or create one. A list is replaced only
 * when its array is present, so a missing key leaves the list the instance already held.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkUncommitList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<HomeWorUncommitkItem> uncommitkItems;// 未提交作业
	private List<HomeWorUncommitkItem> commitkItems;// 已提交作业
	private List<HomeWorReviseOrLaterCommitBean> laterCommitItems;//逾期提交作业
	private ArrayList<HomeWorReviseOrLaterCommitBean> reviseItems;//待修订

	public ArrayList<HomeWorReviseOrLaterCommitBean> getReviseItems() {
		return reviseItems;
	}

	public void setReviseItems(ArrayList<HomeWorReviseOrLaterCommitBean> reviseItems) {
		this.reviseItems = reviseItems;
	}

	public List<HomeWorReviseOrLaterCommitBean> getLaterCommitItems() {
		return laterCommitItems;
	}

	public void setLaterCommitItems(
			List<HomeWorReviseOrLaterCommitBean> laterCommitItems) {
		this.laterCommitItems = laterCommitItems;
	}

	public List<HomeWorUncommitkItem> getCommitkItems() {
		return commitkItems;
	}

	public void setCommitkItems(List<HomeWorUncommitkItem> commitkItems) {
		this.commitkItems = commitkItems;
	}

	public List<HomeWorUncommitkItem> getUncommitkItems() {
		return uncommitkItems;
	}

	public void setUncommitkItems(List<HomeWorUncommitkItem> uncommitkItems) {
		this.uncommitkItems = uncommitkItems;
	}

	public static HomeWorkUncommitList paserHomeWorkList(HomeWorkUncommitList homeWorkList,
			JSONObject jsonObject) {
		// A null argument is replaced by a new instance, so callers must use the returned object,
		// not the one they passed.
		if (homeWorkList == null)
			homeWorkList = new HomeWorkUncommitList();
		try {
			// jsonObject must not be null, since a null one throws NullPointerException, which the
			// catch below does not cover. A missing or non-object "data" throws JSONException,
			// which is caught, and the instance comes back unchanged.
			JSONObject jObject = jsonObject.getJSONObject("data");
			// optJSONArray returns null for an absent or non-array key, which skips the update for
			// this list.
			JSONArray jsonArray = jObject.optJSONArray("noCommit");
			if (jsonArray != null) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the element type at runtime, so Gson
				// builds HomeWorUncommitkItem objects rather than generic maps.
				Type type = new TypeToken<List<HomeWorUncommitkItem>>() {
				}.getType();
				List<HomeWorUncommitkItem> homeWorkItems = gson.fromJson(
						jsonArray.toString(), type);
				homeWorkList.setUncommitkItems(homeWorkItems);
			}
			// now start analysis alreadly submit list
			JSONArray jsonArray2 = jObject.optJSONArray("commit");
			if (jsonArray2 != null) {
				Gson gson = new Gson();
				Type type = new TypeToken<List<HomeWorUncommitkItem>>() {
				}.getType();
				List<HomeWorUncommitkItem> homeWorkItems = gson.fromJson(
						jsonArray2.toString(), type);
				homeWorkList.setCommitkItems(homeWorkItems);
			}
			//now start analysis 逾期提交的作业
			JSONArray jsonArray3 = jObject.optJSONArray("commitLate");
			if (jsonArray3 != null) {
				Gson gson = new Gson();
				Type type = new TypeToken<List<HomeWorReviseOrLaterCommitBean>>() {
				}.getType();
				List<HomeWorReviseOrLaterCommitBean> laterCommitItems = gson.fromJson(
						jsonArray3.toString(), type);
				homeWorkList.setLaterCommitItems(laterCommitItems);
			}
			//now start analysis 待修订的作业
			JSONArray jsonArray4 = jObject.optJSONArray("update");
			if (jsonArray4 != null) {
				Gson gson = new Gson();
				Type type = new TypeToken<List<HomeWorReviseOrLaterCommitBean>>() {
				}.getType();
				ArrayList<HomeWorReviseOrLaterCommitBean> reviseItems = gson.fromJson(
						jsonArray4.toString(), type);
				homeWorkList.setReviseItems(reviseItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return homeWorkList;
	}

}
