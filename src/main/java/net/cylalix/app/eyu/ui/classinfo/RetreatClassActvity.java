/*
 * Lists the requests waiting on one class and lets the manager answer them or undo a join. The
 * class comes from the "classEntity" extra. isClass() decides which endpoints to call, which reply
 * list to read and which id field names to use. Each successful action removes its row locally
 * instead of reloading. showCount then posts the new number of waiting requests, and a member
 * change is also posted, so other screens listening on EventBus stay in step.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.RemindAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The requests waiting for the class manager: joining (and, for a class, leaving) it. Each is agreed
 * to or refused; afterwards the class screens get the number still waiting (EventMsg TYPE_RETREAT_APPROVE).
 */
public class RetreatClassActvity extends BaseActivity {
    /** Answer of the approve calls: "1" agreed, "2" refused. */
    private static final String AGREE = "1";
    private static final String REFUSE = "2";

    /**
     * Protected so subclasses launched with their own enterIn work from the same class object; it
     * is also the object carried in every posted EventMsg.
     */
    protected ClassEntity classEntity;
    /**
     * The logged-in user, taken once in onCreate; it chooses the API instance and supplies the
     * manager's personid on requests.
     */
    private JyUser jyUser;
    private RemindAdapter adapter;

    public static void enterIn(Context context, ClassEntity classEntity) {
        Intent intent = new Intent(context, RetreatClassActvity.class);
        intent.putExtra("classEntity", classEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retreat_class_activity);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        // classEntity must be set before the adapter is created, because isClass() reads its
        // selectedClassType.
        jyUser = EyuApplication.I.getJyUser();
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Class requests carry personId/displayName, teaching-class requests personid/name.
        adapter = new RemindAdapter(isClass() ? 1 : 0, new ArrayList<>());
        // Only two child views have their own meaning: tv_out_class removes the member and
        // tv_agree agrees. Any other clickable child of a row sends a refusal, so a new button
        // added to the row layout needs its own branch here.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            GroupApplyListResp.GroupApply apply = adapter.getItem(position);
            if (view.getId() == R.id.tv_out_class) {
                removeMember(apply);
            } else {
                answer(apply, view.getId() == R.id.tv_agree ? AGREE : REFUSE);
            }
        });
        recyclerView.setAdapter(adapter);
        // The list starts empty and is filled only by this single request; nothing reloads it when
        // the screen comes back into view.
        load();
    }

    /**
     * Compares with ClassDetailActivity.TYPE_CLASS; every other type is handled as a teaching
     * class.
     */
    protected boolean isClass() {
        return classEntity.selectedClassType == ClassDetailActivity.TYPE_CLASS;
    }

    /**
     * Asks for entries from 0 to 999 in one call and never pages further. Teaching-class queries
     * also send the manager's personid and filter on state "0" and join types "2" and "3". Class
     * queries send only the group and the range.
     */
    private void load() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", classEntity.getClassId());
        request.put("start", 0);
        request.put("end", 999);
        if (!isClass()) {
            request.put("personid", jyUser.getPersonid());
            request.put("state", new String[]{"0"});
            request.put("joinType", new String[]{"2", "3"});
        }
        Flowable<GroupApplyListResp> call = isClass()
                ? HttpApi.Instanse().getChooseApi(jyUser).queryClassApplyList(request)
                : HttpApi.Instanse().getChooseApi(jyUser).queryApplyList(request);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupApplyListResp>(this, true) {
                    @Override
                    public void doOnNext(GroupApplyListResp result) {
                        // Any result other than "000000" is shown as the server's desc, and the
                        // current list is kept unchanged.
                        if (!"000000".equals(result.result)) {
                            ToastUtil.showToast(result.desc);
                            return;
                        }
                        // The two endpoints return the same reply type but fill different fields:
                        // class replies use info and teaching-class replies use list.
                        ArrayList<GroupApplyListResp.GroupApply> list = isClass() ? result.info : result.list;
                        // A missing list becomes an empty one, so showCount shows the empty view
                        // and posts a count of 0 instead of failing on null.
                        adapter.setNewData(list == null ? new ArrayList<>() : list);
                        showCount();
                    }
                });
    }

    /**
     * state is AGREE or REFUSE. The request carries the group, the apply id and the acting
     * manager's personid, and it goes to classApprove or approve depending on isClass().
     */
    private void answer(final GroupApplyListResp.GroupApply apply, String state) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", classEntity.getClassId());
        // Requests from the two endpoints spell the id differently; applyId is used when set and
        // applyid otherwise.
        request.put("applyId", TextUtils.isEmpty(apply.applyId) ? apply.applyid : apply.applyId);
        request.put("state", state);
        request.put("personid", jyUser.getPersonid());
        Flowable<GroupInfoResp> call = isClass()
                ? HttpApi.Instanse().getChooseApi(jyUser).classApprove(request)
                : HttpApi.Instanse().getChooseApi(jyUser).approve(request);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        if (!"000000".equals(result.result)) {
                            ToastUtil.showToast(result.desc);
                            return;
                        }
                        // The row is removed only after the server accepts, and it is found by the
                        // same object that was clicked, so the list is not fetched again.
                        adapter.getData().remove(apply);
                        adapter.notifyDataSetChanged();
                        showCount();
                        // A member joined or left: the class screens reload their members.
                        EventBus.getDefault().post(new EventMsg(classEntity, EventMsg.TYPE_MEMBER_CHANGE));
                    }
                });
    }

    /** Takes the member who joined out of the class again. */
    private void removeMember(final GroupApplyListResp.GroupApply apply) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", classEntity.getClassId());
        // personid is used when set and personId otherwise, matching the two request shapes.
        request.put("personid", TextUtils.isEmpty(apply.personid) ? apply.personId : apply.personid);
        HttpApi.Instanse().getChooseApi(jyUser).deletePerson(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        if (!"000000".equals(result.result)) {
                            ToastUtil.showToast(result.desc);
                            return;
                        }
                        adapter.getData().remove(apply);
                        adapter.notifyDataSetChanged();
                        showCount();
                        EventBus.getDefault().post(new EventMsg(classEntity, EventMsg.TYPE_MEMBER_CHANGE));
                    }
                });
    }

    /**
     * Always runs after the list changes. It shows the empty view at 0, writes the remaining size
     * into classEntity.approveCount, and posts that entity, so the count listeners receive is the
     * list size at this moment, e.g. 3 rows then one agreed gives 2.
     */
    private void showCount() {
        findViewById(R.id.tv_empty).setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        classEntity.approveCount = adapter.getData().size();
        EventBus.getDefault().post(new EventMsg(classEntity, EventMsg.TYPE_RETREAT_APPROVE));
    }
}
