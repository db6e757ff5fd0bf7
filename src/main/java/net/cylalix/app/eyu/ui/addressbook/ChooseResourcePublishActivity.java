/*
 * Lets the user post a resource, received as a serialized ResourcesBean extra, to the space feed
 * with optional text and a chosen visibility range. onCreate closes the screen at once if the bean
 * is missing. Otherwise it loads this person's cached range before building the title bar, the
 * resource preview and the range label. The range row opens a picker, and its result rewrites the
 * shared rangeType and publishClassList and refreshes the label. Send checks the text length, maps
 * rangeType to a server privacy value and posts through SpatailApi; the screen closes only when
 * the reply's code matches.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.ArchivesPubishRangeActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 空间动态
 */
public class ChooseResourcePublishActivity extends BaseActivity implements View.OnClickListener {
    private final static int MAX_CONTENT_LIMIT = 1000;

    private ResourcesBean resourcesBean;


    private EditText et_content;
    private LinearLayout mLimitLayout;
    private TextView tv_count;
    private File mFile;
    private LinearLayout layout;

    LinearLayout layout_content_res;
    TextView tv_res_title;
    LinearLayout layout_res;
    ImageView iv_res;
    TextView tv_res_name;
    TextView tv_res_type;
    TextView tv_res_size;

    private ArrayList<String> photos = new ArrayList<String>();

    private ArrayList<String> tempImagesPath = new ArrayList<String>();

