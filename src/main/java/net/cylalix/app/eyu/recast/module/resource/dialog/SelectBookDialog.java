/*
 * Shows a full-screen drop-down list of textbooks below an anchor view, highlights the current
 * one, and reports selection and delete requests through OnBookChangeListener. showPopupWindow
 * acts as a toggle, and it stores the list and index and rebuilds the adapter only when it opens
 * the window. Every dismissal runs onDismiss, which reports mBookIndex, so the listener gets the
 * current index even when it did not change. Dismissals come from an item tap, a backdrop tap, the
 * add-book row, a confirmed delete or an outside touch. Long-pressing a book other than the
 * current one asks for confirmation and then reports that book through onDeleteBook.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class SelectBookDialog extends PopupWindow implements PopupWindow.OnDismissListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private View conentView;

    public SelectBookDialog(final Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.rc_dialog_resource_select_book, null);
        // Binds the annotated fields against the inflated view before any of them are used;
        // setData relies on listView and emptyView being set here.
        ButterKnife.bind(this, conentView);

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);

        // With focusable and outside touch enabled, a touch outside the content closes the popup,
        // and that closing also goes through onDismiss.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.DialogAlphaAnimation);

        setOnDismissListener(this);

        conentView.findViewById(R.id.lay_add_book).setOnClickListener(this);
        conentView.findViewById(R.id.layout_view).setOnClickListener(this);
        conentView.findViewById(R.id.layout_parent).setOnClickListener(this);
    }

    /**
     * If the popup is already showing, this call only dismisses it and ignores the new list and
     * index. bookIndex is the row to highlight, and it is the value reported on dismissal if the
     * user taps no other row.
     */
    public void showPopupWindow(View parent, List<WorkBookBean> bookList, int bookIndex) {
        // 显示窗口
        if (!this.isShowing()) {
            mBookIndex = bookIndex;
            mBookList = bookList;
            // The adapter is rebuilt on every opening so the highlight follows the new mBookIndex
            // and the new list.
            setData();
            showAsDropDown(parent); // 以下拉方式显示
        } else {
            this.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 适配 android 7.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // On Android 7.0 only, the height becomes the space between the anchor's bottom edge
            // on screen and the bottom of the display. For example, a 1920 px tall display with
            // the anchor ending at 300 px gives 1620. The height is recomputed on every show;
            // other versions keep the height set in the constructor.
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @BindView(R.id.lay_add_book)
    LinearLayout layAddBook;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.layout_empty)
    TextView emptyView;
    @BindView(R.id.layout_parent)
    LinearLayout layoutParent;

    /**
     * Books shown in the list, taken from the last showPopupWindow call that opened the window.
     */
    public List<WorkBookBean> mBookList;
    /**
     * Position of the highlighted book. It is changed by an item tap and reported by onDismiss.
     */
    public int mBookIndex = 0;
    OnBookChangeListener mListener;

    public void setOnBookChangeListener(OnBookChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnBookChangeListener {
        // 修改选择对象
        void onBookChanged(int bookIndex);

        // 删除对象
        void onDeleteBook(WorkBookBean bookBean);
    }


    private void setData() {
        CommonAdapter<WorkBookBean> adapter = new CommonAdapter<WorkBookBean>(context, R.layout.item_chapter_select_list, mBookList) {
            @Override
            protected void convert(ViewHolder viewHolder, WorkBookBean item, int position) {
                TextView tv = viewHolder.getView(R.id.tv);
                tv.setText(item.getTextbookName());
                tv.setPadding(DisplayUtil.dip2px(context, 20), 0, 0, 0);


                // Both branches set a colour so a recycled row does not keep the highlight of
                // another position.
                if (mBookIndex == position) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.app_color));
                } else {
                    tv.setTextColor(0xff212121);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        // When mBookList is empty, the list view is hidden and the empty view is shown instead.
        listView.setEmptyView(emptyView);
    }


    @Override
    public void onDismiss() {
        if (mListener != null) {
            mListener.onBookChanged(mBookIndex);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped row. The dismissal that follows reports it through onDismiss, so
        // onBookChanged is the only selection callback.
        if (mBookIndex != position) {
            mBookIndex = position;
        }

        dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    /**
     * 图书长按操作
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlighted book cannot be deleted by long press, and returning false for it leaves
        // the press unconsumed. Returning true for the other rows keeps the long press from also
        // counting as a tap.
        if (position != mBookIndex) {
            final WorkBookBean bookBean = mBookList.get(position);
            String bookName = bookBean.getTextbookName();
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);

            dialogBuilder.withTitle("删除" + bookName + "？").withMessage(null).withDividerColor(null).withButtonLeftText("取消")
                    .withButtonRightText("删除").setButtonLeftClick(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dialogBuilder.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }).setButtonRightClick(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Closes the confirmation and then the popup. Closing the popup runs
                    // onDismiss, which reports onBookChanged with the unchanged index, and
                    // onDeleteBook with the captured book follows here.
                    dialogBuilder.dismiss();
                    dismiss();
                    if (mListener != null) {
                        mListener.onDeleteBook(bookBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }).show();

            return true;
        }
        return false;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // layout_parent is the backdrop, so tapping it closes the list. The add-book row closes
        // the list before starting WorkAddBookActivity and logging the analytics event. Ids not
        // matched here, such as layout_view, are only tracked by the call below, which runs for
        // every click.
        switch (view.getId()) {
            case R.id.layout_parent:
                dismiss();
                break;
            case R.id.lay_add_book:
                dismiss();
                Intent intent = new Intent(context, WorkAddBookActivity.class);
                context.startActivity(intent);
                UmengEvent.addResourceEvent(context, "action_resource_add_material");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
