/*
 * Shows the people already linked to the signed-in user and the pending link applications. Each
 * time the screen resumes, loadLinked fetches the linked list, and only if that succeeds does
 * loadApplies fetch the applications. show then merges both into the parallel items and texts
 * lists behind the ListView. Tapping a pending row opens a dialog that approves or rejects it, and
 * a successful check reloads everything. Every request uses the stored user's aamif URL and person
 * id, so nothing loads when there is no user.
 */
package net.cylalix.app.eyu.ui.register;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.api.IRegisterService;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 关联家长/孩子：列出已关联的人和待审核的关联申请（applytype 3），点申请可同意或拒绝，底部按钮去关联新的人。
 */
public class AssociateCheckActivity extends BaseActivity {
    /**
     * Read once in onCreate; it stays null when nobody is signed in, and onResume then skips every
     * load.
     */
    private JyUser jyUser;
    /**
     * items and texts are filled together in show, so the row at position i in the list is
     * items.get(i).
     */
    private final List<ApplyInfo> items = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;
    /**
     * Replaced only when the linked query succeeds; a failed query keeps the previous list for the
     * next show.
     */
    private List<ApplyInfo> linked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associate_check);
        jyUser = EyuApplication.I.getJyUser();
        // A signed-in student links to parents; every other user type, and no user at all, links
        // to children.
        String who = jyUser != null && UserType.STUDENT.toString().equals(jyUser.getUsertype()) ? "家长" : "孩子";
        ((TextView) findViewById(R.id.page_title)).setText("关联" + who);
        empty = (TextView) findViewById(R.id.tv_empty);
        empty.setText("还没有关联的" + who);
        Button next = (Button) findViewById(R.id.next);
        next.setText("添加关联");
        next.setOnClickListener(v -> AssociatedPersonActivity.launchSelf(this));
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ApplyInfo info = items.get(position);
            // Only pending rows open the dialog. Rows copied from linked always match contains
            // here, because items holds those same objects, and rows with no applyid are ignored.
            if (info.applyid != null && !linked.contains(info)) {
                showCheckDialog(info);
            }
        });
    }

    /**
     * Reloads on every return to the screen, so people added through AssociatedPersonActivity
     * appear without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (jyUser != null) {
            loadLinked();
        }
    }

    private void loadLinked() {
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl())
                .queryLinked("aamif/rest/linked/" + jyUser.getPersonid() + "?start=0&end=100")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApplyListResponse>(this) {
                    @Override
                    public void doOnNext(ApplyListResponse result) {
                        // On a non-OK reply only the desc is shown; the applications are not
                        // queried and the rows stay as they were.
                        if (!IRegisterService.RESPONSE_OK.equals(result.result)) {
                            ToastUtil.showToast(AssociateCheckActivity.this, result.desc);
                            return;
                        }
                        // A null list counts as nobody linked, so show can iterate it without a
                        // null check.
                        linked = result.list == null ? new ArrayList<>() : result.list;
                        loadApplies();
                    }
                });
    }

    /**
     * Queries the first 100 applications for this person and keeps only those with applytype 3. A
     * failure still calls show with no applications, so the linked rows appear regardless.
     */
    private void loadApplies() {
        Map<String, Object> json = new HashMap<>();
        json.put("start", 0);
        json.put("end", 100);
        json.put("personid", jyUser.getPersonid());
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).query(json)
                .subscribeOn(Schedulers.io())
                .map(ApplyListResponse::buildResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApplyListResponse>() {
                    @Override
                    public void doOnNext(ApplyListResponse result) {
                        List<ApplyInfo> applies = new ArrayList<>();
                        if (result.list != null) {
                            for (ApplyInfo info : result.list) {
                                if ("3".equals(info.applytype)) {
                                    applies.add(info);
                                }
                            }
                        }
                        show(applies);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        show(new ArrayList<>());
                    }
                });
    }

    /**
     * Rebuilds both lists from scratch, linked people first and then pending applications, so
     * every position in items and texts refers to the same person. The empty text shows only when
     * both groups are empty.
     */
    private void show(List<ApplyInfo> applies) {
        items.clear();
        texts.clear();
        for (ApplyInfo info : linked) {
            items.add(info);
            texts.add("已关联：" + info.name + "（" + info.account + "）");
        }
        for (ApplyInfo info : applies) {
            items.add(info);
            texts.add("待审核：" + info.name + "（" + info.account + "）申请关联");
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showCheckDialog(final ApplyInfo info) {
        new AlertDialog.Builder(this)
                .setMessage(info.name + "（" + info.account + "）申请与你关联")
                .setPositiveButton("同意", (d, w) -> check(info, "1"))
                .setNegativeButton("拒绝", (d, w) -> check(info, "2"))
                .show();
    }

    /** status 1 同意，2 拒绝 */
    private void check(ApplyInfo info, String status) {
        // The signed-in user's session id is sent with the application id, so the server knows who
        // approved or rejected it.
        Map<String, Object> body = new HashMap<>();
        body.put("usessionid", jyUser.getUsessionid());
        body.put("applyid", info.applyid);
        body.put("status", status);
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).check(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, String>>(this) {
                    @Override
                    public void doOnNext(Map<String, String> result) {
                        if (IRegisterService.RESPONSE_OK.equals(result.get("result"))) {
                            ToastUtil.showToast(AssociateCheckActivity.this, "1".equals(status) ? "已同意关联" : "已拒绝");
                            // Both lists are reloaded, so the handled application takes the state
                            // the server now reports.
                            loadLinked();
                        } else {
                            ToastUtil.showToast(AssociateCheckActivity.this, result.get("desc"));
                        }
                    }
                });
    }
}
