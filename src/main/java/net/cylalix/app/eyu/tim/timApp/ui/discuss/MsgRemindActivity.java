/*
 * Loads from the local database the new-message records of one discussion that are still marked
 * unseen, newest first, and shows them in a list. Right after handing them to the adapter, it
 * marks each one seen and writes them back in one transaction, so opening the screen again shows
 * only newer records. Voice items play through the shared MediaUtil player, which is released in
 * onDestroy.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityDiscussRemindBinding;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DiscussNewMessageDao;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * The new comments, likes and deletions on the user's posts of one class discussion, newest first;
 * once shown they count as seen.
 */
public class MsgRemindActivity extends BaseActivity implements DiscussRemindAdapter.OnClickListener {

    public static void launch(Context context, String discussId) {
        Intent intent = new Intent(context, MsgRemindActivity.class);
        intent.putExtra("discussId", discussId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data-bound layout's root is used as a LinearLayout, and the title bar and list are
        // added to it in code.
        ActivityDiscussRemindBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_discuss_remind);
        LinearLayout root = (LinearLayout) binding.getRoot();
        TitleActionBar titleBar = new TitleActionBar(this);
        titleBar.setTitle("新消息");
        titleBar.onBackBtnClick(v -> finish());
        root.addView(titleBar);
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A height of 0 with weight 1 lets the list fill the space below the title bar.
        root.addView(rv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        DiscussNewMessageDao dao = DbManager.getDaoSession(this).getDiscussNewMessageDao();
        // A record is shown only if both conditions hold: its discussId equals the extra and its
        // UnLook flag is true.
        List<DiscussNewMessage> list = dao.queryBuilder()
                .where(DiscussNewMessageDao.Properties.DiscussId.eq(getIntent().getStringExtra("discussId")),
                        DiscussNewMessageDao.Properties.UnLook.eq(true))
                .orderDesc(DiscussNewMessageDao.Properties.Time).list();
        DiscussRemindAdapter adapter = new DiscussRemindAdapter(this);
        adapter.setNewData(list);
        rv.setAdapter(adapter);
        // Marking happens after the list has been built for display, so this visit still shows
        // these records. updateInTx writes all the changes in a single database transaction.
        for (DiscussNewMessage message : list) {
            message.setUnLook(false);
        }
        dao.updateInTx(list);
    }

    @Override
    public void onVoiceClick(android.view.View v, int position, DiscussNewMessage item) {
        // Any exception thrown while starting playback is caught and shown as a toast.
        try {
            MediaUtil.getInstance().play(item.getVoiceUrl());
        } catch (Exception e) {
            ToastUtil.showToast(this, "播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the shared player before the activity is destroyed.
        MediaUtil.getInstance().release();
        super.onDestroy();
    }
}
