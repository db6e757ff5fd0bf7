/*
 * A TextWatcher added in every constructor drives both behaviours. onTextChanged calls the
 * listener when exactly one "@" character has just been inserted. afterTextChanged removes every
 * foreground-colour span and adds one for each pattern match. The pattern and the colour can be
 * replaced at runtime, and each setter recolours the current text. getMentionList runs the same
 * pattern over the plain text.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat input that understands "@name" mentions: mentions matching the pattern are coloured,
 * typing "@" tells the listener (to pick a member), and getMentionList lists the mentions.
 */
public class MentionEditText extends AppCompatEditText {

    public static final String DEFAULT_METION_TAG = "@";
    public static final String DEFAULT_MENTION_PATTERN = "@[\\u4e00-\\u9fa5\\w\\-]+";

    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }

    private Pattern pattern = Pattern.compile(DEFAULT_MENTION_PATTERN);
    private int mentionTextColor = Color.RED;
    private OnMentionInputListener onMentionInputListener;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 limits this to single-character insertions, so pasting "@abc" does
                // not trigger it. start < s.length() guards the charAt call.
                if (count == 1 && onMentionInputListener != null && start < s.length()
                        && DEFAULT_METION_TAG.equals(String.valueOf(s.charAt(start)))) {
                    onMentionInputListener.onMentionCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                colorMentions(s);
            }
        });
    }

    private void colorMentions(Editable text) {
        if (text == null) {
            return;
        }
        // Every ForegroundColorSpan is removed, including ones not added here, so text that no
        // longer matches loses its colour.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        Matcher m = pattern.matcher(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a mention out of the span
        // until the next recolour.
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(mentionTextColor), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setPattern(String regex) {
        pattern = Pattern.compile(regex);
        // The current text is recoloured at once, without waiting for the next edit.
        colorMentions(getText());
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
        colorMentions(getText());
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        onMentionInputListener = listener;
    }

    /** The mentions in the text, with or without their leading "@". */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> list = new ArrayList<>();
        if (getText() == null) {
            return list;
        }
        Matcher m = pattern.matcher(getText().toString());
        while (m.find()) {
            String mention = m.group();
            // With a custom pattern whose matches do not start with "@", the match is returned
            // unchanged.
            if (excludeMentionCharacter && mention.startsWith(DEFAULT_METION_TAG)) {
                mention = mention.substring(DEFAULT_METION_TAG.length());
            }
            list.add(mention);
        }
        return list;
    }
}
