/*
 * Models one voice annotation shared by homework and guidance: either a local recording made
 * through the public constructor, or one parsed from server JSON. The two static parsers read
 * different key sets into the same public fields, and both then look for a matching local copy in
 * the app's audio directory. After an upload, initDataFromUploadJson copies the server's reply
 * into the object. getHomeworkJson or getGuidanceJson then write it out in the key set that each
 * submission expects.
 */
package net.cylalix.app.eyu.ui.work.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

import net.cylalix.app.eyu.utils.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业和辅导公用的语音对象
 */
public class PostilRecorderFileInfo implements Serializable {
    public String fid, fileType, fileUrl, h5Data, hwIdAnsId, md5, resourceId;
    private String fileUrl1;
    private String resourceOldName;
    public int timeLength;
    public long fileLength;
    public String platformCode;

    //作业批注字段
    public String creatTime;

    //辅导批注字段
    public String commentId, ext,fileSize;

    //共同字段
    public String fileName;

    /**
     * 本地录音生成的语音
     */
    public PostilRecorderFileInfo(String filePath, String platformCode) {
        // Only this constructor sets isRecorder to true, and isUploaded keeps its field default of
        // true until setUploaded changes it.
        this.filePath = filePath;
        this.platformCode = platformCode;
        this.isRecorder = true;
    }

    /**
     * Called only by the two JSON parsers, which pass false.
     */
    private PostilRecorderFileInfo(boolean isRecorder) {
        Log.i("PostilRecorderFileInfo", "init from json");
        this.isRecorder = isRecorder;
    }

    public String filePath;
    public String id;
    /**
     * Starts as true for every instance, including new local recordings.
     */
    public boolean isUploaded = true;

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public boolean isRecorder;

    /**
     * Fills filePath only when it is still empty, a file name is known and that file exists on
     * disk. For example, fileName a.amr gives the audio directory, a separator and a.amr.
     * Otherwise filePath stays as it was.
     */
    private void initFilePathFromName() {
        if (TextUtils.isEmpty(filePath)
                && !TextUtils.isEmpty(fileName)) {
            String localAudioFileUrl = FileUtil.getAudioFilePath() + File.separator + fileName;
            File localAudioFile = new File(localAudioFileUrl);
            if (localAudioFile.exists()) {
                filePath = localAudioFileUrl;
            }
        }
    }


