/*
 * Shows one conversation, single or group, backed by the local greenDAO Message table. ChatTask
 * loads the messages and marks them read, and the ListView shows them through ChatAdapter over the
 * shared messages list. Sending from ChatInput (text, voice, picked or camera images, uploaded
 * files) builds a Message, stores it in the background, appends it to the list and scrolls to the
 * end. Images then upload through UploadFileManager and report progress and status over EventBus.
 * The activity also listens on EventBus for Bundle events about group changes and message updates,
 * and reloads the list or finishes in response; a long press opens a popup for copy, delete and
 * earpiece or speaker routing.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.speech.SpeechManager;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.tim.uiLibrary.ChatInput;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.ChatDatailForGroupActivity;
import net.cylalix.app.eyu.ui.addressbook.ChatDatailForOftenGroupActivity;
import net.cylalix.app.eyu.ui.addressbook.ChatDatailForPersionActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.adapter.ChatAdapter;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.UriHelper;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatInput receives this activity through setChatView and calls back into its ChatView methods
 * for sending text, images, photos and voice.
 */
public class ChatActivity extends SwipeBackActivity implements View.OnClickListener, ChatView {

    /**
     * Tag sent as come_from to ImagesSelectorActivity and compared with
     * ImageSelectedEvent.comeFrom, so only selections started from this screen are sent into this
     * chat.
     */
    public static final String COME_FROM = ChatActivity.class.getName();

    public static final int PLAYER_STATE_PLAY = 1;
    public static final int PLAYER_STATE_STOP = 2;
    public static final int REQ_FILE = 3;
    public static final int REQ_PICTURES = 1;
    public static final int REQ_TRANSMIT = 2;
    public static final int VOICE_BTN_MOVE_OFFSET_VALUES = -100;

    private JyUser mJyUser;
    private ListView listview;
    private VoiceSendingView voice_sending;
    private ChatInput input_panel;

    private SpeechManager speech;
    /**
     * Backing list shared with ChatAdapter: ChatTask replaces its contents, the send methods
     * append to it and DeleteTask removes from it, each followed by notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<>();
    private ChatAdapter chatAdapter;

    private String chatId;
    private String chatName;
    private String chatUserType;
    private TextView mSingleChatName;
    private TextView mSingleClassName;
    private LinearLayout rightBtn;
    private ImageView rightBtnImg;
    private TextView cancel;
    /**
     * Message passed in the "message" extra; when present, ChatTask scrolls to its position
     * instead of to the end.
     */
    private Message msg;
    /**
     * 0 means a single chat (user info subtitle, person details screen) and 1 a group; it also
     * filters every query on the IsGroup column.
     */
    private int isGroup;

    /**
     * Request codes checked in onActivityResult; of these, only PICK_FROM_CAMERA is started in
     * this file, through sendPhoto.
     */
    private static final int PICK_UPLOAD_FILE = 104;
    private static final int PICK_FROM_CAMERA = 101;
    private static final int PICK_FROM_FILE = 103;
    private String imgPath;
    private Uri fileUri;
    private int msgType;
    private boolean isOpen;
    private boolean isGoBackPrePage = false;
    private boolean isFriend = false;

    private FrameLayout frameLayout;

    /**
     * Resend hook handed to ChatAdapter once an image message is added: it resets imgSendSuccess
     * to 0 and uploads again, using the message content as the local file path.
     */
    ChatAdapter.ResendCallback callback = new ChatAdapter.ResendCallback() {
        @Override
        public void sendMessage(Message message) {
            message.setImgSendSuccess(0);
            uploadImg(message);
        }
    };

