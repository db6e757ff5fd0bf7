/*
 * Shows the mock exam filter as a popup in two forms. The category form has a left list of
 * condition types and a right list of options for the chosen type. The status form drops down
 * under the anchor and lists only the status options, which are condition 3. Both forms fill their
 * lists from FilterConditionCache.getConditionData, turn the fetched MockFilterEntity into
 * ConditionDetailEntity rows with formatConditionDetailEntity, and restore the saved scroll and
 * selection positions for the condition shown. Choices go into the shared FilterConditionCache
 * singleton; a status pick or the OK button then persists them with saveDiskCondition and posts an
 * EventBusManager message with code 1.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.adapterv1.MultiItemAdapter;
import com.example.ui.adapterv1.defaults.EmptyDelegate;
import com.example.ui.adapterv1.defaults.EmptyEntity;
import com.example.ui.adapterv1.layout.WrapperLinerLayoutManager;
import com.example.ui.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.utils.ActivityUtil;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.mockexam.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模考的选择器实现
 */
public class FilterPopUpWindow extends PopupWindow {

    /**
     * 选择分类 popWindow
     */
    public static void showFilterCategoryPop(Activity context, View anchor, int selectCondition) {
        // selectCondition is the index of the left-list condition to open with; it is stored in
        // the cache before the lists are filled, and the popup slides in with the down-up
        // animation.
        showFilterPop(context, anchor, R.layout.pop_filter_layout, selectCondition, false);
    }

    /**
     * Passes -1 as selectCondition, which the status branch never reads, since dealStatusView
     * always works on condition 3.
     */
    public static void showFilterStatusPop(Activity context, View anchor) {
        showFilterPop(context, anchor, R.layout.pop_filter_status_layout, -1, true);
    }

