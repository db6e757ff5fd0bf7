/*
 * Screen that renames a class or a group. onCreate loads the local row for the ClassEntity passed
 * in the Intent, and the right button checks the typed name and sends it to the server. On success
 * the new name goes back to the caller, and the local database and the cached user are updated in
 * the background. A selectedClassType of 0 takes the class path: the class request, the ClassInfo
 * row and the class entity list. Any other value goes through changeGroupName, the GroupInfo row
 * and the group list.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * onCreate fills the fields, and the request and updateDb paths read them; mClassInfo is loaded
 * only for type 0, curGroupInfo only otherwise.
 */
public class ChangeClassNameActivity extends RxBaseActivity {

    @BindView(R.id.et_class)
    EditText etClass;

    /**
     * Read from the Intent; its selectedClassType picks class or group handling in every method
     * below.
     */
    ClassEntity classEntity;
    JyUser jyUser;

    @BindView(R.id.iv_delete)
    View ivDelete;

    ClassInfo mClassInfo;
    GroupInfo curGroupInfo;

    /**
     * The last name that passed the checks, set in changeClassName before either request; the
     * group success path reads it for its result.
     */
    String className;

    /**
     * Starts the screen for a result with request code 4; on success it returns RESULT_OK with the
     * new name under the extra key className.
     */
    public static final void enterIn(Activity mContext, ClassEntity entity) {
        Intent intent = new Intent(mContext, ChangeClassNameActivity.class);
        intent.putExtra("classEntity", entity);
        mContext.startActivityForResult(intent, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classname_change_v6);
        ButterKnife.bind(this);

        jyUser = EyuApplication.I.getJyUser();
        // onCreate needs this extra, as enterIn supplies it; setUpView and the type check read it
        // at once.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        setUpView();
        // unique() gives null when no row matches; the class path tolerates that in updateDb, and
        // the group path stops early in changeGroupName.
        if (classEntity.selectedClassType == 0) {
            mClassInfo = DbManager.getOrgDaoSession().getClassInfoDao().queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
        } else {
            curGroupInfo = DbManager.getDaoSession(this).getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
        }

    }

