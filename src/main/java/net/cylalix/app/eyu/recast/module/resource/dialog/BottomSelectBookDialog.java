/*
 * Bottom sheet that lists textbooks by name, highlights the one at a given index, and reports the
 * tapped row's position to a listener. The constructor stores the list and index and makes the
 * window full width along the bottom edge. onCreate inflates the layout, binds the views and then
 * fills the list, so the adapter shows the list passed at construction. Tapping a row dismisses
 * the sheet before the listener runs. The add button dismisses it and opens the book-adding
 * screen.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class BottomSelectBookDialog extends Dialog {
    @BindView(R.id.listView)
    ListView listView;
    OnItemClickListener mItemClickListener;
    List<WorkBookBean> mBookList;
    /**
     * Row drawn in the app colour; a value outside the list's range leaves every row in the
     * default dark grey.
     */
    int mBookIndex;

    /**
     * Window attributes are set here, before show, so the sheet opens at the bottom with no decor
     * padding. The list is kept by reference, so later changes to it are visible to the adapter.
     */
    public BottomSelectBookDialog(@NonNull Context context, List<WorkBookBean> datas, int index) {
        super(context, R.style.ActionSheet);
        this.mBookList = datas;
        this.mBookIndex = index;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_select_book_layout);
        setCanceledOnTouchOutside(true);
        // Binding has to follow setContentView, because the bound views exist only once the layout
        // is inflated; initView then relies on listView being set.
        ButterKnife.bind(this);
        initView();
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
        void delBook(int index);
    }

    public BottomSelectBookDialog setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
        return this;
    }

    private void initView() {
        // Fixes the list at half the screen height, for example 960 px on a 1920 px screen, so a
        // long list scrolls inside the sheet instead of growing it.
        listView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(getContext())/2));
        listView.setAdapter(new CommonAdapter<WorkBookBean>(getContext(), R.layout.work_select_book_listview_item, mBookList) {
            @Override
            protected void convert(ViewHolder viewHolder, WorkBookBean item, int position) {
                viewHolder.setText(R.id.tv_book_name,item.getTextbookName());
                // The row whose position equals mBookIndex gets the app colour; every other row
                // gets opaque 0xff212121.
                viewHolder.setTextColor(R.id.tv_book_name, position == mBookIndex ? mContext.getResources().getColor(R.color.app_color) : 0xff212121);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes first, so the listener runs while the sheet is already closing;
                // with no listener a tap just closes the sheet.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    /**
     * Close only dismisses; the add button also starts WorkAddBookActivity from the dialog's
     * context, with no extras.
     */
    @OnClick({R.id.iv_close, R.id.btn_add_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_add_book:
                dismiss();
                Intent intent = new Intent(getContext(), WorkAddBookActivity.class);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
