/*
 * Shows a bottom-anchored, full-width dialog for reporting an article, driven by a list of reason
 * items. Tapping an item toggles its checked flag, except the last item, which switches to a
 * free-text page. Confirming on the list page sends the checked ids joined by commas, and
 * confirming on the text page sends the typed text. Both kinds of request go to the caller's
 * DialogClickListener. Dismissing clears every checked flag, so the shared items start unchecked
 * the next time.
 */
package net.cylalix.app.eyu.ui.article.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import edu.cylalix.net.article.adpater.DislikeAdapter;
import edu.cylalix.net.article.models.OperateItem;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ReportDialog extends Dialog {

    DislikeAdapter adapter1;
    /**
     * addAll gives the dialog its own list, but the OperateItem objects are the caller's, so
     * toggling and the reset in dismiss change the caller's items too.
     */
    List<OperateItem> operateItems1 = new ArrayList<>();

    public ReportDialog(@NonNull Context context, List<OperateItem> items, DialogClickListener listener) {
        super(context, R.style.dialogActivity);
        this.operateItems1.addAll(items);
        initDialog(context, listener);
    }

    private void initDialog(Context context, DialogClickListener listener) {
        // The window is sized to the full screen width and pinned to the bottom edge before any
        // content is set.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = width;    //宽度设置为全屏
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);     //设置生效

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_dislike, null);
        View page1 = v.findViewById(R.id.page_1);
        View page2 = v.findViewById(R.id.page_2);
        View page3 = v.findViewById(R.id.page_3);
        // Only pages 2 and 3 are used: the list page starts visible, and the text page stays
        // hidden until the last item is tapped.
        page1.setVisibility(View.GONE);
        page2.setVisibility(View.VISIBLE);
        // The list page hides its cancel and done controls and relies on its confirm button
        // instead.
        TextView page2Cancel = page2.findViewById(R.id.cancel);
        page2Cancel.setVisibility(View.GONE);
        TextView page2Title = page2.findViewById(R.id.page_title);
        page2Title.setText(R.string.report_article_problem);
        TextView page2Done = page2.findViewById(R.id.done);
        page2Done.setVisibility(View.GONE);
        RecyclerView recyclerView = page2.findViewById(R.id.recycler1);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TextView page3Cancel = page3.findViewById(R.id.cancel);
        TextView page3Title = page3.findViewById(R.id.page_title);
        page3Title.setText(R.string.report_article_problem);
        TextView page3Done = page3.findViewById(R.id.done);
        page3Done.setVisibility(View.GONE);
        EditText editText = page3.findViewById(R.id.edit);
        
        adapter1 = new DislikeAdapter(R.layout.adapter_dislike_item, operateItems1);
        recyclerView.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last position is treated as the free-text entry, so it is never toggled and
                // never counts as checked from here.
                if (position == operateItems1.size()-1) {
                    page3.setVisibility(View.VISIBLE);
                    page2.setVisibility(View.GONE);

                    // The 200 ms delay gives the just-shown text page time to lay out before the
                    // soft keyboard is requested for its EditText.
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        public void run() {
                            KeyboardUtils.showSoftInput(editText);
                        }
                    }, 200);

                }else{
                    // Flipping the flag and calling notifyDataSetChanged redraws the whole list,
                    // so the new checked state appears at once.
                    boolean flag = operateItems1.get(position).isChecked();
                    operateItems1.get(position).setChecked(!flag);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        Button page2Confirm = page2.findViewById(R.id.confirm1);
        page2Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener nothing is built and the dialog simply dismisses.
                if (listener != null) {
                    ReportRequest reportRequest = new ReportRequest();
                    reportRequest.setType("accuse");
                    // Each checked id is followed by a comma, and the trailing comma is then
                    // removed; for example, checked ids 3 and 7 give "3,7,", which becomes "3,7".
                    StringBuffer sb = new StringBuffer();
                    for (OperateItem item :operateItems1){
                        if (item.isChecked())
                            sb.append(item.getId()).append(",");
                    }
                    if (sb.length()>0)
                        sb.deleteCharAt(sb.length()-1);
                    reportRequest.setContentCode(sb.toString());
                    // The listener is called only when at least one item is checked; with none
                    // checked, the dialog still dismisses without sending anything.
                    if (sb.length()!=0)
                        listener.onClick(reportRequest);
                }
                dismiss();
            }
        });

        // The EditText is focused up front even though its page starts hidden.
        editText.requestFocus();
        Button page3Confirm = page3.findViewById(R.id.confirm);
        page3Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, and the page swap waits 300 ms so the list page
                // comes back after the keyboard has closed.
                KeyboardUtils.hideSoftInput(editText);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        page3.setVisibility(View.GONE);
                        page2.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        });
        page3Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(editText.getText().toString())){
                    ToastUtil.showToast(context,"请输入内容");
                }else {
                    KeyboardUtils.hideSoftInput(editText);
                    if (listener != null) {
                        ReportRequest reportRequest = new ReportRequest();
                        reportRequest.setType("accuse");
                        // The text request carries only the typed content; any items checked on
                        // the list page are not added to it.
                        reportRequest.setCustomContent(editText.getText().toString());
                        listener.onClick(reportRequest);
                    }
                    dismiss();
                }
            }
        });
        // The content width matches the screen width set on the window, and its height wraps the
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        setContentView(v,params);
    }

    @Override
    public void dismiss() {
        // After the dialog closes, all checked flags are cleared, so a reused item list starts
        // fresh.
        super.dismiss();
        for (OperateItem item :operateItems1){
            if (item.isChecked())
                item.setChecked(false);
        }
    }
}