    public void setUpView() {
        // The stored name is set before the filter is installed, so it is not checked against the
        // allowed characters.
        etClass.setText(classEntity.getClassName());
        etClass.setFilters(new InputFilter[]{inputFilter});
        etClass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field has text; emptying it through
                // iv_delete hides the button again via this callback.
                if (s != null && s.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    private void changeClassName() {
        final String className = etClass.getText().toString();
        // Empty input is refused, and so is anything longer than 20 characters: a 20-character
        // name passes, 21 does not.
        if (EmptyUtils.isEmpty(className)) {
            ToastUtil.showToast(this, "请输入班级名称");
            return;
        }
        if (className.length() > 20) {
            ToastUtil.showToast(this, "班级名称不能超过20个字符");
            return;
        }
        // Saved before branching so that the group path's success handler can return the same
        // text.
        this.className = className;
        if (classEntity.selectedClassType == 0) {
            // Class rename body: the session id and oper 3 sit at the top level, with classid and
            // classname nested under classinfo.
            HashMap<String, Object> requst = new HashMap<>();
            requst.put("usessionid", jyUser.getUsessionid());
            requst.put("oper", "3");
            HashMap<String, Object> sub = new HashMap<>();
            sub.put("classid", classEntity.getClassId());
            sub.put("classname", className);
            requst.put("classinfo", sub);
            HttpApi.Instanse().getChooseApi(jyUser)
                    .changeClassName(requst)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<BaseResponse>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<BaseResponse>(this, true) {
                        @Override
                        public void doOnNext(BaseResponse result) {
                            // 000000 is the only result code treated as success.
                            if (result != null && "000000".equals(result.getResult())) {
                                ToastUtil.showToast(getActivity(), "修改成功");
                                Intent intent = new Intent();
                                intent.putExtra("className", className);
                                // The result is set before finish so the caller receives the name;
                                // the database and cached-user update then runs in an AsyncTask
                                // off the main thread and may complete after the screen has
                                // closed.
                                setResult(RESULT_OK, intent);
                                finish();
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        updateDb(className);
                                        return null;
                                    }
                                }.execute();
                            } else if (result != null && !TextUtil.isEmpty(result.getDesc())) {

                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            } else {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    });

        } else {
            changeGroupName(className);

        }

    }


    /**
     * leftBtn closes without setting a result, rightBtn checks and submits, and iv_delete empties
     * the field.
     */
    @OnClick({R.id.leftBtn, R.id.rightBtn, R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                changeClassName();
                break;
            case R.id.iv_delete:
                etClass.setText("");
                break;
        }
    }


    /**
     * Rejects a whole insertion if any character in it falls outside ASCII letters, digits, CJK
     * U+4E00 to U+9FA5 and underscore. For example, pasting "ab c" is dropped entirely because the
     * space matches, while "ab_c" is kept.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Only the inserted source is checked, because the text already in dest either passed
            // this filter or was set before it was installed.
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                ToastUtil.showToast(getActivity(), "只能输入汉字,英文，数字");
                // An empty string discards the inserted text; returning null below keeps it as
                // typed.
                return "";
            }
            return null;
        }
    };

    /**
     * Sends the group's current master, icons, apply limit and visibility along with the new name,
     * with groupLevel fixed at 1. Does nothing when onCreate found no GroupInfo row.
     */
    public void changeGroupName(final String groupName) {
        if (curGroupInfo == null) {
            return;
        }

        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", curGroupInfo.groupId);
        request.put("groupName", groupName);
        request.put("groupMasterId", curGroupInfo.getGroupMasterId());
        request.put("groupIconLarge", curGroupInfo.groupIconLarge);
        request.put("groupIconMiddle", curGroupInfo.groupIconMiddle);
        request.put("groupIconSmall", curGroupInfo.groupIconSmall);
        request.put("applyLimit", curGroupInfo.getApplyLimit());
        request.put("isVisible", curGroupInfo.getIsVisible());
        request.put("groupLevel", "1");

        HttpApi.Instanse().getChooseApi(jyUser)
                .upLoadGroup(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        if (result != null && "000000".equals(result.result)) {
                            ToastUtil.showToast(getActivity(), "修改成功");
                            Intent intent = new Intent();
                            // className here is the field that changeClassName set to the same
                            // text it passed in as groupName.
                            intent.putExtra("className", className);
                            setResult(RESULT_OK, intent);
                            finish();
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    updateDb(className);
                                    return null;
                                }
                            }.execute();
                        } else if (result != null && !TextUtil.isEmpty(result.desc)) {
                            ToastUtil.showToast(getActivity(), result.desc);
                        } else {
                            ToastUtil.showToast(getActivity(), "修改失败，请稍后再试");
                        }

                    }
                });
    }

    /**
     * Called from the AsyncTask thread after a successful rename. It updates the local database
     * row, renames the matching entry in the cached user's list, rebuilds that list's stored form
     * and saves the user under eyu.user.
     */
    public void updateDb(String className) {
        if (classEntity.selectedClassType == 0) {
            // Uses the row loaded in onCreate; if it was absent only the cached user is updated.
            if (mClassInfo != null) {
                mClassInfo.setClassName(className);
                DbManager.getOrgDaoSession().getClassInfoDao().updateInTx(mClassInfo);
            }
            List<ClassEntity> entityList = jyUser.getClassEntities();
            // The loop variable shadows the field, hence this.classEntity for the id; only the
            // first entry with a matching id is renamed.
            for (ClassEntity classEntity : entityList) {
                if (this.classEntity.getClassId().equals(classEntity.getClassId())) {
                    classEntity.setClassName(className);
                    break;
                }
            }
            // Rebuilt from the list just edited, so the saved user carries the new name.
            jyUser.setClassEntitys(ClassEntitysManager.getClassEntityByLIst(jyUser.getClassEntities()));
            EyuApplication.I.saveObject(jyUser, "eyu.user");
        } else {
            // curGroupInfo is non-null here because changeGroupName returns before sending any
            // request when it is null.
            curGroupInfo.setGroupName(className);
            DbManager.getDaoSession(this).getGroupInfoDao().updateInTx(curGroupInfo);
            List<NewGroupsBean> entityList = jyUser.getNewGroupsBeans();
            // Groups are matched by groupId against the class id carried by the entity.
            for (NewGroupsBean classEntity : entityList) {
                if (this.classEntity.getClassId().equals(classEntity.getGroupId())) {
                    classEntity.setGroupName(className);
                    break;
                }
            }
            jyUser.setNewGroups(TeacheSubjectlistManager.crateNewGroupsString(jyUser.getNewGroupsBeans()));
            EyuApplication.I.saveObject(jyUser, "eyu.user");
        }
    }
}
