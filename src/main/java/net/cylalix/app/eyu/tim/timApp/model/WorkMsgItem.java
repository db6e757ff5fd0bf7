/*
 * Builds a view model for a homework notice from a custom IM message. convert parses the message's
 * data JSON, takes sender fields from its actionParam object and work fields from the nested msg
 * object, and gets a title from getWorkContent chosen by category and user type. It also reads a
 * read flag from the message extension's custom string. getDesc exposes the description that
 * convert copies from msgdesc.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业消息modle
 */

public class WorkMsgItem {
    public Long id;

    public String workid;//作业ID
    public String msgid;
    public int category;
    public String catagoryname;
    public String msgdesc;//作业数据消息简要描述
    public String headiconid;
    public String headiconurl;
    public String workiconurl;
    public String resourceid;
    public String subtype;
    public String realname;//作业数据消息发送者姓名
    public long sendtime;//作业数据消息发送时间
    public String cid;
    public String coursename;
    public String answertype;
    public String answerdesc;
    public String jobcontforshort;
    public String persionId;
    public String classid;

    public String title;
    public String desc;
    public long msgTime;
    public String url;

    /**
     * convert sets this to true for every item it fills completely.
     */
    public boolean hasTime;
    public boolean isRead;

    /**
     * Set last in convert, so a non-null value shows that the whole conversion ran.
     */
    public TIMMessage message;

