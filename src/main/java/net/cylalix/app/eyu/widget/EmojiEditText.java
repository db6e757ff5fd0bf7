/*
 * Text input that shows bracketed emoji tokens as inline images while the token characters stay in
 * the text under each image. Text set through setText, clipboard text pasted from the context
 * menu, and tokens added by setEmoji all get image spans, so the stored text keeps plain tokens.
 * replaceEmoji wraps the input in a SpannableString and hands it to dealPattern. dealPattern
 * places one image per call and then recurses from the end of that token.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.timApp.emoji.FaceManager;
import net.cylalix.app.eyu.tim.timApp.ui.view.MentionEditText;
import net.cylalix.app.eyu.tim.timApp.utils.EmojiUtil;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ThemeManager;

/**
 * 显示emoji表情，可以互发表情
 */
public class EmojiEditText extends MentionEditText {
    /**
     * Width and height in pixels given to emoji drawables: 20dp converted through DensityUtil, and
     * set by each constructor after the superclass constructor returns.
     */
    int size;

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        size = DensityUtil.dp2px(EyuApplication.I, 20);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = DensityUtil.dp2px(EyuApplication.I, 20);
    }

    public EmojiEditText(Context context) {
        super(context);
        size = DensityUtil.dp2px(EyuApplication.I, 20);
    }

    public void setEmojiText(CharSequence c) {
        SpannableString spannableString = replaceEmoji(c);
        setText(spannableString);
    }

    /**
     * TextView sends setText(CharSequence) through this overload, so every text assignment,
     * setEmojiText included, is scanned for emoji tokens. Empty input becomes null, which TextView
     * shows as empty text.
     */
    @Override
    public void setText(CharSequence c, TextView.BufferType type) {
        SpannableString spannableString = replaceEmoji(c);
        super.setText(spannableString, type);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            // The clipboard text is inserted at the selection start with its emoji spans built. An
            // empty clipboard or any other menu id falls through to the default handling.
            case android.R.id.paste:
                String content = ClipboardHelp.paste(getContext());
                if (!TextUtils.isEmpty(content)) {
                    getText().insert(getSelectionStart(), replaceEmoji(content));
                    return true;
                }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Inserts one token at the cursor as an image span over the token's own characters.
     * "[emoji_del]" is passed to EmojiUtil.del and is not inserted. Any other string is looked up
     * as a FaceManager emoji and then as a custom bitmap, and nothing is inserted when both
     * lookups miss.
     */
    public void setEmoji(String emoji) {
        if (!TextUtils.isEmpty(emoji)) {
            if ("[emoji_del]".equals(emoji)) {
                EmojiUtil.del(EmojiEditText.this);
            } else if (emoji.matches("\\[emoji_(\\d+)\\]")) {
                Pattern pattern = Pattern.compile("\\[emoji_(\\d+)\\]");
                Matcher matcher = pattern.matcher(emoji);
                while (matcher.find()) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            emoji);
                    // The drawable name is the text between the brackets; for example "[emoji_12]"
                    // gives "emoji_12".
                    Drawable drawable = ThemeManager.getInstance().getDrawable(emoji
                            .substring(emoji.indexOf("[") + 1, emoji.indexOf("]")));
                    drawable.setBounds(0, 0, size, size);
                    ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
                    builder.setSpan(span, 0, emoji.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    EmojiEditText.this.getText().insert(getSelectionStart(),
                            builder);
                }
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        emoji);
                Drawable d;
                if (FaceManager.getEmoji(emoji) != null) {
                    d = new BitmapDrawable(FaceManager.getEmoji(emoji));
                } else if (FaceManager.getCustomBitmap(emoji) != null) {
                    d = new BitmapDrawable(FaceManager.getCustomBitmap(emoji));
                } else {
                    return;
                }
                d.setBounds(0, 0, size, size);
                ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
                builder.setSpan(span, 0, emoji.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                EmojiEditText.this.getText().insert(getSelectionStart(), builder);
            }
        }
    }

    /**
     * Returns null for null or empty input. An exception during the scan stops it, and the spans
     * set before it stay in the returned string.
     */
    private SpannableString replaceEmoji(CharSequence c) {
        SpannableString spannableString = null;
        if (TextUtils.isEmpty(c)) {
            return null;
        }
        // A token is a pair of square brackets around one or more letters, digits, underscores or
        // CJK ideographs in U+4E00 to U+9FA5.
        Pattern pattern = Pattern
                .compile("\\[[a-zA-Z0-9_\\u4e00-\\u9fa5]{1,}\\]");
        spannableString = new SpannableString(c);
        try {
            dealPattern(spannableString, pattern, 0, 0);
        } catch (Exception e) {

        }
        return spannableString;
    }

    /**
     * Each call spans only the first token that starts at or after start, then recurses from that
     * token's end; unknown tokens get no span but still move start forward. For example, in
     * "a[emoji_1]b[smile]" the first call spans 1 to 10 and recurses with start 10. That call
     * skips the match at 1, spans 11 to 18 if FaceManager knows "[smile]", and stops because 18
     * equals the length.
     */
    private void dealPattern(SpannableString spannableString, Pattern pattern,
                             int start, int i) throws Exception {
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
            // ImageSpan built from a bitmap keeps the bitmap's own size, not size.
            if (b) {
                ImageSpan span = new ImageSpan(EyuApplication.I,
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

}
