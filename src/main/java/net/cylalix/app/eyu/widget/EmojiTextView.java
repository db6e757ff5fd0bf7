/*
 * Display-only text view that shows emoji tokens as images and colours conversation prefixes red.
 * setEmojiText can add a mention prefix first. replaceEmoji then builds the emoji spans through
 * dealPattern and adds the red spans; a plain setText does no parsing. onTouchEvent gives an
 * optional double-click listener the first chance to consume each touch. It also keeps a long
 * press on text with clickable spans from reaching the view's normal release handling.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.emoji.FaceManager;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ThemeManager;
import net.cylalix.edu.common.listener.OnDoubleClickListener;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 显示emoji表情，不支持互发表情
 */
public class EmojiTextView extends TextView {
    public static final String STATE_SENDING = "[SENDING]";
    public static final String STATE_ERROR = "[ERROR]";
    OnDoubleClickListener doubleClickListener;
    int size;
    private Context context;

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        size = DensityUtil.dp2px(EyuApplication.I, 20);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        size = DensityUtil.dp2px(EyuApplication.I, 20);
    }

    public EmojiTextView(Context context) {
        super(context);
        this.context = context;
        size = DensityUtil.dp2px(EyuApplication.I, 20);
    }

    public void setEmojiText(CharSequence c) {
        setEmojiText(c, false);
    }

    public void setEmojiText(CharSequence c, boolean isListen) {
        if (isListen) {
            if (!TextUtils.isEmpty(c) && c.toString().endsWith("@所有人")) {
                c = "[@所有人]" + c;
            } else {
                c = "[有人@你]" + c;
            }
        }
        SpannableString spannableString = replaceEmoji(c, isListen);
        if (!TextUtils.isEmpty(spannableString)) {
            setText(spannableString);
        } else {
            setText(c);
        }
    }

    /**
     * Returns null for empty input. An exception during the emoji scan is swallowed, and the red
     * spans are still added afterwards.
     */
    private SpannableString replaceEmoji(CharSequence c, boolean isListen) {
        SpannableString spannableString = null;
        if (TextUtils.isEmpty(c)) {
            return null;
        }
        spannableString = new SpannableString(c);
        Pattern pattern = Pattern
                .compile("\\[[a-zA-Z0-9_\\u4e00-\\u9fa5]{1,}\\]");
        try {
            dealPattern(spannableString, pattern, 0, 0);
        } catch (Exception e) {

        }
        if (isListen) {
            String draft = context.getString(R.string.conversation_draft);
            String draftString = c.toString().contains(draft) ? draft : "";
            // 前缀与草稿标记一起标红
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red));
            // Both prefixes are six characters long. A draft marker of n characters found anywhere
            // in the text stretches the red span to 0 through 6 + n, which covers the marker only
            // when it comes right after the prefix.
            spannableString.setSpan(span, 0, ("[有人@你]" + draftString).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (c.toString().contains(context.getString(R.string.conversation_draft))) {
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red));
            // Colours the first marker-length characters, which matches the marker only when the
            // text starts with it.
            spannableString.setSpan(span, 0, context.getString(R.string.conversation_draft).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    // 识别表情
    private void dealPattern(SpannableString spannableString, Pattern pattern,
                             int start, int i) throws Exception {
        // Each call spans the first token starting at or after start and recurses from its end, as
        // EmojiEditText.dealPattern does. FaceManager bitmaps are wrapped with this view's context
        // and keep their own size.
        Matcher ms = pattern.matcher(spannableString);
        boolean b = false;
        while (ms.find()) {
            String text = ms.group();
            if (ms.start() < start) {
                continue;
            }
            if (text.contains("emoji_")) {
                Drawable drawable = ThemeManager.getInstance().getDrawable(text.replace("[", "").replace("]", ""));
                drawable.setBounds(0, 0, size, size);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                int end = ms.start() + text.length();
                spannableString.setSpan(span, ms.start(), end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (end < spannableString.length()) {
                    dealPattern(spannableString, pattern, end, i + 1);
                }
                return;
            } else if (FaceManager.getEmoji(text) != null) {
                b = true;
            } else {
                int end = ms.start() + text.length();
                if (end < spannableString.length()) {
                    dealPattern(spannableString, pattern, end, i + 1);
                }
                return;
            }
            if (b) {
                ImageSpan span = new ImageSpan(EmojiTextView.this.context,
                        FaceManager.getEmoji(text));
                int end = ms.start() + text.length();
                spannableString.setSpan(span, ms.start(), end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (end < spannableString.length()) {
                    dealPattern(spannableString, pattern, end, i + 1);
                }
                return;
            }
        }
    }

    /**
     * Time of the last ACTION_DOWN, read only while the text holds clickable spans.
     */
    private long lasttime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (EmptyUtils.isEmpty(text)) {
            return super.onTouchEvent(event);
        }
        if (doubleClickListener != null && doubleClickListener.onTouch(this, event)) {
            return true;
        }
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            ClickableSpan[] clickableSpans = sp.getSpans(0, end, ClickableSpan.class);
            if (clickableSpans == null || clickableSpans.length == 0) {
                return super.onTouchEvent(event);
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lasttime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release more than 500 ms after the press is consumed here. TextView's own
                    // handling therefore never sees it, including any movement method that fires
                    // span clicks on release. A quicker tap passes through, and text that is not
                    // Spannable or has no clickable spans is handled unchanged.
                    if (System.currentTimeMillis() - lasttime > 500) {
                        return true;
                    }
                }

            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

}
