/*
 * Builds, caches and saves the ordered list of app channels shown in a channel-manager popup.
 * getShowChannels and getShowChannelsV6 sort the incoming apps, split them into groups with
 * catChannel or catChannelV6, and place a header row (channelType 0) before each group in the
 * shared lists field. That layout, headers included, then replaces every row of the local
 * MyChannel table. The popup's ChannelManagerView calls back through DataChangeListenter: it reads
 * the shared list, reloads it from the database, or hands over edited items. Those items are
 * posted to the server, and the refresh listener is told once a reply arrives.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.edu.common.util.EmptyUtils;

public class ChannelHelepr implements ChannelNewAdapter.DataChangeListenter {

    /**
     * Built on the first showPop, reused while it exists, and reset to null by close so the next
     * showPop builds a new one.
     */
    private PopupWindow popupWindow = null;

    private Context mContext;

    private ChannelManagerView cmv;

    private ChannelDataRefreshListenter mChannelDataRefreshListenter;
    /**
     * Made once by createLast and handed out again on later calls.
     */
    MyChannel lastChannel;
    MyChannelDao myChannelDao;
    /**
     * One list instance, cleared and refilled in place by getShowChannels, getShowChannelsV6 and
     * getCashData; getAllChannel returns this same object, so holders see later refills.
     */
    ArrayList<MyChannel> lists = new ArrayList<MyChannel>();
    JyUser jyUser;

    /**
     * The user supplies the group names and codes used by catChannel and getShowChannels; the
     * listener is notified after a server save.
     */
    public ChannelHelepr(@NonNull Context mContext, @NonNull ChannelDataRefreshListenter mChannelDataRefreshListenter, JyUser jyuser) {
        super();
        this.mChannelDataRefreshListenter = mChannelDataRefreshListenter;
        this.mContext = mContext;
        this.jyUser = jyuser;
    }

    /**
     * Nothing is sent unless isDataChanged is true; the items first pass through getUpdatedata.
     */
    @Override
    public void saveData(boolean isDataChanged, List<MyChannel> models) {
        //异步持久化调整后的顺序
        if (isDataChanged) {
            saveToService(getUpdatedata(models));
        }
    }

    /**
     * 统计变化的数据
     *
     * @param models 所有的数据
     */
    public Collection<MyChannel> getUpdatedata(List<MyChannel> models) {
        // Keeps the first item for each non-empty id and drops items with an empty id; ids [a, b,
        // a, ""] give one a (the first) and b. The order of the result follows the HashMap, not
        // the input list.
        HashMap<String, MyChannel> maps = new HashMap<>();
        for (int i = 0; i < models.size(); i++) {
            MyChannel model = models.get(i);
            if (!TextUtil.isEmpty(model.id)) {
                MyChannel value = maps.get(model.id);
                if (value == null) {
                    maps.put(model.id, model);
                }
            }
        }
        return maps.values();
    }

    /**
     * 持久化排序号
     */
    public void saveDataNoUpadat(List<MyChannel> models) {
        // The table is emptied and rewritten so it mirrors the given list exactly.
        if (myChannelDao == null) {
            myChannelDao = DbManager.getDaoSession().getMyChannelDao();
        }
        myChannelDao.deleteAll();
        for (int i = 0; i < models.size(); i++) {
            MyChannel model = models.get(i);
            // Items marked "logosize" keep their own appseq; every other row, headers included,
            // gets its list index. In [header, copy of A, header, A marked] appseq becomes 0, 1, 2
            // and the last row keeps its value.
            if(!"logosize".equals(model.logosize)){
                model.appseq = i;
            }
            // The row key is the list position, so rows never collide and later reads can rebuild
            // the same layout.
            model._id = (long) i;
            myChannelDao.insertOrReplace(model);
        }
    }

    /**
     * Replaces every row with the items as given, in one transaction, without renumbering appseq
     * or _id.
     */
    public void saveDataNoChange(List<MyChannel> models) {
        myChannelDao = DbManager.getDaoSession().getMyChannelDao();
        myChannelDao.deleteAll();
        myChannelDao.insertOrReplaceInTx(new ArrayList<MyChannel>(models));
    }

    /**
     * 封装请求数据
     */
    private static final HashMap<String, Object> getReqests(Collection<MyChannel> models) {
        // When the user has the contact7 flag and a last top organization is set, that
        // organization's id and name are sent; otherwise the user's own organization is used.
        JyUser user = EyuApplication.I.getJyUser();
        String organid;
        if (user.isUseContact7() && EmptyUtils.isNotEmpty(user.getUserInfo().getLast_top_org_id())) {
            organid = user.getUserInfo().getLast_top_org_id();
        } else {
            organid = user.getOrgid();
        }
        String organname;
        if (user.isUseContact7() && EmptyUtils.isNotEmpty(user.getUserInfo().getLast_top_org_name())) {
            organname = user.getUserInfo().getLast_top_org_name();
        } else {
            organname = user.getOrganame();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("usertype", user.getUsertype());
        map.put("personId", user.getPersonid());
        map.put("orgaid", organid);
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        map.put("organame", organname);
        // Only the items from getUpdatedata are sent, under "microappList".
        map.put("microappList", models);
        return map;
    }

    /**
     * 持久化到后台
     */
    private void saveToService(Collection<MyChannel> models) {
        // The request runs on the io scheduler and its reply is handled on the main thread; the
        // listener is told only when the reply is non-null.
        HttpApi.Instanse().getMicroAppService().saveApp(
                getReqests(models))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>() {
                    @Override
                    public void doOnNext(CommonBean homeApp) {
                        if (homeApp != null) {
                            if (mChannelDataRefreshListenter != null) {
                                mChannelDataRefreshListenter.updateData();
                            }
                        }
                    }
                });

    }


    /**
     * A fixed item of channelType 1, the same type given to "my apps" copies in catChannel.
     */
    private MyChannel createLastChannel() {
        MyChannel model = new MyChannel();
        model.setIsFix(1);
        model.channelType = 1;
        return model;
    }

    @Override
    public MyChannel createLast() {
        if (lastChannel == null) {
            lastChannel = createLastChannel();
        }
        return lastChannel;
    }

    /**
     * The flag is ignored; dropping the popup means the next showPop inflates a new view and
     * ChannelManagerView.
     */
    @Override
    public void close(boolean flag) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * Works as a toggle: the first call builds the popup, a call while it is showing dismisses it
     * and returns, any other call shows it centered. Edit mode is switched off on every call and
     * again on dismiss.
     */
    public void showPop(View view, JyUser mJyuser) {
        ChannelNewAdapter.isEditMode = false;
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_subscribe_v2, null);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // A background drawable is set so that touches outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // 设置动画
            popupWindow.setAnimationStyle(R.style.subscribe_popwindow_anim_style);
            cmv = (ChannelManagerView) popupView.findViewById(R.id.cmv);
            cmv.setDataChangeListenter(this, mJyuser);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ChannelNewAdapter.isEditMode = false;
                }
            });
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    @Override
    public List<MyChannel> getAllChannel() {
        return lists;
    }

    public List<MyChannel> getCashData() {
        // The local list shadows the field. The field is cleared and refilled with the sorted
        // rows, which are also returned in a new list.
        List<MyChannel> lists = new ArrayList<MyChannel>();
        if (myChannelDao == null) {
            myChannelDao = DbManager.getDaoSession().getMyChannelDao();
        }
        this.lists.clear();
        List<MyChannel> caches = myChannelDao.loadAll();
        lists.addAll(caches);
        // Order comes from MyChannel's natural ordering, not from the stored _id.
        Collections.sort(lists);
        this.lists.addAll(lists);
        return lists;
    }

    @Override
    public void reFreshData() {
        getCashData();
    }

    /**
     * Sorts the caller's list in place and lays out groups in this order: my apps, common apps,
     * organization, city or area, province. The last three appear only when they hold items. Only
     * the my-apps group is returned, without headers, while the full layout is saved and kept in
     * lists.
     */
    public List<MyChannel> getShowChannels(ArrayList<MyChannel> list) {
        this.lists.clear();
        Collections.sort(list);
        Log.d("lucifer","list==show=="+list);
        HashMap<String, ArrayList<MyChannel>> maps = catChannel(list);
        lists.add(createHeader("我的应用"));
        lists.addAll(maps.get("我的应用"));
        lists.add(createHeader("常用应用"));
        lists.addAll(maps.get("常用应用"));
        // catChannel puts no organization, city or province group in the map when that name is
        // empty, so get returns null here and the group is skipped.
        ArrayList<MyChannel> l = maps.get(jyUser.getOrganame());
        if (l != null && l.size() > 0) {
            lists.add(createHeader(jyUser.getOrganame()));
            lists.addAll(l);
        }

        ArrayList<MyChannel> l1 = maps.get(jyUser.getCityName());
        if (l1 != null && l1.size() > 0) {
            // If the first city item's platform code equals the user's area code, the header uses
            // the area name when it is set; otherwise the city name.
            if (!TextUtil.isEmpty(l1.get(0).platformcode) && l1.get(0).platformcode.equals(jyUser.getAreaCode())) {
                if (!TextUtil.isEmpty(jyUser.getAreaName())) {
                    lists.add(createHeader(jyUser.getAreaName()));
                } else {
                    lists.add(createHeader(jyUser.getCityName()));
                }
            } else {
                lists.add(createHeader(jyUser.getCityName()));
            }
            lists.addAll(l1);
        }

        ArrayList<MyChannel> l2 = maps.get(jyUser.getProvinceName());
        if (l2 != null && l2.size() > 0) {
            lists.add(createHeader(jyUser.getProvinceName()));
            lists.addAll(l2);
        }
        // The laid-out list, headers included, is written to the local table and its appseq values
        // are renumbered.
        saveDataNoUpadat(lists);
        return maps.get("我的应用");
    }

    /**
     * Every item gets channelType 2 and goes into exactly one group, in this order of checks:
     * isdefault "1" to common, a non-empty orgaid to organization, a platform code equal to the
     * login platform code to province, anything else to city. An item with personClassify "0" also
     * gets a copy of channelType 1 in my apps. Items whose group has no map entry, such as
     * organization apps when the organization name is empty, are left out of the result.
     */
    public HashMap<String, ArrayList<MyChannel>> catChannel(List<MyChannel> list) {
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<>();
        ArrayList<MyChannel> myApps = new ArrayList<MyChannel>();
        ArrayList<MyChannel> commonApps = new ArrayList<MyChannel>();
        ArrayList<MyChannel> orgApps = new ArrayList<MyChannel>();
        ArrayList<MyChannel> cityApps = new ArrayList<MyChannel>();
        ArrayList<MyChannel> provinceApps = new ArrayList<MyChannel>();
        ArrayList<MyChannel> listTop = new ArrayList<MyChannel>();
        maps.put("我的应用", myApps);
        maps.put("常用应用", commonApps);
        if (!TextUtil.isEmpty(jyUser.getOrganame())) {
            maps.put(jyUser.getOrganame(), orgApps);
        }
        if (!TextUtil.isEmpty(jyUser.getCityName())) {
            maps.put(jyUser.getCityName(), cityApps);
        }
        if (!TextUtil.isEmpty(jyUser.getProvinceName())) {
            maps.put(jyUser.getProvinceName(), provinceApps);
        }
        for (MyChannel model : list) {
            model.channelType = 2;
            if ("0".equals(model.personClassify)) {
                // The copy is taken before the "logosize" mark is set, so only the original keeps
                // its appseq in saveDataNoUpadat and the copy is renumbered.
                MyChannel newYworkModel = (MyChannel) model.clone();
                // logosize字段来区分是否是我的应用
                model.logosize = "logosize";
                newYworkModel.channelType = 1;
                if ("1".equals(newYworkModel.istop)) {
                    listTop.add(newYworkModel);
                } else {
                    myApps.add(newYworkModel);
                }
            }
            if ("1".equals(model.isdefault)) {
                commonApps.add(model);
                continue;
            }
            if (!TextUtil.isEmpty(model.orgaid)) {
                orgApps.add(model);
                continue;
            }
            if (!TextUtil.isEmpty(model.platformcode) && model.platformcode.equals(jyUser.getLoginPlatformCode())) {
                provinceApps.add(model);
                continue;
            }
            cityApps.add(model);
        }
        // Copies with istop "1" are moved ahead of the other my-apps copies, each set keeping its
        // sorted order.
        if (listTop.size() > 0) {
            myApps.addAll(0, listTop);
        }

        return maps;
    }

    /**
     * 创建分组标题
     */

    private MyChannel createHeader(String name) {
        MyChannel model = new MyChannel();
        model.name = name;
        model.setIsFix(1);
        model.channelType = 0;
        return model;
    }


    /**
     * Called after the server returns a non-null reply to a save.
     */
    public interface ChannelDataRefreshListenter {
        /**
         * 数据改变
         */
        void updateData();
    }

    @Override
    public void onClickItem(MyChannel model) {
    }


    //获取首页所有应用
    public List<MyChannel> getShowChannelsV6(ArrayList<MyChannel> list) {
        this.lists.clear();
        Collections.sort(list);
        HashMap<String, ArrayList<MyChannel>> maps = catChannelV6(list);
        lists.add(createHeader("常用应用"));
        lists.addAll(maps.get("常用应用"));
        lists.add(createHeader("其他应用"));
        lists.addAll(maps.get("其他应用"));
        lists.add(createHeader("更多应用"));
        lists.addAll(maps.get("更多应用"));
        saveDataNoUpadat(lists);
        return lists;
    }

    //区分app常用、其他和更多
    public HashMap<String, ArrayList<MyChannel>> catChannelV6(List<MyChannel> list) {
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<>();
        ArrayList<MyChannel> listCommon = new ArrayList<MyChannel>();//常用应用
        ArrayList<MyChannel> listExtra = new ArrayList<MyChannel>();//其他应用
        ArrayList<MyChannel> listMore = new ArrayList<MyChannel>();//更多应用
        if (list != null && list.size() > 0) {
            for (MyChannel item : list) {
                if ("0".equals(item.getPersonClassify())) {
                    if(item.getDefcommon() == 0){
                        listCommon.add(item);
                    }else if(item.getDefcommon() == -1){
                        listExtra.add(item);
                    }
                } else {
                    listMore.add(item);
                }
            }
        }
        maps.put("常用应用", listCommon);
        maps.put("其他应用", listExtra);
        maps.put("更多应用", listMore);
        return maps;
    }
}
