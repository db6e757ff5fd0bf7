/*
 * Shows a child record for the parent to confirm and then binds that child to the logged-in user.
 * The param map from launchSelf is shared state that every step reads. When its "need" flag is
 * true, the school and class are fetched first by zipping two requests and merged into the map
 * before setText runs. Confirm opens a relationship picker whose key goes to bindChild. On result
 * "000000", bindChild updates and saves the cached user, tracks an analytics event and opens
 * MyChildActivity one second later.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.ui.register.api.IRegisterService;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.register.widget.SelectPersonDialog;
import net.cylalix.app.eyu.ui.tabspec.MyChildActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认信息
 */

public class ConfirmBindChildActivity extends BaseBindChildActivity {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.school)
    TextView school;
    @BindView(R.id.grade)
    TextView grade;
    /**
     * Child record from the intent: setText and bindChild read it and queryUserClassAndOrg writes
     * into it. When the extra is absent it stays null, so nothing is loaded and confirm does
     * nothing.
     */
    HashMap<String, Object> param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bind_child);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        // Each view gets its own callback instance; DoClickCallBack.doWhat dispatches on the view
        // id.
        ClickUtils.clickView(back, new DoClickCallBack(back));
        ClickUtils.clickView(confirm, new DoClickCallBack(confirm));
        ClickUtils.clickView(cancel, new DoClickCallBack(cancel));

        // The cast matches what launchSelf stores, a HashMap put as a Serializable extra.
        param = (HashMap<String, Object>) getIntent().getSerializableExtra("param");
        if (param != null) {
            // The avatar URL is QUERYHEADBYID followed by the personid, so personid must be
            // present or toString throws. On a load error the default user icon is shown.
            GlideLoader.with(this).load(HttpActions.QUERYHEADBYID+param.get("personid").toString())
                    .error(R.drawable.ico_user_default)
                    .into(headImage);
            // "need" must also be present; parseBoolean gives true only for "true" in any case, so
            // "TRUE" is true and "yes" is false.
            boolean need = Boolean.parseBoolean(param.get("need").toString());
            if(need){
                // In this branch the name, school and grade views stay empty until both lookups
                // succeed.
                queryUserClassAndOrg();
            }else{
                setText();
            }
        }
    }

    /**
     * The map must hold personid, need, name and account; orgname, classname and a classEntitys
     * JSON string are optional.
     */
    public static void launchSelf(Context context, HashMap<String, Object> param) {
        Intent intent = new Intent(context, ConfirmBindChildActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    private void setText() {
        name.setText(param.get("name").toString());
        // A missing orgname shows only the label with an empty value; the same holds for classname
        // on the next line.
        school.setText("学校："+(param.get("orgname")==null?"":param.get("orgname").toString()));
        grade.setText("班级："+(param.get("classname")==null?"":param.get("classname").toString()));
    }

    /**
     * 查询用户班级和学校信息
     */
    private void queryUserClassAndOrg() {
        // Without a logged-in user no request is made and the texts are never set.
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null) {
            Map<String, Object> param1 = new HashMap<>();
            param1.put("personid", param.get("personid").toString());
            IRegisterService service =HttpApi.Instanse().getRegisterService2(user.getAamifUrl());
           // zip emits once, only after both responses arrive; if either request fails, onError
           // runs instead and setText is never reached.
           Flowable.zip(service.queryUserOrgInfo(param1), service.queryUserClassInfo(param1), new BiFunction<ResponseBody, ResponseBody, HashMap<String, Object>>() {
                @Override
                public HashMap<String, Object> apply(ResponseBody responseBody, ResponseBody responseBody2) throws Exception {
                    String orgstr =  responseBody.string();
                    String classstr =  responseBody2.string();

                    // A body that is not JSON throws here, which sends the stream to onError and
                    // shows the network toast.
                    JSONObject obj = new JSONObject(orgstr);
                    if(obj != null){
                        String result = obj.optString("result");
                        // Values are merged only for result "000000"; otherwise whatever the
                        // caller put in param is kept, or the field shows blank.
                        if("000000".equals(result)){
                            JSONObject newobj = obj.optJSONObject("userInfo");
                            param.put("orgid",newobj.optString("orgId"));
                            param.put("orgname",newobj.optString("orgName"));
                        }
                    }

                    obj = new JSONObject(classstr);
                    if(obj != null){
                        String result = obj.optString("result");
                        if("000000".equals(result)){
                            JSONArray array = obj.optJSONArray("userClassInfoList");
                            if(array != null && array.length() > 0){
                                // Only the first class entry is used, and its classNumber is
                                // stored under classid.
                                obj = array.getJSONObject(0);
                                param.put("classid",obj.optString("classNumber"));
                                param.put("classname",obj.optString("className"));
                            }
                        }
                    }
                    // This returns the same map, now changed in place, so setText can read the
                    // field directly instead of the emitted value.
                    return param;
                }
            })

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<HashMap<String,Object>>() {
                        @Override
                        public void doOnNext(HashMap<String,Object> result) {

                            // Skips the view update if the activity is already finishing when the
                            // response arrives.
                            if (!isFinishing()) {
                                setText();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    });
        }
    }

    /**
     * 关联信息提交
     */
    private void bindChild(String shipId) {
        // Declared final so the anonymous subscriber can read it after the request completes.
        final JyUser user = EyuApplication.I.getJyUser();
        if (user != null) {
            Map<String, Object> param1 = new HashMap<>();
            param1.put("loginPlatformCode", user.getLoginPlatformCode());
            param1.put("platformCode", user.getPlatformCode());
            // The session id comes from preferences and is empty when none is stored.
            param1.put("usessionid", EyuPreference.I().getString("usessionid", ""));
            param1.put("personid", param.get("personid").toString());
            param1.put("account", param.get("account").toString());
            // shipId is the dialog key, "1" to "12", not the relationship name.
            param1.put("relationship", shipId);
            HttpApi.Instanse().getBindService(HttpActions.EDU_MESSAGER).bindChild(param1)

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {

                            try {
                                String resultStr = result.string();
                                JSONObject object = new JSONObject(resultStr);
                                // Any other result code throws with the server's desc, and the
                                // catch below shows it as 关联失败(desc). A body that fails to parse
                                // lands in the same catch.
                                if (object != null && "000000".equals(object.optString("result"))) {
                                    // Only for isUseContact7 users, the new child is added to the
                                    // local family list so the role-switch page can refresh from
                                    // cache. The list is written back only when the application
                                    // user's userInfo is non-empty.
                                    if(EyuApplication.I.getJyUser().isUseContact7()){
                                        List<JyUserInfo.UserFamilyBean> user_family = null;
                                        if (EmptyUtils.isNotEmpty(user.getUserInfo())){
                                            user_family = user.getUserInfo().getUser_family();
                                        }
                                        if(user_family == null){
                                            user_family = new ArrayList<>();
                                        }
                                        JyUserInfo.UserFamilyBean userFamilyBean = new JyUserInfo.UserFamilyBean();
                                        userFamilyBean.setBind_user_id(param.get("personid").toString());
                                        user_family.add(userFamilyBean);
                                        if (EmptyUtils.isNotEmpty(EyuApplication.I.getJyUser().getUserInfo())){
                                            EyuApplication.I.getJyUser().getUserInfo().setUser_family(user_family);
                                        }

                                        //缓存绑定儿童信息
                                        EyuApplication.I.saveObject(EyuApplication.I.getJyUser(), "eyu.user");
                                        //刷新切换角色页面
                                        EventBus.getDefault().post(new EventMsg(null, "bind_child_msg"));
                                    }

                                    // Shown only after the result code check has passed.
                                    ToastUtil.showToast(ConfirmBindChildActivity.this, "关联成功");

                                    // The account is recorded as the tracked person.
                                    onAnalytics(param.get("account").toString());


                                    //绑定Class数据
                                    String classJson = (String) param.get("classEntitys");
                                    // The classEntitys JSON string is parsed and appended to the
                                    // user's existing class list without removing duplicates, and
                                    // the user is then saved again.
                                    if (EmptyUtils.isNotEmpty(classJson)) {
                                        List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(classJson);
                                        JyUser jyUser = EyuApplication.I.getJyUser();
                                        List<ClassEntity> classEntities1 =  jyUser.getClassEntities();
                                        if (classEntities1 == null) {
                                            classEntities1 = new ArrayList<>();
                                        }
                                        classEntities1.addAll(classEntities);
                                        jyUser.setClassEntities(classEntities1);
                                        EyuApplication.I.saveObject(user, "eyu.user");
                                    }

                                    // Navigation and the "bind_child_success" event run 1000 ms
                                    // after success on the main looper this callback uses. This
                                    // activity is not finished here.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(getActivity(), MyChildActivity.class);
                                            startActivity(intent);

                                            //关联成功发通知
                                            EventBus.getDefault().post("bind_child_success");
                                        }
                                    }, 1000);

                                } else {
                                    throw new Exception(object.optString("desc"));
                                }

                            } catch (Exception e) {
                                ToastUtil.showToast(ConfirmBindChildActivity.this, "关联失败" + "(" + e.getMessage() + ")");
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    });
        }
    }

    /**
     * Builds the person value by string concatenation around the account and tracks it under the
     * event name AssociateFamily.
     */
    private void onAnalytics(String phone) {
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("person","{ \"account\"："+"\""+phone+"\""+"}");
        AnalyticsManager.track("AssociateFamily",info);
    }


    /**
     * Back and cancel both just close the screen; confirm starts the relationship choice.
     */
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
                case R.id.cancel:
                    finish();
                    break;
                case R.id.confirm:
                    // Nothing happens when the activity was opened without a param map.
                    if(param != null){

                        HashMap<String,String> data = new HashMap<>();
                        String[] shipnames = new String[]{"妈妈","爸爸","奶奶","爷爷","外婆","外公","小姨","舅舅","叔叔","伯伯","姑姑","姑父"};
                        // Keys are 1-based index strings: "1" maps to 妈妈 and "12" to 姑父. The
                        // chosen key is what bindChild sends.
                        for(int i = 1;i<=shipnames.length;i++){
                            data.put(String.valueOf(i),shipnames[i-1]);
                        }

                        SelectPersonDialog dialog = new SelectPersonDialog(ConfirmBindChildActivity.this,data,"","选择与孩子的关系");
                        dialog.show();
                        // The listener is attached after show, and picking an item starts the bind
                        // request with its key.
                        dialog.setOnSelectItemListener(new SelectPersonDialog.OnSelectItemListener() {
                            @Override
                            public void doSelect(String key, String value) {
                                bindChild(key);
                            }
                        });

                    }
                    break;
                default:
                    break;
            }

        }
    }

}