    private Button leftBtn, rightBtn;
    private TextView title;
    private JyUser mJyUser;
    /**
     * Range codes used here: 0 myself, 1 everyone, 2 friends, 3 teachers, 4 class; starts at 1
     * until the cache or the picker sets it.
     */
    private int rangeType = 1;
    /**
     * Classes chosen for range 4; null until a non-empty cached list or a picker result supplies
     * one.
     */
    private ArrayList<ClassVo> publishClassList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_resource_publish);
        mJyUser = EyuApplication.I.getJyUser();

        // Read under the same "resourcesBean" key that onSaveInstanceState writes.
        resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourcesBean");

        if (resourcesBean == null) {

            ToastUtil.showLongToast(this, "资源异常，无法发送到空间动态");
            finish();
            return;
        }
        // Must run before initRangeView, which labels the range from rangeType and
        // publishClassList.
        readRangeCacheData();
        initTitle();
        initView();
        setConfig();
        initRangeView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the bean across recreation under the key the launching intent uses.
        outState.putSerializable("resourcesBean", resourcesBean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        resourcesBean = (ResourcesBean) savedInstanceState.getSerializable("resourcesBean");
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initTitle() {
        leftBtn = (Button) findViewById(R.id.leftBtn3);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setText("取消");
        title = (TextView) findViewById(R.id.title);
        rightBtn = (Button) findViewById(R.id.rightBtn2);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("发送");
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (tempImagesPath != null || tempImagesPath.size() > 0)
                    CompressImage.delfile(tempImagesPath);
                // Closes the keyboard before finish so it does not linger over the previous
                // screen.
                hideInputMethod();
                finish();
                // Reports the click to the analytics library after the handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // Exactly 1000 characters still passes; 1001 shows the toast and nothing is sent.
                if (content.length() > 1000) {
                    Toast.makeText(ChooseResourcePublishActivity.this, "输入内容不能超过1000字符", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    sendArchivesNew();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initRangeView() {
        TextView tv_range = (TextView) findViewById(R.id.tv_range);
        if (rangeType == 1) {
            tv_range.setText("所有人可见");
        } else if (rangeType == 2) {
            tv_range.setText("仅好友可见");
        } else if (rangeType == 0) {
            tv_range.setText(R.string.archives_range_myself);
        } else if (rangeType == 3) {
            tv_range.setText("仅教师可见");
        } else if (rangeType == 4) {
            // A teacher with exactly one chosen class sees that class name; zero or several
            // classes fall back to the generic class label.
            if (UserType.TEACHER.toString().equals(mJyUser.getUsertype())) {
                if (publishClassList != null && publishClassList.size() == 1) {
                    tv_range.setText(publishClassList.get(0).getClassName());
                } else {
                    tv_range.setText(R.string.archives_range_class);
                }
            } else {
                // Non-teachers get the class name from the stored "eyu.user" object, with the
                // generic label when it is empty.
                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                String classname = user.getClassname();
                if (TextUtils.isEmpty(classname)) {
                    tv_range.setText(R.string.archives_range_class);
                } else {
                    tv_range.setText(classname);
                }
            }
        }
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.editText1);
        mLimitLayout = (LinearLayout) findViewById(R.id.tv_limit_layout);
        tv_count = (TextView) findViewById(R.id.tv_count);
        layout = (LinearLayout) findViewById(R.id.img_layout);

        layout_content_res = (LinearLayout) findViewById(R.id.layout_content_res);


        tv_res_title = (TextView) findViewById(R.id.tv_res_title);

        layout_res = (LinearLayout) findViewById(R.id.layout_res);


        iv_res = (ImageView) findViewById(R.id.iv_res);


        tv_res_name = (TextView) findViewById(R.id.tv_res_name);


        tv_res_type = (TextView) findViewById(R.id.tv_res_type);


        tv_res_size = (TextView) findViewById(R.id.tv_res_size);

        // Preview shows the resource title and extension, and the icon is picked from the
        // extension.
        tv_res_name.setText(resourcesBean.getTitle());
        tv_res_type.setText(resourcesBean.getFileExt());
        iv_res.setImageResource(getResourceIcon(resourcesBean.getFileExt()));


        findViewById(R.id.lay_range).setOnClickListener(this);
    }

    private int getResourceIcon(String fileExt) {

        // Delegates so the extension-to-icon mapping lives in one shared place.
        return Resources.getResourceIcon(fileExt);
    }

    private void readRangeCacheData() {
        // Keys are prefixed with the person id, so each account keeps its own last range; for
        // person id "p1" the key is "p1_ArchivesPublishCacheType".
        rangeType = EyuPreference.I().getInt(EyuPreference.I().getPersonId() + "_ArchivesPublishCacheType", 1);
        String classStr = EyuPreference.I().getString(EyuPreference.I().getPersonId() + "_ArchivesPublishCacheClass", "");
        if (!TextUtils.isEmpty(classStr)) {
            Gson gson = new Gson();
            // A TypeToken is needed because a plain class literal cannot carry the
            // ArrayList<ClassVo> element type for Gson.
            Type listType = new TypeToken<ArrayList<ClassVo>>() {
            }.getType();
            ArrayList<ClassVo> classlist = gson.fromJson(classStr, listType);
            // An empty or unparsable-to-null list leaves publishClassList unchanged.
            if (classlist != null && !classlist.isEmpty())
                publishClassList = classlist;
        }
    }

    private void setConfig() {
        title.setText("");
    }

    public void sendArchivesNew() {
        // The dialog is dismissed in both OnError and OnEnd, so it closes whatever the outcome.
        showDialog();
        SpatailApi dataNew = new SpatailApi();
        dataNew.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String result) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    // Only the code string "000000" closes the screen; an empty body or any other
                    // code leaves it open for another try.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("000000".equals(code)) {
                            ToastUtil.showLongToast(ChooseResourcePublishActivity.this, "发送成功！");
                            hideInputMethod();
                            finish();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Any rangeType outside 0 to 4 keeps this default of 1.
        int trendsPriv = 1;
        // Converts local range codes to the server's values, for example class range 4 becomes 0
        // and teachers-only 3 becomes 5.
        switch (rangeType) {
            case 0:
                trendsPriv = 3;
                break;
            case 1:
                trendsPriv = 1;
                break;
            case 2:
                trendsPriv = 2;
                break;
            case 3:
                trendsPriv = 5;
                break;
            case 4:
                trendsPriv = 0;
                break;
        }
        // Sends the current text, the mapped privacy value, the class list (possibly null) and the
        // resource bean.
        dataNew.addSpaceItems(et_content.getText().toString(), "", trendsPriv, publishClassList, resourcesBean);

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_range:
                Intent intent = new Intent(this, ArchivesPubishRangeActivity.class);
                intent.putExtra("type", rangeType);
                // The list is passed only when non-empty, so the picker gets no "publishClass"
                // extra otherwise.
                if (publishClassList != null && publishClassList.size() > 0) {
                    intent.putExtra("publishClass", publishClassList);
                }
                // The request code must match the one checked in onActivityResult.
                startActivityForResult(intent, 54321);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 54321 && resultCode == Activity.RESULT_OK) {
            // A missing "type" extra falls back to 1 (everyone), and publishClassList is replaced
            // outright, becoming null when no list came back.
            rangeType = data.getIntExtra("type", 1);
            publishClassList = (ArrayList<ClassVo>) data.getSerializableExtra("publishClass");
            initRangeView();
        }
    }

    private void hideInputMethod() {
        // Uses the text field's context and window token, so it needs initView to have run.
        InputMethodManager imm = (InputMethodManager) et_content.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }
}