    /**
     * Any exception inside the outer try stops filling early and returns the item with its
     * defaults or whatever was assigned so far. The user must be non-null, since its type is read
     * before any field is set.
     */
    public static WorkMsgItem convert(CustomMessage customMessage,JyUser user){

        WorkMsgItem msgItem = new WorkMsgItem();
        try {
            TIMMessage message = customMessage.getMessage();
            TIMMessageExt msgExt = new TIMMessageExt(message);
            String data = customMessage.getData();
            JSONObject dataJson = new JSONObject(data);
            // optString also returns the text of a nested object, so actionParam parses whether it
            // arrives as an object or as a JSON string. A missing key gives an empty string, which
            // fails to parse and leaves the item blank.
            String actionParam = dataJson.optString("actionParam");
            JSONObject actionParamJson = new JSONObject(actionParam);

            String msgid = actionParamJson.optString("msgid");
            String fromid = actionParamJson.optString("fromid");
            String realname = actionParamJson.optString("realname");
            long sendtime = actionParamJson.optLong("sendtime");
            // If msg is absent this is null and the next line throws, so no field gets set.
            JSONObject msgJson = actionParamJson.optJSONObject("msg");

            String msgdesc = msgJson.optString("msgdesc");//消息描述
            int catagoryid = msgJson.optInt("catagoryid");//消息类别标识
            String catagoryname = msgJson.optString("catagoryname");
            String coursename = msgJson.optString("coursename");
            String headiconid = msgJson.optString("headiconid");
            String headiconurl = msgJson.optString("headiconurl");
            String workid = msgJson.optString("workid");
            String workiconurl = msgJson.optString("workiconurl");
            String resourceId = msgJson.optString("resourceId");
            String subtype = msgJson.optString("subtype");
            String cid = msgJson.optString("cid");
            String answertype = msgJson.optString("answertype");
            String answerdesc = msgJson.optString("answerdesc");
            String jobcontforshort = msgJson.optString("jobcontforshort");
            String url = msgJson.optString("appMessageUrl");
            String classid = msgJson.optString("classid");

            String[] workContent = getWorkContent(msgdesc, catagoryid, realname, user.getUsertype());
            // JSON keys and field names differ in places: resourceId goes to resourceid,
            // appMessageUrl to url, fromid to persionId and catagoryid to category.
            msgItem.msgid = msgid;
            msgItem.category = catagoryid;
            msgItem.catagoryname = catagoryname;
            msgItem.msgdesc = msgdesc;
            msgItem.headiconid = headiconid;
            msgItem.headiconurl = headiconurl;
            msgItem.workid = workid;
            msgItem.workiconurl = workiconurl;
            msgItem.resourceid = resourceId;
            msgItem.subtype = subtype;
            msgItem.realname = realname;
            msgItem.sendtime = sendtime;
            msgItem.cid = cid;
            msgItem.coursename = coursename;
            msgItem.answertype = answertype;
            msgItem.answerdesc = answerdesc;
            msgItem.jobcontforshort = jobcontforshort;
            msgItem.persionId = fromid;
            msgItem.classid = classid;
            msgItem.url = url;

            // The read flag lives in the extension's custom string, not in the data JSON.
            // Unparsable text is logged, and both that and a missing key leave the flag false.
            String customStr = msgExt.getCustomStr();
            boolean isRead = false;
            try{
                JSONObject json = new JSONObject(customStr);
                isRead = json.optBoolean("isRead");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msgItem.isRead = isRead;
            msgItem.title = workContent[0];
            msgItem.desc = workContent[1];
            msgItem.hasTime = true;
            // msgTime comes from the IM message timestamp, while sendtime keeps the payload's own
            // value.
            msgItem.msgTime = message.timestamp();
            msgItem.message = message;
        } catch (Exception e) {

        }

        return msgItem;
    }

    /**
     * Maps a category id to a title and returns it with the description as {title, msgdesc}.
     * Parents get wording about their child. Category 0 and unknown ids give an empty title.
     */
    private static String[] getWorkContent(String msgdesc, int catagoryid, String realname, String usertype) {
        String title = "";

        // Example: catagoryid 9 with a PARENT user gives the child wording; any other user type
        // keeps the direct wording. Categories 2, 3, 4, 6, 7 and 8 have one wording for everyone.
        switch (catagoryid){
            case 0:
                break;
            case 1:
            case 94:
                title = "老师批阅了你的课后练习";
                if (UserType.PARENT.toString().equals(usertype)) {
                    title = "老师批阅了您孩子的课后练习";
                }
                break;
            case 3:
            case 2:  //老师布置课后练习
                title = "老师布置了课后练习";
                break;
            case 4:
            case 6: //老师布置课前导学
                title = "老师布置了课前导学";
                break;
            case 5: //老师批阅课前导学
                title = "老师批阅了你的课前导学";
                if (UserType.PARENT.toString().equals(usertype)) {
                    title = "老师批阅了您孩子的课前导学";
                }
                break;
            case 7:
            case 8:
                //老师布置在线检测
                title = "老师布置了在线检测";
                break;
            case 9: //老师批阅在线检测
                title = "老师批阅了你的在线检测";
                if (UserType.PARENT.toString().equals(usertype)) {
                    title = "老师批阅了您孩子的在线检测";
                }
                break;
            case 91: //老师赞了你的课后练习
                title = "老师赞了你的课后练习";
                if (UserType.PARENT.toString().equals(usertype)) {
                    title = "老师赞了您孩子的课后练习";
                }
                break;
            case 92: //老师赞了你的课前导学
                title = "老师赞了你的课前导学";
                if (UserType.PARENT.toString().equals(usertype)) {
                    title = "老师赞了您孩子的课前导学";
                }
                break;
            case 93: //老师赞了你的在线检测
                title = "老师赞了你的在线检测";
                if (UserType.PARENT.toString().equals(usertype)) {
                    title = "老师赞了您孩子的在线检测";
                }
                break;
            case 95: //老师通知你订正课后练习，请修改后重新提交
                title = "老师通知你订正课后练习，请修改后重新提交";
                if (UserType.PARENT.toString().equals(usertype)) {
                    title = "老师通知您的孩子订正课后练习，请修改后重新提交";
                }
                break;
            default:break;
        }
        return new String[]{title, msgdesc};
    }

    /**
     * Holds the msgdesc text from the payload as passed through getWorkContent.
     */
    public String getDesc() {
        return desc;
    }
}
