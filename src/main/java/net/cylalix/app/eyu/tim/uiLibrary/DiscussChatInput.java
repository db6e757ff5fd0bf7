/*
 * A chat input bar that switches between the soft keyboard, an emoticon panel and a "more" panel
 * of attachment actions, and keeps a horizontal strip of pending attachments. The first keyboard
 * height it sees is saved through SPUtils and reused as the height of both panels, so that
 * swapping the keyboard for a panel keeps the page height steady. While the keyboard and a panel
 * swap, the bound content view's height is pinned by setting its weight to zero for the length of
 * a short fade. The host must call bindContentView and setOnBtnClickListener, and must pass its
 * own onActivityResult here so picked images, videos, voice clips and files reach the attachment
 * list. Sending, scrolling and mode changes are reported back through OnListener.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.SendFileActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.InputFileAdapter;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ThrottleTouchListener;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.widget.SimpleTextWatcher;

public class DiscussChatInput extends RelativeLayout {
    private static final String TAG = "DiscussChatInput";
    /**
     * SPUtils key for the measured keyboard height in pixels; a stored value of -1 (the default
     * read) means no height has been measured yet.
     */
    private static final String KEYBOARD_HEIGHT = "keyboard_height";
    /**
     * Caps the attachment list: checkFileNumber refuses at this size, and the pickers are given
     * the slots left, e.g. 3 attachments leaves the image picker a max_count of 6.
     */
    public static final int MAX_ATTACHS = 9;
    /**
     * Only triggers a warning toast in the text watcher; the text itself is not cut to this length
     * here.
     */
    public static final int MAX_TEXT_LENGTH = 500;
    public static final String COME_FROM = "DiscussChat";
    /**
     * Request codes given to startActivityForResult; onActivityResult matches the returned code
     * against them to decide how to read the result Intent.
     */
    public static final int PICK_FROM_GALLARY = 2;
    public static final int PICK_FROM_VIDEO = 6;
    public static final int PICK_FROM_VOICE = 7;
    public static final int PICK_FROM_FILE = 8;
    public static final int PICK_FROM_LINK = 9;
    DiscussChatInputBinding binding;
    OnListener listener;
    private boolean isHoldVoiceBtn;
    private boolean needSend;
    Activity activity;
    Disposable disposable;
    /**
     * Mention pattern: "@" followed by one or more CJK ideographs, word characters or hyphens;
     * initView appends a space so that a mention ends at a space.
     */
    final String mPattern = "@[\\u4e00-\\u9fa5\\w\\-]+";
    /**
     * Current panel state; it starts as NONE and only updateView changes it.
     */
    private InputMode inputMode = InputMode.NONE;
    private long maxLength = 60;
    /**
     * Shared by every runtime permission request in this view, so the host's
     * onRequestPermissionsResult sees the same code for camera, audio and storage.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    private boolean isReply = false;
    /**
     * Together with the stored-height check, this limits the height capture in the keyboard
     * listener to the first positive height seen by this instance.
     */
    private boolean firstLoad = true;
    public String lastText;
    /**
     * The constructor inflates the binding straight into this layout and then registers the
     * keyboard listener, which casts the context to Activity, so the view must be inflated with an
     * Activity context.
     */
    public DiscussChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DiscussChatInputBinding.inflate(LayoutInflater.from(context), this, true);
        registerKeyboardListener();
        initView();

    }

    public void setOnBtnClickListener(OnListener onBtnClickListener) {
        listener = onBtnClickListener;
    }

    /**
     * Each keyboard callback passes the visible keyboard height in pixels. The first positive
     * height, when none is stored yet, is saved and applied to the more panel, and the emoticon
     * panel is refreshed. Any height above 100 is taken as an open keyboard and asks the host to
     * scroll.
     */
    private void registerKeyboardListener() {
        KeyboardUtils.registerSoftInputChangedListener((Activity) getContext(), height-> {
            if (SPUtils.getInstance().getInt(KEYBOARD_HEIGHT, -1) == -1 && height > 0 && firstLoad) {
                firstLoad = false;
                SPUtils.getInstance().put(KEYBOARD_HEIGHT, height);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
                binding.morePanel.setLayoutParams(layoutParams);
                binding.emoticonPanel.refreshView();
            }
            if (height > 100 && listener != null){
                listener.needScroll();
            }
        });
    }

    /**
     * Sibling content view whose LinearLayout weight is toggled during panel swaps; it stays null
     * until bindContentView is called, and its layout params must be LinearLayout.LayoutParams.
     */
    View contentView;

    public void bindContentView(View view) {
        contentView = view;
    }

    /**
     * Runs once from the constructor. The attachment list field is already set here because
     * instance field initializers run before the constructor body, so the adapter can wrap it.
     */
    private void initView() {
        activity = (Activity) getContext();

        binding.input.setPattern(mPattern + " ");
        binding.input.setMentionTextColor(Color.parseColor("#222222"));
        // Only warns when the text passes MAX_TEXT_LENGTH; the text is left as typed.
        binding.input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > MAX_TEXT_LENGTH) {
                    ToastUtil.showToast(activity.getString(R.string.chat_input_txt_length_tip));
                }
            }
        });
        binding.emoticonPanel.setOnSelectListener(emoji -> binding.input.setEmoji(emoji));


        binding.resRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds the same list object, so later additions show up once the matching
        // notify call is made.
        fileAdapter = new InputFileAdapter(attachmenList);
        fileAdapter.bindToRecyclerView(binding.resRv);

        // Applies a previously stored keyboard height to both panels at start, so they open at
        // keyboard size even before the keyboard has been shown in this session.
        if (SPUtils.getInstance().getInt(KEYBOARD_HEIGHT, -1) != -1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SPUtils.getInstance().getInt(KEYBOARD_HEIGHT));
            binding.emoticonPanel.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SPUtils.getInstance().getInt(KEYBOARD_HEIGHT));
            binding.morePanel.setLayoutParams(params);
        }

        // Maps each more-panel option to its action; INQUIRE only forwards to the listener and
        // then reaches default.
        binding.morePanel.setOnSelectListener(operates -> {
            switch (operates) {
                case IMAGE:
                    btnImageClick();
                    break;
                case VIDEO:
                    btnVideoClick();
                    break;
                case FILE:
                    btnFileClick();
                    break;
                case VOICE:
                    btnAudioClick();
                    break;
                case INQUIRE:
                    if (listener != null) {
                        listener.doInquire();
                    }
                default:
                    break;
            }
        });
        // Each touch target is throttled and drives updateView, which toggles a panel or brings up
        // the keyboard according to the current visibility.
        binding.input.setOnTouchListener(new ThrottleTouchListener() {
            @Override
            public void onThrottleTouch() {
                updateView(InputMode.TEXT);
            }
        });
        binding.btnEmoticon.setOnTouchListener(new ThrottleTouchListener() {
            @Override
            public void onThrottleTouch() {
                updateView(InputMode.EMOTICON);
            }
        });
        binding.btnAdd.setOnTouchListener(new ThrottleTouchListener() {
            @Override
            public void onThrottleTouch() {
                updateView(InputMode.MORE);
            }
        });
        binding.btnVoice.setOnTouchListener(new ThrottleTouchListener() {
            @Override
            public void onThrottleTouch() {
                btnAudioClick();
            }
        });
        // Sending is left to the host, which reads the text and attachments through getText and
        // the public attachment list.
        ClickUtils.clickView(binding.btnSend, () -> {
            if (listener != null) {
                listener.sendMsg();
            }
        });
    }


    /**
     * 通过锁定内容布局的高度,来隐藏面板
     *
     * @param panelView 面板布局
     */
    private void hideEmotionKeyboardByLockContentViewHeight(final View panelView) {
        // Fades the panel out over 150 ms. At the start the content height is pinned and the
        // keyboard is raised, so the keyboard takes the space while the panel still fills it. At
        // the end the panel is removed and the weight is restored, so the content does not jump
        // while the two swap.
        ObjectAnimator animToTop = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0);
        animToTop.setDuration(150);
        animToTop.setInterpolator(new AccelerateInterpolator());
        animToTop.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                lockContentViewHeight();
                KeyboardUtils.showSoftInput(binding.input);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panelView.setVisibility(GONE);
                unlockContentViewHeight();
            }
        });
        animToTop.start();
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentViewHeight() {
        // Pins the content view to its current pixel height and drops its weight to 0, so the
        // keyboard or panel appearing below cannot resize it during the swap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentViewHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Restores weight 1 so the content again takes the space left over; the pixel height
        // written by lockContentViewHeight stays in the params.
        params.weight = 1.0F;
    }

    /**
     * 通过锁定内容布局的高度,来显示面板
     *
     * @param panelView 面板布局
     */
    private void showEmotionKeyboardByLockContentViewHeight(final View panelView) {
        panelView.setVisibility(VISIBLE);
        // Panel height is the stored keyboard height, e.g. 800 px, or the y240 dimension when
        // nothing is stored yet.
        panelView.getLayoutParams().height = SPUtils.getInstance().getInt(KEYBOARD_HEIGHT, -1) == -1 ? getContext().getResources()
                .getDimensionPixelSize(R.dimen.y240) : SPUtils.getInstance().getInt(KEYBOARD_HEIGHT);
        // Fades in over 150 ms while the content height is pinned and the keyboard is hidden, and
        // unpins it at the end, so the panel replaces the keyboard in place.
        ObjectAnimator animToTop = ObjectAnimator.ofFloat(panelView, "alpha", 0, 1f);
        animToTop.setDuration(150);
        animToTop.setInterpolator(new AccelerateDecelerateInterpolator());
        animToTop.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                lockContentViewHeight();
                KeyboardUtils.hideSoftInput(binding.input);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                /* 释放被锁定的内容高度 */
                unlockContentViewHeight();
            }
        });
        animToTop.start();
    }

    /**
     * 不锁定内容高度,显示面板
     *
     * @param panelView 面板布局
     */
    private void showEmotionKeyboardWithoutLockContentViewHeight(final View panelView) {
        // Used when no keyboard is open, so there is nothing to swap with and the content height
        // is not pinned; the panel simply pushes the content up.
        panelView.setVisibility(VISIBLE);
        panelView.getLayoutParams().height = SPUtils.getInstance().getInt(KEYBOARD_HEIGHT, -1) == -1 ? getContext().getResources()
                .getDimensionPixelSize(R.dimen.y240) : SPUtils.getInstance().getInt(KEYBOARD_HEIGHT);
        ObjectAnimator animToTop = ObjectAnimator.ofFloat(panelView, "alpha", 0, 1f);
        animToTop.setDuration(150);
        animToTop.setInterpolator(new AccelerateDecelerateInterpolator());
        animToTop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                KeyboardUtils.hideSoftInput(binding.input);
            }
        });
        animToTop.start();
    }

    /**
     * 底部更多Panel状态显示
     *
     * @param inputMode
     */
    private void updateView(InputMode inputMode) {
        // The mode is set before the switch so listener callbacks made inside it see the new mode,
        // and it is set again after the switch.
        this.inputMode = inputMode;
        switch (inputMode) {
            // MORE toggles. A visible panel is hidden in favour of the keyboard. Otherwise it
            // swaps with an open keyboard, or, with no keyboard, it appears and asks the host to
            // scroll after 200 ms so the panel has been laid out first. The emoticon panel is
            // hidden either way.
            case MORE:
                if (binding.morePanel.isShown()) {
                    hideEmotionKeyboardByLockContentViewHeight(binding.morePanel);
                } else {
                    if (KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                        showEmotionKeyboardByLockContentViewHeight(binding.morePanel);
                    } else {
                        showEmotionKeyboardWithoutLockContentViewHeight(binding.morePanel);
                        if (listener != null) {
                            binding.morePanel.postDelayed(() -> listener.needScroll(), 200);
                        }
                    }
                }
                binding.emoticonPanel.setVisibility(GONE);
                break;
            // TEXT acts only when the keyboard is hidden: an open panel is faded out, which raises
            // the keyboard, or else the keyboard is raised directly. The delayed scroll is posted
            // on contentView, which must already be bound.
            case TEXT:
                if (!KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                    if (binding.morePanel.isShown() || binding.emoticonPanel.isShown()) {
                        if (binding.morePanel.isShown()) {
                            hideEmotionKeyboardByLockContentViewHeight(binding.morePanel);
                        } else {
                            hideEmotionKeyboardByLockContentViewHeight(binding.emoticonPanel);
                        }
                    } else {
                        KeyboardUtils.showSoftInput(binding.input);
                    }
                    if (listener != null) {
                        contentView.postDelayed(() -> listener.needScroll(), 200);
                    }
                }
                break;
            // Mirrors MORE for the emoticon panel, hiding the more panel afterwards.
            case EMOTICON:
                if (binding.emoticonPanel.isShown()) {
                    hideEmotionKeyboardByLockContentViewHeight(binding.emoticonPanel);
                } else {
                    if (KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                        showEmotionKeyboardByLockContentViewHeight(binding.emoticonPanel);
                    } else {
                        showEmotionKeyboardWithoutLockContentViewHeight(binding.emoticonPanel);
                        if (listener != null) {
                            binding.emoticonPanel.postDelayed(() -> listener.needScroll(), 200);
                        }
                    }
                }
                binding.morePanel.setVisibility(GONE);
                break;
            // NONE hides the keyboard and both panels without animation, leaves reply mode and
            // notifies the host.
            case NONE:
                KeyboardUtils.hideSoftInput(binding.input);
                binding.emoticonPanel.setVisibility(GONE);
                binding.morePanel.setVisibility(GONE);
                setReply(false, null);
                if (listener != null) {
                    listener.inputModeNone();
                }
                break;
        }
        this.inputMode = inputMode;
    }

    /**
     * Shows the emoticon panel at once, without the fade, without changing inputMode and without
     * touching the keyboard.
     */
    public void setViewEmoticon() {
        binding.emoticonPanel.setVisibility(View.VISIBLE);
        binding.morePanel.setVisibility(View.GONE);
        binding.input.requestFocus();
        if (listener != null) {
            listener.needScroll();
        }
    }

    public void setViewMore() {
        binding.emoticonPanel.setVisibility(GONE);
        binding.morePanel.setVisibility(View.VISIBLE);
        binding.input.requestFocus();
        if (listener != null) {
            listener.needScroll();
        }
    }

    /**
     * The hint is updated on every call, but the buttons only change when the reply state flips.
     * For example, two calls of setReply(true, hint) hide the add button, the strip and the voice
     * button once, switch to TEXT once, and the second call only sets the hint again.
     */
    public void setReply(boolean isReply, String hint) {
        if (isReply) {
            binding.input.setHint(hint);
        } else {
            binding.input.setHint("点击发言");
        }
        if (this.isReply != isReply) {
            this.isReply = isReply;
            if (isReply) {
                binding.btnAdd.setVisibility(GONE);
                binding.resRv.setVisibility(GONE);
                binding.btnVoice.setVisibility(GONE);
                updateView(InputMode.TEXT);
            } else {
                binding.btnAdd.setVisibility(VISIBLE);
                binding.resRv.setVisibility(VISIBLE);
                binding.btnVoice.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hides whatever the current mode shows: panels are hidden on a later frame through post. The
     * TEXT branch reads the focused view's window token, so some view in the activity must hold
     * focus.
     */
    private void leavingCurrentState() {
        switch (inputMode) {
            case MORE:
                binding.morePanel.post(() -> binding.morePanel.setVisibility(View.GONE));
                break;
            case TEXT:
                View view = ((Activity) getContext()).getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case EMOTICON:
                binding.emoticonPanel.post(() -> binding.emoticonPanel.setVisibility(View.GONE));
                break;
        }
    }

    /**
     * Needs a free slot and storage permission. When the permission is missing, a request is
     * issued and nothing opens, so the user has to tap again after granting. The picker receives
     * the number of slots left.
     */
    public void btnImageClick() {
        if (checkFileNumber()) {
            if (activity != null && requestStorage(activity)) {
                Intent i = new Intent(activity, ImagesSelectorActivity.class);
                i.putExtra("max_count", MAX_ATTACHS - attachmenList.size());
                i.putExtra("come_from", COME_FROM);
                activity.startActivityForResult(i, PICK_FROM_GALLARY);
                UmengEvent.addDiscussEvent(activity, "action_discuss_picture");
            }
        }
    }

    /**
     * Requires a FragmentActivity context, camera and microphone permission, and API 21 or higher.
     * The chooser gets the free slots and a maximum length of 5 * 60 = 300. The analytics event is
     * logged whenever the context check passes, even if permission is still being requested.
     */
    public void btnVideoClick() {
        if (checkFileNumber()) {
            if (getContext() instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = ((FragmentActivity) getContext());
                if (requestVideo(fragmentActivity)) {
                    if (requestRtmp()) {
                        Intent intent = new Intent(getContext(), VideoChooseActivity.class);
                        intent.putExtra("uploadVideo", false);
                        intent.putExtra("limit", MAX_ATTACHS - attachmenList.size());
                        intent.putExtra("maxLength", 5 * 60l);
                        activity.startActivityForResult(intent, PICK_FROM_VIDEO);

                    } else {
                        Toast.makeText(activity, "系统版本太低", Toast.LENGTH_SHORT).show();
                    }
                }
                UmengEvent.addDiscussEvent(activity, "action_dialog_discuss_video");
            }
        }
    }

    /**
     * Opens the file manager with fixed arguments and no attachment-count check; the result comes
     * back as PICK_FROM_FILE.
     */
    public void btnFileClick() {
        if (activity instanceof FragmentActivity) {
            FileManageActivityV6.launchForResult((FragmentActivity) activity, 1, -1L, "", PICK_FROM_FILE);
        }
    }

    /**
     * Checks for a free slot, tells the host before the recorder opens, and passes 30 * 60 = 1800
     * to the recorder.
     */
    public void btnAudioClick() {
        if (checkFileNumber()) {
            if (listener != null) {
                listener.onSelectVoiceClick();
            }
            AudioRecordActivityV6.enter(activity, 30 * 60, true);
        }
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public Editable getText() {
        return binding.input.getText();
    }

    /**
     * Non-empty text goes through setEmojiText; a null or empty value clears the field.
     */
    public void setText(String text) {
        if (!EmptyUtils.isEmpty(text)) {
            binding.input.setEmojiText(text);
        }else {
            binding.input.setText("");
        }
    }

    public void setInputMode(InputMode inputMode) {
        updateView(inputMode);
    }

    /**
     * Clears the text and every attachment and redraws the whole strip; it does not change the
     * panel mode.
     */
    public void clearData() {
        binding.input.setText("");
        attachmenList.clear();
        fileAdapter.notifyDataSetChanged();
    }

    public enum InputMode {TEXT, EMOTICON, MORE, NONE}

    /**
     * Returns true while the list holds fewer than MAX_ATTACHS items; at 9 it shows a toast and
     * returns false.
     */
    public boolean checkFileNumber() {
        if (attachmenList.size() < MAX_ATTACHS) {
            return true;
        } else {
            ToastUtil.showToast("最多只能上传9个附件");
            return false;
        }
    }

    /**
     * Video recording is offered only from API 21 upward.
     */
    private boolean requestRtmp() {
        // >= 21才支持录制视频
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns true below API 23. From API 23 it collects whichever of camera and microphone is
     * missing and requests them in one dialog, returning false. It returns true only when both are
     * already granted.
     */
    private boolean requestVideo(Activity activity) {
        boolean canUse = true;
        if (afterM()) {
            List<String> list = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.RECORD_AUDIO);
            }
            String[] permissions = list.toArray(new String[list.size()]);
            if (permissions.length != 0) {
                activity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
                canUse = false;
            } else {
                int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_ASK_PERMISSIONS);
                    canUse = false;
                }
            }
        }
        return canUse;
    }
    /**
     * Returns true when the camera is granted or the API level is below 23; false means a request
     * was just issued with code 100.
     */
    private boolean requestCamera(Activity activity) {
        if (afterM()) {
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Same flow as requestCamera, for the microphone permission.
     */
    private boolean requestAudio(Activity activity) {
        if (afterM()) {
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Same flow for external storage write permission, which gates the image picker.
     */
    private boolean requestStorage(Activity activity) {
        if (afterM()) {
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Runtime permission checks apply from API 23 (M) upward; below that, the helpers grant by
     * default.
     */
    private boolean afterM() {
        // >= 23才做动态权限申请的操作
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public EmojiEditText getEditText() {
        return binding.input;
    }

    /**
     * Hides the keyboard through the focused view's window token, so a view in the activity must
     * hold focus; it does not change inputMode.
     */
    public void hideSoftInput() {
        View view = ((Activity) getContext()).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isReply() {
        return isReply;
    }

    InputFileAdapter fileAdapter;
    /**
     * Shared with the adapter; code that changes it from outside must also notify fileAdapter.
     */
    public List<MsgAttachmentBean> attachmenList = new ArrayList<>();

    /**
     * resultCode is not checked, so data must be non-null for every handled code. start is the
     * item count before anything is added and becomes the insert position, e.g. 2 existing items
     * plus 3 videos give notifyItemRangeInserted(2, 3). The "videoUrls" list must be present. A
     * picked file is handed to SendFileActivity instead of being added to the strip. Code 100
     * reads a single voice path and adds it with the mp3 extension.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> mFileUrls;
        MsgAttachmentBean attachmentBean;

        int start = fileAdapter.getItemCount();
        switch (requestCode) {
            case PICK_FROM_GALLARY:
                addImage(data.getStringArrayListExtra("urls"));
                break;
            case PICK_FROM_VIDEO:// 添加视屏
                mFileUrls = data.getStringArrayListExtra("videoUrls");
                if (mFileUrls.size() > 0) {
                    for (int i = 0; i < mFileUrls.size(); i++) {
                        attachmentBean = new MsgAttachmentBean();
                        attachmentBean.setAttachUrl(mFileUrls.get(i));
                        attachmentBean.setLocalPath(mFileUrls.get(i));
                        attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(mFileUrls.get(i)));
                        attachmentBean.setFileLength(FileUtils.getFileLength(mFileUrls.get(i)));
                        attachmentBean.setFileExt("mp4");
                        attachmenList.add(attachmentBean);
                    }
                    fileAdapter.notifyItemRangeInserted(start, mFileUrls.size());
                }
                break;
            case PICK_FROM_FILE:
                attachmentBean = getAttachmentBean(data);
                SendFileActivity.launch(attachmentBean);
                break;
            case 100:// 添加语音
                String fileName = data.getStringExtra("musicUrls");
                if (!TextUtils.isEmpty(fileName)) {
                    attachmentBean = new MsgAttachmentBean();
                    attachmentBean.setAttachUrl(fileName);
                    attachmentBean.setLocalPath(fileName);
                    attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(fileName));
                    attachmentBean.setFileLength(FileUtils.getFileLength(fileName));
                    attachmentBean.setFileExt("mp3");
                    attachmenList.add(attachmentBean);
                    fileAdapter.notifyItemRangeInserted(start, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a single bean from three optional extras, read in this order: netdisk resources,
     * resource infos, then local paths. Each entry overwrites the same fields, so a later source
     * wins, and within a map the entry visited last wins. The URL is the preview URL for supported
     * video or audio that has one, else the download URL, else the netdisk download base plus the
     * resource id. A local path is used only if the file exists. fromFile becomes 1 only when a
     * name was set, so empty extras give a bean with no name and fromFile unset.
     */
    public static MsgAttachmentBean getAttachmentBean(Intent data) {
        HashMap<String, ResourcesBean> resourcesBeans = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
        HashMap<String, ResInfo> resInfos = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
        ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
        MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
        if (resourcesBeans != null && resourcesBeans.size() > 0) {
            ResourcesBean resourcesBean;
            for (Map.Entry<String, ResourcesBean> entry : resourcesBeans.entrySet()) {
                resourcesBean = entry.getValue();
                attachmentBean.setFileExt(resourcesBean.getFileExt());
                if (!TextUtils.isEmpty(resourcesBean.getPrevUrl()) && (MediaUtils.isSupportVideo(resourcesBean.getFileExt()) || MediaUtils.isSupportAudio(resourcesBean.getFileExt()))) {
                    attachmentBean.setAttachUrl(resourcesBean.getPrevUrl());
                } else if (!TextUtils.isEmpty(resourcesBean.getDownUrl())) {
                    attachmentBean.setAttachUrl(resourcesBean.getDownUrl());
                } else {
                    attachmentBean.setAttachUrl(HttpActions.NETDISK_FILEDOWNLOAD_URL + resourcesBean.getResId());
                }
                attachmentBean.setFileLength(resourcesBean.getFileLength());
                attachmentBean.setAttachName(resourcesBean.getTitle());
                attachmentBean.setKey(resourcesBean.getResId());
                attachmentBean.setFid(resourcesBean.getFid());
            }
        }
        if (resInfos != null && resInfos.size() > 0) {
            ResInfo resourcesBean;
            for (Map.Entry<String, ResInfo> entry : resInfos.entrySet()) {
                resourcesBean = entry.getValue();
                attachmentBean.setFileExt(resourcesBean.getFileExt());
                if (!TextUtils.isEmpty(resourcesBean.previewUrl) && (MediaUtils.isSupportVideo(resourcesBean.getFileExt()) || MediaUtils.isSupportAudio(resourcesBean.getFileExt()))) {
                    attachmentBean.setAttachUrl(resourcesBean.previewUrl);
                } else if (!TextUtils.isEmpty(resourcesBean.downUrl)) {
                    attachmentBean.setAttachUrl(resourcesBean.downUrl);
                } else {
                    attachmentBean.setAttachUrl(HttpActions.NETDISK_FILEDOWNLOAD_URL + resourcesBean.getResId());
                }
                attachmentBean.setFileLength(resourcesBean.getFileLength());
                attachmentBean.setAttachName(resourcesBean.getTitle());
                attachmentBean.setKey(resourcesBean.getResId());
                attachmentBean.setFid(resourcesBean.getFid());
            }
        }
        if (paths != null && paths.size() > 0) {
            File file;
            for (String path : paths) {
                file = new File(path);
                if (file.exists()) {
                    attachmentBean.setFileExt(FileUtils.getFileExtension(path));
                    attachmentBean.setAttachUrl(path);
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setFileLength(FileUtils.getFileLength(path));
                    attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(path));
                }
            }
        }
        if (!TextUtils.isEmpty(attachmentBean.getAttachName())) {
            attachmentBean.setFromFile(1);
        }
        return attachmentBean;
    }


    /**
     * A null or empty list is ignored. Every path is stored with the jpg extension, whatever the
     * file type, and the name and length are read from the file, e.g. 4 existing plus 2 new gives
     * notifyItemRangeInserted(4, 2). MAX_ATTACHS is not checked here; the cap relies on the
     * max_count given to the picker.
     */
    public void addImage(List<String> mFileUrls) {
        MsgAttachmentBean attachmentBean;
        File mFile;
        if (mFileUrls != null && mFileUrls.size() > 0) {
            int start = fileAdapter.getItemCount();
            for (int i = 0; i < mFileUrls.size(); i++) {
                mFile = new File(mFileUrls.get(i));
                attachmentBean = new MsgAttachmentBean();
                attachmentBean.setAttachUrl(mFileUrls.get(i));
                attachmentBean.setLocalPath(mFileUrls.get(i));
                attachmentBean.setFileExt("jpg");
                attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(mFile));
                attachmentBean.setFileLength(FileUtils.getFileLength(mFile));
                attachmenList.add(attachmentBean);
            }
            fileAdapter.notifyItemRangeInserted(start, mFileUrls.size());
        }
    }

    /**
     * Host callbacks. sendMsg fires from the send button and onSelectVoiceClick fires just before
     * the recorder opens. inputModeNone follows a switch to NONE, and doInquire comes from the
     * more panel. needScroll fires when the keyboard opens above 100 px or a panel appears.
     */
    public interface OnListener {
        void sendMsg();


        void onSelectVoiceClick();

        void inputModeNone();

        void doInquire();

        void doClick();

        void needScroll();
    }

}
