/*
 * Lets the user pick the community column that an article is synced to, from data fetched for the
 * community id passed in the intent. onCreate reads the intent extras and the cached user, then
 * getCommunityActInfo requests the columns and builds a flat list: the community id as a title
 * row, the activity list if it has items, and the group list if it is non-empty.
 * CommunityActAdapter renders each entry by its runtime type and nests a plain list or an
 * expandable list inside it. Every selection writes a JSON object with sns_catid, sns_id and
 * sns_name under "sync_to_community" in the "sync" preferences, then posts events that close this
 * screen. The activity stays registered on the event bus from onCreate until onDestroy so that it
 * can receive its own KillSelfEvent.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.adpater.DividerItemDecoration;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.KillSelfEvent;
import edu.cylalix.net.article.tools.ViewHolder;
import edu.cylalix.net.article.widget.NoScrollExpandListView;
import edu.cylalix.net.article.widget.NoScrollListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.CommunityActBean;
import net.cylalix.app.eyu.ui.article.moudle.CommunityActList;
import net.cylalix.app.eyu.ui.article.moudle.CommunityColumnResponse;
import net.cylalix.app.eyu.ui.article.moudle.CommunityGroupList;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCommunityColumnActivity extends BaseActivity{

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Cached login user; supplies the session id and person id sent with the column request.
     */
    private JyUser jyUser;
    /**
     * Localized word for "column", used as the format argument in the page title and in the first
     * empty-view text.
     */
    String title;
    private String articleId;
    /**
     * Shared by every click handler below, and each one commits through the same editor.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    CommunityActAdapter adapter;
    /**
     * Sent as "sid" in the request and placed as the first list entry, so it also becomes the
     * title row and the source of the community-level selection.
     */
    private String snsId;
    private String snsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_column);
        ButterKnife.bind(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Must happen before any selection, because sendMessage relies on onEvent in this activity
        // to finish it.
        EventBusWrapper.register(this);

        // Every selection is stored in this "sync" file under the "sync_to_community" key;
        // MODE_MULTI_PROCESS asks Android to reload the file across processes.
        preferences = getSharedPreferences("sync", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
        title = getString(R.string.column);
        articleId = getIntent().getStringExtra("articleId");
        snsId = getIntent().getStringExtra("snsId");
        snsName = getIntent().getStringExtra("snsName");
        // Runs last because it uses the bound views and snsId, which are set by the lines above.
        initView();
    }

    private void initView() {
        // No done button is needed, because a tap on any selectable row closes the screen itself;
        // INVISIBLE keeps its layout space.
        done.setVisibility(View.INVISIBLE);
        pageTitle.setText(getString(R.string.select_column_title, title));
        getCommunityActInfo();
    }

    /**
     * Called once from doOnNext with the finished list; it creates a new adapter and adds a
     * divider decoration each time it runs.
     */
    private void initAdapter(List<Object> list) {
        adapter = new CommunityActAdapter(list);
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(this,
                getString(R.string.no_select_column, title)));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this,
                1,R.drawable.divider_bg));
        // Attaches the adapter to the RecyclerView so that the empty view set next can be shown
        // inside it.
        adapter.bindToRecyclerView(recycler);
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(this,
                getString(R.string.no_resource)));
    }

    /**
     * Puts the three values under the extra keys that onCreate reads back.
     */
    public static void launchSelf(Context context,String articleId,String snsId,String snsName) {
        Intent intent = new Intent(context, SelectCommunityColumnActivity.class);
        intent.putExtra("articleId",articleId);
        intent.putExtra("snsId",snsId);
        intent.putExtra("snsName",snsName);
        context.startActivity(intent);
    }

    @OnClick(R.id.cancel)
    public void onViewClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread, so doOnNext
     * can build views directly.
     */
    private void getCommunityActInfo() {
        HashMap<String,Object> map = new HashMap();
        map.put("sessionid",jyUser.getUsessionid());
        map.put("userid",jyUser.getPersonid());
        map.put("sid",snsId);

        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                .getCommunityActInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommunityColumnResponse>(SelectCommunityColumnActivity.this) {
                    @Override
                    public void doOnNext(CommunityColumnResponse result) {
                        // Fixes the row order: index 0 is always the snsId String, then the
                        // CommunityActList, then the group List. For example, a response with two
                        // activity items and no groups gives [snsId, snsAct], which is two rows.
                        // onItemClick depends on the title being at position 0.
                        List<Object> list = new ArrayList<>();
                        list.add(snsId);
                        // snsAct is added only when its items are non-empty, so every type-1 row
                        // has activities to show.
                        if (!EmptyUtils.isEmpty(result.snsAct)&& !EmptyUtils.isEmpty(result.snsAct.items)) {
                            list.add(result.snsAct);
                        }
                        // The group list is added only when it is non-empty; an empty list leaves
                        // out the type-2 row completely.
                        if (!EmptyUtils.isEmpty(result.snsGroup)) {
                            list.add(result.snsGroup);
                        }
                        initAdapter(list);
                    }
                });
    }

    /**
     * Maps each top-level entry to a layout by its Java type and handles taps only on the title
     * row; the nested lists handle their own taps.
     */
    class CommunityActAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{
        public CommunityActAdapter(@Nullable List<Object> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
                @Override
                protected int getItemType(Object entity) {
                    // The String snsId matches neither check, so it falls through to type 0, the
                    // title row.
                    if (entity instanceof CommunityActList) {
                        return 1;
                    } else if (entity instanceof List) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            });
            getMultiTypeDelegate().registerItemType(0, R.layout.adapter_community_title_item)
                    .registerItemType(1, R.layout.adapter_community_column_item_one)
                    .registerItemType(2, R.layout.adapter_community_column_item_two);
            // Only whole-row taps reach onItemClick; taps inside the nested lists are consumed by
            // the listeners attached in convert.
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            switch (helper.getItemViewType()) {
                case 0:
                    TextView textView = helper.getView(R.id.title);
                    // Indents the title by 18dp, converted to pixels for the current screen
                    // density.
                    textView.setPadding(DensityUtil.dp2px(SelectCommunityColumnActivity.this,18),0,0,0);
                    // The title text is a fixed literal prefix followed by the user_harvest
                    // string, and the arrow image is hidden because this row does not expand.
                    helper.setText(R.id.title,"社区"+getString(R.string.user_harvest))
                            .setVisible(R.id.image,false);
                    break;
                case 1:
                    CommunityActList actList = (CommunityActList) item;
                    NoScrollListView listView = helper.getView(R.id.list);
                    if (!EmptyUtils.isEmpty(actList.items)) {
                        // A new inner adapter is built each time this row is bound, and it reuses
                        // the title-item layout for every activity.
                        CommunityColumnOneAdapter columnOneAdapter = new CommunityColumnOneAdapter();
                        columnOneAdapter.initAdapter(SelectCommunityColumnActivity.this,
                                R.layout.adapter_community_title_item,actList.items);
                        listView.setAdapter(columnOneAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // This prefix is lowercase "post_", as in the group child branch.
                                // Both sns_catid and sns_id get the same composed
                                // string.
                                String syncid = "post_sns_activity_"+actList.items.get(position).categoryId;
                                // For example, categoryId 42 yields "post_sns_activity_42" for
                                // both keys.
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("sns_catid",syncid);
                                    object.put("sns_id",syncid);
                                    object.put("sns_name",actList.items.get(position).activityTitle);
                                    editor.putString("sync_to_community",object.toString());
                                    // commit writes synchronously, so the value is on disk before
                                    // sendMessage closes the screen; if JSON building throws,
                                    // nothing is saved and the screen stays open.
                                    editor.commit();
                                    sendMessage();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The analytics call runs after the try block, so the tap is
                                // tracked even when the JSON step fails.
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            }
                        });
                    }
                    break;
                case 2:
                    // Type 2 entries are always result.snsGroup; the cast is unchecked, so its
                    // elements are assumed to be CommunityGroupList.
                    List<CommunityGroupList> groupLists = (List<CommunityGroupList>) item;
                    NoScrollExpandListView expandListView = helper.getView(R.id.list);
                    if (!EmptyUtils.isEmpty(groupLists)) {
                        CommunityColumnTwoAdapter columnTwoAdapter = new CommunityColumnTwoAdapter(groupLists, SelectCommunityColumnActivity.this);
                        expandListView.setAdapter(columnTwoAdapter);
                        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                // Uses the same "post_sns_activity_" key format as the activity
                                // rows, built from the tapped child's categoryId within its group.
                                String syncid = "post_sns_activity_"+groupLists.get(groupPosition).snsGroupAct.get(childPosition).categoryId;
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("sns_catid",syncid);
                                    object.put("sns_id",syncid);
                                    object.put("sns_name",groupLists.get(groupPosition).snsGroupAct.get(childPosition).activityTitle);
                                    editor.putString("sync_to_community",object.toString());
                                    editor.commit();
                                    sendMessage();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                                // Returning false leaves the click unconsumed, so
                                // ExpandableListView still applies its default child handling.
                                return false;
                            }
                        });

                        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                // Only a group with no child activities is selectable itself. For
                                // example, groupid 7 stores "post_sns_group_7". A group with
                                // children just expands or collapses and saves nothing.
                                if (EmptyUtils.isEmpty(groupLists.get(groupPosition).snsGroupAct)) {
                                    String syncid = "post_sns_group_"+groupLists.get(groupPosition).groupid;
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("sns_catid",syncid);
                                        object.put("sns_id",syncid);
                                        object.put("sns_name",groupLists.get(groupPosition).groupname);
                                        editor.putString("sync_to_community",object.toString());
                                        editor.commit();
                                        sendMessage();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                                // false lets ExpandableListView run its default expand/collapse
                                // toggle for the group.
                                return false;
                            }
                        });
                    }

                    break;
            }

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rows 1 and 2 hold nested lists whose own listeners handle selection, so only the
            // title row at position 0 is handled here.
            if (position == 0) {
                String column = (String) mData.get(position);
                // For example, snsId "15" stores sns_catid "post_sns_15", but sns_id keeps the raw
                // "15". The nested branches put the composed string in both keys.
                String syncid = "post_sns_"+column;
                try {
                    JSONObject object = new JSONObject();
                    object.put("sns_catid",syncid);
                    object.put("sns_id",snsId);
                    object.put("sns_name",getString(R.string.shequ_harvest));
                    editor.putString("sync_to_community",object.toString());
                    editor.commit();
                    sendMessage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Renders each activity of the type-1 row by its title; the arrow is hidden because activities
     * have nothing under them.
     */
    class CommunityColumnOneAdapter extends CommonAdapter<CommunityActBean> {

        @Override
        protected void fillData(ViewHolder holder, int position) {
            CommunityActBean actBean = dataList.get(position);
            TextView title = (TextView) holder.getView(R.id.title);
            title.setText(actBean.activityTitle);
            ImageView arrow = (ImageView) holder.getView(R.id.image);
            arrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Groups are CommunityGroupList entries, and children are the CommunityActBean items in each
     * group's snsGroupAct.
     */
    class CommunityColumnTwoAdapter extends BaseExpandableListAdapter {
        private List<CommunityGroupList> groupLists;
        private Context context;

        public CommunityColumnTwoAdapter(List<CommunityGroupList> groupLists,
                                         Context context) {
            this.groupLists = groupLists;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            // A null list counts as zero groups, and getChildrenCount likewise treats a null
            // snsGroupAct as zero children. getChild and getChildView assume the child list
            // exists, which holds only for indices that these counts allow.
            return groupLists == null ? 0 : groupLists.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupLists.get(groupPosition).snsGroupAct == null ? 0
                    : groupLists.get(groupPosition).snsGroupAct.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupLists.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupLists.get(groupPosition).snsGroupAct.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CommunityGroupList groupList = groupLists.get(groupPosition);
            ViewHolder viewHolder = null;
            // The ViewHolder is kept in the view's tag, so a recycled convertView reuses the
            // lookups it already found.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_community_title_item, null);
                viewHolder = ViewHolder.get(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TextView title = (TextView) viewHolder.getView(R.id.title);
            title.setText(groupList.groupname);
            ImageView image = (ImageView) viewHolder.getView(R.id.image);
            // The arrow shows only for groups with children, which matches onGroupClick, where
            // childless groups are selected directly.
            if (EmptyUtils.isEmpty(groupList.snsGroupAct)) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.VISIBLE);
            }
            // Turns the arrow 180 degrees while the group is expanded and resets it on collapse,
            // because recycled views may still carry the old rotation.
            if (isExpanded) {
                image.setRotation(180);
            } else {
                image.setRotation(0);
            }
            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CommunityActBean actBean = groupLists.get(groupPosition).snsGroupAct.get(childPosition);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_community_act_item, null);
                viewHolder = ViewHolder.get(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TextView title = (TextView) viewHolder.getView(R.id.title);
            title.setText(actBean.activityTitle);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must report themselves selectable, or ExpandableListView treats them as
            // disabled and onChildClick never fires.
            return true;
        }
    }

    /**
     * KillSelfEvent reaches this activity's onEvent and finishes it; the plain string is posted
     * for any subscriber that listens for String events.
     */
    private void sendMessage() {
        EventBusWrapper.post(new KillSelfEvent());
        EventBusWrapper.post("finish_select_community");
    }

    /**
     * Receives KillSelfEvent from sendMessage while registered, which is from onCreate until
     * onDestroy.
     */
    @Subscribe
    public void onEvent(KillSelfEvent event) {
        this.finish();
    }

    private void showSyncDialog(String catid,String name) {
        MessageDialogUtils.showTipsDialog(this, "确认同步该+"+getString(R.string.user_harvest)+"？", ()-> {
            syncToCommunity(catid);
        });
    }

    private void syncToCommunity(String catid) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("sns_id",snsId);
        map.put("sns_catid",catid);
        map.put("article_id",Integer.parseInt(articleId));
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                .syncToCommunity(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, String>>(this) {
                    @Override
                    public void doOnNext(Map<String, String> result) {
                        if ("000000".equals(result.get("code"))) {
                            EventBusWrapper.post(new KillSelfEvent());
                            ToastUtil.showToast(SelectCommunityColumnActivity.this, "同步成功");
                        } else {
                            ToastUtil.showToast(SelectCommunityColumnActivity.this, result.get("message"));
                        }
                    }
                });
    }
}
