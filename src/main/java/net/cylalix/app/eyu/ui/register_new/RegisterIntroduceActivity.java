/*
 * Shows the introduction screen for registering a teaching space: it lays out eleven fixed feature
 * labels two to a row and fills a list with recent trades fetched from the gateway. The trades are
 * repeated and the list is scrolled upward in an endless loop. The start button opens
 * RegisterStepOneActivity, and the screen closes itself when a "register_success" string arrives
 * over EventBus. The request runs off the main thread, so the list may fill after initUI has
 * already set up its empty view.
 */
package net.cylalix.app.eyu.ui.register_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import edu.cylalix.net.article.tools.ViewHolder;
import edu.cylalix.net.article.widget.NoScrollListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register_new.moudle.LastestTradeResponse;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册工作室产品-教学空间介绍页
 */

public class RegisterIntroduceActivity extends BaseActivity {
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.listview)
    NoScrollListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_introduce);
        ButterKnife.bind(this);
        // Registering here and unregistering in onDestroy ties the subscription to this activity's
        // lifetime; onEvent depends on it to close the screen once a later step posts
        // "register_success".
        EventBus.getDefault().register(this);
        //获取最新成交
        getLastestBuy();
        //初始化界面
        initUI();
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // The "\n" inside a label forces a line break inside its grid cell. With an odd count of
        // eleven, the last row holds a single label.
        final String[] itemName = new String[]{
                "拥有自己的教学空间",
                "访问名师工作室",
                "访问学科基地校",
                "下载高中选修课\n(1384门)",
                "下载浙江省级微课\n(3219门)",
                "下载免费海量资源\n(660万条)",
                "申请加入名师工作室",
                "申请成立名师工作室",
                "申请成立学科基地校",
                "购买全国精品资源",
                "入驻之江汇教育商城\n权限（筹划）"
        };

        // Clearing first means a repeated call rebuilds the grid instead of appending duplicate
        // rows.
        container.removeAllViews();
        LinearLayout bigLineaar = null;
        for (int i = 0; i < itemName.length; i++) {

            View itemView = LayoutInflater.from(this).inflate(R.layout.adapter_produce_indroce_item, null);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(itemName[i]);

            // Width 0 with weight 1, against the row's weightSum of 2, gives each label exactly
            // half the row, so a lone last label still takes only the left half.
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            childParams.weight = 1;

            // An even index opens a new row and an odd index fills its second slot and commits it.
            // With eleven labels, indices 0 to 9 give five full rows, and index 10 opens a sixth
            // row that must be added at once because no odd partner follows.
            if (i % 2 == 0) {//偶数
                bigLineaar = new LinearLayout(this);
                bigLineaar.setOrientation(LinearLayout.HORIZONTAL);
                bigLineaar.setGravity(Gravity.TOP);
                bigLineaar.setWeightSum(2);
                LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the 15dp gap, so the grid starts flush with the
                // top of the container.
                if (i != 0)
                    bigParams.topMargin = DensityUtil.dp2px(this, 15);
                bigLineaar.setLayoutParams(bigParams);
                bigLineaar.addView(itemView, childParams);
                //如果是最后一个单独另起一行
                if (i == itemName.length - 1) {
                    container.addView(bigLineaar);
                }

            } else {//奇数
                bigLineaar.addView(itemView, childParams);
                container.addView(bigLineaar);

            }


        }

        // The empty view shows while the list has no adapter or no rows, for example before the
        // trade request returns or when it returns nothing.
        listview.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_no_buy_record, null));
    }

    /**
     * 获取最新成交
     */
    private void getLastestBuy() {
        // The query asks for trades with status "2" and goods type "4". The result is observed on
        // the main thread so that doOnNext can touch views directly.
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "2");
        params.put("goodsType", "4");
        HttpApi.Instanse().getRegisterService(HttpActions.GATEWAY_URL).getTradeData(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<LastestTradeResponse>() {
            @Override
            public void doOnNext(LastestTradeResponse result) {
                // Only the "000000" result code fills the list; any other code leaves the empty
                // view in place.
                if ("000000".equals(result.result)) {
                    List<Map<String, String>> tempMapList = result.data;
                    List<Map<String, String>> mapListBuy = new ArrayList<>();
                    // Each record is renamed from the server keys goodsName, userName and
                    // createTime to the title, name and time keys that LastestBuyAdapter reads.
                    for (Map<String, String> tempMap : tempMapList) {
                        Map<String, String> map = new HashMap<>();
                        map.put("title", tempMap.get("goodsName"));
                        map.put("name", tempMap.get("userName"));
                        map.put("time", tempMap.get("createTime"));
                        mapListBuy.add(map);
                    }
                    // Each addAll appends the list to itself, so the two calls quadruple it: 3
                    // records become 12 rows, which gives the loop more rows to scroll through.
                    mapListBuy.addAll(mapListBuy);
                    mapListBuy.addAll(mapListBuy);
                    LastestBuyAdapter adapter = new LastestBuyAdapter(mapListBuy, RegisterIntroduceActivity.this);
                    listview.setAdapter(adapter);

                    //列表移动动画
                    if (mapListBuy.size() > 2) {
                        // The distance is 30dp for each row beyond the first two, and the duration
                        // is 20 ms per pixel, so the speed stays the same for any length. For
                        // example, 12 rows give 300dp; at density 2 that is 600px over 12000 ms
                        // before the list restarts from the top. Zero records give zero rows and
                        // no animation.
                        int dis = DensityUtil.dp2px(RegisterIntroduceActivity.this, (mapListBuy.size() - 2) * 30);
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -dis);
                        animation.setDuration(dis * 20);
                        animation.setRepeatCount(TranslateAnimation.INFINITE);
                        animation.setRepeatMode(Animation.RESTART);
                        listview.startAnimation(animation);
                    }
                }
            }
        });

    }

    @OnClick({R.id.cancel, R.id.start_register})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.start_register:
                Intent intent = new Intent(this, RegisterStepOneActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("register_success".equals(msg)) {
            finish();
        }
    }

    /**
     * Binds the renamed trade maps to rows showing the buyer name, the goods title and a relative
     * time.
     */
    private  class LastestBuyAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, String>> mapList;

        public LastestBuyAdapter(List<Map<String, String>> mapList, Context context) {
            this.mapList = mapList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mapList.size();
        }

        @Override
        public Object getItem(int position) {
            return mapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Map<String, String> item = mapList.get(position);

            ViewHolder holder;
            // Rows are recycled: a ViewHolder is made once for each inflated view and kept in its
            // tag for later reuse.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_lastest_buy_item, null);
                holder = ViewHolder.get(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TextView name = (TextView) holder.getView(R.id.name);
            TextView time = (TextView) holder.getView(R.id.time);
            TextView title = (TextView) holder.getView(R.id.title);

            name.setText(item.get("name"));

            title.setText(item.get("title"));
            // createTime must match yyyy-MM-dd HH:mm:ss. The parsed milliseconds are divided by
            // 1000 because friendly_time is given seconds. On a ParseException the trace is only
            // printed, and the time field keeps whatever text it already had.
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sf.parse(item.get("time"));
                time.setText(StringUtils.friendly_time(date.getTime() / 1000, StringUtils.DateType.TYPE_USER, true));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

}
