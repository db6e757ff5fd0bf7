/*
 * Lists the user's chat groups so one can be picked during a notification flow. onCreate builds a
 * two-tab breadcrumb and starts GroupTask, which queries the local greenDAO Group table on a
 * background thread. onPostExecute hands a non-empty result to setupUI, which turns each Group
 * into a Contact row and places open groups before closed ones; an empty result shows the empty
 * view instead. The activity registers with ChooseManager in onCreate and removes itself in
 * onDestroy.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.GroupNotifyAdapter;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;

import org.greenrobot.greendao.query.QueryBuilder;

/*
 群组列表
 */
public class GroupNotifyActivity extends BaseActivity{
    Unbinder unbinder;
    ArrayList<TabBean> tabData = new ArrayList<>(); // 标题数据
    /**
     * Backing list for the adapter, rebuilt by setupUI on each call.
     */
    ArrayList<Contact> newContact = new ArrayList<>();
    GroupNotifyAdapter adapter;
    /**
     * Set in onDestroy and checked in onPostExecute, so a query that finishes after teardown does
     * not touch the unbound views.
     */
    private boolean destroyed;

    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notify);
        ChooseManager.getInstance().addAc(this);
        unbinder = ButterKnife.bind(this);
        initTabData();
        tabView.setData(tabData, true);
        // Whichever tab is tapped, the position is ignored and this screen just finishes.
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                finish();
            }
        });

        // Runs the query off the main thread; the result arrives in onPostExecute.
        new GroupTask().execute(new Long[]{8L});
        empty_view.setEnableRefresh(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChooseManager.getInstance().removeAc(this);
        destroyed = true;
        unbinder.unbind();
    }

    @OnClick({R.id.btnCancel, R.id.leftBtn})
    public void onViewClick(View v){
        finish();
    }

    private void initTabData() {
        // Index 0 is the contacts root and index 1 is this groups page.
        tabData.add(new TabBean("", "", "", 0, "联系人"));
        tabData.add(new TabBean("", "", "", 1, "我的群组"));
    }

    /**
     * Converts groups into Contact rows. Each row's section is "群组" when open and "常用讨论组"
     * otherwise. The pinyin and first letter of that section name, not of the group name, become
     * the row's pinYin and zimu, so every row in one section shares the same keys.
     */
    private void setupUI(List<Group> groupList) {
        dismissdialog();
        List<Contact> openList = new ArrayList<>();
        List<Contact> closeList = new ArrayList<>();
        HanziConver inst = HanziConver.getInst(EyuApplication.I);

        for (Group myGroup : groupList) {
            Contact item = new Contact();
            String name = myGroup.getGroupName();
            String personId = myGroup.getGroupId();
            int isGroup = 1;
            boolean isOpen = myGroup.getIsOpen();
            String sectionName = "群组";
            if (!isOpen) {
                sectionName = "常用讨论组";
            }
            // If the pinyin is empty, zimu stays empty rather than substring failing on index 1.
            String pinYin = inst.getPinYinFromFile(sectionName)[0]
                    .toUpperCase(Locale.getDefault());
            String zimu = pinYin;
            if (pinYin.length() > 0) {
                zimu = pinYin.substring(0, 1);
            }
            String photo = myGroup.getPhoto();
            String state = myGroup.getState();

            item.setName(name);
            item.setPinYin(pinYin);
            item.setZimu(zimu);
            item.selectedGroup = true;

            item.setPersonId(personId);

            item.setMembers(myGroup.getMembers());
            item.setIsGroup(isGroup);
            item.setIsOpen(isOpen);
            item.setPhoto(photo);
            item.setState(state);
            if (isOpen)
                openList.add(item);
            else
                closeList.add(item);
        }
        // Clearing first means a repeated call does not duplicate rows. All open groups then
        // precede all closed ones, whatever order the query returned.
        newContact.clear();
        if (openList.size() > 0)
            newContact.addAll(openList);

        if (closeList.size() > 0)
            newContact.addAll(closeList);

        // Each call creates a new adapter and layout manager instead of notifying an existing
        // adapter.
        adapter = new GroupNotifyAdapter(this, R.layout.item_group_notify, newContact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads groups from the local database off the main thread and hands them to the UI on the
     * main thread.
     */
    private class GroupTask extends AsyncTask<Long, Integer, List<Group>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Group> doInBackground(Long... params) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            GroupDao groupsDao = daoSession.getGroupDao();

            QueryBuilder<Group> gQb = groupsDao.queryBuilder();//群组
            // Keeps groups that are open, or whose Often value equals 1.
            gQb.where(gQb.or(GroupDao.Properties.IsOpen.eq(true), GroupDao.Properties.Often.eq(1)));

            // Descending IsOpen puts open groups first in the query result as well.
            gQb.orderDesc(GroupDao.Properties.IsOpen);
            List<Group> list = gQb.list();
            return list;
        }

        @Override
        protected void onPostExecute(List<Group> result) {
            if (destroyed) {
                return;
            }
            // A null list and an empty list both lead to the empty tip.
            if (null != result && result.size() > 0) {
                setupUI(result);
                empty_view.setVisibility(View.GONE);
            } else {
                empty_view.setVisibility(View.VISIBLE);
                empty_view.setTip("暂无联系人");
            }
        }
    }
}
