package net.cylalix.app.eyu.tim.uiLibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;
import net.cylalix.app.eyu.widget.EmojiEditText;

/**
 * 聊天界面输入控件: text (send), hold-to-talk voice, and the "more" panel (picture, photo, file,
 * video, location, collection), each handed to the ChatView.
 */
public class ChatInput extends LinearLayout implements TextWatcher {

    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE
    }

    public interface OnBtnClickListener {
        /** The panel changed its height (a mode was opened or closed). */
        void doClick();
    }

    private static final int MAX_TEXT = 500;
    private final EmojiEditText editText;
    private final TextView voicePanel;
    private final Button btnVoice;
    private final Button btnSend;
    private final Button btnAdd;
    private final LinearLayout morePanel;
    private ChatView chatView;
    private OnBtnClickListener onBtnClickListener;
    private InputMode inputMode = InputMode.NONE;
    private boolean isSendVisible;
    private boolean voiceCancelled;

    public ChatInput(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnVoice = button(bar, "语音");
        editText = new EmojiEditText(context);
        editText.setMaxLines(4);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) updateView(InputMode.TEXT);
        });
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        voicePanel = new TextView(context);
        voicePanel.setText("按住 说话");
        voicePanel.setGravity(Gravity.CENTER);
        voicePanel.setVisibility(GONE);
        bar.addView(voicePanel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnAdd = button(bar, "+");
        btnSend = button(bar, "发送");
        btnSend.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        morePanel = new LinearLayout(context);
        morePanel.setVisibility(GONE);
        button(morePanel, "图片").setOnClickListener(v -> chatView.sendImage());
        button(morePanel, "拍照").setOnClickListener(v -> chatView.sendPhoto());
        button(morePanel, "文件").setOnClickListener(v -> chatView.sendFile());
        button(morePanel, "视频").setOnClickListener(v -> chatView.videoAction());
        button(morePanel, "位置").setOnClickListener(v -> chatView.sendLocation());
        button(morePanel, "收藏").setOnClickListener(v -> chatView.sendCollection());
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        btnVoice.setOnClickListener(v -> updateView(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE));
        btnAdd.setOnClickListener(v -> updateView(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE));
        btnSend.setOnClickListener(v -> {
            if (chatView == null) return;
            if (getText().toString().trim().length() > MAX_TEXT) {
                chatView.showToast("发送内容不能超过" + MAX_TEXT + "字");
            } else {
                chatView.sendText();
            }
        });
        voicePanel.setOnTouchListener((v, event) -> {
            if (chatView == null) return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    voiceCancelled = false;
                    voicePanel.setText("松开 结束");
                    chatView.startSendVoice();
                    break;
                case MotionEvent.ACTION_MOVE:
                    voiceCancelled = event.getY() < 0;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    voicePanel.setText("按住 说话");
                    if (voiceCancelled) chatView.cancelSendVoice();
                    else chatView.endSendVoice();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private Button button(LinearLayout parent, String text) {
        Button b = new Button(getContext());
        b.setText(text);
        parent.addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return b;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void setInputMode(InputMode mode) {
        updateView(mode);
    }

    private void updateView(InputMode mode) {
        if (mode == inputMode) return;
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        boolean voice = mode == InputMode.VOICE;
        voicePanel.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        btnVoice.setText(voice ? "键盘" : "语音");
        if (mode == InputMode.TEXT) {
            editText.requestFocus();
        } else {
            hideSoftInput();
        }
        if (onBtnClickListener != null) onBtnClickListener.doClick();
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        if (text != null) editText.setSelection(editText.getText().length());
    }

    public EmojiEditText getEditText() {
        return editText;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isSendVisible = s != null && s.toString().trim().length() > 0;
        btnSend.setVisibility(isSendVisible ? VISIBLE : GONE);
        btnAdd.setVisibility(isSendVisible ? GONE : VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (chatView != null && s.length() > 0) chatView.sending();
    }
}
