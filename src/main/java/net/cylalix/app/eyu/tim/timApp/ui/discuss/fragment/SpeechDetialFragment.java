/*
 * Shows who has and has not spoken in one class discussion: a header with both counts and a pie
 * chart, then a list split into a not-spoken section and a spoken section. initData indexes the
 * discussion's member list by person id and requests the comment statistics. Each returned person
 * becomes a SpeechStatisticsBean in mSpeechMap, and viewCount and unViewCount are tallied.
 * getUserInfoList fills in missing names and user types and sorts each person into the teacher,
 * student or parent buckets. getStudentLink then loads each student's linked parents, and
 * setupStudentLink folds those parents under their student before rebuilding adapterDatas. Each
 * pull-to-refresh reruns the same chain from the request onward.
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
import net.cylalix.app.eyu.tim.timApp.model.SpeechCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.SpeechSectionEntity;
import net.cylalix.app.eyu.tim.timApp.model.SpeechStatisticsBean;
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

/***
 * 讨论详情
 */
public class SpeechDetialFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemChildClickListener{

    /**
     * Set directly by instance(); when the fragment is recreated it is null and is restored from
     * the JSON copy in the arguments.
     */
    public ClassMessageBean mClassMessageBean;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_dodiscuss, tv_notdisscus;
    private PieChart mPieChart;
    private SpeechDetialAdapter mAdapter;

    private RecyclerView recyclerView;
    private LayoutInflater mInflater;
    private LoadingDialog dialog;

    /**
     * Statistics for every person in the last response, keyed by person id; cleared at the start
     * of each normal-mode response.
     */
    private HashMap<String, SpeechStatisticsBean> mSpeechMap = new HashMap<>();
    /**
     * Entities for the spoken and not-spoken sections, filled by addData and emptied at the start
     * of getUserInfoList.
     */
    private ArrayList<SpeechSectionEntity> mDoList = new ArrayList<>();
    private ArrayList<SpeechSectionEntity> mNotList = new ArrayList<>();

    /**
     * The person-id-to-statistics buckets that addDataToMap fills: students, parents, and parents
     * that no student has claimed yet.
     */
    private HashMap<String, SpeechStatisticsBean> mStudentMap = new HashMap<>();
    private HashMap<String, SpeechStatisticsBean> mParentMap = new HashMap<>();
    private HashMap<String, SpeechStatisticsBean> mParentOtherMap = new HashMap<>();

    /**
     * Students collected for the linked-parent lookup; getStudentLink passes it out and
     * setupStudentLink reads linkInfos back from it.
     */
    public ArrayList<Contact> student = new ArrayList<>();
    public List<SpeechSectionEntity> adapterDatas = new ArrayList<>();
    private LinearLayout headLayout;
    private JyUser jyUser;
    /**
     * Discussion members keyed by person id, used as a fallback source of name, type and phone
     * when the server record lacks them.
     */
    private HashMap<String, Contact> mMemberList = new HashMap<>();
    /**
     * Tallied from the raw server records in getSpeechComentList and used for the section headers
     * and the chart.
     */
    private int viewCount = 0;
    private int unViewCount = 0;

    private static final String ARG_CLASS_MESSAGE_BEAN = "class_message_bean";

    /**
     * Keeps the bean both on the instance and as JSON in the arguments, so initViews can rebuild
     * it when the system recreates the fragment without calling this factory.
     */
    public static SpeechDetialFragment instance(ClassMessageBean mClassMessageBean) {
        SpeechDetialFragment instance = new SpeechDetialFragment();
        instance.mClassMessageBean = mClassMessageBean;
        Bundle args = new Bundle();
        args.putString(ARG_CLASS_MESSAGE_BEAN, MGson.newGson().toJson(mClassMessageBean));
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_disusdetial_collect_v2, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Must run before initUI, because initHeadView and initListView read readNumber,
        // memberNumber and isAdmin from the bean.
        if (mClassMessageBean == null && getArguments() != null) {
            mClassMessageBean = MGson.newGson().fromJson(getArguments().getString(ARG_CLASS_MESSAGE_BEAN), ClassMessageBean.class);
        }
        initUI();
        return view;
    }

