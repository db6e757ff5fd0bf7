package net.cylalix.app.eyu.ui.gateway;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.facedetect.Base64RequestBody;
import net.cylalix.app.eyu.ui.facedetect.ImageSaveUtil;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.edu.common.util.EmptyUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Browser screen that receives results from other activities and passes them back to the web page.
 */
public class X5BrowserActivity extends BaseActivity implements DownloadListener {
    private static final String TAG = X5BrowserActivity.class.getSimpleName();
    int fileLoaction;
    boolean isNewUpdateMethod;
    int isShowingTips;
    int isToNetDisk;
    private X5WebView mWebView;
    private ValueCallback<Uri[]> mUriValueCallbacks = null;
    private File mTempImageFile;
    private File tempFile = null;
    private JyUser mJyUser;
    private int uploadFileType;

    private String mFlagId; //h5通过传入的参数，回调h5时原样传回 类型为String

    private boolean bCrop; //是否截图

    private int faceCallbackType;//人脸注册时的回调，0是用base64，1是用图片url，2是人脸登录,3是 人脸识别

    private ArrayList<ChooseItemBean> chooseItemBeanList;
    private ArrayList<GradeInfo> mSelectGradeList;
    private ArrayList<Grade> mAllGradeList;
    private ArrayList<ContactSelectedBean> mDisplayList;
    private ArrayList<Organize> organizes;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
            if (mTempImageFile != null && mTempImageFile.exists()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
                ArrayList<String> paths = new ArrayList<>();
                paths.add(mTempImageFile.getAbsolutePath());
                if (!EmptyUtils.isEmpty(paths)) {
                    h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                }
            }
        } else if (requestCode == 152 && resultCode == Activity.RESULT_OK) {
            String cropFilePath = data.getStringExtra("outputFilePath");
            File cropFile = new File(cropFilePath);
            if (cropFile.exists()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cropFile)));
                ArrayList<String> paths = new ArrayList<>();
                paths.add(cropFile.getAbsolutePath());
                if (!EmptyUtils.isEmpty(paths)) {
                    h5Upload(paths, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                }
            }
        } else if (requestCode == 7778) {
            if (resultCode != Activity.RESULT_OK) {
                if (mUriValueCallbacks != null) {
                    mUriValueCallbacks.onReceiveValue(null);
                }
                mUriValueCallbacks = null;
                return;
            }
            if (mUriValueCallbacks == null) {
                return;
            }
            if (mTempImageFile == null) {
                mUriValueCallbacks.onReceiveValue(null);
                mUriValueCallbacks = null;
                return;
            }

            ImageUtil.compressImage(mTempImageFile.getAbsolutePath(), 300, newBitmap -> {
                mUriValueCallbacks.onReceiveValue(newBitmap == null ? new Uri[0] : new Uri[]{Uri.fromFile(newBitmap)});
                mUriValueCallbacks = null;
            });

        } else if (requestCode == 8889) {
            // 位置权限回调
            checkLocationPermission();
        } else if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                int type = ChatUtils.isC2CIdentifierValidate(id) ? 1
                        : GroupUtils.isOrdinaryGroup(id) ? 2
                        : 3;

                String js = "javascript:mothed.choseGroupChatCallBack('" + escapeJsString(id) + "','" + escapeJsString(name) + "','" + type + "')";
                runOnUiThread(() -> mWebView.evaluateJavascript(js, s -> Log.e("", s)));
            }
        } else if (data == null) {   //data可能为空，需要判断
            if (mUriValueCallbacks != null) {
                mUriValueCallbacks.onReceiveValue(null);
            }
            mUriValueCallbacks = null;
            return;
        } else if (requestCode == 666 && resultCode == Activity.RESULT_OK) {  //人脸识别相关
            String filePath = ImageSaveUtil.loadCameraBitmapPath(X5BrowserActivity.this, mJyUser.getLoginPlatformCode() + mJyUser.getPersonid() + ".jpg");
            final File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(X5BrowserActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
            } else if (faceCallbackType == 0) {// 人脸注册时，调用该方法
                String imageBase64 = "";
                try {
                    byte[] buffer = Base64RequestBody.readFile(file);
                    imageBase64 = new String(Base64.encode(buffer, Base64.NO_WRAP));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String js = "javascript:setFaceImage('" + imageBase64 + "')";
                Log.w(TAG, "js: " + js);
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.w(TAG, "js: " + s);
                        reg(file);
                    }
                });
            } else if (1 == faceCallbackType) {//人脸注册时，调用该方法
                String fileBuckName = mJyUser.getLoginPlatformCode() + mJyUser.getPersonid();
                TencentCloudUploadUtils.uploadFile(filePath, X5BrowserActivity.this, "face", fileBuckName,
                        new TencentCloudUploadUtils.CosXmlListener() {
                            @Override
                            public void start(COSXMLTask task) {
                            }

                            @Override
                            public void progress(long complete, long target) {
                            }

                            @Override
                            public void success(String name, Object response) {
                                FileCenteResourceResponseBean boxBean = (FileCenteResourceResponseBean) response;
                                String fid = "";
                                if (boxBean != null) {
                                    fid = boxBean.getData().getFid();
                                }
                                String js = "javascript:setFaceImageUrl('" + name + "," + fid + "')";
                                Log.w(TAG, "js: " + js);
                                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        Log.w(TAG, "js: " + s);
                                        reg(file);
                                    }
                                });
                            }

                            @Override
                            public void fail(Throwable exception) {

                            }

                            @Override
                            public void complete() {
                            }
                        });
            } else if (2 == faceCallbackType) {    // 人脸登录
                faceLogin(filePath);
            } else if (3 == faceCallbackType) {      //人脸识别
                identify(filePath);
            }
        } else if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {    //没选择图片
                    String js = "javascript:mothed.setPicture('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                } else {
                    ArrayList<String> paths = data.getStringArrayListExtra("filelist");
                    if (paths != null && paths.size() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("flagId", mFlagId); //h5通过传入的参数，回调h5时原样传回
                            jsonObject.put("fileType", "image"); //是否需要指明文件类型，就字符串，如：image表示图片
                            JSONArray jsonArray = new JSONArray();
                            for (String path : paths) {
                                jsonArray.put(FileUtil.getImageBase64WithoutCompress(path));
                            }
                            jsonObject.put("pic", jsonArray);
                            String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                            Log.w(TAG, "js: " + js);
                            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.w(TAG, "js: " + s);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if(requestCode==20){//画板
            if(resultCode==RESULT_OK){
                String path=data.getStringExtra("data");
                String js = "javascript:mothed.paintCompleted('" + escapeJsString(path) + "')";
                Log.w(TAG, "js: " + js);
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.w(TAG, "js: " + s);
                    }
                });
            }
        }else if(requestCode==1004){
            if (resultCode == RESULT_OK&&null!=data) {
                //获取扫描结果
                String ruselt = data.getStringExtra("QRCodeResult");
                if (ruselt != null) {
                    // 转义扫描内容，避免被当作脚本执行
                    ruselt = ruselt.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                String js = "javascript:scanQRcodeResult('" + ruselt+ "')";
                Log.w(TAG, "evaluateJavascript js: " + js);
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.w(TAG, "onReceiveValue js: " + s);
                    }
                });
            }
        } else {
            if (requestCode == 2) {
                if(null!=data){
                    if(mUriValueCallbacks == null) return;
                    mUriValueCallbacks.onReceiveValue(new Uri[]{data.getParcelableExtra("KEY_URI")});
                }
                mUriValueCallbacks = null;
                return;
            } else if (requestCode == 1003) { //选择文件
                //用户取消了选择文件
                if (data == null) {    //没选择文件
                    String js = "javascript:mothed.setFile('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                    return;
                }
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                HashMap<String, ResourcesBean> resources = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
                HashMap<String, ResInfo> resInfo = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                try {
                    org.json.JSONArray jsonArray = new org.json.JSONArray();
                    if (!EmptyUtils.isEmpty(paths)) {
                        for (String path : paths) {
                            File file = new File(path);
                            if (file.exists()) {
                                String filename = file.getName();
                                String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
                                org.json.JSONObject jsb = new org.json.JSONObject();
                                jsb.put("localFilePath", FileUtil.getFileBase64(path));
                                jsb.put("name", filename);
                                jsb.put("fileExt", fileExt);
                                jsonArray.put(jsb);
                            }
                        }
                    }

                    if (!EmptyUtils.isEmpty(resources)) {
                        for (ResourcesBean resourcesBean : resources.values()) {
                            org.json.JSONObject jsb = new org.json.JSONObject();
                            jsb.put("name", resourcesBean.getTitle());
                            jsb.put("resId", resourcesBean.getContentId());
                            jsb.put("fileExt", resourcesBean.getFileExt());
                            jsb.put("size", resourcesBean.getFileLength());
                            jsb.put("localFilePath", "");
                            jsonArray.put(jsb);
                        }
                    }

                    if (!EmptyUtils.isEmpty(resInfo)) {
                        for (ResInfo resourcesBean : resInfo.values()) {
                            org.json.JSONObject jsb = new org.json.JSONObject();
                            jsb.put("name", resourcesBean.getTitle());
                            jsb.put("resId", resourcesBean.getResId());
                            jsb.put("fileExt", resourcesBean.getFileExt());
                            jsb.put("size", resourcesBean.getFileLength());
                            jsb.put("localFilePath", "");
                            jsonArray.put(jsb);
                        }
                    }

                    String js = "javascript:mothed.setFile('" + jsonArray.toString() + "')";
                    Log.w(TAG, "js: " + js);
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.w(TAG, "js: " + s);
                        }
                    });
                } catch (Exception e) {
                    String js = "javascript:mothed.setFile('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                }
            }else if (requestCode == 188) { // 选择文件的回调，普通选择文件
                if (mUriValueCallbacks == null) return;
                Uri[] uris = processData(data, "paths");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
                return;
            } else if (requestCode == 4) {//选择照片
                //用户取消了选择照片
                if (data == null) {    //没选择图片
                    String js = "javascript:mothed.setPicture('')";
                    Log.w(TAG, "js: " + js);
                    mWebView.loadUrl(js);
                    return;
                }
                ArrayList<String> paths = data.getStringArrayListExtra("urls");
                if (paths != null && paths.size() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("flagId", mFlagId); //h5通过传入的参数，回调h5时原样传回
                        jsonObject.put("fileType", "image"); //是否需要指明文件类型，就字符串，如：image表示图片
                        JSONArray jsonArray = new JSONArray();
                        for (String path : paths) {
                            if ("OPEN".equals(mFlagId)) {
                                jsonArray.put(path);
                            } else {
                                jsonArray.put(FileUtil.getImageBase64(path));
                            }
                        }
                        jsonObject.put("pic", jsonArray);
                        String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                        Log.w(TAG, "js: " + js);
                        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.w(TAG, "js: " + s);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String video = data.getStringExtra("videos");
                if (!TextUtils.isEmpty(video)) {
                    jsSetFiles(video, mFlagId, "video", "");
                }
            } else if (requestCode == 3) {
                if (mUriValueCallbacks == null) return;
                Uri[] uris = processData(data, "urls");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
                return;
            }else if (requestCode == 1001) { // 视频的回调
                if (mUriValueCallbacks == null) return;
                Uri[] uris = processData(data, "videoUrls");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
            } else if (requestCode == 1002) { // 音乐的回调
                if (mUriValueCallbacks == null) return;
                Uri[] uris = processData(data, "musicUrls");
                mUriValueCallbacks.onReceiveValue(uris);
                mUriValueCallbacks = null;
            } else if (requestCode == 16) {
                try {
                    String pciPath = data.getStringExtra("capturePath");
                    String fileType = data.getStringExtra("fileType");
                    String firstFrame = data.getStringExtra("firstFrame");//视频首帧
                    if (pciPath != null) {
                        jsSetFiles(pciPath, mFlagId, fileType, firstFrame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_OK) {  //旧的回调兼容
                switch (requestCode) {
                    case 9://拍照
                        String cameraPath = data.getStringExtra("image_path");
                        if (cameraPath != null) {
                            if (bCrop == true) {
                                startActionCrop(new File(cameraPath));
                            } else {
                                jsSetPicture(cameraPath, mFlagId);
                            }
                        }
                        break;
                    case 10:
                        cameraPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        jsSetPicture(cameraPath, mFlagId);
                        break;
                    case 11://选择老师
                        mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                        organizes = (ArrayList<Organize>) data.getSerializableExtra("organizes");
                        chooseRangeFinish("");
                        break;
                    case 12://按年级选择班级
                        mAllGradeList = (ArrayList<Grade>) data.getSerializableExtra("grades");
                        mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                        mSelectGradeList = (ArrayList<GradeInfo>) data.getSerializableExtra("mSelectedGrade");
                        chooseRangeFinish("");
                        break;
                    case 13://选择标签
                        mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                        chooseItemBeanList = (ArrayList<ChooseItemBean>) data.getSerializableExtra("chooseItemBeanList");
                        chooseRangeFinish("");
                        break;
                    case 14://web选择科目->选择老师事件返回
                        if (data.getBooleanExtra("onSuccess", false)) {
                            mWebView.loadUrl("javascript:Refresh()");
                        }
                        break;
                    case 15://二维码扫描加班级
                        try {
                            String result = data.getStringExtra("qr_content");
                            if (!TextUtils.isEmpty(result)) {
                                Map<String, String> map = NetUtil.URLRequest2(result);
                                String classType = map.get("classType");
                                String loginPlatformCode = map.get("loginPlatformCode");
                                String platformCode = map.get("platformCode");
                                String type = map.get("type");
                                JSONObject jsonObject = new JSONObject();
                                if (classType.equals("1")) {//教学班
                                    String orgaId = map.get("orgaId");
                                    String groupNumber = map.get("classCode");
                                    jsonObject.put("classType", "1");
                                    jsonObject.put("loginPlatformCode", loginPlatformCode);
                                    jsonObject.put("platformCode", platformCode);
                                    jsonObject.put("orgaId", orgaId);
                                    jsonObject.put("groupNumber", groupNumber);
                                } else if (classType.equals("0")) {//行政班
                                    String classCode = map.get("classCode");
                                    jsonObject.put("classType", "0");
                                    jsonObject.put("loginPlatformCode", loginPlatformCode);
                                    jsonObject.put("platformCode", platformCode);
                                    jsonObject.put("classCode", classCode);
                                }
                                jsonObject.put("type", type);

                                Log.d("T9", "jsonObject.toString() = " + jsonObject.toString());
                                mWebView.loadUrl("javascript:getClassByScan('" + escapeJsString(jsonObject.toString()) + "')");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 20:  //拍照、短视频
                        String localPath = data.getStringExtra("capturePath");
                        String _fileType = data.getStringExtra("fileType");
                        ArrayList<String> paths1=new ArrayList<>();
                        paths1.add(localPath);
                        if (!EmptyUtils.isEmpty(paths1)) {
                            if("image".equals(_fileType)){
                                uploadFileType=0;
                            }else if("video".equals(_fileType)){
                                uploadFileType=1;
                            }
                            h5Upload(paths1, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case 21:    //选择视频、图片  选择文件
                        String videoPath = data.getStringExtra("videos");
                        ArrayList<String> urls=new ArrayList<>();
                        if (TextUtils.isEmpty(videoPath)) {
                            urls=data.getStringArrayListExtra("urls");
                            uploadFileType=0;
                        }else {
                            urls.add(videoPath);
                            uploadFileType=1;
                        }
                        if (!EmptyUtils.isEmpty(urls)) {
                            h5Upload(urls, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case 100:   //录音
                        String audio = data.getStringExtra("musicUrls");
                        if (!TextUtils.isEmpty(audio)) {
                            jsSetFiles(audio, mFlagId, "audio");
                        }
                        break;
                    case 1005:   //系统相机回来
                        ArrayList<String> paths2 = data.getStringArrayListExtra("urls");
                        if (!EmptyUtils.isEmpty(paths2)) {
                            h5Upload(paths2, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case 1006:  //相册回来
                        ArrayList<String> paths3 = data.getStringArrayListExtra("paths");
                        if (!EmptyUtils.isEmpty(paths3)) {
                            h5Upload(paths3, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case 1007:   //录音回来
                        ArrayList<String> paths4 = new ArrayList<>();
                        String audioPath = data.getStringExtra("musicUrls");
                        if (!EmptyUtils.isEmpty(audioPath)) {
                            paths4.add(audioPath);
                            h5Upload(paths4, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        break;
                    case 1008:   //文件选择器回来
                        ArrayList<String> paths5 = data.getStringArrayListExtra("paths");
                        List<ResourcesBean> resList = (List<ResourcesBean>) data.getSerializableExtra("resList");
                        HashMap<String,ResInfo> resInfos=(HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                        if (!EmptyUtils.isEmpty(paths5)) {
                            h5Upload(paths5, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        if (!EmptyUtils.isEmpty(resList)) {
                            h5UploadNetDisk(resList, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                        }
                        if (EmptyUtils.isNotEmpty(resInfos)){
                            List<ResourcesBean> resourcesBeans=new ArrayList<>();
                            for (Map.Entry<String, ResInfo> entry: resInfos.entrySet()) {
                                ResInfo resInfo =entry.getValue();
                                if (resInfo!=null){
                                    ResourcesBean resourcesBean=new ResourcesBean();
                                    resourcesBean.setTitle(resInfo.getTitle());
                                    resourcesBean.setFileExt(resInfo.getFileExt());
                                    resourcesBean.setFid(resInfo.getFid());
                                    resourcesBean.setFileMd5(resInfo.getMd5());
                                    resourcesBean.setDownUrl(resInfo.downUrl);
                                    resourcesBean.setFileLength(resInfo.getFileLength());
                                    resourcesBean.setResId(resInfo.getResId());
                                    resourcesBeans.add(resourcesBean);
                                }
                            }
                            if (EmptyUtils.isNotEmpty(resourcesBeans)){
                                h5UploadNetDisk(resourcesBeans, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
                            }
                        }
                        break;
                }
            }
            mUriValueCallbacks = null;
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

}
