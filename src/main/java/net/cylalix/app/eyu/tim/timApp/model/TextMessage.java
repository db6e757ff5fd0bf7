/*
 * Wraps an IM text message for the chat screen. It is built from a received message, a string, an
 * editor's text or a saved draft, and is shown as one emoji-aware text view in the bubble.
 * getTitle joins every text element in order and skips other element kinds; both rendering and
 * getSummary use it.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.text.Editable;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.widget.EmojiTextView;

/**
 * 文本消息 (text, faces written as their "[name]" codes)
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The new message holds exactly one text element.
     */
    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /**
     * A null Editable gives an empty text message rather than failing.
     */
    public TextMessage(Editable text) {
        this(text == null ? "" : text.toString());
    }

    /**
     * A message from a conversation's draft.
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // A null draft, or one without elements, gives a message with no elements, whose title is
        // then empty.
        List<TIMElem> elems = draft == null ? null : draft.getElems();
        if (elems != null) {
            for (TIMElem elem : elems) {
                message.addElement(elem);
            }
        }
    }

    /**
     * The whole text of the message.
     */
    public String getTitle(Context context) {
        List<TIMElem> elems = new ArrayList<>();
        // Copies the elements by index into a list because getString takes a list.
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return getString(elems, context).toString();
    }

    /**
     * The text of the elements (e.g. of a draft).
     */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        StringBuilder sb = new StringBuilder();
        if (elems != null) {
            for (TIMElem elem : elems) {
                // Non-text elements add nothing. For example, text "hi", then an image, then text
                // "!" gives "hi!".
                if (elem instanceof TIMTextElem) {
                    sb.append(((TIMTextElem) elem).getText());
                }
            }
        }
        // Returns the builder itself; getTitle calls toString on it.
        return sb;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        clearView(holder);
        // A revoked message returns after clearView, so no text or status is added.
        if (checkRevoke(holder)) return;
        addText(getBubbleView(holder), context);
        showStatus(holder);
    }

    @Override
    public void showMessage(BaseViewHolder holder, Context context) {
        if (checkRevoke(holder)) return;
        RelativeLayout bubble = getBubbleView(holder);
        // This holder has no clearView step, so the bubble's children are removed here. Without
        // that, a recycled row would stack a second text view.
        bubble.removeAllViews();
        addText(bubble, context);
        showStatus(holder);
    }

    private void addText(RelativeLayout bubble, Context context) {
        EmojiTextView tv = new EmojiTextView(context);
        tv.setTextSize(16);
        // Own messages get white text, others dark grey.
        tv.setTextColor(message.isSelf() ? 0xffffffff : 0xff333333);
        tv.setEmojiText(getTitle(context));
        bubble.addView(tv);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        // A revoked message shows its revoke summary instead of the text. EyuApplication.I is
        // passed because this method has no context parameter.
        return revokeSummary != null ? revokeSummary : getTitle(EyuApplication.I);
    }

    @Override
    public void save() {
    }
}
