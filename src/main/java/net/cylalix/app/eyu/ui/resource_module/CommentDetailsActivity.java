/*
 * Shows a paginated list of comments for one resource, received in the launching intent, and lets
 * the user post a new comment from a text field. Pull-to-refresh and load-more both lead to
 * getCommentList, which requests the current page for the resource's id and appends the returned
 * comments to commentList, the list the adapter renders. curPageIndex and totalPageCount are
 * shared between the load-more callback and the response handler, and every successful reply
 * recomputes totalPageCount. A successful submitComment clears the list and reloads from page one,
 * so the new comment appears without a manual refresh.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.adapter.CommentDetailsAdapter;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout leftBtn;

    private LinearLayout emptyLayoutResource;
    private ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;

    /**
     * 1-based page number sent as curPage; load-more increments it, while refresh and a successful
     * submit reset it to 1.
     */
    private int curPageIndex = 1;
    /**
     * Number of pages derived from the server's totalCount; it stays 0 until the first successful
     * reply, so a load-more before that only hides the footer.
     */
    private int totalPageCount = 0;
    /**
     * The adapter holds this same list instance, so it is only ever cleared or appended to in
     * place and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    /**
     * Sent as numPerPage and also used to turn totalCount into a page count, so both uses stay
     * consistent.
     */
    private static final int PAGE_SIZE = 10;

    private CommentDetailsAdapter commentDetailsAdapter;

    private EditText et_comment;

    private ResourcesBean resourceInfo = null;
    private JyUser jyUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_details);
        initView();
        // The user is read after initView, which already starts the first list request; only
        // submitComment reads jyUser, and it runs later on a keyboard action.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    private void initView() {
        leftBtn = findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        emptyLayoutResource = (LinearLayout) findViewById(R.id.tv_null_tip);
        mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("下拉刷新");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
        // Only a pull from the top triggers a refresh; reaching the end of the list is handled by
        // the load-more listener instead.
        mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        commentDetailsAdapter = new CommentDetailsAdapter(this, commentList);
        listView.setAdapter(commentDetailsAdapter);
        mAutoLoadListView.setEmptyView(emptyLayoutResource);
        listView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int count) {
                Log.e("devuser", "onLoadMore-----> count = " + count);
                // Example: totalCount 23 gives totalPageCount 3, so pages 2 and 3 load on scroll;
                // at page 3 the else branch just hides the loading footer and ends the refresh
                // state.
                if (curPageIndex < totalPageCount) {
                    curPageIndex++;
                    getCommentList();
                } else {
                    listView.hideLoadingView();
                    mAutoLoadListView.onRefreshComplete();
                }
            }
        });

        mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                Log.d("onRefresh", "onRefresh");
                // The list is emptied before requesting page 1, because the response handler
                // appends, and the old pages would otherwise stay in front of the fresh ones.
                commentList.clear();
                commentDetailsAdapter.notifyDataSetChanged();
                curPageIndex = 1;
                getCommentList();
            }
        });

        // The intent must carry a ResourcesBean under "resourceInfo"; getCommentList and
        // submitComment both read its resId, so it is set before the first request.
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
        getCommentList();

        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's send action submits; returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitComment();
                }
                return false;
            }
        });
    }

    /**
     * Sends one page request with a fresh load manager per call; both the error and success
     * handlers first end the pull-to-refresh state and hide the load-more footer, so neither
     * indicator stays stuck.
     */
    private void getCommentList() {
        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                mAutoLoadListView.onRefreshComplete();
                mAutoLoadListView.getRefreshableView().hideLoadingView();
                ToastUtil.showLongToast(CommentDetailsActivity.this, error);
            }

            @Override
            public void OnEnd(String result) {
                mAutoLoadListView.onRefreshComplete();
                mAutoLoadListView.getRefreshableView().hideLoadingView();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a result code of "000000" counts as success; any other code shows
                        // the server's desc text as a toast.
                        if (jsonObject.optString("result").equals("000000")) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // Held as a double so the division is not integer division: 23 / 10
                            // gives 2.3, and ceil turns it into 3 pages, whereas int division
                            // would give 2 and drop the last page. A totalCount of 0 gives 0
                            // pages.
                            double totalCount = dataObj.optInt("totalCount", 0);
                            double pageCount = totalCount / PAGE_SIZE;
                            totalPageCount = (int) Math.ceil(pageCount);
                            JSONArray commentListArray = dataObj.optJSONArray("commentList");
                            // With no commentList array the list stays as it was, but
                            // totalPageCount has already been updated from this reply.
                            if (commentListArray != null) {
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<List<CommentBean>>() {
                                }.getType();
                                List<CommentBean> list = gson.fromJson(commentListArray.toString(), type);
                                // Appended rather than replaced, so pages accumulate in the order
                                // their replies arrive.
                                commentList.addAll(list);
                                commentDetailsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showLongToast(CommentDetailsActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(CommentDetailsActivity.this, "评论列表获取失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(CommentDetailsActivity.this, "评论列表获取失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            JSONObject page = new JSONObject();
            page.put("curPage", curPageIndex);
            page.put("numPerPage", PAGE_SIZE);
            params.put("page", page);
            JSONObject query = new JSONObject();
            // Same commentType value that submitComment sends, so comments posted here belong to
            // the set this query lists.
            query.put("commentType", "2");
            query.put("resId", resourceInfo.getResId());
            params.put("query", query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        baseWebLoadManager.startWorkJSONObjectLoad(HttpActions.COMMENTLIST, params);
    }


    /**
     * Posts the field's text together with the user's id, name and avatar address and the
     * resource's id and source address. A progress dialog is shown on start and closed on reply,
     * and on success the field and the list are cleared and page 1 is reloaded.
     */
    public void submitComment() {
        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                // Dialog and toast are skipped once the activity is finishing, so an error
                // arriving during close does not touch a closing window.
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(CommentDetailsActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            // Emptying the field first prevents the same text from being sent
                            // again with the next send action.
                            et_comment.setText("");
                            commentList.clear();
                            commentDetailsAdapter.notifyDataSetChanged();
                            ToastUtil.showLongToast(CommentDetailsActivity.this, "评论提交成功");
                            curPageIndex = 1;
                            // Restarting at page 1 after clearing the list rebuilds it from
                            // scratch, so it includes the comment just posted.
                            getCommentList();
                        } else {
                            ToastUtil.showLongToast(CommentDetailsActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(CommentDetailsActivity.this, "提交失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(CommentDetailsActivity.this, "提交失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("commentType", "2");
            // The text is sent as typed, with no length or emptiness check in this method.
            params.put("commentContent", et_comment.getText().toString());
            params.put("userId", jyUser.getPersonid());
            params.put("realName", jyUser.getName());
            // The avatar address is the QUERYHEADBYID prefix followed directly by the user's
            // person id.
            params.put("userAvatar", HttpActions.QUERYHEADBYID + jyUser.getPersonid());
            params.put("resId", resourceInfo.getResId());
            params.put("content", resourceInfo.getSoruceUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseWebLoadManager.startWorkJSONObjectLoad(HttpActions.COMMENT, params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back button is handled; the analytics tracking call after the switch runs for
        // every click.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
