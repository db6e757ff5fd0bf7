/*
 * Builds the chat input bar: a text field, a voice panel, an emoticon panel, a "more" panel of
 * send actions, and a quote strip above the input. Touches on the text field, voice, emoticon, add
 * and keyboard buttons go through updateView or similar code that switches which panel and buttons
 * are visible. Panels fade in or out over 150 ms while the content view's height is locked, so the
 * screen does not jump when the soft keyboard comes or goes. The first measured keyboard height is
 * cached in SPUtils under "keyboard_height" and used as the height of both panels. Send and media
 * actions go to the ChatNewView given to setChatView, and bindContentView must be called before
 * panels are toggled.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.tim.timApp.ui.view.MoreGroupView;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ThrottleTouchListener;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

/**
 * Implements TextWatcher itself so it can swap the add and send buttons as the text changes;
 * initView registers it on editText.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ChatNewInput extends RelativeLayout implements TextWatcher {

    // Called after the emoticon or more panel is toggled in updateView, whether the panel opened
    // or closed. It is not called for TEXT, VOICE or NONE.
    public interface OnBtnClickListener {
        void doClick();
    }
    private static final String TAG = "ChatNewInput";
    private OnBtnClickListener onBtnClickListener;
    private RelativeLayout container;
    private LinearLayout textPanel;
    private ImageButton btnVoice;
    private TextView voicePanel;
    private EmojiEditText editText;
    private ImageButton btnEmotion;
    private ImageButton btnKeyboard;
    private EmojiGroupView emoticonPanel;
    private ImageButton btnAdd;
    private TextView btnSend;
    private MoreGroupView morePanel;
    private boolean needSend;
    // True while the trimmed input is non-empty; setSendBtn reads it to choose between btnSend and
    // btnAdd.
    private boolean isSendVisible;
    // Set to true only by prepareEmoticon, after it has filled the panel.
    private boolean isEmoticonReady;
    private boolean isHoldVoiceBtn;
    // Receives send, typing and media events. It may be null, and each call site checks for that
    // before forwarding.
    private ChatNewView chatView;
    // The message quoted above the input, or null when no quote is shown. rebuildContainer sets
    // it; the delete icon, clearQuote and the parse-failure paths reset it.
    private ChatMessage chatMessage;

    // Modes handled by updateView. VIDEO has no case there, so passing it only records the mode.
    public enum InputMode {
        TEXT,//点击编辑框
        VOICE,//点击录音按钮
        EMOTICON,//点击表情按钮
        MORE,//点击更多按钮
        VIDEO,//点击视频按钮
        NONE

    }
    // Last mode handed to updateView, stored after that call's view changes are made.
    private InputMode inputMode = InputMode.NONE;
    private long maxLength = 60;

    // Request code used for every runtime permission request made by this view; the result is
    // delivered to the host activity.
    private final int REQUEST_CODE_ASK_PERMISSIONS = 102;
    // Chat content area above the input. Its LinearLayout params are pinned and released around
    // the panel animations; it is set through bindContentView.
    View contentView;
    Disposable disposable;

    // Inflates R.layout.chat_input into this view before initView looks up its children. The
    // keyboard listener is registered before initView runs. That order works because its lambda
    // reads morePanel and emoticonPanel only when the keyboard first opens, and by then initView
    // has assigned them.
    @SuppressLint("ClickableViewAccessibility")
    public ChatNewInput(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.chat_input, this);

        registerKeyboardListener();

        initView();
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    // Makes the keyboard listener store and apply the height only once, even though the listener
    // stays registered.
    private boolean firstLoad = true;

    // Re-runs initView only when the type actually changes, so morePanel gets the new type and the
    // listeners are attached again. Passing the current type does nothing.
    public void setChatType(ChatUtils.ChatType chatType) {
        if (this.chatType != chatType) {
            this.chatType = chatType;
            initView();
        }
    }

    // Registers a soft-input listener only while no height is cached, that is, while getInt
    // returns the -1 default. Later instances skip this and read the cached value in initView. The
    // context is cast to Activity, so this view must be hosted directly in an Activity.
    private void registerKeyboardListener() {

        if (SPUtils.getInstance().getInt("keyboard_height", -1) == -1) {
            KeyboardUtils.registerSoftInputChangedListener((Activity) getContext(), height -> {
                // A height of 0 means the keyboard closed. The first positive height is saved, and
                // both panels are resized to it so they exactly cover the keyboard's area.
                if (height > 0 && firstLoad) {
                    firstLoad = false;
                    SPUtils.getInstance().put("keyboard_height", height);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, height);
                    morePanel.setLayoutParams(layoutParams2);
                    morePanel.refreshView();

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, height);
                    emoticonPanel.setLayoutParams(layoutParams);
                    emoticonPanel.refreshView();

                }
            });
        }
    }

    // Defaults to GROUP. updateView shows the voice button again in MORE and TEXT mode only for
    // GROUP chats.
    ChatUtils.ChatType chatType = ChatUtils.ChatType.GROUP;
    // Must be called before a panel is toggled with animation, because lockContentViewHeight and
    // unlockContentViewHeight read this view's LinearLayout params.
    public void bindContentView(View view) {
        contentView = view;
    }

    // Looks up every child view and attaches its listeners. It runs from the constructor and again
    // from setChatType. The voice button acts only once RECORD_AUDIO is granted. Panels get the
    // cached keyboard height when one exists; otherwise the show helpers size them later.
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        container = findViewById(R.id.container);
        textPanel = findViewById(R.id.text_panel);

        btnAdd = findViewById(R.id.btn_add);
        btnSend = findViewById(R.id.btn_send);

        ClickUtils.clickView(btnSend, () -> {
            if (null != chatView) {
                // The limit applies to trimmed text. "  abc  " counts as 3 characters and is sent,
                // exactly 500 characters passes, and 501 shows the tip without calling sendText.
                String content = editText.getText().toString().trim();
                if (content.length() > 500) {
                    ToastUtil.showToast(EyuApplication.I.getString(R.string.chat_input_txt_length_tip));
                } else {
                    chatView.sendText();
                }

            }

        });

        btnVoice = findViewById(R.id.btn_voice);
        ClickUtils.clickView(btnVoice, () -> {
            Activity activity = (Activity) getContext();
            // If the permission is missing, the system dialog opens and nothing changes; the user
            // must tap again after granting.
            if (activity != null && requestAudio(activity)) {
                updateView(InputMode.VOICE);
            }
        });
        btnEmotion = findViewById(R.id.btnEmoticon);
        // At this point isSendVisible still holds its earlier value, which is false on first
        // construction. It is recomputed from the field on each text change.
        setSendBtn();
        btnKeyboard = findViewById(R.id.btn_keyboard);
        // Acts only while the soft keyboard is hidden. It swaps the voice panel back to the text
        // panel, then either opens the keyboard directly or fades out the open panel, which also
        // requests the keyboard while the content height is pinned.
        ClickUtils.clickView(btnKeyboard, () -> {
            if (!KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                btnVoice.setVisibility(View.VISIBLE);
                btnKeyboard.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
                voicePanel.setVisibility(View.GONE);

                if (!morePanel.isShown() && !emoticonPanel.isShown()) {
                    KeyboardUtils.showSoftInput(editText);
                } else {
                    if (morePanel.isShown()) {
                        hideEmotionKeyboardByLockContentViewHeight(morePanel);
                    } else {
                        hideEmotionKeyboardByLockContentViewHeight(emoticonPanel);
                    }
                }

            }
        });
        voicePanel = findViewById(R.id.voice_panel);
        editText = findViewById(R.id.input);
        editText.addTextChangedListener(this);
        // Non-empty trimmed text means the send button should be the one shown.
        isSendVisible = editText.getText().toString().trim().length() == 0 ?
                false : true;
        emoticonPanel = findViewById(R.id.emoticonPanel);
        emoticonPanel.setOnSelectListener(text -> editText.setEmoji(text));
        morePanel = findViewById(R.id.morePanel);
        // The type is handed over before the select listener is set; setChatType re-runs this so a
        // changed type reaches the panel.
        morePanel.setChatType(chatType);
        // Each operation clears the keyboard and both panels with setInputMode(NONE) before
        // forwarding to chatView. IMAGE and PHOTO do that only after storage or camera permission
        // is granted. VIDEO clears first, then needs a FragmentActivity context, camera and audio
        // permission, and API 21 or newer; on older versions it shows a toast.
        morePanel.setOnSelectListener(operates -> {

            Activity activity = (Activity) getContext();

            switch (operates) {
                case IMAGE:
                    if (activity != null && requestStorage(activity)) {
                        setInputMode(InputMode.NONE);
                        if (chatView != null) {
                            chatView.sendImage();
                        }
                    }
                    break;
                case PHOTO:

                    if (activity != null && requestCamera(activity)) {
                        setInputMode(InputMode.NONE);
                        if (chatView != null) {
                            chatView.sendPhoto();
                        }
                    }
                    break;

                case VIDEO:

                    setInputMode(InputMode.NONE);
                    if (getContext() instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) getContext();
                        if (requestVideo(fragmentActivity)) {
                            if (requestRtmp()) {
                                if (chatView != null) {
                                    chatView.sendVideo();
                                }
                            } else {
                                ToastUtil.showToast("系统版本太低");
                            }
                        }
                    }

                    break;
                case VOICE:
                    setInputMode(InputMode.NONE);
                    if (chatView != null) {
                        chatView.sendVoice();
                    }
                    break;
                case FILE:
                    setInputMode(InputMode.NONE);
                    if (chatView != null) {
                        chatView.sendFile();
                    }
                    break;
                case INQUIRE:
                    setInputMode(InputMode.NONE);
                    if (chatView != null) {
                        chatView.doInquire();
                    }
                    break;
            }
        });


        // With a cached height, both panels start at exactly the keyboard height. Without one, the
        // show helpers fall back to R.dimen.y240 when a panel opens.
        if (SPUtils.getInstance().getInt("keyboard_height", -1) != -1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, SPUtils.getInstance().getInt("keyboard_height"));
            emoticonPanel.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, SPUtils.getInstance().getInt("keyboard_height"));
            morePanel.setLayoutParams(layoutParams2);
        }

        // The text field, emoticon button and add button use ThrottleTouchListener's
        // onThrottleTouch rather than click listeners, and each maps to one updateView mode.
        editText.setOnTouchListener(new ThrottleTouchListener() {
            @Override
            public void onThrottleTouch() {
                updateView(InputMode.TEXT);
            }
        });
        btnEmotion.setOnTouchListener(new ThrottleTouchListener() {
            @Override
            public void onThrottleTouch() {
                updateView(InputMode.EMOTICON);
            }
        });
        btnAdd.setOnTouchListener(new ThrottleTouchListener() {
            @Override
            public void onThrottleTouch() {
                updateView(InputMode.MORE);
            }
        });
    }

    /**
     * 隐藏表情布局时锁定界面高度，防止闪开始
     */
    private void hideEmotionKeyboardByLockContentViewHeight(final View view) {
        // Fades the panel out over 150 ms. At the start it pins the content height and requests
        // the keyboard; only at the end does it set the panel GONE and release the content. This
        // way the keyboard takes the panel's place while the content keeps its height.
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(view, "alpha",
                1.0f, 0.0f);
        hideAnimator.setDuration(150);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                lockContentViewHeight();
                // 弹出软键盘
                KeyboardUtils.showSoftInput(editText);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                unlockContentViewHeight();

            }
        });
        hideAnimator.start();
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentViewHeight() {
        // Pins contentView to its current pixel height and sets its weight to 0. The space it
        // takes then stays fixed while the keyboard and panel trade places below it. This needs a
        // bound contentView whose parent is a LinearLayout, because the params are cast.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        // 使用当前的视图高度固定线性布局，防止跳闪
        params.height = contentView.getHeight();
        // 取消按权重占满剩余空间
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentViewHeight() {
        // Restores weight 1 so contentView takes up the remaining space again once the animation
        // ends.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        // 设置布局占满剩余空间
        params.weight = 1.0F;
    }

    /**
     * 显示表情布局时锁定界面高度，防止闪开始
     *
     * @param view emotionlayout
     */
    private void showEmotionKeyboardByLockContentViewHeight(final View view) {
        // The panel height is the cached keyboard height, or R.dimen.y240 when none is stored
        // (-1). The content is pinned before the keyboard is hidden, so the panel fills the
        // keyboard's space without the content jumping. It is released when the 150 ms fade ends.
        view.setVisibility(View.VISIBLE);
        // 设置和软件盘一样高度
        view.getLayoutParams().height = SPUtils.getInstance().getInt(
                "keyboard_height", -1) ==
                -1 ? getContext().getResources().getDimensionPixelSize(R.dimen.y240)
                : SPUtils.getInstance().getInt("keyboard_height");
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view, "alpha",
                0.0f, 1.0f);
        showAnimator.setDuration(150);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                lockContentViewHeight();
                // 隐藏软件盘
                KeyboardUtils.hideSoftInput(editText);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                unlockContentViewHeight();
            }

        });
        showAnimator.start();
    }

    private void showEmotionKeyboardWithoutLockContentViewHeight(final View view) {
        // Used when the keyboard is already closed: same sizing and fade, but there is no keyboard
        // to trade places with. contentView is never touched, so this path works even before
        // bindContentView.
        view.setVisibility(View.VISIBLE);


        // 设置和软件盘一样高度
        view.getLayoutParams().height = SPUtils.getInstance().getInt(
                "keyboard_height", -1) ==
                -1 ? getContext().getResources().getDimensionPixelSize(R.dimen.y240)
                : SPUtils.getInstance().getInt("keyboard_height");

        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view, "alpha",
                0.0f, 1.0f);
        showAnimator.setDuration(150);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                // 隐藏软件盘
                KeyboardUtils.hideSoftInput(editText);
            }

        });
        showAnimator.start();
    }

    // Central mode switch. MORE and EMOTICON toggle their panel: an open panel fades out while the
    // keyboard opens, and a closed one fades in, pinning the content only if the keyboard is
    // currently up. TEXT opens the keyboard if it is hidden. VOICE swaps the text panel for the
    // voice panel and hides the keyboard and panels at once. NONE hides the keyboard and both
    // panels.
    private void updateView(InputMode state) {

        switch (state) {
            case MORE:

                if (morePanel.isShown()) {
                    hideEmotionKeyboardByLockContentViewHeight(morePanel);
                } else {
                    // 更多选项布局还未显示,判断是否需要隐藏系统软件盘
                    if (KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                        // 隐藏软件盘时显示更多选项,为避免跳闪,锁定整体界面高度
                        showEmotionKeyboardByLockContentViewHeight(morePanel);
                    } else {
                        // 不需要隐藏系统软件盘,直接显示更多选项布局
                        showEmotionKeyboardWithoutLockContentViewHeight(morePanel);
                    }
                }

                if (onBtnClickListener != null) {
                    onBtnClickListener.doClick();
                }
                // The other panel is hidden at once, without a fade, so the two panels do not
                // share the keyboard area.
                emoticonPanel.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
                // For other chat types the voice button keeps its current visibility;
                // customServerModel sets it to GONE.
                if (ChatUtils.ChatType.GROUP == chatType) {//设置中控台隐藏语音
                    btnVoice.setVisibility(View.VISIBLE);
                }

                btnKeyboard.setVisibility(View.GONE);

                break;
            case TEXT:
                // 软键盘未显示时弹出软键盘
                if (!KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                    // If a panel is open, fading it out also opens the keyboard. When the keyboard
                    // is already up, nothing is animated and only the visibilities below change.
                    if (!morePanel.isShown() && !emoticonPanel.isShown()) {
                        KeyboardUtils.showSoftInput(editText);
                    } else {
                        if (morePanel.isShown()) {
                            hideEmotionKeyboardByLockContentViewHeight(morePanel);
                        } else {
                            hideEmotionKeyboardByLockContentViewHeight(emoticonPanel);
                        }
                    }
                }

                textPanel.setVisibility(View.VISIBLE);
                voicePanel.setVisibility(View.GONE);
                if (ChatUtils.ChatType.GROUP == chatType) {//设置中控台隐藏语音
                    btnVoice.setVisibility(View.VISIBLE);
                }

                btnKeyboard.setVisibility(View.GONE);

                break;
            case VOICE:
                // VOICE hides both panels and the keyboard without animation, and the content
                // height is not pinned.
                voicePanel.setVisibility(View.VISIBLE);
                textPanel.setVisibility(View.GONE);

                btnVoice.setVisibility(View.GONE);

                btnKeyboard.setVisibility(View.VISIBLE);

                emoticonPanel.setVisibility(View.GONE);
                morePanel.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(editText);

                break;
            case EMOTICON:
                voicePanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);

                // Unlike MORE and TEXT, this shows the voice button regardless of chat type.
                btnVoice.setVisibility(View.VISIBLE);
                btnKeyboard.setVisibility(View.GONE);

                // morePanel is hidden at once, before the emoticon panel is toggled.
                morePanel.setVisibility(View.GONE);

                if (emoticonPanel.isShown()) {
                    hideEmotionKeyboardByLockContentViewHeight(emoticonPanel);
                } else {
                    // 表情布局还未显示,判断是否需要隐藏系统软件盘
                    if (KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                        // 隐藏软件盘时显示表情布局,为避免跳闪,锁定整体界面高度
                        showEmotionKeyboardByLockContentViewHeight(emoticonPanel);
                    } else {
                        // 不需要隐藏系统软件盘,直接显示表情布局
                        showEmotionKeyboardWithoutLockContentViewHeight(emoticonPanel);
                    }
                }
                if (onBtnClickListener != null) {
                    onBtnClickListener.doClick();
                }
                break;
            case NONE:
                // The more-panel actions use NONE to clear the keyboard and panels before handing
                // off to chatView.
                KeyboardUtils.hideSoftInput(editText);
                morePanel.setVisibility(View.GONE);
                emoticonPanel.setVisibility(View.GONE);
                break;
        }
        // Also stored for VIDEO, which has no case above.
        inputMode = state;
    }

    // Returned to the host as is; this class attaches no listener to it.
    public TextView getVoicePanel() {
        return voicePanel;
    }

    // Switches back to the text panel without touching the keyboard, the panels or inputMode.
    public void setTextState() {

        btnVoice.setVisibility(View.VISIBLE);
        btnKeyboard.setVisibility(View.GONE);
        textPanel.setVisibility(View.VISIBLE);
        voicePanel.setVisibility(View.GONE);


    }


    // Until this is set, send, typing and media actions go nowhere, since each forward checks for
    // null.
    public void setChatView(ChatNewView chatView) {
        this.chatView = chatView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputed on every change. For example, typing a space into an empty field leaves the
        // trimmed length at 0, so btnAdd stays visible.
        isSendVisible = (s != null && s.toString().trim().length() > 0);
        setSendBtn();

        // chatView.sending is called on every change that leaves non-empty text, not just once.
        if (isSendVisible && chatView != null) {
            chatView.sending();
        }
        // Past 500 trimmed characters the tip shows on each further change. The text itself is not
        // cut.
        if (s.toString().trim().length() > 500) {
            ToastUtil.showToast(EyuApplication.I.getString(R.string.chat_input_txt_length_tip));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // btnAdd and btnSend share one slot: one is VISIBLE and the other GONE.
    private void setSendBtn() {
        if (isSendVisible) {
            btnAdd.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        }
    }

    // Fills emoticonPanel with 5 rows of 7 images read from the assets emoticon/0.gif to
    // emoticon/34.gif, each scaled 3.5 times. The index is i * 7 + j, so row 2, column 3 loads
    // 17.gif. An asset that fails to open throws IOException, and only that cell is skipped.
    private void prepareEmoticon() {
        if (emoticonPanel != null) {
            for (int i = 0; i < 5; i++) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                for (int j = 0; j < 7; j++) {
                    try {
                        AssetManager am = getContext().getAssets();
                        final int index = i * 7 + j;
                        InputStream is = am.open(String.format("emoticon/%d.gif",
                                index));
                        Bitmap bmp = BitmapFactory.decodeStream(is);
                        final Matrix matrix = new Matrix();
                        final int width = bmp.getWidth();
                        final int height = bmp.getHeight();
                        matrix.postScale(3.5f, 3.5f); // 长和宽放大缩小的比例
                        final Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
                                width, height, matrix, true);

                        ImageView image = new ImageView(getContext());
                        image.setImageBitmap(resizedBitmap);
                        image.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                        layout.addView(image);

                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String indexText = String.valueOf(index);
                                // The index digits stay in the text, covered by the image span.
                                // Tapping cell 17 appends "17", and that is what getText returns
                                // for it.
                                SpannableString emoticonText = new SpannableString(String.valueOf(index));
                                ImageSpan span = new ImageSpan(getContext(), resizedBitmap, ImageSpan.ALIGN_BASELINE);
                                emoticonText.setSpan(span, 0, indexText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                editText.append(emoticonText);
                            }
                        });
                        is.close();
                    } catch (IOException e) {
                    }
                }
                emoticonPanel.addView(layout);
            }
            isEmoticonReady = true;
        }
    }

    // Returns the field's live Editable, so edits the caller makes to it show up in the field.
    public Editable getText() {
        return editText.getText();
    }

    // Text that EmptyUtils reports as empty clears the field with a plain setText; anything else
    // goes through setEmojiText.
    public void setText(String text) {
        if (!EmptyUtils.isEmpty(text)) {
            editText.setEmojiText(text);
        } else {
            editText.setText("");
        }
    }

    // Public route into updateView; NONE closes the keyboard and both panels.
    public void setInputMode(InputMode inputMode) {
        updateView(inputMode);
    }

    // True on API 21 or newer; below that the VIDEO action shows a toast instead of sending.
    private boolean requestRtmp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return true;
        return false;
    }

    // Returns true below API 23, or when CAMERA and RECORD_AUDIO are both granted. Otherwise it
    // requests only the missing ones in one dialog and returns false, so VIDEO must be chosen
    // again after granting.
    private boolean requestVideo(Activity activity) {
        boolean flag = true;
        if (afterM()) {
            List<String> permissionsList = new ArrayList<String>();
            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            int recordPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionsList.size() != 0) {
                activity.requestPermissions(permissionsList.
                                toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_ASK_PERMISSIONS);
                    return false;
                }
            }
        }
        return flag;
    }

    // CAMERA alone, gating PHOTO: true when granted or below API 23, false after starting the
    // request.
    private boolean requestCamera(Activity activity) {
        boolean flag = false;
        if (afterM()) {
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return flag;
            }
        }
        return true;
    }

    // RECORD_AUDIO alone, gating the voice button, with the same true or false rule.
    private boolean requestAudio(Activity activity) {
        boolean flag = false;
        if (afterM()) {
            int recordPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return flag;
            }
        }
        return true;
    }

    // WRITE_EXTERNAL_STORAGE alone, gating the IMAGE action, with the same rule.
    private boolean requestStorage(Activity activity) {
        boolean flag = false;
        if (afterM()) {
            int storagePermission = activity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                return flag;
            }
        }
        return true;
    }

    // Runtime permissions exist only from API 23 (M), so below it every check above passes at
    // once.
    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public EmojiEditText getEditText() {
        return editText;
    }

    // Closes only the keyboard; an open panel stays visible.
    public void hideSoftInput() {
        KeyboardUtils.hideSoftInput(editText);
    }


    // Takes a View visibility constant such as View.VISIBLE or View.GONE.
    public void setBtnVoiceVisible(int visible) {
        btnVoice.setVisibility(visible);
    }

    public void setBtnEmotionVisible(int visible) {
        btnEmotion.setVisibility(visible);
    }

    // Replaces the quote strip with a preview of chatMessage: a delete icon at the right, the
    // sender name at the left, and a type-specific preview to the right of the name. The delete
    // and name views are added first because later RelativeLayout rules refer to their ids.
    // Afterwards a mention may be appended and the input switches to TEXT mode.
    public void rebuildContainer(ChatMessage chatMessage) {
        // A null container or message leaves the current quote untouched.
        if (null == container || null == chatMessage) {
            return;
        }
        this.chatMessage = chatMessage;
        // Clearing first means repeated calls replace the preview instead of stacking new views.
        container.removeAllViews();
        ImageView del = new ImageView(getContext());
        del.setImageResource(R.drawable.delete_quote);
        int delSize = DensityUtil.dp2px(getContext(), 14);
        del.setId(R.id.chat_quote_del);
        RelativeLayout.LayoutParams delPm = new RelativeLayout.LayoutParams(delSize, delSize);
        delPm.rightMargin = DensityUtil.dp2px(getContext(), 16);
        delPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delPm.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(del, delPm);

        TextView userNameTv = new TextView(getContext());
        userNameTv.setId(R.id.chat_quote_name);
        userNameTv.setText(chatMessage.getName() + "：");
        userNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        userNameTv.setTextColor(Color.parseColor("#9B9B9B"));
        userNameTv.setPadding(DensityUtil.dp2px(getContext(), 11), 0, 0, 0);
        RelativeLayout.LayoutParams userNameTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        userNameTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        userNameTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(userNameTv, userNameTvParams);
        // Source size, used below to scale image and video thumbnails.
        int width = chatMessage.getWidth();
        int height = chatMessage.getHeight();

        switch (chatMessage.getMsgType()) {
            case 1: // 文本
                onText(chatMessage.getContent());
                break;
            case 2: // 语音
                ImageView voice = new ImageView(getContext());
                voice.setId(R.id.chat_quote_voice);
                voice.setImageResource(R.drawable.quote_voice);
                RelativeLayout.LayoutParams voiceP = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 12), DensityUtil.dp2px(getContext(), 17));
                voiceP.addRule(RelativeLayout.CENTER_VERTICAL);
                voiceP.addRule(RelativeLayout.RIGHT_OF, R.id.chat_quote_name);
                container.addView(voice, voiceP);

                TextView tv = new TextView(getContext());
                // The duration is followed by a double quote mark, so 5 shows as 5".
                tv.setText(chatMessage.getDuration() + "\"");
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(Color.parseColor("#9B9B9B"));
                RelativeLayout.LayoutParams tvP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvP.leftMargin = DensityUtil.dp2px(getContext(), 10);
                tvP.addRule(RelativeLayout.CENTER_VERTICAL);
                tvP.addRule(RelativeLayout.RIGHT_OF, R.id.chat_quote_voice);
                container.addView(tv, tvP);
                break;
            case 3: { // 图片
                ImageView imageView = new ImageView(getContext());
                int targetWidth;
                int targetHeight;
                // The longer side becomes 30 dp and the other keeps the aspect ratio: a 1200 x 800
                // image, with 30 dp at 90 px, gets 90 x 60 px. A square or tall image fixes the
                // height instead. A 0 x 0 source gives 0.0 / 0, which is NaN, and it casts to 0.
                if (width > height) {
                    targetWidth = DensityUtil.dp2px(getContext(), 30);
                    targetHeight = (int) ((double) height / width * targetWidth);
                } else {
                    targetHeight = DensityUtil.dp2px(getContext(), 30);
                    targetWidth = (int) ((double) width / height * targetHeight);
                }
                RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(
                        targetWidth, targetHeight);
                imParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imParams.addRule(RelativeLayout.RIGHT_OF, R.id.chat_quote_name);
                container.addView(imageView, imParams);
                String localPath = chatMessage.getPath();

                // With no local path, the message content is given to Glide as the source. A local
                // path whose file no longer exists falls back to the R.drawable.extra_img_list
                // placeholder.
                if (EmptyUtils.isEmpty(localPath)) {
                    GlideLoader.with(getContext()).load(chatMessage.getContent()).into(imageView);
                } else {
                    File f = new File(localPath);
                    if (f.exists()) {
                        GlideLoader.with(getContext()).load(localPath).into(imageView);
                    } else {
                        GlideLoader.with(getContext()).load(R.drawable.extra_img_list).into(imageView);
                    }
                }
                break;
            }
            case 4: // 文件
                String fileName = chatMessage.getFileName();
                String fileExt = chatMessage.getFileExt();
                onFile(fileName, fileExt);
                break;
            case 5: // 自定义消息
                try {
                    JSONObject temp = new JSONObject(chatMessage.getContent());
                    // Each recognized custom type code reads one field: file name and type,
                    // actionParam content or title, or the forward description. Any other code
                    // throws on purpose, so the catch hides the strip, drops the quote and returns
                    // before the mention and TEXT mode.
                    if (chatMessage.getCustomType() == 888666892) {
                        JSONObject obj = new JSONObject(temp.optString("actionParam"));
                        onFile(obj.optString("fileName"), obj.optString("fileType"));
                    } else if (chatMessage.getCustomType() == 888666894) {
                        JSONObject obj = new JSONObject(temp.optString("actionParam"));
                        onText(obj.optString("content"));
                    } else if (chatMessage.getCustomType() == 888666899) {
                        JSONObject obj = new JSONObject(temp.optString("actionParam"));
                        onText(obj.optString("title"));
                    } else if (chatMessage.getCustomType() == 888666901) {
                        onText(chatMessage.getForwardDesc());
                    } else if (chatMessage.getCustomType() == 9996) {
                        JSONObject obj = new JSONObject(temp.optString("actionParam"));
                        onText(obj.optString("title"));
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    container.setVisibility(View.GONE);
                    this.chatMessage = null;
                    return;
                }
                break;
            // Same 30 dp scaling as images. The thumbnail fills a FrameLayout, and a 9 dp play
            // icon is centred on top.
            case 10: { // 视频
                int targetWidth;
                int targetHeight;
                if (width > height) {
                    targetWidth = DensityUtil.dp2px(getContext(), 30);
                    targetHeight = (int) ((double) height / width * targetWidth);
                } else {
                    targetHeight = DensityUtil.dp2px(getContext(), 30);
                    targetWidth = (int) ((double) width / height * targetHeight);
                }
                FrameLayout frameLayout = new FrameLayout(getContext());
                ImageView vImage = new ImageView(getContext());
                FrameLayout.LayoutParams vIP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                frameLayout.addView(vImage, vIP);
                GlideLoader.with(getContext()).load(chatMessage.getThumbPath()).into(vImage);
                ImageView play = new ImageView(getContext());
                play.setImageResource(R.drawable.quote_video_play);
                FrameLayout.LayoutParams pIP = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(), 9), DensityUtil.dp2px(getContext(), 9));
                pIP.gravity = Gravity.CENTER;
                frameLayout.addView(play, pIP);
                RelativeLayout.LayoutParams vP = new RelativeLayout.LayoutParams(
                        targetWidth, targetHeight);
                vP.addRule(RelativeLayout.CENTER_VERTICAL);
                vP.addRule(RelativeLayout.RIGHT_OF, R.id.chat_quote_name);
                container.addView(frameLayout, vP);
                break;
            }
            // Shows actionParam.text; a parse failure is handled like an unknown custom type.
            case 15:
                try {
                    String s = chatMessage.getContent();
                    JSONObject temp = new JSONObject(s);
                    JSONObject obj = new JSONObject(temp.optString("actionParam"));
                    String text = obj.optString("text");
                    onText(text);
                } catch (Exception e) {
                    container.setVisibility(View.GONE);
                    this.chatMessage = null;
                    return;
                }
                break;
        }
        // Reached by every type that did not return early. A type with no case gets only the name
        // and the delete icon.
        container.setVisibility(View.VISIBLE);

        // Messages from others outside C2C chats get "@name " appended after whatever is already
        // typed.
        if (!chatMessage.isC2C() && !chatMessage.isSelf()) {
            editText.append("@" + chatMessage.getName() + " ");
        }

        // Deleting the quote clears the strip and the stored message, but any mention already
        // appended stays in the text.
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                ChatNewInput.this.chatMessage = null;
            }
        });

        // Opens the keyboard, or fades out an open panel, so a reply can be typed at once.
        updateView(InputMode.TEXT);
    }

    // Shows the icon that ImageUtils picks for the extension, then the name on one ellipsized line
    // between the icon and the delete button. The icon needs its id because the name's layout
    // rules refer to it.
    private void onFile(String fileName, String fileExt) {
        ImageView file = new ImageView(getContext());
        file.setId(R.id.chat_quote_file);
        file.setImageResource(ImageUtils.getResourceByFileExt(fileExt));
        RelativeLayout.LayoutParams fileP = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(getContext(), 16),
                DensityUtil.dp2px(getContext(), 16));
        fileP.addRule(RelativeLayout.CENTER_VERTICAL);
        fileP.addRule(RelativeLayout.RIGHT_OF, R.id.chat_quote_name);
        container.addView(file, fileP);

        TextView fileTv = new TextView(getContext());

        fileTv.setText(fileName);
        fileTv.setSingleLine();
        fileTv.setEllipsize(TextUtils.TruncateAt.END);

        fileTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        fileTv.setTextColor(Color.parseColor("#9B9B9B"));
        RelativeLayout.LayoutParams fP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fP.leftMargin = DensityUtil.dp2px(getContext(), 6);
        fP.rightMargin = DensityUtil.dp2px(getContext(), 21);
        fP.addRule(RelativeLayout.CENTER_VERTICAL);
        fP.addRule(RelativeLayout.RIGHT_OF, R.id.chat_quote_file);
        fP.addRule(RelativeLayout.LEFT_OF, R.id.chat_quote_del);
        container.addView(fileTv, fP);
    }

    // One-line, end-ellipsized preview stretched between the name and the delete icon; its text is
    // set through EmojiTextView.setEmojiText.
    private void onText(String text) {
        EmojiTextView textView = new EmojiTextView(getContext());
        textView.setEmojiText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#9B9B9B"));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams textPm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textPm.rightMargin = DensityUtil.dp2px(getContext(), 21);
        textPm.addRule(RelativeLayout.CENTER_VERTICAL);
        textPm.addRule(RelativeLayout.LEFT_OF, R.id.chat_quote_del);
        textPm.addRule(RelativeLayout.RIGHT_OF, R.id.chat_quote_name);
        container.addView(textView, textPm);
    }

    // Same effect as tapping the quote's delete icon; any text in the field is left as it is.
    public void clearQuote() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        chatMessage = null;
    }

    // Null when no quote is shown, or after the last quote failed to parse.
    public ChatMessage getQuoteMessage() {
        return chatMessage;
    }

    // Hides the voice and emoticon buttons and switches to SERVER, which re-runs initView. The
    // voice button stays hidden in MORE and TEXT mode because updateView shows it there again only
    // for GROUP chats.
    public void customServerModel() {
        btnVoice.setVisibility(View.GONE);
        btnEmotion.setVisibility(View.GONE);
        setChatType(ChatUtils.ChatType.SERVER);

    }
}
