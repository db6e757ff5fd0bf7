/*
 * Builds a flat notice record from a custom IM message that carries score results. convert parses
 * the message's JSON payload, whose "actionParam" value is itself a JSON string. That string holds
 * the sender id, type, send time and a "data" object with score id, title, sender name and a list
 * of subject name/score pairs. It then takes the timestamp from the underlying TIMMessage and a
 * read flag stored as JSON in that message's custom string.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.AppResultSubjectList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceNoticeItem {

    public String fromid;
    public int type;
    /**
     * Send time as given in the payload's "sendtime", separate from time, which comes from the
     * TIMMessage itself.
     */
    public long sendTime;
    public String title;
    /**
     * Null when the payload has no "newsubject" array or the array is empty; otherwise one entry
     * per array element, in array order.
     */
    public List<AppResultSubjectList> newsubject;
    public String scoreid;
    public String senderName;

    public long time;
    public TIMMessage message;

    /**
     * Read state restored from the message's custom string; false when that string lacks the flag
     * or cannot be parsed.
     */
    public boolean isRead;

    public boolean hasTime;

    /**
     * Never returns null: any exception is swallowed and the item built so far is returned. For
     * example, a payload without "data" makes datajs null, the next optString throws, and the item
     * keeps its defaults (null strings, 0, false), because the fields are assigned only after all
     * reads succeed.
     */
    public static PerformanceNoticeItem convert(CustomMessage customMessage){
        PerformanceNoticeItem mNewsItem = new PerformanceNoticeItem();
        String data;
        try {
            data = customMessage.getData();
            JSONObject js = new JSONObject(data);
            String actionParam = js.optString("actionParam");
            // The "actionParam" value is JSON encoded as a string, so it needs a second parse; a
            // missing key gives an empty string, which fails to parse and ends the conversion
            // through the outer catch.
            JSONObject actionjs = new JSONObject(actionParam);
            String fromid = actionjs.optString("fromid");
            int type = actionjs.optInt("type");
            long sendtime = actionjs.optLong("sendtime");
            JSONObject datajs = actionjs.optJSONObject("data");
            String scoreid = datajs.optString("scoreid");
            String title = datajs.optString("title");
            String senderName = datajs.optString("senderName");

            JSONArray newsubjectjs = datajs.optJSONArray("newsubject");
            if(newsubjectjs!=null&&newsubjectjs.length()>0){
                List<AppResultSubjectList> list = new ArrayList<>();
                for(int i=0;i<newsubjectjs.length();i++){
                    AppResultSubjectList result = new AppResultSubjectList();
                    // getJSONObject throws when an element is not an object, which abandons the
                    // whole conversion, not just this entry.
                    JSONObject jjso= newsubjectjs.getJSONObject(i);
                    result.setName(jjso.optString("name"));
                    result.setScore(jjso.optString("score"));
                    list.add(result);
                }
                mNewsItem.newsubject = list;
            }

            mNewsItem.fromid = fromid;
            mNewsItem.type = type;
            mNewsItem.sendTime = sendtime;
            mNewsItem.scoreid = scoreid;
            mNewsItem.title = title;
            mNewsItem.senderName = senderName;

            // Set before the message is read, so it is already true even if reading the timestamp
            // later throws.
            mNewsItem.hasTime = true;
            TIMMessage msg = customMessage.getMessage();
            mNewsItem.time = msg.timestamp();
            TIMMessageExt ext = new TIMMessageExt(msg);
            mNewsItem.message = msg;
            boolean isRead = false;
            // The read flag has its own try, so a malformed custom string only costs the flag: a
            // JSONException here leaves isRead false while the fields above stay filled.
            try {
                String customStr = ext.getCustomStr();
                JSONObject jsonObject = new JSONObject(customStr);
                isRead = jsonObject.optBoolean("isRead");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mNewsItem.isRead = isRead;
        } catch (Exception e) {
        }

        return mNewsItem;
    }

    public String getTitle() {
        return title;
    }
}
