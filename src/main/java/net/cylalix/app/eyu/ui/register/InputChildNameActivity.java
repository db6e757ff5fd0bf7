/*
 * Takes a child's name and searches for students with that name in each class listed in the JSON
 * array passed to launchSelf, sending one request per class at the same time. Matches from every
 * response collect in mapList. size[0] counts finished requests, whether they succeed or fail.
 * When it equals the number of classes, checkData hides the progress dialog and either shows a
 * not-found toast or opens SelectStudentActivity with all matches. Next is enabled only while the
 * trimmed name is non-empty.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入儿童姓名
 */

public class InputChildNameActivity extends BaseBindChildActivity {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.next)
    Button next;

    /**
     * A one-element array so the anonymous subscribers can increment one shared counter;
     * rebuildParam resets it.
     */
    int[] size = {0};

    /**
     * Matches gathered from all class queries; it is cleared at the start of each search.
     */
    ArrayList<HashMap<String, Object>> mapList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_child_name);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name made only of spaces, such as "  ", trims to empty and disables Next.
                if (EmptyUtils.isEmpty(s.toString()) || EmptyUtils.isEmpty(s.toString().trim())) {
                    next.setEnabled(false);
                } else {
                    next.setEnabled(true);
                }
            }
        });
        ClickUtils.clickView(back, new DoClickCallBack(back));
        ClickUtils.clickView(next, new DoClickCallBack(next));
    }

    /**
     * param is a JSON array string of class objects.
     */
    public static void launchSelf(Context context, String param) {
        Intent intent = new Intent(context, InputChildNameActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    /**
     * 构建参数
     */
    private void rebuildParam() {

        // Resets the counter and results so a repeated tap starts a fresh count.
        size[0] = 0;
        mapList.clear();
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null){
            try {
                String param = getIntent().getStringExtra("param");
                if(!EmptyUtils.isEmpty(param)){
                    List<String> classids = new ArrayList<>();
                    JSONArray array = new JSONArray(param);
                    if(array != null && array.length() > 0){
                        for(int i = 0;i < array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            showDialog();

                            // The id field depends on the user type: org_id for isUseContact7
                            // users, classId otherwise. Empty ids are skipped, so the later total
                            // counts only real ids.
                            String classid = obj.optString(user.isUseContact7()?"org_id":"classId");
                            if(!EmptyUtils.isEmpty(classid)){
                                classids.add(classid);
                            }
                        }
                    }

                    // With no ids, no request is sent and the screen stays as it is.
                    if(!classids.isEmpty()){
                        for (String classid:classids){
                            // Every call gets the same total, so only the last response to finish
                            // triggers the result. With three classes the counter goes 1, 2, 3 and
                            // proceeds at 3.
                            queryAccountByUserName(classid,user,size,classids.size());
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed param array is logged, and the search stops before any request.
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过姓名查询账号信息
     */

    private void queryAccountByUserName(String classid, JyUser user, final int[] size, final int len) {

        Map<String,Object> param = new HashMap<>();
        // The trimmed name is sent, matching the check that enables Next.
        param.put("studentName",name.getText().toString().trim());
        param.put("platformCode",user.getPlatformCode());
        param.put("loginPlatformCode",user.getLoginPlatformCode());
        param.put("classId",classid);
        HttpApi.Instanse().getBindService(HttpActions.EDU_MESSAGER).queryAccountByUserName(param)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {

                        // After the activity is finishing, the response is ignored and not
                        // counted.
                        if (!isFinishing()) {
                            try {
                                String resultStr = result.string();
                                JSONObject object = new JSONObject(resultStr);
                                // A missing or empty list adds nothing but the request still
                                // counts as finished.
                                JSONArray data = object.optJSONArray("userinfolist");
                                if(data != null && data.length() > 0 ){
                                    for(int i = 0; i < data.length();i++){
                                        JSONObject obj = data.getJSONObject(i);
                                        HashMap<String,Object> tmp = new HashMap<>();
                                        tmp.put("personid",obj.optString("personid"));
                                        tmp.put("name",obj.optString("name"));
                                        tmp.put("classid",obj.optString("classid"));
                                        tmp.put("classname",obj.optString("classname"));
                                        // The server fields orgaid and organame are stored under
                                        // orgid and orgname.
                                        tmp.put("orgid",obj.optString("orgaid"));
                                        tmp.put("orgname",obj.optString("organame"));
                                        tmp.put("account", obj.optString("account"));
                                        mapList.add(tmp);
                                    }
                                }

                            } catch (Exception e) {
                              e.printStackTrace();
                            }

                            // Counted even when parsing failed, so a bad body cannot stall the
                            // total.
                            size[0]++;
                            checkData(len);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (!isFinishing()) {
                            // Failed requests count too, so one error does not keep the dialog
                            // open.
                            size[0]++;
                            checkData(len);
                        }
                    }
                });
    }

    private void checkData(int len) {
        // Only the response that makes the count equal len gets past this check.
        if(size[0] == len){
            dismissdialog();
            if(mapList.isEmpty()){
                ToastUtil.showToast(this,"没有找到名叫("+name.getText().toString().trim()+")的学生");
            }else{
                // No duplicates are removed, so a student found through two classes appears twice.
                SelectStudentActivity.launchSelf(this,mapList,name.getText().toString().trim());
            }

        }
    }


    class DoClickCallBack implements ClickUtils.ClickCallBack {

        private View view;

        public DoClickCallBack(View view) {
            this.view = view;
        }

        @Override
        public void doWhat() {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.next:
                    // Each tap on Next starts a new search with the current name.
                    rebuildParam();
                    break;
                default:
                    break;
            }

        }
    }
}
