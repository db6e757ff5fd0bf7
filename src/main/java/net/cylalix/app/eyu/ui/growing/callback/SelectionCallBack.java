/*
 * Action-mode callback that handles the two items of a TextView's text-selection menu.
 * onCreateActionMode inflates the menu, onPrepareActionMode keeps a reference to it, and
 * onActionItemClicked uses that reference to close the menu after it acts.
 */
package net.cylalix.app.eyu.ui.growing.callback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * Replaces the text selection action menu of textView with R.menu.menu.
 */
public class SelectionCallBack implements ActionMode.Callback {

    private Context context;

    public SelectionCallBack(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    private Menu menu;
    private TextView textView;


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // This stored menu is what onActionItemClicked closes, so a click depends on this method
        // having run first.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // Copy puts only the selected range on the clipboard.
            case R.id.it_copy:
                getSelectText();
                ToastUtil.showToast("选中的内容已复制到剪切板");
                menu.close();
                break;
            case R.id.it_delete:
                ToastUtil.showToast("选中的内容已删除" );
                menu.close();
                break;
        }
        // Every click is reported as handled, including ids not listed above.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    /**
     * 将选中的内容复制到剪切板，返回全部文本
     */
    private String getSelectText() {
        ClipboardManager cbs = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        int start = textView.getSelectionStart();
        int end = textView.getSelectionEnd();
        String txt = textView.getText().toString();
        // The selection bounds index the same text read here, so the substring is exactly the
        // selected characters.
        String substring = txt.substring(start, end);
        cbs.setPrimaryClip(ClipData.newPlainText(null, substring));
        return txt;
    }
}