    /**
     * Held from startSendVoice into endSendVoice; writeLocked records that lock() was called, so
     * unlock() never calls ReentrantLock.unlock without a prior lock, which would throw
     * IllegalMonitorStateException.
     */
    private Lock writeLock = new ReentrantLock();
    private volatile boolean writeLocked = false;
    private LinearLayout unread_layout;
    /**
     * Written by ChatTask on its background thread and read in its onPostExecute and by the unread
     * banner click; the index is the position, in the loaded list, of the first message whose read
     * time is 0.
     */
    private int mFirstUnreadIndex;
    private int mUnreadChatCount;
    private TextView mUnreadCount;
    private AudioManager audioManager;
    private RecyclerView recycler;
    /**
     * Recreated by initPopWindow on every long press; the option click listener dismisses whatever
     * instance this field holds.
     */
    PopupWindow popupWindow;
    /**
     * Stamped by startSendVoice and subtracted in endSendVoice to get the recording length in
     * milliseconds.
     */
    long startTime;
    ToneManager toneManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_view);
        // Registration happens only here, with unregistering in onDestroy, so onNewIntent running
        // initUI again does not register a second time.
        EventBus.getDefault().register(this);
        initUI();
    }
    /**
     * Builds the long-press popup for one message as a horizontal list of option labels, with a
     * background (res) that points up or down and the height the caller measured. Clicks are
     * dispatched by comparing the label with the same string resources used to build the list, so
     * labels, handlers and the icon mapping in ChatRecordOperateAdapter must stay in step.
     */
    private void initPopWindow(int res, final Message message,int popHeight, List<String> options) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        contentView.setBackgroundResource(res);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,popHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets setOutsideTouchable dismiss the popup on older
        // Android releases, where a PopupWindow without a background ignores touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        recycler = (RecyclerView) contentView.findViewById(R.id.recycler);
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        ChatRecordOperateAdapter adapter = new ChatRecordOperateAdapter(R.layout.adapter_chat_operate_item);
        adapter.bindToRecyclerView(recycler);
        adapter.setNewData(options);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                popupWindow.dismiss();
                String option = (String) adapter.getData().get(position);
                if (getResources().getString(R.string.chat_copy).equals(option)){
                    ClipboardHelp.copy(ChatActivity.this,message.getContent());
                    ToastUtil.showToast(ChatActivity.this,"已复制到粘贴板");
                }else if (getString(R.string.chat_tt).equals(option)){
                    // Earpiece routing uses communication mode on Honeycomb and later and in-call
                    // mode before it; on devices whose brand is meizu the matching stream is also
                    // raised to its maximum volume. The mode stays until the speaker option or
                    // onStop sets MODE_NORMAL again.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
										audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
												if(android.os.Build.BRAND.equalsIgnoreCase("meizu")){
														audioManager.setStreamVolume (
															AudioManager.STREAM_MUSIC , audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC),
															 AudioManager.FLAG_PLAY_SOUND);
                           }
										} else {
										audioManager.setMode(AudioManager.MODE_IN_CALL);
												if(android.os.Build.BRAND.equalsIgnoreCase("meizu")){
														audioManager.setStreamVolume (
															AudioManager.STREAM_RING ,
															audioManager.getStreamMaxVolume (AudioManager.STREAM_RING),
															 AudioManager.FLAG_PLAY_SOUND);
                         }
                    }
                    ToastUtil.showToast(ChatActivity.this,"听筒模式");
                }else if (getString(R.string.chat_del).equals(option)){
                    // Deletion runs off the main thread; DeleteTask removes the row by message id
                    // and then drops the item from the loaded list.
                    new DeleteTask().execute(message);
                }else  if (getString(R.string.chat_ysq).equals(option)){
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    ToastUtil.showToast(ChatActivity.this,"扬声器模式");
                }
            }

        });

    }
    /**
     * Logs an analytics event named action_chat carrying a single "type" entry.
     */
    private void umEvent(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        UmengEvent.addEvent(this, "action_chat", map);
    }
    /**
     * Reads the chat parameters from the current intent, so it serves both onCreate and
     * onNewIntent. It wires the views, builds a fresh ChatAdapter over the cleared list and starts
     * ChatTask, which fills the list asynchronously.
     */
    private void initUI() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        speech = new SpeechManager();
        toneManager = ToneManager.getInstance(this);
        Intent intent = getIntent();
        chatId = intent.getStringExtra("chatId");
        chatName = intent.getStringExtra("chatName");
        chatUserType = intent.getStringExtra("chatUserType");
        isOpen = intent.getBooleanExtra("isOpen", false);
        isGroup = intent.getIntExtra("isGroup", 0);
        isGoBackPrePage = intent.getBooleanExtra("gotoPrePage", false);
        isFriend = intent.getBooleanExtra("isFriend", false);
        msg = (Message) intent.getSerializableExtra("message");
        // Single chats log CHAT001 to both trackers; groups opened with isOpen log CHAT003 to
        // Umeng (also as a home event) but CHAT002 through addAction, and other groups log the
        // reverse pair.
        if (isGroup == 0) {
            umEvent("STATISTICS-CHAT001");
            addAction("STATISTICS-CHAT001");
        } else {
            if (isOpen) {
                UmengEvent.addHomeEvent(getActivity(),"STATISTICS-CHAT003");
                umEvent("STATISTICS-CHAT003");
                addAction("STATISTICS-CHAT002");
            } else {
                umEvent("STATISTICS-CHAT002");
                addAction("STATISTICS-CHAT003");
            }
        }
        // Publishes the active chat id to the application and enables the tone manager; onDestroy
        // sets the id to an empty string and disables the tone manager.
        EyuApplication.I.setChatingId(chatId);
        toneManager.setActive(true);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        rightBtnImg = (ImageView) findViewById(R.id.right_btn_img);
        mSingleChatName = (TextView) findViewById(R.id.chat_name);
        mSingleClassName = (TextView) findViewById(R.id.chat_class_name);
        rightBtn = (LinearLayout) findViewById(R.id.right_btn);
        // Single chats fetch the other person's info to build the subtitle, while groups show only
        // the chat name.
        if (isGroup == 0) {
            rightBtnImg.setImageResource(R.drawable.chat_person);
            getUserInfo();
        }else{
            setDefTitle();
            rightBtnImg.setImageResource(R.drawable.chat_class);
        }
        rightBtn.setOnClickListener(this);

        input_panel = (ChatInput) findViewById(R.id.input_panel);
        input_panel.setChatView(this);
        voice_sending = (VoiceSendingView) findViewById(R.id.voice_sending);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        listview = (ListView) findViewById(R.id.listview);
        // A touch-down on the list collapses the input panel; returning false leaves scrolling and
        // item clicks to the ListView.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        input_panel.setInputMode(ChatInput.InputMode.NONE);
                        break;
                }
                return false;
            }
        });
        unread_layout = (LinearLayout) findViewById(R.id.unread_layout);
        unread_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the index that ChatTask recorded, which is where its unread marker
                // row sits whenever the banner is visible, then hides the banner.
                listview.smoothScrollToPosition(mFirstUnreadIndex);
                unread_layout.setVisibility(View.GONE);
            }
        });
        mUnreadCount = (TextView) findViewById(R.id.unread_count);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.getMode() == AudioManager.MODE_NORMAL){
        }
        messages.clear();
        chatAdapter = new ChatAdapter(this, messages, isGroup, speech);
        // Long press on a bubble. Delete is always offered, followed by copy for type 0 (text, as
        // sendText uses) or one audio routing option for type 1 (voice). The popup is then placed
        // above or below the bubble.
        chatAdapter.setClickPopListener(new ChatAdapter.OnItemLongClickPopListener() {
            @Override
            public void onItemLongClickPopListener(Message message,View view, Rect bound) {
                if (message.getFromOrTo() == Constant.MsgWay.SEND){

                }
                // This copy of the layout is inflated and measured with UNSPECIFIED specs only to
                // learn the popup height; initPopWindow inflates its own copy.
                View contentView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_pop_view, null);
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                contentView.measure(w, h);
                int popHeight = contentView.getMeasuredHeight();
                int res = 0;
                List<String> options = new ArrayList<>();
                options.add(getString(R.string.chat_del));
                if (message.getType() == 0){
                    options.add(getString(R.string.chat_copy));
                }else if (message.getType() == 1){
                    if (audioManager == null){

                    }else{
                        // Normal mode offers the chat_tt option, and any other mode offers
                        // chat_ysq. Choosing chat_ysq returns to normal mode.
                        if (audioManager.getMode() ==  AudioManager.MODE_NORMAL){
                            options.add(getString(R.string.chat_tt));
                        }else{
                            options.add(getString(R.string.chat_ysq));
                        }
                    }

                }
                // Room above the bubble is its top minus the status bar and 50dp. With top 300px,
                // a 72px status bar and 50dp = 150px on a density 3 screen, h2 is 78, so a 120px
                // popup does not fit: it gets the up background and drops below the view at offset
                // -10. Otherwise it is drawn at bound.top - popHeight + 10.
                int h2 = bound.top - getStatusBarHeight()- DensityUtil.dp2px(ChatActivity.this,50) ;
                if (h2 < popHeight){
                    res = R.drawable.icon_chat_operate_bg_up;
                }else{
                    res = R.drawable.icon_chat_operate_bg_down;
                }
                 initPopWindow(res,message,popHeight,options);
                if (h2 < popHeight){
                    popupWindow.showAsDropDown(view,0,-10);
                }else {
                    popupWindow.showAtLocation(view,Gravity.NO_GRAVITY,bound.left ,bound.top - popHeight+10);
                }

            }
        });
        listview.setAdapter(chatAdapter);
        // The list starts empty and is filled when ChatTask finishes.
        new ChatTask().execute();
    }
    public interface OnClickPopStatusListener{
        void onClosePopListener();
    }

    /**
     * Posts personId = chatId and builds the title and subtitle from the parsed OtherUser.
     * Usertype "1" hides the subtitle. Any other usertype shows 好友 when AddressBookUtil reports a
     * friend relationship; otherwise it shows the class name joined by "--" to 学生 for usertype "0"
     * or 家长 for any other value, for example "3班--学生". An empty body, a parse exception or an HTTP
     * failure falls back to setDefTitle.
     */
    private void getUserInfo() {
        AjaxParams params = new AjaxParams();
        params.put("personId", chatId);
        FinalHttp http = new FinalHttp();
        http.post(HttpActions.GETUSERINFOBYID, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                if (!TextUtils.isEmpty(t)) {
                    try {
                        OtherUser otherUser = OtherUser.parseJSON(t);
                        String userType = otherUser.getUsertype();
                        if (!TextUtils.isEmpty(userType) && userType.equals("1")) {
                            mSingleChatName.setText(chatName);
                            mSingleClassName.setVisibility(View.GONE);
                        } else {
                            mSingleChatName.setText(chatName);

                            if (AddressBookUtil.isFriendRelationship(otherUser.getPersonid())) {
                                mSingleClassName.setText("好友");
                            }else{
                                if (TextUtil.isEmpty(otherUser.getClassname())){
                                    mSingleClassName.setText(userType.equals("0") ? "学生" : "家长");
                                }else{
                                    mSingleClassName.setText(otherUser.getClassname() + "--" + (userType.equals("0") ? "学生" : "家长"));
                                }
                            }
                        }
                    }catch (Exception e){
                        setDefTitle();
                        e.printStackTrace();
                    }

                } else {
                    setDefTitle();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                setDefTitle();
            }
        });
    }

    /**
     * Fallback header: the chat name alone, with the subtitle hidden.
     */
    private void setDefTitle() {
        mSingleChatName.setText(chatName);
        mSingleClassName.setVisibility(View.GONE);
    }

    /**
     * Receives every Bundle posted on the default EventBus, including the ones this activity posts
     * itself. Group broadcasts are handled first: actions 3 and 6 return, while 2 and 4 continue
     * to the table check. Only table "message" is acted on, so the "history" and upload progress
     * bundles posted in this file end at the table checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String broadcast = bundle.getString("broadcast");
        if (!TextUtils.isEmpty(broadcast)) {
            if (broadcast.equals("net.cylalix.app.eyu.im.SENT_FAILED")) {
                Exception e = (Exception) bundle.getSerializable("exception");
            } else if (broadcast.equals("net.cylalix.app.eyu.im.SENT_SUCCESS")) {
            } else if (broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
                int action = bundle.getInt("action");
                // Member change. Membership is a substring test of the current person id against
                // the members string. When this chat's group no longer contains the user, forcedel
                // 0 closes the screen silently and forcedel 1 shows the removal dialog; in every
                // other case the messages reload.
                if (action == 3) {
                    String groupId = bundle.getString("groupId");
                    String members = bundle.getString("members");

                    int forcedel = bundle.getInt("forcedel");
                    if (chatId.equals(groupId) && !members.contains(EyuPreference.I().getPersonId())) {
                        if (forcedel == 0) {
                            finish();
                        } else if (forcedel == 1) { //踢出
                            showExitGroupDialog();
                        }
                        return;
                    }
                    new ChatTask().execute();
                    return;
                } else if (action == 6) {
                    // Dissolved group. For code 1 on this chat's group the screen finishes, with a
                    // toast only when the current user is not the creator; a missing createrId is
                    // treated as empty, so it never matches the user.
                    String groupId = bundle.getString("groupId");

                    int code = bundle.getInt("code", -1);
                    String createrId = bundle.getString("createrId");
                    if (TextUtils.isEmpty(createrId)) {
                        createrId = "";
                    }
                    if (chatId.equals(groupId) && code == 1) {
                        if (!createrId.equals(EyuPreference.I().getPersonId())) {
                            ToastUtil.showToast(this, "讨论组已解散");
                        }
                        finish();
                    }
                    return;
                } else if (action == 2) {
                    new ChatTask().execute();
                } else if (action == 4) {   //修改讨论组名称
                    // Rename. Only a non-empty name for this chat's group updates the stored name
                    // and the header, then reloads the list.
                    String groupId = bundle.getString("groupId");
                    String groupName = bundle.getString("groupName");
                    if (!TextUtils.isEmpty(groupName)) {
                        if (chatId.equals(groupId)) {
                            chatName = groupName;
                            mSingleChatName.setText(chatName);

                            new ChatTask().execute();
                        }
                    }
                }
            }
        }

        final String operate = bundle.getString("operate");
        String table = bundle.getString("table");
        if (TextUtils.isEmpty(table)) {
            return;
        }
        if (table.equals("message")) {

            // insertOrReplace reloads the whole conversation, while update patches the state of
            // one loaded message in place.
            if (operate.equals("insertOrReplace")) {
                new ChatTask().execute();
            } else if (operate.equals("update")) {
                Message m = (Message) bundle.get("message");
                if (m == null) {
                    return;
                }

                if (messages.size() <= 0) {
                    return;
                }
                Message msg;
                String cmsgId = m.getMsgId();
                // Scans from the newest end, where recently sent messages sit, and stops at the
                // first msgId match. The state comes from the bundle and defaults to 2; a message
                // that is not currently loaded is ignored.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    msg = messages.get(i);
                    if (cmsgId.equals(msg.getMsgId())) {
                        msg.setState(bundle.getInt("state", 2));
                        break;
                    }
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the 32 tokens [emoji_1] through [emoji_32]; the loop bound 33 is exclusive.
     */
    private List<String> getEmojiList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 33; i++) {
            list.add("[emoji_" + i + "]");
        }
        return list;
    }


    @Override
    public void onBackPressed() {
        // Non-empty input is kept as a draft. The text is wrapped as "[草稿]" + text + chatId and
        // appended locally as a type 0 message without a database insert (isInsertMessage false),
        // and the same string is saved in preferences under chatId. Empty input stores an empty
        // string there instead.
        String msgStr = input_panel.getText().toString();
        if (!TextUtils.isEmpty(msgStr)) {
            sendMessage(chatId, 0, "[草稿]" + msgStr + chatId, isGroup, isOpen, 0.0, 0.0, 0, false, false);
            EyuPreference.I().putString(chatId, "[草稿]" + msgStr + chatId);
        } else {
            EyuPreference.I().putString(chatId, "");
        }

        // Single chats not opened with gotoPrePage go to MainActivity on tab 3 before this screen
        // finishes.
        if (!isGoBackPrePage && isGroup == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("tabIndex", 3);
            startActivity(intent);
        }
        super.onBackPressed();
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart, so these saved values overwrite the ones initUI read from the intent
        // during onCreate.
        imgPath = savedInstanceState.getString("imgPath");
        msgType = savedInstanceState.getInt("msgType");
        isOpen = savedInstanceState.getBoolean("isOpen");
        chatId = savedInstanceState.getString("chatId");
        chatName = savedInstanceState.getString("chatName");
        chatUserType = savedInstanceState.getString("chatUserType");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Key for key the counterpart of onRestoreInstanceState; isGroup and the message list are
        // not saved here.
        outState.putString("imgPath", imgPath);
        outState.putInt("msgType", msgType);
        outState.putBoolean("isOpen", isOpen);
        outState.putString("chatId", chatId);
        outState.putString("chatName", chatName);
        outState.putString("chatUserType", chatUserType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on every resume and logs a read-message analytics event each time the
        // screen returns to the foreground.
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        EyuPreference.I().getString(chatId, "");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "action_dialog_read_message");
        UmengEvent.addEvent(this, "action_chat", map);
    }

    @Override
    protected void onStop() {
        // Stops voice playback, releases the shared MediaUtil player and puts audio routing back
        // to MODE_NORMAL, so earpiece mode chosen from the popup does not outlast the visible
        // screen.
        if (speech != null) {
            speech.stopAudioTrack();
        }
        if (MediaUtil.getInstance().getPlayer() != null)
            MediaUtil.getInstance().getPlayer().release();
        if (audioManager == null){
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        int mode = audioManager.getMode();
        if (mode != AudioManager.MODE_NORMAL){

            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes initUI and onCreate: it disables the tone manager, clears the active chat id and
        // unregisters from EventBus.
        toneManager.setActive(false);
        EyuApplication.I.setChatingId("");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is only read when the result is RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Each returned path is resampled through ImageFile, rewritten as a JPEG named by the
        // current time in milliseconds under the app image directory, and sent as a type 2 image
        // message; the bitmap is recycled afterwards. An empty path shows a toast and abandons the
        // remaining paths, while earlier ones have already been sent.
        if (requestCode == PICK_FROM_FILE) {
            String[] all_path = data.getStringArrayExtra("all_path");
            for (String one_path : all_path) {
                if (TextUtils.isEmpty(one_path)) {
                    Toast.makeText(this, "图片失效，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageFile imgFile = new ImageFile(one_path);
                Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
                one_path = LocalFileControl.getInstance(this).getIMGPath() + File.separator + System.currentTimeMillis() + ".jpg";
                imgFile.writeBitmapToFile(bmp, one_path, Bitmap.CompressFormat.JPEG, 50 * 1024);
                sendMessageForImg(chatId, 2, one_path, isGroup, isOpen, 0, 0, 0, true);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            return;
        }
        if (requestCode == PICK_FROM_CAMERA) {
            imgPath = data.getStringExtra("image_path");

            // The camera path first goes through CompressImage and is then handled like a picked
            // image.
            String tempSinglePath = CompressImage.compressedImagePath(imgPath);
            ImageFile imgFile = new ImageFile(tempSinglePath);
            Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
            tempSinglePath = LocalFileControl.getInstance(this).getIMGPath() + File.separator + System.currentTimeMillis() + ".jpg";
            imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 50 * 1024);
            sendMessageForImg(chatId, 2, tempSinglePath, isGroup, isOpen, 0, 0, 0, true);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } else if (requestCode == PICK_UPLOAD_FILE) {
            // The content Uri is resolved to a file path. Files up to 10 * 1024 * 1024 =
            // 10,485,760 bytes are uploaded, and larger ones only produce a toast.
            fileUri = data.getData();
            imgPath = UriHelper.getPath(this, fileUri);

            File file = new File(imgPath);
            if (file.length() <= 1024 * 1024 * 10) {
                doFileUpLoad(file);
            } else {
                Toast.makeText(ChatActivity.this, "文件大于10M", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent before initUI makes it read the new chat's extras; the list is then
        // cleared and reloaded for that chat.
        setIntent(intent);
        initUI();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.right_btn:
                Intent intent;
                // isGroup 1 opens one of two group detail screens, chosen by isOpen, and any other
                // value opens the person detail screen; all three receive the same extras.
                if (isGroup == 1) {
                    if (isOpen) {
                        intent = new Intent(this, ChatDatailForGroupActivity.class);
                    } else {
                        intent = new Intent(this, ChatDatailForOftenGroupActivity.class);
                    }
                } else {
                    intent = new Intent(this, ChatDatailForPersionActivity.class);
                }
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatName", chatName);
                intent.putExtra("chatUserType", chatUserType);
                intent.putExtra("isGroup", isGroup);
                intent.putExtra("isOpen", isOpen);
                intent.putExtra("isFriend", isFriend);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Uploads a file to the group given by chatId and shows it in the chat as a type 18 message
     * whose content is "上传文件：" plus the file name. The message is created in onStart, so it is
     * stored and shown before the transfer ends. A response that is empty, unparsable or has a
     * false success flag marks the message failed through onSentFailed, while an HTTP failure only
     * shows the toast.
     */
    private void doFileUpLoad(File f) {
        AjaxParams params = new AjaxParams();
        try {
            params.put("srcFile", f);
            params.put("fileName", f.getName());
            params.put("groupId", chatId);
            params.put("creatorId", EyuPreference.I().getAccount());
            params.put("creatorName", EyuPreference.I().getRealName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        FinalHttp http = new FinalHttp();
        final String content = "上传文件：" + f.getName();
        http.post(HttpActions.UPLOADFILE, params, new AjaxCallBack<String>() {

            Message message = null;

            @Override
            public void onStart() {
                message = sendMessage(chatId, 18, content, isGroup, isOpen, 0.0, 0.0, 0, false, true);
            }

            @Override
            public void onLoading(long count, long current) {
                Log.d(count + "/" + current);
            }

            @Override
            public void onSuccess(String t) {
                boolean success = false;
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        if (jsonObject != null) {
                            success = jsonObject.optBoolean("success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String msgId = message.getMsgId();
                if (success) {
                    long cmsId = 0;
                    if (!TextUtils.isEmpty(msgId)) {
                        try {
                            cmsId = Long.valueOf(msgId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (message != null) {
                    }
                    Toast.makeText(ChatActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChatActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    onSentFailed(message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(ChatActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds an outgoing Message with a fresh id from MessageIdHelper and the current user's
     * identity, and returns it at once while a background task stores it. Times are shifted by the
     * stored Relative_time offset: with now = 1,000,000 ms and an offset of 2,000, createTime,
     * topTime and readTime all become 998,000. State starts at 0. isInsertMessage decides only the
     * database insert; the history bundle, the list append and the scroll happen either way.
     */
    private Message sendMessage(String chatId, int type, String content, int isGroup, boolean isOpen, double latitude, double longitude, long metaData, final boolean isSend, final boolean isInsertMessage) {
        final Message message = new Message();

        long cmsgId = MessageIdHelper.getMe().getLongId();
        message.setMsgId(String.valueOf(cmsgId));
        message.setType(type);
        message.setToId(chatId);
        message.setToName(chatName);
        message.setFromId(EyuPreference.I().getPersonId());
        message.setFromName(EyuPreference.I().getRealName());
        message.setUserType(EyuPreference.I().getUserType());
        message.setIsGroup(isGroup);
        message.setIsOpen(isOpen);
        message.setContent(content);
        message.setFromOrTo(Constant.MsgWay.SEND);
        long relative_time = EyuPreference.I().getLong("Relative_time", 0);
        message.setCreateTime(System.currentTimeMillis() - relative_time);
        message.setTopTime(System.currentTimeMillis() - relative_time);
        message.setState(0);
        message.setReadTime(System.currentTimeMillis() - relative_time);
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        message.setMetaData(metaData);

        new AsyncTask<Message, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Message... params) {
                if (params == null || params.length == 0) {
                    return false;
                }

                // The clone is what gets inserted, while the original instance is the one
                // onPostExecute appends to messages and the caller keeps.
                Message msg = params[0].clone();
                DaoSession daoSession = EyuApplication.I.getDaoSession();
                MessageDao messageDao = daoSession.getMessageDao();
                if (isInsertMessage)
                    messageDao.insertInTx(msg);
                // Announces a history change to other subscribers; this activity's own Bundle
                // handler does not act on table "history".
                Bundle bundle = new Bundle();
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result != null && result) {
                    if (messages != null) {
                        messages.add(message);
                    }
                    if (chatAdapter != null) {
                        chatAdapter.notifyDataSetChanged();
                    }
                    if (listview != null) {
                        // Selecting the last adapter position keeps the newly appended message in
                        // view.
                        listview.setSelection(listview.getAdapter().getCount() - 1);
                    }
                    if (isSend) {

                    }
                }
            }
        }.execute(message);

        return message;
    }

    /**
     * Same construction as sendMessage, for an image whose content starts as the local JPEG path,
     * also kept in oldContent, with imgSendSuccess 0. The insert always runs. After the message is
     * appended, the adapter gets the resend callback and uploadImg starts, so the row already
     * exists when UploadCallback looks it up by id.
     */
    private Message sendMessageForImg(String chatId, int type, String content, int isGroup, boolean isOpen, double latitude, double longitude, long metaData, final boolean isSend) {
        final Message message = new Message();

        long cmsgId = MessageIdHelper.getMe().getLongId();
        message.setMsgId(String.valueOf(cmsgId));
        message.setType(type);
        message.setToId(chatId);
        message.setToName(chatName);
        message.setFromId(EyuPreference.I().getPersonId());
        message.setFromName(EyuPreference.I().getRealName());
        message.setUserType(EyuPreference.I().getUserType());
        message.setIsGroup(isGroup);
        message.setIsOpen(isOpen);
        message.setContent(content);
        message.setOldContent(content);
        message.setFromOrTo(Constant.MsgWay.SEND);
        long relative_time = EyuPreference.I().getLong("Relative_time", 0);
        message.setCreateTime(System.currentTimeMillis() - relative_time);
        message.setTopTime(System.currentTimeMillis() - relative_time);
        message.setState(0);
        message.setReadTime(System.currentTimeMillis() - relative_time);
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        message.setMetaData(metaData);
        message.setImgSendSuccess(0);

        new AsyncTask<Message, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Message... params) {
                if (params == null || params.length == 0) {
                    return false;
                }

                Message msg = params[0].clone();
                DaoSession daoSession = EyuApplication.I.getDaoSession();
                MessageDao messageDao = daoSession.getMessageDao();
                messageDao.insertInTx(msg);
                Bundle bundle = new Bundle();
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "action_dialog_send_pic");
                UmengEvent.addEvent(ChatActivity.this, "action_chat", map);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result != null && result) {
                    if (messages != null) {
                        messages.add(message);
                    }
                    if (chatAdapter != null) {
                        chatAdapter.setResendCallback(callback);
                    }
                    chatAdapter.notifyDataSetChanged();
                    if (listview != null) {
                        listview.setSelection(listview.getAdapter().getCount() - 1);
                    }
                    uploadImg(message);
                }
            }
        }.execute(message);
        return message;
    }

    /**
     * Uploads the file named by the message content and tracks it by the message id parsed with
     * Long.valueOf, so the id must be the decimal text of a long, as MessageIdHelper ids are here.
     */
    private void uploadImg(Message message) {
        if (message != null) {
            UploadFileManager manager = new UploadFileManager();
            File file = new File(message.getContent());
            manager.uploadForImg(file, new UploadCallback(message, Long.valueOf(message.getMsgId()), message.getContent()));
        }
    }

    /**
     * Progress is posted as a Bundle with upload_img_progress = onLoading, the message id and a
     * fraction from 0 to 1. It has no table key, so this activity's Bundle handler returns without
     * acting on it.
     */
    private void sendImgProgressMsg(long cmsId, float progress) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_img_progress", "onLoading");
        mbBundle.putLong("cmsId", cmsId);
        mbBundle.putFloat("progress", progress);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Final status bundle, upload_img_progress = loadend, with status 1 for success or 2 for
     * failure as set by UploadCallback.
     */
    private void sendImgSendStatus(long cmsId, int status) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_img_progress", "loadend");
        mbBundle.putLong("cmsId", cmsId);
        mbBundle.putInt("status", status);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Looks up the stored row by msgId, sets its state to 3 and writes it back. It then calls the
     * Bundle handler directly with an update bundle, so the loaded copy in messages has its state
     * changed and the list redraws. A null message, or one with no stored row, changes nothing;
     * the query runs on the calling thread.
     */
    public void onSentFailed(Message message) {
        if (message != null) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            mQb.where(MessageDao.Properties.MsgId.eq(message.getMsgId()));
            Message m = mQb.unique();
            if (m != null) {
                m.setState(3);
                messageDao.updateInTx(m);
                Bundle bundle = new Bundle();
                bundle.putString("operate", "update");
                bundle.putString("table", "message");
                bundle.putSerializable("message", m);
                bundle.putInt("state", 2);
                onEventMainThread(bundle);
            }
        }
    }

    /**
     * Handles images picked in ImagesSelectorActivity after sendImage, ignoring events whose
     * comeFrom is another screen. Selections are read from the static
     * ImageListContent.SELECTED_IMAGES, and each non-empty path is compressed, resampled,
     * rewritten as a timestamped JPEG and sent. The shared list is cleared afterwards so the same
     * selection is not sent twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ImageSelectedEvent event) {
        if (EmptyUtils.isEmpty(event)) {
            return;
        }

        if (!COME_FROM.equals(event.comeFrom)) {
            return;
        }
        String one_path;
        for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
            ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
            one_path = item.path;
            if (EmptyUtils.isEmpty(one_path)) {
                continue;
            }
            String tempSinglePath = CompressImage.compressedImagePath(one_path);
            ImageFile imgFile = new ImageFile(tempSinglePath);
            Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
            tempSinglePath = LocalFileControl.getInstance(this).getIMGPath() + File.separator + System.currentTimeMillis() + ".jpg";
            imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 50 * 1024);
            sendMessageForImg(chatId, 2, tempSinglePath, isGroup, isOpen, 0, 0, 0, true);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        ImageListContent.SELECTED_IMAGES.clear();
    }
    /**
     * Returns true when shouldCheckPermission is false or every permission in
     * PEIMISSIONS_RECORD_AUDIO is granted, and false as soon as one is found not granted.
     */
    protected boolean checkAudioPermissions() {
        boolean ret = true;
        if (shouldCheckPermission()) {
            for (String s : PermissionsUtil.PEIMISSIONS_RECORD_AUDIO) {
                if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }


    /**
     * Request code 100 is the audio permission request: a granted result shows a toast, otherwise
     * the static microphoneState is set to MIC_STATE_PRESSED.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        Log.d("onRequestPermissionsResult request:" + request);
        if (requestCode == 100) {
            if (request) {
                Toast.makeText(this, "录音权限授权成功", Toast.LENGTH_SHORT).show();
            } else {
                microphoneState = ChatActivity.MIC_STATE_PRESSED;
            }
        }
    }

    /**
     * A failed audio request (code 100) shows a tip dialog that points to the app's microphone
     * permission setting.
     */
    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == 100) {

            PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
        }
    }

    /**
     * Shown when the user has been removed (forcedel 1); tapping ok closes the dialog and finishes
     * the chat. Title, message and divider are set to null so only the custom view shows.
     */
    private void showExitGroupDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        View view = LayoutInflater.from(this).inflate(R.layout.msg_exit_group_dialog_view, null);
        ((TextView) view.findViewById(R.id.msg)).setText("你已被移出该讨论组");
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                finish();
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
    }

    @Override
    public void showMessage(TIMMessage message) {

    }

    @Override
    public void showMessage(List<TIMMessage> messages) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    /**
     * Starts the picker without a result; the chosen images come back as an ImageSelectedEvent
     * tagged with COME_FROM.
     */
    @Override
    public void sendImage() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
    }

    /**
     * The photo returns through onActivityResult with PICK_FROM_CAMERA and an image_path extra.
     */
    @Override
    public void sendPhoto() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Sends the input text as a stored and displayed type 0 message with isOpen always false, then
     * clears the input; empty text is not filtered here.
     */
    @Override
    public void sendText() {
        sendMessage(chatId, 0, input_panel.getText().toString(), isGroup, false, 0.0, 0.0, 0, true, true);
        input_panel.setText("");
    }

    @Override
    public void sendFile() {
    }

    /**
     * Holds writeLock while showing the recording overlay, stamping startTime and starting the
     * recorder; endSendVoice measures the duration from that stamp.
     */
    @Override
    public void startSendVoice() {
        lock();
        voice_sending.setVisibility(View.VISIBLE);
        voice_sending.showRecording();
        startTime = System.currentTimeMillis();
        speech.startAudioRecord();
        unlock();
    }

    /**
     * Stops the recorder and measures the take. Under 800 ms the audio file is deleted and nothing
     * is sent, so a 500 ms press only shows a toast. Otherwise the thread sleeps 200 ms and the
     * lock is released. The file must exist with nonzero length to be sent as a type 1 message
     * whose content is the file path and whose metaData is the duration, for example 1,500 for a
     * 1.5 s take.
     */
    @Override
    public void endSendVoice() {
        lock();
        voice_sending.release();
        voice_sending.setVisibility(View.GONE);
        speech.stopAudioRecord();
        long timespan = System.currentTimeMillis() - startTime;
        speech.setTimespan(timespan);
        if (timespan < 800) {
            ToastUtil.showToast(ChatActivity.this, "时间太短");
            File file = new File(speech.getAudioFileName());
            file.delete();
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        unlock();
        Log.i("speech.getAudioFileName()", speech.getAudioFileName());
        File file = new File(speech.getAudioFileName());
        if (file != null && file.exists()) {
            if (file.length() > 0){
                sendMessage(chatId, 1, speech.getAudioFileName(), isGroup, isOpen, 0.0, 0.0, timespan, true, true);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "action_dialog_send_voice");
                UmengEvent.addEvent(this, "action_chat", map);
            }else{
               ToastUtil.showToast(this,"录音失败,请检查录音是否被禁用");
            }
        }else{
            ToastUtil.showToast(this,"录音失败,请检查录音是否被禁用");
        }
    }

    @Override
    public void sendVideo(String fileName) {

    }

    /**
     * Hides the overlay and stops recording without sending anything; the recorded file is left in
     * place and the lock is not touched.
     */
    @Override
    public void cancelSendVoice() {
        voice_sending.release();
        voice_sending.setVisibility(View.GONE);
        speech.stopAudioRecord();
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    /**
     * The static field below is shared by every ChatActivity instance and is written in
     * onRequestPermissionsSuccess.
     */
    public static final int MIC_STATE_PRESSED = 1;
    public static final int MIC_STATE_DISABLED = 2;
    private static int microphoneState = MIC_STATE_DISABLED;

    @Override
    public void videoAction() {
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void sendLocation() {

    }

    @Override
    public void sendCollection() {

    }

    @Override
    public void showNoReadMessage(List<TIMMessage> messages) {

    }

    @Override
    public void onTextMessageCallBack(TIMMessage message) {

    }

    /* 上传回调 */
    class UploadCallback extends RequestCallBack<String> {
        /**
         * State for one image upload: the message whose content is replaced on success, cmsId as
         * its numeric id for the database lookup and the EventBus posts, and content as the local
         * path whose image size is appended to the uploaded url.
         */
        private Message message;
        private long cmsId;
        private String content;

        public UploadCallback(Message message, long cmsId, String content) {
            this.message = message;
            this.cmsId = cmsId;
            this.content = content;
        }

        /**
         * Success needs JSON status "200" and a non-empty url. The content then becomes
         * "url,width,height" from the local image size, for example the url followed by ",640,480"
         * for a 640 x 480 photo, and is set on the in-memory message and on the stored row with
         * status 1. Every other response records status 2.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            android.util.Log.d("T9", "onSuccess = " + responseInfo.result.toString());
            String json = responseInfo.result.toString();
            JSONObject jsonObject = JSONUtils.stringToJsonObject(json);
            if (jsonObject != null) {
                String status = jsonObject.optString("status");
                if ("200".equals(status)) {
                    String url = jsonObject.optString("url");
                    android.util.Log.d("T9", "url = " + url);
                    if (!TextUtils.isEmpty(url)) {
                        ImageSize localSize = ImageUtil.getLocalImgSize(content);
                        StringBuffer sb = new StringBuffer();
                        sb.append(url);
                        sb.append(",");
                        sb.append(localSize.getWidth());
                        sb.append(",");
                        sb.append(localSize.getHeight());
                        message.setContent(sb.toString());

                        updateSendImgStatus(1,sb.toString());
                        return;
                    }
                }
            }
            updateSendImgStatus(2,null);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // The percentage is computed first with long division: 500 of 2,000 bytes gives 25
                // and posts 0.25, while 10 of 2,000 gives 0 and posts nothing.
                float progress = 100 * current / total;
                android.util.Log.d("T9", " progress  onLoading = " + progress);
                if (progress > 0) {
                    sendImgProgressMsg(cmsId, progress / 100);
                }
            }

            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            android.util.Log.d("T9", " error = " + error.toString() + " msg = " + msg);
            updateSendImgStatus(2,null);
        }

        /**
         * Updates the first stored row with this message id: imgSendSuccess takes the status and,
         * when a url string is given, the content takes it too; the row is written with
         * insertOrReplaceInTx. The status bundle is posted even when no row was found.
         */
        public void updateSendImgStatus(int status,String url) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            mQb.where(MessageDao.Properties.MsgId.eq(cmsId));
            List<Message> mList = mQb.list();
            if (mList != null && mList.size() > 0) {
                Message m = mList.get(0);
                m.setImgSendSuccess(status);
                if (!TextUtils.isEmpty(url)){
                    m.setContent(url);
                }
                messageDao.insertOrReplaceInTx(m);
            }
            sendImgSendStatus(cmsId, status);
        }
    }

    /**
     * Uses the platform status_bar_height dimension when that resource exists, and 20dp otherwise.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }else {
            result = DensityUtil.dp2px(this,20);
        }
        return result;
    }

    /**
     * Renders one popup option as label plus icon. The icon is chosen by matching the label
     * against the chat_* string resources, and a label with no match gets resource id 0.
     */
    class ChatRecordOperateAdapter extends BaseQuickAdapter<String,BaseViewHolder> {


        public ChatRecordOperateAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int id = 0;
            if (mContext.getString(R.string.chat_copy).equals(item)){
                id = R.drawable.icon_chat_copy;
            }else if (mContext.getString(R.string.chat_tt).equals(item)){
                id = R.drawable.icon_chat_pullback;
            }else if (mContext.getString(R.string.chat_del).equals(item)){
                id = R.drawable.icon_chat_delete;
            }else if (mContext.getString(R.string.chat_ysq).equals(item)){
                id = R.drawable.icon_chat_save;
            }else if (mContext.getString(R.string.chat_resend).equals(item)){
                id = R.drawable.icon_chat_resend;
            }
            helper.setText(R.id.text,item)
                    .setImageResource(R.id.image,id);
        }
    }
    /**
     * The flag is set after acquiring, so unlock() knows a lock() call preceded it.
     */
    private void lock() {
        writeLock.lock();
        writeLocked = true;
    }

    /**
     * Releases only after a matching lock() call; a second unlock, or one with no lock before it,
     * does nothing.
     */
    private void unlock() {
        if (writeLocked) {
            writeLock.unlock();
            writeLocked = false;
        }
    }
    /**
     * Deletes the stored row with the message's msgId and posts a history update tagged with the
     * MsgPush broadcast, then removes the same message from the loaded list and redraws.
     */
    private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
        Message message = null;
        @Override
        protected Boolean doInBackground(Message... params) {
            if (params == null || params.length == 0) {
                return false;
            }
            message = params[0];
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            mQb.where(MessageDao.Properties.MsgId.eq(message.getMsgId()));
            // Runs the delete in the database without detaching entities already cached in the
            // session.
            mQb.buildDelete().executeDeleteWithoutDetachingEntities();
            QueryBuilder<Message> msgQB = messageDao.queryBuilder();
            msgQB.where(MessageDao.Properties.ToId.eq(chatId));
            msgQB.where(MessageDao.Properties.Type.in(0, 1, 2, 17, 18, 82, 254));
            msgQB.where(MessageDao.Properties.IsGroup.eq(isGroup));
            msgQB.orderDesc(MessageDao.Properties.CreateTime).limit(5000);
            msgQB.orderDesc(MessageDao.Properties.CreateTime);

            Bundle bundle = new Bundle();
            bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
            bundle.putString("operate", "update");
            bundle.putString("table", "history");
            EventBus.getDefault().post(bundle);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
                if (message != null) {
                    // remove(Object) drops the first element equal to the deleted message; the
                    // remaining items, including any unread marker, keep their order.
                    messages.remove(message);
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Reloads the conversation and marks it read. The main query takes messages to chatId with
     * types 0, 1, 2, 17, 18, 82 or 254 and the current isGroup, oldest first, up to 5000, and the
     * first one with read time 0 sets mFirstUnreadIndex. A separate query, filtered only by ToId
     * with read time 0 or null, counts the unread rows, stamps each with the current time, writes
     * it back and posts a history bundle. The main query is then run again so the returned list
     * carries the new read times.
     */
    private class ChatTask extends AsyncTask<String, Integer, List<Message>> {

        @Override
        protected List<Message> doInBackground(String... params) {

            // Returning null makes onPostExecute skip its update, so the list stays as it was.
            if (TextUtils.isEmpty(chatId)) {
                return null;
            }

            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            //已读条件 ReadTime == 0 或null没有阅读
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            mQb.where(MessageDao.Properties.ToId.eq(chatId));
            mQb.where(MessageDao.Properties.Type.in(0, 1, 2, 17, 18, 82, 254));
            mQb.where(MessageDao.Properties.IsGroup.eq(isGroup));
            mQb.orderAsc(MessageDao.Properties.CreateTime).limit(5000);
            mQb.orderAsc(MessageDao.Properties.CreateTime);

            List<Message> allChatMsg = mQb.list();
            for (int i=0;i<allChatMsg.size();i++) {
                Message message = allChatMsg.get(i);
                if (message.getReadTime() == 0){
                    mFirstUnreadIndex = i;
                    break;
                }
            }
            QueryBuilder<Message> unReadQb = messageDao.queryBuilder();
            unReadQb.where(MessageDao.Properties.ToId.eq(chatId));
            unReadQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
            List<Message> mList = unReadQb.list();
            mUnreadChatCount = mList.size();
            android.util.Log.d("T9", " mUnreadChatCount = " + mUnreadChatCount + " mFirstUnreadIndex = " + mFirstUnreadIndex+" allChatMsg = "+allChatMsg.size());
            if (mList != null && mList.size() > 0) {
                for (Message m : mList) {
                    m.setReadTime(System.currentTimeMillis());
                    messageDao.insertOrReplace(m);
                }
                Bundle bundle = new Bundle();
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
            }
            return mQb.list();
        }

        @Override
        protected void onPostExecute(List<Message> result) {
            if (result != null) {
                messages.clear();
                // More than 15 unread messages adds a type 256 marker with no other fields at
                // mFirstUnreadIndex and shows the banner. With 20 unread starting at index 7, the
                // marker becomes item 7, the old item 7 moves to 8 and the banner reads 20条新消息.
                // With 15 or fewer the banner is hidden.
                if (mUnreadChatCount> 15){
                    Message messageUnreadTxt = new Message();
                    messageUnreadTxt.setType(256);
                    result.add(mFirstUnreadIndex, messageUnreadTxt);
                }
                if (mUnreadChatCount>15){ //显示未读
                    unread_layout.setVisibility(View.VISIBLE);
                    mUnreadCount.setText(mUnreadChatCount+"条新消息");
                }else {
                    unread_layout.setVisibility(View.GONE);
                }
                messages.addAll(result);
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
                if (listview != null) {
                    // Without a target message the list jumps to the end. With one, it jumps to
                    // the target's index from indexOf, which depends on Message equality, and
                    // falls back to the end when the target is not found.
                    if (msg == null) {
                        listview.setSelection(listview.getAdapter().getCount() - 1);
                    } else {
                        int index = messages.indexOf(msg);
                        if (index >= 0) {
                            listview.setSelection(index);
                        } else {
                            listview.setSelection(listview.getAdapter().getCount() - 1);
                        }
                    }
                }
            }
        }
    }
}
