/*
 * Wraps an instant-messaging custom element whose payload is a JSON object with an integer
 * "userAction" code and an "actionParam" value, and turns it into a chat-list summary string and
 * into rendered chat bubbles. A received TIMMessage goes through parse, which decodes the bytes
 * into the data field and resolves a Type. An outgoing message is built by the Type constructor,
 * which writes the matching code and parameter into a new custom element. getSummary, getGroupName
 * and the two showMessage overloads then read data again and branch on type or on userAction. The
 * showMessage overloads serve two view-holder kinds with parallel private renderers. Each renderer
 * inflates a layout into the bubble and attaches a click handler that opens a browser, an article
 * page or a resource detail page.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 自定义消息
 * 
 *
 */
public class CustomMessage extends Message {

    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * 消息类型
     */
    public enum Type {
        /**
         * Several constants below map to one wire code. PAUSE, SETTIME, OPENGROUP and CREATE all
         * send CUSTOM_PUSH, and WORK, CLASS and NOTICE_1..3 plus FRIENDCIRCLE all send
         * CUSTOM_WORK. parse tells them apart only by the "type" field inside actionParam.
         */
        TYPING, //正在输入
        RESOURCE, //资源
        GROUP_NOTIFY, //群提醒消息
        ARTICLE, //文章
        FORWARD, //转发
        TIP, //提示
        PAUSE, // Continue / Pause
        SETTIME,
        OPENGROUP,

        CREATE,  //新讨论
        WORK,
        CLASS,
        NOTICE_1,
        NOTICE_2,
        NOTICE_3,
        FRIENDCIRCLE, //朋友圈

        ORDINARYGROUP,  // 普通群
        DISCUSSIONLOOK, // 讨论(查看)

        DISCUSS_MAIN, //讨论交流 加
        DISCUSS_PRAISE, //讨论交流＋点赞
        DISCUSS_COMMENT, //讨论交流＋评论

        RECOMMEND,//推荐的APP

        ADD_MEMBERS, //添加讨论成员

        QUOTE,//引用文字消息

        MESSAGE_FORWARD, //消息转发 ，合并转发
        COMMONTIP, //群操作的通用提醒 如： 成员是否纯粹是加群，群管理员授权行为等 支持扩展
        TEMPLATE, //发送app那种文字加图片和文字的

        UNDEFINED //未定义的
    }

    /**
     * Values written to and read from the "userAction" key. The constructor uses them when
     * sending, and parse, getSummary and showMessage switch on them when reading, so the switches
     * must stay in step when a code is added.
     */
    public static final int COMMON_TIP = 9994; //群操作的通用提醒 如： 成员是否纯粹是加群，群管理员授权行为等 支持扩展

    public static final int TYPE_TYPING = 888666893;  //正在输入
    public static final int TYPE_RESOURCE = 888666892;  //资源
    public static final int TYPE_MODIFY_GROUP_NOTIFY = 888666894;  //群提醒消息
    public static final int TYPE_ARTICLE = 888666887;   // 文章
    public static final int TYPE_NOTIFY = 888666888;
    public static final int TYPE_FORWARD = 888666885;   // 转发
    public static final int TYPE_TIP = 888666884;   // 提示
    public static final int CUSTOM_PUSH = 9999;  // Continue / Pause

    public static final int CUSTOM_WORK = 9998; //教学运营 四种类型（作业、班级、通知、朋友圈）
    public static final int CUSTOM_GROUP = 9997; //教学运营群消息
    public static final int TYPE_LOOK = 888666895; // 在讨论交流下查看通知

    public static final int TYPE_DISCUSS_MAIN = 888666896; //讨论交流 加
    public static final int TYPE_DISCUSS_PRAISE = 888666897; //讨论交流＋点赞
    public static final int TYPE_DISCUSS_COMMENT = 888666898; //讨论交流＋评论
    public static final int TYPE_APP_RECOMMEND = 888666899; //推荐APP
    public static final int DISCUSS_ADD_MEMBERS = 9995; //讨论交流添加成员
    public static final int TYPE_MESSAGE_QUOTE = 888666900; //引用消息
    public static final int TYPE_MESSAGE_FORWARD = 888666901; //转发合并消息，即聊天记录
    public static final int CUSTOM_MSG_REVOKED = 9993;//撤回自定义消息
    public static final int CUSTOM_TEMPLATE = 9996;  // 发送app那种 文字加图片 和 文字的


    /**
     * Set by the Type constructor directly, or by parse from the received payload. It starts as
     * TYPING there, so an unmatched CUSTOM_PUSH subtype or a parse failure leaves it as TYPING.
     */
    private Type type;
    /**
     * Raw JSON text of the received custom element, decoded as UTF-8 in parse. Only the TIMMessage
     * constructor fills it, so on a message built with the Type constructor getData returns null
     * and getSummary returns "".
     */
    private String data;

