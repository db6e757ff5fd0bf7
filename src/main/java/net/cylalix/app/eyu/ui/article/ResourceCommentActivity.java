/*
 * Shows a paged list of comments for one item and lets the user post new ones, working in one of
 * two modes chosen by `type`. FLAG_CMS mode is keyed by resId and platformCode from launchSelf.
 * FLAG_SID mode is keyed by postId and sid from enterIn. Every list or post request goes through
 * ArticlePresenter with an int tag, and onSuccess switches on that tag to update the adapter. It
 * also keeps `commentCount` in the title and updates `pageNum` and `totalPageCount`, which drive
 * pull-to-refresh and load-more. A post builds the local item first and inserts it at the top only
 * after the server reports success. Leaving through cancel or back posts an event-bus message
 * naming the mode.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.SidComment;
import net.cylalix.app.eyu.ui.article.moudle.SidCommentResp;
import net.cylalix.app.eyu.ui.article.moudle.VideoDetailReq;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CommentDialog;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 *  资源评论列表
 */
public class ResourceCommentActivity extends BaseArticleActivity implements IArticleView, KeyboardHelper.IKeyBoardVisibleListener,OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.bodyLayout)
    FrameLayout bodyLayout;
    @BindView(R.id.edit_container)
    RelativeLayout rlyt;
    /**
     * Overlay that is shown only while the soft keyboard is visible; touching it hides the
     * keyboard.
     */
    @BindView(R.id.layout_comment_touch)
    FrameLayout layoutCommentTouch;
    /**
     * Set only by launchSelf and used only by the FLAG_CMS requests; enterIn leaves both null.
     */
    private String resId;
    private String platformCode;
    private KeyboardHelper helper;
    /**
     * Current user, read from application storage in onCreate; its person id and name sign every
     * posted comment and decide whether a comment counts as the user's own in the delete dialog.
     */
    JyUser jyUser;
    @BindView(R.id.done)
    TextView done;
    /**
     * Recomputed from the total in each list response; onLoadMoreRequested and setRefreshComplete
     * compare pageNum against it to stop paging.
     */
    private int totalPageCount;
    /**
     * Shown in the title; set from the server total on each list load, raised by one per
     * successful post and lowered by one per successful delete.
     */
    private int commentCount;
    /**
     * Pending local item built when posting and inserted into the adapter when the matching
     * success tag arrives; a new post overwrites it.
     */
    private CommentBean bean;
    private SidComment sidComment;
    String postid;
    String sid;
    String userId;
    String userName;
    String title;
    /**
     * One-based page index; refresh resets it to 1, and a page-1 response replaces the adapter
     * data instead of appending.
     */
    private int pageNum = 1;
    /**
     * Sent as numPerPage in FLAG_CMS requests and used in both modes to turn the server total into
     * totalPageCount.
     */
    private int pageSize = 10;
    private CommentAdapter adapter;
    /**
     * Handed to the adapter at construction; cleared on each page-1 response and extended with
     * every page's items.
     */
    private List<Object> list = new ArrayList<>();
    public static final int FLAG_CMS = 0;
    public static final int FLAG_SID = 1;
    /**
     * Defaults to FLAG_CMS when the intent carries no "type" extra, which is the case for
     * launchSelf.
     */
    public int type = FLAG_CMS;
    /**
     * Page size sent only with FLAG_SID list requests.
     */
    public static final int PAGE_SIZE = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_comment);
        ButterKnife.bind(this);
        // Extras from launchSelf; null when the screen was opened through enterIn.
        resId = getIntent().getStringExtra("resId");
        platformCode = getIntent().getStringExtra("platformCode");

        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        helper = new KeyboardHelper();
        if (getIntent()!= null){
            postid=getIntent().getStringExtra("postId");
            sid=getIntent().getStringExtra("sid");
            userId=jyUser.getPersonid();
            userName=jyUser.getName();
            title=getIntent().getStringExtra("title");
            // Missing "type" falls back to FLAG_CMS, so the no-argument enterIn opens the CMS mode
            // with a null resId.
            type = getIntent().getIntExtra("type",FLAG_CMS);
        }
        initView();
    }

    /**
     * Opens the screen with the post id, sid, title and mode; resId and platformCode are not set.
     */
    public static final void enterIn(Context context,String postId,String sid,String title,int type){
        Intent i = new Intent(context, ResourceCommentActivity.class);
        i.putExtra("postId",postId);
        i.putExtra("sid",sid);
        i.putExtra("type", type);
        i.putExtra("title",title);
        context.startActivity(i);
    }

    public static final void enterIn(Context context){
        Intent i = new Intent(context, ResourceCommentActivity.class);
        context.startActivity(i);
    }

    private void initView() {
        // Hidden with INVISIBLE rather than GONE, so it still takes up its space in the layout.
        done.setVisibility(View.INVISIBLE);
        helper.addOnSoftKeyBoardVisibleListener(this, this);
        // Greys out the send button and makes it unclickable while the input is empty; onViewClick
        // still checks for empty text on its own.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    send.setTextColor(Color.parseColor("#888888"));
                    send.setClickable(false);
                } else {
                    send.setTextColor(Color.parseColor("#4991E1"));
                    send.setClickable(true);
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);

        adapter = new CommentAdapter(R.layout.adapter_video_comment_item, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Binding before setOnLoadMoreListener gives the adapter the RecyclerView it needs to
        // attach the load-more footer.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // First load uses pageNum 1, so its response replaces the list.
        if(type==FLAG_SID){
            getSIDCommentList(postid,sid);
        }else{
            getCommentList();
        }

    }

    /**
     * Requests the current pageNum of FLAG_SID comments; the reply comes back in onSuccess under
     * tag 52.
     */
    private void getSIDCommentList(String postId,String sid){
        HashMap<String,Object> map = new HashMap<>();
        map.put("page",pageNum);
        map.put("pageSize",PAGE_SIZE);
        map.put("postid",postId);
        map.put("sid",sid);

        getPresenter().getSidCommentList(map,52);
    }

    /**
     * Sends the post under tag 53. "title" is put twice, so the later value from the title field
     * is the one sent.
     */
    private void addSIDCommentList(String content,String userid,String username){
        HashMap<String,Object> map = new HashMap<>();
        map.put("content",content);
        map.put("title","");
        map.put("userid",userid);
        map.put("postid",postid);
        map.put("username",username);
        map.put("sid",sid);
        map.put("title",title);
        getPresenter().addSidCommentList(map,53);
        // Local copy for immediate display; pubdate is whole seconds as text (for example
        // 1700000000123 ms becomes "1700000000"), the same form convert parses for server items.
        sidComment = new SidComment();
        sidComment.username=jyUser.getName();
        sidComment.content=content;
        sidComment.pubdate =(new Date()).getTime()/1000+"";
        sidComment.userid=jyUser.getPersonid();
    }


    /**
     * The same request object goes under both "page" and "comment", so paging and comment filter
     * share one set of values; the reply arrives under tag 39.
     */
    private void getCommentList() {
        HashMap<String, Object> map = new HashMap<>();
        VideoDetailReq req = new VideoDetailReq();
        req.commentType = "2";
        req.resId = resId;
        req.curPage = pageNum;
        req.numPerPage = pageSize;
        map.put("page", req);
        map.put("comment", req);
        getPresenter().getCommentList(map, 39);
    }

    /**
     * Opens the FLAG_CMS mode; no type extra is sent, so onCreate picks the default.
     */
    public static void launchSelf(Context context, String resId, String platformCode) {
        Intent intent = new Intent(context, ResourceCommentActivity.class);
        intent.putExtra("resId", resId);
        intent.putExtra("platformCode", platformCode);
        context.startActivity(intent);
    }

    @OnClick({R.id.cancel, R.id.send})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // The event name depends on the mode so that the matching list elsewhere can reload
            // its count before this screen closes.
            case R.id.cancel:
                if(type==FLAG_CMS){
                    EventBusWrapper.post("load_res_comment");
                }else{
                    EventBusWrapper.post("load_studio_article_comment");
                }
                this.finish();
                break;
            case R.id.send:
                // Either path hides the keyboard before sending; an empty input only shows a
                // prompt.
                String s = edit.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToast(this, R.string.please_input_content);
                } else {
                    if(type==FLAG_SID){
                        KeyboardUtils.hideSoftInput(edit);
                        addSIDCommentList(s,userId,userName);
                    }else{
                        KeyboardUtils.hideSoftInput(edit);
                        addComment(s);
                    }
                }
                // Runs on both branches, so the field is cleared even after the empty-text prompt.
                edit.setText("");
                break;
        }

    }

    @OnTouch({R.id.layout_comment_touch})
    public boolean onViewTouch(View v){
        KeyboardUtils.hideSoftInput(edit);
        return false;
    }

    /**
     * Posts under tag 38, then builds the local bean with the same avatar URL form, the person id
     * appended to QUERYHEADBYID.
     */
    private void addComment(String s) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentType", "2");
        map.put("commentContent", s);
        map.put("userId", jyUser.getPersonid());
        map.put("realName", jyUser.getName());
        map.put("userAvatar", HttpActions.QUERYHEADBYID + jyUser.getPersonid());
        map.put("resId", resId);
        getPresenter().addCommentOld(map,38);
        bean = new CommentBean();
        bean.setCommentContent(s);
        // Uses the same pattern as `sf`, so setTime can parse the time of locally added items as
        // well as server items.
        bean.setCommentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        bean.setRealName(jyUser.getName());
        bean.setUserAvatar(HttpActions.QUERYHEADBYID+jyUser.getPersonid());
        bean.setUserId(jyUser.getPersonid());
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }


    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object o, int flag) {
        switch (flag) {
            case 38:
                if(o!=null&o instanceof Map){
                    Map<String,Object> map = (Map<String, Object>) o;
                    // Only result "000000" counts as success; any other value shows resultDesc, or
                    // a fallback text when it is missing.
                    if("000000".equals(map.get("result").toString())){
                        BaseActivity.addSpreadPointAction(resId,"2","","5", jyUser.getPersonid(),platformCode);
                        commentCount++;
                        pageTitle.setText(getResources().getString(R.string.comment_number, commentCount));
                        ToastUtil.showToast(this, "评论成功");
                        Object obj= map.get("data");
                        if(obj!=null&&obj instanceof Map){
                            Map<String,String> data = (Map<String, String>) obj;
                            // Stores the server-assigned id on the local bean so the delete dialog
                            // can name this comment later.
                            bean.setCommentId(data.get("commentId"));
                        }
                        adapter.addData(0,bean);
                    }else {
                        ToastUtil.showToast(this, map.get("resultDesc") != null ? map.get("resultDesc").toString() : "评论失败");
                    }
                }
                break;
            case 39:
                if (o!=null&o instanceof ResourceCommentResponse) {
                    ResourceCommentResponse response = (ResourceCommentResponse) o;
                    if ("000000".equals(response.result)&&response.data!=null) {
                        Map<String, String> page = response.data.page;
                        // A missing page map or a totalCount that cannot be parsed leaves the
                        // count at 0.
                        if(page==null){
                            commentCount = 0;
                        }else{
                            try {
                                commentCount = Integer.parseInt(page.get("totalCount"));
                            }catch (NumberFormatException e){
                                commentCount = 0;
                            }
                        }
                        pageTitle.setText(getResources().getString(R.string.comment_number, commentCount));
                        // Example: totalCount 25 with pageSize 10 gives ceil(2.5) = 3 pages.
                        totalPageCount = (int) Math.ceil((double) commentCount / pageSize);
                        if (response.data.commentList!=null && !response.data.commentList.isEmpty()) {
                            // Page 1 replaces the adapter contents and later pages append; an
                            // empty or missing comment list leaves the adapter unchanged.
                            if (pageNum == 1) {
                                list.clear();
                                adapter.setNewData((List<Object>) (List) response.data.commentList);
                            } else {
                                adapter.addData(response.data.commentList);
                            }
                            list.addAll(response.data.commentList);
                        }
                    }
                }
                // Runs whether or not the response was usable, so the refresh spinner and
                // load-more footer always get reset.
                setRefreshComplete();
                break;
            case 52:
                if (o!=null&o instanceof SidCommentResp) {
                    SidCommentResp dataResponse = (SidCommentResp) o;
                    if ("000000".equals(dataResponse.retCode)&&dataResponse.data!=null) {
                        commentCount = dataResponse.data.total;
                        pageTitle.setText(getResources().getString(R.string.comment_number, dataResponse.data.total));
                        // Same page math as tag 39, but it uses pageSize rather than the PAGE_SIZE
                        // sent in this mode's request.
                        totalPageCount = (int) Math.ceil((double) dataResponse.data.total/ pageSize);
                        if (dataResponse.data.lists!=null && !dataResponse.data.lists.isEmpty()) {
                            if (pageNum == 1) {
                                list.clear();
                                adapter.setNewData((List<Object>) (List) dataResponse.data.lists);
                            } else {
                                adapter.addData(dataResponse.data.lists);
                            }
                            list.addAll(dataResponse.data.lists);
                        }
                    }
                }
                setRefreshComplete();
                break;

            case 53:
                if (o!=null&o instanceof SidCommentResp) {
                    SidCommentResp mdataResponse = (SidCommentResp) o;
                    if ("000000".equals(mdataResponse.retCode)) {
                        commentCount++;
                        pageTitle.setText(getResources().getString(R.string.comment_number, commentCount));
                        ToastUtil.showToast(this, "评论成功");
                        // Inserts the local item at the top; notifyDataSetChanged then redraws
                        // every row.
                        adapter.addData(0,sidComment);
                        adapter.notifyDataSetChanged();
                    }else {
                        // On a non-success code, the response's result text is shown instead of a
                        // description field.
                        ToastUtil.showToast(this, mdataResponse.result != null ? mdataResponse.result.toString() : "评论失败");
                    }
                }
                break;
        }


    }

    @Override
    public void onFail(String msg, int flag) {

    }

    @Override
    public void onComplete() {
        if(refreshLayout.isRefreshing()){
            refreshLayout.refreshComplete();
        }
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(this, getString(R.string.no_resource)));
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int softKeyboardHeight) {
        if (visible) {
            layoutCommentTouch.setVisibility(View.VISIBLE);
        } else {
            layoutCommentTouch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        refreshlayout.autoRefresh();
        pageNum = 1;
        if(type==FLAG_SID){
            getSIDCommentList(postid,sid);
        }else{
            getCommentList();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        pageNum += 1;
        if (pageNum > totalPageCount) {
            setRefreshComplete();
        }else{
            if(type==FLAG_SID){
                getSIDCommentList(postid,sid);
            }else{
                getCommentList();
            }
        }
    }

    /**
     * Items are SidComment in FLAG_SID mode and CommentBean otherwise; convert casts by the
     * activity's type, so the list must hold only the current mode's kind.
     */
    class CommentAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public CommentAdapter(@LayoutRes int layoutResId, @Nullable List<Object> data) {
            super(layoutResId, data);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            if(type==FLAG_SID){
                final SidComment comment = (SidComment)item;
                // Loads the avatar through Universal Image Loader, with the default user icon
                // while loading, for an empty URL, and on failure.
                ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + comment.userid, ((ImageView) helper.getView(R.id.image)),displayOptions());
                helper.setGone(R.id.comment_time,true);
                helper.setText(R.id.comment_person, comment.username).setText(R.id.content, comment.content);
                // An empty pubdate writes to tv_time; otherwise the parsed seconds value is
                // formatted into comment_time.
                if(TextUtil.isEmpty(comment.pubdate)){
                    helper.setText(R.id.tv_time, "");
                }else{
                    String s=StringUtils.friendly_time(Long.parseLong(comment.pubdate),StringUtils.DateType.TYPE_USER,true);
                    helper.setText(R.id.comment_time,s);
                }
                // A tap on the avatar builds a Contact from the comment's user id and name and
                // hands it to AddressBookUtil.gotoSpatial.
                helper.getView(R.id.image).setOnClickListener(new View.OnClickListener(){
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v){
                        Contact contact=new Contact();
                        contact.setPersonId(comment.userid);
                        contact.setName(comment.username);
                        AddressBookUtil.gotoSpatial(ResourceCommentActivity.this,contact);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            }else{
                final CommentBean comment = (CommentBean) item;
                CircleImageView imageView = helper.getView(R.id.image);
                GlideLoader.with(mContext).load(comment.getUserAvatar()).into(imageView);
                helper.setGone(R.id.comment_time,true);
                helper.setText(R.id.comment_person, comment.getRealName()).setText(R.id.content, comment.getCommentContent());
                // Parses the "yyyy-MM-dd HH:mm:ss" text into a friendly relative time, or leaves
                // it blank.
                setTime(helper, comment.getCommentTime());

                helper.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Contact contact=new Contact();
                        contact.setPersonId(comment.getUserId());
                        contact.setName(comment.getRealName());
                        AddressBookUtil.gotoSpatial(ResourceCommentActivity.this,contact);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
            if(type==FLAG_CMS){
                final CommentBean comment = (CommentBean) mData.get(position);
                CommentDialog dialog = new CommentDialog(ResourceCommentActivity.this, comment.getCommentId(), comment.getCommentContent(), jyUser.getPersonid().equals(comment.getUserId()));
                dialog.setListener(new CommentDialog.DeleteOperateListener() {
                    @Override
                    public void doDelete(String commentId) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("commentId", commentId);
                        // The delete request runs on the IO scheduler and its reply is handled on
                        // the main thread, where the view updates happen.
                        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).deleteResourceComment(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<HashMap<String, String>>() {
                                    @Override
                                    public void doOnNext(HashMap<String, String> response) {
                                        if ("000000".equals(response.get("result"))) {
                                            ToastUtil.showToast(ResourceCommentActivity.this, "删除评论成功");
                                            // Removes the row at the position captured when it was
                                            // tapped and lowers the title count by one.
                                            CommentAdapter.this.remove(position);
                                            commentCount--;
                                            pageTitle.setText(getResources().getString(R.string.comment_number, commentCount));
                                        } else {
                                            ToastUtil.showToast(ResourceCommentActivity.this, response.get("resultDesc"));
                                        }
                                    }
                                });
                    }
                });
                dialog.show();
            }
        }

    }

    /**
     * Any failure while parsing, including a null time or text in another format, falls back to an
     * empty time.
     */
    public void setTime(BaseViewHolder helper,String time){
        try {
            helper.setText(R.id.comment_time, StringUtils.friendly_time(sf.parse(time).getTime(),StringUtils.DateType.TYPE_USER,false));
        } catch (Exception e) {
            helper.setText(R.id.comment_time, "");
        }
    }

    /**
     * Shared parser whose pattern matches the one used for locally built comments in addComment.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in initView.
        helper.removeOnSoftKeyBoardVisibleListener();
    }

    /**
     * Builds a new options object on each call: memory and disk caching, EXIF rotation, reset
     * before load, default icon for every missing state, and RGB_565 bitmaps.
     */
    public DisplayImageOptions displayOptions(){
        DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.ico_user_default);
        builder.showImageForEmptyUri(R.drawable.ico_user_default);
        builder.showImageOnFail(R.drawable.ico_user_default);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options=builder.build();
        return options;
    }
    /**
     * Ends any running refresh. A load-more in progress ends for good when there is no data or
     * pageNum is past the last page, and otherwise just completes. With no load in progress,
     * load-more stays enabled only while pageNum <= totalPageCount, so a total of 0 gives 0 pages
     * and turns it off.
     */
    protected void setRefreshComplete()
    {
        if (refreshLayout.isRefreshing())
            refreshLayout.refreshComplete();

        if (adapter != null) {
            if (adapter.isLoading()) {
                if (EmptyUtils.isEmpty(adapter.getData()) || pageNum > totalPageCount) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                adapter.setEnableLoadMore(pageNum > totalPageCount ? false : true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back through the cancel handler, so back also posts the reload event before
        // finishing.
        cancel.performClick();
    }
}
