/*
 * Builds bottom action sheets in code as Dialogs. Each public method lists its choice texts and
 * colours, optionally with the indexes to report, and hands them to show. show stacks one white
 * row per choice above a separate cancel button, anchors the window to the bottom and returns the
 * dialog already shown. A tap on a row dismisses the sheet before calling the listener with that
 * row's index. The cancel button, back and outside taps cancel it instead, which reaches only the
 * cancel listener.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * Bottom action sheets: a column of choices over a cancel button. A tap on a choice closes the
 * sheet and reports the choice's index; cancel and outside taps only close it (the optional
 * cancel listener hears those).
 */
public class ActionSheet {

    /**
     * Only the static methods are meant to be used; nothing creates an instance.
     */
    private ActionSheet() {
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /** One choice: its text, text colour and an optional smaller line under it. */
    public static class ActionItem {
        public String text;
        /**
         * A colour of 0 is drawn as black, and GREY also shrinks the text to 13sp.
         */
        public int color;
        /**
         * Set after construction; when not empty it shows in grey 12sp under the text.
         */
        public String hint;

        public ActionItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * GREY marks the question rows of the confirm sheets; RED marks destructive choices.
     */
    private static final int GREY = 0xFF9B9B9B;
    private static final int RED = 0xFFEB5342;

    /** Choices reported as 0, 1, ... in list order. */
    public static Dialog showActionItemSheet(Context context, ArrayList<ActionItem> items,
                                             OnActionSheetSelected listener) {
        return show(context, items, null, listener, null);
    }

    public static Dialog showCustomListDialog(Context context, String[] items, OnActionSheetSelected listener) {
        ArrayList<ActionItem> list = new ArrayList<>();
        // Each string becomes a black choice reported by its position.
        for (String s : items) {
            list.add(new ActionItem(s, Color.BLACK));
        }
        return show(context, list, null, listener, null);
    }

    /** 0 take a photo, 1 pick from the album. */
    public static Dialog showSheet(Context context, OnActionSheetSelected listener,
                                   DialogInterface.OnCancelListener cancelListener) {
        return showSheet(context, listener, cancelListener, "拍照");
    }

    /** Like showSheet, with the text of the first (camera) choice given. */
    public static Dialog showSheet(Context context, OnActionSheetSelected listener,
                                   DialogInterface.OnCancelListener cancelListener, String captureText) {
        return showSheet(context, listener, cancelListener, captureText, false);
    }

    /** With media: 2 local video, 3 local audio after the camera and album choices. */
    public static Dialog showSheet(Context context, OnActionSheetSelected listener,
                                   DialogInterface.OnCancelListener cancelListener, String captureText,
                                   boolean withMedia) {
        // Camera and album always come first, so they report 0 and 1.
        ArrayList<ActionItem> items = items(captureText, "从相册选取");
        if (withMedia) {
            // Appended after the first two choices, so these report 2 and 3.
            items.addAll(items("本地视频", "本地音频"));
        }
        return show(context, items, null, listener, cancelListener);
    }

    /** Homework attachments: 1 pictures, 2 recording, 3 video. */
    public static Dialog showSheetByWork(Context context, OnActionSheetSelected listener,
                                         DialogInterface.OnCancelListener cancelListener) {
        // Explicit indexes make the reports start at 1, so the listener sees 1, 2 or 3 and never
        // 0.
        return show(context, items("图片", "录音", "视频"), new int[]{1, 2, 3}, listener, cancelListener);
    }

    /** 0 record now, 1 upload a local audio file. */
    public static Dialog showRecordSheet(Context context, OnActionSheetSelected listener,
                                         DialogInterface.OnCancelListener cancelListener) {
        return show(context, items("录音", "上传本地音频"), null, listener, cancelListener);
    }

    /** 0 save to the net disk; 1 forward, when forwarding is offered. */
    public static Dialog showSheetByCollection(Context context, OnActionSheetSelected listener,
                                               DialogInterface.OnCancelListener cancelListener,
                                               boolean canForward) {
        ArrayList<ActionItem> items = items("保存到网盘");
        if (canForward) {
            // Appended second, so forwarding reports 1.
            items.addAll(items("转发"));
        }
        return show(context, items, null, listener, cancelListener);
    }

    /** 1 is the question (no action), 2 confirms the unfollow. */
    public static Dialog cancelAttenedDialog(Context context, OnActionSheetSelected listener,
                                             DialogInterface.OnCancelListener cancelListener,
                                             boolean isFriend) {
        ArrayList<ActionItem> items = new ArrayList<>();
        // The grey first row is the question, yet tapping it still closes the sheet and reports 1.
        items.add(new ActionItem(isFriend ? "确定删除该好友吗？" : "确定不再关注此人？", GREY));
        items.add(new ActionItem(isFriend ? "删除好友" : "取消关注", RED));
        return show(context, items, new int[]{1, 2}, listener, cancelListener);
    }

    /** 2 removes the friend, or for a stranger sends a friend request. */
    public static Dialog addFriendDialog(Context context, OnActionSheetSelected listener,
                                         DialogInterface.OnCancelListener cancelListener,
                                         boolean isFriend) {
        ArrayList<ActionItem> items = new ArrayList<>();
        items.add(new ActionItem(isFriend ? "确定删除该好友吗？" : "添加对方为好友", GREY));
        // Only removing a friend is drawn in red; a friend request stays black.
        items.add(new ActionItem(isFriend ? "删除好友" : "加为好友", isFriend ? RED : Color.BLACK));
        return show(context, items, new int[]{1, 2}, listener, cancelListener);
    }

    /** 0 create a class, 1 join a class. */
    public static Dialog showSheetForAddClass(Context context, OnActionSheetSelected listener) {
        return show(context, items("创建班级", "加入班级"), null, listener, null);
    }

    /** Upload choices of the resource page: file, picture, audio, video, new folder. */
    public static ArrayList<ActionItem> getResourceBottom() {
        // Only builds the list. showActionItemSheet shows such a list with choices reported 0 to 4
        // in this order.
        return items("文件", "图片", "音频", "视频", "新建文件夹");
    }

    /** Upload choices of a textbook chapter: file, picture, voice, video. */
    public static ArrayList<ActionItem> getResourceTextBook() {
        return items("文件", "图片", "语音", "视频");
    }

    /** Publish choices of the personal space: article, photos, short post. */
    public static ArrayList<ActionItem> getSpatialTop() {
        return items("发文章", "传照片", "发说说");
    }

    /**
     * Black choices in argument order, with no hint.
     */
    private static ArrayList<ActionItem> items(String... texts) {
        ArrayList<ActionItem> list = new ArrayList<>();
        for (String s : texts) {
            list.add(new ActionItem(s, Color.BLACK));
        }
        return list;
    }

    /** Builds and shows the sheet; indexes (or list positions when null) are what taps report. */
    private static Dialog show(Context context, List<ActionItem> items, int[] indexes,
                               final OnActionSheetSelected listener,
                               DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        float d = context.getResources().getDisplayMetrics().density;
        int rowHeight = (int) (50 * d);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFF2F2F2);
        // Wider than any screen, so the sheet spans the whole window width.
        layout.setMinimumWidth(10000);
        for (int i = 0; i < items.size(); i++) {
            ActionItem item = items.get(i);
            // When indexes is given it must have at least as many entries as items, or this
            // throws. For example, with {1, 2, 3} the second row reports 2. The value is copied
            // per row for the click lambda.
            final int which = indexes != null ? indexes[i] : i;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(Color.WHITE);
            row.setMinimumHeight(rowHeight);
            TextView text = new TextView(context);
            text.setText(item.text);
            text.setTextColor(item.color == 0 ? Color.BLACK : item.color);
            text.setTextSize(item.color == GREY ? 13 : 17);
            text.setGravity(Gravity.CENTER);
            row.addView(text);
            if (!TextUtils.isEmpty(item.hint)) {
                TextView hint = new TextView(context);
                hint.setText(item.hint);
                hint.setTextColor(GREY);
                hint.setTextSize(12);
                row.addView(hint);
            }
            row.setOnClickListener(v -> {
                // dismiss rather than cancel, so the cancel listener never hears a chosen row. The
                // sheet closes before the listener runs.
                dlg.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A gap of at least 1 px under each row lets the grey background show as a divider.
            lp.bottomMargin = Math.max(1, (int) d);
            layout.addView(row, lp);
        }
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(17);
        cancel.setTextColor(Color.BLACK);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundColor(Color.WHITE);
        // cancel, unlike dismiss, fires the cancel listener.
        cancel.setOnClickListener(v -> dlg.cancel());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        // An 8 dp grey gap separates the cancel button from the choices.
        lp.topMargin = (int) (8 * d);
        layout.addView(cancel, lp);

        Window w = dlg.getWindow();
        // The window can be null, in which case the sheet keeps the style's placement.
        if (w != null) {
            WindowManager.LayoutParams wlp = w.getAttributes();
            wlp.x = 0;
            // Bottom gravity makes y an offset from the lower edge, and the large negative value
            // keeps the sheet against that edge.
            wlp.y = -1000;
            wlp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(wlp);
        }
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            // Without a cancel listener, cancel and outside taps close the sheet silently.
            dlg.setOnCancelListener(cancelListener);
        }
        // The content is set after the window attributes and just before the dialog is shown.
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }
}
