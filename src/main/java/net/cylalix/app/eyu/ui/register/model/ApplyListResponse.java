/*
 * Holds a parsed apply-list reply and builds one from a raw ResponseBody. buildResponse reads
 * result and desc, takes the entries from applylist or else list, and turns each entry into an
 * ApplyInfo, reading applytime either as a date string or as an object with a time field. Any
 * exception while reading is printed, and the partly filled response is still returned, so list
 * can be left null.
 */
package net.cylalix.app.eyu.ui.register.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyListResponse implements Serializable {
	public static final long serialVersionUID = 42L;
	/**
	 * result : 000000
	 * desc :
	 * applylist : []
	 * count : 0
	 */

	public String result;
	public String desc;
	public int count;
	
	public List<ApplyInfo> list;

	/**
	 * Calls string() once, which consumes the OkHttp body, so the same ResponseBody cannot be read
	 * again afterwards.
	 */
	public static ApplyListResponse buildResponse(ResponseBody responseBody) {
		ApplyListResponse result = new ApplyListResponse();
		try {
			String resStr = responseBody.string();
			JSONObject response = new JSONObject(resStr);
			result.result = response.optString("result");
			result.desc = response.optString("desc");

			List<ApplyInfo> array = new ArrayList<>();
			JSONArray jsonArray = null;
			// 列表字段名可能是 applylist 或 list
			if (response.has("applylist")) {
				jsonArray = response.optJSONArray("applylist");
			}else{
				jsonArray = response.optJSONArray("list");
			}
			// When EmptyUtils reports the array empty, the loop is skipped and list still becomes
			// an empty ArrayList rather than null.
			if (!EmptyUtils.isEmpty(jsonArray)) {
				// One formatter serves the whole loop; strings must match year-month-day
				// hour:minute:second exactly and are read in the device's default time zone.
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws if an element is not an object; the outer catch then
					// ends the build with list still null.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ApplyInfo info = new ApplyInfo();
					info.account = jsonObject.optString("account");
					info.personid = jsonObject.optString("personid");
					info.applyid = jsonObject.optString("applyid");
					info.applytype = jsonObject.optString("applytype");
					Object opt = jsonObject.opt("applytime");
					long time=0;
					// applytime 可能是日期字符串，也可能是带 time 字段的对象
					if(opt instanceof String){
						try {
							// A string that fails to parse is logged, and time stays 0 for that
							// entry only.
							time = sf.parse(opt.toString()).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}else{
						// A non-string applytime is taken as an object with a time field. If the
						// field is absent or not an object, the time stays 0.
						JSONObject timeObj = jsonObject.optJSONObject("applytime");
						if (timeObj != null) {
							time = timeObj.optLong("time");
						}
					}
					info.time = time;
					info.name = jsonObject.optString("name");
					array.add(info);
				}
			}
			result.list = array;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
