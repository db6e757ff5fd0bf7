package net.cylalix.app.eyu.ui.gateway;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import edu.cylalix.net.article.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForTearcherActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.GCJ2WGS;
import net.cylalix.app.eyu.utils.MapLocationUtils;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {

  private static final String TAG = X5BrowserActivity.class.getSimpleName();
  private X5WebView mWebView;
  private String msUrl;

  private JyUser mJyUser;

  RecordDialog recordDialog = null;

  private File mTempImageFile;

  private int uploadFileType;

  private int locationOperateType = 0;

  private JInterface jslistener;

  @Override
  protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
    net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:" + request);
    // Code 100 is the microphone request that starts recording directly; 101 opens the record
    // dialog with the page's maximum length once granted.
    if (requestCode == 100) {
      if (request) {
        Toast.makeText(this, "录音权限授权成功", Toast.LENGTH_SHORT).show();
        IstartRecord();
      }
    } else if (requestCode == 101) {
      if (request && mWebView != null && jslistener != null) {
        // The dialog is shown through a post on the web view so it runs on the UI thread after the
        // permission callback returns.
        mWebView.post(new Runnable() {
          @Override
          public void run() {

            // The maximum length is set before show and initStatus so the dialog starts with the
            // limit the page asked for.
            recordDialog.setMaxlength(jslistener.recordMaxlength);
            recordDialog.show();
            recordDialog.initStatus();
          }
        });
      }

    } else if (requestCode == 101) {
      CameraActivity.startActivity(getActivity());

    }
  }

  @Override
  protected void onRequestPermissionsFailed(int requestCode,
      int[] grantResults) {
    if (requestCode == 100) {
      mWebView.post(new Runnable() {
        @Override
        public void run() {

          // The null is concatenated into the script, so the page receives the literal text "null"
          // as its record callback argument on denial.
          String audioContent = null;
          mWebView.loadUrl("javascript:vm.recordCallback('" + audioContent + "')");
        }
      });
      PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
    } else if (requestCode == 101) {
      PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
    }

  }

  private ArrayList<Grade> mAllGradeList;
  private ArrayList<Grade> mGradeList;//年班级数据
  private ArrayList<ArrayList<GradeInfo>> mGradeInfoList;//班级数据
  private ArrayList<GradeInfo> mSelectGradeList;
  private ArrayList<ContactSelectedBean> mDisplayList;
  private ArrayList<Organize> organizes;
  public Comparator<Grade> comparator;
  public Comparator<GradeInfo> comparatorClass;

  /**
   * 按年级分类
   */
  private void filterGradeData(ArrayList<Grade> dataList) {
    // Null or empty input leaves every grade list untouched.
    if (dataList == null || dataList.size() <= 0) {
      return;
    }
    // First pass keeps one Grade per distinct grade id, the first one seen; for ids A, B, A the
    // result is A, B.
    ArrayList<Grade> tempGrade = new ArrayList<>();
    for (int i = 0; i < dataList.size(); i++) {
      Grade grade = dataList.get(i);
      if (tempGrade.size() != 0) {
        boolean isExteGrade = false;
        for (int j = 0; j < tempGrade.size(); j++) {
          if (tempGrade.get(j).getGrade().equals(grade.getGrade())) {
            isExteGrade = true;
            break;
          }
        }
        if (!isExteGrade) {
          tempGrade.add(grade);
        }
      } else {
        tempGrade.add(grade);
      }
    }

    // Sorting here fixes the index order that mGradeInfoList and mAllGradeList rely on, so index i
    // in each refers to the same grade.
    Collections.sort(tempGrade, comparator);
    mGradeList = tempGrade;
    for (int i = 0; i < mGradeList.size(); i++) {
      ArrayList<GradeInfo> classGrade = new ArrayList<>();
      String grade_id = mGradeList.get(i).getGrade();
      // Second pass collects every class of this grade from the original list, duplicates of the
      // grade id included; for A, B, A grade A gets two classes.
      for (int j = 0; j < dataList.size(); j++) {
        Grade grade = dataList.get(j);
        if (grade.getGrade().equals(grade_id)) {
          classGrade.add(ConverTOGradeInfo(grade));
        }
      }
      Collections.sort(classGrade, comparatorClass);
      // Appends rather than replaces, so calling this twice leaves stale entries ahead of the new
      // ones and shifts the index pairing with mGradeList.
      mGradeInfoList.add(classGrade);
    }

    //过滤结束，构建数据
    if (mGradeList != null && mGradeList.size() > 0) {
      for (int i = 0; i < mGradeList.size(); i++) {
        Grade grade = new Grade();
        grade.setGrade(mGradeList.get(i).getGrade());
        grade.setGradeName(mGradeList.get(i).getGradeName());
        grade.setClassId(mGradeList.get(i).getClassId());
        grade.setClassName(mGradeList.get(i).getClassName());

        // Relies on mGradeInfoList having been filled in the same order as mGradeList just above.
        grade.setList(mGradeInfoList.get(i));
        mAllGradeList.add(grade);
      }

    }
    buildSendClassData();
  }

  /**
   * Flattens every class of every grade into mSelectGradeList; it appends, so repeated calls add
   * duplicates.
   */
  private void buildSendClassData() {
    for (int i = 0; i < mAllGradeList.size(); i++) {
      Grade g = mAllGradeList.get(i);
      mSelectGradeList.addAll(g.getList());
    }
  }

  private GradeInfo ConverTOGradeInfo(Grade g) {
    GradeInfo info = new GradeInfo();
    info.setGrade(g.getGrade());
    info.setGradeName(g.getGradeName());
    info.setClassName(g.getClassName());
    info.setClassId(g.getClassId());
    info.setOrgaId(g.getOrgaId());
    return info;
  }

  private void getDefSendTeacherRangeData(final String jsondata) {
    // Cached organizations are reused only when the page sent non-empty data; otherwise the list
    // is fetched again before opening the chooser. A null jsondata throws here.
    if (!jsondata.equals("") && organizes != null && organizes.size() > 0) {
      dismissdialog();
      Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForTearcherActivity.class);
      intent.putExtra("displayList", mDisplayList);
      intent.putExtra("organizes", organizes);
      intent.putExtra("isAms", true);
      // Request code 11 identifies the range chooser result.
      startActivityForResult(intent, 11);
    } else {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          CommonApi.getInstance()
              .getClassMemberList(X5BrowserActivity.this, X5BrowserActivity.this, new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                  try {
                    ArrayList<Organize> mCacheList = Organize.parseJSON(result);
                    // Both lists are cleared before buildName refills them, so the chooser never
                    // shows entries from an earlier fetch.
                    mDisplayList.clear();
                    organizes.clear();
                    buildName(mCacheList);
                    if (organizes != null && organizes.size() > 0) {
                      Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForTearcherActivity.class);
                      intent.putExtra("displayList", mDisplayList);
                      intent.putExtra("organizes", organizes);
                      intent.putExtra("isAms", true);
                      startActivityForResult(intent, 11);
                    } else {
                      ToastUtil.showLongToast(X5BrowserActivity.this, "未获取到下级机构列表，请稍候重试！");
                      // Tells the page no range was chosen, both when the list is empty and when
                      // the fetch or parse fails.
                      mWebView.loadUrl("javascript:ischooseRange()");
                    }
                  } catch (Exception e) {
                    onFail(e.getMessage());
                  }
                }

                @Override
                public void onFail(String msg) {
                  mWebView.loadUrl("javascript:ischooseRange()");
                }
              });
        }
      });
    }
  }

  private void buildName(ArrayList<Organize> mCacheList) {
    if (mCacheList != null && mCacheList.size() != 0) {
      // The fetched list itself becomes organizes, and every entry starts selected.
      organizes = mCacheList;
      for (int i = 0; i < organizes.size(); i++) {
        organizes.get(i).setChoose(true);
      }
      for (int i = 0; i < mCacheList.size(); i++) {
        Organize organize = mCacheList.get(i);
        // The organization id is passed as both the item id and its organization id, marking each
        // bean as a whole organization.
        addSelectedBean(organize.getOrganizeId(), organize.getOrganizeName(), organize.getOrganizeId(), true);
      }
    }
  }

  private void addSelectedBean(String id, String name, String organizeId, boolean isOrganize) {
    ContactSelectedBean bean = new ContactSelectedBean();
    bean.setId(id);
    bean.setName(name);
    bean.setOrganizeId(organizeId);
    bean.setOrganize(isOrganize);
    mDisplayList.add(bean);
  }

  // 通知首页刷新
  private void sendFlashPageMsg() {
    Bundle bundle = new Bundle();
    bundle.putString("broadcast", "reflash_first_page");
    EventBus.getDefault().post(bundle);
  }

  protected boolean checkAudioPermissions() {
    // When no runtime check is needed every permission counts as granted.
    if (shouldCheckPermission()) {
      for (String permission : PermissionsUtil.PEIMISSIONS_RECORD_AUDIO) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return true;
    }
    return true;
  }

  protected boolean checkVideoPermissions() {
    if (shouldCheckPermission()) {
      for (String permission : PermissionsUtil.PERMISSIONS_RECORD_VIDEO) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return true;
    }
    return true;
  }

  public void onAnalytics(int type, String title) {

    AnalyticsInfo info = new AnalyticsInfo();
    info.putObject("Application", msUrl, title);
    if (EmptyUtils.isNotEmpty(mJyUser)) {
      info.put("context_team", mJyUser.getClassid());
    }
    // Type 0 records entering the page; any other value records leaving it.
    if (type == 0) {
      AnalyticsManager.track("EnterApplication", info);
    } else {
      AnalyticsManager.track("ExitApplication", info);
    }
  }

  @Override
  public void finish() {
    // The keyboard is hidden before finishing so it does not stay on screen over the next
    // activity.
    KeyboardUtils.hideSoftInput(this);
    super.finish();
  }

  public X5WebView getWebView() {
    return mWebView;
  }

  public int getUploadFileType() {
    return uploadFileType;
  }


  private void clickLoginByThird(final String loginType) {
    // Type "3" is QQ and "4" is WeChat; any other value does nothing.
    if (loginType.equals("3")) {//qq
      loginQQ();
    } else if (loginType.equals("4")) {//wx
      loginWX();
    }
  }

  private void loginQQ() {
    Platform qqLogoin = ShareSDK.getPlatform(QQ.NAME);
    if (!qqLogoin.isClientValid()) {
      Toast.makeText(X5BrowserActivity.this, "请先安装QQ客户端", Toast.LENGTH_LONG).show();
    } else {
      // An earlier authorization is removed first so showUser always asks again and returns the
      // current account.
      if (qqLogoin.isAuthValid()) {
        qqLogoin.removeAccount(true);
      }

      qqLogoin.setPlatformActionListener(new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
          arg2.printStackTrace();
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
          // Only the user-info action carries the id; other completions are ignored, and an empty
          // id sends nothing to the page.
          if (arg1 == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = arg0.getDb();
            String uid = platDB.getUserId();
            if (!TextUtils.isEmpty(uid)) {
              buildParams(0, uid);
            }
          }
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
        }

      });
      qqLogoin.showUser(null);//授权并获取用户信息
    }
  }

  private void loginWX() {
    Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
    if (!weixin.isClientValid()) {
      Toast.makeText(X5BrowserActivity.this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
    } else {
      if (weixin.isAuthValid()) {//删除之前的授权信息
        weixin.removeAccount(true);
      }

      weixin.setPlatformActionListener(new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
          arg2.printStackTrace();
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
          if (arg1 == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = arg0.getDb();
            platDB.getToken();
            platDB.getUserId();
            // WeChat passes the unionid, not the per-app user id, to the page.
            String wxUId = platDB.get("unionid");
            if (!TextUtils.isEmpty(wxUId)) {
              buildParams(1, wxUId);
            }
          }
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
        }
      });

      // 主动调用获取信息的接口，通过回调方法接受unionid等信息
      weixin.showUser(null);//授权并获取用户信息
    }
  }

  private void buildParams(int loginType, String uid) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("uid", uid);

      if (loginType == 0) {
        // The JSON text is quoted with JSONObject.quote so it arrives as one JavaScript string
        // literal whatever the id contains.
        mWebView.loadUrl("javascript:qqLogin(" + JSONObject.quote(jsonObject.toString()) + ")");
      } else if (loginType == 1) {
        mWebView.loadUrl("javascript:wxLogin(" + JSONObject.quote(jsonObject.toString()) + ")");
      }
    } catch (Exception e) {

    }
  }

  /**
   * 给页面中的返回按钮添加js点击事件，点击时调用 jslistener.returnapp()
   */
  private void addReturnAppJs() {
    // Binds every element with class back_icon to the native returnapp bridge; it must run after
    // the page has rendered those elements.
    String js = "javascript:" +
        "(function(){" +
        "var objs = document.getElementsByClassName(\"back_icon\"); " +
        "for(var i=0;i<objs.length;i++)  " +
        "{    objs[i].onclick=function()      {          window.jslistener.returnapp();      }  }})()";
    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        Log.e(TAG, s);
      }
    });
  }

  private void doLocationNext() {
    runOnUiThread(() -> {
      //检测GPS定位服务是否开启
      boolean ok = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
      if (!ok) {
        MessageDialogUtils.showTipsDialogWithCancelEvent(this, "检测到未开启GPS定位服务，可能会影响定位准确度，去开启？", "取消", "去设置", new MessageDialogUtils.OnClickListener2() {
          @Override
          public void confirm() {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 8889 marks the return from location settings.
            startActivityForResult(i, 8889);
          }

          @Override
          public void cancel() {
            checkLocationPermission();
          }
        });
      } else {
        checkLocationPermission();
      }
    });
  }

  private void checkLocationPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
          != PackageManager.PERMISSION_GRANTED) {
        // Checks fine location but requests coarse, so a coarse-only grant lands in
        // onRequestPermissionsResult as success while the check here still fails next time.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 8888);
      } else {
        onLocationNextSuccess();
      }
    } else {
      onLocationNextSuccess();
    }
  }


  private void onLocationNextSuccess() {
    // Type 1 sends converted coordinates, type 2 sends raw latitude, longitude and address, type 3
    // sends Wi-Fi details; any other value does nothing.
    switch (locationOperateType) {
      case 1:
        MapLocationUtils.location(X5BrowserActivity.this, (location) -> {
          String js;
          if (location != null) {
            // Coordinates go through GCJ2WGS.delta and the page gets them as "lat,lon".
            HashMap<String, Double> map = GCJ2WGS.delta(location.getLatitude(), location.getLongitude());
            js = "javascript:mothed.setGeolocation('" + String.valueOf(map.get("lat")) + "," + String.valueOf(map.get("lon")) + "')";
          } else {
            js = "javascript:mothed.showToast('获取位置失败')";
          }
          String jsx = js;
          // The location callback may arrive off the UI thread, so the script is run through
          // runOnUiThread.
          runOnUiThread(() -> mWebView.evaluateJavascript(jsx, s -> Log.e("", s)));
        });
        break;
      case 2:
        MapLocationUtils.location(X5BrowserActivity.this, (location) -> {
          String js;
          if (location != null) {
            // The three values are joined as "lat,lon,address" and quoted as one string.
            js = "javascript:mothed.setAmapGeolocation(" + JSONObject.quote(location.getLatitude() + "," + location.getLongitude() + "," + location.getAddress()) + ")";
          } else {
            js = "javascript:mothed.showToast('获取位置失败')";
          }
          String jsx = js;
          runOnUiThread(() -> mWebView.evaluateJavascript(jsx, s -> Log.e("", s)));
        });
        break;
      case 3:
        getWifiInfo(true);
        break;
      default:
        break;
    }
  }

  private void getWifiInfo(boolean useWifiInfo) {
    // Nothing reaches the page when no SSID is found.
    String wifiSsid = "";
    String wifiBssid = "";

    if (useWifiInfo) {
      WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = mWifiManager.getConnectionInfo();
      if (info != null) {
        wifiSsid = info.getSSID();

        wifiBssid = info.getBSSID();
      }
    } else {

      ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

      if (networkInfo != null && networkInfo.isConnected()) {
        wifiSsid = networkInfo.getExtraInfo();
      }
    }
    if (!TextUtils.isEmpty(wifiSsid)) {
      String QUOTE = "\"";
      JsonObject jsonObject = new JsonObject();
      // Android reports the SSID wrapped in double quotes; one leading and one trailing quote are
      // removed, so "\"home\"" becomes "home".
      jsonObject.addProperty("ssid", StringUtils.removeEnd(StringUtils.removeStart(wifiSsid, QUOTE), QUOTE));
      jsonObject.addProperty("bssid", wifiBssid);
      String cWifiInof = jsonObject.toString();
      String js = "javascript:mothed.setWifiInfo(" + JSONObject.quote(cWifiInof) + ")";
      mWebView.loadUrl(js);
    }
  }

  private void onLocationNextFail() {
    String js = "javascript:mothed.showToast('获取位置失败')";
    runOnUiThread(() -> mWebView.evaluateJavascript(js, s -> Log.e("", s)));
  }

  @Override
  public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    if (permsRequestCode == 8888) {
      // An empty result array means the request was interrupted and is treated as a denial.
      if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        onLocationNextFail();
      } else {
        onLocationNextSuccess();
      }
    } else if (permsRequestCode == 7777) {
      if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        ToastUtil.showToast(getString(R.string.camera_no_permission));
      } else {
        launchCamera();
      }
    }
  }

  public void requestCameraRuntimePermissions() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // Storage is requested with the camera because the photo is written to a temporary file
      // first.
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.CAMERA},
          7777);
    } else {
      launchCamera();
    }
  }

  public void launchCamera() {
    // 7778 is the default request code for the photo result.
    launchCamera(7778);
  }

  public void launchCamera(int reqCode) {
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
      try {
        // Create the File where the photo should go
        mTempImageFile = FileUtils.createTmpFile(this);
      } catch (IOException e) {
        Log.e(TAG, "launchCamera: ", e);
      }
      // Continue only if the File was successfully created
      if (mTempImageFile != null && mTempImageFile.exists()) {
        Uri outputUri = MiscUtils.getCameraUri(getActivity(), mTempImageFile);
        // The read grant lets the camera app reach the output Uri for the temporary file.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(cameraIntent, reqCode);
      } else {
        ToastUtil.showToast(getString(R.string.camera_temp_file_error));
      }
    } else {
      ToastUtil.showToast(getString(R.string.msg_no_camera));
    }
  }

}