    private String desc;

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * Assumes element 0 of the message is a TIMCustomElem. The cast throws ClassCastException for
     * any other element kind, so callers must route only custom messages here.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMElem elem = message.getElement(0);
        TIMCustomElem e = (TIMCustomElem) elem;
        parse(e.getData());
    }

    /**
     * Builds an outgoing message: a new TIMMessage carrying one custom element whose bytes are
     * {"userAction": code, "actionParam": innerData}. innerData is stored as a string value, not
     * as a nested object, which is why readers call new JSONObject(optString("actionParam")).
     */
    public CustomMessage(Type type, String innerData) {
        this.type = type;
        try {
            message = new TIMMessage();
            JSONObject jsonObj = new JSONObject();

            // Most cases copy innerData as the parameter. TYPING writes a fixed status string, and
            // DISCUSSIONLOOK ignores innerData and writes "{}".
            switch (type) {
                case TYPING:
                    jsonObj.put("userAction", TYPE_TYPING);
                    jsonObj.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    break;
                case RESOURCE:
                    jsonObj.put("userAction", TYPE_RESOURCE);
                    jsonObj.put("actionParam", innerData);
                    break;
                case GROUP_NOTIFY:
                    jsonObj.put("userAction", TYPE_MODIFY_GROUP_NOTIFY);
                    jsonObj.put("actionParam", innerData);
                    break;
                case ARTICLE:
                    jsonObj.put("userAction", TYPE_ARTICLE);
                    jsonObj.put("actionParam", innerData);
                    break;
                case FORWARD:
                    jsonObj.put("userAction", TYPE_FORWARD);
                    jsonObj.put("actionParam", innerData);
                    break;
                case TIP:
                    jsonObj.put("userAction", TYPE_TIP);
                    jsonObj.put("actionParam", innerData);
                    break;
                case PAUSE:
                case SETTIME:
                case OPENGROUP:
                case CREATE:
                    jsonObj.put("userAction", CUSTOM_PUSH);
                    jsonObj.put("actionParam", innerData);
                    break;
                case WORK:
                case NOTICE_1:
                case NOTICE_2:
                case NOTICE_3:
                case FRIENDCIRCLE:
                case CLASS:
                    jsonObj.put("userAction", CUSTOM_WORK);
                    jsonObj.put("actionParam", innerData);
                    break;

                case ORDINARYGROUP:
                    jsonObj.put("userAction", CUSTOM_GROUP);
                    jsonObj.put("actionParam", innerData);
                    break;
                case DISCUSS_MAIN:
                    jsonObj.put("userAction", TYPE_DISCUSS_MAIN);
                    jsonObj.put("actionParam", innerData);
                    break;
                case DISCUSS_PRAISE:
                    jsonObj.put("userAction", TYPE_DISCUSS_PRAISE);
                    jsonObj.put("actionParam", innerData);
                    break;
                case DISCUSS_COMMENT:
                    jsonObj.put("userAction", TYPE_DISCUSS_COMMENT);
                    jsonObj.put("actionParam", innerData);
                    break;
                case RECOMMEND:
                    jsonObj.put("userAction", TYPE_APP_RECOMMEND);
                    jsonObj.put("actionParam", innerData);
                    break;
                case QUOTE:  //引用消息
                    jsonObj.put("userAction", TYPE_MESSAGE_QUOTE);
                    jsonObj.put("actionParam", innerData);
                    break;

                case MESSAGE_FORWARD:   //合并转发消息
                    jsonObj.put("userAction", TYPE_MESSAGE_FORWARD);
                    jsonObj.put("actionParam", innerData);
                    break;

                case COMMONTIP:
                     jsonObj.put("userAction", COMMON_TIP);
                     jsonObj.put("actionParam", innerData);
                     break;

                case TEMPLATE: //发送模板消息
                    jsonObj.put("userAction", CUSTOM_TEMPLATE);
                    jsonObj.put("actionParam", innerData);
                    break;
                case DISCUSSIONLOOK:
                    jsonObj.put("userAction", TYPE_LOOK);
                    jsonObj.put("actionParam", "{}");
                    break;
                // UNDEFINED and ADD_MEMBERS reach here. The element is still added, but its JSON
                // is "{}" with no userAction, which parse would read as code 0 and therefore as
                // UNDEFINED.
                default:
                    break;
            }
            // String.getBytes() uses the platform default charset. parse decodes with UTF-8, and
            // on Android the default is UTF-8.
            String data = jsonObj.toString();
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(data.getBytes());
            message.addElement(elem);

        } catch (Exception e) {
            Log.e(TAG, "generate json error");
        }
    }

    /**
     * Resolves type from the payload's userAction code. For CUSTOM_PUSH, CUSTOM_WORK and
     * CUSTOM_GROUP it also parses the nested actionParam object and uses its "type" number to
     * choose among the enum values that share one code.
     */
    private void parse(byte[] data) {
        // Default when nothing more specific is set. It survives a decode or JSON failure and an
        // unknown CUSTOM_PUSH or CUSTOM_WORK subtype, since their inner default branches do not
        // assign.
        type = Type.TYPING;
        try {
            this.data = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(this.data);
            // optInt returns 0 when the key is missing or not numeric, and 0 is not a case here,
            // so such a payload ends in the default branch as UNDEFINED.
            switch (jsonObj.optInt("userAction")) {
                case TYPE_TYPING:
                    // TODO 这个action里面也有actionParam参数，不过暂时没用到就没管
                    type = Type.TYPING;
                    break;
                case TYPE_MODIFY_GROUP_NOTIFY:
                    type = Type.GROUP_NOTIFY;
                    break;
                case TYPE_RESOURCE:
                    type = Type.RESOURCE;
                    break;
                case TYPE_ARTICLE:
                    type = Type.ARTICLE;
                    break;
                case TYPE_FORWARD:
                    type = Type.FORWARD;
                    break;
                case TYPE_TIP:
                    type = Type.TIP;
                    break;
                case CUSTOM_MSG_REVOKED:
                    type = Type.UNDEFINED;
                    break;
                case CUSTOM_PUSH:
                    // The local int named type declared below shadows the field for the rest of
                    // this switch, so every field assignment in these cases must use this.type.
                    JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
                    // Example: actionParam "{\"type\":2}" gives 2 and so Type.PAUSE. A payload
                    // without the key gives 0 and leaves TYPING in place.
                    int type = json.optInt("type");
                    switch (type) {
                        case 1:
                            this.type = Type.CREATE;
                            break;
                        case 2:
                            this.type = Type.PAUSE;
                            break;
                        case 3:
                            this.type = Type.OPENGROUP;
                            break;
                        case 4:
                            this.type = Type.SETTIME;
                            break;
                        default:
                            break;
                    }
                    break;
                case CUSTOM_WORK:
                    // Reuses the json variable declared in the CUSTOM_PUSH case, since switch
                    // cases share one scope. Only the subtype numbers listed below select a Type.
                    json = new JSONObject(jsonObj.optString("actionParam"));
                    int classtype = json.optInt("type");
                    switch (classtype) {
                        case 38:
                            this.type = Type.CLASS;
                            break;
                        case 9:
                            this.type = Type.NOTICE_1;
                            break;
                        case 7:
                            this.type = Type.NOTICE_2;
                            break;
                        case 16:
                            this.type = Type.NOTICE_3;
                            break;
                        case 99:
                            this.type = Type.FRIENDCIRCLE;
                            break;
                        case 91:
                            this.type = Type.WORK;
                            break;
                        default:
                            break;
                    }
                    break;
                case CUSTOM_GROUP:
                    // Unlike the two cases above, an unlisted group subtype becomes UNDEFINED, not
                    // TYPING.
                    json = new JSONObject(jsonObj.optString("actionParam"));
                    int groupType = json.optInt("type");
                    switch (groupType) {
                        case 1:
                        case 2:
                        case 3:
                            this.type = Type.ORDINARYGROUP;
                            break;
                        default:
                            this.type = Type.UNDEFINED;
                            break;
                    }
                    break;
                case TYPE_DISCUSS_MAIN:
                    this.type = Type.DISCUSS_MAIN;
                    break;
                case TYPE_DISCUSS_PRAISE:
                    this.type = Type.DISCUSS_PRAISE;
                    break;
                case TYPE_DISCUSS_COMMENT:
                    this.type = Type.DISCUSS_COMMENT;
                    break;
                case TYPE_APP_RECOMMEND:
                    this.type = Type.RECOMMEND;
                    break;
                case DISCUSS_ADD_MEMBERS:
                    this.type = Type.ADD_MEMBERS;
                    break;
                case TYPE_MESSAGE_QUOTE:
                    this.type = Type.QUOTE;
                    break;
                case TYPE_MESSAGE_FORWARD:
                    this.type = Type.MESSAGE_FORWARD;
                    break;
                case COMMON_TIP:
                    this.type = Type.COMMONTIP;
                    break;
                case CUSTOM_TEMPLATE:
                    this.type = Type.TEMPLATE;
                    break;
                default:
                    this.type = Type.UNDEFINED;
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, "parse json error");
        }
    }

    /**
     * Produces the one-line preview for the conversation list. A recall summary from the base
     * class wins first. An empty payload yields "". Otherwise the text is built per type from the
     * nested actionParam JSON, and any exception leaves whatever text had been assigned before it.
     */
    @Override
    public String getSummary() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String summary = "";
        String revokedSummary = getRevokeSummary();
        if (revokedSummary != null) {
            return revokedSummary;
        }
        // data is null for messages made with the Type constructor, so they always summarize as
        // "".
        if (EmptyUtils.isEmpty(data)) {
            return summary;
        }

         try {
            // The int named type declared in the CREATE case belongs to the whole switch block.
            // Later cases that assign type (ORDINARYGROUP, DISCUSS_MAIN) write that local int, not
            // the field, and the switch itself was already evaluated on the field.
            switch (type) {

                case RESOURCE:
                    summary = "[资源]";
                    break;
                case ARTICLE:
                    summary = "[文章]";
                    break;
                case FORWARD:
                    summary = "[转发]";
                    break;
                case TIP:
                    summary = "[提醒]";
                    break;
                 case GROUP_NOTIFY:
                     String from;
                     // Sender identifiers are compared with login platform code concatenated with
                     // person id. Elsewhere in this class the first six characters are treated as
                     // the platform code and the rest as the person id.
                     if (message.getSender().equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid())) {
                         from = "您";
                     } else {
                         // Drops the six-character platform prefix to look up the local user. An
                         // unknown user leaves the name empty, so the summary starts directly with
                         // the action text.
                         JyUser userById = ChatUtils.getUserById(message.getSender().substring(6));
                         from = userById == null ? "" : userById.getName();
                     }
                     JSONObject json = new JSONObject(data);
                     JSONObject modifyGroupData = new JSONObject(json.optString("actionParam"));
                     String content = modifyGroupData.optString("content");  //群公告内容

                     if (TextUtils.isEmpty(content)) {
                         summary = from + "修改了群公告" ;
                     } else {
                         // When the sender is the logged-in user the own display name is shown,
                         // not the word for "you" used in the no-content branch.
                         String name = message.getSender().equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid())
                                 ? jyUser.getName() : from;
                         summary = name + ":" + content;
                         // "notify" defaults to false, so the @-all suffix is appended only when
                         // the flag is explicitly true.
                         if (modifyGroupData.optBoolean("notify", false)) {
                             summary += "@所有人";
                         }
                     }
                     break;
                 case CREATE:  //新讨论
                     json = new JSONObject(data);
                     JSONObject datajs = new JSONObject(json.optString("actionParam"));
                     // Only subtype 1 produces text. Any other CREATE subtype leaves the summary
                     // empty.
                     int type = datajs.optInt("type");
                     if (type == 1) {
                          String username = "";
                         if ((jyUser.getLoginPlatformCode() + jyUser.getPersonid()).equals(message.getSender())) {
                             username = "您";
                         } else {
                         StringBuilder nameBuilder = new StringBuilder();
                         // The name is read into nameBuilder immediately after this call returns,
                         // so only what the callback has appended by then shows up. If nothing was
                         // appended, the text starts with no name.
                         ChatUtils.getInstance().getJyUserInfoOnCurrentThread(message.getSender().substring(6), message.getSender().substring(0, 6), new ChatUtils.CallBack<JyUser>() {
                             @Override
                             public void doNext(JyUser jyUser) {
                                 if (jyUser != null) nameBuilder.append(jyUser.getName());
                             }
                         });
                             username = nameBuilder.toString();
                         }
                         summary = username + "发起了新讨论";
                     }
                     break;
                 case ORDINARYGROUP: //群聊

                     json = new JSONObject(data);
                     JSONObject minjs = new JSONObject(json.optString("actionParam"));
                     // Writes the local int from the CREATE case, not the type field.
                     type = minjs.optInt("type");
                     String username = "";
                     if (type == 1) {
                         if (message.isSelf()) {
                             username = "您";
                         } else {
                             JyUser userById = ChatUtils.getUserById(message.getSender().substring(6));
                             username = userById == null ? "" : userById.getName();
                         }
                         // optJSONArray returns null when "members" is absent, and length() on it
                         // then throws. The surrounding catch then returns the summary as it
                         // stood, here "".
                         JSONArray jsonArray = minjs.optJSONArray("members");
                         StringBuffer sb = new StringBuffer();
                         int count = 0;
                         JyUser loginuser = EyuApplication.I.getJyUser();
                         // Joins up to 12 member names with "、", skipping the sender, and puts the
                         // word for "you" in place of the logged-in user. Example: 15 members with
                         // the sender among them gives 14 counted, 12 names listed, then "等15人"
                         // because the suffix uses the full array length.
                         for (int i = 0; i < jsonArray.length(); i++) {
                             JSONObject memberJson = (JSONObject) jsonArray.get(i);
                             if (message.getSender().equals(memberJson.optString("identify"))) continue;
                             count++;
                             if (count <= 12) {
                                 if ((loginuser.getLoginPlatformCode() + loginuser.getPersonid()).equals(memberJson.optString("identify")))
                                     sb.append("您、");
                                 else
                                     sb.append(memberJson.optString("personName")).append("、");
                             }
                         }
                         // Removes the trailing separator left by the last appended name.
                         if (sb.length() > 0)
                             sb.deleteCharAt(sb.length() - 1);
                         if (jsonArray.length() > 12)
                             sb.append("等" + jsonArray.length() + "人");

                         // The format resource receives the inviter name and the joined member
                         // list as its two arguments, in that order.
                         summary = String.format(EyuApplication.I
                                 .getString(R.string.summary_group_mem_add), username, sb);
                     } else if (type == 2) {
                         String personId = minjs.optString("personId");
                         // Compares the full IM login identifier, prefix included, with personId.
                         // Subtype 3 below compares the bare person id instead.
                         if (TIMManager.getInstance().getLoginUser().equals(personId)){
                             username ="您";
                         } else {
                             username = minjs.optString("name");
                         }
                         summary = username +"通过扫描二维码加入了群聊";
                     } else if (type == 3) {
                         String personId = minjs.optString("personId");
                         // Any personId other than the current user is shown as the group owner,
                         // without looking up a name.
                         if (EyuApplication.I.getJyUser().getPersonid().equals(personId)) {
                             username ="您";
                         } else {
                             username = "群主";
                         }
                         boolean select = minjs.optBoolean("on_off");
                         summary = username + "已" + (select ? "开启" : "关闭") + "扫码入群功能";
                     }
                     break;
                 case DISCUSS_MAIN: //讨论交流加
                     json = new JSONObject(data);
                     datajs = new JSONObject(json.optString("actionParam"));
                     // Subtype 1 is a recall notice. Any other subtype previews the title, or else
                     // a media tag chosen from the first attached file's extension.
                     type = datajs.optInt("type");
                     String senderName = datajs.optString("UserName");
                     if (type == 1){
                         String personId = datajs.optString("personId");
                         // The login identifier minus its six-character prefix is compared with
                         // personId. An empty personId always takes the other-user branch, quoting
                         // the sender name.
                         if (!TextUtils.isEmpty(personId) && personId.equals(TIMManager.getInstance().getLoginUser().substring(6))) {
                             summary = "您撤回了一条消息";
                         } else {
                             summary = "\"" + senderName + "\"撤回了一条消息";
                         }
                     } else {
                         String titleText = datajs.optString("Title");
                         if (!EmptyUtils.isEmpty(titleText)) {
                             summary = titleText;
                         } else {
                             // With no title, a "Files" array with at least one entry is required.
                             // A missing array or an empty one throws, and the catch keeps summary
                             // at "".
                             JSONArray jsonArray = datajs.optJSONArray("Files");
                             JSONObject fileObj = jsonArray.getJSONObject(0);
                             // Lowercased and matched by suffix. Example: "JPG" becomes "jpg" and
                             // previews as the image tag, while "jpeg" matches none of the
                             // suffixes and falls to the file tag.
                             String ext = "" + fileObj.optString("ext");
                             ext = ext.toLowerCase();
                             if (ext.endsWith("jpg") || ext.endsWith("png")) {
                                 summary = "[图片]";
                             } else if (ext.endsWith("mp4")) {
                                 summary =  "[视频]";
                             } else if (ext.endsWith("mp3")) {
                                 summary = "[语音]";
                             } else {
                                 summary = "[文件]";
                             }
                         }
                     }
                    break;
                 case RECOMMEND:
                    json = new JSONObject(data);
                    datajs = new JSONObject(json.optString("actionParam"));
                     summary = datajs.optString("title");
                    break;
                 case QUOTE:
                     json = new JSONObject(data);
                     datajs = new JSONObject(json.optString("actionParam"));
                     summary = datajs.optString("text"); //取text
                     break;
                 case MESSAGE_FORWARD:
                     json = new JSONObject(data);
                     // actionParam here holds a JSON array of forwarded entries, not an object.
                     // Only the first entry's "desc" is previewed.
                     JSONArray mergerMsg = new JSONArray(json.optString("actionParam"));
                     if (mergerMsg.length()>0){
                         JSONObject singleMsg = mergerMsg.getJSONObject(0);
                         summary = singleMsg.optString("desc");
                     }else{
                         summary = "[聊天记录]";
                     }
                     break;
                 case COMMONTIP:
                     json = new JSONObject(data);
                     JSONObject comjs = new JSONObject(json.optString("actionParam"));
                     int comtype = comjs.optInt("type");
                     if (1 == comtype ) {
                         // getJSONObject throws when "data" is missing, which leaves the summary
                         // empty. A status other than 0 or 1 also leaves it empty.
                         JSONObject statusData = comjs.getJSONObject("data");
                         int status = statusData.optInt("status");
                         if (status == 0) {
                             summary = "群主已关闭“仅群主可管理”功能";
                         } else if (status == 1) {
                             summary =  "群主已开启“仅群主可管理”功能，仅群主可以修改群名称、编辑群公告";
                         }
                     }  else if (2 == comtype) {
                         JSONObject statusData = comjs.getJSONObject("data");
                         int status = statusData.optInt("status");
                         if (status == 0) {
                             summary = "群主已关闭“群聊邀请确认”功能";
                         } else if (status == 1) {
                             summary =  "群主已启用“群聊邀请确认”，群成员需群主确认才能邀请联系人进群";
                         }
                     }  else if (3 == comtype) {
                         JSONObject statusData = comjs.getJSONObject("data");
                         int status = statusData.optInt("status");
                         if (status == 0) {
                             summary = "群主已关闭“仅群主可@所有人”功能";
                         } else if (status == 1) {
                             summary =  "群主开启“仅群主可@所有人”功能，群成员不能@所有人";
                         }
                     }  else if (4 == comtype) {
                         summary = "群主已开启“全员禁言”";

                     }  else if (5 == comtype) {
                         summary = "群主已关闭“全员禁言”";
                     }  else if (6 == comtype) {
                         String personName = comjs.optString("name");
                         summary = personName + "已被管理员禁言";

                     }  else if (7 == comtype) {
                         String personName = comjs.optString("name");
                         summary = personName + "已被管理员解除禁言";
                     } else if (8 == comtype) {
                         String personName = comjs.optString("name");
                         summary = personName + "已被管理员解除禁言";
                     } else if (9 == comtype){
                         String personName = comjs.optString("name");
                         summary = personName + "已被管理员禁言";
                     } else if (10 == comtype) {
                         // Subtype 10 lists added members with the operator's name, or the word
                         // for "you" when the current account sent it.
                         String opPerson;
                         if (message.isSelf()) {
                             opPerson = "您";
                         } else {
                             opPerson = comjs.optString("operatorName");
                         }
                         // A missing "members" array throws on length() and leaves the summary
                         // empty. Every listed member is named, with no limit of 12 and no
                         // skipping of the sender.
                         JSONArray jsonArray = comjs.optJSONArray("members");
                         StringBuffer sb = new StringBuffer();
                         JyUser loginuser = EyuApplication.I.getJyUser();
                         for (int i = 0; i < jsonArray.length();  i++) {
                             JSONObject memberJson = (JSONObject) jsonArray.get(i);
                             if ((loginuser.getLoginPlatformCode() + loginuser.getPersonid()).equals(memberJson.optString("identify"))) {
                                 sb.append("您、");
                             } else {
                                 sb.append(memberJson.optString("personName")).append("、");
                             }
                         }
                         if (sb.length() > 0){
                             sb.deleteCharAt(sb.length() - 1);
                         }
                         // The "等N人" suffix appears only when the payload carries "count". -1 is
                         // the sentinel for absent, so a real count of -1 cannot be shown.
                         int copyRight = comjs.optInt("count",-1);
                         if (copyRight != -1){
                             sb.append("等"+copyRight+"人");
                         }
                         summary = String.format(EyuApplication.I.getString(R.string.summary_group_mem_add), opPerson, sb);
                     } else {
                         summary = "当前版本不支持该消息类型，请升级后查看";
                     }
                     break;
                 case TEMPLATE:
                     json = new JSONObject(data);
                     datajs = new JSONObject(json.optString("actionParam"));
                     summary = datajs.optString("title");
                     break;
                 case UNDEFINED:
                     summary = "当前版本不支持该消息类型，请升级后查看";
                     break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // Exceptions from any case above are swallowed, so the caller always gets a non-null
        // string.
        return summary;
    }

    /***
     * 展示资源消息
     *
     * @param holder
     */
    private void onResource(ChatAdapter.ViewHolder holder, Context context, JSONObject jsonObj) {
         // Renders a resource card into the bubble of the ChatAdapter holder. The card is added
         // only if JSON parsing and size formatting succeed, because both happen inside the try.
         View view = LayoutInflater.from(context).inflate(R.layout.chat_item_file_view, null);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView size = (TextView) view.findViewById(R.id.size);

        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            icon.setImageResource(Resources.getResourceIcon(json.optString("fileType")));
            title.setText(json.optString("fileName"));
            size.setText(json.optString("fileType"));

            // The whole actionParam object is re-serialized and fed to convertToGuidanceExtraBean,
            // which pulls the file fields from it by key.
            GuidanceExtraBean guidanceExtraBean = convertToGuidanceExtraBean(json.toString());
            // A "url" resource shows a link label, and any other type shows the formatted byte
            // size from "fileSize".
            if("url".equals(json.optString("fileType"))){
                size.setText( "链接");
            }else{
                size.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
            }
            RelativeLayout bubbleView = getBubbleView(holder);
            bubbleView.addView(view);
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The click handler maps the extension to a format code and opens the resource
                    // detail page. The "url" type instead goes to an article page or the in-app
                    // browser and returns early.
                    if (guidanceExtraBean == null) return;
                        String extName = guidanceExtraBean.getResourceExt();
                        ResourcesBean rb = new ResourcesBean();
                        rb.setFileExt(guidanceExtraBean.getResourceExt());
                        rb.setTitle(guidanceExtraBean.getResourceName());
                        rb.setResId(guidanceExtraBean.getResourceId());
                        rb.setFid(guidanceExtraBean.getFileFid());
                        rb.setFileLength(guidanceExtraBean.getResourceSize());
                        rb.setDownUrl(guidanceExtraBean.getDownloadUrl());
                        rb.setPrevUrl(guidanceExtraBean.getFilePreUrl());
                        // Format codes by extension: video extensions get "FMT04", the five image
                        // extensions get "FMT02", and "mp3" gets "FMT03". Any other non-url
                        // extension goes to the detail page with no format set.
                        if (isVideo(extName)) {  //判断扩展名是否是视频文件
                            rb.setFormat("FMT04");
                        } else if (extName.equals("png") || extName.equals("bmp")
                                || extName.equals("gif") || extName.equals("jpg")
                                || extName.equals("jpeg")) {
                            rb.setFormat("FMT02");
                        } else if ("mp3".equals(extName)) {
                            rb.setFormat("FMT03");
                        }else if("url".equals(extName)) {
                            // For "url" resources fileUrl holds the view URL (see
                            // convertToGuidanceExtraBean).
                            String url = guidanceExtraBean.getFileUrl();
                            if(url.contains("/article_normal_others.html")) {
                                // Article links are recognized by this page path. Both articleid
                                // and platformcode must be present in the query, or nothing opens.
                                // Any other http(s) URL opens in the browser activity.
                                Map<String, String> maps = NetUtil.URLRequest(url);
                                String articleid = maps.get("articleid");
                                String platformcode = maps.get("platformcode");
                                if (!TextUtil.isEmpty(platformcode) && !TextUtil.isEmpty(articleid)) {
                                    ArticleDetailActivity.launchSelf(context, articleid, platformcode);
                                }
                            } else if (URLUtil.isNetworkUrl(url)) {
                                Intent intent = new Intent(context, X5BrowserActivity.class);
                                intent.putExtra("url", guidanceExtraBean.getFileUrl());
                                context.startActivity(intent);
                            }
                            return;
                        }
                        ResourcesDetailDefaultActivity.launchActivity(context, rb);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same routing as the click handlers, applied to a ResourcesBean the caller has already
     * filled. Here the "url" branch reads prevUrl, so callers must put the link there. extName
     * must be non-null, since equals is called on it.
     */
    public void goTOResourcesDetail(ResourcesBean rb, Context context) {
        String extName = rb.getFileExt();
        if (isVideo(extName)) {  //判断扩展名是否是视频文件
            rb.setFormat("FMT04");
        } else if (extName.equals("png") || extName.equals("bmp")
                || extName.equals("gif") || extName.equals("jpg")
                || extName.equals("jpeg")) {
            rb.setFormat("FMT02");
        } else if ("mp3".equals(extName)) {
            rb.setFormat("FMT03");
        }else if("url".equals(extName)) {
            String url = rb.getPrevUrl();
            if(url.contains("/article_normal_others.html")) {
                Map<String, String> maps = NetUtil.URLRequest(url);
                String articleid = maps.get("articleid");
                String platformcode = maps.get("platformcode");
                if (!TextUtil.isEmpty(platformcode) && !TextUtil.isEmpty(articleid)) {
                    ArticleDetailActivity.launchSelf(context, articleid, platformcode);
                }
            } else if (URLUtil.isNetworkUrl(url)) {
                Intent intent = new Intent(context, X5BrowserActivity.class);
                intent.putExtra("url", rb.getPrevUrl());
                context.startActivity(intent);
            }
            return;
        }
        ResourcesDetailDefaultActivity.launchActivity(context, rb);
    }

    /**
     * Renders an article card. actionParam.content is itself a JSON string holding title, img,
     * content and url. The card and click handler are added even when parsing fails, and the click
     * then does nothing because url stays "".
     */
    private void onArticle(ChatAdapter.ViewHolder holder, Context context, JSONObject jsonObj) {
        View view = LayoutInflater.from(context).inflate(R.layout.chatting_item_article_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.chatting_article_iv);
        TextView title = (TextView) view.findViewById(R.id.chatting_article_title);
        TextView size = (TextView) view.findViewById(R.id.chatting_article_content);
        String url = "";
        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            // The local named data shadows the data field inside this block.
            JSONObject data = new JSONObject(json.optString("content"));
            String a_title = data.optString("title");
            String a_img = data.optString("img");
            String a_content = data.optString("content");
            url = data.optString("url");
            title.setText(a_title.trim());
            size.setText(a_content);
            ImageLoader.getInstance().displayImage(a_img, icon, EyuApplication
                    .displayOptions(true, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout bubbleView = getBubbleView(holder);
        bubbleView.addView(view);
        // Copied into a final local so the anonymous listener can capture it, because url is
        // reassigned inside the try.
        String clickUrl = url;
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (URLUtil.isNetworkUrl(clickUrl)) {
                    Intent intent = new Intent(context, X5BrowserActivity.class);
                    intent.putExtra("url", clickUrl);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Renders a forwarded-resource card. Its file fields live in the JSON string under
     * actionParam.content rather than directly in actionParam.
     */
    private void onForward(ChatAdapter.ViewHolder holder, Context mContext, JSONObject jsonObj) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_forward_view, null);

        ImageView icon = (ImageView) view.findViewById(R.id.def_bg);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_image);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView size = (TextView) view.findViewById(R.id.size);

        // Stays null if parsing fails or content is empty, and the click handler then does
        // nothing.
        GuidanceExtraBean guidanceExtraBean = null;
        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            String content = json.optString("content");

            String extName = getKeyValue(content, "fileType");
            icon.setImageResource(Resources.getResourceIcon(extName));

            // An empty content string yields null and returns early, so the card is never added to
            // the bubble.
            guidanceExtraBean = convertToGuidanceExtraBean(content);
            if (guidanceExtraBean == null) return;
            title.setText(guidanceExtraBean.getResourceName());
            if("url".equals(extName)){
                size.setText( "链接");
            }else{
                size.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout bubbleView = getBubbleView(holder);
        bubbleView.addView(view);
        // Final copy for capture by the listener, because guidanceExtraBean is assigned inside the
        // try.
        GuidanceExtraBean extraBean = guidanceExtraBean;
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (extraBean == null) return;

                String extName = extraBean.getResourceExt();
                ResourcesBean rb = new ResourcesBean();
                rb.setFileExt(extraBean.getResourceExt());
                rb.setTitle(extraBean.getResourceName());
                rb.setResId(extraBean.getResourceId());
                rb.setFid(extraBean.getFileFid());
                rb.setFileLength(extraBean.getResourceSize());
                rb.setDownUrl(extraBean.getDownloadUrl());
                rb.setPrevUrl(extraBean.getFilePreUrl());
                if (isVideo(extName)) {  //判断扩展名是否是视频文件
                    rb.setFormat("FMT04");
                } else if (extName.equals("png") || extName.equals("bmp")
                        || extName.equals("gif") || extName.equals("jpg")
                        || extName.equals("jpeg")) {
                    rb.setFormat("FMT02");
                } else if ("mp3".equals(extName)) {
                    rb.setFormat("FMT03");
                }else if("url".equals(extName)) {
                    String url = extraBean.getFileUrl();
                    if(url.contains("/article_normal_others.html")) {
                        Map<String, String> maps = NetUtil.URLRequest(url);
                        String articleid = maps.get("articleid");
                        String platformcode = maps.get("platformcode");
                        if (!TextUtil.isEmpty(platformcode) && !TextUtil.isEmpty(articleid)) {
                            ArticleDetailActivity.launchSelf(mContext, articleid, platformcode);
                        }
                    } else if (URLUtil.isNetworkUrl(url)) {
                        Intent intent = new Intent(mContext, X5BrowserActivity.class);
                        intent.putExtra("url", extraBean.getFileUrl());
                        mContext.startActivity(intent);
                    }
                    return;
                }
                ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
            }
        });
    }





    /**
     * Shows the tip as a centred system line, hiding both sender panels. Because it runs after
     * showMessage makes the panels visible, the order of the two steps decides what is seen.
     */
    private void onTip(ChatAdapter.ViewHolder holder, Context context, JSONObject jsonObj) {
        holder.rightPanel.setVisibility(View.GONE);
        holder.leftPanel.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            holder.systemMessage.setText(json.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a GuidanceExtraBean from a JSON string of file fields, parsing it once per key.
     * Example: {"fileType":"url","fileViewUrl":"v"} gives fileUrl "v", filePreUrl "v" and
     * downloadUrl "v". A "pdf" with fileDownUrl "d" gives fileUrl "d" and downloadUrl "d".
     */
    public static GuidanceExtraBean convertToGuidanceExtraBean(String jsonObj) {
        if (TextUtils.isEmpty(jsonObj)) return null;
        GuidanceExtraBean extraBean = new GuidanceExtraBean();
        // getKeyValue returns "" for a missing key in valid JSON. For text that is not JSON it
        // returns the whole input string.
        String fileName = getKeyValue(jsonObj, "fileName");
        long fileSize = getFileSize(jsonObj, "fileSize");
        String viewUrl = getKeyValue(jsonObj, "fileViewUrl");
        String downUrl = getKeyValue(jsonObj, "fileDownUrl");
        // The result is discarded, and filePreUrl is set from fileViewUrl below.
        getKeyValue(jsonObj, "filePreUrl");
        String extName = getKeyValue(jsonObj, "fileType");
        String resourceId = getKeyValue(jsonObj, "reSourceId");
        String fileFid = getKeyValue(jsonObj, "fileFid");
        extraBean.setResourceId(resourceId);
        extraBean.setResourceName(fileName);
        extraBean.setResourceSize(fileSize);
        extraBean.setFilePreUrl(viewUrl);
        // Link resources use the view URL as fileUrl, which the click handlers open. Every other
        // type uses the download URL.
        if (!"url".equals(extName)){
            extraBean.setFileUrl(downUrl);
        }else {
            extraBean.setFileUrl(viewUrl);
        }
        // Falls back to the view URL when no download URL is given.
        extraBean.setDownloadUrl(EmptyUtils.isNotEmpty(downUrl) ? downUrl : viewUrl);
        extraBean.setResourceExt(extName);
        extraBean.setFileFid(fileFid);
        Log.d("T9"," fileName = "+fileName+" fileSize = "+fileSize+" fileViewUrl ="+viewUrl
                +" fileDownUrl = "+downUrl+" fileType = "+extName);
        return extraBean;
    }

    /**
     * Returns the value for key from the JSON text, or "" when the key is missing or its value is
     * empty. Null or empty input is returned as is, and so is input that fails to parse as JSON.
     */
    private static String getKeyValue(String paramsJson, String key) {
        if (TextUtils.isEmpty(paramsJson)) {
            return paramsJson;
        }
        try {
            JSONObject json = new JSONObject(paramsJson);
            if (json != null) {
                String value = json.optString(key);
                if (TextUtils.isEmpty(value)) {
                    return "";
                } else {
                    return value;
                }
            }
        } catch (JSONException e) {
            net.cylalix.app.eyu.log.Log.d("消息json异常");
        }
        return paramsJson;
    }

    /**
     * Reads key as a long. It returns 0 for empty input, a missing key or unparseable JSON, which
     * then formats as a zero size.
     */
    private static long getFileSize(String paramsJson, String key) {
        long value = 0l;
        if (TextUtils.isEmpty(paramsJson)) {
            return value;
        }
        try {
            JSONObject json = new JSONObject(paramsJson);
            if (json != null) {
                value = json.optLong(key);
            }
        } catch (JSONException e) {
            net.cylalix.app.eyu.log.Log.d("消息json异常");
        }
        return value;
    }



    @Override
    public void save() {

    }

    /**
     * Binds this message into a BaseViewHolder row. Recalled messages are handled by checkRevoke
     * and stop here. Otherwise the avatar, name and bubble are shown only when data is non-empty,
     * and the system line is hidden before the per-action renderer runs.
     */
    @Override
    public void showMessage(BaseViewHolder holder, Context context) {
        if(checkRevoke(holder)){
            return;
        }
        // setGone here shows the view when the flag is true and hides it otherwise, so a null or
        // empty payload hides the whole bubble side.
        if (message.isSelf()) {
            holder.setGone(R.id.rightAvatar, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.rightMessage, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.showLinear, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.systemMessage, false);
        } else {
            holder.setGone(R.id.leftAvatar, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.sender, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.leftMessage, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.systemMessage, false);
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            // Only tip, forward, article and resource actions render content on this holder. Other
            // actions fall through to showStatus with an empty bubble.
            switch (jsonObj.optInt("userAction")) {
                case TYPE_TIP:
                    onTip(holder,context,jsonObj);
                    break;
                case TYPE_FORWARD:
                    onForward(holder,context,jsonObj);
                    break;
                case TYPE_ARTICLE:
                    onArticle(holder,context,jsonObj);
                    break;
                case TYPE_RESOURCE:
                    onResource(holder,context,jsonObj);
                    break;
            }
            // Skipped when new JSONObject(data) throws, for example on null data, so no send
            // status is shown then.
            showStatus(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * BaseViewHolder variant of the tip renderer. It hides only the left-side views, while the
     * right side was already shown or hidden by showMessage.
     */
    private void onTip(BaseViewHolder holder, Context context, JSONObject jsonObj) {
        holder.setGone(R.id.leftAvatar,false)
                .setGone(R.id.sender,false)
                .setGone(R.id.leftMessage,false)
                .setGone(R.id.systemMessage,true);
        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            holder.setText(R.id.systemMessage,json.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same forwarded-resource rendering and click routing as the ChatAdapter variant above, but it
     * takes its bubble from the BaseViewHolder.
     */
    private void onForward(BaseViewHolder holder, Context mContext, JSONObject jsonObj) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_forward_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.def_bg);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_image);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView size = (TextView) view.findViewById(R.id.size);

        GuidanceExtraBean guidanceExtraBean = null;
        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            String content = json.optString("content");

            String extName = getKeyValue(content, "fileType");
            icon.setImageResource(Resources.getResourceIcon(extName));

            guidanceExtraBean = convertToGuidanceExtraBean(content);
            if (guidanceExtraBean == null) return;
            title.setText(guidanceExtraBean.getResourceName());
            if("url".equals(extName)){
                size.setText( "链接");
            }else{
                size.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout bubbleView = getBubbleView(holder);
        bubbleView.addView(view);
        GuidanceExtraBean extraBean = guidanceExtraBean;
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (extraBean == null) return;

                String extName = extraBean.getResourceExt();
                ResourcesBean rb = new ResourcesBean();
                rb.setFileExt(extraBean.getResourceExt());
                rb.setTitle(extraBean.getResourceName());
                rb.setResId(extraBean.getResourceId());
                rb.setFid(extraBean.getFileFid());
                rb.setFileLength(extraBean.getResourceSize());
                rb.setDownUrl(extraBean.getDownloadUrl());
                rb.setPrevUrl(extraBean.getFilePreUrl());
                if (isVideo(extName)) {  //判断扩展名是否是视频文件
                    rb.setFormat("FMT04");
                } else if (extName.equals("png") || extName.equals("bmp")
                        || extName.equals("gif") || extName.equals("jpg")
                        || extName.equals("jpeg")) {
                    rb.setFormat("FMT02");
                } else if ("mp3".equals(extName)) {
                    rb.setFormat("FMT03");
                }else if("url".equals(extName)) {
                    String url = extraBean.getFileUrl();
                    if(url.contains("/article_normal_others.html")) {
                        Map<String, String> maps = NetUtil.URLRequest(url);
                        String articleid = maps.get("articleid");
                        String platformcode = maps.get("platformcode");
                        if (!TextUtil.isEmpty(platformcode) && !TextUtil.isEmpty(articleid)) {
                            ArticleDetailActivity.launchSelf(mContext, articleid, platformcode);
                        }
                    } else if (URLUtil.isNetworkUrl(url)) {
                        Intent intent = new Intent(mContext, X5BrowserActivity.class);
                        intent.putExtra("url", extraBean.getFileUrl());
                        mContext.startActivity(intent);
                    }
                    return;
                }
                ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
            }
        });
    }

    /**
     * Case-sensitive exact match against ten video extensions. extName must be non-null, since
     * equals is called on it.
     */
    private boolean isVideo(String extName) {
        return extName.equals("mp4") || extName.equals("avi")
                || extName.equals("rmvb") || extName.equals("rm")
                || extName.equals("asf") || extName.equals("mpg")
                || extName.equals("mpeg") || extName.equals("wmv")
                || extName.equals("mkv") || extName.equals("vob");
    }

    /**
     * BaseViewHolder variant of the article card. Parsing, capture of the URL and the click
     * behaviour match the ChatAdapter version.
     */
    private void onArticle(BaseViewHolder holder, Context context, JSONObject jsonObj) {
        View view = LayoutInflater.from(context).inflate(R.layout.chatting_item_article_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.chatting_article_iv);
        TextView title = (TextView) view.findViewById(R.id.chatting_article_title);
        TextView size = (TextView) view.findViewById(R.id.chatting_article_content);
        String url = "";
        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            JSONObject data = new JSONObject(json.optString("content"));
            String a_title = data.optString("title");
            String a_img = data.optString("img");
            String a_content = data.optString("content");
            url = data.optString("url");
            title.setText(a_title.trim());
            size.setText(a_content);
            ImageLoader.getInstance().displayImage(a_img, icon, EyuApplication
                    .displayOptions(true, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout bubbleView = getBubbleView(holder);
        bubbleView.addView(view);
        String clickUrl = url;
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (URLUtil.isNetworkUrl(clickUrl)) {
                    Intent intent = new Intent(context, X5BrowserActivity.class);
                    intent.putExtra("url", clickUrl);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * BaseViewHolder variant of the resource card. The bubble and listener are added inside the
     * try, so a parsing or size failure leaves the bubble empty.
     */
    private void onResource(BaseViewHolder holder, Context context, JSONObject jsonObj) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_file_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView size = (TextView) view.findViewById(R.id.size);
        try {
            JSONObject json = new JSONObject(jsonObj.optString("actionParam"));
            icon.setImageResource(Resources.getResourceIcon(json.optString("fileType")));
            title.setText(json.optString("fileName"));
            size.setText(json.optString("fileType"));

            GuidanceExtraBean guidanceExtraBean = convertToGuidanceExtraBean(json.toString());
            if("url".equals(json.optString("fileType"))){
                size.setText( "链接");
            }else{
                size.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
            }
            RelativeLayout bubbleView = getBubbleView(holder);
            bubbleView.addView(view);
            // Final alias of the bean for capture by the anonymous listener.
            final GuidanceExtraBean bean = guidanceExtraBean;
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (bean == null) return;
                    String extName = bean.getResourceExt();
                    ResourcesBean rb = new ResourcesBean();
                    rb.setFileExt(bean.getResourceExt());
                    rb.setTitle(bean.getResourceName());
                    rb.setResId(bean.getResourceId());
                    rb.setFid(bean.getFileFid());
                    rb.setFileLength(bean.getResourceSize());
                    rb.setDownUrl(bean.getDownloadUrl());
                    rb.setPrevUrl(bean.getFilePreUrl());
                    if (isVideo(extName)) {  //判断扩展名是否是视频文件
                        rb.setFormat("FMT04");
                    } else if (extName.equals("png") || extName.equals("bmp")
                            || extName.equals("gif") || extName.equals("jpg")
                            || extName.equals("jpeg")) {
                        rb.setFormat("FMT02");
                    } else if ("mp3".equals(extName)) {
                        rb.setFormat("FMT03");
                    }else if("url".equals(extName)) {
                        String url = bean.getFileUrl();
                        if(url.contains("/article_normal_others.html")) {
                            Map<String, String> maps = NetUtil.URLRequest(url);
                            String articleid = maps.get("articleid");
                            String platformcode = maps.get("platformcode");
                            if (!TextUtil.isEmpty(platformcode) && !TextUtil.isEmpty(articleid)) {
                                ArticleDetailActivity.launchSelf(context, articleid, platformcode);
                            }
                        } else if (URLUtil.isNetworkUrl(url)) {
                            Intent intent = new Intent(context, X5BrowserActivity.class);
                            intent.putExtra("url", bean.getFileUrl());
                            context.startActivity(intent);
                        }
                        return;
                    }
                    ResourcesDetailDefaultActivity.launchActivity(context, rb);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns actionParam.groupName, but only for ORDINARYGROUP messages with a payload. Every
     * other case, and any parse failure, gives "".
     */
    public String getGroupName() {
        String msgData = "";
        if (type == Type.ORDINARYGROUP && !EmptyUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject minjs = new JSONObject(json.optString("actionParam"));
                msgData = minjs.optString("groupName");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgData;
    }

    /**
     * Accepts either holder kind and picks the matching getBubbleView overload at run time.
     * Anything that is not a ChatAdapter.ViewHolder is cast to BaseViewHolder.
     */
    private void onGroupNotify(Object holder, Context context, JSONObject jsonObj) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_modify_notification_tip, null);
        TextView title = (TextView) view.findViewById(R.id.text);
        try {
            JSONObject modifyGroupData = new JSONObject(jsonObj.optString("actionParam"));
            // Example: content "Meeting at 3" with notify true renders as two lines, the text and
            // then "@所有人".
            boolean isNotifyAll = modifyGroupData.optBoolean("notify");
            String content = modifyGroupData.optString("content");  //群公告内容

            title.setText(content+ (isNotifyAll ? "\n@所有人" : ""));
            if (holder instanceof ChatAdapter.ViewHolder) {
                RelativeLayout bubbleView = getBubbleView((ChatAdapter.ViewHolder) holder);
                bubbleView.addView(view);
            } else {
                RelativeLayout bubbleView = getBubbleView((BaseViewHolder) holder);
                bubbleView.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds this message into a ChatAdapter row. The view is cleared first so a recycled row keeps
     * no earlier bubble, and then recalls are handled. After that, group and push codes become a
     * system line, UNDEFINED shows an "unsupported" text bubble, and the five display codes go to
     * their renderers.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        // Runs before any view is added, since every renderer appends to the bubble and a recycled
        // row would otherwise show stacked content.
        clearView(holder);
        if(checkRevoke(holder)){
            return;
        }
        String title = "当前版本不支持该消息类型，请升级后查看";

        try {
            JSONObject jsonObj = new JSONObject(data);
            int action = jsonObj.optInt("userAction");
            // The five display codes make both panels visible first, and onTip later hides them
            // again for tips.
            if (action == TYPE_RESOURCE || action == TYPE_ARTICLE ||
                    action == TYPE_FORWARD || action == TYPE_TIP||
                    action == TYPE_MODIFY_GROUP_NOTIFY) {
                holder.rightPanel.setVisibility(View.VISIBLE);
                holder.leftPanel.setVisibility(View.VISIBLE);

                holder.systemMessage.setVisibility(View.VISIBLE);
            } else if (action == CUSTOM_GROUP || action == CUSTOM_PUSH) {
                // 群操作与推送类消息以系统提示形式展示摘要
                holder.rightPanel.setVisibility(View.GONE);
                // The summary comes from getSummary, which also switches on type. These rows
                // return before showStatus, so they show no send status.
                holder.leftPanel.setVisibility(View.GONE);
                holder.systemMessage.setVisibility(View.VISIBLE);
                holder.systemMessage.setText(getSummary());
                return;
            }

            //alert user
            if(type == Type.UNDEFINED) {
                // Decided by the parsed type, not by action. For example, CUSTOM_MSG_REVOKED and
                // code 0 both reach here as UNDEFINED.
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                int padding = DensityUtil.dp2px(EyuApplication.I, 8);
                tv.setPadding(padding/2, padding, padding/2, padding);
                tv.setTextColor(EyuApplication.I.getResources().getColor(R.color.black));
                tv.setText(title);
                getBubbleView(holder).addView(tv);
                showStatus(holder);
            } else { //展示类型消息
                // Codes that are neither UNDEFINED nor one of these five, such as the discussion
                // codes, add no content and only get showStatus.
                switch (action) {
                    case TYPE_TIP:
                        onTip(holder,context,jsonObj);
                        break;
                    case TYPE_FORWARD:
                        onForward(holder,context,jsonObj);
                        break;
                    case TYPE_ARTICLE:
                        onArticle(holder,context,jsonObj);
                        break;
                    case TYPE_RESOURCE:
                        onResource(holder,context,jsonObj);
                        break;
                    case TYPE_MODIFY_GROUP_NOTIFY:  //群公告消息
                        onGroupNotify(holder, context, jsonObj);
                        break;
                }
                showStatus(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
