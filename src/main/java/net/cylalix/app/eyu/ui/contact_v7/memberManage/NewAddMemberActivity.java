/*
 * Screen for adding one member to the current top organisation. It collects name, phone, type,
 * gender, departments and optional job, subject and title, then posts them to the contact service.
 * Setup reveals optional rows according to the app's configured member fields, starts three
 * independent requests (user types, subjects, technical titles) whose results fill the list fields
 * the pickers later read, and seeds the department list with the parent department passed in the
 * intent. Picker callbacks store choices as view text, view tags or selected indexes, and
 * addMember reads them back to build the request; on success it posts a refresh event and closes.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubjectListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.TechnicalTitleListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTypeInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.SelGenderDialog;
import net.cylalix.app.eyu.utils.SoftInputUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.DepartmentView;
import net.cylalix.app.eyu.views.picker.SingleSelectionOptionsPickerView;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新-新增成员
 */

public class NewAddMemberActivity extends BaseAppCompatActivity {
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.type_tv)
    TextView mTypeTv;
    @BindView(R.id.department_ll)
    LinearLayout departmentLl;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.post_et)
    EditText postEt;
    @BindView(R.id.subject_tv)
    TextView subjectTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    /**
     * Raw user-type response, kept so loadData can take the org, school or company section that
     * matches the user's current top organisation.
     */
    private UserTypeInfo.ResultBean userTypeInfoResult;
    /**
     * Types offered by the type picker. It stays null until getUserType succeeds and loadData
     * finds a matching org type, and the type row ignores taps while it is null.
     */
    private List<UserTypeInfo.ResultBean.OrgBean.TypeListBean> userTypeList;
    /**
     * Departments the member will be added to. It starts with the intent's parent department, is
     * replaced as a whole by the selection screen's result, and addMember joins its ids.
     */
    private ArrayList<DepartmentBean> departmentList;
    /**
     * Subjects from the system list followed by the custom list, so picker positions index this
     * combined list.
     */
    private List<SubjectListInfo.ResultBean.SystemListBean> subjectList;
    private List<TechnicalTitleListInfo.ResultBean> titleList;
    /**
     * Index into subjectList of the chosen subject; -1 means nothing chosen, and addMember then
     * leaves teacher_subject out.
     */
    private int selSubjectPos = -1;
    /**
     * Index into titleList of the chosen title; -1 means nothing chosen, and technical_id is then
     * left out.
     */
    private int selTitlePos = -1;
    @BindView(R.id.subject_divider)
    View mSubjectDivider;
    @BindView(R.id.subject_ll)
    LinearLayout mSubjectLl;
    @BindView(R.id.post_divider)
    View mPostDivider;
    @BindView(R.id.post_ll)
    LinearLayout mPostLl;
    @BindView(R.id.title_divider)
    View mTitleDivider;
    @BindView(R.id.title_ll)
    LinearLayout mTitleLl;
    /**
     * Parent department id from the intent, reused later as the org id on the refresh event posted
     * after a successful add.
     */
    private String orgId;
    private String orgName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_add_member_new;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Optional rows are revealed first; the three requests after it run independently and may
        // complete in any order.
        showMemberField();
        getUserType();
        // Passing null skips the preselection loop in both loaders, so no subject or title starts
        // selected.
        getSubjectList(null);
        getTechnicalTitle(null);
        // Clears the container so it holds only the single department entry built below.
        departmentLl.removeAllViews();
        departmentList = new ArrayList<>();
        DepartmentView dv = new DepartmentView(that);
        // getStringExtra returns null for an absent extra, and a null id and name then flow into
        // both the view and the bean.
        orgId = getIntent().getStringExtra("parent_dep_ids");
        orgName = getIntent().getStringExtra("parent_dep_name");
        dv.setDepartment(orgName, orgId);
        dv.setOrganizationName(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name());
        departmentLl.addView(dv);
        // The same parent department is mirrored into departmentList, so the selection screen
        // receives it and addMember sends it even if the user never opens that screen.
        DepartmentBean bean = new DepartmentBean();
        bean.setOrg_id(orgId);
        bean.setOrg_name(orgName);
        departmentList.add(bean);
    }

    /**
     * Turns on the row and its divider for each recognised field name: job, teacher_subject and
     * technical_id. Unknown names are ignored, and a null or empty list leaves the optional rows
     * as the layout defines them.
     */
    private void showMemberField() {
        List<String> list = EyuApplication.I.getMemberShowFiled();
        if (EmptyUtils.isNotEmpty(list)) {
            for (String field : list) {
                if ("job".equals(field)) {
                    mPostDivider.setVisibility(View.VISIBLE);
                    mPostLl.setVisibility(View.VISIBLE);
                } else if ("teacher_subject".equals(field)) {
                    mSubjectDivider.setVisibility(View.VISIBLE);
                    mSubjectLl.setVisibility(View.VISIBLE);
                } else if ("technical_id".equals(field)) {
                    mTitleDivider.setVisibility(View.VISIBLE);
                    mTitleLl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles all six tappable views. The subject, title and type pickers hide the keyboard before
     * opening. The add button checks, in order, that the name is non-empty, the phone is non-empty
     * and the phone passes AddressBookUtil.isMobileNum; it stops with a toast at the first
     * failure, and only then calls addMember.
     */
    @OnClick({R.id.subject_tv, R.id.title_tv, R.id.gender_tv, R.id.type_tv, R.id.set_department_ll, R.id.add_member_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.subject_tv:
                SoftInputUtil.hideSoftKeyboard(view);
                showSubjectDialog();
                break;
            case R.id.title_tv:
                SoftInputUtil.hideSoftKeyboard(view);
                showTechnicalTitleDialog();
                break;
            case R.id.gender_tv:
                // Each callback writes the label text itself; addMember maps this text back to a
                // gender code, so these strings must match the ones compared there.
                SelGenderDialog.showDialog(getSupportFragmentManager(), v -> genderTv.setText("男"), v -> genderTv.setText("女"));
                break;
            case R.id.type_tv:
                if (userTypeList != null) {
                    SoftInputUtil.hideSoftKeyboard(view);
                    SingleSelectionOptionsPickerView<UserTypeInfo.ResultBean.OrgBean.TypeListBean> singleSelectionOptionsPickerView = new SingleSelectionOptionsPickerView<>();
                    singleSelectionOptionsPickerView.setTitle("选择类型");
                    for (int i = 0; i < userTypeList.size(); i++) {
                        // The tag holds the id of the currently shown type, set by loadData or an
                        // earlier pick; if no entry matches, no position is set on the picker.
                        if (userTypeList.get(i).getId().equals(mTypeTv.getTag())) {
                            singleSelectionOptionsPickerView.setSelectPosition(i);
                            break;
                        }
                    }
                    singleSelectionOptionsPickerView.getOptionsPickerView(this, this, userTypeList).show();
                    // The listener writes both the label and the id tag, and the tag is the value
                    // addMember sends as user_type.
                    singleSelectionOptionsPickerView.setSingleSelectionListener(position -> {
                        mTypeTv.setText(userTypeList.get(position).getName());
                        mTypeTv.setTag(userTypeList.get(position).getId());
                    });
                }
                break;
            case R.id.set_department_ll:
                // Request code 1 must match the check in onActivityResult; the current department
                // list is handed to the selection screen.
                StartIntent.startSelDepartmentActivityForResult(that, 2, 1, departmentList);
                break;
            case R.id.add_member_tv:
                if (TextUtils.isEmpty(nameEt.getText().toString())) {
                    ToastUtil.showToast("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtil.showToast("请输入电话号码");
                    return;
                }
                if (!AddressBookUtil.isMobileNum(phoneEt.getText().toString())) {
                    ToastUtil.showToast("电话号码格式不正确");
                    return;
                }
                addMember();
                break;
        }
    }

    /**
     * Only a RESULT_OK result for request 1 is handled. The returned list replaces departmentList,
     * and the container is rebuilt with one view per department, each labelled with the current
     * top organisation name. An empty list leaves the container empty, and addMember then sends no
     * parent_dep_ids.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                departmentList = (ArrayList<DepartmentBean>) data.getSerializableExtra("list");
                departmentLl.removeAllViews();
                JyUserInfo jyUserInfo = EyuApplication.I.getJyUser().getUserInfo();
                String topOrgName = jyUserInfo.getLast_top_org_name();
                for (DepartmentBean bean : departmentList) {
                    DepartmentView departmentView = new DepartmentView(this);
                    departmentView.setDepartment(bean.getOrg_name(), bean.getOrg_id());
                    departmentView.setOrganizationName(topOrgName);
                    departmentLl.addView(departmentView);
                }
            }
        }
    }

    /**
     * Fetches the type lists for every organisation kind; results arrive on the main thread and
     * are dropped once the activity is destroyed. A response whose code is not "000000" is ignored
     * silently, leaving userTypeList null and the type picker inert.
     */
    private void getUserType() {
        HttpApi.Instanse().getContactService().getUserType(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<UserTypeInfo>() {
                    @Override
                    public void doOnNext(UserTypeInfo result) {
                        if ("000000".equals(result.getCode())) {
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

    /**
     * Finds the user's membership whose top_org_id equals the last top org id, then uses its
     * org_type to pick the org ("1"), school ("2") or company ("8") section of the response. It
     * sets the picker list and shows that section's default type, with the type's id as the tag.
     * Any other org_type, or no matching membership, leaves the type unset.
     */
    private void loadData() {
        JyUserInfo jyUserInfo = EyuApplication.I.getJyUser().getUserInfo();
        String topOrgId = jyUserInfo.getLast_top_org_id();
        if (EmptyUtils.isNotEmpty(jyUserInfo.getUser_top_org())) {
            for (UserTopOrgBean bean : jyUserInfo.getUser_top_org()) {
                if (bean.getTop_org_id().equals(topOrgId)) {
                    switch (bean.getOrg_type()) {
                        case "1":
                            if (userTypeInfoResult != null) {
                                userTypeList = userTypeInfoResult.getOrg().getType_list();
                                mTypeTv.setText(userTypeInfoResult.getOrg().getDefaultX().getName());
                                mTypeTv.setTag(userTypeInfoResult.getOrg().getDefaultX().getId());
                            }
                            break;
                        case "2":
                            if (userTypeInfoResult != null) {
                                userTypeList = userTypeInfoResult.getSchool().getType_list();
                                mTypeTv.setText(userTypeInfoResult.getSchool().getDefaultX().getName());
                                mTypeTv.setTag(userTypeInfoResult.getSchool().getDefaultX().getId());
                            }
                            break;
                        case "8":
                            if (userTypeInfoResult != null) {
                                userTypeList = userTypeInfoResult.getCompany().getType_list();
                                mTypeTv.setText(userTypeInfoResult.getCompany().getDefaultX().getName());
                                mTypeTv.setTag(userTypeInfoResult.getCompany().getDefaultX().getId());
                            }
                            break;
                    }
                    // Stops at the first membership that matches; any later entry with the same id
                    // is not looked at.
                    break;
                }
            }
        }
    }

    /**
     * Builds the add request from the current form state: top org id, session id, the raw phone
     * text, the trimmed name and the type id taken from the type view's tag. Department ids and
     * the optional fields are added after that.
     */
    private void addMember() {
        JyUserInfo jyUserInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", jyUserInfo.getLast_top_org_id());
        map.put("usession_id", usession_id);
        map.put("phone", phoneEt.getText().toString());
        map.put("name", nameEt.getText().toString().trim());
        String type = (String) mTypeTv.getTag();
        map.put("user_type", type);
        StringBuilder sb = new StringBuilder();
        // Joins department ids with commas, so ids "12" and "34" become "12,34" once the trailing
        // comma is removed; with no departments the key is left out entirely.
        for (DepartmentBean bean : departmentList) {
            sb.append(bean.getOrg_id()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            map.put("parent_dep_ids", sb.toString());
        }
        // Optional fields go into one nested JSON object instead of top-level keys. Each is added
        // only when filled in, so an untouched form sends an empty object.
        JsonObject array = new JsonObject();
        // gender codes: 0 female, 1 male, 2 unknown, 3 secret
        String gender = "";
        // The label text must match exactly; any other text yields no gender key.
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
        if (!TextUtils.isEmpty(postEt.getText().toString())) {
            array.addProperty("job", postEt.getText().toString());
        }
        // These indexes are set only by a pick or a preselection, so they refer to the lists
        // loaded at that time.
        if (selTitlePos >= 0) {
            array.addProperty("technical_id", titleList.get(selTitlePos).getTechnical_id());
        }
        if (selSubjectPos >= 0) {
            array.addProperty("teacher_subject", subjectList.get(selSubjectPos).getSubject_id());
        }
        map.put("member_show_filed", array);
        HttpApi.Instanse().getContactService().addMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        // The raw body is parsed by hand. On success it posts a
                        // refresh_department_manage event carrying orgId so listeners can reload,
                        // shows a toast and finishes; any other code shows the server's message. A
                        // parse or read failure is only printed, leaving the screen open with no
                        // toast.
                        try {
                            JSONObject jsonObject = new JSONObject(result.string());
                            String code = jsonObject.getString("code");
                            if ("000000".equals(code)) {
                                EventMessage msg = new EventMessage();
                                msg.setEventType("refresh_department_manage");
                                msg.setOrgId(orgId);
                                EventBus.getDefault().post(msg);
                                ToastUtil.showToast("添加成功");
                                finish();
                            } else {
                                ToastUtil.showToast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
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
     * Loads the subjects for the current top organisation and concatenates the system list and
     * then the custom list into a new subjectList. When current_id is given, the first subject
     * with that id becomes selected and its name is shown.
     */
    private void getSubjectList(String current_id) {
        JyUserInfo jyUserInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", jyUserInfo.getLast_top_org_id());
        map.put("usession_id", usession_id);
        HttpApi.Instanse().getContactService().getSchoolSubject(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<SubjectListInfo>() {
                    @Override
                    public void doOnNext(SubjectListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            subjectList = new ArrayList<>();
                            subjectList.addAll(result.getResult().getSystem_list());
                            subjectList.addAll(result.getResult().getCustom_list());
                            if (!TextUtils.isEmpty(current_id)) {
                                for (int i = 0; i < subjectList.size(); i++) {
                                    SubjectListInfo.ResultBean.SystemListBean bean = subjectList.get(i);
                                    if (current_id.equals(bean.getSubject_id())) {
                                        selSubjectPos = i;
                                        subjectTv.setText(bean.getSubject_name());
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
     * Opens the subject picker at the current selection. The ternary maps both -1 and 0 to 0, so
     * an unset selection starts at the first entry. A pick stores the index for addMember and
     * shows the subject name.
     */
    private void showSubjectDialog() {
        SingleSelectionOptionsPickerView<SubjectListInfo.ResultBean.SystemListBean> singleSelectionOptionsPickerView = new SingleSelectionOptionsPickerView<>();
        singleSelectionOptionsPickerView.setTitle("选择学科");
        singleSelectionOptionsPickerView.setSelectPosition(selSubjectPos > 0 ? selSubjectPos : 0);
        singleSelectionOptionsPickerView.getOptionsPickerView(that, that, subjectList).show();
        singleSelectionOptionsPickerView.setSingleSelectionListener(position -> {
            selSubjectPos = position;
            subjectTv.setText(subjectList.get(position).getSubject_name());
        });
    }

    /**
     * Loads the technical titles, which need no parameters, and keeps the returned list as is.
     * When current_id is given, the first title with that id becomes selected and its name is
     * shown.
     */
    private void getTechnicalTitle(String current_id) {
        HttpApi.Instanse().getContactService().getTechnicalTitle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<TechnicalTitleListInfo>() {
                    @Override
                    public void doOnNext(TechnicalTitleListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            titleList = result.getResult();
                            if (!TextUtils.isEmpty(current_id)) {
                                for (int i = 0; i < titleList.size(); i++) {
                                    TechnicalTitleListInfo.ResultBean bean = titleList.get(i);
                                    if (current_id.equals(bean.getTechnical_id())) {
                                        selTitlePos = i;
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
     * Opens the title picker at the current selection, starting at the first entry when nothing is
     * chosen. A pick stores the index for addMember and shows the title text.
     */
    private void showTechnicalTitleDialog() {
        SingleSelectionOptionsPickerView<TechnicalTitleListInfo.ResultBean> singleSelectionOptionsPickerView = new SingleSelectionOptionsPickerView<>();
        singleSelectionOptionsPickerView.setTitle("选择职称");
        singleSelectionOptionsPickerView.setSelectPosition(selTitlePos > 0 ? selTitlePos : 0);
        singleSelectionOptionsPickerView.getOptionsPickerView(that, that, titleList).show();
        singleSelectionOptionsPickerView.setSingleSelectionListener(position -> {
            selTitlePos = position;
            titleTv.setText(titleList.get(position).getTechnical_title());
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife fills the @BindView fields and wires onViewClicked; those fields stay null
        // until this runs.
        ButterKnife.bind(this);
    }
}
