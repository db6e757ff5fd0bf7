/*
 * Shows a horizontal row of tabs, one per TabBean name, inside a RecyclerView. setData copies the
 * given beans into a list the adapter shares by reference, so a refresh notification is enough to
 * redraw. Every tab but the last is enabled, shows its arrow image and reports its position to the
 * OnTabClick callback. The last tab is disabled, drawn in the light colour and reports nothing.
 * Observers registered by setData scroll to the last tab half a second after a later data change
 * when more than three tabs exist.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;

public class OrganziTabView extends RecyclerView {
    /**
     * This is the same list object the adapter holds, so clearing and refilling it here changes
     * what the adapter shows.
     */
    ArrayList<TabBean> data = new ArrayList<>();
    Context context;
    boolean from;

    public OrganziTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initView uses the constructor argument, so it does not depend on the field assigned
        // after it.
        initView(context);
        this.context = context;
    }
    private void initView(Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        // The adapter is given data itself rather than a copy, which is what lets setData update
        // it in place.
        setAdapter(new MyAdapter(data));
    }
    public void setOnTabClick(OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
    }
    public void setData(ArrayList<TabBean> temp) {
        data.clear();
        data.addAll(temp);
        // This notification runs before the observer below is registered, so only observers added
        // by earlier setData calls react to it.
        getAdapter().notifyDataSetChanged();
        // Each call adds another observer, and on a later change each one posts its own delayed
        // scroll.
        getAdapter().registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With three or fewer tabs nothing scrolls. With five, for example, the
                        // view jumps to index 4 after 500 ms.
                        if (data.size()> 3){
                            scrollToPosition(data.size()-1);
                        }
                    }
                }, 500);
            }
        });
    }
    /**
     * Same as the one-argument setData, but it also stores the flag in from.
     */
    public void setData(ArrayList<TabBean> temp, boolean from) {
        data.clear();
        data.addAll(temp);
        this.from = from;
        getAdapter().notifyDataSetChanged();
        getAdapter().registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data.size()> 3){
                            scrollToPosition(data.size()-1);
                        }
                    }
                }, 500);
            }
        });
    }
    OnTabClick onTabClick;
    public interface OnTabClick{
        public void onClick(int position,View v);
    }
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        ArrayList<TabBean> datas;
        public MyAdapter(ArrayList<TabBean> datas) {
            this.datas = datas;
        }
            @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with no parent, so the row layout's own root layout parameters are not
            // applied.
            View textView = LayoutInflater.from(getContext()).inflate(R.layout.orgnize_textview, null);
            ViewHolder vh = new ViewHolder(textView);
            return vh;
        }
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            // Position is compared against data, the same list as datas, so the last tab is the
            // one at size minus one.
            if (position == data.size() - 1) {//最后一个
                //如果最后一个,监听失效,用setEnable()
                viewHolder.mTextView.setEnabled(false);
                viewHolder.mTextView.setText(data.get(position).name);
                viewHolder.imageView.setVisibility(View.GONE);
                // The listener is replaced with one that only tracks the click, so a listener left
                // from an earlier binding of this recycled holder cannot reach the callback.
                viewHolder.mTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                //设置最后一个TextView点击后不变色
                viewHolder.mTextView.setTextColor(getResources().getColor(R.color.light_color));
            } else {
                viewHolder.mTextView.setEnabled(true);
                viewHolder.mTextView.setText(data.get(position).name);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                //设置其他的TextView点击后变色
                viewHolder.mTextView.setTag(position);
                viewHolder.mTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Without a callback the click is only tracked.
                        if (onTabClick != null) {
                            int position = (int) v.getTag();
                            onTabClick.onClick(position,v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.mTextView.setTextColor(getResources().getColor(R.color.dark_color));
            }
        }
            @Override
        public int getItemCount() {
            // Reads datas, which is data, so the count follows setData.
            return datas.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public ImageView imageView;
            public ViewHolder(View view) {
                super(view);
                mTextView = (TextView) view.findViewById(R.id.tv);
                imageView= (ImageView) view.findViewById(R.id.iv_right);
            }
        }
    }
}