    @Override
    protected void initData() {
        // Builds mMemberList from the bean's JSON member list before the request, so the filter in
        // getUserInfoList can use it. Duplicate person ids keep the last contact.
        if (mClassMessageBean != null) {
            String memberToStr = mClassMessageBean.getMemberList();
            if (!EmptyUtils.isEmpty(memberToStr)) {
                List<Contact> contacts = MGson.newGson().fromJson(memberToStr, new TypeToken<List<Contact>>() {
                }.getType());
                mMemberList.clear();
                if (EmptyUtils.isNotEmpty(contacts)) {
                    for (Contact item : contacts) {
                        mMemberList.put(item.getPersonId(), item);
                    }
                }
            }
            getSpeechComentList(mClassMessageBean.discussionId, PAGE_MODE_NORMAL);
        }

    }


    private void initUI() {

        // The current user, read from app storage; smsDiscussRemind uses its name when the
        // discussion has no publisher name.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mInflater = LayoutInflater.from(getActivity());

        initHeadView();
        initListView();
    }

    /**
     * 发言信息头部
     */

    private void initHeadView() {
        // Inflated without a parent because it becomes the adapter's header view in initListView.
        headLayout = (LinearLayout) LayoutInflater.from(getActivity()).
                inflate(R.layout.fragment_disusdetial_chat, null);

        tv_dodiscuss = (TextView) headLayout.findViewById(R.id.tv_dodiscuss);
        tv_notdisscus = (TextView) headLayout.findViewById(R.id.tv_notdisscus);

        // Seeds the header from the bean's own counts until the real statistics arrive. For
        // example, readNumber 12 and memberNumber 30 show 12 spoken and 18 not spoken.
        refreshNum(mClassMessageBean.readNumber, mClassMessageBean.memberNumber - mClassMessageBean.readNumber);

    }

    /**
     * 刷新发言人数
     * @param doNum
     * @param notnum
     */
    private void refreshNum(int doNum, int notnum) {
        tv_dodiscuss.setText(doNum + "人已发言");
        tv_notdisscus.setText(notnum + "人未发言");

        // The chart is looked up again on every call, so setupStudentLink can reuse this method to
        // redraw it with the recomputed counts.
        mPieChart = (PieChart) headLayout.findViewById(R.id.mPieChart);
        PieChartUtils.initPieChart(mPieChart, doNum, notnum, "已发言");
    }

    private void initListView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Gives the adapter adapterDatas; setupStudentLink clears and refills that list and then
        // notifies the adapter.
        mAdapter = new SpeechDetialAdapter(adapterDatas, 1, mClassMessageBean.isAdmin());
        mAdapter.addHeaderView(headLayout);
        mAdapter.bindToRecyclerView(recyclerView);

