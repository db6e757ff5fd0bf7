/*
 * Builds menus in code for one activity and user. showMainPopupWindow picks items by user type and
 * hands them to showMemberPop, while openBottomDialog shows items in a bottom Dialog. Both menus
 * build their rows through buildList and row, and a tap first closes the menu, then passes the
 * row's index to the listener. The helper keeps its last drop-down in a field so that the rows can
 * close it.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The menus the tabs and member screens open: the "+" menu of the tab title bars, a drop-down of
 * member actions under a title bar, and a bottom sheet of actions. Each menu is built in code from
 * its items (text and icon); a tap closes the menu and reports the item's index.
 */
public class AddPopWindowUtils {
    private final Activity activity;
    private final JyUser jyUser;
    /**
     * Replaced on each showMemberPop call; a row reads it only when tapped, so the tap closes the
     * window this helper showed last.
     */
    private PopupWindow popupWindow;

    private AddPopWindowUtils(Activity activity, JyUser jyUser) {
        this.activity = activity;
        // A null user falls back to the application's logged-in user; the menus read its user type
        // and organization.
        this.jyUser = jyUser != null ? jyUser : EyuApplication.I.getJyUser();
    }

    /** A new helper per call: each menu belongs to the screen that opened it. */
    public static AddPopWindowUtils getInstance(Activity activity, JyUser jyUser) {
        return new AddPopWindowUtils(activity, jyUser);
    }

    /**
     * One menu row; an icon of 0 means a text-only row.
     */
    public static class DialogItem {
        public String text;
        public int icon;

        public DialogItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * The "+" menu: start a chat, add a friend, scan; teachers also send a notice, start a
     * discussion and assign practice.
     */
    public void showMainPopupWindow(View anchor) {
        final List<DialogItem> items = new ArrayList<>();
        // Only user type "1" gets the three extra items, and they come first.
        boolean teacher = "1".equals(jyUser.getUsertype());
        if (teacher) {
            items.add(new DialogItem("发通知", 0));
            items.add(new DialogItem("发起讨论", 0));
            items.add(new DialogItem("布置练习", 0));
        }
        items.add(new DialogItem("发起聊天", 0));
        items.add(new DialogItem("添加好友", 0));
        items.add(new DialogItem("扫一扫", 0));
        // The index is turned back into the item's text, so onMainItem dispatches on labels:
        // "发起聊天" is index 3 for a teacher and index 0 for anyone else.
        showMemberPop(items, anchor, pos -> onMainItem(items.get(pos).text));
    }

    private void onMainItem(String key) {
        switch (key) {
            case "发通知":
                activity.startActivity(new Intent(activity, ClassNotifyCreateActivity.class));
                break;
            case "发起讨论":
                ClassCreateOftenGroupActivity.enterIn(activity, jyUser.getOrgid(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, jyUser.getOrganame(), null, 0);
                break;
            case "布置练习":
                activity.startActivity(new Intent(activity, WorkArrangeActivity.class));
                break;
            case "发起聊天":
                SelectManager.clear();
                // User types "0" and "2" open ContactActivity, and every other type opens
                // AddressBookActivity; both get editType 1.
                Intent chat = new Intent(activity, !"0".equals(jyUser.getUsertype()) && !"2".equals(jyUser.getUsertype())
                        ? AddressBookActivity.class : ContactActivity.class);
                chat.putExtra("editType", 1);
                activity.startActivity(chat);
                break;
            case "添加好友":
                activity.startActivity(new Intent(activity, AddContactActivity.class));
                break;
            // Any label not matched above, which in this menu is only the scan item, opens the
            // scanner.
            default:
                activity.startActivity(new Intent(activity, CaptureZbarActivity.class));
                break;
        }
    }

    /** A drop-down under the anchor, right-aligned, listing the items. */
    public void showMemberPop(List<DialogItem> items, View anchor, OnItemClickListener listener) {
        // The close action reads popupWindow when a row is tapped, which is after the assignment
        // below.
        LinearLayout list = buildList(items, listener, () -> popupWindow.dismiss());
        list.setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets outside touches dismiss the window on platform versions that
        // need one; being transparent, it leaves the list's white showing.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // With no anchor, the list is pinned to the top end corner of the screen instead.
        if (anchor != null) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
        } else {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    /** A sheet at the bottom of the screen listing the items and a cancel row. */
    public void openBottomDialog(List<DialogItem> items, OnItemClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Rows dismiss the dialog before reporting their index; the cancel row added after them
        // only dismisses and reports nothing.
        LinearLayout list = buildList(items, listener, dialog::dismiss);
        TextView cancel = row("取消", 0);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(v -> dialog.dismiss());
        list.addView(cancel);
        list.setBackgroundColor(Color.WHITE);
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        // getWindow may return null; when a window is there, the sheet sits at the bottom at full
        // width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Rows are added in list order, so the index a listener gets matches the items list passed in;
     * close runs before the listener, so the menu is gone before any screen it starts.
     */
    private LinearLayout buildList(List<DialogItem> items, OnItemClickListener listener, Runnable close) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            TextView row = row(items.get(i).text, items.get(i).icon);
            row.setOnClickListener(v -> {
                close.run();
                // A null listener is allowed; the tap then only closes the menu.
                if (listener != null) {
                    listener.onItemClick(pos);
                }
            });
            list.addView(row);
        }
        return list;
    }

    private TextView row(String text, int icon) {
        Context context = activity;
        TextView row = new TextView(context);
        int pad = dp(14);
        // Padding is 14dp on the left, top and bottom and 24dp on the right.
        row.setPadding(pad, pad, dp(24), pad);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(Color.parseColor("#333333"));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // An icon id of 0 is skipped; otherwise the drawable goes on the left, 10dp from the text.
        if (icon != 0) {
            row.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, icon), null, null, null);
            row.setCompoundDrawablePadding(dp(10));
        }
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private int dp(int value) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 14dp at density 2.75 is 38.5,
        // plus 0.5 gives 39.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
