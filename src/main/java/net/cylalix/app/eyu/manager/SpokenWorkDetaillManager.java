/*
 * Turns the server's reply about a spoken-homework detail into a WorkResponse2, and builds the
 * request that asks for it. request packs the user, homework and class ids and a nested paging
 * object into JSON and passes it to the inherited JSON load. The reply text later comes back
 * through paserJSON.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class SpokenWorkDetaillManager extends AbstractWebLoadManager<WorkResponse2>{

    @Override
    protected WorkResponse2 paserJSON(String string) {
        WorkResponse2 result = null;
        // Empty or null text gives null, so callers must check for null before reading fields.
        if (TextUtils.isEmpty(string)) {
            result = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(string);
                // The object is created only after the text parses; text that is not a JSON object
                // lands in the catch and also gives null. Missing keys become empty strings
                // through optString.
                result = new WorkResponse2();
                result.setData(jsonObject.optString("data"));
                result.setDesc(jsonObject.optString("desc"));
                result.setResult(jsonObject.optString("result"));
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }
    
    
    /**
     * 方法描述：向服务器端获取口语作业详情的方法
     */
    public void request(int pageIndex,String userId,String userType, String hwId, String cid){
            JSONObject params = new JSONObject();
            try {
                params.put("userId", userId);
                params.put("hwId", hwId);
                params.put("cid", cid);
                params.put("userType", userType);
                // Paging is sent as a nested pageInfo object, e.g. {"currPage":2,"pageSize":1000}
                // for page 2.
                JSONObject params2 = new JSONObject();
                params2.put("currPage", pageIndex);
                params2.put("pageSize", 1000);
                params.put("pageInfo", params2);
                this.startWorkJSONObjectLoad(HttpActions.SPOKEN_HOMEWORK_DETAIL,
                        params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