        // Only pull-to-refresh is enabled, because the request asks for one page sized to hold
        // every member.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getSpeechComentList(mClassMessageBean.discussionId, PAGE_MODE_NORMAL);
        });

        mAdapter.setOnItemChildClickListener(this);
    }

    private static final int PAGE_MODE_NORMAL = 1;

    /**
     * Ends every request chain: stops the refresh animation, hides the loading dialog and shows a
     * failure toast only when a context is still attached.
     */
    private void onGetDataEnd(boolean isSuccess) {
        refreshLayout.finishRefresh();
        dismissdialog();
        if (!isSuccess && getContext() != null) {
            ToastUtil.showToast(getContext(), "信息获取失败");
        }
    }

    protected void showDialog() {
        // Skips the dialog when the fragment has no activity, is detached or is not visible to the
        // user.
        if (getActivity() == null || isDetached() || !getUserVisibleHint()) {
            return;
        }
        if (this.dialog == null) {
            this.dialog = new LoadingDialog(this.getActivity(), R.style.Loading);
        }
        this.dialog.setMessage("正在加载");
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    protected void dismissdialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Returns null when the host is not a BaseActivity; that value goes to both ApiRequest and the
     * lifecycle transformer.
     */
    private BaseActivity getLifecycleProvider() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    /**
     * Posts discussionId, the page number (the mode) and a page size of memberNumber plus 10, so
     * one page covers all members. For memberNumber 30 the page size is 40. Success continues into
     * getUserInfoList; any other outcome calls onGetDataEnd(false).
     */
    private void getSpeechComentList(String discussionId, int mode) {
        showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("discussionId", discussionId);
            jsonObject.put("pageNumber", mode);
            jsonObject.put("pageSize", mClassMessageBean.memberNumber + 10);
        } catch (Exception e) {

        }
        // Reset before the response so a refresh does not add to the previous counts.
        unViewCount = 0;
        viewCount = 0;
        ApiRequest.build(getLifecycleProvider())
                .imRelation("/ms/discussion/statistics/query/comment")
                .postJson(jsonObject.toString())
                .noConvert()
                .listener(new ApiRequest.CallBack<Object>() {
                    @Override
                    public void onResult(ApiResponse<Object> response) {
                        try {
                            String commentInfo = response.string();
                            if (!TextUtils.isEmpty(commentInfo)) {
                                JSONObject jsonObject = new JSONObject(commentInfo);
                                String res = jsonObject.optString("result");
                                if (PAGE_MODE_NORMAL == mode) {
                                    // The map is cleared before the result code is checked, so a
                                    // failed refresh also drops the earlier records.
                                    mSpeechMap.clear();
                                }
                                // Only the result code "000000" is handled; any other code, an
                                // empty pageVO or an empty entityList falls through to the failure
                                // path.
                                if (res != null && res.equals("000000")) {
                                    String resultString = jsonObject.optString("pageVO");
                                    if (!TextUtil.isEmpty(resultString)) {
                                        JSONObject resObject = new JSONObject(resultString);
                                        JSONArray array = resObject.optJSONArray("entityList");
                                        resObject.optInt("totalCount");
                                        final List<String> personIds = new ArrayList<>();
                                        if (array != null && array.length() > 0) {

                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject jsonObject1 = array.getJSONObject(i);
                                                SpeechCommentBean.PageVOBean.EntityListBean item = SpeechCommentBean.PageVOBean.EntityListBean.parseDataFromBoutiqueJson(jsonObject1);

                                                if (item != null) {
                                                    SpeechStatisticsBean info = new SpeechStatisticsBean();
                                                    info.setHaveComment("" + item.getCommentCount());
                                                    info.setHaveView("" + item.getCommentCount()); // 评论人数就是浏览人数

                                                    info.setPersonId(item.getPersonId());
                                                    info.setPersonName(item.getPersonName());
                                                    info.setUsertype(item.getUserType());
                                                    info.setPersonPhone(item.getPersonPhone());

                                                    // A repeated person id replaces the earlier map
                                                    // entry, but its id is still added to personIds
                                                    // again and counted again.
                                                    mSpeechMap.put(item.getPersonId(), info);
                                                    personIds.add(item.getPersonId());

                                                    // The counts come from the raw server records. Later
                                                    // parent-to-student merging in setupStudentLink does
                                                    // not change them.
                                                    if (info.isView()) {
                                                        viewCount++;
                                                    } else {
                                                        unViewCount++;
                                                    }
                                                }
                                            }

                                            getUserInfoList(personIds);
                                            // Returning here skips the failure call below;
                                            // onGetDataEnd is then called from getUserInfoList or
                                            // getStudentLink instead.
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                        onGetDataEnd(false);
                    }
                })
                .request();
    }

    /**
     * Clears all buckets, then streams each person id through two stages. The filter handles
     * records it can complete locally and removes them from the stream. Only unresolved records
     * reach the map stage, which looks them up through ChatUtils. Completion moves on to
     * getStudentLink, and an error ends the chain as a failure.
     */
    private void getUserInfoList(List<String> mList) {
        mDoList.clear();
        mNotList.clear();

        mStudentMap.clear();
        mParentMap.clear();
        mParentOtherMap.clear();

        student.clear();

        Flowable.just(mList)
                .flatMap(new Function<List<String>, Publisher<SpeechStatisticsBean>>() {
                    @Override
                    public Publisher<SpeechStatisticsBean> apply(List<String> strings) throws Exception {
                        return Flowable.fromIterable(mList)
                                .map(new Function<String, SpeechStatisticsBean>() {
                                    @Override
                                    public SpeechStatisticsBean apply(String personid) throws Exception {
                                        return mSpeechMap.get(personid);
                                    }
                                }).filter(new Predicate<SpeechStatisticsBean>() {
                                    @Override
                                    public boolean test(SpeechStatisticsBean info) throws Exception {
                                        // An id with no map entry is dropped.
                                        if (info == null) {
                                            return false;
                                        }

                                        // The filter returns false for every record it has already
                                        // placed with addDataToMap, and true only for records
                                        // still missing a type or name. For example, a record with
                                        // no name but a member-list contact that has a name and
                                        // type is completed here and stops here. A record with no
                                        // matching contact goes on to the remote lookup.
                                        if (!TextUtils.isEmpty(info.getUsertype()) && !TextUtils.isEmpty(info.getPersonName())) {
                                        } else {
                                            Contact contact = mMemberList.get(info.getPersonId());
                                            if (contact == null || TextUtils.isEmpty(contact.getUserType()) || TextUtils.isEmpty(contact.getName())) {
                                                return true;
                                            }

                                            info.setPersonName(contact.getName());
                                            info.setUsertype(contact.getUserType());
                                            info.setPersonPhone(contact.getMobnum());
                                        }

                                        addDataToMap(info);
                                        return false;
                                    }
                                });
                    }
                })
                .map(new Function<SpeechStatisticsBean, Boolean>() {
                    @Override
                    public Boolean apply(SpeechStatisticsBean info) throws Exception {

                        // If the lookup gives no user, the record is never added to any bucket, so
                        // it is not listed even though it was counted.
                        ChatUtils.getInstance().getJyUserInfoOnCurrentThread(info.getPersonId(), null, new ChatUtils.CallBack<JyUser>() {
                            @Override
                            public void doNext(JyUser jyUser) {
                                if (jyUser == null) {
                                    return;
                                }
                                info.setPersonName(jyUser.getName());
                                info.setUsertype(jyUser.getUsertype());
                                info.setPersonPhone(jyUser.getMobnum());

                                addDataToMap(info);
                            }
                        });

                        // The emitted value is ignored by the subscriber; only the completion
                        // signal matters.
                        return true;
                    }
                })
                .compose(Transformers.schedulersBindLifeCycle(getLifecycleProvider()))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean t) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        onGetDataEnd(false);
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after every record has passed through both stages, so the
                        // student list is complete before the parent lookup.
                        getStudentLink();
                    }
                });
    }

    /**
     * Teachers go straight into the section lists. Students are held back so their parents can be
     * attached, and a Contact is built for the link lookup. Every other type, including an empty
     * one, is treated as a parent and stored in both parent maps.
     */
    private void addDataToMap(SpeechStatisticsBean info) {
        if (UserType.TEACHER.toString().equals(info.getUsertype())) {
            addData(info);
        } else if (UserType.STUDENT.toString().equals(info.getUsertype())) {
            mStudentMap.put(info.getPersonId(), info);

            Contact contact = new Contact();
            contact.setPersonId(info.getPersonId());
            contact.setName(info.getPersonName());
            contact.setUserType(info.getUsertype());
            student.add(contact);
        } else {
            mParentMap.put(info.getPersonId(), info);
            mParentOtherMap.put(info.getPersonId(), info);
        }
    }

    /**
     * With no students, the lists are built at once. Otherwise the linked members are loaded for
     * the class and the lists are built in onLoadEnd. Here the order is onGetDataEnd and then
     * setupStudentLink; in onLoadEnd it is the reverse.
     */
    private void getStudentLink() {
        if (EmptyUtils.isEmpty(student)) {
            onGetDataEnd(true);
            setupStudentLink();
            return;
        }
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

    /**
     * Attaches to each student the linked parents who are present in this discussion's records.
     * Those parents are removed from mParentOtherMap so they are not listed again on their own.
     * Links to parents with no record are deleted from linkInfos. A student whose linked parent
     * has spoken is shown as spoken. The not-spoken header, its entities, the spoken header and
     * its entities are then laid out in that order.
     */
    private void setupStudentLink() {
        if (!EmptyUtils.isEmpty(student)) {
            for (Contact item : student) {
                SpeechStatisticsBean student = mStudentMap.get(item.getPersonId());
                if (item.linkInfos != null && item.linkInfos.size() > 0) {
                    student.setLinkInfos(item.linkInfos);

                    // Iterates backwards so that removing index j does not shift the links still
                    // to be visited.
                    for (int j = item.linkInfos.size() - 1; j >= 0; j--) {
                        StudentLinkInfo parent = item.linkInfos.get(j);
                        SpeechStatisticsBean bean = mParentMap.get(parent.getPersonid());
                        if (bean != null) {
                            if (bean.isView()) {
                                // Only changes which section the student appears in; viewCount and
                                // unViewCount keep their raw values.
                                student.setHaveView("1");
                            }
                            mParentOtherMap.remove(parent.getPersonid());
                        } else {
                            item.linkInfos.remove(j);
                        }
                    }
                }
                addData(student);
            }
        }

        // Parents not linked to any student in the list are shown as separate rows.
        for (SpeechStatisticsBean info : mParentOtherMap.values()) {
            addData(info);
        }

        adapterDatas.clear();
        // The not-spoken header gets true as its third argument only when unViewCount is above
        // zero.
        adapterDatas.add(new SpeechSectionEntity("未发言", unViewCount, unViewCount > 0));
        adapterDatas.addAll(mNotList);
        adapterDatas.add(new SpeechSectionEntity("已发言", viewCount, false));
        adapterDatas.addAll(mDoList);
        mAdapter.notifyDataSetChanged();

        // Redraws the header only when the counts from the server differ from the bean's. For
        // example, memberNumber 30, readNumber 12 and a response with 14 spoken and 16 not spoken
        // triggers refreshNum(14, 16).
        if (viewCount != mClassMessageBean.readNumber || unViewCount != (mClassMessageBean.memberNumber - mClassMessageBean.readNumber)) {
            refreshNum(viewCount, unViewCount);
        }
    }

    /**
     * Flags the first entity added to each section, so the flag marks the top row of that section.
     */
    private void addData(SpeechStatisticsBean info) {
        SpeechSectionEntity entity = new SpeechSectionEntity(info);
        if (info.isView()) {
            if (mDoList.size() == 0) {
                entity.setFirst(true);
            }
            mDoList.add(entity);
        } else {
            if (mNotList.size() == 0) {
                entity.setFirst(true);
            }
            mNotList.add(entity);
        }
    }

    /**
     * Handles three child views: the remind button, a student row's expand arrow, and a row's root
     * view. The position is used as an index into the adapter's data, not counting the header
     * view.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.remind_btn) {
            smsDiscussRemind(getNotIdList());
        } else if (viewId == R.id.item_expnd_iv) {
            SpeechSectionEntity item = (SpeechSectionEntity) mAdapter.getData().get(position);
            if (item.expand) {
                //关闭
                item.setExpand(false);
                view.setRotation(0);

                // Collapsing removes one row after the student for each link, always at position +
                // 1 while the rows below shift up. The notification uses position + 2 to skip the
                // header view. Rows are removed from adapterDatas itself, so the expanded rows
                // must sit directly after the student.
                if (item.t.getLinkInfos() != null && item.t.getLinkInfos().size() > 0) {
                    List<SpeechSectionEntity> list = new ArrayList<>();

                    for (int j = 0; j < item.t.getLinkInfos().size(); j++) {
                        StudentLinkInfo parent = item.t.getLinkInfos().get(j);
                        SpeechStatisticsBean bean = mParentMap.get(parent.getPersonid());
                        list.add(new SpeechSectionEntity(bean));

                        adapterDatas.remove(position + 1);
                    }

                    adapter.notifyItemRangeRemoved(position + 2, item.t.getLinkInfos().size());
                }
            } else {
                //展开
                view.setRotation(180);
                item.setExpand(true);
                // Expanding inserts one parent row per link directly below the student; the second
                // SpeechSectionEntity argument is true for these inserted rows.
                if (item.t.getLinkInfos() != null && item.t.getLinkInfos().size() > 0) {
                    List<SpeechSectionEntity> list = new ArrayList<>();

                    for (int j = 0; j < item.t.getLinkInfos().size(); j++) {
                        StudentLinkInfo parent = item.t.getLinkInfos().get(j);
                        SpeechStatisticsBean bean = mParentMap.get(parent.getPersonid());
                        list.add(new SpeechSectionEntity(bean, true));
                    }

                    adapter.addData(position + 1, list);
                }
            }
        } else if (viewId == R.id.root) {
            // Opens the profile of the person on the row, if the row carries a person id.
            SpeechSectionEntity item = (SpeechSectionEntity) mAdapter.getData().get(position);
            SpeechStatisticsBean t = item.t;
            if (t != null && !TextUtils.isEmpty(t.getPersonId())) {
                ClassUserInfoActivity.enterIn(getActivity(), t.getPersonId());
            }
        }
    }

    /**
     * Collects the person ids of every not-spoken entity; these ids are what gets passed on as the
     * reminder list.
     */
    private List<String> getNotIdList() {
        List<String> phoneList = new ArrayList<>();
        if (mNotList.size() > 0) {
            for (int i = 0; i < mNotList.size(); i++) {
                phoneList.add(mNotList.get(i).t.getPersonId());
            }
        }
        return phoneList;
    }

    /**
     * Allows one reminder per discussion every 30 minutes (30 × 60 × 1000 = 1,800,000 ms), timed
     * from the value stored under discussionId + "view". An empty list only shows a toast;
     * otherwise a confirmation dialog shows the number of recipients.
     */
    private void smsDiscussRemind(final List<String> phoneList) {
        long pre_send_time = EyuPreference.I().getLong(mClassMessageBean.discussionId + "view", 0);
        if (System.currentTimeMillis() - pre_send_time < 30 * 60 * 1000) {
            ToastUtil.showToast(getString(R.string.remind_freq_30_intime_tip));
        } else {
            if (phoneList.size() == 0) {
                ToastUtil.showToast("被提醒用户均未绑定手机号");
            } else {
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                dialogBuilder.withTitle(String.format("确定短信提醒这%s位查看吗？", phoneList.size())).withMessage(null);

                //设置对话框
                dialogBuilder.withDividerColor(null).withButtonLeftText("取消").withButtonRightText("确认").setButtonLeftClick(v -> dialogBuilder.dismiss()).setButtonRightClick(v -> {
                    dialogBuilder.dismiss();
                    // Re-checks the lists when confirm is pressed, because they may have changed
                    // while the dialog was open.
                    if (mNotList.size() > 0) {
                        if (phoneList.size() > 0) {
                            try {
                                // Passes the same discussionId + "view" key that the throttle
                                // check reads, and uses the current user's name when the
                                // discussion has no publisher name.
                                DiscussionStatisticsActivity.smsDiscussRemind(getActivity(), phoneList, mClassMessageBean.subject, TextUtils.isEmpty(mClassMessageBean.publishName) ? jyUser.getName() : mClassMessageBean.publishName, mClassMessageBean.discussionId + "view");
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
    }

    private String sRemindMsg = "【提醒消息】请参与我发布的讨论：%s";

}
