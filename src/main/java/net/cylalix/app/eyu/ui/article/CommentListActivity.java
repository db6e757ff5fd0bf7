/*
 * Shows a paged list of comments, each with its nested replies, for one post or trend, and lets
 * the signed-in user add comments, reply and delete their own entries. Requests go through the
 * presenter tagged 9 (list page), 10 (submit) and 11 (delete), and onSuccess switches on that tag
 * to change commentList, which the adapter displays. Tapping or long-pressing an item stores its
 * comment and reply indices in parent and child. The send and delete paths carry those indices in
 * a CommentConfig so the success handler can find the entry to change. A layout listener measures
 * the keyboard height and scrolls the chosen item so it sits just above the reply input.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import edu.cylalix.net.article.adpater.CommentListAdapter;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.Message;
import edu.cylalix.net.article.models.CommentConfig;
import edu.cylalix.net.article.models.CommentItem;
import edu.cylalix.net.article.models.ReplyItem;
import edu.cylalix.net.article.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.moudle.CommentBean;
import net.cylalix.app.eyu.ui.article.moudle.CommentListResponse;
import net.cylalix.app.eyu.ui.article.moudle.CommentResult;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.utils.AndroidBug5497Workaround;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.CommentDialog;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own adapter, load-more, refresh and keyboard listener, so list, paging and input
 * events all land in this class and share its fields.
 */
