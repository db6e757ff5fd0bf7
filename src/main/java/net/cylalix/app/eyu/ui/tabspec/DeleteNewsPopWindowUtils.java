/*
 * Shows a full-screen popup in which the user picks reasons for disliking a recommended item.
 * openPop inflates the layout and calls initView, which fills lists through initData, shows it in
 * a two-column grid, and wires the item taps and the confirm button. Each tap flips an item's
 * isSelected, redraws that cell and recounts the selection through setOkText, so lists is state
 * shared by the adapter, setOkText and getSelectedData. Tapping the background or the confirm
 * button dismisses the popup and reports the click. getRequest and getSelectedData turn the
 * selected reasons into a request map of item fields, user fields and reason codes.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.DataBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.utils.UmengEvent;

public class DeleteNewsPopWindowUtils {

    private RecyclerView recyclerView;
    /**
     * Base reasons shown first, in this order. When an item is given, initData relabels the third
     * entry with the item's author and gives it the code "LaHeiZuoZhe".
     */
    private static final String[] ITEMS = {"看过了", "低俗、标题党", "作者", "内容粗糙"};
    private PopupWindow popupWindow;
    private Context mContext;
    private TextView tv_ok;
    private TextView tv_cause;
    JyUser mJyUser;
    /**
     * Cleared on every openPop; getSelectedData sets it only when the author entry is selected.
     */
    String authorId;

    /**
     * Backs the adapter directly, so toggling a bean here changes what the grid shows.
     */
    ArrayList<DataBean> lists = new ArrayList<>();

    DeleteAdapter adapter;

    private DeleteNewsPopWindowUtils(Context context, JyUser jyUser) {
        mContext = context;
        mJyUser = jyUser;
    }

    /**
     * Every call builds a new helper, so each caller gets its own popup, list and views.
     */
    public static final DeleteNewsPopWindowUtils getInstance(Context context, JyUser jyUser) {
        return new DeleteNewsPopWindowUtils(context, jyUser);
    }

    /**
     * Shows the base reasons only. Unlike the three-argument overload, it logs no open event.
     */
    public void openPop(View parentView, BaseRecommond baseGoods) {
        authorId = "";
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_delete_news, null);
        // The window is created only when this helper has none yet, using the freshly inflated
        // view as its content at full size.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // A tap on the popup's root view dismisses it, and the click is reported to the Sensors
        // tracking helper.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initView(view, baseGoods, null);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // The popup gets a non-null background before it is shown; PopupWindow relies on one for
        // outside-touch and back-key dismissal on older platforms.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Same flow as the two-argument overload, but the caller's extra reasons are appended after
     * the base ones and a dislike event is logged once the popup is shown.
     */
    public void openPop(View parentView, BaseRecommond baseGoods, List<DataBean> datas) {
        authorId = "";
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_delete_news, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initView(view, baseGoods, datas);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        UmengEvent.addDiscoverEvent(mContext, "action_discover_recommond_dislike");

    }

    private void initView(View view, BaseRecommond baseGoods, List<DataBean> datas) {
        // The list must be filled before the adapter is built around it.
        initData(baseGoods, datas);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cause = (TextView) view.findViewById(R.id.tv_cause);
        adapter = new DeleteAdapter(R.layout.item_pop_delete, lists);

        recyclerView.setAdapter(adapter);
        // Adds 25 pixels of spacing; see SpaceItemDecoration for which sides receive it.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(25);
        recyclerView.addItemDecoration(spaceItemDecoration);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips only the tapped bean, redraws only that cell so convert shows the new
                // selected state, then recounts for the header text.
                lists.get(position).isSelected = !lists.get(position).isSelected;
                adapter.notifyItemChanged(position);
                setOkText();
            }
        });

        setOkClick(baseGoods);


    }

    /**
     * Example: with an item and two extra beans, the list ends up with six entries, the three
     * plain reasons, the author entry with its code, then the two extras with their selection
     * cleared. With a null item, the "作者" entry stays plain with no code.
     */
    private void initData(BaseRecommond baseRecommond, List<DataBean> datas) {
        lists.clear();
        for (String name : ITEMS) {
            DataBean bean = new DataBean();
            if (name.equals("作者") && baseRecommond != null) {
                name = "拉黑作者：" + baseRecommond.getAuthor();
                bean.code = "LaHeiZuoZhe";
            }
            bean.name = name;
            bean.isSelected = false;
            lists.add(bean);
        }
        if (datas != null && datas.size() > 0) {
            // Extra beans are added as they are and their isSelected is reset, so a selection from
            // an earlier popup does not carry over.
            for (DataBean data : datas) {
                data.isSelected = false;
                lists.add(data);
            }
        }
    }

    private void setOkText() {
        int count = 0;
        for (DataBean bean : lists) {
            if (bean.isSelected) {
                count++;
            }
        }
        // No selection restores the prompt and the default button text.
        if (count == 0) {
            tv_cause.setText("选择理由，优化推荐");
            tv_ok.setText("不感兴趣");
        } else {
            // Example: with 3 selected, the text is "已经选中 3 理由" and the span runs from index 5 to
            // index 6, so only the number is colored.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已经选中 " + count + " 理由");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff19c5a2), "已经选中 ".length(),
                    ("已经选中 " + count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_cause.setText(spannableStringBuilder);
            tv_ok.setText("确定");
        }
    }

    /**
     * Confirming only dismisses the popup and logs the commit event; it builds no request from the
     * selection.
     */
    public void setOkClick(final BaseRecommond item) {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                UmengEvent.addDiscoverEvent(mContext, "action_discover_recommond_dislike_commit");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private class DeleteAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {
        DeleteAdapter(int layoutResId, List<DataBean> data) {
            super(layoutResId, data);
        }

        /**
         * Setting the view's selected state is what lets the item's layout show whether it is
         * chosen.
         */
        @Override
        protected void convert(BaseViewHolder helper, DataBean item) {
            helper.setText(R.id.textView, item.name);
            helper.getView(R.id.textView).setSelected(item.isSelected);
        }
    }

    private HashMap<String, Object> getRequest(BaseRecommond item) {
        HashMap<String, Object> maps;
        // Only type-0 items are cast to Goods and filled in: fixed type and category, the item's
        // business ids, then the current user's ids. Any other type gets an empty map.
        if (item.getType() == 0) {
            Goods rbg = (Goods) item;
            maps = new HashMap<>();
            maps.put("type", "dislike");
            maps.put("category", "ART1");
            maps.put("busId", rbg.businessId);
            maps.put("busPlatformCode", rbg.platformCode);
            maps.put("busUserPlatformCode", rbg.userPlatformCode);
            maps.put("userId", mJyUser.getPersonid());
            maps.put("platformCode", mJyUser.getPlatformCode());
            maps.put("userPlatformCode", mJyUser.getLoginPlatformCode());
            getSelectedData(maps, rbg);
        } else {
            maps = new HashMap<>();
        }
        return maps;
    }

    /**
     * Each selected bean is sorted by its code: with no code, its name goes into tags; with the
     * author code, the author id goes into the map and into authorId; any other code goes into
     * contentCode. Example: a plain reason "A" and an extra with code "X" give tags "A," and
     * contentCode "X,", trailing commas included.
     */
    private void getSelectedData(HashMap<String, Object> maps, Goods rbg) {
        StringBuilder builder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();

        for (DataBean bean : lists) {
            if (bean.isSelected) {
                if (TextUtils.isEmpty(bean.code)) {
                    stringBuilder.append(bean.name + ",");
                } else if ("LaHeiZuoZhe".equals(bean.code)) {
                    maps.put("busAuthorId", rbg.authorId);
                    authorId = rbg.authorId;
                } else {
                    builder.append(bean.code + ",");
                }
            }
        }
        // When neither string collected anything (nothing selected, or only the author entry),
        // tags gets a fallback text so it is never empty.
        if (TextUtils.isEmpty(builder) && TextUtil.isEmpty(stringBuilder.toString())) {
            stringBuilder.append("不敢兴趣");
        }
        maps.put("contentCode", builder.toString());
        maps.put("tags", stringBuilder.toString());
    }


    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Every cell gets bottom spacing, but only odd positions get left spacing. In the
            // two-column grid this keeps the first column flush and puts the gap between the
            // columns: position 0 gets left 0, position 1 gets left 25.
            outRect.left = space;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }
}
