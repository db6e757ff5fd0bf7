/*
 * Lets a user add a student to a class, or edit an existing one, together with the student's
 * parent contacts, then sends the result to the contact service. Intent extras choose the mode. A
 * non-empty userId means edit, so loadData fetches the student and fills the form; an empty one
 * starts with blank mother and father rows. Parent rows live in moreFamilyBeanList and are shown
 * by a quick adapter whose footer can append rows. The save button validates that list before
 * sending either updateClassStudent or addClassStudent. Each successful write or removal posts
 * refresh_student_list, reloads cached class members and finishes, while class picks come back
 * through an EventBus subscription held from onCreate to onDestroy.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylalix.analytics.StatisticsBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.ParentInformationListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassStudentDetailsInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.MoreFamilyBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.ResetPassowrdDialog;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.picker.SingleSelectionOptionsPickerView;
import net.cylalix.app.eyu.views.picker.listener.OnSingleSelectionListener;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStudentParentActivity extends AppCompatActivity {

    @BindView(R.id.remove_student)
    ImageView removeStuBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.parent_tip)
    TextView parentTipTv;
    @BindView(R.id.stu_info_tv)
    TextView stuInfoTv;
    @BindView(R.id.add_stu_tv)
    TextView addStuTv;
    @BindView(R.id.edit_student_name)
    EditText editStudentName;
    @BindView(R.id.layout_select_class)
    View classView;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.edit_student_num)
    EditText editStudentNum;
    @BindView(R.id.edit_hide_layout)
    View editHideLayout;
    @BindView(R.id.idcard_layout)
    View idCardLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.arrow_class)
    ImageView classArrowIv;


    private ParentInformationListAdapter parentInformationListAdapter;
    /**
     * Index into sexList used as the gender picker's default; 0 matches 男, and loadData sets 1
     * when the server gender is 0.
     */
    private int selectSexPosition = 0;
    /**
     * Last relation index picked in the relationship picker. It is shared by every row, so a row's
     * picker opens on the previous pick rather than on that row's own relation.
     */
    private int selectParentRelationshipPosition = 0;
    /**
     * Index 0 is 男 and 1 is 女; the save handler maps the shown text back to "1" for 男 and "0" for
     * 女.
     */
    private List<String> sexList = Arrays.asList("男", "女");
    private String title;
    private String className;
    private String orgId;
    private String userId;
    boolean isFromClass;
    /**
     * Parent rows for this student. This is the list passed to the adapter by setNewData and the
     * list the save handler validates and sends as more_family.
     */
    private List<MoreFamilyBean> moreFamilyBeanList = new ArrayList<>();
    /**
     * Relation names for parent rows. A row's type is its index here plus one, so 妈妈 is "1" and 爸爸
     * is "2", which matches the rows built in loadData. The last entry, 家长, is the fallback the
     * add-more footer uses once every other name is taken.
     */
    private List<String> list = Arrays.asList("妈妈", "爸爸", "奶奶", "爷爷", "外婆", "外公", "小姨", "舅舅", "叔叔", "伯伯", "姑姑", "姑父", "家长");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student_parent);
        // Extras are read before initUI and loadData because both branch on className, title,
        // userId and isFromClass.
        Intent intent = getIntent();
        if (intent != null) {
            orgId = intent.getStringExtra("orgId");
            className = intent.getStringExtra("className");
            userId = intent.getStringExtra("userId");
            title = intent.getStringExtra("title");
            isFromClass = intent.getBooleanExtra("isFromClass", false);
        }
        // Binding must come before initUI, which writes to the bound views.
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so the select_class_info handler can
        // update orgId while this screen exists.
        EventBus.getDefault().register(this);
        //初始化UI
        initUI();

        //加载数据
        loadData();

        //初始化recycleView
        initRecyclerView();

        // A new student, or an edit opened outside the class view, is tracked as an invite. Only
        // an edit opened from the class view hides the extra editable section, the ID card field
        // and the student info heading.
        if (TextUtils.isEmpty(userId) || !isFromClass) {
            //邀请学生加入班级
            StatisticsBiz.trackInviteJoinClass(EyuApplication.I.getJyUser().getMobnum());
        } else {
            editHideLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.GONE);
            stuInfoTv.setVisibility(View.GONE);
        }
        // Add mode and edit mode use the same submit label.
        addStuTv.setText("保存");
    }


    /**
     * A known className locks the class row. isFromClass hides the class row and the parent tip.
     * The remove button stays visible only when editing an existing student (userId set) outside
     * the class view.
     */
    private void initUI() {
        if (!TextUtils.isEmpty(className)) {
            tvClassName.setText(className);
            classArrowIv.setVisibility(View.INVISIBLE);
            // A disabled row does not deliver clicks, so the class picker cannot open and orgId
            // keeps the value from the extra.
            classView.setEnabled(false);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (isFromClass) {
            classView.setVisibility(View.GONE);
            parentTipTv.setVisibility(View.GONE);
        }
        if (isFromClass || TextUtils.isEmpty(userId)) {
            removeStuBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In edit mode this fetches the student's details and fills the form asynchronously; otherwise
     * it seeds two empty rows, mother then father. It runs before initRecyclerView creates the
     * adapter. The seeded rows are shown by the setNewData at the end of initRecyclerView. The
     * network result is delivered on the main thread after onCreate returns, by which time the
     * adapter exists.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(userId)) {
            HttpApi.Instanse().getContactService()
                    .getClassStudentDetailsInfo(
                            EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ClassStudentDetailsInfo>() {
                        @Override
                        public void doOnNext(ClassStudentDetailsInfo result) {
                            // Only code "000000" counts as success; any other code shows the
                            // server message and leaves the form empty.
                            if (result.getCode().equals("000000")) {
                                editStudentName.setText(result.getResult().getName());
                                editStudentNum.setText(result.getResult().getCard_code());
                                // Server gender 0 shows 女 and 1 shows 男, with selectSexPosition
                                // set to the matching sexList index. Any other value shows 保密 and
                                // leaves the picker default unchanged. The save handler reverses
                                // this text mapping.
                                if(result.getResult().getAttr().getGender() == 0){
                                    tvSex.setText("女");
                                    selectSexPosition = 1;
                                }else if (result.getResult().getAttr().getGender() == 1){
                                    tvSex.setText("男");
                                    selectSexPosition = 0;
                                }else{
                                    tvSex.setText("保密");
                                }
                                tvClassName.setText(result.getResult().getClass_name());

                                // Father and mother are added only when their ids are present.
                                // Their types "2" and "1" equal their index in list plus one, and
                                // extra relatives follow in server order.
                                if (!TextUtils.isEmpty(result.getResult().getFather_id())) {
                                    moreFamilyBeanList.add(new MoreFamilyBean("2", "爸爸", result.getResult().getFather_phone()));
                                }
                                if (!TextUtils.isEmpty(result.getResult().getMother_id())) {
                                    moreFamilyBeanList.add(new MoreFamilyBean("1", "妈妈", result.getResult().getMother_phone()));
                                }
                                List<ClassStudentDetailsInfo.ResultBean.FamilyMoreBean> family_more = result.getResult().getFamily_more();
                                if(family_more!=null && family_more.size()>0){
                                    for (int i = 0; i < family_more.size(); i++) {
                                        moreFamilyBeanList.add(new MoreFamilyBean(family_more.get(i).getType(),family_more.get(i).getFamily_type_name(),family_more.get(i).getPhone()));
                                    }
                                }
                                // Rows were appended to the list first handed to the adapter while
                                // it was empty, so setNewData is called again to show them.
                                parentInformationListAdapter.setNewData(moreFamilyBeanList);
                            } else {
                                ToastUtil.showToast(result.getMessage());
                            }
                        }
                    });
        } else {
            // Types "1" and "2" are the list indexes of 妈妈 and 爸爸 plus one. Their empty phones
            // mean the save step drops these rows unless the user fills them in.
            moreFamilyBeanList.add(new MoreFamilyBean("1", "妈妈", ""));
            moreFamilyBeanList.add(new MoreFamilyBean("2", "爸爸", ""));
        }
    }

    /**
     * Builds the parent list, its optional footer and its row handlers, then shows
     * moreFamilyBeanList.
     */
    private void initRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));

        parentInformationListAdapter = new ParentInformationListAdapter(R.layout.item_parent_information_list);
        recyclerView.setAdapter(parentInformationListAdapter);

        // 底部布局
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_more_parent, null);
        // The footer, with add-more, reset-password and remove actions, is attached only when the
        // title extra is exactly 编辑学生家长. Its listeners below are set either way.
        if(EmptyUtils.isNotEmpty(title) && title.equals("编辑学生家长")){
            parentInformationListAdapter.addFooterView(footerView);
        }

        //添加更多家长
        footerView.findViewById(R.id.layout_add_more_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the first relation name in list, excluding the final 家长, that no current
                // row uses. If every one is taken, lastPosition stays at list.size() - 1 and 家长 is
                // added. Example: with rows 妈妈 and 爸爸, i=0 and i=1 match and i=2 (奶奶) is free, so
                // a row with type "3" and name 奶奶 is appended. The scan reads the adapter's
                // current data, so removed or renamed rows free their names.
                int lastPosition = list.size() -1;
                for (int i = 0; i < list.size(); i++) {
                    if(i == lastPosition){
                        break;
                    }
                    boolean isexist = false;
                    for (int j = 0; j < parentInformationListAdapter.getData().size(); j++) {
                        MoreFamilyBean bean = parentInformationListAdapter.getData().get(j);
                        if(bean.getName().equals(list.get(i))){
                            isexist = true;
                            break;
                        }
                    }
                    if(!isexist){
                        lastPosition = i;
                        break;
                    }
                }
                // Type follows the index-plus-one rule, and the new row starts with an empty
                // phone.
                parentInformationListAdapter.addData(new MoreFamilyBean(String.valueOf(lastPosition + 1),list.get(lastPosition),""));
            }
        });
        //重置密码
        footerView.findViewById(R.id.reset_member_tv).setOnClickListener(view->{
            // Opens the password reset dialog for this screen's userId.
            ResetPassowrdDialog.showDialog(getSupportFragmentManager(),userId,"2");


        });
        //从班级移出
        footerView.findViewById(R.id.del_member_tv).setOnClickListener(view->{
            // Same confirmed removal as the header remove button.
            removeStu();
        });

        //item栏点击事件
        parentInformationListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the tapped row's index; the picker and delete callbacks that run
                // later capture it.
                switch (view.getId()){
                    case R.id.item_parent_title:
                        //选择关系
                        KeyboardUtils.hideSoftInput(AddStudentParentActivity.this);
                        SingleSelectionOptionsPickerView<String> singleSelectionOptionsPickerView = new SingleSelectionOptionsPickerView<>();
                        singleSelectionOptionsPickerView.setTitle("选择关系");//设置弹窗标题
                        singleSelectionOptionsPickerView.setSelectPosition(selectParentRelationshipPosition);//设置默认选中
                        singleSelectionOptionsPickerView.getOptionsPickerView(AddStudentParentActivity.this, AddStudentParentActivity.this, list).show();
                        singleSelectionOptionsPickerView.setSingleSelectionListener(new OnSingleSelectionListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void selectionPosition(int index) {
                                selectParentRelationshipPosition = index;
                                // Updates the visible title first and then the bean, so the shown
                                // name and the saved type agree. For example, picking index 4 (外婆)
                                // sets type "5".
                                TextView textView = (TextView) parentInformationListAdapter.getViewByPosition(recyclerView,position,R.id.item_parent_title);
                                assert textView != null;
                                textView.setText(list.get(index));
                                MoreFamilyBean bean = parentInformationListAdapter.getItem(position);
                                if(bean!= null){
                                    bean.setType(String.valueOf(index + 1));
                                    bean.setName(list.get(index));
                                }

                            }
                        });

                        break;
                    case R.id.item_remove:
                        // The row is removed only after the user confirms in the dialog.
                        MessageDialogUtils.showTipsDialog(AddStudentParentActivity.this, "确定删除此家长吗？", "取消", "确定删除", () -> {
                            parentInformationListAdapter.remove(position);
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // In add mode this shows the rows loadData seeded. In edit mode the list is still empty
        // here and is filled when the network result arrives.
        parentInformationListAdapter.setNewData(moreFamilyBeanList);

    }


    /**
     * Back closes the screen without saving anything.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick({R.id.iv_back, R.id.layout_select_class, R.id.layout_select_sex, R.id.remove_student, R.id.add_stu_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.remove_student:
                //移除学生
                removeStu();
                break;
            case R.id.layout_select_sex:
                //选择学生性别
                KeyboardUtils.hideSoftInput(this);
                // The gender picker offers only 男 and 女, so using it replaces a 保密 state set by
                // loadData.
                SingleSelectionOptionsPickerView<String> singleSelectionOptionsPickerView = new SingleSelectionOptionsPickerView<>();
                singleSelectionOptionsPickerView.setTitle("");//设置弹窗标题
                singleSelectionOptionsPickerView.setSelectPosition(selectSexPosition);//设置默认选中
                singleSelectionOptionsPickerView.getOptionsPickerView(this, this, sexList).show();
                singleSelectionOptionsPickerView.setSingleSelectionListener(new OnSingleSelectionListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void selectionPosition(int position) {
                        selectSexPosition = position;
                        tvSex.setText(sexList.get(position));
                    }
                });
                break;
            case R.id.layout_select_class:
                // The chosen class does not come back as an activity result. orgId and the class
                // name change only when a select_class_info event reaches onEventMainThread.
                Intent intent = new Intent(this, SelectClassActivity.class);
                startActivity(intent);
                break;
            case R.id.add_stu_tv:
                //添加或编辑学生
                if (!TextUtils.isEmpty(userId)) {
                    //学生存在，编辑学生

                    if (TextUtils.isEmpty(editStudentName.getText().toString())) {
                        ToastUtil.showToast("请输入学生姓名");
                        break;
                    }
                    // orgId comes from the intent or from a select_class_info event; without it no
                    // request is sent.
                    if (TextUtils.isEmpty(orgId)) {
                        ToastUtil.showToast("请选择班级");
                        break;
                    }
                    // Collects the rows that have a phone. An empty phone drops the row, and any
                    // non-empty phone that fails RegexUtils.isMobileSimple aborts the whole save
                    // with a toast, even if the other rows are valid.
                    List<MoreFamilyBean> moreFamilyList = new ArrayList<>();
                    if (moreFamilyBeanList.size() > 0) {
                        for (int i = 0; i < moreFamilyBeanList.size(); i++) {
                            MoreFamilyBean familyBean = moreFamilyBeanList.get(i);
                            if (!TextUtils.isEmpty(familyBean.getPhone())) {
                                if (!RegexUtils.isMobileSimple(familyBean.getPhone())) {
                                    ToastUtil.showToast("请输入正确的手机号码");
                                    return;
                                } else {
                                    moreFamilyList.add(familyBean);
                                }
                            }
                        }
                    }
                    // Outside the class view at least one parent with a valid phone is required;
                    // from the class view zero parents is accepted.
                    if (!isFromClass && moreFamilyList.size() < 1) {
                        ToastUtil.showToast("至少需要一位家长");
                        break;
                    }
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                    hashMap.put("org_id", orgId);
                    hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                    hashMap.put("name", editStudentName.getText().toString());
                    hashMap.put("card", editStudentNum.getText().toString());
                    // Only the update request carries to_user_id; the add request omits it.
                    hashMap.put("to_user_id", userId);
                    // Gender is read back from the shown text: 男 gives "1", 女 gives "0", and
                    // anything else, such as 保密, gives "2".
                    String gender = "2";
                    if(tvSex.getText().toString().equals("男")){
                        gender = "1";
                    }else if(tvSex.getText().toString().equals("女")){
                        gender = "0";
                    }
                    hashMap.put("gender", gender);
                    hashMap.put("more_family", moreFamilyList);
                    HttpApi.Instanse().getContactService()
                            .updateClassStudent(hashMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        // The raw body is parsed as JSON. A read or parse failure
                                        // is only logged, and the screen stays open with no
                                        // message.
                                        JSONObject mObject = new JSONObject(result.string());
                                        String code = mObject.getString("code");
                                        String message = mObject.getString("message");
                                        if ("000000".equals(code)) {
                                            ToastUtil.showToast("编辑成功");
                                            EventBus.getDefault().post(new EventMessage("refresh_student_list"));
                                            // Besides the list refresh, the edit path posts the
                                            // submitted map itself inside an EventMsg for other
                                            // subscribers.
                                            EventBus.getDefault().post(new EventMsg(hashMap, 13));
                                            // Reloads the cached members of the class in orgId
                                            // before finishing.
                                            refreshStuData(orgId);
                                            finish();
                                        } else {
                                            ToastUtil.showToast(message);
                                        }
                                    } catch (JSONException | IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // Network errors show a generic toast after BaseSubscriber's
                                    // own error handling.
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            });
                } else {
                    //添加学生
                    if (TextUtils.isEmpty(editStudentName.getText().toString())) {
                        ToastUtil.showToast("请输入学生姓名");
                        break;
                    }
                    if (TextUtils.isEmpty(orgId)) {
                        ToastUtil.showToast("请选择班级");
                        break;
                    }
                    List<MoreFamilyBean> moreFamilyList = new ArrayList<>();
                    if (moreFamilyBeanList.size() > 0) {
                        for (int i = 0; i < moreFamilyBeanList.size(); i++) {
                            MoreFamilyBean familyBean = moreFamilyBeanList.get(i);
                            if (!TextUtils.isEmpty(familyBean.getPhone())) {
                                if (!RegexUtils.isMobileSimple(familyBean.getPhone())) {
                                    ToastUtil.showToast("请输入正确的手机号码");
                                    return;
                                } else {
                                    moreFamilyList.add(familyBean);
                                }
                            }
                        }
                    }
                    if (!isFromClass && moreFamilyList.size() < 1) {
                        ToastUtil.showToast("至少需要一位家长");
                        break;
                    }
                    // Same validation as the edit branch. This request differs only in lacking
                    // to_user_id and going to addClassStudent.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                    hashMap.put("org_id", orgId);
                    hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                    hashMap.put("name", editStudentName.getText().toString());
                    hashMap.put("card", editStudentNum.getText().toString());
                    String gender = "2";
                    if(tvSex.getText().toString().equals("男")){
                        gender = "1";
                    }else if(tvSex.getText().toString().equals("女")){
                        gender = "0";
                    }
                    hashMap.put("gender", gender);
                    hashMap.put("more_family", moreFamilyList);
                    HttpApi.Instanse().getContactService()
                            .addClassStudent(hashMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        JSONObject mObject = new JSONObject(result.string());
                                        String code = mObject.getString("code");
                                        String message = mObject.getString("message");
                                        if ("000000".equals(code)) {
                                            ToastUtil.showToast("添加成功");
                                            EventBus.getDefault().post(new EventMessage("refresh_student_list"));
                                            // Unlike the edit path, no EventMsg is posted after
                                            // adding.
                                            refreshStuData(orgId);
                                            finish();
                                        } else {
                                            ToastUtil.showToast(message);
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
                break;
        }
    }

    /**
     * Confirms first, then asks the service to remove userId from the class orgId. On success it
     * refreshes like a save and closes the screen.
     */
    private void removeStu() {
        MessageDialogUtils.showTipsDialog(this, "确定将此学生移出班级吗？", () -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
            hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
            hashMap.put("org_id", orgId);
            // target_user_ids receives the single userId string.
            hashMap.put("target_user_ids", userId);
            HttpApi.Instanse().getContactService()
                    .delClassMember(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                JSONObject mObject = new JSONObject(result.string());
                                String code = mObject.getString("code");
                                String message = mObject.getString("message");
                                if ("000000".equals(code)) {
                                    ToastUtil.showToast("移出成功");
                                    EventBus.getDefault().post(new EventMessage("refresh_student_list"));
                                    refreshStuData(orgId);
                                    finish();
                                } else {
                                    ToastUtil.showToast(message);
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
        });
    }

    /**
     * Runs on the main thread because it writes views. Only select_class_info is handled, and it
     * updates the orgId used by save and remove along with the shown class name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getEventType()) {
            case "select_class_info":
                orgId = eventMessage.getOrgId();
                tvClassName.setText(eventMessage.getOrgName());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops holding and calling this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 刷新通讯录学生数据
     */
    private void refreshStuData(String classId) {
        // Filters the user's cached class entities down to those matching classId and hands them
        // to ClassLoadHelper to reload their members.
        List<ClassEntity> classEntis = ClassEntitysManager.filterEntitiesByClassId(EyuApplication.I.getJyUser().getClassEntitys(), classId);
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(classEntis, EyuApplication.I.getJyUser());
    }
}
