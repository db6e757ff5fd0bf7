/*
 * Shows the comments on one post as a flat list: each top-level comment is followed by its
 * replies. newInstance stores the tab index and the post in arguments, and onCreate reads them
 * back with the stored user. onCreateView binds the views and runs init, which builds the adapter
 * once and asks a presenter for the comments. The presenter's callback decodes the reply into the
 * list, inserts newly sent comments in place, and posts the updated post on EventBus. Deleting
 * goes through a bottom action sheet and a separate web request, and on success removes the
 * matching rows and posts the lowered count.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentChildBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.ui.tabspec.adapter.CommitAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own load-more and pull-to-refresh listener.
 */
public class CommitFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Holds only the top-level comments from the last decode; deCodeComment gives the adapter a
     * separate flattened list that also holds the replies.
     */
    List<BaseCommit> commentList = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    CommitAdapter mAdapter;
    JyUser jyUser;

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";

    /**
     * Tab index taken from the arguments; it selects the branch in onLoadMoreRequested and is the
     * view type for every row in DongTaiAdapter.
     */
    private int pos;

    public static final int POS_TAB0 = 0;
    public static final int POS_TAB1 = 1;
    public static final int POS_TAB2 = 2;
    public SpatialHomeAdapterPresenter mSpatialHomeAdapterPresenter;
    private int pageNum = 1;
    public SpatialBean spBean;
    Unbinder unbinder;

    /**
     * The post goes in as a Serializable extra, and onCreate reads both values back from these
     * arguments.
     */
    public static CommitFragment newInstance(int pos,SpatialBean spBean) {
        Bundle args = new Bundle();
        CommitFragment fragment = new CommitFragment();
        args.putInt("pos", pos);
        args.putSerializable("spBean", spBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on view creation and on every refresh. It resets the layout manager each time, keeps
     * the existing adapter when it is still attached, and always builds a new presenter before
     * requesting comments.
     */
    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (mAdapter == null || recyclerView.getAdapter() != mAdapter) {
            // The adapter is created once per list view, so repeated init calls from onRefresh
            // keep the same adapter and list.
            mAdapter = new CommitAdapter(this, jyUser, commentList);
            recyclerView.setAdapter(mAdapter);
            // Binding the adapter to the list lets it manage the empty view and load-more footer
            // that later callbacks set.
            mAdapter.bindToRecyclerView(recyclerView);
            mAdapter.setOnLoadMoreListener(this,recyclerView);
        }

        // Every call builds a fresh presenter and callback; refreshComment reuses whichever
        // presenter was built last.
        mSpatialHomeAdapterPresenter = new SpatialHomeAdapterPresenter(new MyHomeAdapterPresenterCallback());

        // The comment query always passes the post id, these fixed string arguments and the
        // current user's person id.
        mSpatialHomeAdapterPresenter.getComment(spBean.id,
                "1", "1", "100", "2", jyUser.getPersonid());
    }

    /**
     * Swaps in the given post and fetches its comments again. Before init has run, the presenter
     * is null, so only spBean is replaced.
     */
    public void refreshComment(SpatialBean dt){
        spBean=dt;
        if (mSpatialHomeAdapterPresenter != null) {
            mSpatialHomeAdapterPresenter.getComment(spBean.id,
                    "1", "1", "100", "2", jyUser.getPersonid());
        }
    }
    /**
     * 解析返回的评论
     */
    private void deCodeComment(String result) {
        // The reply is read as nested JSON: the "comment" field is itself parsed as a JSON object
        // holding "count" and "list". A JSONException is logged, and load-more is still ended
        // below.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String comment = jsonObject.optString("comment");
            JSONObject cmObject = new JSONObject(comment);
            int count = cmObject.optInt("count");
            // Cleared before the count check, so with a count of zero or less the adapter keeps
            // whatever rows it showed before.
            commentList.clear();
            if (count > 0) {
                commentList.addAll(SpatialCommentBean.paserList(cmObject.optJSONArray("list")));
                // Flattens each comment followed by its replies; comments A (replies a1, a2) and B
                // (none) become A, a1, a2, B.
                List<BaseCommit> datas=new ArrayList<>();
                for (int i = 0; i < commentList.size(); i++) {
                    SpatialCommentBean item=(SpatialCommentBean)commentList.get(i);
                    datas.add(item);
                    List<SpatialCommentChildBean> lists=item.mChildList_list;
                    if (lists!=null && lists.size()>0){
                        datas.addAll(lists);
                    }
                }
                mAdapter.setNewData(datas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ends load-more after every decode, so the list stops asking for further pages.
        mAdapter.loadMoreEnd(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments set through newInstance; pos and spBean come only from this bundle.
        pos = bundle.getInt("pos");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        spBean=(SpatialBean)bundle.getSerializable("spBean");

    }

    private void initDatas() {
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unbinder is created in onCreateView, so this expects the view to have been created.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commit, container, false);
        // Views must be bound before initDatas, because init uses recyclerView right away.
        unbinder = ButterKnife.bind(this, view);
        initDatas();
        return view;
    }

    @Override
    public void onLoadMoreRequested() {
        // No tab loads further pages here; paging is stopped by loadMoreEnd in the decode and send
        // paths.
        switch (pos) {
            case POS_TAB0:
                break;
            case POS_TAB1:

                break;
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // A refresh keeps the attached adapter but builds a new presenter and fetches again.
        initDatas();
    }

    /**
     * This and the next three lifecycle overrides call the framework first, then forward to the
     * auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Every row gets the view type pos, so one instance shows all rows with one of three
     * registered layouts. convert binds data only for types 1 and 2.
     */
    private class DongTaiAdapter extends BaseQuickAdapter<BaseCommit, BaseViewHolder> {
        public DongTaiAdapter(@Nullable List<BaseCommit> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<BaseCommit>() {
                @Override
                protected int getItemType(BaseCommit item) {
                    return pos;
                }
            });
            getMultiTypeDelegate()
                    .registerItemType(0, R.layout.item_dt_zf)
                    .registerItemType(1, R.layout.item_dt_pl)
                    .registerItemType(2, R.layout.item_dt_zan);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseCommit item) {
            switch (helper.getItemViewType()) {

                case 1:
                    final SpatialCommentBean scb = (SpatialCommentBean) item;
                    // The head image address is the query prefix with the comment author's user id
                    // appended.
                    GlideLoader.with(getActivity()).load(HttpActions.QUERYHEADBYID + scb.userId).diskCacheStrategy(
                            0).into((ImageView) helper.getView(R.id.iv_head));
                    // Empty or null text fields are set to "" on the bean itself before they are
                    // shown.
                    if (TextUtil.isEmpty(scb.userName)) {
                        scb.userName = "";
                    }
                    helper.setText(R.id.tv_name, scb.userName);
                    if (TextUtil.isEmpty(scb.content)) {
                        scb.content = "";
                    }
                    helper.setText(R.id.tv_content, scb.content);
                    if (TextUtil.isEmpty(scb.pubDate)) {
                        scb.pubDate = "";
                    }
                    helper.setText(R.id.tv_time, scb.pubDate);
                    break;
                case 2:
                    // Type 2 rows must hold praise beans; only the head image and the name are
                    // bound.
                    SpatialPraiseBean spb = (SpatialPraiseBean) item;
                    GlideLoader.with(getActivity()).load(HttpActions.QUERYHEADBYID + spb.userId).diskCacheStrategy(
                            0).into((ImageView) helper.getView(R.id.iv_head));
                    if (TextUtil.isEmpty(spb.userName)) {
                        spb.userName = "";
                    }
                    helper.setText(R.id.tv_name, spb.userName);
                    break;
            }
        }
    }
    /**
     * Public entry that opens the delete sheet for one reply.
     */
    public void OnDelComment(final SpatialCommentChildBean spatialCommentBean){
        showDelSheet(spatialCommentBean);
    }
    private void showDelSheet(final SpatialCommentChildBean spatialCommentBean){
        final Dialog dlg = new Dialog(getActivity(), R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_for_comment_del, null);
        // A minimum width this large makes the sheet stretch as wide as the dialog window allows.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);
        Button classrecDel=(Button)layout.findViewById(R.id.classrec_del);
        Button classrecCancel=(Button)layout.findViewById(R.id.classrec_cancel);
        classrecDel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sends the delete with the current user's id and session and the reply's id, then
                // closes the sheet without waiting for the result.
                delComment(jyUser.getPersonid(),spatialCommentBean.id,jyUser.getUsessionid());
                dlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        classrecCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        // With bottom gravity and x at 0, the sheet is anchored to the bottom of the screen;
        // onWindowAttributesChanged applies these parameters to the dialog.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();

    }

    /**
     * Only the send-comment and get-comment callbacks act; praise, delete-post and forward events
     * are ignored here.
     */
    class MyHomeAdapterPresenterCallback implements SpatialHomeAdapterPresenter.HomeAdapterPresenterCallback {
        @Override
        public void onSendPraiseStarted(SpatialBean bean) {

        }

        @Override
        public void onSendPraiseSuccessed(SpatialBean bean) {

        }

        @Override
        public void onSendPraiseFailed(SpatialBean bean, String errorMessage) {

        }

        @Override
        public void onCancelPraiseEnd() {

        }

        @Override
        public void onDelSpatailStarted(SpatialBean bean) {

        }

        @Override
        public void onDelSpatailSuccessed(SpatialBean bean) {

        }

        @Override
        public void onDelSpatailFailed(SpatialBean bean, String errorMessage) {

        }

        @Override
        public void onSendCommentStarted(String content) {

        }

        @Override
        public void onSendCommentSuccessed(String content, String commentId) {
            // Parses the returned string into a comment and adds it to the post's own comment list
            // before updating the shown rows.
            SpatialBean bean = spBean;
            SpatialCommentBean tempCommentBean=SpatialCommentBean.paserBean(commentId);
            bean.commentList.add(tempCommentBean);

            List<BaseCommit> lists= mAdapter.getData();
            // A startid of "0" marks a top-level comment, which goes to the top of the list; any
            // other value is the id of the parent comment.
            if (!tempCommentBean.startid.equals("0")){
                SpatialCommentChildBean tempCommentChildBean=SpatialCommentChildBean.paserBean(commentId);
                int startId=0;
                int endId=0;
                boolean hasFind=false;
                // Finds the first top-level row after the parent. For rows A, a1, B, C and a reply
                // to A, startId becomes 0, endId becomes 2 at B, and the loop stops.
                for (int i = 0; i < lists.size(); i++) {
                    if (tempCommentChildBean.startid.equals(lists.get(i).getId())){
                        startId=i;
                        hasFind=true;
                    }else{
                        if (lists.get(i) instanceof  SpatialCommentChildBean){

                        }else{
                            endId=i;
                        }
                    }
                    if (endId>startId && hasFind){
                        break;
                    }

                }
                // When no top-level row follows the parent, the reply is appended; for a reply to
                // C in A, a1, B, C, endId stays 2, below startId 3, and becomes 4.
                if (endId<=startId){
                    endId=lists.size();
                }
                lists.add(endId,tempCommentChildBean);
            }else{
                lists.add(0,tempCommentBean);
            }

            // The list was changed in place, so the whole adapter is refreshed. The count increase
            // is posted on EventBus so subscribers see the updated post.
            mAdapter.notifyDataSetChanged();
            spBean.commentNum++;
            EventBus.getDefault().post(spBean);
            mAdapter.loadMoreEnd(true);

        }
        @Override
        public void onSendCommentFailed(String content, String errorMessage) {

            // Empty failure messages are not shown; the toast uses the application context.
            if (!TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(EyuApplication.I, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetCommentStarted() {

        }

        @Override
        public void onGetCommentSuccessed(String commentId) {
            deCodeComment(commentId);
            // The empty view is installed only on the first successful fetch;
            // setHeaderAndEmpty(true) keeps any header visible alongside it.
            if (mAdapter.getEmptyView() == null) {
                mAdapter.setEmptyView(EmptyViewUtil.createListTextEmptyView(getActivity(),
                        "暂无评论，点击立即评论"));
                mAdapter.setHeaderAndEmpty(true);

                mAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ((DongTDetailActivity) getActivity()).findViewById(R.id.tv_pl).performClick();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }

        @Override
        public void onGetCommentFailed(String errorMessage) {

        }

        @Override
        public void onSendForwardSuccessed() {

        }

        @Override
        public void onSendForwardFailed(String message) {

        }
    }
    /**
     * Deletes one comment on the server and, on success, removes it locally and lowers the post's
     * comment count.
     */
    public void delComment(String userid,final String id,String usessionid){
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                // A progress dialog is shown while the request runs; both OnEnd and OnError
                // dismiss it.
                UIHelper.showDialog(getActivity(),
                        "删除中...");

            }

            @Override
            public void OnEnd(String result) {
                try {
                    UIHelper.dismissdialog();
                    SpatialRequestBean requestBean = SpatialRequestBean
                            .paserBean(result);
                    // Only code "000000" counts as success; any other code shows the server's
                    // message and leaves the list unchanged.
                    if (requestBean.code
                            .equals("000000")) {
                        List<BaseCommit> commits=mAdapter.getData();
                        int count=commits.size();
                        for(int i=0;i<count;i++){
                            if (commits.get(i).getId().equals(id)){
                                commits.remove(i);
                                // Stepping back after each removal keeps neighbouring matches from
                                // being skipped: deleting x from x, x, y removes both and leaves
                                // y.
                                i--;
                                count--;
                            }

                        }
                        // The count drops by exactly one, however many rows were removed.
                        spBean.commentNum--;
                        EventBus.getDefault().post(spBean);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(),
                                "删除成功",
                                Toast.LENGTH_SHORT).show();


                    } else {
                        Toast.makeText(getActivity(), requestBean.message,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void OnError(String error) {
                UIHelper.dismissdialog();
                Toast.makeText(getActivity(), error,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is registered before the request starts, so all three callbacks reach it.
        api.delComment(userid,id,usessionid);
    }
}
