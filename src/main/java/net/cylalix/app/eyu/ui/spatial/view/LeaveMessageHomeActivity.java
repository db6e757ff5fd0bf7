/*
 * createPresenter settles whose board is shown and builds the presenter for it, and onCreate wires
 * the views and asks the presenter for page 1. The presenter's answers come back through
 * onLoadMessageListComplete or onLoadMessageListError. Adapter callbacks choose a message to reply
 * to or delete, and the presenter does the network work. Deletions return in
 * onDeleteMessageComplete, and a sent message returns through the bus handler. The messages list
 * is shared with the adapter, so each change to it is followed by notifyDataSetChanged and an
 * update of the empty view.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.spatial.bean.LeaveMessageBean;
import net.cylalix.app.eyu.ui.spatial.bean.MessageListResult;
import net.cylalix.app.eyu.ui.spatial.callback.LeaveMessageView;
import net.cylalix.app.eyu.ui.spatial.presenter.LeaveMessagePresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.LeaveMessageAdapter;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages left in a space ("userId", default one's own): the list with replies, a box to leave
 * a message or reply to one, and deleting one's own. A sent message comes back as RxBus event 101.
 */
public class LeaveMessageHomeActivity extends BaseMvpActivity<LeaveMessageView, LeaveMessagePresenter>
        implements LeaveMessageView, LeaveMessageAdapter.LeaveMessageAdapterListener {
    /**
     * Handed to the adapter itself, not a copy, so it is only ever changed in place.
     */
    private final List<LeaveMessageBean> messages = new ArrayList<LeaveMessageBean>();
    private LeaveMessageAdapter adapter;
    private EditText etMessage;
    private TextView emptyView;
    /**
     * The top-level message a reply goes to, or null for a new message; set by onReplyMessage and
     * cleared once a sent message comes back on the bus.
     */
    private LeaveMessageBean replyTo;
    private String userId;
    /**
     * When page 1 loads it replaces the list; any other page is appended to it.
     */
    private int page = 1;

    @NonNull
    @Override
    public LeaveMessagePresenter createPresenter() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        userId = getIntent().getStringExtra("userId");
        // An empty or missing extra means one's own board; with no logged-in user, userId stays as
        // the extra gave it.
        if (TextUtils.isEmpty(userId) && jyUser != null) {
            userId = jyUser.getPersonid();
        }
        return new LeaveMessagePresenter(userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message_home);
        // Registered here and unregistered in onDestroy, so the bus reaches this screen only while
        // it lives.
        RxBus.register(this);
        String userName = getIntent().getStringExtra("userName");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(userName) ? "留言板" : userName + "的留言板");
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty);
        etMessage = (EditText) findViewById(R.id.et_message);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaveMessageAdapter(messages, this);
        list.setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        presenter.getMessageList(page);
    }

    private void send() {
        String content = etMessage.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入留言内容");
            return;
        }
        // A pid of -1 posts a top-level message; otherwise the replied-to message's id is the
        // parent. Nothing is added to the list here; that waits for the bus event.
        presenter.publishMessage(this, content, replyTo == null ? -1 : replyTo.getId(), replyTo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean event) {
        // Other event types and other payloads are ignored.
        if (event == null || event.getType() != 101 || !(event.getEvent() instanceof LeaveMessageBean)) {
            return;
        }
        LeaveMessageBean sent = (LeaveMessageBean) event.getEvent();
        etMessage.setText("");
        etMessage.setHint("留言");
        // A reply goes to the end of its parent's replies and a new message goes to the top;
        // replying to a message with two replies makes the sent one its third. A parent whose
        // reply list is null gets the reply at the top of the board instead.
        if (replyTo != null && replyTo.getReply() != null) {
            replyTo.getReply().add(sent);
        } else {
            messages.add(0, sent);
        }
        // Cleared so the next send is a new message again.
        replyTo = null;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMessageListComplete(MessageListResult result) {
        if (page == 1) {
            messages.clear();
        }
        // A response with no data or no list leaves the current items, apart from the clearing on
        // page 1.
        if (result.getData() != null && result.getData().getList() != null) {
            messages.addAll(result.getData().getList());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMessageListError(String message) {
        ToastUtil.showToast(TextUtils.isEmpty(message) ? "加载失败" : message);
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeleteMessageComplete(int position, int replyPos) {
        // The positions were taken when the delete was requested and may no longer fit the list
        // when the answer arrives, so out-of-range ones are dropped.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        if (replyPos < 0) {
            messages.remove(position);
        } else if (messages.get(position).getReply() != null && replyPos < messages.get(position).getReply().size()) {
            messages.get(position).getReply().remove(replyPos);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReplyMessage(int position, int replyPosition, int y) {
        // The reply target is the top-level message at position whatever replyPosition is, so the
        // sent reply joins that message's replies.
        replyTo = messages.get(position);
        etMessage.setHint("回复" + replyTo.getUsername());
        etMessage.requestFocus();
    }

    @Override
    public void onDeleteMessage(int position, int replyPosition) {
        // A negative replyPosition means the top-level message itself; both positions travel with
        // the request so the answer can remove the same entry.
        LeaveMessageBean m = replyPosition < 0 ? messages.get(position) : messages.get(position).getReply().get(replyPosition);
        presenter.deleteMessage(this, String.valueOf(m.getId()), position, replyPosition);
    }

    @Override
    public void onGotoSpatial(Contact contact) {
        Intent intent = new Intent(this, SpatialFriendsActivity.class);
        intent.putExtra("userId", contact.getPersonId());
        intent.putExtra("userName", contact.getName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        RxBus.unregister(this);
        super.onDestroy();
    }
}