    /**
     * Builds and shows one new popup per call. A null context returns before anything is created,
     * and a null WindowManager returns after setup without showing the window.
     */
    private static void showFilterPop(Activity context, View anchor, @LayoutRes int layoutRes, int selectCondition, boolean isStatus) {
        if (context == null) {
            return;
        }

        FilterPopUpWindow mFilterPop = new FilterPopUpWindow();
        // Inflated with no parent, so the width comes from setWidth below rather than from the
        // layout root's own params.
        View contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        mFilterPop.setContentView(contentView);
        mFilterPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // A style of 0 gives the status dropdown no window animation.
        mFilterPop.setAnimationStyle(isStatus ? 0 : R.style.PopupAnimation_DownUp);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Focusable and outside-touchable plus a non-null background (a 40% black color drawable)
        // let a tap outside the window or the back key dismiss the popup.
        mFilterPop.setOutsideTouchable(true);
        mFilterPop.setTouchable(true);
        mFilterPop.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.color_000000_40));
        mFilterPop.setFocusable(true);


        // Only the status branch uses this; location[1] is the anchor's top edge in window
        // coordinates.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        if (windowManager == null) {
            return;
        }

        if (isStatus) {
            int offY = DisplayUtil.dip2px(context, 8f);
            int windowHeight = windowManager.getDefaultDisplay().getHeight();

            // Height runs from the anchor's top to the bottom of the display, plus 8 dp converted
            // to pixels by dip2px. Example: a 1920 px display, an anchor at y=300 and 24 px of
            // offset give 1920-300+24 = 1644.
            int popHeight = windowHeight - location[1] + offY;
            mFilterPop.setHeight(popHeight);


            RecyclerView rvStatus = (RecyclerView) contentView.findViewById(R.id.id_item_filter_rv_content);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvStatus.getLayoutParams();
            // Caps the status list at 27.5% of the popup height; with 1644 the cast truncates
            // 452.1 to 452, and the rest of the popup shows the tappable area below the list.
            layoutParams.height = (int) (popHeight * 0.275);
            rvStatus.setLayoutParams(layoutParams);

            // Tapping the area outside the list only closes the dropdown; nothing is saved.
            contentView.findViewById(R.id.id_filter_empty).setOnClickListener(v -> {
                mFilterPop.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // The dropdown is shown first and filled afterwards, so rows appear whenever
            // getConditionData delivers its result.
            PopupWindowCompat.showAsDropDown(mFilterPop, anchor, 0, 0, Gravity.BOTTOM);
            dealStatusView(rvStatus, mFilterPop);

        } else {

            // The category popup takes 9/14 of the height available at the anchor, e.g. 1400 px
            // gives 900; the double division keeps the fraction before the int cast.
            int maxAvailableHeight = mFilterPop.getMaxAvailableHeight(anchor);
            mFilterPop.setHeight((int) (maxAvailableHeight * (9d / 14d)));
            // Dims the activity to 60% alpha while the popup is up; the dismiss listener below
            // sets it back to 1 by any dismiss path.
            ActivityUtil.updateActivityAlpha(context, 0.6f);
            // The cache is reloaded before dealContentView reads the selected condition and the
            // per-condition positions from it.
            FilterConditionCache.getSingleInstance().reload();

            mFilterPop.setOnDismissListener(() -> ActivityUtil.updateActivityAlpha(context, 1f));

            dealContentView(contentView, selectCondition, mFilterPop);
            // Content is wired before the window is shown at the bottom of the anchor's window.
            mFilterPop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Fills the status list with condition 3 options and closes the dropdown on a pick, saving
     * that pick as the active filter.
     */
    private static void dealStatusView(RecyclerView rvStatus, FilterPopUpWindow filterPopUpWindow) {
        Context context = rvStatus.getContext();
        rvStatus.setLayoutManager(new WrapperLinerLayoutManager(context));
        ConditionDetailAdapter adapter = new ConditionDetailAdapter();
        rvStatus.setAdapter(adapter);
        // Maps ConditionDetailEntity items to ConditionDetailDelegate, so every row uses the plain
        // option layout.
        HashMap<Class, ItemDataDelegates> delegateMap = new HashMap<>();
        delegateMap.put(ConditionDetailEntity.class, new ConditionDetailDelegate());
        adapter.addItemDelegate(delegateMap);
        FilterConditionCache.getSingleInstance().getConditionData(new XSObserver<MockFilterEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(MockFilterEntity mockFilterEntity) {
                // Clears the first-loading flag set in the adapter's constructor before the real
                // rows are added.
                adapter.closeFirstLoading();
                adapter.addAll(formatConditionDetailEntity(mockFilterEntity, 3));
                // When the cache holds saved positions for the status condition, the list scrolls
                // back to them and re-marks the saved row.
                FilterConditionCache.MemoryConditionCache.Condition conditionDetail = FilterConditionCache
                        .getSingleInstance().getCondition(3);
                if (conditionDetail != null) {
                    int scrollPosition = conditionDetail.scrollPosition;
                    int selectPosition = conditionDetail.selectPosition;
                    rvStatus.scrollToPosition(scrollPosition);
                    adapter.selectPosition(selectPosition);
                }

            }

            @Override
            public void onComplete() {

            }
        });

        // A row tap dismisses, records condition 3 with the tapped row's position and entity,
        // writes the cache to disk and posts message 1, all in one step with no OK button.
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object data, int position) {
                filterPopUpWindow.dismiss();
                FilterConditionCache.getSingleInstance().saveSelectCondition(3);
                FilterConditionCache.getSingleInstance().saveSelectConditionDetail(position);
                FilterConditionCache.getSingleInstance()
                        .saveConditionDetail(3, (ConditionDetailEntity) data);
                FilterConditionCache.getSingleInstance().saveDiskCondition();
                EventBusManager.MessageEvent messageEvent = new EventBusManager.MessageEvent(1);
                EventBusManager.getInstance().post(messageEvent);
            }

            @Override
            public void onLongClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object data, int position) {

            }
        });
    }


    /**
     * Wires the two-pane category picker: the left pane picks the condition type, the right pane
     * its option. Taps update the in-memory cache at once; only OK writes to disk and notifies.
     */
    private static void dealContentView(View contentView, int selectCondition, FilterPopUpWindow filterPopUpWindow) {
        // Cancel only dismisses. Choices already written to the cache by taps stay in memory, but
        // saveDiskCondition is not called and no event is posted.
        contentView.findViewById(R.id.id_filter_cancel).setOnClickListener(v -> {
            filterPopUpWindow.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // OK persists the cached choices and posts message 1 so that listeners can reload with the
        // new filter.
        contentView.findViewById(R.id.id_filter_ok).setOnClickListener(v -> {
            filterPopUpWindow.dismiss();
            FilterConditionCache.getSingleInstance().saveDiskCondition();
            EventBusManager.MessageEvent messageEvent = new EventBusManager.MessageEvent(1);
            EventBusManager.getInstance().post(messageEvent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView rvCondition = (RecyclerView) contentView.findViewById(R.id.id_filter_condition);
        Context context = contentView.getContext();
        rvCondition.setLayoutManager(new LinearLayoutManager(context));
        ConditionAdapter adapter = new ConditionAdapter();
        HashMap<Class, ItemDataDelegates> delegateMap = new HashMap<>();
        delegateMap.put(ConditionEntity.class, new ConditionDelegate());
        adapter.addItemDelegate(delegateMap);
        rvCondition.setAdapter(adapter);

        // The passed condition is stored and then read back, so the detail list and left-list
        // highlight follow the cache's value from here on.
        FilterConditionCache.getSingleInstance().saveSelectCondition(selectCondition);
        final int condition = FilterConditionCache.getSingleInstance().getSelectCondition();
        RecyclerView rvConditionDetail = (RecyclerView) contentView.findViewById(R.id.id_filter_condition_detail);
        ConditionDetailAdapter adapterDetail = new ConditionDetailAdapter();
        HashMap<Class, ItemDataDelegates> delegateMap2 = new HashMap<>();
        delegateMap2.put(ConditionDetailEntity.class, new ConditionDetailDelegate());
        adapterDetail.addItemDelegate(delegateMap2);
        // The detail list shows the loading layout until closeFirstLoading runs in onNext, and the
        // mock-record empty layout when it has no rows.
        adapterDetail.setFirstLayout(R.layout.loading_layout);
        EmptyEntity emptyData = EmptyEntity.createMockRecordEmpty();
        EmptyDelegate emptyDelegate = EmptyDelegate.createMockRecordEmpty();
        Pair<EmptyEntity, EmptyDelegate> pair = Pair.create(emptyData, emptyDelegate);
        adapterDetail.setEmptyLayout(pair);
        rvConditionDetail.setLayoutManager(new WrapperLinerLayoutManager(context));
        rvConditionDetail.setAdapter(adapterDetail);


        FilterConditionCache.getSingleInstance().getConditionData(new XSObserver<MockFilterEntity>() {
            @Override
            public void onSubscribe(Disposable d) {


            }

            @Override
            public void onNext(MockFilterEntity mockFilterEntity) {
                // One left-list row per entry of getConditionTxt, in order, so a row's position is
                // the condition index that formatConditionDetailEntity and getDrawable switch on.
                String[] conditions = FilterConditionCache.getConditionTxt();
                List<ConditionEntity> mudulesList = new ArrayList<>();
                int count = 0;
                // Inside this loop, condition is the text string and shadows the outer int; after
                // the loop, condition again means the cached condition index.
                for (String condition : conditions) {
                    ConditionEntity conditionEntity = new ConditionEntity();
                    conditionEntity.txt = condition;
                    // Marks the row matching the passed index; notifySelectPosition just below
                    // resets every flag from the cached index anyway.
                    conditionEntity.isSelected = count == selectCondition;
                    count++;
                    mudulesList.add(conditionEntity);
                }
                adapter.addAll(mudulesList);
                adapter.notifySelectPosition(condition);

                adapterDetail.closeFirstLoading();
                // Fills the right list with the options of the cached condition and then restores
                // its saved scroll and selection.
                adapterDetail.addAll(formatConditionDetailEntity(mockFilterEntity, condition));
                FilterConditionCache.MemoryConditionCache.Condition conditionDetail = FilterConditionCache
                        .getSingleInstance().getCondition(condition);
                if (conditionDetail != null) {
                    int scrollPosition = conditionDetail.scrollPosition;
                    int selectPosition = conditionDetail.selectPosition;
                    rvConditionDetail.scrollToPosition(scrollPosition);
                    adapterDetail.selectPosition(selectPosition);
                }
            }

            @Override
            public void onComplete() {


            }
        });

        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object data, int position) {
                // A left-list tap highlights the row, makes it the selected condition and fetches
                // the data again to rebuild the right list for it.
                adapter.notifySelectPosition(position);
                FilterConditionCache.getSingleInstance().saveSelectCondition(position);
                FilterConditionCache.getSingleInstance().getConditionData(new XSObserver<MockFilterEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MockFilterEntity mockFilterEntity) {
                        if (mockFilterEntity != null) {
                            // refreshConditionData replaces all right-list rows, then the saved
                            // scroll and selection for that condition are restored if the cache
                            // has them.
                            adapterDetail.refreshConditionData(formatConditionDetailEntity(mockFilterEntity, position));
                            FilterConditionCache.MemoryConditionCache.Condition conditionDetail = FilterConditionCache
                                    .getSingleInstance().getCondition(position);
                            if (conditionDetail != null) {
                                rvConditionDetail.scrollToPosition(conditionDetail.scrollPosition);
                                int selectPosition = conditionDetail.selectPosition;
                                adapterDetail.selectPosition(selectPosition);
                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }

            @Override
            public void onLongClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object data, int position) {
            }
        });

        adapterDetail.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object data, int position) {
                // A right-list tap marks the row and stores its position and entity under the
                // condition now selected in the cache.
                adapterDetail.selectPosition(position);
                FilterConditionCache.getSingleInstance().saveSelectConditionDetail(position);
                final int selectCondition = FilterConditionCache.getSingleInstance().getSelectCondition();
                final ConditionDetailEntity detailEntity = (ConditionDetailEntity) data;
                FilterConditionCache.getSingleInstance().saveConditionDetail(selectCondition, detailEntity);
                // Row 0 restores the condition's default label, and any other row puts its own
                // text on the left-list row. Example: picking row 2 under condition 1 labels left
                // row 1 with that row's txt; picking row 0 brings back getConditionTxt()[1].
                String txt = position == 0 ? FilterConditionCache.getConditionTxt()[selectCondition] : detailEntity.txt;
                adapter.notifyTextDisplay(selectCondition, txt);

            }

            @Override
            public void onLongClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object data, int position) {
            }
        });


    }

    /**
     * Copies value to id and text to txt for the list picked by condition: 0 area, 1 grade, 2
     * type, 3 status. Returns null when that list is null, and an empty list for any other index
     * such as -1.
     */
    private static List<ConditionDetailEntity> formatConditionDetailEntity(MockFilterEntity mockFilterEntity, int condition) {
        List<ConditionDetailEntity> list = new ArrayList<>();
        switch (condition) {
            case 0:
                List<MockFilterEntity.AreaBean> area = mockFilterEntity.getArea();
                if (area == null) {
                    return null;
                }
                for (MockFilterEntity.AreaBean areaBean : area) {
                    ConditionDetailEntity conditionDetailEntity = new ConditionDetailEntity();
                    conditionDetailEntity.id = areaBean.getValue();
                    conditionDetailEntity.txt = areaBean.getText();
                    list.add(conditionDetailEntity);
                }
                break;

            case 1:
                List<MockFilterEntity.GradeBean> grade = mockFilterEntity.getGrade();
                if (grade == null) {
                    return null;
                }
                for (MockFilterEntity.GradeBean gradeBean : grade) {
                    ConditionDetailEntity conditionDetailEntity = new ConditionDetailEntity();
                    conditionDetailEntity.id = gradeBean.getValue();
                    conditionDetailEntity.txt = gradeBean.getText();
                    list.add(conditionDetailEntity);
                }
                break;

            case 2:
                List<MockFilterEntity.TypeBean> type = mockFilterEntity.getType();
                if (type == null) {
                    return null;
                }
                for (MockFilterEntity.TypeBean typeBean : type) {
                    ConditionDetailEntity conditionDetailEntity = new ConditionDetailEntity();
                    conditionDetailEntity.id = typeBean.getValue();
                    conditionDetailEntity.txt = typeBean.getText();
                    list.add(conditionDetailEntity);
                }
                break;

            case 3:
                List<MockFilterEntity.StatusBean> status = mockFilterEntity.getStatus();
                if (status == null) {
                    return null;
                }
                for (MockFilterEntity.StatusBean statusBean : status) {
                    ConditionDetailEntity conditionDetailEntity = new ConditionDetailEntity();
                    conditionDetailEntity.id = statusBean.getValue();
                    conditionDetailEntity.txt = statusBean.getText();
                    list.add(conditionDetailEntity);
                }
                break;

            default:
                break;
        }
        return list;
    }

    /**
     * Option list adapter that keeps one marked row by tracking the last marked entity in
     * lastSelect. It starts in first-loading mode until closeFirstLoading is called.
     */
    private static class ConditionDetailAdapter extends MultiItemAdapter {
        private ConditionDetailEntity lastSelect;

        ConditionDetailAdapter() {
            mIsFirstLoading = true;
        }

        @Override
        protected void bindFirstView(BaseRecyclerAdapter.BaseViewHolder holder) {

        }


        public void closeFirstLoading() {
            mIsFirstLoading = false;
        }

        /**
         * Clears the rows and adds the new ones. lastSelect still points at an entity from the old
         * list, so the next selectPosition finds it missing and redraws row 0 for it.
         */
        public void refreshConditionData(List<ConditionDetailEntity> data) {
            mTList.clear();
            addAll(data);

        }

        /**
         * selectPosition must be a valid index into mTList, since List.get throws otherwise.
         */
        public void selectPosition(int selectPosition) {
            Object o = mTList.get(selectPosition);

            if (o instanceof ConditionDetailEntity) {
                // Re-selecting the same entity returns early, so none of the redraws below run.
                if (o == lastSelect) {
                    return;
                }
                ConditionDetailEntity selectCondition = (ConditionDetailEntity) o;
                selectCondition.isSelected = true;
                if (lastSelect != null) {
                    lastSelect.isSelected = false;
                }
                // indexOf gives -1 when nothing was marked yet or the old entity left the list
                // with a refresh; row 0 is then redrawn instead. Example: the first selection ever
                // redraws row 0 here.
                int position = mTList.indexOf(lastSelect);
                if (position < 0) {
                    position = 0;
                }
                notifyItemRangeChanged(position, 1);
                lastSelect = selectCondition;

            }

            // Always redraws the chosen row, and row 0 when the list is not empty, even when the
            // item at selectPosition is not an option entity.
            notifyItemRangeChanged(selectPosition, 1);
            if (mTList.size() > 0) {
                notifyItemRangeChanged(0, 1);
            }
        }
    }

    /**
     * Draws an option row with the check mark hidden and the divider shown. Only the text color
     * shows the selection: primary when marked, dark gray otherwise.
     */
    private static class ConditionDetailDelegate implements ItemDataDelegates<ConditionDetailEntity> {

        @Override
        public int getItemType(List list, int position) {
            return R.layout.item_filter_condition;
        }

        @Override
        public void handlerWayForItem(ConditionDetailEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            View selectedView = holder.getView(R.id.id_item_filter_selected);
            selectedView.setVisibility(View.GONE);
            holder.getView(R.id.id_item_filter_divider).setVisibility(View.VISIBLE);
            TextView tvItem = (TextView) holder.getView(R.id.id_item_filter_tv);
            tvItem.setText(data.txt);
            tvItem.setTextColor(XSResourceUtil.getColor(data.isSelected ? R.color.colorPrimary : R.color.color_333333));
        }
    }


    /**
     * Adapter for the left condition list; its two methods edit item state in place and redraw
     * every row.
     */
    private static class ConditionAdapter extends MultiItemAdapter {

        /**
         * Marks only the row at selectPosition; an index outside the list, such as -1, leaves
         * every row unmarked.
         */
        public void notifySelectPosition(int selectPosition) {
            for (int i = 0; i < mTList.size(); i++) {
                Object o = mTList.get(i);
                if (o instanceof ConditionEntity) {
                    ConditionEntity selectCondition = (ConditionEntity) o;
                    selectCondition.isSelected = i == selectPosition;
                }
            }

            notifyDataSetChanged();

        }

        /**
         * Replaces the label of the row at selectCondition, which must be a valid index, so the
         * left pane shows the option picked for that condition.
         */
        public void notifyTextDisplay(int selectCondition, String txt) {
            Object o = mTList.get(selectCondition);
            if (o instanceof ConditionEntity) {
                ConditionEntity condition = (ConditionEntity) o;
                condition.txt = txt;
            }

            notifyDataSetChanged();
        }

    }

    /**
     * Draws a condition row; the selected state switches the background shape, shows the check
     * mark and recolors the text and icon.
     */
    private static class ConditionDelegate implements ItemDataDelegates<ConditionEntity> {

        @Override
        public int getItemType(List list, int position) {

            return R.layout.item_filter_condition;
        }

        @Override
        public void handlerWayForItem(ConditionEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            boolean isSelected = data.isSelected;

            View itemRoot = holder.getView(R.id.id_filter_item_root);
            XSResourceUtil.setDrawableCompat(itemRoot
                    , XSResourceUtil.getDrawableCompat
                            (isSelected ? R.drawable.bg_shape_filter_selected : R.drawable.bg_shape_filter_un_selected));

            View selectedView = holder.getView(R.id.id_item_filter_selected);
            selectedView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            TextView tvItem = (TextView) holder.getView(R.id.id_item_filter_tv);
            XSResourceUtil.setTvDrawables(tvItem, new Drawable[]{getDrawable(position, isSelected)});
            tvItem.setText(data.txt);
            tvItem.setTextColor(XSResourceUtil.getColor(isSelected ? R.color.colorPrimary : R.color.color_333333));
        }

        /**
         * Chooses the icon by row position: 0 area, 1 grade, and 2 and any later row the type
         * icon. A selected icon is also passed with colorPrimary to setDrawablesTint so it matches
         * the text color.
         */
        Drawable getDrawable(int position, boolean isSelected) {
            int drawable;
            switch (position) {
                case 0:
                    drawable = isSelected ? R.drawable.ic_filter_area_selected : R.drawable.ic_filter_all_place;
                    break;

                case 1:
                    drawable = isSelected ? R.drawable.ic_filter_grade_selected : R.drawable.ic_filter_all_grade;
                    break;

                case 2:
                    drawable = isSelected ? R.drawable.ic_filter_type_selected : R.drawable.ic_filter_category;
                    break;

                default:
                    drawable = isSelected ? R.drawable.ic_filter_type_selected : R.drawable.ic_filter_category;
                    break;
            }
            Drawable compatDrawable = XSResourceUtil.getDrawableCompat(drawable);
            if (isSelected) {
                XSResourceUtil.setDrawablesTint(compatDrawable, R.color.colorPrimary);
            }

            return compatDrawable;
        }
    }


}
