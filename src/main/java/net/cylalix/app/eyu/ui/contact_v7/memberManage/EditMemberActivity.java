/*
 * Loads one organization member's profile into an edit form, sends the edited values back to the
 * server, and can also remove the member. Startup reads the userId and orgId extras and then
 * chains requests: the user-type catalogue comes first, then the member record. The member
 * record's handler fills the form and starts the account and phone decryption calls, the
 * technical-title list and the school-period list; the school-period handler then fetches the
 * subject list. Pickers, a two-wheel popup and a department-selection screen update views and the
 * fields that save() reads back into one update request. On success, save and delete each post a
 * refresh event tagged with orgId and close the screen.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.KvMapBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SchoolPeriod;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubjectListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.TechnicalTitleListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTypeInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.ResetPassowrdDialog;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.SelGenderDialog;
import net.cylalix.app.eyu.utils.SoftInputUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.DepartmentView;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.app.eyu.views.picker.SingleSelectionOptionsPickerView;
import net.cylalix.app.eyu.widget.WheelView;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in two places: values held by views (the type id in mTypeTv's tag, the gender
 * label text, the DepartmentView rows) and the fields below, which the async loaders and pickers
 * fill; save() reads both.
 */
public class EditMemberActivity extends BaseAppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.account_et)
    EditText accountEt;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    /**
     * Declared as a TextView, and filled only by the phone decryption callback, never by direct
     * input handled here.
     */
    @BindView(R.id.phone_et)
    TextView phoneEt;
    @BindView(R.id.post_divider)
    View mPostDivider;
    @BindView(R.id.post_et)
    EditText postEt;
    @BindView(R.id.title_divider)
    View mTitleDivider;
    @BindView(R.id.title_ll)
    LinearLayout mTitleLl;
    @BindView(R.id.subject_tv)
    TextView subjectTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.subject_divider)
    View mSubjectDivider;
    @BindView(R.id.subject_ll)
    LinearLayout mSubjectLl;
    @BindView(R.id.post_ll)
    LinearLayout mPostLl;
    /**
     * The text shows the chosen type name, and the tag carries its id; save() sends the tag, not
     * the text.
     */
    @BindView(R.id.type_tv)
    TextView mTypeTv;
    /**
     * Every child added here is a DepartmentView, and save() relies on that when it casts each
     * child to read its org id.
     */
    @BindView(R.id.department_ll)
    LinearLayout departmentLl;
    @BindView(R.id.set_department_ll)
    LinearLayout setDepartmentLl;
    /**
     * Index into titleList of the chosen technical title, or -1 while none is known; save() sends
     * technical_id only when this is 0 or more.
     */
    private int selTitlePos = -1;
    /**
     * Departments the member belongs to, seeded by loadData and replaced wholesale by the
     * department-selection result.
     */
    private ArrayList<DepartmentBean> departmentList;
    /**
     * Catalogue of user types per organization kind, stored before loadData runs so loadData can
     * pick the right list from it.
     */
    private UserTypeInfo.ResultBean userTypeInfoResult;
    /**
     * Type list for the current top organization's kind; stays null until loadData finds a
     * matching org entry, and the type picker stays inert until then.
     */
    private List<UserTypeInfo.ResultBean.OrgBean.TypeListBean> userTypeList;

    /**
     * Technical titles from the server; selTitlePos indexes into this list.
     */
    private List<TechnicalTitleListInfo.ResultBean> titleList;

    private String userId;
    /**
     * Used only to tag the refresh event posted after a save or delete.
     */
    private String orgId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_edit_member;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The title bar's right action is the only trigger for save().
        mTitleBar.setRightAction(v->save());
        userId = getIntent().getStringExtra("userId");
        orgId = getIntent().getStringExtra("orgId");
        // Only the user-type request starts here; the member record is loaded from its success
        // callback, so a failed or non-"000000" type response leaves the whole form unfilled.
        // showMemberField() runs synchronously, so the optional rows are set before any data
        // arrives.
        getUserType();
        showMemberField();
    }

    private void showMemberField() {
        // Each recognized key reveals its divider and row; unrecognized keys are ignored, and a
        // null or empty list leaves every optional row as the layout defines it.
        List<String> list = EyuApplication.I.getMemberShowFiled();
        if (EmptyUtils.isNotEmpty(list)) {
            for (String field : list) {
                if ("job".equals(field)){
                    mPostDivider.setVisibility(View.VISIBLE);
                    mPostLl.setVisibility(View.VISIBLE);
                }else if ("teacher_subject".equals(field)){
                    mSubjectDivider.setVisibility(View.VISIBLE);
                    mSubjectLl.setVisibility(View.VISIBLE);
                }else if ("technical_id".equals(field)){
                    mTitleDivider.setVisibility(View.VISIBLE);
                    mTitleLl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Index into schoolPeriodList of the period shown in the popup's left wheel; -1 means none
     * chosen yet.
     */
    private int mCurrentXueduanIndex = -1;
    /**
     * Built from the server's period map in its key iteration order; popup wheel indexes match
     * positions in this list.
     */
    private List<KvMapBean> schoolPeriodList;
    /**
     * Period key sent as subject_period; it stays empty until the popup is confirmed.
     */
    private String mXueduanId = "";
    /**
     * Subject id sent as subject_id; it is seeded from the member record and replaced on popup
     * confirm.
     */
    private String mXuekeId = "";
    /**
     * System subjects followed by custom subjects in one list; the popup filters this list by
     * period.
     */
    private List<SubjectListInfo.ResultBean.SystemListBean> subjectList;

    @OnClick({R.id.subject_tv, R.id.title_tv, R.id.gender_tv, R.id.type_tv, R.id.set_department_ll, R.id.reset_member_tv,R.id.del_member_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.subject_tv:
                // Closes any keyboard left open by an edited text field before the picker opens.
                SoftInputUtil.hideSoftKeyboard(view);
                showXueduanPopup();
                break;
            case R.id.title_tv:
                SoftInputUtil.hideSoftKeyboard(view);
                showTechnicalTitleDialog();
                break;
            case R.id.gender_tv:
                // The two callbacks set the label text directly, and save() later maps that label
                // back to a gender code.
                SelGenderDialog.showDialog(getSupportFragmentManager(),
                        v->genderTv.setText("男"),
                        v->genderTv.setText("女"));
                break;
            case R.id.type_tv:
                // userTypeList is null until loadData has matched the member's org entry to a type
                // list, and until then this tap does nothing.
                if (userTypeList != null) {
                    SoftInputUtil.hideSoftKeyboard(view);

                    SingleSelectionOptionsPickerView<UserTypeInfo.ResultBean.OrgBean.TypeListBean> singleSelectionOptionsPickerView = new SingleSelectionOptionsPickerView<>();
                    singleSelectionOptionsPickerView.setTitle("选择类型");
                    // Preselects the entry whose id equals the current tag; with no tag yet
                    // nothing matches and the picker keeps its own default position.
                    for (int i = 0; i < userTypeList.size(); i++) {
                        if (userTypeList.get(i).getId().equals(mTypeTv.getTag())) {
                            singleSelectionOptionsPickerView.setSelectPosition(i);
                            break;
                        }
                    }
                    singleSelectionOptionsPickerView.getOptionsPickerView(this, this, userTypeList).show();
                    // The listener is attached after show(), and a pick updates both the visible
                    // name and the id tag that save() reads.
                    singleSelectionOptionsPickerView.setSingleSelectionListener(position -> {
                        mTypeTv.setText(userTypeList.get(position).getName());
                        mTypeTv.setTag(userTypeList.get(position).getId());
                    });
                }
                break;
            case R.id.set_department_ll:
                // Request code 1 is the one onActivityResult handles; the current departmentList
                // is passed so the selection screen can start from it.
                StartIntent.startSelDepartmentActivityForResult(that, 2, 1, departmentList);
                break;
            case R.id.reset_member_tv:
                // Passes the member's userId and the literal "1" to the reset dialog as given.
                ResetPassowrdDialog.showDialog(getSupportFragmentManager(), userId, "1");
                break;
            case R.id.del_member_tv:
                // delMember() runs only from the confirm button's callback; cancelling sends
                // nothing.
                MessageDialogUtils.showTipsDialog(getActvity(),"确定将此学生移出班级吗？", "删除该成员在组织内的所有信息", "取消", "确定",() ->{
                    delMember();
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces departmentList entirely, and the rows are rebuilt
                    // from it so save() sends exactly what was picked.
                    departmentList = (ArrayList<DepartmentBean>) data.getSerializableExtra("list");
                    departmentLl.removeAllViews();
                    JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
                    String topOrgName = loginInfo.getLast_top_org_name();
                    for (DepartmentBean bean : departmentList) {
                        DepartmentView dv = new DepartmentView(this);
                        dv.setDepartment(bean.getOrg_name(), bean.getOrg_id());
                        // Every rebuilt row carries the logged-in user's last top org name, not a
                        // per-department top org name as loadData uses.
                        dv.setOrganizationName(topOrgName);
                        departmentLl.addView(dv);
                    }
                }
                break;
        }
    }

    private void getUserType() {
        // Like every request here, it runs on the io scheduler, delivers on the main thread and is
        // disposed when the activity is destroyed, so callbacks do not touch views after that.
        HttpApi.Instanse().getContactService()
                .getUserType(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<UserTypeInfo>() {
                    @Override
                    public void doOnNext(UserTypeInfo result) {
                        // Only code "000000" stores the catalogue and moves on to loadData; any
                        // other code is dropped without a message.
                        if ("000000".equals
                                (result.getCode())) {
                            userTypeInfoResult = result.getResult();
                            loadData();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });

    }


    private void loadData() {
        HttpApi.Instanse().getContactService()
                .getUserInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<UserInfo>(this) {
                    @Override
                    public void doOnNext(UserInfo result) {
                        // On failure the branch at the end only shows the server message, and no
                        // field is filled.
                        if ("000000".equals(result.getCode())) {
                            // This name is provisional: the org-specific entry matched below
                            // overwrites it with its own name.
                            nameEt.setText(result.getResult().getName());
                            // Account and phone arrive encrypted and are each decrypted by a
                            // separate request, so their fields fill in whatever order the answers
                            // return.
                            getAccount(result.getResult().getAccount());
                            // Codes map to labels: "0" to "女", "1" to "男", and both "2" and "3" to
                            // "保密"; any other value leaves the label unchanged. An org-level
                            // gender found below overrides this.
                            switch (result.getResult().getGender()) {
                                case "0":
                                    genderTv.setText("女");
                                    break;
                                case "1":
                                    genderTv.setText("男");
                                    break;
                                case "2":
                                case "3":
                                    genderTv.setText("保密");
                                    break;
                            }
                            getPhoneNum(result.getResult().getPhone());
                            // This shows the record's title text at once; getTechnicalTitle then
                            // sets selTitlePos and replaces the text only if the id is found in
                            // the title list.
                            titleTv.setText(result.getResult().getTechnical_title());
                            getTechnicalTitle(result.getResult().getTechnical_id());
                            JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
                            String lastTopOrgId = loginInfo.getLast_top_org_id();
                            String lastTopOrgName = loginInfo.getLast_top_org_name();
                            // Seeding mXuekeId means save() resends the current subject even if
                            // the popup is never opened.
                            mXuekeId = result.getResult().getSubject_id();
                            // The subject label needs the period name, so the subject list is
                            // fetched only after the period lookup.
                            getSchoolPeriod(result.getResult().getSubject_period(),mXuekeId);

                            List<UserTopOrgBean> list = result.getResult().getUser_top_org();
                            // Only the entry for the logged-in user's last top org is used; the
                            // break below stops at the first match.
                            for (UserTopOrgBean bean : list) {
                                if (bean.getTop_org_id().equals(lastTopOrgId)) {
                                    String orgType = bean.getOrg_type();//1-机构；2-学校；8-企业
                                    // Org type picks which catalogue list applies; any other type,
                                    // or a null catalogue, leaves userTypeList as it was.
                                    switch (orgType) {
                                        case "1":
                                            if (userTypeInfoResult != null) {
                                                userTypeList = userTypeInfoResult
                                                        .getOrg()
                                                        .getType_list();
                                            }
                                            break;
                                        case "2":
                                            if (userTypeInfoResult != null) {
                                                userTypeList =
                                                        userTypeInfoResult
                                                                .getSchool()
                                                                .getType_list();
                                            }
                                            break;
                                        case "8":
                                            if (userTypeInfoResult != null) {
                                                userTypeList =
                                                        userTypeInfoResult
                                                                .getCompany()
                                                                .getType_list();
                                            }
                                            break;
                                    }
                                    // Matches the entry's user_type to a catalogue id. For
                                    // example, user_type "5" with a list entry of id "5" sets that
                                    // entry's name as text and "5" as tag. With no match the tag
                                    // stays unset, and save() omits user_type.
                                    if (userTypeList != null) {
                                        for (UserTypeInfo.ResultBean.OrgBean.TypeListBean b :
                                                userTypeList) {
                                            if (bean.getUser_type().equals(b.getId())) {
                                                mTypeTv.setText(b.getName());
                                                mTypeTv.setTag(b.getId());
                                                break;
                                            }
                                        }
                                    }


                                    // The org-level gender overrides the record-level one only
                                    // when it is present and non-empty.
                                    if (bean.getAttr() != null
                                            && !TextUtils.isEmpty(bean.getAttr().getGender())) {
                                        switch (bean.getAttr().getGender()) {
                                            case "0":
                                                genderTv.setText("女");
                                                break;
                                            case "1":
                                                genderTv.setText("男");
                                                break;
                                            case "2":
                                            case "3":
                                                genderTv.setText("保密");
                                                break;
                                        }
                                    }
                                    // The org-specific name replaces the record name shown
                                    // earlier.
                                    nameEt.setText(bean.getName());
                                    if (bean.getAttr() != null) {
                                        postEt.setText(bean.getAttr().getJob());
                                    }
                                    break;
                                }
                            }
                            // Rows are cleared, but departmentList is only created if absent, so
                            // entries are appended to any list already held.
                            departmentLl.removeAllViews();
                            if (departmentList == null) {
                                departmentList = new ArrayList<>();
                            }

                            List<JyUserInfo.UserOrgBean> orgList = result.getResult().getUser_org();
                            // With no sub-organizations, the member is shown under a single row
                            // for the top org itself, using its id and name.
                            if (orgList == null || orgList.isEmpty()) {
                                DepartmentView dv = new DepartmentView(that);
                                dv.setDepartment(lastTopOrgName, lastTopOrgId);
                                dv.setOrganizationName(lastTopOrgName);
                                departmentLl.addView(dv);
                                DepartmentBean bean = new DepartmentBean();
                                bean.setOrg_id(lastTopOrgId);
                                bean.setOrg_name(lastTopOrgName);
                                departmentList.add(bean);
                            } else {
                                for (JyUserInfo.UserOrgBean org : orgList) {
                                    // Keeps only orgs under the current top org whose org_type is
                                    // not "3", "5", "6" or "7"; each kept org becomes both a row
                                    // and a departmentList entry.
                                    if (lastTopOrgId.equals(org.getTop_org_id()) && !"3".equals(org.getOrg_type()) && !"5".equals(org.getOrg_type()) && !"6".equals(org.getOrg_type()) && !"7".equals(org.getOrg_type())) {
                                        DepartmentView dv = new DepartmentView(that);
                                        dv.setDepartment(org.getOrg_name(), org.getOrg_id());
                                        dv.setOrganizationName(org.getTop_org_name());
                                        departmentLl.addView(dv);
                                        DepartmentBean bean = new DepartmentBean();
                                        bean.setOrg_id(org.getOrg_id());
                                        bean.setOrg_name(org.getOrg_name());
                                        departmentList.add(bean);
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Sends {"data": ciphertext} and parses the raw body as JSON; only code "000000" fills the
     * field. Parse or read errors are printed, and the field stays empty. No onError override
     * exists, so a network failure gets only BaseSubscriber's handling and no toast.
     */
    private void getPhoneNum(String ciphertext) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", ciphertext);
        HttpApi.Instanse().getContactService()
                .decryptData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                String phoneNum = mObject.getString("result");
                                phoneEt.setText(phoneNum);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Same request shape and handling as getPhoneNum, but the decrypted "result" goes into the
     * account field.
     */
    private void getAccount(String ciphertext) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", ciphertext);
        HttpApi.Instanse().getContactService()
                .decryptData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                String account = mObject.getString("result");
                                accountEt.setText(account);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Builds the update from the current views and fields, not from the loaded record, so whatever
     * the form shows is what gets sent.
     */
    private void save() {
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", loginInfo.getLast_top_org_id());
        map.put("usession_id", usession_id);
        map.put("to_user_id", userId);
        // Trimmed before sending; an empty name is still sent.
        map.put("name", nameEt.getText().toString().trim());

        StringBuilder sb = new StringBuilder();
        // Joins row org ids in display order. For example, rows "a" and "b" give "a,b," and then
        // "a,b" once the trailing comma is removed.
        for (int i = 0; i < departmentLl.getChildCount(); i++) {
            DepartmentView dv = (DepartmentView) departmentLl.getChildAt(i);
            sb.append(dv.getOrgId()).append(",");
        }
        // With no rows, parent_dep_ids is left out of the request entirely.
        if (sb.length() > 0) {
            //去掉末尾的","号
            sb.deleteCharAt(sb.length() - 1);
            map.put("parent_dep_ids", sb.toString());
        }
        // An unset tag is null, which TextUtils.isEmpty treats as empty, so user_type is omitted.
        String userType = (String) mTypeTv.getTag();
        if (!TextUtils.isEmpty(userType)) {
            map.put("user_type", userType);
        }

        // Despite its name this is a JSON object; it is nested under the member_show_filed key
        // below.
        JsonObject array = new JsonObject();
        // This reverses the label mapping from loadData, and labels outside these four omit
        // gender. Since "2" and "3" both display as "保密", a stored "2" is sent back as "3".
        String gender = "";
        if ("女".equals(genderTv.getText().toString())) {
            gender = "0";
        } else if ("男".equals(genderTv.getText().toString())) {
            gender = "1";
        } else if ("未知".equals(genderTv.getText().toString())) {
            gender = "2";
        } else if ("保密".equals(genderTv.getText().toString())) {
            gender = "3";
        }
        if (!TextUtils.isEmpty(gender)) {
            array.addProperty("gender", gender);
        }

        // Job is always sent, even when empty.
        array.addProperty("job", postEt.getText().toString());

        // selTitlePos becomes 0 or more only after titleList has loaded or a title was picked, so
        // the list is populated whenever this runs.
        if (selTitlePos >=0){
            array.addProperty("technical_id", titleList.get(selTitlePos).getTechnical_id());
        }
        if (!EmptyUtils.isEmpty(mXuekeId)){
            array.addProperty("subject_id", mXuekeId);
        }
        // mXueduanId is set only by confirming the popup, so subject_period is sent only after
        // such a confirm.
        if (!EmptyUtils.isEmpty(mXueduanId)){
            array.addProperty("subject_period", mXueduanId);
        }

        // The key spelling is kept as written, since the request carries it verbatim.
        map.put("member_show_filed", array);

        HttpApi.Instanse().getContactService()
                .updateMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            // On success a refresh event carrying orgId is posted for other
                            // screens, then this screen finishes; on failure the server message is
                            // shown and the form stays open.
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("保存成功");
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setEventType("refresh_department_manage");
                                eventMessage.setOrgId(orgId);
                                EventBus.getDefault().post(eventMessage);
                                finish();
                            } else {
                                ToastUtil.showToast(mObject.getString("message"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Removes the member from the logged-in user's last top org; target_user_ids carries just this
     * one userId.
     */
    private void delMember() {
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", loginInfo.getLast_top_org_id());
        map.put("target_user_ids", userId);
        map.put("usession_id", usession_id);

        HttpApi.Instanse().getContactService()
                .delMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            // Success handling mirrors save(): toast, refresh event tagged with
                            // orgId, then finish.
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("删除成功");
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setEventType("refresh_department_manage");
                                eventMessage.setOrgId(orgId);
                                EventBus.getDefault().post(eventMessage);
                                finish();
                            } else {
                                ToastUtil.showToast(mObject.getString("message"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Turns the period map into an indexed list and finds the member's current period in it, then
     * chains to getSubjectList with that period's name.
     */
    private void getSchoolPeriod(String current_Period,String Subjectid) {
        HttpApi.Instanse().getContactService()
                .getSchoolPeriod()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<SchoolPeriod>() {
                    @Override
                    public void doOnNext(SchoolPeriod result) {
                        if ("000000".equals
                                (result.getCode())) {
                            Map<String, String> spMap = result.getResult();
                            // List order follows the map's key iteration order, and every period
                            // index used by the popup refers to this order.
                            Set<String> keySet = spMap.keySet();
                            schoolPeriodList = new ArrayList<>();
                            for (String key : keySet) {
                                KvMapBean kvMapBean = new KvMapBean(key, spMap.get(key));
                                schoolPeriodList.add(kvMapBean);
                            }
                            String periosdName = "";
                            // Keys are unique in the map, so at most one entry matches; without a
                            // match mCurrentXueduanIndex stays -1 and periosdName stays empty.
                            if (!TextUtils.isEmpty(current_Period)) {

                                for (int i = 0; i < schoolPeriodList.size(); i++) {
                                    KvMapBean kvMapBean = schoolPeriodList.get(i);
                                    if (current_Period.equals(kvMapBean.getKey())) {
                                        periosdName = kvMapBean.getValue();
                                        mCurrentXueduanIndex = i;
                                    }
                                }
                            }
                            // Runs even when no period matched, passing an empty name.
                            getSubjectList(Subjectid,periosdName);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Fetches system and custom subjects for the current top org and shows the member's subject
     * with the period name.
     */
    private void getSubjectList(String current_id,String periosdName) {
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", loginInfo.getLast_top_org_id());
        map.put("usession_id", usession_id);
        HttpApi.Instanse().getContactService()
                .getSchoolSubject(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<SubjectListInfo>() {
                    @Override
                    public void doOnNext(SubjectListInfo result) {
                        if ("000000".equals
                                (result.getCode())) {
                            // System subjects come first, then custom ones, and the popup filters
                            // this combined list.
                            subjectList = new ArrayList<>();
                            subjectList.addAll(result.getResult().getSystem_list());
                            subjectList.addAll(result.getResult().getCustom_list());
                            if (!TextUtils.isEmpty(current_id)) {
                                for (int i = 0; i < subjectList.size(); i++) {
                                    SubjectListInfo.ResultBean.SystemListBean bean = subjectList.get(i);
                                    if (current_id.equals(bean.getSubject_id())) {
                                        // For example, period name "P" and subject "S" give "P S";
                                        // an empty period name gives " S".
                                        subjectTv.setText(periosdName +" "+ bean.getSubject_name() );
                                        break;
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Shows two wheels, periods on the left and that period's subjects on the right, and commits
     * the choice to mXueduanId, mXuekeId and the label only on confirm.
     */
    private void showXueduanPopup() {
        // With no known period the first one is used.
        if (mCurrentXueduanIndex == -1) {
            mCurrentXueduanIndex = 0;//默认
        }
        int mXueduanIndex = 0;
        // If the period or subject list has not loaded, the tap does nothing.
        if (schoolPeriodList != null && schoolPeriodList.size() > 0 && subjectList != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_subject, null);
            List<String> subject = new ArrayList<>();
            List<String> periodNames = new ArrayList<>();
            // The left wheel lists every period in list order, so a wheel index is also a
            // schoolPeriodList index.
            for (int i = 0; i < schoolPeriodList.size(); i++) {
                periodNames.add(schoolPeriodList.get(i).getValue());
            }
            for (int i = 0; i < subjectList.size(); i++) {
                SubjectListInfo.ResultBean.SystemListBean systemListBean = subjectList.get(i);
                // A subject belongs to the wheel when its school_period contains the current
                // period's key.
                if (systemListBean.getSchool_period().contains(schoolPeriodList.get(mCurrentXueduanIndex).getKey())) {
                    subject.add(systemListBean.getSubject_name());
                }
                if (!EmptyUtils.isEmpty(mXuekeId) && systemListBean.getSubject_id().equals(mXuekeId)) {
                    // mXueduanIndex is the position of the member's subject name in the filtered
                    // wheel below, or 0 when that subject is not in the current period.
                    mXueduanIndex = Math.max(subject.indexOf(systemListBean.getSubject_name()), 0);
                }
            }
            WheelView wheelview = view.findViewById(R.id.wheelview);
            WheelView wheelview2 = view.findViewById(R.id.wheelview2);

            // Full width and wrapped height, shown at the bottom; focusable so it takes input
            // focus while open.
            final PopupWindow platformPopup = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            platformPopup.setFocusable(true);

            TextView btnCancel =  view.findViewById(R.id.cancel);
            // Cancel only dismisses, but mCurrentXueduanIndex may already have moved through the
            // wheel listener while scrolling.
            btnCancel.setOnClickListener(v -> platformPopup.dismiss());
            TextView btnConfirm = view.findViewById(R.id.confirm);
            btnConfirm.setOnClickListener(v->{
                    // Reads the left wheel's index back into mCurrentXueduanIndex and takes that
                    // period's key.
                    mCurrentXueduanIndex = wheelview.getSeletedIndex();
                    mXueduanId = schoolPeriodList.get(mCurrentXueduanIndex).getKey();
                    for (int j = 0; j < subjectList.size(); j++) {
                        SubjectListInfo.ResultBean.SystemListBean systemListBean = subjectList.get(j);
                        // Subject id is found by name across the combined list, so the last
                        // same-named subject wins; if none matches, the previous mXuekeId is kept.
                        if (systemListBean.getSubject_name().equals(wheelview2.getSeletedItem())) {
                            mXuekeId = systemListBean.getSubject_id();
                        }
                    }
                    subjectTv.setText(wheelview.getSeletedItem()+" "+wheelview2.getSeletedItem());
                    platformPopup.dismiss();
            });
            // Each period change rebuilds the right wheel with that period's subjects and
            // reselects the member's subject if present, else position 0.
            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    mCurrentXueduanIndex = selectedIndex;
                    int xuekeindex = 0;
                    List<String> subList = new ArrayList<>();
                    for (int i = 0; i < subjectList.size(); i++) {
                        SubjectListInfo.ResultBean.SystemListBean systemListBean = subjectList.get(i);
                        if (systemListBean.getSchool_period().contains(schoolPeriodList.get(selectedIndex).getKey())) {
                            subList.add(systemListBean.getSubject_name());
                        }
                        // xuekeindex is a position in the filtered names the wheel holds.
                        if (!EmptyUtils.isEmpty(mXuekeId) && systemListBean.getSubject_id().equals(mXuekeId)) {
                            xuekeindex = Math.max(subList.indexOf(systemListBean.getSubject_name()), 0);
                        }
                    }
                    wheelview2.setItems(subList);
                    wheelview2.setSeletion(xuekeindex);
                }
            });
            // The listener is registered before the wheels get their items, and the initial
            // right-wheel content comes from the list built above.
            wheelview.setItems(periodNames);
            wheelview.setSeletion(mCurrentXueduanIndex);
            wheelview2.setItems(subject);
            wheelview2.setSeletion(mXueduanIndex);
            platformPopup.showAtLocation(view,Gravity.BOTTOM,0,0);
        }

    }

    /**
     * Loads the title list and, when the member has a title id, finds its index for selTitlePos
     * and shows that title.
     */
    private void getTechnicalTitle(String current_id) {
        HttpApi.Instanse().getContactService()
                .getTechnicalTitle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<TechnicalTitleListInfo>() {
                    @Override
                    public void doOnNext(TechnicalTitleListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            titleList = result.getResult();
                            if (!TextUtils.isEmpty(current_id)) {
                                // Stops at the first matching id; with no match selTitlePos keeps
                                // its previous value.
                                for (int i = 0; i < titleList.size(); i++) {
                                    TechnicalTitleListInfo.ResultBean bean = titleList.get(i);
                                    if (current_id.equals(bean.getTechnical_id())) {
                                        selTitlePos=i;
                                        titleTv.setText(bean.getTechnical_title());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Opens a single-choice picker over titleList, preselecting selTitlePos (-1 when no title is
     * known). A pick stores its position, which save() turns into technical_id.
     */
    private void showTechnicalTitleDialog() {
        SingleSelectionOptionsPickerView<TechnicalTitleListInfo.ResultBean> singleSelectionOptionsPickerView = new SingleSelectionOptionsPickerView<>();
        singleSelectionOptionsPickerView.setTitle("选择职称");
        singleSelectionOptionsPickerView.setSelectPosition(selTitlePos);
        singleSelectionOptionsPickerView.getOptionsPickerView(that, that, titleList).show();
        singleSelectionOptionsPickerView.setSingleSelectionListener(position -> {
            selTitlePos = position;
            titleTv.setText(titleList.get(position).getTechnical_title());
        });
    }
}
