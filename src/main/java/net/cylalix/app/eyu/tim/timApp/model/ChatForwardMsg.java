/*
 * Parses the JSON of a forwarded chat record into one object per message, and builds nested
 * forwards recursively into lists of the same class. During parsing, several message types are
 * folded into TEXT or FILE, so rendering code only has to handle a few shapes of msgEntity. The
 * display flags showHead, showTopTime and showBottomLine start true and are adjusted by comparing
 * each message's sender and day with another message's. The nested classes carry media details and
 * resolve a local cached path, falling back to the remote URL when no local file is found.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.annotations.JsonAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.tim.timApp.utils.GsonUtil;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatForwardMsg implements Serializable {

    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int VIDEO = 7;
    public static final int FILE = 3;
    /**
     * RESOURCE, QUOTE and MODIFY_GROUP_NOTIFY are rewritten to FILE or TEXT by the constructor.
     */
    public static final int RESOURCE = 888666892;
    public static final int APP_RECOMMEND = 888666899;
    public static final int QUOTE = 888666900;
    public static final int FORWARD= 888666901;
    public static final int MODIFY_GROUP_NOTIFY= 888666894;//群修改通知

    public String msgId;

    public String senderId;

    public String senderName;

    public String senderLoginPlatformCode;

    public long msgTime;

    public String desc;

    public int msgType;

    /**
     * Runtime type follows msgType: String for TEXT, ForwardImage, ForwardVideo or ForwardFile for
     * media, and ArrayList<ChatForwardMsg> for FORWARD; getChatStr casts on that basis.
     */
    public Object msgEntity;

    /**
     * Set only for FORWARD, where it keeps the raw JSON of the nested message list.
     */
    public String msgEntityJson;

    public boolean showHead = true;
    public boolean showTopTime = true;
    public boolean showBottomLine = true;
    public boolean isLast = false;

    public ChatForwardMsg(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        msgId = json.optString("msgId");

        String id = json.optString("senderId");
        // The first six characters of the raw id are the platform code and the rest is the sender
        // id; for example, "abcdef42" gives code "abcdef" and id "42". An id shorter than six
        // characters throws StringIndexOutOfBoundsException.
        senderId = id.substring(6);
        senderName = json.optString("senderName");
        senderLoginPlatformCode = id.substring(0, 6);
        // Seconds are converted to milliseconds; for example, 5 becomes 5000.
        msgTime = json.optLong("msgTime") * 1000;
        desc = json.optString("desc");
        msgType = json.optInt("msgType");
        if (msgType == TEXT) {
            try {
                // When msgEntity is not a JSON object, optJSONObject returns null, and the
                // resulting exception sends control to the catch, which uses msgEntity as a plain
                // string.
                JSONObject jsonObject = json.optJSONObject("msgEntity");
                msgEntity = jsonObject.optString("text");
            } catch (Exception e) {
                msgEntity = json.optString("msgEntity");
            }
        }else if (msgType == IMAGE) {
            msgEntity = GsonUtil.parseJson(json.optString("msgEntity"), ForwardImage.class);
        }
        else if (msgType == VIDEO) {
            msgEntity = GsonUtil.parseJson(json.optString("msgEntity"), ForwardVideo.class);
        }
        else if (msgType == FILE) {
            msgEntity = GsonUtil.parseJson(json.optString("msgEntity"), ForwardFile.class);
        }else if (msgType == RESOURCE) {
            // Platform resources are treated exactly like files from here on.
            msgType = FILE;
            msgEntity = GsonUtil.parseJson(json.optString("msgEntity"), ForwardFile.class);
        }else if (msgType == FORWARD) {
            msgEntityJson = json.optString("msgEntity");
            JSONArray array = json.optJSONArray("msgEntity");
            ArrayList<ChatForwardMsg> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is parsed by this same constructor, so forwards nested inside
                // forwards are built to any depth.
                list.add(new ChatForwardMsg(array.getString(i)));
            }
            msgEntity = list;
        } else if (msgType == QUOTE) {
            // Quotes and group-change notices keep only their text and display as plain text.
            msgType = TEXT;
            JSONObject object = json.optJSONObject("msgEntity");
            msgEntity = object.optString("text");
        } else if (msgType == MODIFY_GROUP_NOTIFY) {
            msgType = TEXT;
            JSONObject object = json.optJSONObject("msgEntity");
            msgEntity = object.optString("text");
        } else {
            // Any other type: if msgEntity is a JSON object, its "text" value is used and the type
            // becomes TEXT; otherwise the raw string is kept under the original msgType and the
            // input is logged.
            try {
                String string = json.optString("msgEntity");
                JSONObject jsonObject = new JSONObject(string);
                msgEntity = jsonObject.opt("text");
                msgType = TEXT;
            } catch (Exception e) {
                String string = json.optString("msgEntity");
                msgEntity = string;
                Log.e("ChatForwardMsg", string, e);
            }
        }
    }

    /**
     * Each array element is read with optString, so object elements come back as JSON text and are
     * then parsed by the constructor.
     */
    public static ArrayList<ChatForwardMsg> parseJsonList(String jsonString) throws JSONException {
        JSONArray array = new JSONArray(jsonString);
        ArrayList<ChatForwardMsg> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new ChatForwardMsg(array.optString(i)));
        }
        return list;
    }

    public String getForwardDesc() {
        // Drops the five-character suffix "的聊天记录"; for example, "A的聊天记录" becomes "A". Any other
        // text, and empty or null text, is returned unchanged.
        return (!TextUtils.isEmpty(desc) && desc.endsWith("的聊天记录")) ? desc.substring(0, desc.length() -5) : desc;
    }

    /**
     * Same day as the given time: the top time is hidden, and the head is hidden only if the
     * sender also matches. Different day: both are shown.
     */
    public void setShowHead(String senderId, long msgTime) {
        if (DateUtil.isSameDay(this.msgTime, msgTime)) {
            showTopTime = false;
            if (EmptyUtils.equals(senderId,  this.senderId)) {
                showHead = false;
            } else {
                showHead = true;
            }
        } else {
            showTopTime = true;
            showHead = true;
        }
    }

    /**
     * The bottom line is shown only when the given time falls on the same day as this message.
     */
    public void setShowBottomLine(long msgTime) {
        if (DateUtil.isSameDay(this.msgTime, msgTime)) {
            showBottomLine = true;
        } else {
            showBottomLine = false;
        }

    }

    /**
     * Call this after setShowBottomLine, since a later setShowBottomLine call would turn the
     * bottom line back on.
     */
    public void setLast(){
        isLast = true;
        showBottomLine = false;
    }


    /**
     * Builds "name: content". For FORWARD, the first nested message's desc is used, so an empty
     * nested list throws.
     */
    public String getChatStr(){
        StringBuilder sb = new StringBuilder();
        sb.append(senderName + ": ");
        if(msgType == TEXT){
            sb.append((String)msgEntity);
        }else if(msgType == IMAGE){
            sb.append("[图片]");
        }
        else if(msgType == VIDEO){
            sb.append("[视频]");
        }
        else if(msgType == FILE){
            ForwardFile file = (ForwardFile)msgEntity;
            sb.append("[").append(file.fileName).append("]");
        }else if(msgType == FORWARD){
            ArrayList<ChatForwardMsg> list = (ArrayList<ChatForwardMsg>)msgEntity;
            sb.append("[").append(list.get(0).desc).append("]");
        }else if(msgType == APP_RECOMMEND){
            sb.append("[应用推荐]");
        }else {
            sb.append("[--]");
        }
        return sb.toString();
    }

    public static class ForwardText implements Serializable{
        public String text;
    }

    public static class ForwardImage extends BaseObservable implements Serializable {
        public String uuid;
        public String originImageUrl;
        public String thumbUrl;
        public int width;
        public int height;
        private int imgDownloadState;

        /**
         * Prefers a cached "<uuid>.jpg" file and otherwise returns the original image URL.
         */
        public String getFilePath(){
            String path  = net.cylalix.app.eyu.tim.timApp.utils.FileUtil.getCacheFilePath(uuid + ".jpg");
            if (!FileUtils.isFileExists(path)) {
                path = originImageUrl;
            }
            return path;
        }

        @Bindable
        public int getImgDownloadState() {
            return imgDownloadState;
        }

        public void setImgDownloadState(int imgDownloadState) {
            this.imgDownloadState = imgDownloadState;
            // 数据绑定中 imgDownloadState 属性的编号
            notifyPropertyChanged(30);
        }
    }

    public static class ForwardVideo extends BaseObservable implements Serializable {
        public String videoUrl;
        public String snapshotUrl;
        public String uuid;
        public int width;
        public int height;
        public int duration;

        /**
         * Prefers a cached "<uuid>.mp4" file and otherwise returns the remote video URL.
         */
        public String getFilePath() {
            String path = net.cylalix.app.eyu.tim.timApp.utils.FileUtil.getCacheFilePath(uuid + ".mp4");
            if (!FileUtils.isFileExists(path)) {
                path = videoUrl;
            }
            return path;
        }
    }

    public static class ForwardFile implements Serializable {
        public String fileUrl;
        public String fileName;
        public String uuid;
        @JsonAdapter(GsonUtil.LongAdapter.class)
        public long fileSize;
        public String fileType;

        public String getFileSizeStr() {
            // A fileType of "url" shows "链接" in place of a size.
            return "url".equals(fileType) ? "链接":WorkExtraUtil.formetFileSize(fileSize);
        }

        public String getFilePath(){
            String base = FileUtil.getResourcesFilePath();
            String path  = base+File.separator+fileName;
            // The local file is used only when fileName resolves inside the resources directory
            // and exists; a name such as "../x" fails the check, and fileUrl is returned instead.
            if (!isInsideDir(base, path) || !FileUtils.isFileExists(path)) {
                path = fileUrl;
            }
            return path;
        }

        /**
         * Compares canonical paths, with a trailing separator forced onto the base, so "/res" does
         * not match "/res2/a". The length check rejects the base directory itself, and an
         * IOException counts as outside.
         */
        private static boolean isInsideDir(String base, String path) {
            try {
                String basePath = new File(base + File.separator).getCanonicalPath();
                if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
                }
                String target = new File(path).getCanonicalPath();
                return target.startsWith(basePath) && target.length() > basePath.length();
            } catch (IOException e) {
                return false;
            }
        }
    }
}
