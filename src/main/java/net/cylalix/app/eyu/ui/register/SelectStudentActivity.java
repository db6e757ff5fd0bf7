/*
 * Shows the students in a class who share a given name and binds the chosen one to the logged-in
 * user as a child. launchSelf puts the student maps and the name into the intent. initUI copies
 * the list, highlights the name in the tip and appends an empty map. The adapter renders every map
 * except that last one as a selectable student card and the last one as a confirm row. Selection
 * state lives in each map's "bindselect" entry plus the adapter's lastIndex. Confirm opens a
 * relationship dialog, and its choice drives bindChild, which posts the request, updates the
 * cached user and broadcasts EventBus messages.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.register.widget.SelectPersonDialog;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SelectStudentActivity extends BaseBindChildActivity {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set from the intent extra and later padded with a space on each side, so the highlighted
     * span in the tip includes that padding.
     */
    String name;
    /**
     * The activity's own copy of the passed student maps with one empty footer map appended, and
     * it is the list handed to the adapter, so its size is the number of students plus one.
     */
    ArrayList<HashMap<String, Object>> mapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
        ButterKnife.bind(this);
        initUI();
    }

    /**
     * Each map is read by the adapter under the keys personid, account and name, which must be
     * non-null, and orgname and classname, which may be missing.
     */
    public static void launchSelf(Context context, ArrayList<HashMap<String, Object>> list, String name) {
        Intent intent = new Intent(context, SelectStudentActivity.class);
        intent.putExtra("mapList", list);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private void initUI() {
        ClickUtils.clickView(back, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                finish();
            }
        });
        name = getIntent().getStringExtra("name");
        ArrayList<HashMap<String, Object>> extraList =
                (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("mapList");
        mapList = extraList == null ? null : new ArrayList<HashMap<String, Object>>(extraList);
        // With no name or no students, the method stops before setting the tip or attaching an
        // adapter, so the screen shows only the back button.
        if (EmptyUtils.isEmpty(name) || mapList == null || mapList.isEmpty()) {
            return;
        }
        name = " " + name + " ";
        String tip_Origin = "当前班级有" + mapList.size() + "名叫" + name + "的学生";
        String tip1 = "当前班级有" + mapList.size() + "名叫";
        SpannableString spannableString = new SpannableString(tip_Origin);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
        // The span starts after the prefix and ends after the padded name, so only the name is
        // coloured; for 3 students named "Li", tip1 is 8 characters and the span covers indices 8
        // to 12, which is " Li ".
        spannableString.setSpan(colorSpan, tip1.length(), (tip1 + name).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tip.setText(spannableString);

        // The empty map is the footer sentinel, because the adapter types items by reference
        // against the last list element, which makes this map the confirm row.
        HashMap<String, Object> map = new HashMap<>();
        mapList.add(map);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turns off item animations for the full-list refresh that every selection triggers.
        recyclerView.setItemAnimator(null);
        SelectStudentAdapter selectStudentAdapter = new SelectStudentAdapter(mapList);
        selectStudentAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Both view types and the click handling live here; child clicks on a card select it, and on
     * the footer they start the binding.
     */
    class SelectStudentAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder>
            implements BaseQuickAdapter.OnItemChildClickListener {
        private static final int TYPE_1 = 1;
        private static final int TYPE_2 = 2;

        /**
         * The adapter position of the currently selected card, or -1 before any selection; it is
         * used to clear the previous choice and to find the item to bind.
         */
        private int lastIndex = -1;

        public SelectStudentAdapter(@Nullable List<HashMap<String, Object>> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<HashMap<String, Object>>() {
                @Override
                protected int getItemType(HashMap<String, Object> stringObjectHashMap) {
                    // The comparison is by reference, so only the exact last element, the appended
                    // empty map, gets TYPE_2; an equal-looking map elsewhere would still be
                    // TYPE_1.
                    return data != null && !data.isEmpty() && data.get(data.size() - 1) != stringObjectHashMap ?
                            TYPE_1 : TYPE_2;
                }
            });
            getMultiTypeDelegate().registerItemType(TYPE_1, R.layout.adapter_select_student_item_1)
                                  .registerItemType(TYPE_2, R.layout.adapter_select_student_item2);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
            int itemViewType = helper.getItemViewType();
            switch (itemViewType) {
                case TYPE_1:
                    LinearLayout container = (LinearLayout) helper.getView(R.id.container);
                    CircleImageView headImage = (CircleImageView) helper.getView(R.id.head_image);
                    TextView account = (TextView) helper.getView(R.id.account);
                    TextView name = (TextView) helper.getView(R.id.name);
                    TextView school = (TextView) helper.getView(R.id.school);
                    TextView grade = (TextView) helper.getView(R.id.grade);

                    // The flag is read through toString and parseBoolean, so a Boolean true and
                    // the string "true" both count as selected.
                    if (item.get("bindselect") != null &&
                            Boolean.parseBoolean(item.get("bindselect").toString())) {
                        container.setBackgroundResource(R.drawable.bind_child_selected);
                    } else {
                        container.setBackgroundResource(R.drawable.register_bg_input);
                    }

                    // The avatar URL is the QUERYHEADBYID prefix followed by the person id, with
                    // the default user icon shown if loading fails.
                    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID
                            + item.get("personid").toString()).error(R.drawable.ico_user_default).into(headImage);
                    account.setText("账号：" + item.get("account").toString());
                    name.setText(item.get("name").toString());
                    school.setText("学校：" + (item.get("orgname") == null ? "" : item.get("orgname").toString()));
                    grade.setText("班级：" + (item.get("classname") == null ? "" : item.get("classname").toString()));
                    helper.addOnClickListener(R.id.container);
                    break;
                case TYPE_2:
                    final Button confirm = (Button) helper.getView(R.id.confirm);
                    // Rebound on every notifyDataSetChanged, so the button turns on as soon as a
                    // card is selected; isEnable explains when that applies.
                    confirm.setEnabled(isEnable(getData()));
                    helper.addOnClickListener(R.id.confirm);
                    break;
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
            HashMap<String, Object> item = getItem(i);
            switch (view.getId()) {
                case R.id.container:
                    // Tapping the card that is already selected returns early, so lastIndex and
                    // the flags stay as they are.
                    if (item.get("bindselect") != null &&
                            Boolean.parseBoolean(item.get("bindselect").toString())) {
                        return;
                    }
                    item.put("bindselect", true);
                    // Clearing the previous item's flag keeps at most one card marked as selected.
                    if (lastIndex != -1) {
                        HashMap<String, Object> lastItem = getItem(lastIndex);
                        lastItem.put("bindselect", false);
                    }
                    lastIndex = i;
                    // A full refresh redraws the newly selected card, the deselected card and the
                    // confirm row's enabled state together.
                    notifyDataSetChanged();
                    break;
                case R.id.confirm:
                    HashMap<String, Object> hashMap;
                    // A list of two is one student plus the footer, so that student is bound
                    // without needing a selection; otherwise the card at lastIndex is used.
                    if (getData().size() == 2) {
                        hashMap = getItem(0);
                    } else {
                        hashMap = getItem(lastIndex);
                    }
                    if (hashMap != null) {
                        final String personid = hashMap.get("personid").toString();
                        final String account2 = hashMap.get("account").toString();
                        HashMap<String, String> hashMap1 = new HashMap<>();
                        // The relationship ids are 1-based strings matching the array order, so
                        // "1" maps to the first label and "12" to the last, and the dialog returns
                        // one of these ids.
                        String[] arr = {"妈妈", "爸爸", "奶奶", "爷爷", "外婆", "外公", "小姨", "舅舅", "叔叔",
                                "伯伯", "姑姑", "姑父"};
                        for (int j = 1; j <= arr.length; j++) {
                            hashMap1.put(String.valueOf(j), arr[j - 1]);
                        }
                        SelectPersonDialog dialog = new SelectPersonDialog(mContext, hashMap1, "",
                                "选择与孩子的关系");
                        dialog.show();
                        // Only the chosen id is passed on, as the relationship; the label argument
                        // is not used.
                        dialog.setOnSelectItemListener(new SelectPersonDialog.OnSelectItemListener() {
                            @Override
                            public void doSelect(String id, String name) {
                                bindChild(id, personid, account2);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Returns false for a null or empty list and true for exactly two items, since a single
     * student needs no selection; for longer lists it returns true only if some map has
     * "bindselect" set to true.
     */
    private boolean isEnable(List<HashMap<String, Object>> data) {
        boolean isEnable = false;
        if (data == null || data.isEmpty()) {
            return false;
        }
        if (data.size() == 2) {
             return true;
        }
        for (HashMap<String, Object> map : data) {
            if (map.get("bindselect") != null &&
                    Boolean.parseBoolean(map.get("bindselect").toString())) {
                isEnable = true;
                break;
            }
        }
        return isEnable;
    }

    // 关联孩子
    private void bindChild(final String shipId,final String personid, final String account) {
        // Without a logged-in user, nothing is sent and no message is shown.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            Map<String, Object> paramsMaps = new HashMap<String, Object>();
            paramsMaps.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            paramsMaps.put("platformCode", jyUser.getPlatformCode());
            // The session id comes from preferences and defaults to an empty string if it was
            // never stored.
            paramsMaps.put("usessionid", EyuPreference.I().getString("usessionid", ""));
            paramsMaps.put("personid", personid);
            paramsMaps.put("account", account);
            paramsMaps.put("relationship", shipId);

            // The request runs on the IO scheduler, and its response is handled on the main thread
            // so that toasts and EventBus posts happen there.
            HttpApi.Instanse().getBindService(HttpActions.EDU_MESSAGER).bindChild(paramsMaps)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody responseBody) {
                            try {
                                String response = responseBody.string();
                                JSONObject jsonObject = new JSONObject(response);
                                // "000000" is the success code; any other result throws an
                                // Exception with the server's desc, which the catch below shows in
                                // the failure toast.
                                if (jsonObject != null && "000000".equals(jsonObject.optString("result"))) {
                                    // The cached family list is updated only when isUseContact7 is
                                    // set and user info exists; the new entry holds just the bound
                                    // person id, and the user is then saved under "eyu.user"
                                    // before the change is announced.
                                    if (EyuApplication.I.getJyUser().isUseContact7() && EmptyUtils.isNotEmpty(jyUser.getUserInfo())) {
                                        List<JyUserInfo.UserFamilyBean> userFamilyList = EyuApplication.I.getJyUser().getUserInfo().getUser_family();
                                        if (userFamilyList == null) {
                                            userFamilyList = new ArrayList<>();
                                        }
                                        JyUserInfo.UserFamilyBean userFamilyBean = new JyUserInfo.UserFamilyBean();
                                        userFamilyBean.setBind_user_id(personid);
                                        userFamilyList.add(userFamilyBean);
                                        EyuApplication.I.getJyUser().getUserInfo().setUser_family(userFamilyList);
                                        EyuApplication.I.saveObject(EyuApplication.I.getJyUser(), "eyu.user");
                                        EventBus.getDefault().post(new EventMsg(null, "bind_child_msg"));
                                    }
                                    ToastUtil.showToast(SelectStudentActivity.this, "关联成功");

                                }  else {
                                    throw new Exception(jsonObject.optString("desc"));
                                }
                                // This is reached only on success, since failure throws earlier;
                                // the "bind_child_success" string is posted one second later on a
                                // Handler created here.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post("bind_child_success");
                                    }
                                },1000);
                            }catch (Exception e){
                                // This catch also covers an unreadable body and JSON parse errors,
                                // whose messages then appear inside the failure toast.
                                ToastUtil.showToast(SelectStudentActivity.this, "关联失败(" +e.getMessage()+")");
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Transport failures get a generic network message, separate from the
                            // server-side failure handled above.
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    });
        }
    }
}
