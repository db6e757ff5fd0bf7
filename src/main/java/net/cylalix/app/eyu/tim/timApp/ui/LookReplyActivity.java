/*
 * Shows one discussion message with its praises and comments, and lets the user praise it, comment
 * by text or voice, reply to a comment, play voice comments, and copy or delete comments. A view
 * model posts results tagged with a "business" key into onChanged. That method builds the list
 * adapter on the first load, updates the praise state of the post at position 0, and appends
 * comments not already listed. EventBus events apply the same kinds of change while the screen is
 * open. Each new comment is added to the list at once and then uploaded or posted, and gets state
 * 12 on failure so resendMsg can retry it. The bottom bar switches between a row of menu buttons
 * and a text, emoji or hold-to-talk input, driven by keyboard visibility and the emojiShow flag.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.ViewDataBinding;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.cos.xml.transfer.COSXMLTask;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.AdapterLookReplyItemOneBinding;
import net.cylalix.app.eyu.databinding.AdapterLookReplyItemTwoBinding;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.adapters.ReplyDetailAdapter;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu;
import net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.tim.timApp.utils.RecorderUtil;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.tim.vm.DiscussMsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LookReplyActivity extends BaseActivity implements LifecycleObserver, Observer<Map<String, Object>>
        , KeyboardHelper.IKeyBoardVisibleListener, ClickPresenter<Object>, OnVoiceReplyClickListener {
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created by the first "firstload" result and null until then, which is why several paths
     * check it before use. Position 0 holds the DiscussChatRecord post and later positions hold
     * DiscussCommentBean comments, so code casts get(0) to the post.
     */
    ReplyDetailAdapter adapter;
    LinearLayoutManager layoutManager;
    DiscussMsgViewModel viewModel;
    String msgId;
    String discussId;
    KeyboardHelper mKeyboardHelper;
    @BindView(R.id.bottom_ui)
    FrameLayout bottomUi;
    @BindView(R.id.emoticonPanel)
    EmojiGroupView emoticonPanel;
    @BindView(R.id.input)
    EmojiEditText input;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.chat_input)
    LinearLayout chatInput;
    @BindView(R.id.text_panel)
    LinearLayout textPanel;
    @BindView(R.id.btn_keyboard)
    ImageButton btnKeyboard;
    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSending;
    @BindView(R.id.voice_panel)
    TextView voicePanel;
    @BindView(R.id.shadow)
    View shadow;
    @BindView(R.id.menu)
    RecyclerView menu;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.praise)
    ImageView praise;
    int firstItemHeight;
    int chatInputHeight;
    int currentKeyboardH;
    int screenHeight;
    /**
     * Index in the adapter data of the item last tapped in onItemClick. When isReply is true, the
     * send methods read the comment at this index to fill the reply target.
     */
    int pos = -1;
    int offset = -1;
    boolean keyboardVisible = false;
    Disposable disposable;
    boolean isReply = false;
    /**
     * Set true when a recording starts. It turns false when the user slides up to cancel or when
     * the 60-second timer has already sent the clip, so the following ACTION_UP does not stop or
     * send a second time.
     */
    boolean needSend = true;
    /**
     * True while the emoji panel is open. It stops onSoftKeyBoardVisible(false) from collapsing
     * the input bar when the keyboard hides to make room for the panel.
     */
    boolean emojiShow = false;
    ReplyMenuAdapter replyMenuAdapter;
    String ownerName = "";
    String ownerId = "";
    /**
     * Zero means nothing has been loaded yet, so onResume does a full load. Otherwise it holds the
     * create time used to fetch only newer comments.
     */
    long lastRecordTime = 0;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 102;
    RecorderUtil recorderUtil = new RecorderUtil();
    AnimationDrawable animationDrawable;
    BDCloudMediaPlayer mediaPlayer;
    /**
     * Voice comment last tapped. doVoiceClick compares it by reference to decide between toggling
     * the current clip and loading a new one.
     */
    DiscussCommentBean lastComment;
    /**
     * Comment last long-pressed. The popup's click listener reads this field at click time, so
     * copy or delete acts on the most recent long-press.
     */
    DiscussCommentBean commentBean;
    DiscussOperateAdapter operateAdapter;
    RecyclerView popRecycler;
    PopupWindow popupWindow;

    /**
     * Each of these labels is both the text shown in the long-press popup and the case that the
     * popup's click switch matches, so one change affects both.
     */
    public static final String COPY = "复制";
    public static final String DELETE = "撤回";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_reply);
        // Binding must come before any bound view is touched by the calls below.
        ButterKnife.bind(this);
        msgId = getIntent().getStringExtra("msgId");
        discussId = getIntent().getStringExtra("discussId");
        // The factory's create builds a fresh instance each time it is called; the instance is not
        // kept in a ViewModelStore, so it lives only as long as this activity object.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(DiscussMsgViewModel.class);
        // Observing before initUI starts loading means the first result cannot be missed; the
        // activity itself is the Observer, so every result arrives in onChanged.
        viewModel.getLiveData().observe(this, this);
        setViewTreeObserver();
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
        initUI();
        EventBus.getDefault().register(this);
    }

    public static void launch(Context context, String msgId, String discussId) {
        Intent intent = new Intent(context, LookReplyActivity.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("discussId", discussId);
        context.startActivity(intent);
    }

    private void initUI() {
        actionBar.onBackBtnClick(v -> finish());
        ClickUtils.clickView(btnSend, () -> doSendText());
        emoticonPanel.setOnSelectListener(emoji -> input.setEmoji(emoji));
        // Fetches the message detail. When the callback reports true, it reloads the list, unless
        // the activity is already finishing. This comes on top of the load that onResume starts.
        DiscussChatRecord.getMsgDetail(discussId, msgId, aBoolean -> {
            if (aBoolean) {
                if (!isFinishing()) {
                    viewModel.loadMsgList(msgId, discussId);
                }
            }
        });
        // The menu row starts visible and the text input hidden. onSoftKeyBoardVisible and the
        // shadow touch swap the two later.
        replyMenuAdapter = new ReplyMenuAdapter(initData());
        menu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menu.setAdapter(replyMenuAdapter);
        menu.setVisibility(View.VISIBLE);
        chatInput.setVisibility(View.GONE);
    }

    /**
     * Builds a menu row that alternates action items (type 1) and separators (type 2), with no
     * separator after the last item. For three names that gives five entries: item, separator,
     * item, separator, item. The praise item sits at index 0, which onChanged and doPraise reach
     * with get(0).
     */
    private List<LookReplyMenu> initData() {
        String[] arr = new String[]{"点赞", "评论", "语音"};
        List<LookReplyMenu> list = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            String s = arr[i];
            LookReplyMenu menu = new LookReplyMenu();
            menu.itemName = s;
            menu.type = 1;
            switch (s) {
                case "点赞":
                    menu.resId = R.drawable.reply_like_normal;
                    break;
                case "评论":
                    menu.resId = R.drawable.look_reply_comment_txt;
                    break;
                case "语音":
                    menu.resId = R.drawable.look_reply_comment_voice;
                    break;
            }
            list.add(menu);
            if (i != arr.length - 1) {
                LookReplyMenu menu2 = new LookReplyMenu();
                menu2.type = 2;
                list.add(menu2);
            }
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume loads the whole list. Later resumes, such as after returning from the
        // recorder, ask only for comments newer than lastRecordTime. The praise list is reloaded
        // on every resume.
        if (lastRecordTime == 0) {
            viewModel.loadMsgList(msgId, discussId);
        } else {
            viewModel.loadCommentList(msgId, discussId, lastRecordTime);
        }
        viewModel.loadPraiseList(msgId, discussId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the voice animation and pauses playback when the screen leaves the foreground.
        // IllegalStateException is caught so that a player which is not in a pausable state does
        // not crash onPause.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(@Nullable Map<String, Object> objectMap) {
        String business = objectMap.get("business").toString();
        switch (business) {
            case "firstload":
                // Stored so that the next resume can fetch only comments newer than the first
                // load.
                lastRecordTime = Long.parseLong(objectMap.get("lastTime").toString());
                List<Object> list = (List<Object>) objectMap.get("list");
                // The first list entry is the post; its author becomes ownerId and ownerName.
                // ownerId decides who may delete comments in onItemLongClick, and ownerName fills
                // the input hint.
                DiscussChatRecord message = (DiscussChatRecord) list.get(0);
                ownerId = message.getPersonId();
                ownerName = message.getName();
                // Menu entry 0 is the praise button; its icon and selected state mirror whether
                // the user has already praised the post.
                LookReplyMenu menu = (LookReplyMenu) replyMenuAdapter.getData().get(0);
                menu.setResId(message.isHasPraise() ? R.drawable.reply_like_select : R.drawable.reply_like_normal);
                menu.setSelected(message.isHasPraise());
                input.setHint(getString(R.string.coment_speak, ownerName));
                // The adapter and layout manager are made once. A later "firstload" only swaps the
                // data through setNewData and keeps the click and voice callbacks.
                if (adapter == null) {
                    adapter = new ReplyDetailAdapter();
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.setClickPresenter(this);
                    adapter.setVoiceClick(this);
                }
                adapter.setNewData(list);
                break;
            case "loadpraise":
                List<DiscussPraiseBean> praises = (List<DiscussPraiseBean>) objectMap.get("list");
                // Scans for the current user's person id. For example, with praises from ids B and
                // A and the user being A, the loop stops at the second entry with hasPraise true.
                boolean hasPraise = false;
                if (!EmptyUtils.isEmpty(praises)) {
                    for (DiscussPraiseBean bean : praises) {
                        if (getJyUser().getPersonid().equals(bean.getPersonId())) {
                            hasPraise = true;
                            break;
                        }
                    }
                }
                // The praises can answer before the first load has shown the post (position 0):
                // then the first load's own record carries the praise state.
                if (adapter == null || adapter.getData().isEmpty()) {
                    break;
                }
                DiscussChatRecord main = (DiscussChatRecord) adapter.getData().get(0);
                // The like count is taken as the size of the returned list rather than from a
                // separate count.
                main.setLikeCount(praises.size());
                main.setHasPraise(hasPraise);
                main.setLikeList(praises);
                break;
            case "loadcomment":
                List<DiscussCommentBean> commentList = (List<DiscussCommentBean>) objectMap.get("list");
                if (!EmptyUtils.isEmpty(commentList)) {
                    // The next resume asks only for comments after the newest one loaded here. One
                    // already listed (posted here, or come as an event) is not added again.
                    lastRecordTime = commentList.get(commentList.size() - 1).getCreateTime();
                    for (DiscussCommentBean loaded : commentList) {
                        boolean isExists = false;
                        // Checks each loaded comment against every comment already shown,
                        // comparing by commentId. For example, if the list already holds comment
                        // c7, which was posted here, and the load returns c6 and c7, only c6 is
                        // appended.
                        for (Object object : adapter.getData()) {
                            if (object instanceof DiscussCommentBean && TextUtils.equals(loaded.getCommentId(), ((DiscussCommentBean) object).getCommentId())) {
                                isExists = true;
                                break;
                            }
                        }
                        if (!isExists) {
                            adapter.addData(loaded);
                        }
                    }
                }
                break;
        }
    }

    @OnClick({R.id.btn_keyboard, R.id.btnEmoticon, R.id.btn_voice})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_keyboard:
                // Keyboard mode hides the keyboard button and voice panel, shows the text field
                // and send button, and raises the soft keyboard.
                btnKeyboard.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
                input.setFocusable(true);
                input.requestFocus();
                btnSend.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(LookReplyActivity.this);
                break;
            case R.id.btnEmoticon:
                // A second tap on the emoji button closes the panel and clears emojiShow. Nothing
                // else changes, so the input bar stays as it is.
                if (emoticonPanel.getVisibility() == View.VISIBLE) {
                    emoticonPanel.setVisibility(View.GONE);
                    emojiShow = false;
                    break;
                }
                // emojiShow is set before the keyboard is hidden. The resulting
                // onSoftKeyBoardVisible(false) then keeps the input bar instead of collapsing it
                // back to the menu.
                emojiShow = true;
                btnKeyboard.setVisibility(View.VISIBLE);
                textPanel.setVisibility(View.VISIBLE);
                if (keyboardVisible) {
                    KeyboardUtils.hideSoftInput(LookReplyActivity.this);
                    // The panel is shown 200 ms later so it appears after the keyboard has
                    // collapsed. The list is then scrolled to its last item.
                    emoticonPanel.postDelayed(() -> {
                        emoticonPanel.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 200);
                } else {
                    emoticonPanel.setVisibility(View.VISIBLE);
                    // The panel can open before the first load has made the list.
                    if (adapter != null) {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
                break;
            case R.id.btn_voice:
                // Voice mode hides the text field and send button, shows the hold-to-talk panel,
                // and hides the keyboard.
                btnKeyboard.setVisibility(View.VISIBLE);
                voicePanel.setVisibility(View.VISIBLE);
                textPanel.setVisibility(View.GONE);
                btnSend.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(LookReplyActivity.this);
                break;
        }
    }

    @OnTouch({R.id.shadow, R.id.voice_panel})
    public boolean onViewTouch(View v, MotionEvent e) {
        switch (v.getId()) {
            case R.id.shadow:
                switch (e.getAction()) {
                    // A touch down on the shadow closes the input. If the keyboard is up, hiding
                    // it lets onSoftKeyBoardVisible(false) restore the menu row, because emojiShow
                    // is now false. Otherwise the swap back is done here directly.
                    case MotionEvent.ACTION_DOWN:
                        emojiShow = false;
                        shadow.setVisibility(View.GONE);
                        if (keyboardVisible) {
                            KeyboardUtils.hideSoftInput(LookReplyActivity.this);
                        } else {
                            chatInput.setVisibility(View.GONE);
                            menu.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return true;
            case R.id.voice_panel:
                // Permission is checked on each touch event. When it is missing, the request is
                // made and this event does nothing, so the user has to press again after granting.
                if (requestAudio()) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing starts the 60-second limit timer first, which also resets
                            // needSend. It then shows the recording overlay, switches the panel to
                            // its release-to-send text and pressed background, and starts
                            // recording.
                            voiceSending.setVisibility(View.VISIBLE);
                            countTime();
                            voiceSending.showRecording();
                            voicePanel.setText(getResources().getString(R.string.chat_release_send));
                            voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_pressed));
                            recorderUtil.startRecording();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // getY is relative to the panel, so a negative value means the finger
                            // is above its top edge. At -150, for example, the recording is
                            // discarded and needSend turns false, so lifting the finger sends
                            // nothing.
                            if (e.getY() < -100) {
                                disposable.dispose();
                                recorderUtil.stopRecording();
                                voiceSending.release();
                                voiceSending.setVisibility(View.GONE);
                                voicePanel.setText(getResources().getString(R.string.chat_press_talk));
                                voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_normal));
                                needSend = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Release or cancel sends only if the recording was neither discarded
                            // by sliding up nor already sent by the timer.
                            if (needSend) {
                                disposable.dispose();
                                recorderUtil.stopRecording();
                                voiceSending.release();
                                voiceSending.setVisibility(View.GONE);
                                voicePanel.setText(getResources().getString(R.string.chat_press_talk));
                                voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_normal));
                                doSendVoice();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the 32 tokens "[emoji_1]" through "[emoji_32]"; i runs from 1 while it is below 33.
     */
    private List<String> getEmojiList() {
        List<String> emojis = new ArrayList<>();
        for (int i = 1; i < 33; i++) {
            String s = "[emoji_" + i + "]";
            emojis.add(s);
        }
        return emojis;
    }

    @Override
    protected void onDestroy() {
        // Detaches the keyboard listener registered in onCreate before the base class tears the
        // activity down.
        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (keyboardVisible) {
            KeyboardUtils.hideSoftInput(LookReplyActivity.this);
        }
        EventBus.getDefault().unregister(this);
        super.finish();
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight) {
        keyboardVisible = visible;
        currentKeyboardH = keyboardHeight;
        this.screenHeight = screenHeight;
        if (visible) {
            chatInput.setVisibility(View.VISIBLE);
            menu.setVisibility(View.GONE);
            shadow.setVisibility(View.VISIBLE);
            emoticonPanel.setVisibility(View.GONE);
            emojiShow = false;
            btnKeyboard.setVisibility(View.GONE);
            voicePanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.VISIBLE);
            input.setFocusable(true);
            input.requestFocus();
            // The keyboard can open before the first load has made the list.
            if (adapter != null) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        } else if (!emojiShow) {
            shadow.setVisibility(View.GONE);
            chatInput.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doPraise(View v, boolean hasPraise) {
        // The button stays unclickable until the server answers, so repeated taps cannot send
        // overlapping praise or unpraise requests. Both callbacks make it clickable again.
        v.setClickable(false);
        DiscussChatRecord chatRecord = (DiscussChatRecord) adapter.getData().get(0);
        // The user's own praise on the post. The delete branch removes it on the server and then
        // from the record.
        DiscussPraiseBean bean = chatRecord.getPraiseBean(getJyUser().getPersonid());
        if (hasPraise) {
            DiscussChatRecord.deletePraise(bean, aBoolean -> {
                v.setClickable(true);
                if (aBoolean) {
                    chatRecord.removeSelfPraise(bean);
                    LookReplyMenu menu = (LookReplyMenu) replyMenuAdapter.getData().get(0);
                    menu.setResId(R.drawable.reply_like_normal);
                    menu.setSelected(false);
                }
            });
        } else {
            // Plays the praise animation once. It sums the duration of every frame and hides the
            // view after that total; for example, 10 frames of 50 ms give 500 ms.
            praise.setVisibility(View.VISIBLE);
            AnimationDrawable praiseDrawable = (AnimationDrawable) praise.getDrawable();
            praiseDrawable.start();
            int total = 0;
            for (int i = 0; i < praiseDrawable.getNumberOfFrames(); i++) {
                total = total + praiseDrawable.getDuration(i);
            }
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                praise.setVisibility(View.GONE);
            }, total);
            DiscussPraiseBean praoseRecord = new DiscussPraiseBean();
            praoseRecord.setName(getJyUser().getName());
            praoseRecord.setDiscussId(discussId);
            praoseRecord.setToMsgId(msgId);
            praoseRecord.setPersonId(getJyUser().getPersonid());
            praoseRecord.setUsertype(getJyUser().getUsertype());
            // A DiscussPraiseBean in the callback means success: the praise is added to the record
            // and menu item 0 turns selected. Any other object is shown to the user as its
            // toString text.
            DiscussChatRecord.praise(praoseRecord, o -> {
                v.setClickable(true);
                if (o instanceof DiscussPraiseBean) {
                    chatRecord.addPraise(praoseRecord);
                    LookReplyMenu menu = (LookReplyMenu) replyMenuAdapter.getData().get(0);
                    menu.setResId(R.drawable.reply_like_select);
                    menu.setSelected(true);
                } else {
                    ToastUtil.showToast(LookReplyActivity.this, o.toString());
                }
            });
        }
    }

    public void praise(View v) {
        // Until the first load has shown the post there is nothing to praise.
        if (adapter == null) {
            return;
        }
        // The current praise state of the post decides whether the tap praises or removes the
        // praise.
        DiscussChatRecord chatRecord = (DiscussChatRecord) adapter.getData().get(0);
        doPraise(v, chatRecord.isHasPraise());
    }

    public void textComment() {
        // Only raises the keyboard; onSoftKeyBoardVisible then swaps in the text input.
        KeyboardUtils.showSoftInput(input);
    }

    public void voiceComment() {
        AudioRecordActivityV6.enter(LookReplyActivity.this, 300, true);
    }

    @Override
    public void onUserInfoClick(String userid, String usertype) {

    }

    @Override
    public void resendMsg(Object msg) {
        DiscussCommentBean bean = (DiscussCommentBean) msg;
        if (bean.getState() == 12) {
            DiscussChatRecord.commentMsg(bean, o -> {
                if (!(o instanceof DiscussCommentBean)) {
                    ToastUtil.showToast(LookReplyActivity.this, o.toString());
                }
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            });
        }
    }

    @Override
    public boolean onItemLongClick(View v, Object record) {
        commentBean = (DiscussCommentBean) record;
        initPop();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        List<String> menus = new ArrayList<>();
        if (getJyUser().getPersonid().equals(ownerId)) {
            if (commentBean.commentType == 1) {
                menus.add(COPY);
            }
            menus.add(DELETE);
        } else {
            if (getJyUser().getPersonid().equals(commentBean.personId)) {
                if (commentBean.commentType == 1) {
                    menus.add(COPY);
                }
                menus.add(DELETE);
            } else {
                if (commentBean.commentType == 1) {
                    menus.add(COPY);
                } else {
                    return true;
                }
            }
        }
        // The adapter is reused across long-presses, so the old choices are cleared before the new
        // ones are added.
        operateAdapter.clear();
        operateAdapter.addData(menus);
        int[] offsets = new int[2];
        v.getLocationOnScreen(offsets);
        // Estimates the popup width by measuring each label at 15sp and adding 30dp of padding per
        // label, plus 1 px per gap. For example, two labels of 45 px each at 90 px padding give
        // 135 + 135 + 1 = 271.
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.sp2px(LookReplyActivity.this, 15));
        int width = 0;
        for (String menu : menus) {
            width += paint.measureText(menu) + DensityUtil.dp2px(LookReplyActivity.this, 30);
        }
        width += (menus.size() - 1);
        // The value named x is passed as the vertical position, 36dp above the pressed view's top.
        // The value named y is the horizontal position that centres the popup: on a 1080 px wide
        // screen with width 271, it is (1080 - 271) / 2 = 404.
        int x = offsets[1] - DensityUtil.dp2px(LookReplyActivity.this, 36);
        int y = (getResources().getDisplayMetrics().widthPixels - width) / 2;
        popupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, y, x);
        return true;
    }

    private void initPop() {
        // The popup, its list and its adapter are built only on the first long-press and reused
        // after that.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(LookReplyActivity.this).inflate(R.layout.pop_discuss_operate, null);
            popupWindow.setContentView(view);
            popRecycler = view.findViewById(R.id.recyclerView);
            popRecycler.setLayoutManager(new LinearLayoutManager(LookReplyActivity.this, LinearLayoutManager.HORIZONTAL, false));
            operateAdapter = new DiscussOperateAdapter();
            // Choosing an item closes the popup first. Copy puts the comment text on the
            // clipboard; delete asks the server to remove the comment, and the row is removed from
            // the list inside that callback.
            operateAdapter.setClickListener(item -> {
                popupWindow.dismiss();
                switch (item) {
                    case COPY:
                        ClipboardHelp.copy(LookReplyActivity.this, commentBean.comment);
                        break;
                    case DELETE:
                        DiscussChatRecord.deleteComment(commentBean, aBoolean -> {
                            adapter.removeData(commentBean);
                        });
                        break;
                }
            });
            popRecycler.setAdapter(operateAdapter);
            // Focusable with a background drawable, so touches outside the popup dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(LookReplyActivity.this, R.color.transparent)));
        }
    }

    // Stops and sends the recording automatically once it reaches 60 seconds.
    private void countTime() {
        needSend = true;
        // interval emits its first tick only after 60 seconds. The handler disposes the
        // subscription first thing, so it fires once per recording. The tick is delivered on the
        // main thread because it updates views.
        disposable = Flowable.interval(60, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    disposable.dispose();
                    recorderUtil.stopRecording();
                    voiceSending.release();
                    voiceSending.setVisibility(View.GONE);
                    voicePanel.setText(getResources().getString(R.string.chat_press_talk));
                    voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_normal));
                    // Clearing needSend before sending makes the ACTION_UP that follows do
                    // nothing.
                    needSend = false;
                    doSendVoice();
                });
    }

    private void doSendVoice() {
        // A recorder interval below 1 is rejected with a toast and nothing is sent.
        if (recorderUtil.getTimeInterval() < 1) {
            ToastUtil.showToast(this, "录音时间太短");
        } else {
            DiscussCommentBean comment = new DiscussCommentBean();
            comment.setMsgId(msgId);
            comment.setDiscussId(discussId);
            comment.setCommentType(2);
            comment.setUsertype(getJyUser().getUsertype());
            // The new comment starts with state 11 and the local file path as its content until
            // the upload finishes.
            comment.setState(11);
            comment.setComment(recorderUtil.getFilePath());
            comment.setPersonId(getJyUser().getPersonid());
            comment.setName(getJyUser().getName());
            comment.setVoiceTime(recorderUtil.getTimeInterval());
            // When replying, the comment at pos becomes the target, unless that comment is the
            // user's own; replying to oneself leaves the target empty.
            if (isReply) {
                DiscussCommentBean record = (DiscussCommentBean) adapter.getData().get(pos);
                if (!getJyUser().getPersonid().equals(record.getPersonId())) {
                    comment.setToPersonId(record.getPersonId());
                    comment.setToName(record.getName());
                }
            }
            // The comment is shown at once, before the upload. Later state changes are made on
            // this same object.
            adapter.addData(comment);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            TencentCloudUploadUtils.uploadFile(recorderUtil.getFilePath(), this, "group", new TencentCloudUploadUtils.CosXmlListener() {
                @Override
                public void start(COSXMLTask task) {
                }

                @Override
                public void progress(long progress, long max) {
                }

                @Override
                public void success(String key, Object result) {
                    // After upload the storage key replaces the local path, and the comment is
                    // then posted. Upload or post failure sets state 12 so resendMsg can retry it.
                    comment.setComment(key);
                    DiscussChatRecord.commentMsg(comment, o -> {
                        if (!(o instanceof DiscussCommentBean)) {
                            comment.setState(12);
                            ToastUtil.showToast(LookReplyActivity.this, o.toString());
                        }
                    });
                }

                @Override
                public void fail(Throwable e) {
                    comment.setState(12);
                    ToastUtil.showToast(LookReplyActivity.this, "评论失败：(" + e.getMessage() + ")");
                }

                @Override
                public void complete() {
                }
            });
        }
    }

    private void doSendVoice(String url, long voiceTime) {
        // voiceTime arrives in milliseconds. Under 1000 is too short; otherwise it is stored
        // divided by 1000 with integer division, so 2500 becomes 2.
        if (voiceTime < 1000) {
            ToastUtil.showToast(this, "录音时间太短");
        } else {
            DiscussCommentBean comment = new DiscussCommentBean();
            comment.setMsgId(msgId);
            comment.setDiscussId(discussId);
            comment.setCommentType(2);
            comment.setUsertype(getJyUser().getUsertype());
            comment.setState(11);
            comment.setComment(url);
            comment.setPersonId(getJyUser().getPersonid());
            comment.setName(getJyUser().getName());
            comment.setVoiceTime(voiceTime / 1000);
            if (isReply) {
                DiscussCommentBean record = (DiscussCommentBean) adapter.getData().get(pos);
                if (!getJyUser().getPersonid().equals(record.getPersonId())) {
                    comment.setToPersonId(record.getPersonId());
                    comment.setToName(record.getName());
                }
            }
            adapter.addData(comment);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            TencentCloudUploadUtils.uploadFile(url, this, "group", new TencentCloudUploadUtils.CosXmlListener() {
                @Override
                public void start(COSXMLTask task) {
                }

                @Override
                public void progress(long progress, long max) {
                }

                @Override
                public void success(String key, Object result) {
                    comment.setComment(key);
                    DiscussChatRecord.commentMsg(comment, o -> {
                        if (!(o instanceof DiscussCommentBean)) {
                            comment.setState(12);
                            ToastUtil.showToast(LookReplyActivity.this, o.toString());
                        }
                    });
                }

                @Override
                public void fail(Throwable e) {
                    comment.setState(12);
                    ToastUtil.showToast(LookReplyActivity.this, "评论失败：(" + e.getMessage() + ")");
                }

                @Override
                public void complete() {
                }
            });
        }
    }

    private void doSendText() {
        // Blank or whitespace-only input is refused with a toast. The text is trimmed again when
        // the comment content is set.
        String msg = input.getText().toString().trim();
        if (EmptyUtils.isEmpty(msg)) {
            ToastUtil.showToast(LookReplyActivity.this, "输入内容为空");
            return;
        }
        DiscussCommentBean comment = new DiscussCommentBean();
        comment.setMsgId(msgId);
        comment.setDiscussId(discussId);
        comment.setCommentType(1);
        comment.setPersonId(getJyUser().getPersonid());
        comment.setName(getJyUser().getName());
        comment.setUsertype(getJyUser().getUsertype());
        comment.setState(11);
        comment.setComment(input.getEditableText().toString().trim());
        if (isReply) {
            DiscussCommentBean record = (DiscussCommentBean) adapter.getData().get(pos);
            if (!getJyUser().getPersonid().equals(record.getPersonId())) {
                comment.setToPersonId(record.getPersonId());
                comment.setToName(record.getName());
            }
        }
        // Added and scrolled into view before the server answers. A non-DiscussCommentBean result
        // sets state 12 and shows its text.
        adapter.addData(comment);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        DiscussChatRecord.commentMsg(comment, o -> {
            if (!(o instanceof DiscussCommentBean)) {
                comment.setState(12);
                ToastUtil.showToast(LookReplyActivity.this, o.toString());
            }
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        });
        // The field is cleared right after queueing, without waiting for the result.
        input.setText("");
    }

    @Override
    public void onItemClick(View v, Object record) {
        // Position 0 is the post, so tapping it writes a plain comment. Any other position sets up
        // a reply to that comment, with a hint naming its author.
        int i = adapter.getData().indexOf(record);
        pos = i;
        if (i == 0) {
            isReply = false;
            input.setHint(getString(R.string.coment_speak, ownerName));
        } else {
            isReply = true;
            input.setHint(getString(R.string.reply_comment, ((DiscussCommentBean) record).getName()));
        }
        KeyboardUtils.showSoftInput(LookReplyActivity.this);
        // The scroll waits 200 ms so the list has resized for the keyboard before jumping to the
        // last item.
        recyclerView.postDelayed(() -> {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }, 200);
    }

    private void setViewTreeObserver() {
        // Runs on every layout pass. Once a layout manager exists and the first item is on screen,
        // it records that item's height; it also keeps chatInputHeight current.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (layoutManager != null) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position == 0) {
                    View view = layoutManager.findViewByPosition(position);
                    firstItemHeight = view.getHeight();
                }
            }
        });
        chatInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            chatInputHeight = chatInput.getHeight();
        });
    }

    private boolean requestAudio() {
        // From Android 6.0 on, RECORD_AUDIO is a runtime permission. It is requested when missing,
        // and this returns false so the current touch does not record; older versions return true.
        if (afterM()) {
            int audio = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (audio != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? true : false;
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] ints) {
        super.onRequestPermissionsFailed(requestCode, ints);
        ToastUtil.showToast(LookReplyActivity.this, "未获取录音权限");
    }

    @Override
    public void doVoiceClick(View v, DiscussCommentBean commentBean) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (mediaPlayer == null) {
            mediaPlayer = new BDCloudMediaPlayer(LookReplyActivity.this);
        }
        if (lastComment == null) {
            animationDrawable.start();
            initAudio(commentBean);
        } else if (lastComment == commentBean) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                animationDrawable.stop();
            } else {
                animationDrawable.start();
                mediaPlayer.start();
            }
        } else {
            animationDrawable.start();
            initAudio(commentBean);
        }
        // Remembered by reference for the next tap's comparison.
        lastComment = commentBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request code 100 with RESULT_OK. It forwards a non-empty "musicUrls" with a
        // non-zero "duration" to the voice send.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("musicUrls");
            long voiceTime = data.getLongExtra("duration", 0);
            if (!EmptyUtils.isEmpty(url)) {
                if (voiceTime != 0) {
                    doSendVoice(url, voiceTime);
                }
            }
        }
    }

    private void initAudio(DiscussCommentBean record) {
        try {
            // Resets the player so a new source can be set, even if another clip was loaded or
            // playing.
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);
            // Tencent cloud URLs are opened with a Referer header; other sources are opened
            // without headers.
            if (TencentCloudUploadUtils.isTencentCloudUrl(record.getComment())) {
                Map<String, String> mHeaders = new HashMap<>();
                mHeaders.put("Referer", "app-host.example");
                mediaPlayer.setDataSource(record.getComment(), mHeaders);
            } else {
                mediaPlayer.setDataSource(record.getComment());
            }
            // Preparation runs asynchronously and playback starts from the prepared listener. On
            // completion playback stops and the animation returns to frame 0. On an error the
            // animation stops and the two error codes are shown.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(iMediaPlayer -> {
                mediaPlayer.start();
            });
            mediaPlayer.setOnCompletionListener(iMediaPlayer -> {
                mediaPlayer.stop();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            });
            mediaPlayer.setOnErrorListener((iMediaPlayer, i, i1) -> {
                animationDrawable.stop();
                ToastUtil.showToast(LookReplyActivity.this, "播放音频错误(" + i + "," + i1 + ")");
                return false;
            });
        } catch (IOException e) {
            animationDrawable.stop();
            ToastUtil.showToast(this, "播放音频错误(" + e.getMessage() + ")");
        }
    }

    /**
     * Supplies the menu row. Type 1 items share the screen width and type 2 separators use their
     * own layout size.
     */
    public class ReplyMenuAdapter extends JBaseDataBindingAdapter<LookReplyMenu, ViewDataBinding> {
        public ReplyMenuAdapter(List<LookReplyMenu> data) {
            super(data);
        }

        @NonNull
        @Override
        public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            JDataBindingViewHolder holder = null;
            switch (viewType) {
                case 1:
                    holder = new JDataBindingViewHolder<>(AdapterLookReplyItemOneBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                    View view = holder.getBinding().getRoot();
                    int count = 0;
                    // Counts only action items. With three items on a 1080 px screen where 2dp is
                    // 6 px, each item gets (1080 - 6) / 3 = 358 px.
                    for (LookReplyMenu menu : list) {
                        if (menu.type == 1) {
                            count++;
                        }
                    }
                    int width = (int) ((double) (parent.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(parent.getContext(), count - 1)) / (double) count);
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(layoutParams);
                    break;
                case 2:
                    holder = new JDataBindingViewHolder<>(AdapterLookReplyItemTwoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
            // Binds the menu entry and the adapter itself, so the item layout can reach
            // onViewClick.
            holder.getBinding().setVariable(52, list.get(position));
            holder.getBinding().setVariable(49, this);
        }

        @Override
        public int getItemViewType(int position) {
            // The entry's type, 1 or 2, is the view type that onCreateViewHolder switches on.
            LookReplyMenu menu = list.get(position);
            return menu.type;
        }

        public void onViewClick(View v, LookReplyMenu menu) {
            // Dispatches by the item's name to praise, text comment or voice comment. Separators
            // have no name and are not expected here.
            String itemName = menu.itemName;
            switch (itemName) {
                case "点赞":
                    praise(v);
                    break;
                case "评论":
                    textComment();
                    break;
                case "语音":
                    voiceComment();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg eventMsg) {
        if (eventMsg != null) {
            String msg = eventMsg.msg;
            switch (msg) {
                // Deleting the main message closes the screen after telling the user.
                case "discuss_main_msg_delete":
                    DiscussChatRecord record = (DiscussChatRecord) eventMsg.value;
                    if (discussId.equals(record.getDiscussId()) && msgId.equals(record.getMsgId())) {
                        ToastUtil.showToast(LookReplyActivity.this, "消息已被撤回");
                        finish();
                    }
                    break;
                // Praise changes update the post record at position 0, and only once the list has
                // loaded.
                case "discuss_praise_msg_come":
                    DiscussPraiseBean praiseBean = (DiscussPraiseBean) eventMsg.value;
                    if (msgId.equals(praiseBean.toMsgId) && discussId.equals(praiseBean.getDiscussId())) {
                        if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())) {
                            DiscussChatRecord chatRecord = (DiscussChatRecord) adapter.getData().get(0);
                            chatRecord.addPraise(praiseBean);
                        }
                    }
                    break;
                case "discuss_praise_msg_delete":
                    DiscussPraiseBean praiseBean1 = (DiscussPraiseBean) eventMsg.value;
                    if (msgId.equals(praiseBean1.toMsgId) && discussId.equals(praiseBean1.getDiscussId())) {
                        if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())) {
                            DiscussChatRecord chatRecord = (DiscussChatRecord) adapter.getData().get(0);
                            chatRecord.removePraise(praiseBean1.praiseId);
                        }
                    }
                    break;
                // A new comment is appended unless a comment with the same commentId is already
                // listed, for example one this user just posted.
                case "discuss_comment_msg_come":
                    DiscussCommentBean come = (DiscussCommentBean) eventMsg.value;
                    if (msgId.equals(come.msgId) && discussId.equals(come.getDiscussId())) {
                        if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())) {
                            boolean isExists = false;
                            for (Object object : adapter.getData()) {
                                if (object instanceof DiscussCommentBean) {
                                    DiscussCommentBean record1 = (DiscussCommentBean) object;
                                    if (come.getCommentId().equals(record1.getCommentId())) {
                                        isExists = true;
                                        break;
                                    }
                                }
                            }
                            if (!isExists) {
                                adapter.addData(come);
                            }
                        }
                    }
                    break;
                case "discuss_comment_msg_delete":
                    DiscussCommentBean delete = (DiscussCommentBean) eventMsg.value;
                    if (msgId.equals(delete.msgId) && discussId.equals(delete.getDiscussId())) {
                        if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())) {
                            for (Object object : adapter.getData()) {
                                if (object instanceof DiscussCommentBean) {
                                    DiscussCommentBean record1 = (DiscussCommentBean) object;
                                    if (delete.getCommentId().equals(record1.getCommentId())) {
                                        // The loop stops after the first match, so it does not
                                        // keep iterating over a list it has just changed.
                                        adapter.removeData(object);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }
}
