/*
 * Loads pages of the homework list from one endpoint through three request builders that differ
 * only in their filters. The first adds a status filter plus questionCard and quesTypeShield
 * flags, with a fixed page size of 10. The second sets hasSubmit, also with a page size of 10. The
 * third takes the page size from the caller. All three restrict hwType to the same comma-separated
 * list with timeType "0", and paserJSON turns the reply into a NewHomeworkList.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.NewHomeworkList;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkManager extends AbstractWebLoadManager<NewHomeworkList> {
    public NewHomeWorkManager() {
        super();
    }

    public void homeWork(int pageIndex, String userId, String status, String workStatus) {

        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");

        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("userId", userId);
            // The parameter named status is sent as userType, while workStatus is what fills the
            // "status" key.
            requestParams.put("userType", status);
            requestParams.put("versionPoint", "1");
            JSONObject pageInfo = new JSONObject();
            // currPage is passed through unchanged, so the caller decides which page number comes
            // first.
            pageInfo.put("currPage", pageIndex);
            pageInfo.put("pageSize", 10);
            requestParams.put("pageInfo", pageInfo);
            requestParams.put("questionCard", "1");
            requestParams.put("timeType", "0");
            requestParams.put("hwType", "t,t1,t2,t3,t4,t6");
            requestParams.put("status", workStatus);
            requestParams.put("quesTypeShield", "1");
            startWorkJSONObjectLoad(HttpActions.GET_HONEWORK_LIST, requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unSubmitHomeWork(int pageIndex, String userId, String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userType", status);
            // hasSubmit is fixed to "1", and no status filter is sent in this variant.
            jsonObject.put("hasSubmit", "1");
            jsonObject.put("versionPoint", "1");
            JSONObject object = new JSONObject();
            object.put("currPage", pageIndex);
            object.put("pageSize", 10);

            jsonObject.put("pageInfo", object);
            jsonObject.put("timeType", "0");
            jsonObject.put("hwType", "t,t1,t2,t3,t4,t6");
            startWorkJSONObjectLoad(HttpActions.GET_HONEWORK_LIST, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same list request as above, but with a caller-chosen page size and without the status,
     * questionCard and quesTypeShield keys.
     */
    public void homeWork(int pageIndex, int pageSize, String userId, String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userType", status);
            jsonObject.put("versionPoint", "1");
            JSONObject object = new JSONObject();
            object.put("currPage", pageIndex);
            object.put("pageSize", pageSize);
            jsonObject.put("pageInfo", object);
            jsonObject.put("timeType", "0");
            jsonObject.put("hwType", "t,t1,t2,t3,t4,t6");
            startWorkJSONObjectLoad(HttpActions.GET_HONEWORK_LIST, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected NewHomeworkList paserJSON(String string) {
        Log.e("gu--练习列表" + string);
        NewHomeworkList result = null;
        JSONObject json = JSONUtils.stringToJsonObject(string);
        if (json != null) {
            // result is still null here, so paserHomeWorkList receives null as its first argument.
            result = NewHomeworkList.paserHomeWorkList(result, json);
        }
        return result;
    }


}
