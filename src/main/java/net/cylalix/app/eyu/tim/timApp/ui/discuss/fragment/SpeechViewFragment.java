/*
 * Shows who has and has not viewed one class discussion, as a pie chart header above two sectioned
 * lists. initData turns the bean's member list into a lookup by person id and asks the server for
 * per-person view flags. getViewList then hands those ids to getUserInfoList, which fills missing
 * names and user types and sorts people into teacher, student and parent maps. Once every entry is
 * sorted, getStudentLink fetches each student's linked parents, and setupStudentLink builds the
 * adapter rows. All of these steps share the maps and lists held in fields, which are reset at the
 * start of each load.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.flowable.Transformers;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.http2.ApiResponse;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.SpeechSectionEntity;
import net.cylalix.app.eyu.tim.timApp.model.SpeechStatisticsBean;
import net.cylalix.app.eyu.tim.timApp.model.SpeechViewBean;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.SpeechDetialAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PieChartUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.widget.BaseLazyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class SpeechViewFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Pull-to-refresh only: load-more is switched off in initListView, and each refresh reloads
     * page 1.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SpeechDetialAdapter mAdapter;
    public ClassMessageBean mClassMessageBean;

    /**
     * Every person returned by the view query, keyed by person id; it is cleared only when page 1
     * is requested.
     */
    private HashMap<String,SpeechStatisticsBean> mSpeechMap = new HashMap<>();
    /**
     * Rows for people who viewed (mDoList) and who did not (mNotList), in the order addData is
     * called; each list's first row is flagged as first.
     */
    private ArrayList<SpeechSectionEntity> mDoList = new ArrayList<>();
    private ArrayList<SpeechSectionEntity> mNotList = new ArrayList<>();
    /**
     * Students in the current result, keyed by person id; setupStudentLink looks them up again
     * after their parent links are loaded.
     */
    private HashMap<String,SpeechStatisticsBean> mStudentMap = new HashMap<>();
    /**
     * mParentMap keeps every non-teacher, non-student person; mParentOtherMap starts as a copy and
     * loses each parent linked to a listed student, so it ends with parents who get rows of their
     * own.
     */
    private HashMap<String,SpeechStatisticsBean> mParentMap = new HashMap<>();
    private HashMap<String,SpeechStatisticsBean> mParentOtherMap = new HashMap<>();
    /**
     * Students copied into Contact objects so that StudentLinkInfoResp.getLinkMember can attach
     * linkInfos to them.
     */
    public ArrayList<Contact> student = new ArrayList<>();
    public List<SpeechSectionEntity> adapterDatas = new ArrayList<>();
    /**
     * Class members parsed from the bean's member list JSON, used to fill names and types without
     * a network lookup.
     */
    private HashMap<String,Contact> mMemberList = new HashMap<>();

    /**
     * Counts for the two sections and the pie chart, taken from the server's view flags;
     * linked-parent merging does not change them.
     */
    private int  viewCount = 0;
    private int unViewCount = 0;
    private String sRemindMsg = "【提醒消息】请查看我发布的讨论消息：%s";

    private PieChart mPieChart;
    private JyUser jyUser;
    private LinearLayout headLayout;
    private TextView tv_dodiscuss;
    private TextView tv_notdisscus;

    private LayoutInflater mInflater;

    /**
     * The bean is also kept in the arguments, so it is restored if the system recreates the
     * fragment.
     */
    public static SpeechViewFragment instance(ClassMessageBean classMessageBean) {
        SpeechViewFragment fragment = new SpeechViewFragment();
        fragment.mClassMessageBean = classMessageBean;
        Bundle args = new Bundle();
        args.putSerializable("setting", classMessageBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bean may be missing when the fragment was recreated, so it is read back from the
        // arguments before initUI, whose header reads lookNumber and memberNumber from it.
        View view = inflater.inflate(R.layout.fragment_disusdetial_collect_v2, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        if (mClassMessageBean == null) {
            mClassMessageBean = (ClassMessageBean) getArguments().getSerializable("setting");
        }
        initUI();
        return view;
    }

    @Override
    protected void initData() {

        // A missing bean skips loading entirely, leaving the header and list empty.
        if(mClassMessageBean!=null){
            String memberList = mClassMessageBean.getMemberList();
            if (!EmptyUtils.isEmpty(memberList)) {
                // If two members share a person id, the later one wins in the map.
                List<Contact> mlist = MGson.newGson().fromJson(memberList, new TypeToken<List<Contact>>() {
                }.getType());

                mMemberList.clear();
                if (EmptyUtils.isNotEmpty(mlist)) {
                    for (Contact contact : mlist) {
                        mMemberList.put(contact.getPersonId(), contact);
                    }
                }
            }

            getViewList(mClassMessageBean.discussionId,1);
        }
    }

    private BaseActivity getLifecycleProvider() {
        // Null when the host activity is not a BaseActivity; the request and the Rx pipeline both
        // receive this value.
        return (getActivity() instanceof BaseActivity) ? (BaseActivity) getActivity() : null;
    }

    private void initUI() {
        // The current user is read here so the reminder can fall back to this user's name when the
        // bean has no publisher name.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mInflater = LayoutInflater.from(getActivity());

        initHeadView();


        initListView();
    }

    private void initHeadView() {

        headLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_disusdetial_chat, null);
        tv_dodiscuss = (TextView) headLayout.findViewById(R.id.tv_dodiscuss);
        tv_notdisscus = (TextView) headLayout.findViewById(R.id.tv_notdisscus);
        // Shows the counts carried by the bean until the server result arrives, e.g. lookNumber 12
        // and memberNumber 30 give 12 viewed and 18 not viewed.
        refreshNum(mClassMessageBean.lookNumber,(mClassMessageBean.memberNumber-mClassMessageBean.lookNumber));

    }

    private void refreshNum(int doNum, int notnum) {
        tv_dodiscuss.setText(doNum + "人已查看");
        tv_notdisscus.setText(notnum + "人未查看");
        // The chart view is looked up again on each call; PieChartUtils redraws it with the viewed
        // slice labelled.
        mPieChart = (PieChart) headLayout.findViewById(R.id.mPieChart);
        PieChartUtils.initPieChart(mPieChart, doNum, notnum, "已查看");
    }

    private void initListView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built on adapterDatas, which setupStudentLink clears and refills before
        // calling notifyDataSetChanged.
        mAdapter = new SpeechDetialAdapter(adapterDatas,0,mClassMessageBean.isAdmin());
        mAdapter.addHeaderView(headLayout);
        mAdapter.bindToRecyclerView(recyclerView);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getViewList(mClassMessageBean.discussionId,1);
        });
        mAdapter.setOnItemChildClickListener(this);
    }

    protected void showDialog() {
        // No dialog while the fragment is detached or not visible to the user, so a background
        // load shows nothing.
        if (getActivity() == null || isDetached() || !getUserVisibleHint()) {
            return;
        }
        // The dialog is created once and reused across refreshes.
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity(), R.style.Loading);
        }
        dialog.setMessage("正在加载");
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private LoadingDialog dialog;

    protected void dismissdialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Called on both success and failure, so the refresh spinner and loading dialog stop either
     * way; only a failure shows a toast.
     */
    private void onGetDataEnd(boolean iscuccess) {
        refreshLayout.finishRefresh();
        dismissdialog();
        if (!iscuccess) {
            ToastUtil.showToast(getContext(),"信息获取失败");
            return;
        }

    }

    private void getViewList(String discussionId, final int pageIndex) {
        showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("discussionId", discussionId);
            jsonObject.put("pageNumber", pageIndex);
            // The page size is set to the member count plus 10, e.g. 30 members gives 40, so a
            // single page 1 request covers the whole class.
            jsonObject.put("pageSize", mClassMessageBean.memberNumber + 10);
        } catch (Exception e) {

        }
        // Counts reset before each request because the response loop only adds to them.
        unViewCount = 0;
        viewCount = 0;
        ApiRequest.build(getLifecycleProvider()).imRelation("/ms/discussion/statistics/query/view").postJson(jsonObject.toString()).noConvert().listener(new ApiRequest.CallBack<Object>() {
            @Override
            public void onResult(ApiResponse<Object> response) {
                String result = response.string();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        // The map is cleared for page 1 even when the result code then shows
                        // failure.
                        if(1 == pageIndex){
                            mSpeechMap.clear();
                        }
                        if (resultCode != null && resultCode.equals("000000")) {
                            String pageVO = jsonObject.optString("pageVO");
                            // A non-success code, a missing pageVO or an empty entityList all end
                            // in onGetDataEnd(false), so an empty result is shown as a failure.
                            if (!TextUtil.isEmpty(pageVO)) {
                                JSONObject pageVOObject = new JSONObject(pageVO);

                                JSONArray jsonArray = pageVOObject.optJSONArray("entityList");
                                pageVOObject.optInt("totalCount");

                                List<String> personIds = new ArrayList<>();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        SpeechViewBean.PageVOBean.EntityListBean fans = SpeechViewBean.PageVOBean.EntityListBean.parseDataFromBoutiqueJson(item);
                                        if (fans != null) {
                                            SpeechStatisticsBean data = new SpeechStatisticsBean();
                                            data.setHaveComment("-1");
                                            data.setHaveView(""+ fans.getIsView());
                                            data.setPersonId(fans.getPersonId());
                                            data.setPersonName(fans.getPersonName());
                                            data.setUsertype(fans.getUserType());
                                            data.setPersonPhone(fans.getPersonPhone());
                                            // A repeated person id replaces the earlier bean in
                                            // the map but is counted again and added again to
                                            // personIds.
                                            mSpeechMap.put(fans.getPersonId(), data);
                                            personIds.add(fans.getPersonId());

                                            if(data.isView()){
                                                viewCount++;
                                            }else{
                                                unViewCount ++;
                                            }
                                        }
                                    }

                                    // Success leaves onGetDataEnd to the end of the lookup chain,
                                    // so return skips the failure call below.
                                    getUserInfoList(personIds);

                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
                onGetDataEnd(false);
            }
        }).request();
    }

    private void getUserInfoList(List<String> mList) {
        // All per-load collections are reset here, because addDataToMap and addData only append.
        mDoList.clear();
        mNotList.clear();
        mStudentMap.clear();
        mParentMap.clear();
        mParentOtherMap.clear();
        student.clear();
        Flowable.just(mList).flatMap(new Function<List<String>, Publisher<SpeechStatisticsBean>>() {
            @Override
            public Publisher<SpeechStatisticsBean> apply(List<String> strings) throws Exception {
                // Each id is mapped back to the bean stored in mSpeechMap just before this call.
                return Flowable.fromIterable(mList)
                        .map(new Function<String, SpeechStatisticsBean>() {
                            @Override
                            public SpeechStatisticsBean apply(String personid) throws Exception {
                                return mSpeechMap.get(personid);
                            }
                        })
                        // only entries whose name and type are still unknown pass on to the user lookup
                        .filter(new Predicate<SpeechStatisticsBean>() {
                            @Override
                            public boolean test(SpeechStatisticsBean info) throws Exception {
                                // Beans that already have a name and type, or can take them from
                                // mMemberList, are sorted here as a side effect; only beans that
                                // also lack a member-list match pass on. For example, a person
                                // with no name whose member entry has name and type is sorted here
                                // and filtered out.
                                boolean needRequest = false;
                                if (info != null) {
                                    if (TextUtils.isEmpty(info.getUsertype()) || TextUtils.isEmpty(info.getPersonName())) {
                                        Contact contact = mMemberList.get(info.getPersonId());
                                        if ((contact != null) && !TextUtils.isEmpty(contact.getUserType()) && !TextUtils.isEmpty(contact.getName())) {
                                            info.setPersonName(contact.getName());
                                            info.setUsertype(contact.getUserType());
                                            info.setPersonPhone(contact.getMobnum());
                                            addDataToMap(info);
                                        } else {
                                            needRequest = true;
                                        }
                                    } else {
                                        addDataToMap(info);
                                    }
                                }
                                return needRequest;
                            }
                        });
            }
        })
                .map(new Function<SpeechStatisticsBean, Boolean>() {
                    @Override
                    public Boolean apply(SpeechStatisticsBean info) throws Exception {
                        // The user is looked up by person id; when the callback gets a user, its
                        // name, type and phone are copied in and the bean is sorted. When it gets
                        // null, the person is put in no list.
                        ChatUtils.getInstance().getJyUserInfoOnCurrentThread(info.getPersonId(), null, user -> {
                            if (user != null) {
                                info.setPersonName(user.getName());
                                info.setUsertype(user.getUsertype());
                                info.setPersonPhone(user.getMobnum());
                                addDataToMap(info);
                            }
                        });
                        return true;
                    }
                })
                .compose(Transformers.schedulersBindLifeCycle(getLifecycleProvider()))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any error in the chain ends the load as a failure, and the rows are not
                        // rebuilt.
                        onGetDataEnd(false);
                    }

                    @Override
                    public void onComplete() {
                        // Student links are loaded only after every entry has been sorted, because
                        // getStudentLink reads the student list filled by addDataToMap.
                        getStudentLink();
                    }
                });
    }

    private void addDataToMap(SpeechStatisticsBean info) {
        // Teachers get rows right away; students and parents wait, because students may take
        // parents' view state and parents may be nested under students.
        if(UserType.TEACHER.toString().equals(info.getUsertype())){
            addData(info);
        }else if(UserType.STUDENT.toString().equals(info.getUsertype())){
            mStudentMap.put(info.getPersonId(),info);
            Contact contact = new Contact();
            contact.setPersonId(info.getPersonId());
            contact.setName(info.getPersonName());
            contact.setUserType(info.getUsertype());
            student.add(contact);
        }else{
            // Any type other than teacher or student is treated as a parent.
            mParentMap.put(info.getPersonId(),info);
            mParentOtherMap.put(info.getPersonId(),info);
        }
    }

    private void getStudentLink() {
        // With no students, there are no links to fetch and rows are built at once.
        if (EmptyUtils.isEmpty(student)) {
            onGetDataEnd(true);
            setupStudentLink();
        } else {
            // Link members are looked up within the bean's class for the collected students; only
            // onLoadEnd acts.
            StudentLinkInfoResp.getLinkMember(getActivity(), mClassMessageBean.getClassId(), student, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    setupStudentLink();
                    onGetDataEnd(true);
                }
            });
        }
    }

    private void setupStudentLink() {

        if(!EmptyUtils.isEmpty(student)){
            for (Contact item:student) {
                SpeechStatisticsBean student = mStudentMap.get(item.getPersonId());
                // A student with linked parents keeps them in its bean so rows can be expanded
                // later.
                if(item.linkInfos!=null && item.linkInfos.size()>0){
                    student.setLinkInfos(item.linkInfos);
                    // The loop runs backwards so that removing links at index i leaves the indices
                    // still to be visited unchanged.
                    for (int i=item.linkInfos.size()-1;i>=0;i--){
                        StudentLinkInfo parent = item.linkInfos.get(i);
                        SpeechStatisticsBean statisticsBean = mParentMap.get(parent.getPersonid());
                        if(statisticsBean!=null){
                            // A student counts as viewed in the rows if any linked parent viewed,
                            // e.g. an unviewing student with one viewing parent goes to the viewed
                            // section.
                            if(statisticsBean.isView()){
                                student.setHaveView("1");
                            }
                            // A linked parent is shown only under its student, not as a row of its
                            // own.
                            mParentOtherMap.remove(parent.getPersonid());
                        }else{
                            // Links to parents absent from this result are dropped, so expanding a
                            // student lists only parents who have statistics.
                            item.linkInfos.remove(i);
                        }
                    }
                }

                addData(student);
            }
        }

        // Parents not linked to any listed student are added as separate rows after the students.
        for (SpeechStatisticsBean p:mParentOtherMap.values()) {
            addData(p);
        }

        adapterDatas.clear();

        // Section order is not viewed first, then viewed. The third argument is true only for the
        // not-viewed section, and only when its count is above zero.
        adapterDatas.add(new SpeechSectionEntity("未查看",unViewCount,unViewCount>0));
        adapterDatas.addAll(mNotList);

        adapterDatas.add(new SpeechSectionEntity("已查看",viewCount,false));
        adapterDatas.addAll(mDoList);

        mAdapter.notifyDataSetChanged();

        // The chart and texts are redrawn only when the server counts differ from the bean's. For
        // example, with bean values 12 of 30 and server counts 14 and 16, refreshNum(14, 16) runs.
        if(viewCount!=mClassMessageBean.lookNumber
                || unViewCount != (mClassMessageBean.memberNumber-mClassMessageBean.lookNumber)){
            refreshNum(viewCount, unViewCount);
        }
    }

    private void addData(SpeechStatisticsBean info) {
        // The first row added to each list is flagged, so setupStudentLink must clear both lists
        // before building again.
        SpeechSectionEntity data = new SpeechSectionEntity(info);
        if(info.isView()){
            if(mDoList.size()==0){
                data.setFirst(true);
            }
            mDoList.add(data);
        }else{
            if(mNotList.size()==0){
                data.setFirst(true);
            }
            mNotList.add(data);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if(id == R.id.remind_btn){
            // The reminder targets the person ids of all not-viewed rows.
            smsDiscussRemind(getNotIdList());
        }else if(id == R.id.item_expnd_iv){
            SpeechSectionEntity sectionBean = (SpeechSectionEntity) mAdapter.getData().get(position);
            if (sectionBean.expand) {
                sectionBean.setExpand(false);
                view.setRotation(0);
                // Collapsing removes one row per linked parent from just below the student. The
                // removal notice starts at position+2 because the one header view sits above the
                // data rows.
                if(sectionBean.t.getLinkInfos() != null && sectionBean.t.getLinkInfos().size()>0){
                    for (int i=0;i < sectionBean.t.getLinkInfos().size(); i++){
                        adapterDatas.remove(position+1);
                    }
                    adapter.notifyItemRangeRemoved(position+2,sectionBean.t.getLinkInfos().size());
                }
            } else {
                view.setRotation(180);
                sectionBean.setExpand(true);

                if(sectionBean.t.getLinkInfos() != null && sectionBean.t.getLinkInfos().size()>0){
                    List<SpeechSectionEntity> parentList = new ArrayList<>();
                    for (int i=0;i < sectionBean.t.getLinkInfos().size(); i++){
                        StudentLinkInfo parent = (StudentLinkInfo) sectionBean.t.getLinkInfos().get(i);
                        // Each link matches a bean in mParentMap, because setupStudentLink removed
                        // links without one.
                        SpeechStatisticsBean statisticsBean = mParentMap.get(parent.getPersonid());
                        parentList.add(new SpeechSectionEntity(statisticsBean,true));
                    }

                    // Parent rows are inserted just below the student row, in link order.
                    adapter.addData(position+1, parentList);
                }
            }
        }else if(id == R.id.root){
            SpeechStatisticsBean user = (SpeechStatisticsBean) ((SpeechSectionEntity) mAdapter.getData().get(position)).t;
            if(user != null){
                // Rows without a bean or a person id do not open a profile.
                if(!TextUtils.isEmpty(user.getPersonId())){
                    ClassUserInfoActivity.enterIn(getActivity(), user.getPersonId());
                }
            }
        }
    }

    private List<String> getNotIdList() {
        // Despite its name, the list holds person ids of not-viewed rows, including teachers,
        // students and unlinked parents.
        List<String> phoneList = new ArrayList<>();
        if (mNotList.size() > 0) {
            for (int i = 0; i < mNotList.size(); i++) {
                phoneList.add(mNotList.get(i).t.getPersonId());
            }
        }
        return phoneList;
    }

    private void smsDiscussRemind(List<String> phoneList) {
        // The last send time is stored per discussion under the discussion id plus "view", the
        // same key handed to DiscussionStatisticsActivity.smsDiscussRemind.
        long pre_send_time = EyuPreference.I().getLong(mClassMessageBean.discussionId + "view", 0);
        // 1800000 ms is 30 minutes, so a second reminder within that time only shows a tip.
        if (System.currentTimeMillis() - pre_send_time < 1800000) {
            ToastUtil.showToast(getString(R.string.remind_freq_30_intime_tip));
            return;
        }
        if (phoneList.size() == 0) {
            ToastUtil.showToast("被提醒用户均未绑定手机号");
            return;
        }
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        // The title shows how many people will be reminded.
        dialogBuilder.withTitle(String.format("确定短信提醒这%s位查看吗？", phoneList.size())).withMessage(null);
        dialogBuilder.withDividerColor(null).withButtonLeftText("取消").withButtonRightText("确认").setButtonLeftClick(v -> {
            dialogBuilder.dismiss();
        }).setButtonRightClick((v) -> {
            dialogBuilder.dismiss();
            if (mNotList.size() > 0) {
                if (phoneList.size() > 0) {
                    try {
                        // The publisher name falls back to the current user's name when the bean
                        // has none.
                        DiscussionStatisticsActivity.smsDiscussRemind(getActivity(), phoneList, mClassMessageBean.subject, TextUtils.isEmpty(mClassMessageBean.publishName) ? jyUser.getName() : mClassMessageBean.publishName,mClassMessageBean.discussionId + "view");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast("被提醒用户均未绑定手机号");
                }
            }
        }).show();
    }
}
