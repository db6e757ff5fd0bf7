/*
 * Bottom-anchored, full-width dialog with three pages in one inflated layout: a dislike list, a
 * report-reason list and a free-text report box. Clicking the last row of a list moves to the next
 * page, and any other row toggles its check mark. Each confirm button packs the current selections
 * into a ReportRequest for the DialogClickListener, then closes the dialog. The lists are the
 * dialog's own but hold the caller's OperateItem objects, so check states are shared with the
 * caller.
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
import android.view.ViewGroup;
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

public class DislikeDialog extends Dialog {


    /**
     * Rows for the dislike page. Confirm reads index 0 apart from the rest, and the last index
     * opens the report page.
     */
    List<OperateItem> operateItems = new ArrayList<>();

    /**
     * Rows for the report page. The last index opens the free-text page, and these are the only
     * rows that dismiss unchecks.
     */
    List<OperateItem> operateItems1 = new ArrayList<>();

    DislikeAdapter adapter;
    DislikeAdapter adapter1;

    /**
     * Both lists are filled before initDialog builds the adapters over them. The listener may be
     * null, in which case every confirm just closes the dialog.
     */
    public DislikeDialog(@NonNull Context context, List<OperateItem> items, List<OperateItem> items2, DialogClickListener mListener) {
        super(context, R.style.dialogActivity);
        this.operateItems.addAll(items);
        this.operateItems1.addAll(items2);
        initDialog(context, mListener);
    }


    private void initDialog(Context context, DialogClickListener listener) {
        // The full screen width is used both for the window here and for the content view's layout
        // params at the end.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        // The attributes must be written back with setAttributes for the width and bottom gravity
        // to take effect.
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        // All three pages live in one view and navigation only flips their visibility, so each
        // page keeps its state while hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dislike, null);
        View page1 = view.findViewById(R.id.page_1);
        View page2 = view.findViewById(R.id.page_2);
        View page3 = view.findViewById(R.id.page_3);

        // page 1
        TextView cancel = page1.findViewById(R.id.cancel);
        // INVISIBLE rather than GONE keeps the cancel slot's space in the header while hiding it
        // on the first page.
        cancel.setVisibility(View.INVISIBLE);
        TextView pageTitle = page1.findViewById(R.id.page_title);
        pageTitle.setText(R.string.dislike);
        TextView done = page1.findViewById(R.id.done);
        done.setVisibility(View.GONE);
        RecyclerView recyclerView = page1.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DislikeAdapter(R.layout.adapter_dislike_item, operateItems);
        recyclerView.setAdapter(adapter);
        // Inside this callback the adapter parameter shadows the field; it is the adapter that was
        // clicked.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last row switches pages instead of toggling. For example, with 4 rows,
                // position 3 opens page two and positions 0 to 2 flip their check mark.
                if (position == operateItems.size() - 1) {
                    page1.setVisibility(View.GONE);
                    page2.setVisibility(View.VISIBLE);
                } else {
                    boolean checked = operateItems.get(position).isChecked();
                    operateItems.get(position).setChecked(checked ? false : true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        Button confirm = page1.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener nothing is built, and the dialog still closes below.
                if (listener != null) {
                    ReportRequest request = new ReportRequest();
                    request.setType("dislike");  //type
                    // If row 0 is checked and its title begins with the cancel-attention text,
                    // cancelAttent is called. Otherwise a checked row 0 supplies the author id to
                    // dislike.
                    if (!operateItems.isEmpty()) {
                        OperateItem item = operateItems.get(0);
                        if (item.isChecked()) {
                            if (item.getTitle().startsWith(context.getString(R.string.cancel_attention))) { //首位是取消关注  且内容选中了
                                listener.cancelAttent();
                            } else {
                                request.setBusAuthorId(operateItems.get(0).getId());  //author id
                            }
                        }
                        StringBuffer buffer = new StringBuffer();
                        // Tags start at index 1, so row 0 never lands in them. Checked ids are
                        // joined with commas: ids 7 and 9 checked at positions 1 and 3 give "7,9"
                        // once the trailing comma is removed.
                        for (int i = 1; i < operateItems.size(); i++) {  // 内容
                            if (operateItems.get(i).isChecked()) {
                                buffer.append(operateItems.get(i).getId()).append(",");
                            }
                        }
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        request.setTags(buffer.toString());   //tags
                        // A request is sent only if it carries tags or an author id. A checked
                        // cancel-attention row on its own calls cancelAttent but sends no request.
                        if (buffer.length() != 0 || !TextUtils.isEmpty(request.getBusAuthorId()))
                            listener.onClick(request);
                    }
                }
                // Dismiss runs on every path, including empty lists and no selection.
                dismiss();
            }
        });

        // page 2
        TextView cancel1 = page2.findViewById(R.id.cancel);
        // On page two the header cancel stays visible and leads back to page one.
        TextView pageTitle1 = page2.findViewById(R.id.page_title); // 举报
        pageTitle1.setText(R.string.report_article_problem);
        TextView done1 = page2.findViewById(R.id.done);
        done1.setVisibility(View.GONE);
        RecyclerView recyclerView2 = page2.findViewById(R.id.recycler1);
        recyclerView2.setLayoutManager(new LinearLayoutManager(context));


        // page 3
        TextView cancel3 = page3.findViewById(R.id.cancel);
        TextView pageTitle3 = page3.findViewById(R.id.page_title); // 举报
        pageTitle3.setText(R.string.report_article_problem);
        TextView done3 = page3.findViewById(R.id.done);
        done3.setVisibility(View.GONE);
        EditText editText = page3.findViewById(R.id.edit);

        // Built after the page-three views are found because its click handler captures page3 and
        // editText, which must be declared first.
        adapter1 = new DislikeAdapter(R.layout.adapter_dislike_item, operateItems1);
        recyclerView2.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last row opens the free-text page. The keyboard is requested 200 ms later,
                // after that page has been made visible.
                if (position == operateItems1.size() - 1) {
                    page3.setVisibility(View.VISIBLE);
                    page2.setVisibility(View.GONE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.showSoftInput(editText);
                        }
                    }, 200);
                } else {
                    boolean checked = operateItems1.get(position).isChecked();
                    operateItems1.get(position).setChecked(checked ? false : true);
                    // This refreshes adapter1, because the clicked-adapter parameter shadows the
                    // field.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Goes back to page one without clearing any check marks made on page two.
        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page1.setVisibility(View.VISIBLE);
                page2.setVisibility(View.GONE);
            }
        });


        Button confirm1 = page2.findViewById(R.id.confirm1);
        confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ReportRequest request = new ReportRequest();
                    // Unlike page one, every row here, index 0 included, can contribute. Checked
                    // ids are joined with commas into contentCode, for example "2,5".
                    request.setType("accuse");
                    StringBuffer buffer = new StringBuffer();
                    for (OperateItem item : operateItems1) {
                        if (item.isChecked()) {
                            buffer.append(item.getId()).append(",");
                        }
                    }
                    if (buffer.length() > 0) {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    request.setContentCode(buffer.toString());  //举报code
                    // Nothing is sent when no reason is checked, but the dialog still closes.
                    if (buffer.length() != 0)
                        listener.onClick(request);
                }
                dismiss();
            }
        });


        // Focus is set while page three is still hidden, so the field already holds it when the
        // page appears and the keyboard is shown.
        editText.requestFocus();
        Button confirm3 = page3.findViewById(R.id.confirm);
        cancel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and the page swap waits 300 ms, letting the
                // keyboard close before page two returns.
                KeyboardUtils.hideSoftInput(editText);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page3.setVisibility(View.GONE);
                        page2.setVisibility(View.VISIBLE);
                    }
                }, 300);

            }
        });

        confirm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused, with a toast, and the dialog stays open. Text
                // made only of spaces is not empty and is sent.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.showToast(context, "请输入内容");
                } else {
                    KeyboardUtils.hideSoftInput(editText);
                    if (listener != null) {
                        ReportRequest request = new ReportRequest();
                        request.setType("accuse");
                        // This request carries only the typed text, not any reason codes checked
                        // on page two.
                        request.setCustomContent(editText.getText().toString());  //自定义举报内容
                        listener.onClick(request);
                    }
                    dismiss();
                }
            }
        });


        // The content spans the full screen width and wraps its height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
    }

    /**
     * Clears only the report-page check marks after closing; dislike-page marks persist. Because
     * the items are shared, the caller's objects are cleared too.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        for (OperateItem item : operateItems1) {
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
    }
}