public class CommentListActivity extends BaseArticleActivity implements IArticleView, CommentListAdapter.CommentAdapterListener, BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener, KeyboardHelper.IKeyBoardVisibleListener {

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.edit_add_new)
    EditText editAddNew;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.send_new)
    TextView sendNew;
    @BindView(R.id.bodyLayout)
    FrameLayout bodyLayout;
    @BindView(R.id.layout_comment_touch)
    View commentTouchLayout;
    @BindView(R.id.edit_container)
    RelativeLayout editContainer;
    @BindView(R.id.edit_container_add)
    RelativeLayout editContainerAdd;

    /**
     * Built over commentList itself, so the screen changes by editing commentList and then calling
     * setNewData(commentList).
     */
    private CommentListAdapter adapter;
    private List<CommentItem> commentList = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    /**
     * Holds the current reply target and is null otherwise; the layout listener scrolls only while
     * it is non-null.
     */
    private CommentConfig commentConfig;
    private int screenHeight;//屏幕高度
    private int editTextBodyHeight;//commentContainer高度
    private int currentKeyboardH;//键盘高度
    private int selectCircleItemH;//当前发表评论项高度
    private int selectCommentItemOffset;//改变键盘高度前偏移量
    /**
     * Written by onItemClick, onLongClick and delete, then read later by the reply send button and
     * the delete callbacks when they build their CommentConfig.
     */
    private int parent;//主评论索引
    private int child;//回复评论索引
    private KeyboardHelper mKeyboardHelper;
    private JyUser jyUser;

    /**
     * Target id sent in every list, submit and delete request; it is taken from the launching
     * intent.
     */
    private String id = "";
    /**
     * Only the four-argument launchSelf puts this extra, so after the other overload it is read
     * back as null; it is handed to the adapter.
     */
    private String creator;
    private boolean isTrends;
    /**
     * Reused by createParam, which clears and refills it, so every list request receives the same
     * map instance.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * buildRequestParam reads content and pid, so each submit path sets both before building its
     * request; an empty pid marks a new top-level comment.
     */
    private String content = "";
    private String pid = "";
    /**
     * Starts the screen without a creator extra.
     */
    public  static  void launchSelf(Context context ,String id,boolean isTrends){
        Intent intent = new Intent(context,CommentListActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("isTrends",isTrends);
        context.startActivity(intent);
    }
    public  static  void launchSelf(Context context ,String id,String creator,boolean isTrends){
        Intent intent = new Intent(context,CommentListActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("creator",creator);
        intent.putExtra("isTrends",isTrends);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initView and the layout listener touch them; the first page
        // is requested under tag 9 while pageNum is still 1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
        isTrends = getIntent().getBooleanExtra("isTrends",false);
        id = getIntent().getStringExtra("id");
        creator = getIntent().getStringExtra("creator");
        AndroidBug5497Workaround.assistActivity(this);
        initView();
        setViewTreeObserver();
        getPresenter().getCommentList(createParam(), 9);
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
    }

    private void initView() {
        // Every request and ownership check uses this user's person id, so the stored user must be
        // present before the adapter is built.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        done.setVisibility(View.INVISIBLE);
        adapter = new CommentListAdapter(R.layout.adapter_comment_item, commentList, this, jyUser.getPersonid(), creator);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setCommentAdapterListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);

        refreshLayout.setOnRefreshListener(this);


        // Both inputs share one watcher class; the id passed in tells it which send button to
        // enable.
        edit.addTextChangedListener(new MyTextWatcher(R.id.edit));
        editAddNew.addTextChangedListener(new MyTextWatcher(R.id.edit_add_new));
    }

    @OnClick({R.id.cancel, R.id.send,R.id.send_new})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel posts two events before closing, and onBackPressed routes here too, so
                // leaving the screen either way sends them.
                EventBusWrapper.post(new Message("load_article_detail"));
                EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_COMMENT_SUCCESS);
                KeyboardUtils.hideSoftInput(CommentListActivity.this);
                finish();
                break;
            case R.id.send_new:
                String messageNew = editAddNew.getText().toString();
                if (EmptyUtils.isEmpty(messageNew)) {
                    ToastUtil.showToast("请输入内容");
                    return;
                }
                UmengEvent.addArticleEvent(this, "action_article_comment");
                KeyboardUtils.hideSoftInput(edit);
                // Clearing pid makes the tag-10 success handler insert a new top-level comment at
                // the head of the list; parent and child are copied into the config but that
                // branch does not read them.
                pid = "";
                content = messageNew;
                CommentConfig config = new CommentConfig(parent, child);
                config.pid = pid;
                getPresenter().submitComment(buildRequestParam(config), 10);
                editAddNew.setText("");
                break;
            case R.id.send:
                String message = edit.getText().toString();
                if (EmptyUtils.isEmpty(message)) {
                    ToastUtil.showToast("请输入内容");
                    return;
                }
                UmengEvent.addArticleEvent(this, "action_article_comment");
                content = message;
                KeyboardUtils.hideSoftInput(edit);
                // After sending, the reply bar is swapped back for the new-comment bar.
                editContainer.setVisibility(View.GONE);
                editContainerAdd.setVisibility(View.VISIBLE);
                int comment_pos = parent;
                int reply_pos = child;
                // The reply target is the reply's id when child ≥ 0, else the comment's id; e.g.
                // parent 2 and child -1 replies to commentList[2] itself.
                CommentItem commentItem = commentList.get(comment_pos);
                List<ReplyItem> replyItems = commentItem.getReplyItemList();
                if (reply_pos >= 0) {
                    ReplyItem replyItem = replyItems.get(reply_pos);
                    pid = replyItem.getId();
                } else {
                    pid = commentItem.getId();
                }
                CommentConfig config2 = new CommentConfig(parent, child);
                config2.pid = pid;
                getPresenter().submitComment(buildRequestParam(config2), 10);
                edit.setText("");
                break;
        }
    }

    /**
     * The overlay is visible only while the keyboard is up (see onSoftKeyBoardVisible), so a touch
     * on it drops the reply target and closes the reply bar; returning true consumes the touch.
     */
    @OnTouch({R.id.layout_comment_touch})
    public boolean onViewTouched(View view, MotionEvent event) {
        boolean consumed;
        switch (view.getId()) {
            case R.id.layout_comment_touch:
                commentConfig = null;
                updateEditTextBodyVisible(View.GONE, commentConfig);
                consumed = true;
                break;

            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    @Override
    public void onItemClick(int parent, int child, int distantY) {
        // Stored before branching because the send button and the dialog callbacks read these
        // fields later rather than the parameters.
        this.parent = parent;
        this.child = child;
        commentConfig = new CommentConfig(parent, child);
        if (child >= 0) {
            // An entry written by the signed-in user opens a dialog that offers deletion; anyone
            // else's entry opens the reply bar instead.
            if (jyUser.getPersonid().equals(commentList.get(parent).getReplyItemList().get(child).getUser().getId())) {
                final String id = commentList.get(parent).getReplyItemList().get(child).getId();
                String content = commentList.get(parent).getReplyItemList().get(child).getContent();
                CommentDialog dialog = new CommentDialog(this, id, content, true);
                dialog.show();
                dialog.setListener(new CommentDialog.DeleteOperateListener() {
                    @Override
                    public void doDelete(String id) {
                        UmengEvent.addArticleEvent(CommentListActivity.this, "action_article_comment_delete");
                        // The request carries the tapped positions so the tag-11 success handler
                        // removes the matching reply.
                        SubmitCommentRequest request = buildRequestParam(new CommentConfig(CommentListActivity.this.parent, CommentListActivity.this.child));
                        request.setId(id);
                        getPresenter().deleteComment(request, 11);
                    }
                });
            } else {
                // Type 1 marks a reply to a reply, which makes the offset measurement add the
                // distance from that reply row to the bottom of its comment item.
                commentConfig.type = 1;
                updateEditTextBodyVisible(View.VISIBLE, commentConfig);
                edit.setHint(getResources().getString(R.string.reply) + commentList.get(parent).getReplyItemList().get(child).getUser().getName());
            }
        } else {
            if (jyUser.getPersonid().equals(commentList.get(parent).getUser().getId())) {
                CommentDialog dialog = new CommentDialog(this, commentList.get(parent).getId(), commentList.get(parent).getContent(), true);
                dialog.show();
                dialog.setListener(new CommentDialog.DeleteOperateListener() {
                    @Override
                    public void doDelete(String id) {
                        UmengEvent.addArticleEvent(CommentListActivity.this, "action_article_comment_delete");
                        SubmitCommentRequest request = buildRequestParam(new CommentConfig(parent, child));
                        request.setId(id);
                        getPresenter().deleteComment(request, 11);
                    }
                });
            } else {
                // Brings the tapped comment into view, then opens the reply bar aimed at the
                // comment itself rather than a reply.
                recyclerView.scrollToPosition(parent);
                updateEditTextBodyVisible(View.VISIBLE, commentConfig);
                edit.setHint(getResources().getString(R.string.reply) + commentList.get(parent).getUser().getName());
            }
        }
    }

    /**
     * @param position 长按的主评论索引
     * @param reply_pos 回复评论索引，小于0时为主评论
     */
    @Override
    public void onLongClick(int position, int reply_pos) {
        // Same ownership split as onItemClick, but for other users the dialog is opened with its
        // delete flag false and gets no delete listener.
        this.parent = position;
        this.child = reply_pos;
        String id;
        String content;
        if (reply_pos >= 0) {
            id = commentList.get(position).getReplyItemList().get(reply_pos).getId();
            content = commentList.get(position).getReplyItemList().get(reply_pos).getContent();
            if (jyUser.getPersonid().equals(commentList.get(position).getReplyItemList().get(reply_pos).getUser().getId())) {
                CommentDialog dialog = new CommentDialog(this, id, content, true);
                dialog.show();
                dialog.setListener(new CommentDialog.DeleteOperateListener() {
                    @Override
                    public void doDelete(String id) {
                        UmengEvent.addArticleEvent(CommentListActivity.this, "action_article_comment_delete");
                        SubmitCommentRequest request = buildRequestParam(new CommentConfig(parent, child));
                        request.setId(id);
                        getPresenter().deleteComment(request, 11);
                    }
                });
            } else {
                CommentDialog dialog = new CommentDialog(this, id, content, false);
                dialog.show();
            }
        } else {
            id = commentList.get(position).getId();
            content = commentList.get(position).getContent();
            if (jyUser.getPersonid().equals(commentList.get(position).getUser().getId())) {
                CommentDialog dialog = new CommentDialog(this, id, content, true);
                dialog.show();
                dialog.setListener(new CommentDialog.DeleteOperateListener() {
                    @Override
                    public void doDelete(String id) {
                        SubmitCommentRequest request = buildRequestParam(new CommentConfig(parent, child));
                        request.setId(id);
                        getPresenter().deleteComment(request, 11);
                    }
                });
            } else {
                CommentDialog dialog = new CommentDialog(this, id, content, false);
                dialog.show();
            }
        }
    }

    @Override
    public void delete(int position, int reply_pos) {
        // Deletes by the top-level comment's id at position; both indices travel in the config for
        // the tag-11 handler.
        this.parent = position;
        this.child = reply_pos;
        String id = commentList.get(position).getId();

        SubmitCommentRequest request = buildRequestParam(new CommentConfig(parent, child));
        request.setId(id);
        getPresenter().deleteComment(request, 11);
    }

    @Override
    public void onGotoSpatial(String userId, String userName) {
        // Opens a user's page through a Contact built from only the id and name.
        Contact contact = new Contact();
        contact.setPersonId(userId);
        contact.setName(userName);
        AddressBookUtil.gotoSpatial(this, contact);
    }


    /**
     * Listens on every layout pass of bodyLayout to detect the keyboard opening or closing from
     * the size of the visible window frame.
     */
    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);

                //状态栏高度
                int statusBarH = getStatusBarHeight();
                //屏幕高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Forcing the top to the status bar height means keyboardH below is always
                // measured against the same top edge, whatever the frame reports.
                if (r.top != statusBarH) {
                    //以状态栏高度作为可见区域顶部
                    r.top = statusBarH;
                }
                //計算鍵盤高度
                int keyboardH = screenH - (r.bottom - r.top);
                Log.d("", "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);
                // Layout passes happen far more often than keyboard changes, so unchanged heights
                // are skipped to avoid re-hiding or re-scrolling.
                if (keyboardH == currentKeyboardH) {
                    //有變化時才做動作防止重複
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = editContainerAdd.getHeight();

                // Anything under 150 px, such as the status-bar-only 60 in the example above,
                // counts as no keyboard and closes the reply bar.
                if (keyboardH < 150) {
                    //鍵盤隐藏的情況
                    updateEditTextBodyVisible(View.GONE, null);
                } else {
                    //鍵盤顯示的情況
                    if (layoutManager != null && commentConfig != null) {
                        // Places the selected comment's top at the computed offset so its bottom
                        // lands just above the input bar.
                        layoutManager.scrollToPositionWithOffset
                                (commentConfig.commentPosition, getListviewOffset(commentConfig));
                    }
                }
            }
        });
    }


    /**
     * 返回状态栏的高度
     */
    private int getStatusBarHeight() {
        // Falls back to 0 when the system dimension cannot be found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }



    /**
     * 切换评论输入框的显示与键盘，并测量滚动所需的高度和偏移量
     */
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Stored first because measureCircleItemHighAndCommentItemOffset and the layout listener
        // both use it; with a null config the measurement returns at once.
        this.commentConfig = commentConfig;
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        if (View.VISIBLE == visibility) {
            edit.requestFocus();
            //弹出键盘
            KeyboardUtils.showSoftInput(edit);
            editContainer.setVisibility(View.VISIBLE);
            editContainerAdd.setVisibility(View.GONE);
        } else if (View.GONE == visibility) {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(edit);
            // Clearing the text also makes the watcher grey out and disable the send button.
            edit.setText("");
            editContainer.setVisibility(View.GONE);
            editContainerAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取ListView滚动的距离
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        // With no reply target there is nothing to align, so no offset is applied.
        if (commentConfig == null) {
            return 0;
        }

        // E.g. screen 1920 − item 300 − keyboard 800 − input bar 120 − action bar 150 = 550, the
        // list offset at which the item's bottom meets the input bar.
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - actionBar.getHeight();
        if (commentConfig.type == 1) {
            // For a reply to a reply the item is pushed down by the space below that reply row,
            // e.g. 550 + 100 = 650, so the reply row rather than the item bottom meets the input
            // bar.
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        Log.i("", "listviewOffset : " + listviewOffset);
        return listviewOffset;

    }

    /**
     * 测量偏移量
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {

        if (commentConfig == null) {
            return;
        }

        // getChildAt takes an index among attached children, so the adapter position is made
        // relative to the first visible one; if the item is off screen the child is null and the
        // previous height is kept.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View selectCircleItem = layoutManager.getChildAt(commentConfig.commentPosition - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.type == 1) {
            //回复评论时，计算选中的回复项到评论项底部的距离
            View parent = null;
            // The reply rows are children of this container, so replyPosition indexes them
            // directly.
            LinearLayout commentLv = (LinearLayout) selectCircleItem.findViewById(R.id.list_view);
            if (commentLv != null) {
                View selectCommentItem = commentLv.getChildAt(commentConfig.replyPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    parent = selectCommentItem;
                    // Walks up from the reply row to the item, adding at each level the space
                    // under the child; e.g. a row ending at 200 in a 260-high list adds 60, and
                    // that list ending at 500 in a 540-high item adds 40, total 100.
                    do {
                        int subItemBottom = parent.getBottom();
                        parent = (View) parent.getParent();
                        if (parent != null) {
                            selectCommentItemOffset += (parent.getHeight() - subItemBottom);
                        }
                    } while (parent != null && parent != selectCircleItem);

                }
            }
        }
    }




    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        // The presenter is built with this activity as its view.
        return new ArticlePresenter(this);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object t, int i) {
        switch (i) {
            case 9: {
                CommentListResponse response = (CommentListResponse) t;
                // Only the code "000000" takes the success path; any other code shows the server
                // message.
                if ("000000".equals(response.getCode())) {
                    CommentResult commentResult = response.getResult().getComment();
                    if (commentResult != null) {
                        commentCount = commentResult.getCount();
                        pageTitle.setText(getResources().getString(R.string.comment_number, commentResult.getCount()));
                        // E.g. 23 comments with pageSize 10 gives ceil(2.3) = 3 pages.
                        totalPageCount = (int) Math.ceil((double) commentCount / pageSize);
                    }
                    if (commentResult != null && commentResult.getList() != null) {
                        // The first page, from the initial load or a refresh, replaces the list;
                        // later pages are appended.
                        if (pageNum == 1) {
                            commentList.clear();
                            // The adapter shares commentList, so the page appended through the
                            // adapter also lands in commentList.
                            adapter.setNewData(commentList);
                        }
                        // Server beans are flattened into adapter items before being appended.
                        adapter.addData(rebuild(commentResult.getList()));
                    }
                } else {
                    ToastUtil.showToast(this, response.getMessage());
                }
                // Ends both the refresh spinner and the load-more state, even when the code was
                // not a success.
                setRefreshComplete();
                break;
            }
            case 10: {
                SubmitCommentResponse result = (SubmitCommentResponse) t;
                if ("000000".equals(result.getCode())) {

                    new BaseActivity();
                    BaseActivity.addpoint(jyUser.getPersonid(), "JF000356", jyUser.getLoginPlatformCode(), getString(R.string.harvest_commit_toast));

                    // Counts new comments and replies alike, so the title shows every entry, not
                    // only top-level ones.
                    commentCount++;
                    pageTitle.setText(getResources().getString(R.string.comment_number, commentCount));
                    ToastUtil.showToast(this, "评论成功");
                    CommentConfig commentConfig = result.getCommentConfig();
                    int parent = commentConfig.commentPosition;
                    int child = commentConfig.replyPosition;
                    String pId = commentConfig.pid;
                    // An empty pid means the submission came from the new-comment bar, so the item
                    // goes to index 0 and shows first.
                    if (TextUtils.isEmpty(pId)) {
                        CommentItem item = new CommentItem();
                        item.setContent(result.getInfo().getContent());
                        item.setId(result.getInfo().getId());
                        User user = new User();
                        user.setId(jyUser.getPersonid());
                        user.setName(jyUser.getName());
                        user.setImageUrl(HttpActions.QUERYHEADBYID + jyUser.getPersonid());
                        item.setUser(user);
                        item.setLastReplyTime(result.getInfo().getPubdate());
                        commentList.add(0, item);
                    } else {
                        CommentItem commentItem = commentList.get(parent);
                        // A reply moves the parent comment's last-reply time to the new entry's
                        // publish date.
                        commentItem.setLastReplyTime(result.getInfo().getPubdate());
                        if (child >= 0) {

                            List<ReplyItem> replyItems = commentItem.getReplyItemList();
                            ReplyItem toReplay = replyItems.get(child);

                            ReplyItem replyItem = new ReplyItem();
                            replyItem.setId(result.getInfo().getId());
                            replyItem.setContent(result.getInfo().getContent());
                            replyItem.setTime(result.getInfo().getPubdate());
                            User user = new User();
                            user.setId(jyUser.getPersonid());
                            user.setName(jyUser.getName());
                            user.setImageUrl(HttpActions.QUERYHEADBYID + jyUser.getPersonid());
                            replyItem.setUser(user);
                            // Answering a reply names that reply's author as the target; the other
                            // branch names the comment's author.
                            replyItem.setToReplyUser(toReplay.getUser());

                            replyItems.add(replyItem);
                            commentItem.setReplyItemList(replyItems);
                        } else {
                            List<ReplyItem> replyItems = commentItem.getReplyItemList();
                            // A comment with no reply list yet gets a fresh one so the new reply
                            // can be added.
                            if (replyItems == null) {
                                replyItems = new ArrayList<>();
                            }
                            ReplyItem replyItem = new ReplyItem();
                            replyItem.setId(result.getInfo().getId());
                            replyItem.setContent(result.getInfo().getContent());
                            replyItem.setTime(result.getInfo().getPubdate());
                            User user = new User();
                            user.setId(jyUser.getPersonid());
                            user.setName(jyUser.getName());
                            user.setImageUrl(HttpActions.QUERYHEADBYID + jyUser.getPersonid());
                            replyItem.setUser(user);
                            replyItem.setToReplyUser(commentItem.getUser());
                            replyItems.add(replyItem);
                            commentItem.setReplyItemList(replyItems);
                        }
                    }
                    // The adapter shares commentList, so resetting its data redraws the inserted
                    // entry.
                    adapter.setNewData(commentList);
                } else {
                    ToastUtil.showToast(this, result.getMessage());
                }
                break;
            }
            case 11: {
                SubmitCommentResponse result1 = (SubmitCommentResponse) t;
                if ("000000".equals(result1.getCode())) {
                    // Decremented whether a comment or a single reply was removed.
                    commentCount--;
                    pageTitle.setText(getResources().getString(R.string.comment_number, commentCount));
                    ToastUtil.showToast(this, "删除评论成功");
                    CommentConfig commentConfig = result1.getCommentConfig();
                    int parent = commentConfig.commentPosition;
                    int child = commentConfig.replyPosition;
                    // A non-negative reply index removes only that reply; otherwise the whole
                    // comment and its replies go.
                    if (child >= 0) {
                        List<ReplyItem> replyItems = commentList.get(parent).getReplyItemList();
                        replyItems.remove(child);
                        commentList.get(parent).setReplyItemList(replyItems);
                        adapter.setNewData(commentList);
                    } else {
                        commentList.remove(parent);
                        adapter.setNewData(commentList);
                    }
                } else {
                    ToastUtil.showToast(this, result1.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void onFail(String s, int i) {
        // Only ends the load-more spinner; the list is unchanged and pageNum stays advanced.
        adapter.loadMoreComplete();
    }

    @Override
    public void onComplete() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // Set after each request so an empty list shows a placeholder instead of a blank screen.
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(this, getString(R.string.no_resource)));
    }

    /**
     * Converts server beans into adapter items, folding each comment's whole reply tree into one
     * flat list.
     */
    private List<CommentItem> rebuild(List<CommentBean> list) {
        List<CommentItem> items = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (CommentBean comment : list) {
                CommentItem item = new CommentItem();
                item.setContent(comment.getContent());
                User user = new User();
                user.setId(comment.getUser_id());
                user.setName(comment.getUser_name());
                user.setImageUrl(comment.getUser_img());
                item.setUser(user);
                item.setId(comment.getId());

                List<ReplyItem> replyItems = new ArrayList<>();
                addItem(comment.getChildList(), replyItems);
                if (!replyItems.isEmpty()) {
                    // The last flattened reply, which is the last in depth-first order, sets the
                    // comment's last-reply time; with no replies the comment's own date is used.
                    item.setLastReplyTime(replyItems.get(replyItems.size() - 1).getTime());
                } else {
                    item.setLastReplyTime(comment.getPubdate());
                }
                item.setReplyItemList(replyItems);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Appends replies depth-first; e.g. children B (with child C) and D give the order B, C, D.
     */
    private void addItem(List<CommentBean> childList, List<ReplyItem> replyItems) {
        if (childList != null && !childList.isEmpty()) {
            for (CommentBean comment : childList) {
                ReplyItem item = new ReplyItem();
                item.setContent(comment.getContent());
                User user = new User();
                user.setImageUrl(comment.getUser_img());
                user.setName(comment.getUser_name());
                user.setId(comment.getUser_id());
                item.setUser(user);
                User reply = new User();
                // Only the name and id of the replied-to user are copied; its image is left blank.
                reply.setImageUrl("");
                reply.setName(comment.getP_username());
                reply.setId(comment.getP_userid());
                item.setToReplyUser(reply);
                item.setTime(comment.getPubdate());
                item.setId(comment.getId());
                replyItems.add(item);
                addItem(comment.getChildList(), replyItems);
            }
        }
    }

    /**
     * pageNum starts at 1 and is advanced before each load-more request; pageSize feeds only the
     * page-count calculation, while createParam sends a literal 10.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int totalPageCount;
    private int commentCount;


    @Override
    public void onLoadMoreRequested() {
        // Incremented before the check, e.g. with 3 pages a request at pageNum 4 is not sent and
        // setRefreshComplete ends load-more instead.
        pageNum++;
        if (pageNum <= totalPageCount) {
            getPresenter().getCommentList(createParam(), 9);
        } else {
            setRefreshComplete();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.autoRefresh();
        // Resetting to page 1 makes the tag-9 handler clear the list before adding the fresh page.
        pageNum = 1;
        getPresenter().getCommentList(createParam(), 9);
    }

    private Map<String, Object> createParam() {
        map.clear();
        // The access token is stored under a key built from the person id, and an empty string is
        // sent if none is stored.
        map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", ""));
        map.put("id", id);
        map.put("page", pageNum);
        map.put("pagesize", 10);
        map.put("order", 1);
        map.put("userid", jyUser.getPersonid());
        map.put("type", isTrends ? "trend" : "post");
        return map;
    }

    /**
     * Builds the body for submit and delete from the current id, pid and content fields plus the
     * given config; delete callers then override the id.
     */
    private SubmitCommentRequest buildRequestParam(CommentConfig commentConfig) {
        SubmitCommentRequest param = new SubmitCommentRequest();
        param.setCommentConfig(commentConfig);
        param.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", ""));
        param.setId(id);
        param.setPid(pid);
        param.setDesc(content);
        param.setSessionid(EyuPreference.I().getString("usessionid", ""));
        param.setType(isTrends ? "trend" : "post");
        return param;
    }

    @Override
    public void onBackPressed() {
        // Routes back through the cancel click so its events are posted and the keyboard hidden
        // before finishing.
        cancel.performClick();
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int height, int maxHeight) {
        if (visible) {
            // The touch overlay is shown only while the keyboard is open, so tapping outside the
            // input closes it.
            commentTouchLayout.setVisibility(View.VISIBLE);
        } else {
            commentTouchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is removed before the activity is torn down.
        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
        }
        super.onDestroy();
    }


    protected void setRefreshComplete() {
        // Ends an active pull-to-refresh, then settles the load-more footer.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (adapter != null) {
            if (adapter.isLoading()) {
                // More pages and some data keep load-more open; otherwise the footer is marked as
                // ended.
                if (!EmptyUtils.isEmpty(adapter.getData()) && pageNum <= totalPageCount) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // When no load was running, load-more is enabled only while pageNum ≤
                // totalPageCount.
                adapter.setEnableLoadMore(pageNum > totalPageCount ? false : true);
            }
        }
    }

    /**
     * Greys out and disables a send button while its input is empty and switches it to an active
     * colour once text is entered.
     */
    class MyTextWatcher implements TextWatcher {

        private int resId;

        public MyTextWatcher(int resId) {
            this.resId = resId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The id from the constructor picks which of the two send buttons this watcher
            // controls.
            switch (resId) {
                case R.id.edit:
                    if (TextUtils.isEmpty(s.toString())) {
                        send.setTextColor(Color.parseColor("#888888"));
                        send.setClickable(false);
                    } else {
                        send.setTextColor(Color.parseColor("#4991E1"));
                        send.setClickable(true);
                    }
                    break;
                case R.id.edit_add_new:
                    if (TextUtils.isEmpty(s.toString())) {
                        sendNew.setTextColor(Color.parseColor("#888888"));
                        sendNew.setClickable(false);
                    } else {
                        sendNew.setTextColor(Color.parseColor("#4991E1"));
                        sendNew.setClickable(true);
                    }
                    break;

            }
        }
    }
}
