/*
 * Lets the user pick class members either by group or one by one, with all choices kept in the
 * shared ClassChooseManager. The launching intent picks one of two group-list formats (dataType,
 * DATA_FROM_V7 by default) and supplies the class. Tapping groupTv opens a bottom sheet of groups,
 * and a row there opens the matching group activity; tapping persionTv starts
 * SingleMemberChooseActivity for a result. Before the user switches mode, students already chosen
 * the other way are cleared once a confirmation dialog is accepted. A bottom bar lists the chosen
 * ClassEntity items with removal, and a string event-bus message closes the screen.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.StudentClassificationBean;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupCategoryMiniResult;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.contact_v6.SingleMemberChooseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 选择班级中的人--选择分组
 */

public class ClassGroupSelectActivity extends BaseActivity {


    @BindView(R.id.groupTv)
    TextView groupTv;

    @BindView(R.id.persionTv)
    TextView personTv;

    @BindView(R.id.leftBtn)
    ImageButton leftBtn;

    @BindView(R.id.tv_count)
    RecyclerView tv_count;

    @BindView(R.id.tv_ok)
    TextView tv_ok;

    @BindView(R.id.ll_bottom)
    View ll_bottom;

    private LayoutInflater inflater;
    private ClassChooseManager manager;
    private Dialog dialog;
    private Unbinder unbinder;
    /**
     * Format tags for the group list passed in the intent. onViewClick and clearContactWithType
     * also reuse them as a selection mode, where DATA_FROM_V6 means choosing by group and
     * DATA_FROM_V7 means choosing single members.
     */
    public static final int DATA_FROM_V6 = 0, DATA_FROM_V7 = 1;
    /**
     * Decides which list and which adapter showSheetByGroup uses; onCreate fills only the list
     * that matches this value.
     */
    private int dataType = DATA_FROM_V7;
    private ArrayList<StudentClassificationBean.DataBean.TypeListBean> dataBeansV6 = new ArrayList<>();
    private ArrayList<GroupCategoryMiniResult.ResultBean.ListBean> dataBeansV7 = new ArrayList<>();
    /**
     * Kept so that classId can go to the group activities and the whole entity can go to
     * SingleMemberChooseActivity.
     */
    private ClassEntity classEntity;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classinfo_group_select_student);
        unbinder = ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread runs only while the
        // activity exists.
        EventBusWrapper.register(this);
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        manager = ClassChooseManager.getInstance();
        if (getIntent() != null) {
            // A missing extra falls back to DATA_FROM_V7, so the V7 list is read in that case.
            dataType = getIntent().getIntExtra("dataType", DATA_FROM_V7);
            if (dataType == DATA_FROM_V7) {
                dataBeansV7 = (ArrayList<GroupCategoryMiniResult.ResultBean.ListBean>) getIntent().getSerializableExtra("type_datas");
            } else {
                dataBeansV6 = (ArrayList<StudentClassificationBean.DataBean.TypeListBean>) getIntent().getSerializableExtra("type_datas");
            }
            // When an intent is present, the classEntity extra is required, because its class id
            // is read at once.
            classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
            classId = classEntity.getClassId();
        }

        // Draws the bottom bar from what the shared manager already holds, so earlier selections
        // show straight away.
        setCountText();
    }

    @OnClick({R.id.leftBtn, R.id.groupTv, R.id.persionTv})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.groupTv:
                // Picking by group while individually chosen students (user type "0", no group
                // name) are still selected asks to clear them first; otherwise the group sheet
                // opens directly.
                if (isSelectedSingleStudent()) {
                    showClearSelectedDialog(DATA_FROM_V6);
                } else {
                    showSheetByGroup(this);
                }
                break;
            case R.id.persionTv:
                // The reverse case: single-member picking while group-chosen students are selected
                // needs confirmation first.
                if (isSelectedGroupStudent()) {
                    showClearSelectedDialog(DATA_FROM_V7);
                } else {
                    // Request code 3 identifies the result from the single-member picker.
                    SingleMemberChooseActivity.enterInForResult(this, classEntity, 3);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Returns true as soon as one selected contact has user type "0" and an empty group name; a
     * null or empty selection gives false.
     */
    private boolean isSelectedSingleStudent() {
        ArrayList<Contact> selectedContacts = manager.getChoosePerson();
        if (selectedContacts != null && selectedContacts.size() != 0) {
            for (Contact contact : selectedContacts) {
                if (contact.getUserType().equals("0")) {
                    if (TextUtils.isEmpty(contact.getGroupName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirror of isSelectedSingleStudent: true at the first user-type "0" contact that does carry a
     * group name.
     */
    private boolean isSelectedGroupStudent() {
        ArrayList<Contact> selectedContacts = manager.getChoosePerson();
        if (selectedContacts != null && selectedContacts.size() != 0) {
            for (Contact contact : selectedContacts) {
                if (contact.getUserType().equals("0")) {
                    if (!TextUtils.isEmpty(contact.getGroupName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs only after the dialog is confirmed: it first drops the selections of the other mode,
     * then continues into the mode that was tapped.
     */
    private void clearContactWithType(int selectType) {
        removeContact(selectType);
        if (selectType == DATA_FROM_V6) {
            showSheetByGroup(this);
        } else {
            SingleMemberChooseActivity.enterInForResult(this, classEntity, 3);
        }
    }

    /**
     * Only user-type "0" contacts are touched. With DATA_FROM_V6, those without a group name go
     * through remove; with DATA_FROM_V7, those with a group name go through removeGroupContact.
     * Contacts of any other user type stay selected.
     */
    private void removeContact(int dataType) {
        ArrayList<Contact> selectedContacts = manager.getChoosePerson();
        if (selectedContacts != null && selectedContacts.size() != 0) {
            for (Contact contact : selectedContacts) {
                if (contact.getUserType().equals("0")) {
                    if (TextUtils.isEmpty(contact.getGroupName())) {
                        if (dataType == DATA_FROM_V6) {
                            manager.remove(contact);
                        }
                    } else {
                        if (dataType == DATA_FROM_V7) {
                            // 单选分组成员时，判断选择成员中是否包括分组成员，如果有，删除该成员
                            manager.removeGroupContact(contact);
                        }
                    }
                }
            }
        }
    }

    /**
     * The left button only dismisses the dialog. The right button dismisses it and passes the
     * captured selectType to clearContactWithType, so nothing is cleared when the user cancels.
     */
    private void showClearSelectedDialog(int selectType) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("更换选择方式后，您之前选择的数据将会被清空")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("确定")
                .withButtonRightTextColor("#4991E1")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        clearContactWithType(selectType);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .show();
    }

    /**
     * Builds a new sheet on every call and stores it in dialog, which the cancel button and the
     * adapters' row listeners dismiss; the returned Dialog is that same object.
     */
    public Dialog showSheetByGroup(Context context) {
        dialog = new Dialog(context, R.style.ActionSheet);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_for_group_selected, null);

        // A minimum width far beyond any screen makes the sheet as wide as the dialog window
        // allows.
        int minWidth = 10000;
        layout.setMinimumWidth(minWidth);

        RecyclerView recyclerView = layout.findViewById(R.id.tv_count);
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(context);
        linearLayoutManager.setOrientation(WrappingLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter must match the list filled in onCreate, because each adapter reads only its
        // own list.
        if (dataType == DATA_FROM_V7) {
            GroupAdapterV7 groupAdapterV7 = new GroupAdapterV7();
            recyclerView.setAdapter(groupAdapterV7);
        } else {
            GroupAdapterV6 groupAdapterV6 = new GroupAdapterV6();
            recyclerView.setAdapter(groupAdapterV6);
        }
        TextView mCancel = (TextView) layout.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Anchors the window to the bottom with no horizontal offset; the attributes are applied
        // before the content is set and the dialog shown.
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Row holder shared by both adapters, holding a name label and a separator line.
     */
    public class GroupHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View line;

        public GroupHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.name);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Lists dataBeansV6 by type name. Tapping a row closes the sheet and opens
     * ClassStudentGroupV6Activity with the chosen bean and classId.
     */
    private class GroupAdapterV6 extends RecyclerView.Adapter<GroupHolder> {

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_group_name, parent, false);
            GroupHolder viewHolder = new GroupHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final GroupHolder holder, final int position) {
            final StudentClassificationBean.DataBean.TypeListBean typeListBean = dataBeansV6.get(position);
            String name = typeListBean.getTypeName();
            holder.textView.setText(name);
            // Only the last row hides its separator; with 3 groups, positions 0 and 1 show it and
            // position 2 does not.
            if (position == dataBeansV6.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(ClassGroupSelectActivity.this, ClassStudentGroupV6Activity.class);
                    intent.putExtra("typeListBean", typeListBean);
                    intent.putExtra("classId", classId);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeansV6.size();
        }
    }

    /**
     * Same as GroupAdapterV6 but for dataBeansV7, showing category names and opening
     * ClassStudentGroupV7Activity.
     */
    private class GroupAdapterV7 extends RecyclerView.Adapter<GroupHolder> {

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_group_name, parent, false);
            GroupHolder viewHolder = new GroupHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final GroupHolder holder, final int position) {
            final GroupCategoryMiniResult.ResultBean.ListBean typeListBean = dataBeansV7.get(position);
            String name = typeListBean.getCategory_name();
            holder.textView.setText(name);
            if (position == dataBeansV7.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(ClassGroupSelectActivity.this, ClassStudentGroupV7Activity.class);
                    intent.putExtra("typeListBean", typeListBean);
                    intent.putExtra("classId", classId);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeansV7.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null, so no code may use them after this point.
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the bottom bar only when the manager holds at least one chosen ClassEntity. It lists
     * them in a horizontal row and labels the confirm button with the number of chosen persons;
     * with none, the bar is hidden.
     */
    public void setCountText() {
        ArrayList<ClassEntity> datas = manager.getClassEntity();
        if (datas.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(WrappingLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            ClassBottomAdapter cba = new ClassBottomAdapter((List) datas);
            // Removing an item marks it NO and drops only that entity from the manager. A child
            // then resets its parent to HALF or NO through isHalfChoose, while a top-level entry
            // sets each of its sub-entries to NO.
            cba.setOnItemRemove(data -> {
                ClassEntity entity = (ClassEntity) data;
                entity.chooseState = ClassEntity.ChooseState.NO;
                manager.removeOnlyClassEntity(entity);
                if (entity.parentEntity != null) {
                    if (isHalfChoose(entity)) {
                        entity.parentEntity.chooseState = ClassEntity.ChooseState.HALF;
                    } else {
                        entity.parentEntity.chooseState = ClassEntity.ChooseState.NO;
                    }
                } else {
                    if (!EmptyUtils.isEmpty(entity.subClass)) {
                        for (ClassEntity classEntity : entity.subClass) {
                            classEntity.chooseState = ClassEntity.ChooseState.NO;
                        }
                    }
                }
            });
            tv_count.setAdapter(cba);
            // Scrolls to the newest chosen item; with 4 items that is position 3.
            tv_count.scrollToPosition(datas.size() - 1);
            tv_ok.setText("确定(" + manager.getChoosePerson().size() + ")");
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the parent's sub-entries, skipping those named 教师, and returns false at the first
     * other entry whose state is NO. onlyTeacher holds the outcome for the last entry seen, so a
     * list ending with the 教师 entry also gives false. For example, [教师, A not NO] gives true, but
     * [A not NO, 教师] gives false; an empty list gives true. child.parentEntity must be non-null,
     * which setCountText checks before calling.
     */
    public boolean isHalfChoose(ClassEntity child) {
        ClassEntity parent = child.parentEntity;
        boolean onlyTeacher = false;
        for (ClassEntity classEntity : parent.subClass) {
            if (classEntity.classSubName.equalsIgnoreCase("教师")) {
                onlyTeacher = true;
                continue;
            } else {
                onlyTeacher = false;
            }
            if (classEntity.chooseState == ClassEntity.ChooseState.NO) {
                return false;
            }
        }
        if (onlyTeacher) {
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        // Either action string closes the screen; any other string posted on the bus is ignored.
        if ("classInfo_choose_change".equals(action) || "ok_click".equals(action)) {
            finish();
        }
    }

}
