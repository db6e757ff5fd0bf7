package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.work.bean.BacklogListBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealDoParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealResultBean;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.NetErrorView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class ExamineApproveActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    public final static int request_code_wait_deal = 20;
    public final static int PAGE_SIZE = 10;
    private static final String IGNORE_ACTIONTYPE = "redirect";
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    NeedDealAdapter adapter;
    //当前第几页
    public int curPage;
    ExamineApproveActivity mActivity;
    View EmptyView;
    private JyUser jyUser;
    private int waitDealNum;
    private boolean isRequst = false;
    private NetErrorView netErrorView;
    private Animation mRotateAnimation;
    private boolean requesting = false;//判断是否正在请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity_examine_approve_v6);
        ButterKnife.bind(this);
        mActivity = this;
        initUI();
        // The dialog is shown here before the first load starts in onResume. The subscriber's
        // onComplete or onError dismisses it.
        mActivity.showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page 0 on every resume unless a request is still running, so
        // coming back from a detail page shows fresh items.
        if (!isRequst) {
            curPage = 0;
            getBackLogList(false);
        }
    }

    private void initUI() {

        EmptyView = EmptyViewUtil.createBacklogEmptyView(getActivity());
        netErrorView = (NetErrorView) findViewById(R.id.netErrorView);
        // This is the count passed in by goExamineApproveActivity. It decides the first title
        // before the server's backCount replaces it.
        waitDealNum = getIntent().getIntExtra("waitDealNum", 0);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NeedDealAdapter();
        adapter.bindToRecyclerView(rv);
        adapter.setOnItemClickListener(this);
        // BaseQuickAdapter calls this when the list scrolls near the end. curPage already points
        // at the next unfetched page.
        adapter.setOnLoadMoreListener(() -> {
            getBackLogList(false);
        }, rv);
        setTvTitle();
        netErrorView.setOnRefreshListener(new NetErrorView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                netErrorView.hide();
                rv.setVisibility(View.GONE);
                getBackLogList(false);
            }
        });
    }

    private void setTvTitle() {
        tvTitle.setText(waitDealNum > 0 ? "待办(" + waitDealNum + ")" : "待办");
        // With a zero count the empty view is attached but hidden. It only becomes visible once a
        // load completes.
        if (waitDealNum == 0 && adapter != null) {
            EmptyView.setVisibility(View.INVISIBLE);
            adapter.setEmptyView(EmptyView);
        }
    }

    public static void goExamineApproveActivity(Context mContext, int unRead) {
        Intent it = new Intent(mContext, ExamineApproveActivity.class);
        it.putExtra("waitDealNum", unRead);
        mContext.startActivity(it);
    }

    @OnClick({R.id.ib_left})
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                Intent intent = new Intent();
                // The caller gets the latest count back through setResult, with the same extras as
                // onBackPressed.
                intent.putExtra("waitDealNum", waitDealNum);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bounds check guards against stale positions, for example a click that lands while
        // setNewData is replacing the list.
        if (adapter.getData().size() > 0 && position >= 0 && position < adapter.getData().size()) {
            BacklogListBean item = (BacklogListBean) adapter.getItem(position);
            enterDetailUrl(item);
        }
    }

    //进入审批详情页
    private void enterDetailUrl(BacklogListBean item) {
        if (!TextUtils.isEmpty(item.getBacklog().getDetailUrl())) {
            MainNewFragmentV7.ssoLoigin(item.getBacklog().getDetailUrl(), jyUser, mActivity, true);
        }
    }

    //处理异常字符 换行
    private String removeNextLine(String org) {
        // Null and empty both become "", so callers never get null back.
        return TextUtils.isEmpty(org) ? "" : org.replace("\n", "");

    }


    //同意 或 拒绝
    private void doAction(String type, BacklogListBean item, View action_layout, View auditLayout
            , final ImageView auditImage, final TextView auditTips, final TextView auditStatus) {
        deal(type, item, action_layout, auditLayout, auditImage, auditTips, auditStatus);
    }

    //获得待办列表
    private void getBackLogList(final boolean isRefreshing) {
        // Load-more, onResume, the error-view refresh and the delayed reload after a deal can all
        // call this. The flag drops overlapping calls instead of queueing them, so a dropped call
        // is never retried on its own.
        if (!requesting) {//如果当前不是请求状态 则容许重新发起请求
            requesting = true;
            // isRequst stops onResume from resetting curPage and reloading while a request is
            // still in flight. It is cleared again in onComplete or onError.
            isRequst = true;
            // The window is half-open and sized by the literal 10, not PAGE_SIZE. Page 0 requests
            // 0..10, page 3 requests 30..40.
            int start = curPage * 10;
            int end = (curPage + 1) * 10;
            NeedDealParamsBean needDealParamsBean = new NeedDealParamsBean(jyUser.getLoginPlatformCode()
                    , jyUser.getPlatformCode()
                    , jyUser.getPersonid()
                    , jyUser.getOrgid(),start,end);
            // The blocking dialog appears only for a first-page load. The silent reload after an
            // approve or reject also starts at page 0 but passes isRefreshing, so it stays hidden.
            boolean isShowDialog = curPage == 0;
            if(curPage==0&&isRefreshing){
                isShowDialog=false;
            }
            HttpApi.Instanse().createNeedDealService().getBackLogList(needDealParamsBean).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<NeedDealResultBean>(this, isShowDialog) {
                        @Override
                        public void doOnNext(NeedDealResultBean resultBean) {
                            // This clears the busy flag before the result is checked, so a
                            // non-success result still lets the next scroll or refresh start a
                            // request.
                            requesting = false;//请求成功
                            rv.setVisibility(View.VISIBLE);
                            if (resultBean != null && "000000".equals(resultBean.getResult())) {
                                List<BacklogListBean> backlogList = resultBean.getBacklogList();
                                if (backlogList == null) {
                                    backlogList = new ArrayList<>();
                                }
                                if (curPage == 0) {
                                    adapter.setNewData(backlogList);
                                    // Only page 0 replaces the list and refreshes backCount as
                                    // waitDealNum; later pages append and reuse the count from the
                                    // first page, so the end check below compares against that
                                    // first total.
                                    waitDealNum=  resultBean.backCount;
                                    setTvTitle();
                                } else {
                                    adapter.addData(backlogList);
                                }

                                // end is the exclusive upper bound of the page just fetched. With
                                // waitDealNum 23, page 2 asks for 20..30, 30 >= 23 ends paging;
                                // page 1 asks for 10..20 and leaves load-more open.
                                if (end >= waitDealNum) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                                // The page only advances on a "000000" result. Any other result
                                // leaves curPage unchanged, so the next load-more asks for the
                                // same window again.
                                curPage++;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            requesting = false;//请求失败
                            dismissdialog();
                            EmptyView.setVisibility(View.INVISIBLE);
                            adapter.setEmptyView(EmptyView);
                            isRequst = false;
                            // -1 makes setTvTitle show the bare title with no count, and it is
                            // also what the back button returns as waitDealNum after a failed
                            // load.
                            waitDealNum = -1;
                            setTvTitle();
                            netErrorView.show();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dismissdialog();
                            // The empty view is made visible only after a successful completion.
                            // Until then setTvTitle and onError keep it invisible, so an unloaded
                            // or failed list does not look like an empty one.
                            EmptyView.setVisibility(View.VISIBLE);
                            adapter.setEmptyView(EmptyView);
                            isRequst = false;
                        }
                    });
        }
    }

    //待办 同意 拒绝
    private void deal(final String type, BacklogListBean item, final View actionLayout, final View auditView, final ImageView auditImage
            , final TextView auditTips, final TextView auditStatus) {
        NeedDealDoParamsBean needDealDoParamsBean = new NeedDealDoParamsBean();
        needDealDoParamsBean.setBacklogId(item.getBacklogId());
        needDealDoParamsBean.setBusinessId(item.getBusinessId());
        needDealDoParamsBean.setLoginplatformcode(item.getLoginplatformcode());
        needDealDoParamsBean.setPlatformcode(item.getPlatformcode());
        needDealDoParamsBean.setPersonId(jyUser.getPersonid());
        needDealDoParamsBean.setOrgaId(jyUser.getOrgid());
        needDealDoParamsBean.setActionId(item.getBacklog().getActionId());
        needDealDoParamsBean.setOperateType(type);


        // Every reply to a deal request, success or failure, resets to page 0 and reloads after
        // one second. Only the row whose buttons were pressed shows the in-progress animation.
        HttpApi.Instanse().createNeedDealService().deal(needDealDoParamsBean).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>(mActivity) {
                    // These overrides replace the subscriber's blocking dialog with an inline
                    // spinner on the row, and they hide the action buttons while the request runs.
                    @Override
                    protected void showDialog() {
                        actionLayout.setVisibility(View.GONE);
                        auditView.setVisibility(View.VISIBLE);
                        auditImage.setVisibility(View.VISIBLE);
                        auditTips.setVisibility(View.VISIBLE);
                        auditStatus.setVisibility(View.GONE);
                        // The rotate animation is loaded once and then shared by every row that
                        // starts a deal.
                        if (mRotateAnimation == null) {
                            mRotateAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.audit_rotate);
                        }
                        auditImage.startAnimation(mRotateAnimation);
                    }

                    @Override
                    protected void disMissDialog() {
                        auditImage.setVisibility(View.INVISIBLE);
                        auditTips.setVisibility(View.INVISIBLE);
                        auditStatus.setVisibility(View.VISIBLE);
                        auditImage.clearAnimation();
                    }

                    @Override
                    public void doOnNext(CommonBean commonBean) {
                        if (commonBean != null && "000000".equals(commonBean.result)) {
                            // "y" means agree and "n" means refuse. Any other type, here only the
                            // "l" sent by the ignore button, is shown as ignored.
                            if ("y".equals(type)) {
                                auditStatus.setText("已同意");
                            } else if ("n".equals(type)) {
                                auditStatus.setText("已拒绝");
                            } else {
                                auditStatus.setText("已忽略");
                            }
                        } else if (commonBean != null && !TextUtils.isEmpty(commonBean.desc)) {
                            ToastUtil.showToast(commonBean.desc);
                        }

                        // The reload is delayed one second after the server reply. Page 0 with
                        // isRefreshing true replaces the list without showing the blocking dialog.
                        curPage = 0;
                        EyuApplication.I.postDelayOnUI(new Runnable() {
                            @Override
                            public void run() {
                                getBackLogList(true);

                            }
                        }, 1000);

                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After an error the buttons become visible again so the user can retry.
                        // The audit layout is not hidden, so both can show together.
                        actionLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                });

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("waitDealNum", waitDealNum);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    //待办列表父item 的adapter
    private class NeedDealAdapter extends BaseQuickAdapter<BacklogListBean, BaseViewHolder> {
        List<BacklogListBean> data;

        public NeedDealAdapter() {
            this(new ArrayList<BacklogListBean>());
        }

        public NeedDealAdapter(List<BacklogListBean> data) {
            super(R.layout.work_item_examine_approve, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, BacklogListBean item) {
            //左上头像
            {
                RoundedImageView ivIcon = helper.getView(R.id.iv_icon);
                String icon_url;
                // Senders marked "1" as school get an icon looked up by organisation. Everyone
                // else gets one looked up by person id.
                if ("1".equals(item.getBacklog().getFromPerson().getIsSchool())) {
                    icon_url = HttpActions.GET_ORGAID_USER_ICON
                            + "?loginPlatformCode=" + item.getLoginplatformcode()
                            + "&platformCode=" + item.getPlatformcode()
                            + "&orgaid=" + item.getBacklog().getFromPerson().getOrgaId()
                            + "&orgatype=4&size=1";
                } else {
                    icon_url = HttpActions.QUERYHEADBYID + item.getBacklog().getFromPerson().getPersonId();
                }
                GlideLoader.with(mContext).load(icon_url).error(R.drawable.ico_user_default).dontAnimate().into(ivIcon);
            }
            //title
            {
                helper.setText(R.id.tv_title, item.getBacklog().getTitle());
            }
            //内细细节item 的RecycleView
            {
                // The top spacer is hidden only for the first row.
                helper.setVisible(R.id.v_top, helper.getAdapterPosition() != 0);
                RecyclerView rvItem = helper.getView(R.id.rv_item);
                // A new inner adapter is built on each bind, since rows are recycled between
                // different items.
                final ItemAdapter adapterItem = new ItemAdapter(item.getBacklog().getContent());
                rvItem.setLayoutManager(new LinearLayoutManager(ExamineApproveActivity.this));
                rvItem.setHasFixedSize(true);
                // Nested scrolling is turned off so the inner list does not take scroll gestures
                // from the outer list.
                rvItem.setNestedScrollingEnabled(false);
                rvItem.setAdapter(adapterItem);
                //详情页
                adapterItem.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        enterDetailUrl(item);
                    }
                });
            }
            //button

            final TextView ltActionRefuse = helper.getView(R.id.tv_action_refuse);
            TextView ltActionAgree = helper.getView(R.id.tv_action_agree);
            final View actionLayout = helper.getView(R.id.action_layout);
            final View auditLayout = helper.getView(R.id.audit_layout);
            final ImageView auditImage = helper.getView(R.id.audit_img);
            final TextView auditTips = helper.getView(R.id.audit_tips);
            final TextView auditStatus = helper.getView(R.id.audit_status);

            // A recycled row may still show the audit state from an earlier deal, so every bind
            // resets it to the action buttons.
            actionLayout.setVisibility(View.VISIBLE);
            auditLayout.setVisibility(View.GONE);
            //createtime
            {
                if (!TextUtils.isEmpty(item.getBacklog().getCreatetime())) {
                    Date date = DateUtils.parseDate(item.getBacklog().getCreatetime(), "yyyy-MM-dd HH:mm");
                    if (date != null) {
                        helper.setText(R.id.tv_create_time, StringUtils.friendly_time(date.getTime(), StringUtils.DateType.TYPE_CUSTOM, false));
                    } else {
                        helper.setText(R.id.tv_create_time, "");
                    }
                } else {
                    helper.setText(R.id.tv_create_time, "");
                }
            }
            // Action types other than redirect, shortcut and shortcutPopup do not change the
            // button labels. Because rows are recycled, such a row keeps the labels the previous
            // item set, but its listeners are cleared here.
            ltActionRefuse.setOnClickListener(null);
            ltActionAgree.setOnClickListener(null);
            String actionType = item.getBacklog().getActionType();

            if ("redirect".equals(actionType)) {//忽略 处理

                ltActionRefuse.setText("忽略");
                ltActionAgree.setVisibility(View.VISIBLE);
                ltActionAgree.setText("处理");
                ltActionRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        doAction("l", item, actionLayout, auditLayout, auditImage, auditTips, auditStatus);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ltActionAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        enterDetailUrl(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if ("shortcut".equals(actionType)) {//拒绝 同意
                ltActionRefuse.setText("拒绝");
                ltActionAgree.setText("同意");
                ltActionAgree.setVisibility(View.VISIBLE);
                ltActionRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        doAction("n", item, actionLayout, auditLayout, auditImage, auditTips, auditStatus);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ltActionAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        doAction("y", item, actionLayout, auditLayout, auditImage, auditTips, auditStatus);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if ("shortcutPopup".equals(actionType)) {//必填意见
                ltActionRefuse.setText("拒绝");
                ltActionAgree.setText("同意");
                ltActionAgree.setVisibility(View.VISIBLE);
                ltActionRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        popDialogShortCut(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ltActionAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        popDialogShortCut(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        private void popDialogShortCut(BacklogListBean item) {

            MessageDialogUtils.showTipsDialog(getActivity(), "该审批单设置了必填意见：", "取消", "去填意见",
                    () -> {
                        enterDetailUrl(item);

                    }
            );
        }
    }

    //待办小明细列表的 adapter
    private class ItemAdapter extends BaseQuickAdapter<BacklogListBean.ContentBean, BaseViewHolder> {

        public ItemAdapter(List<BacklogListBean.ContentBean> data) {
            super(R.layout.work_item_examine_approve_item, data);
            // This only reassigns the local variable after super has already received the original
            // list. The subList branch is the one that takes effect, and it caps the list at 3
            // rows.
            if (data == null) {
                data = new ArrayList<>();
            } else if (data.size() > 3) {
                data = data.subList(0, 3);
                setNewData(data);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, BacklogListBean.ContentBean item) {
            String KEY = item.getKey();
            String VALUE = item.getValue();
            // The cleaned strings are written back into the bean, so removing newlines happens
            // only once per item.
            item.setKey(removeNextLine(KEY));
            item.setValue(removeNextLine(VALUE));
            if (!TextUtils.isEmpty(item.getKey())) {
                // A key longer than 20 characters keeps its first 19 and gets "..." added. A
                // 25-char key becomes 22 chars before the colon.
                String info = (item.getKey().length() > 20 ? (item.getKey().substring(0, 19) + "...") : item.getKey()) + "：" + item.getValue();
                SpannableStringBuilder style = new SpannableStringBuilder(info);
                ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                // The span starts right after the colon, which is the displayed key length plus 1,
                // so only the value is drawn in black.
                style.setSpan(fcsBlack, (item.getKey().length() > 20 ? (item.getKey().substring(0, 19) + "...") : item.getKey()).length() + 1, info.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_content, style);
            }
        }
    }

    //待办底部 操作列表按钮Adapter
    private class ActionAdapter extends BaseQuickAdapter<BacklogListBean.ActionBean, BaseViewHolder> {
        BacklogListBean parentBean;

        public ActionAdapter(List<BacklogListBean.ActionBean> data, BacklogListBean parentBean) {
            super(R.layout.work_item_examine_approve_item_action, data);
            this.parentBean = parentBean;
            if (data == null) {
                data = new ArrayList<>();
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, BacklogListBean.ActionBean item) {
            LinearLayout root = helper.getView(R.id.root_action);
            View vLine = helper.getView(R.id.v_divider);
            // Only the last action row shows its divider.
            if (helper.getPosition() == getData().size() - 1) {
                vLine.setVisibility(View.VISIBLE);
            } else {
                vLine.setVisibility(View.INVISIBLE);
            }

            ImageView ivIcon = helper.getView(R.id.iv_icon);
            GlideLoader.with(mContext).load(item.getIcon()).into(ivIcon);
            helper.setText(R.id.tv_action, item.getShowname());
            // The click handler only records the click for tracking and does nothing else.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