    /**
     * Each getString or getLong throws on a missing key, and the catch keeps the fields already
     * written before it. A partial reply therefore leaves a partly updated object rather than an
     * error.
     */
    public void initDataFromUploadJson(JSONObject audioJson) {
        try {
            md5 = audioJson.getString("md5");
            fileLength = audioJson.getLong("resourceSize");
            fileSize=FileUtil.formatFileSize(fileLength);
            ext = audioJson.getString("resourceExt");
            fid = audioJson.getString("resourceUrl");
            fileUrl = audioJson.getString("downUrl");
            fileName = audioJson.getString("resourceName");
            resourceId = audioJson.getString("resourceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every key except platformCode is read with a get method, so one missing key makes this
     * return null. The server's fileUrl1 and resourceOldName land in fileUrl and fileName.
     */
    public static PostilRecorderFileInfo parseHomeworkJsonToObject(JSONObject jsonObj) {
        PostilRecorderFileInfo mPostilRecorderFileInfo = null;
        try {
            //作业批注JSON 解析
            mPostilRecorderFileInfo = new PostilRecorderFileInfo(false);
            mPostilRecorderFileInfo.creatTime = jsonObj.getString("creatTime");
            mPostilRecorderFileInfo.fid = jsonObj.getString("fid");
            mPostilRecorderFileInfo.fileType = jsonObj.getString("fileType");
            mPostilRecorderFileInfo.fileUrl = jsonObj.getString("fileUrl1");
            mPostilRecorderFileInfo.h5Data = jsonObj.getString("h5Data");
            mPostilRecorderFileInfo.hwIdAnsId = jsonObj.getString("hwIdAnsId");
            mPostilRecorderFileInfo.md5 = jsonObj.getString("md5");
            if (jsonObj.has("platformCode"))
                mPostilRecorderFileInfo.platformCode = jsonObj.getString("platformCode");
            mPostilRecorderFileInfo.ext = jsonObj.getString("resourceExt");
            mPostilRecorderFileInfo.resourceId = jsonObj.getString("resourceId");
            mPostilRecorderFileInfo.fileName = jsonObj.getString("resourceOldName");
            mPostilRecorderFileInfo.fileLength = jsonObj.getLong("resourceSize");
            mPostilRecorderFileInfo.timeLength = jsonObj.getInt("timeLength");
            mPostilRecorderFileInfo.initFilePathFromName();
        } catch (JSONException e) {
            e.printStackTrace();
            mPostilRecorderFileInfo = null;
        }
        return mPostilRecorderFileInfo;
    }

    /**
     * Any missing key also returns null here. fileSize is taken as the server's string, while the
     * length key fills fileLength.
     */
    public static PostilRecorderFileInfo parseGuidanceJsonToObject(JSONObject jsonObj) {
        PostilRecorderFileInfo mPostilRecorderFileInfo = null;
        try {
            //辅导批注JSON 解析
            mPostilRecorderFileInfo = new PostilRecorderFileInfo(false);
            mPostilRecorderFileInfo.commentId = jsonObj.getString("commentId");
            mPostilRecorderFileInfo.ext = jsonObj.getString("ext");
            mPostilRecorderFileInfo.fid = jsonObj.getString("fid");
            mPostilRecorderFileInfo.fileName = jsonObj.getString("fileName");
            mPostilRecorderFileInfo.fileUrl = jsonObj.getString("fileUrl");
            mPostilRecorderFileInfo.timeLength = jsonObj.getInt("timeLength");
            mPostilRecorderFileInfo.fileSize = jsonObj.getString("fileSize");
            mPostilRecorderFileInfo.fileLength = jsonObj.getLong("length");
            mPostilRecorderFileInfo.id = jsonObj.getString("id");
            mPostilRecorderFileInfo.initFilePathFromName();
        } catch (JSONException e) {
            e.printStackTrace();
            mPostilRecorderFileInfo = null;
        }
        return mPostilRecorderFileInfo;
    }

    //将音频文件转成json对象,提交作业语音按照字段
    public JSONObject getHomeworkJson() {
        try {
            JSONObject audioJson = new JSONObject();
            audioJson.put("resourceOldName", fileName);
            audioJson.put("resourceExt", ext);
            audioJson.put("resourceSize", fileLength);
            audioJson.put("fid", fid);
            audioJson.put("md5", md5);
            // fileType is always written as the literal 2, whatever the field holds, and
            // platformCode is left out when it is empty.
            audioJson.put("fileType", "2");
            audioJson.put("timeLength", timeLength);
            if (!TextUtils.isEmpty(platformCode)) {
                audioJson.put("platformCode", platformCode);
            }
            // The URL goes out under fileUrl, while parseHomeworkJsonToObject reads it from
            // fileUrl1.
            audioJson.put("fileUrl", fileUrl);
            return audioJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws JSONException, so callers get null instead of an exception.
        return null;
    }

    //将音频文件转成json对象,提交智能辅导语音按照字段
    public JSONObject getGuidanceJson() {
        try {
            JSONObject audioJson = new JSONObject();
            audioJson.put("fid", fid);
            audioJson.put("length", fileLength);

            // The size string is rebuilt from fileLength rather than taken from the fileSize
            // field, so the sent fileSize always matches length.
            audioJson.put("fileSize", FileUtil.formatFileSize(fileLength));
            audioJson.put("fileName", fileName);
            audioJson.put("ext", ext);
            audioJson.put("fileUrl", fileUrl);
            audioJson.put("timeLength", timeLength);
            return audioJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
