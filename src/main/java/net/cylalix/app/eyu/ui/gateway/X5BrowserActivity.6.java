package net.cylalix.app.eyu.ui.gateway;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.smtt.sdk.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.ChooseAreaBean;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForManagerActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {

    private String rangelevel;
    private JyUser mJyUser;

    MediaPlayer player;

    private ArrayList<ChooseItemBean> chooseItemBeanList;
    private ArrayList<ContactSelectedBean> mDisplayList;
    private ArrayList<Grade> mAllGradeList;
    private X5WebView mWebView;


    Handler audioHandler;//停止语音handler

    /**
     * This releases the player and clears the field so a second call does nothing. Message 2 tells
     * audioHandler that playback stopped; it is sent only when a player existed and stop and
     * release did not throw.
     */
    public void IstopAudio() {

        if (player != null) {

            try {
                player.stop();

                player.release();
                player = null;
                android.os.Message msg = new android.os.Message();
                msg.what = 2;
                audioHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("mmm", "IstopAudio:  " + e.toString());
            }

        }
    }


    /**
     * 文件编码为Base64字符串
     *
     * @param fileName
     */
    public static String fileToBase64(File fileName) {
        String base64 = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            // available()获取字节数组的长度；返回此输入流的字节数。
            byte[] buffer = new byte[inputStream.available()];
            // read()从输入流中读取该数组的大小的数据
            int length = inputStream.read(buffer);
            // 把byte数组编码为BASE64字符串
            base64 = net.cylalix.app.eyu.utils.Base64.encodeToString(buffer, 0, length, 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    private void chooseRangeFinish(String time) {
        rangeBean rb = new rangeBean();
        rb.setLevel(rangelevel);
        StringBuilder rangestr = new StringBuilder();
        if (rangelevel.equals("3") || rangelevel.equals("4")) {
            if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
                ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<>();
                ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<>();
                for (int i = 0; i < chooseItemBeanList.size(); i++) {
                    if (chooseItemBeanList.get(i).getType().equals("area")) {
                        if (chooseItemBeanList.get(i).isChoose()) {
                            // An area whose name contains "市直属" is the synthetic entry added in
                            // getDefSendCityManagerRangeData. Choosing it sends each of its
                            // schools individually rather than an area id.
                            if (chooseItemBeanList.get(i).getName().contains("市直属")) {
                                for (int j = 0; j < chooseItemBeanList.get(i).getList().size(); j++) {
                                    rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                                    srbcb.setId(chooseItemBeanList.get(i).getList().get(j).getOrgaid());
                                    srbcb.setName(chooseItemBeanList.get(i).getList().get(j).getOrganame());
                                    srbcb.setAreaCode(chooseItemBeanList.get(i).getAreacode());
                                    srbcb.setAreaName(chooseItemBeanList.get(i).getName());
                                    srbcList.add(srbcb);
                                }
                                // The display text uses the entry's organame, which buildAreaName
                                // sets equal to its name. The schools added above are listed in
                                // the JSON but not in the text.
                                rangestr.append(chooseItemBeanList.get(i).getOrganame());
                                rangestr.append("、");
                            } else { // 区域
                                rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
                                rbcb.setId(chooseItemBeanList.get(i).getOrgaid());
                                rbcb.setName(chooseItemBeanList.get(i).getOrganame());
                                rbcb.setAreacode(chooseItemBeanList.get(i).getAreacode());
                                arbcList.add(rbcb);
                                rangestr.append(rbcb.getName());
                                rangestr.append("、");
                            }
                        } else {
                            // When an area is not wholly chosen, only its individually chosen
                            // schools are sent. They take the area's code and name, because
                            // schools under an area carry none of their own.
                            if (chooseItemBeanList.get(i).getList().size() > 0) {
                                for (int j = 0; j < chooseItemBeanList.get(i).getList().size(); j++) {
                                    if (chooseItemBeanList.get(i).getList().get(j).isChoose()) {
                                        rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                                        srbcb.setId(chooseItemBeanList.get(i).getList().get(j).getOrgaid());
                                        srbcb.setName(chooseItemBeanList.get(i).getList().get(j).getOrganame());
                                        srbcb.setAreaCode(chooseItemBeanList.get(i).getAreacode());
                                        srbcb.setAreaName(chooseItemBeanList.get(i).getName());
                                        srbcList.add(srbcb);
                                        rangestr.append(srbcb.getName());
                                        rangestr.append("、");
                                    }
                                }
                            }
                        }
                    } else if (chooseItemBeanList.get(i).getType().equals("school")) {
                        if (chooseItemBeanList.get(i).isChoose()) {
                            rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                            srbcb.setId(chooseItemBeanList.get(i).getOrgaid());
                            srbcb.setName(chooseItemBeanList.get(i).getOrganame());
                            // Plain school items come from buildSchoolName, where areacode is set
                            // from a city code. The JSON instead uses the current user's area code
                            // and name for them.
                            srbcb.setAreaCode(mJyUser.getAreaCode());
                            srbcb.setAreaName(mJyUser.getAreaName());
                            srbcList.add(srbcb);
                            rangestr.append(srbcb.getName());
                            rangestr.append("、");
                        }
                    }
                }
                if (arbcList.size() > 0) {
                    rb.setAreas(arbcList);
                }
                if (srbcList.size() > 0) {
                    rb.setSchools(srbcList);
                }
            }
        } else if (rangelevel.equals("5")) {
            if (mAllGradeList != null && mAllGradeList.size() > 0) {
                ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<>();
                for (int i = 0; i < mAllGradeList.size(); i++) {
                    if (mAllGradeList.get(i).getList() != null && mAllGradeList.get(i).getList().size() > 0) {
                        for (int j = 0; j < mAllGradeList.get(i).getList().size(); j++) {
                            if (mAllGradeList.get(i).getList().get(j).isChoose()) {
                                rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
                                rbcb.setId(mAllGradeList.get(i).getList().get(j).getClassId());
                                rbcb.setName(mAllGradeList.get(i).getList().get(j).getClassName());
                                rbcList.add(rbcb);

                            }
                        }
                    }
                }
                // For level 5 the display text comes from mDisplayList, not from the chosen
                // classes. The two lists are kept in step by the chooser screen.
                if (mDisplayList != null && mDisplayList.size() > 0) {
                    for (int i = 0; i < mDisplayList.size(); i++) {
                        rangestr.append(mDisplayList.get(i).getName());
                        rangestr.append("、");
                    }
                }
                // Classes are always set at level 5, even as an empty list. This differs from
                // levels 3, 4 and 8, which leave a field unset when nothing is chosen.
                rb.setClasses(rbcList);
            }
        } else if (rangelevel.equals("8")) {
            if (mDisplayList != null && mDisplayList.size() > 0) {
                ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<>();
                ArrayList<rangeBean.PeoplesBean> peorbcList = new ArrayList<>();
                for (int i = 0; i < mDisplayList.size(); i++) {
                    // Organization entries become classes and all others become people; both are
                    // shown in the text in list order.
                    if (mDisplayList.get(i).isOrganize()) {
                        rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
                        rbcb.setId(mDisplayList.get(i).getId());
                        rbcb.setName(mDisplayList.get(i).getName());
                        rbcList.add(rbcb);
                        rangestr.append(rbcb.getName());
                        rangestr.append("、");
                    } else {
                        rangeBean.PeoplesBean rbcb = new rangeBean.PeoplesBean();
                        rbcb.setId(mDisplayList.get(i).getId());
                        rbcb.setName(mDisplayList.get(i).getName());
                        peorbcList.add(rbcb);
                        rangestr.append(rbcb.getName());
                        rangestr.append("、");
                    }
                }
                if (rbcList.size() > 0) {
                    rb.setClasses(rbcList);
                }
                if (peorbcList.size() > 0) {
                    rb.setPeoples(peorbcList);
                }
            }
        }

        String sRange = rangestr.toString();

        // The "select all" check runs after the per-item pass and overwrites its areas, schools
        // and display text. Removing this order would let the whole-city case send every sub-area
        // separately instead of one city entry.
        if (rangelevel.equals("3")) {//判断市县级全选
            boolean isAll = true;
            // This loop reads chooseItemBeanList with no null check, so levels 3 and 4 assume the
            // list exists. An empty list leaves isAll true and is treated as selecting the whole
            // city.
            for (int i = 0; i < chooseItemBeanList.size(); i++) {
                if (!chooseItemBeanList.get(i).isChoose()) {
                    isAll = false;
                    break;
                }
            }
            if (isAll) {
                rb.setAllText("全市");
                ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<>();

                rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
                rbcb.setId(mJyUser.getOrgid());
                rbcb.setName(mJyUser.getAreaName());
                rbcb.setAreacode(mJyUser.getAreaCode());
                arbcList.add(rbcb);

                rb.setAreas(arbcList);
                // Schools are set to null for the whole city, while level 4 sets an empty list.
                // With plain Gson in toJson, null drops the field from the JSON, but an empty list
                // is sent as [].
                rb.setSchools(null);
                if (mJyUser.getAreaName() != null && !mJyUser.getAreaName().equals("")) {
                    sRange = mJyUser.getAreaName();
                } else {
                    sRange = "全市";
                }

            }
        } else if (rangelevel.equals("4")) {//判断区域级全选
            boolean isAll = true;
            for (int i = 0; i < chooseItemBeanList.size(); i++) {
                if (!chooseItemBeanList.get(i).isChoose()) {
                    isAll = false;
                    break;
                }
            }
            if (isAll) {
                rb.setAllText("全区");
                ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<>();

                rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
                ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<>();
                srbcList.clear();
                rbcb.setId(mJyUser.getOrgid());
                rbcb.setName(mJyUser.getAreaName());
                rbcb.setAreacode(mJyUser.getAreaCode());
                arbcList.add(rbcb);

                rb.setAreas(arbcList);
                rb.setSchools(srbcList);
                if (mJyUser.getAreaName() != null && !mJyUser.getAreaName().equals("")) {
                    sRange = mJyUser.getAreaName();
                } else {
                    sRange = "全区";
                }

            }
        } else if (rangelevel.equals("5")) {//判断全校级全选
            boolean isAllSchool = true;
            // For level 5 an empty grade list also counts as "select all". A null list throws
            // here, even though the branch above checked for null.
            for (int i = 0; i < mAllGradeList.size(); i++) {
                if (!mAllGradeList.get(i).isChoose()) {
                    isAllSchool = false;
                    break;
                }
            }
            if (isAllSchool) {
                rb.setAllText("全校");
                ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<>();
                rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                srbcb.setId(mJyUser.getOrgid());
                srbcb.setName(mJyUser.getOrganame());
                srbcb.setAreaCode(mJyUser.getAreaCode());
                srbcb.setAreaName(mJyUser.getAreaName());
                srbcList.add(srbcb);
                rb.setSchools(srbcList);
                rb.setClasses(null);
                sRange = mJyUser.getOrganame();
            }
        }
        // Every branch appends "、" after each name, so the text ends with one separator; strip
        // exactly one. An empty selection gives an empty string and is left unchanged.
        if (sRange.endsWith("、")) {
            sRange = sRange.substring(0, sRange.length() - 1);
        }

        String rangeJson = toJson(rb);
        Log.d("HKX", "javascript:chooseRangeFinish ('" + rangeJson + "','" + sRange + "')");
        // escape for use inside a single-quoted JavaScript string literal
        String jsRange = sRange.replace("\\", "\\\\").replace("'", "\\'");
        mWebView.loadUrl("javascript:chooseRangeFinish ('" + rangeJson + "','" + jsRange + "')");

    }

    public static String toJson(Object obj) {
        Gson gson = new Gson();
        String result = null;
        result = gson.toJson(obj);
        return result;
    }

    /**
     * This may run off the UI thread, as the thread-name log suggests, so the WebView call is
     * posted to the UI thread. Level dispatch continues on the calling thread.
     */
    private void getRangeJsonString(String level, String rangeBean) {
        Log.e("getRangeJsonString", Thread.currentThread().getName());
        runOnUiThread(() -> {
            mWebView.loadUrl("javascript:ischooseRange()");
        });
        if (level.equals("3") || level.equals("4")) {
            getDefSendCityManagerRangeData(rangeBean);
        } else if (level.equals("5")) {
            getDefSendManagerRangeData(rangeBean);
        } else if (level.equals("8")) {
            getDefSendTeacherRangeData(rangeBean);
        }
    }


    /**
     * 获取市县级管理员下发消息的选择范围数据
     */
    private void getDefSendCityManagerRangeData(String rangeBean) {
        // A non-empty rangeBean with a cached list reopens the chooser with the earlier
        // selections. Otherwise the list is fetched again, and on success that fetch resets both
        // the list and mDisplayList.
        if (!rangeBean.equals("") && (chooseItemBeanList != null && chooseItemBeanList.size() > 0)) {
            dismissdialog();
            Intent intent = new Intent(this, ChooseRangeForCityManagerActivity.class);
            intent.putExtra("displayList", mDisplayList);
            intent.putExtra("chooseItemBeanList", chooseItemBeanList);
            // Request code 13 identifies the city/area chooser result; 12 is used for the
            // school-grade chooser.
            startActivityForResult(intent, 13);
        } else {
            runOnUiThread(() -> {
                CommonApi.getInstance().getAreasOrSchools(this, this, new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Only a result of "000000" counts as success. Any other code, a JSON
                            // parse error, or a null from these steps goes through onFail, which
                            // re-enables the page by calling ischooseRange().
                            if ("000000".equals(new JSONObject(result).get("result"))) {
                                mDisplayList.clear();
                                chooseItemBeanList.clear();
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                ChooseAreaBean chooseAreaBean = gson.fromJson(result, ChooseAreaBean.class);
                                if (chooseAreaBean.getAdminType().equals("areaAdmin")) {
                                    ChooseAreaBean.AreaListBean bean = new ChooseAreaBean.AreaListBean();
                                    bean.setAreaName("市直属");
                                    bean.setOrgaid(mJyUser.getOrgid());
                                    bean.setAreaCode(mJyUser.getAreaCode());
                                    // An area admin gets an extra first entry named "市直属", using
                                    // the user's own org and area code. chooseRangeFinish relies
                                    // on this name to send its schools instead of an area.
                                    chooseAreaBean.getAreaList().add(0, bean);
                                    buildAreaName(chooseAreaBean);
                                } else if (chooseAreaBean.getAdminType().equals("cityAdmin")) {
                                    buildSchoolName(chooseAreaBean);
                                }
                                // If the build methods returned early on an empty server list,
                                // chooseItemBeanList stays empty after the clear above, and only a
                                // toast is shown.
                                if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
                                    Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForCityManagerActivity.class);
                                    intent.putExtra("displayList", mDisplayList);
                                    intent.putExtra("chooseItemBeanList", chooseItemBeanList);
                                    startActivityForResult(intent, 13);
                                } else {
                                    ToastUtil.showLongToast(X5BrowserActivity.this, "未获取到下级机构列表，请稍候重试！");
                                }
                                // This is called on success even after the chooser activity has
                                // started, matching the failure path.
                                mWebView.loadUrl("javascript:ischooseRange()");
                            } else {
                                throw new Exception("返回数据异常");
                            }
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorString) {
                        mWebView.loadUrl("javascript:ischooseRange()");
                    }
                });
            });
        }
    }

    private void buildAreaName(ChooseAreaBean mCacheList) {
        // A missing or empty area list returns before clearing, leaving the list as it was. The
        // caller has already cleared it, so the result there is empty.
        if (mCacheList.getAreaList() == null || mCacheList.getAreaList().size() == 0) {
            return;
        }
        chooseItemBeanList.clear();
        for (int i = 0; i < mCacheList.getAreaList().size(); i++) {
            ChooseItemBean bean = new ChooseItemBean();
            bean.setOrgaid(mCacheList.getAreaList().get(i).getOrgaid());
            bean.setOrganame(mCacheList.getAreaList().get(i).getAreaName());
            bean.setAreacode(mCacheList.getAreaList().get(i).getAreaCode());
            bean.setId(mCacheList.getAreaList().get(i).getOrgaid());
            bean.setName(mCacheList.getAreaList().get(i).getAreaName());
            // Every item starts unselected and typed "area". chooseRangeFinish branches on this
            // type string.
            bean.setChoose(false);
            bean.setType("area");

            chooseItemBeanList.add(bean);
        }
    }

    /**
     * The item's isChoose flag is stored as the "organize" marker. At level 8, chooseRangeFinish
     * treats organize entries as classes.
     */
    private void addSelectedBean(ChooseItemBean Sbean) {
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(Sbean.getId());
        bean.setName(Sbean.getName());
        bean.setOrganizeId(Sbean.getOrgaid());
        bean.setOrganize(Sbean.isChoose());
        bean.setType(Sbean.getType());
        mDisplayList.add(bean);
    }

    private void buildSchoolName(ChooseAreaBean mCacheList) {
        if (mCacheList.getSchoolList() == null || mCacheList.getSchoolList().size() == 0) {
            return;
        }
        chooseItemBeanList.clear();
        for (int i = 0; i < mCacheList.getSchoolList().size(); i++) {
            ChooseItemBean bean = new ChooseItemBean();
            bean.setOrgaid(mCacheList.getSchoolList().get(i).getOrgaid());
            bean.setOrganame(mCacheList.getSchoolList().get(i).getOrganame());
            // School items store the server's city code in areacode.
            bean.setAreacode(mCacheList.getSchoolList().get(i).getCitycode());
            bean.setId(mCacheList.getSchoolList().get(i).getOrgaid());
            bean.setName(mCacheList.getSchoolList().get(i).getOrganame());
            bean.setChoose(false);
            bean.setType("school");

            chooseItemBeanList.add(bean);
        }
    }

    /**
     * 获取机构管理员下发消息的选择范围数据
     */
    private void getDefSendManagerRangeData(String rangeBean) {
        // As in the city case, a cached grade list with a non-empty rangeBean skips the network
        // call.
        if (!rangeBean.equals("") && (mAllGradeList != null && mAllGradeList.size() > 0)) {
            dismissdialog();
            Intent intent = new Intent(this, ChooseRangeForManagerActivity.class);
            intent.putExtra("grades", mAllGradeList);
            intent.putExtra("displayList", mDisplayList);
            startActivityForResult(intent, 12);
        } else {
            runOnUiThread(() -> {
                CommonApi.getInstance().getGradeList(X5BrowserActivity.this, X5BrowserActivity.this, new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.get("result").equals("000000")) {
                                mAllGradeList.clear();
                                mDisplayList.clear();
                                ArrayList<Grade> list = Grade.parseJSON(object.getString("list"));
                                // filterGradeData is expected to fill mAllGradeList, since the
                                // list was just cleared and is checked right after this call.
                                filterGradeData(list);

                                if (mAllGradeList != null && mAllGradeList.size() > 0) {
                                    Intent intent = new Intent(X5BrowserActivity.this, ChooseRangeForManagerActivity.class);
                                    intent.putExtra("grades", mAllGradeList);
                                    intent.putExtra("displayList", mDisplayList);
                                    startActivityForResult(intent, 12);
                                } else {
                                    ToastUtil.showLongToast(X5BrowserActivity.this, "未获取到下级机构列表，请稍候重试！");
                                    mWebView.loadUrl("javascript:ischooseRange()");
                                }
                            } else {
                                throw new Exception("数据返回异常");
                            }
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorString) {
                        mWebView.loadUrl("javascript:ischooseRange()");
                    }
                });
            });
        }
    }
}
