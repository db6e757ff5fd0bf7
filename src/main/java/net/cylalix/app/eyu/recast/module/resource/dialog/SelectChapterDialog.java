/*
 * Shows a full-screen drop-down below an anchor view that either prompts to add a textbook or
 * lists a tree of chapters. It reports the chosen chapter's position through
 * OnChapterChangeListener. The one-argument showPopupWindow opens no-book mode and the
 * three-argument one opens chapter mode. Both reset selectedIndex to -1 and rebuild the list in
 * setData before showing. Tapping a chapter node finds its position in mChapterList and dismisses;
 * onDismiss then reports selectedIndex, so any other dismissal reports -1.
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

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.resources.ResourcesFragment;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

public class SelectChapterDialog extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    private Context context;
    private View conentView;

    public SelectChapterDialog(Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.rc_dialog_resource_select_book, null);
        ButterKnife.bind(this, conentView);

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);

        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.DialogAlphaAnimation);

        setOnDismissListener(this);


        // Makes line1 visible and hides line2 while keeping its space; SelectBookDialog inflates
        // the same layout but leaves these two views as the layout defines them.
        conentView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
        conentView.findViewById(R.id.line2).setVisibility(View.INVISIBLE);

        conentView.findViewById(R.id.lay_add_book).setOnClickListener(this);
        conentView.findViewById(R.id.layout_view).setOnClickListener(this);
        conentView.findViewById(R.id.layout_parent).setOnClickListener(this);
    }


    /**
     * Toggle for no-book mode. On opening it drops any earlier chapter list and selection; if the
     * popup is already showing, it only dismisses it.
     */
    public void showPopupWindow(View parent) {
        // 显示窗口
        if (!this.isShowing()) {

            mChapterList = null;
            selectChapterId = null;
            isNoBook = true;
            selectedIndex = -1;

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
            // On Android 7.0 only, the height becomes the display height minus the anchor's bottom
            // edge on screen, recomputed on each show.
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * Toggle for chapter mode. selectChapterId is passed to the tree adapter along with the list.
     * If the popup is already showing, the arguments are ignored and the popup closes.
     */
    public void showPopupWindow(View parent, List<WorkChapterNode> chapterList, String selectChapterId) {
        // 显示窗口
        if (!this.isShowing()) {
            this.mChapterList = chapterList;
            this.selectChapterId = selectChapterId;

            isNoBook = false;
            selectedIndex = -1;

            setData();
            showAsDropDown(parent); // 以下拉方式显示
        } else {
            this.dismiss();
        }
    }

    /**
     * Chooses which branch setData builds; true shows the add-book row and an empty list.
     */
    boolean isNoBook = true;
    List<WorkChapterNode> mChapterList;
    /**
     * Position in mChapterList of the tapped chapter, or -1 if no chapter was tapped since the
     * window opened; onChapterChanged receives this value.
     */
    int selectedIndex = -1;
    public String selectChapterId;
    @BindView(R.id.lay_add_book)
    LinearLayout layAddBook;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.layout_empty)
    TextView emptyView;
    @BindView(R.id.layout_parent)
    LinearLayout layoutParent;

    OnChapterChangeListener mListener;

    public void setOnChapterChangeListener(OnChapterChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnChapterChangeListener {
        // 修改选择对象
        void onChapterChanged(int chapterIndex);
    }


    private void setData() {
        // 布局填空
        if (isNoBook) {
            layAddBook.setVisibility(View.VISIBLE);
            // An empty adapter is installed so the list shows the empty view with the add-textbook
            // prompt and no chapter rows from an earlier show remain.
            listView.setAdapter(new CommonAdapter<WorkBookBean>(context, R.layout.item_chapter_select_list, new ArrayList<WorkBookBean>()) {
                @Override
                protected void convert(ViewHolder viewHolder, WorkBookBean item, int position) {
                    viewHolder.setText(R.id.tv, item.getTextbookName());
                }
            });

            emptyView.setText("暂无教材，赶紧添加您的教材");
        } else {
            // 布局添对象
            layAddBook.setVisibility(View.GONE);


            try {
                // A null list is replaced with an empty one, so the tree adapter always gets a
                // list and the empty-view text below applies.
                if (mChapterList == null) {
                    mChapterList = new ArrayList<>();
                }
                // The adapter's constructor declares IllegalAccessException. If it throws, the
                // stack trace is printed and the list keeps whatever adapter it had before.
                ResourcesFragment.MyChapterSelectAdapter chooseCourseAdapter = new ResourcesFragment.MyChapterSelectAdapter(listView, context, mChapterList, 0, selectChapterId);

                chooseCourseAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        WorkChapterBean nodeBean = (WorkChapterBean) node.getObject();
                        // The loop below overrides this with the first node whose bean has the
                        // same chapter id; for nodes with ids A, B and C, a tap on B gives 1. If
                        // no id matches, the indexOf result stays. The tapped bean's chapter id
                        // must be non-null.
                        selectedIndex = mChapterList.indexOf(nodeBean);

                        for (int i = 0; i < mChapterList.size(); i++) {
                            if (nodeBean.getChapterId().equals(mChapterList.get(i).getBean().getChapterId())) {
                                selectedIndex = i;
                                break;
                            }
                        }

                        // Dismissing runs onDismiss, which passes selectedIndex to the listener.
                        dismiss();
                    }
                });

                listView.setDividerHeight(0);
                listView.setAdapter(chooseCourseAdapter);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            emptyView.setText("没有小节内容");
        }
        // Set in both modes so an empty list shows the text chosen above.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onDismiss() {
        if (mListener != null) {
            mListener.onChapterChanged(selectedIndex);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A backdrop tap closes the popup. The add-book row closes it, then opens
        // WorkAddBookActivity and logs the event. Every click, matched or not, is tracked
        // afterwards.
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
