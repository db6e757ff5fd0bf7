/*
 * Shows the user's app channels grouped by category and lets them be reordered and saved. On
 * create or on a new intent, the channels come from the "datas" extra, or from the greenDAO cache
 * when that extra is missing or empty. getShowChannelsV6 sorts them, catChannelV6 groups them by
 * the sorted category beans, and the groups are flattened into the shared `lists` field as a
 * header entry followed by its items. The view reads that list through getAllChannel and reports
 * changes back through saveData. saveData renumbers the list, rewrites the cache table on a
 * background thread, sends the deduplicated set to the server and, on success, posts the list on
 * EventBus. The static ChannelNewAdapter.isEditMode flag is shared state: it changes how channels
 * are grouped and what the back key does.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.AppCategoryBean;
import net.cylalix.app.eyu.ui.tabspec.bean.ChannelRequest;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelManagerView;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelNewAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;

public class AppManagerActivity extends BaseActivity implements ChannelNewAdapter.DataChangeListenter {
    private ChannelManagerView cmv;
    JyUser jyUser;

    /**
     * Flat list of header and channel entries that the view displays. getShowChannelsV6 and
     * updateList rebuild it, getCashData refills or appends to it, and getAllChannel hands this
     * same instance to the view.
     */
    ArrayList<MyChannel> lists = new ArrayList<>();
    ArrayList<AppCategoryBean> categoryBeans;
    MyChannelDao myChannelDao;
    ArrayList<MyChannel> orgList;


    /**
     * Set by onClickItem when an unread marker is cleared; onPause then asks the view to redraw
     * and resets the flag.
     */
    boolean shoudUpdate = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static and so shared with the adapter; it is reset so each opening starts
        // outside edit mode, which also keeps catChannelV6 from moving personal items into the
        // first group.
        ChannelNewAdapter.isEditMode = false;
        setContentView(R.layout.pop_subscribe_v2);
        mContext = this;
        jyUser = EyuApplication.I.getJyUser();
        // This local shadows the `lists` field; the field itself is filled later by
        // getShowChannelsV6.
        ArrayList<MyChannel> lists = (ArrayList<MyChannel>) getIntent().getSerializableExtra("datas");
        categoryBeans = (ArrayList<AppCategoryBean>) getIntent().getSerializableExtra("categoryBeans");
        intView();
        // A null or empty extra falls back to every cached row, with the field cleared first
        // because getCashData is passed true.
        if (lists != null && lists.size() > 0) {
            getShowChannelsV6(lists);
            // The listener is registered only after the flat list is built, so the view's first
            // call to getAllChannel sees grouped data.
            cmv.setDataChangeListenter(this, jyUser);
        } else {
            getShowChannelsV6(getCashData(true));
            cmv.setDataChangeListenter(this, jyUser);

        }
        orgList = lists;
        UmengEvent.addHomeEvent(this, "action_home_manager_main");
    }

    /**
     * Without category beans, catChannelV6 returns an empty map, so getShowChannelsV6 leaves the
     * displayed list empty and skips the cache write.
     */
    public static void enterIn(Activity context, ArrayList<MyChannel> datas) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        intent.putExtra("datas", datas);
        context.startActivity(intent);
    }

    /**
     * The category list travels as a Serializable extra and sets both the groups and their order
     * on screen.
     */
    public static void enterIn(Activity context, ArrayList<MyChannel> datas, ArrayList<AppCategoryBean> cats) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        intent.putExtra("datas", datas);
        intent.putExtra("categoryBeans", cats);
        context.startActivity(intent);
    }

    private Context mContext;

    /**
     * Trailing fixed entry, created once by createLast and then reused.
     */
    MyChannel lastChannel;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelNewAdapter.isEditMode = false;
        mContext = this;
        jyUser = EyuApplication.I.getJyUser();
        ArrayList<MyChannel> lists = (ArrayList<MyChannel>) intent.getSerializableExtra("datas");
        categoryBeans = (ArrayList<AppCategoryBean>) getIntent().getSerializableExtra("categoryBeans");
        intView();
        if (lists != null && lists.size() > 0) {
            getShowChannelsV6(lists);
            cmv.setDataChangeListenter(this, jyUser);
        } else {
            getShowChannelsV6(getCashData(true));
            cmv.setDataChangeListenter(this, jyUser);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static interface ChannelDataRefreshListenter {
        void updateData();
    }

    @Override
    public void saveData(boolean isChanged, List<MyChannel> myChannels) {
        // Only an actual change triggers work. Renumbering comes first so that both the cache rows
        // and the server request carry the new sequence; the cache write and the request then run
        // independently.
        if (isChanged) {
            resetOrder(myChannels);
            saveDataNoUpadat(myChannels);
            saveToService(getUpdatedata(myChannels), myChannels);
        }
    }

    /**
     * Writes each entry's list index into both appseq and _id, so the third entry gets 2 for each;
     * headers are numbered too, because they sit in the same list.
     */
    public void resetOrder(List<MyChannel> myChannels) {
        for (int i = 0; i < myChannels.size(); i++) {
            MyChannel channel = myChannels.get(i);
            channel.appseq = i;
            channel._id = (long) i;
        }
    }

    /**
     * Deduplicates by id, keeping the first occurrence, and skips entries with an empty id, such
     * as the headers and trailing entry built here. For example, [A(id "5"), header, B(id "5")]
     * yields only A. The result is HashMap values, so its order is arbitrary and appseq alone
     * carries the order.
     */
    public Collection<MyChannel> getUpdatedata(List<MyChannel> myChannels) {
        HashMap<String, MyChannel> maps = new HashMap<String, MyChannel>();
        for (int i = 0; i < myChannels.size(); i++) {
            MyChannel channel = myChannels.get(i);
            if (!TextUtil.isEmpty(channel.id)) {
                MyChannel item = maps.get(channel.id);
                if (item == null) {
                    maps.put(channel.id, channel);
                }
            }
        }
        return maps.values();
    }

    public void saveDataNoUpadat(List<MyChannel> myChannels) {

        // deleteAll followed by insertOrReplaceInTx in one background task leaves the table
        // holding exactly the given list; the list is copied when the task runs, not when it is
        // queued.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                myChannelDao = DbManager.getDaoSession().getMyChannelDao();
                myChannelDao.deleteAll();
                myChannelDao.insertOrReplaceInTx(new ArrayList<>(myChannels));
                return null;
            }
        }.execute();
    }

    /**
     * Request body: the user's type, person, organisation and platform fields, plus "microappList"
     * with one ChannelRequest (id, sourceid, appseq, personClassify) per channel.
     */
    private static final HashMap<String, Object> getReqests(JyUser user, Collection<MyChannel> channels) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("usertype", user.getSusertype());
        map.put("personId", user.getPersonid());
        map.put("orgaid", user.getOrgid());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        map.put("organame", user.getOrganame());
        ArrayList<ChannelRequest> lists = new ArrayList<ChannelRequest>();
        for (MyChannel item : channels) {
            lists.add(new ChannelRequest(item.id, item.sourceid, item.appseq, item.personClassify));
        }
        map.put("microappList", lists);
        return map;
    }

    private void saveToService(Collection<MyChannel> channels) {
        HttpApi.Instanse().getMicroAppService().saveApp(getReqests(jyUser, channels))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>() {
                    @Override
                    public void doOnNext(CommonBean result) {
                        if (result != null) {
                            EventBus.getDefault().post(getCashData(false));
                        }
                    }
                });
    }

    /**
     * On a non-null response, the full reordered list, with headers included, is posted on
     * EventBus; errors are left to BaseSubscriber.
     */
    private void saveToService(Collection<MyChannel> channels, List<MyChannel> myChannels) {
        HttpApi.Instanse().getMicroAppService().saveApp(getReqests(jyUser, channels))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>() {
                    @Override
                    public void doOnNext(CommonBean result) {
                        if (result != null) {
                            EventBus.getDefault().post(myChannels);
                        }
                    }
                });
    }

    /**
     * channelType marks entry kinds in this class: 1 for the trailing entry, 0 for headers, and 10
     * or 12 for items placed by catChannelV6.
     */
    private MyChannel createLastChannel() {
        MyChannel entity = new MyChannel();
        entity.setIsFix(1);
        entity.channelType = 1;
        return entity;
    }

    @Override
    public MyChannel createLast() {
        if (lastChannel == null) {
            lastChannel = createLastChannel();
        }
        return lastChannel;
    }


    @Override
    public void close(boolean update) {
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sorting the category beans here sets the order of groups, because catChannelV6 inserts them
     * into a LinkedHashMap in list order; it must run before getShowChannelsV6.
     */
    public void intView() {
        cmv = (ChannelManagerView) findViewById(R.id.cmv);
        if (categoryBeans != null) {
            Collections.sort(categoryBeans);
        }
    }

    @Override
    public List<MyChannel> getAllChannel() {
        return lists;
    }


    /**
     * With refreshList true, the field is replaced by every cached row; with false, the rows are
     * appended to it. Only the returned copy is sorted, and the field keeps load order.
     */
    public ArrayList<MyChannel> getCashData(boolean refreshList) {
        ArrayList<MyChannel> datas = new ArrayList<MyChannel>();
        myChannelDao = DbManager.getDaoSession().getMyChannelDao();
        if (refreshList) {
            lists.clear();
        }
        List<MyChannel> caches = myChannelDao.loadAll();
        datas.addAll(caches);
        lists.addAll(caches);
        Collections.sort(datas);
        return datas;
    }


    @Override
    public void reFreshData() {
        getCashData(true);
    }


    public List<MyChannel> getShowChannels(List<MyChannel> list) {
        return list;
    }

    public HashMap<String, ArrayList<MyChannel>> catChannel(List<MyChannel> myChannels) {
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<String, ArrayList<MyChannel>>();

        return maps;
    }

    private MyChannel createHeader(String name) {
        MyChannel channel = new MyChannel();
        channel.name = name;
        channel.setIsFix(1);
        channel.channelType = 0;
        return channel;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shoudUpdate) {
            cmv.notifyDataChange();
        }
        shoudUpdate = false;
    }

    @Override
    public void onClickItem(MyChannel myChannel) {
        // Only items with non-empty content count as unread. The fixed "native_820" value clears
        // archive messages; a value of "create" plus the item id (id 42 gives "create42") saves a
        // new update; any other value is passed on as a message key.
        if (!TextUtil.isEmpty(myChannel.content)) {
            String content = myChannel.content;
            if ("native_820".equals(content)) {
                DataFactory.setArchiveMessageHasRead();
            } else if (("create" + myChannel.id).equals(myChannel.content)) {
                DataFactory.saveNewUpdate(jyUser, myChannel);
            } else {
                DataFactory.setAppMessageHasRead(myChannel.content);
            }

            shoudUpdate = true;
            // Clears the same content on every entry in the list, not just the clicked one, so
            // duplicates of the item also lose their marker before the redraw in onPause.
            for (MyChannel item : lists) {
                if (content.equals(item.content)) {
                    item.content = "";
                }
            }
            EventBus.getDefault().post(myChannel);
        }
    }

    /**
     * Builds one empty group per category bean, in sorted order, after a fixed first group
     * inserted at index 0 of categoryBeans; with null categoryBeans the map stays empty.
     */
    public LinkedHashMap<String, ArrayList<MyChannel>> catChannelV6(List<MyChannel> myChannels) {
        LinkedHashMap<String, ArrayList<MyChannel>> maps = new LinkedHashMap<String, ArrayList<MyChannel>>();
        ArrayList<MyChannel> existedList = null;
        AppCategoryBean myCat = new AppCategoryBean();
        myCat.setCategoryName("我的应用");
        if (categoryBeans != null) {
            categoryBeans.add(0, myCat);
            for (AppCategoryBean categoryBean : categoryBeans) {
                ArrayList<MyChannel> listApp = new ArrayList<>();
                maps.put(categoryBean.getCategoryName(), listApp);

            }
            if (myChannels != null && myChannels.size() > 0) {
                for (MyChannel item : myChannels) {
                    // Entries without a name or id are dropped, which removes headers and the
                    // trailing entry, so regrouping an already flattened list does not duplicate
                    // headers.
                    if (TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.id)) {
                        continue;
                    }

                    {
                        // In edit mode, items with personClassify "0" go to the fixed first group
                        // with type 10; all other items go to their own category with type 12.
                        if ("0".equals(item.getPersonClassify()) && ChannelNewAdapter.isEditMode) {
                            existedList = maps.get("我的应用");
                            existedList.add(item);
                            item.channelType = 10;
                        } else {
                            // An empty or unknown category name sends the item to a fallback
                            // group, which is created on first use and therefore sits after all
                            // bean categories.
                            if (TextUtils.isEmpty(item.categoryName) || (maps.get(item.getCategoryName()) == null)) {
                                existedList = maps.get("其他");
                                if (existedList == null) {
                                    existedList = new ArrayList<>();
                                    maps.put("其他", existedList);
                                }
                                existedList.add(item);
                                item.channelType = 12;
                            } else {
                                existedList = maps.get(item.getCategoryName());
                                if (existedList == null) {
                                    existedList = new ArrayList<>();
                                    maps.put(item.getCategoryName(), existedList);
                                }
                                item.channelType = 12;
                                existedList.add(item);
                            }
                        }
                    }
                }
            }
        }
        return maps;
    }


    /**
     * Flattens the groups into header, items, header, items, skipping empty groups, and then
     * stores that flat list as the new cache when category beans are present.
     */
    public List<MyChannel> getShowChannelsV6(ArrayList<MyChannel> list) {
        lists.clear();
        // Sorts the caller's list in place, so items within each group keep MyChannel's natural
        // order.
        Collections.sort(list);
        LinkedHashMap<String, ArrayList<MyChannel>> maps = catChannelV6(list);
        for (String category : maps.keySet()) {
            // Empty groups are skipped, so no header is shown without items below it.
            if (maps.get(category).size() > 0) {
                lists.add(createHeader(category));
                lists.addAll(maps.get(category));
            }
        }
        if (categoryBeans != null) {
            // The cache receives the flattened list, header entries included, so a later
            // getCashData load contains headers too.
            saveDataNoUpadat(lists);
        }

        return lists;
    }

    /**
     * Regroups the current list in place using the present edit-mode value, so call it after
     * toggling that flag to move personal items between groups, then redraw.
     */
    public void updateList() {
        LinkedHashMap<String, ArrayList<MyChannel>> maps = catChannelV6(lists);
        lists.clear();
        Iterator<String> it = maps.keySet().iterator();
        while (it.hasNext()) {
            String category = it.next();
            if (maps.get(category).size() > 0) {
                lists.add(createHeader(category));
                lists.addAll(maps.get(category));
            }
        }
        cmv.notifyDataChange();
    }


    @Override
    public void onBackPressed() {
        // In edit mode the back key asks the view to leave editing instead of closing the
        // activity.
        if (ChannelNewAdapter.isEditMode) {
            cmv.finish();
        } else {
            super.onBackPressed();
        }
    }
}
