/*
 * Shows one article as an embedded web page framed by native controls: an author header with a
 * follow button, a comment, praise and share bar, an operations menu and a template picker. The
 * first onResume, not onCreate, runs initUI, which reads the launch extras, builds the page URLs,
 * asks for the praise state and requests the article detail. Each server call goes through the
 * presenter with an integer tag, and onSuccess switches on that tag to fill shared fields such as
 * detail, collectStatus, isAttention and state, which later clicks read. Whether the page loads at
 * all is decided once the detail arrives, and the page calls back through custom URLs and a
 * JavaScript bridge.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.OperateListAdapter;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.Message;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.ArticleCatalog;
import edu.cylalix.net.article.models.Cover;
import edu.cylalix.net.article.models.OperateItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleLikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleLikeResult;
import net.cylalix.app.eyu.ui.article.moudle.ArticleTemplateResponse;
import net.cylalix.app.eyu.ui.article.moudle.Attribute;
import net.cylalix.app.eyu.ui.article.moudle.BaseArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CancelAttentionReq;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.DislikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportResponse;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.Template;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.article.view.widget.DialogClickListener;
import net.cylalix.app.eyu.ui.article.view.widget.DislikeDialog;
import net.cylalix.app.eyu.ui.article.view.widget.ReportDialog;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomePresenter;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.SpatialServiceUtils;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Implements IArticleView so the presenter can hand results to onSuccess by tag, and
 * DialogClickListener so the report and dislike dialogs can pass back a ReportRequest to fill
 * (onClick) or ask to unfollow the author (cancelAttent).
 */
public class ArticleDetailActivity extends BaseArticleActivity implements IArticleView, DialogClickListener {
    /**
     * Request codes for screens started for a result. LOOK_PERMISSION_REQUEST_CODE and
     * SELECT_CATEGORY_REQUEST_CODE also serve as MyHandler message codes, where 101 shows the soft
     * keyboard and 102 hides it.
     */
    private static final int LOOK_PERMISSION_REQUEST_CODE = 101;
    private static final int SELECT_CATEGORY_REQUEST_CODE = 102;
    private static final int CONTRIBUTE_REQUEST_CODE = 103;
    private static final int COPY_REQUEST_CODE = 104;
    private static final int ADMIRE_REQUEST_CODE = 105;
    /**
     * Bus message string; when it arrives, onEvent(Object) asks the server again whether the user
     * follows the author, but only on articles the user did not write.
     */
    public static final String ATTENTION_STATUS = "attention_status";
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.web_view)
    X5WebView webView;
    @BindView(R.id.comment_tv)
    TextView commentTv;
    @BindView(R.id.comment)
    LinearLayout comment;
    @BindView(R.id.praise)
    LinearLayout praise;
    @BindView(R.id.share)
    LinearLayout share;
    @BindView(R.id.operate_area)
    LinearLayout operateArea;
    @BindView(R.id.shadow)
    View shadow;
    @BindView(R.id.operate_linear)
    LinearLayout operateLinear;
    @BindView(R.id.more_operate)
    ImageView moreOperate;
    @BindView(R.id.permission_image)
    ImageView permissionImage;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.permission_control)
    LinearLayout permissionControl;
    @BindView(R.id.template)
    TextView template;
    @BindView(R.id.praise_tv)
    TextView praiseTv;
    @BindView(R.id.praise_anim)
    ImageView praiseAnim;
    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.attention)
    TextView attention;
    @BindView(R.id.init_bg)
    View initBg;
    @BindView(R.id.anim_view)
    FrameLayout animView;
    /**
     * Id of the shown article, from the launch intent; it goes into both page URLs, the praise
     * status query, deletion, the sync screens and reports.
     */
    private String articleId = "";
    /**
     * Reasons offered by the report and dislike dialogs; the tag 33 handler rebuilds it from the
     * server list and always appends a final "other problem" entry.
     */
    private List<OperateItem> items = new ArrayList<>();
    private MyPopupWindow popupWindow;
    /**
     * Null until the first successful tag 8 response, which is why the click handlers that need
     * author or copy data check it first.
     */
    private ArticleDetail detail;
    private JyUser jyUser;
    private LoadingDialog dialog;
    /**
     * Shared by the tag 7 handler, which refills it, and by TemplatePopupWindow and
     * TemplateListAdapter, which show it and select from it; currentPos indexes into it.
     */
    List<Template> templates = new ArrayList<>();
    private int currentPos;
    private String platform;
    /**
     * From the "comment" extra; buildUrl turns it into toComment=1 or toComment=0 on the page URL.
     */
    private boolean isComment;
    private String url = "";
    private String shareUrl = "";
    /**
     * Lets the tag 8 handler run the access checks and the first page load only once; later detail
     * refreshes from bus events only update labels, header and follow state.
     */
    private boolean firstEnter = true;
    private ProgressBar progressbar;
    /**
     * Text and image order chosen in the template popup, 0 or 1; it is read from the first content
     * section and written to every section when done is tapped.
     */
    private int order;
    private TemplatePopupWindow templatePopupWindow;
    /**
     * Which check must still pass before a reader may see the page: -1 none, 1 the user must
     * follow the author, 2 the user must be the author's friend. The follow replies (tags 34, 41
     * and 42) only load or block the page when it is 1.
     */
    private int state = -1;
    /**
     * Article password from the detail; when non-empty, startLoadWeb asks for it in a dialog
     * before loading the page.
     */
    private String password;
    private boolean isAttention;
    private boolean allowComment;
    /**
     * Whether the article is in the user's favorites, set by tags 31 and 32; it chooses between
     * the favorite and cancel-favorite label in the share sheet.
     */
    private boolean collectStatus;
    /**
     * Attribute type sent by the last updateAttribute call (2 category, 3 top, 4 template), so the
     * shared tag 18 reply can choose its toast and follow-up step.
     */
    private int articleState;
    /**
     * Set once the page reports that it finished loading; the music calls in onPause and onResume
     * are only sent after that.
     */
    private boolean loadFinish;
    /**
     * initUI runs from the first onResume rather than onCreate; this flag keeps it to one run.
     */
    private boolean loadFirst = true;
    private MyHandler myHandler;
    /**
     * Space item for this article, from the "bean" extra or found by querySpatialById. When it is
     * present and showStartId is false, praise goes through SpatialServiceUtils and the article
     * like replies (tags 12 and 13) are ignored.
     */
    SpatialBean dt;
    SpatialServiceUtils instance;
    /**
     * Whether the current user is in dt's praise list; flipped only when the space praise call
     * reports success.
     */
    boolean isPraised;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengEvent.addArticleEvent(this, "action_article_detail");
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);
        // Registration here is matched by unRegister in onDestroy; everything that needs the
        // intent, the user and the web view settings waits for the first onResume.
        EventBusWrapper.register(this);
    }

    private void initUI() {
        myHandler = new MyHandler(this);
        // articleId and platform are read before initView, because initWeb builds both page URLs
        // from them.
        articleId = getIntent().getStringExtra("articleId");
        platform = getIntent().getStringExtra("platform");
        isComment = getIntent().getBooleanExtra("comment", false);
        dt = (SpatialBean) getIntent().getSerializableExtra("bean");
        jyUser = EyuApplication.I.getJyUser();
        // Without a space item passed in, one is searched for in the current user's space list.
        // initView below reads dt straight away, so its praise branch depends on whether dt is set
        // by then.
        if (dt == null) {
            querySpatialById();
        }
        initView();
        // instance is only used by submitLike, which runs from a click, so creating it after
        // initView is early enough.
        instance = SpatialServiceUtils.getInstance(jyUser, null);
        UmengEvent.addDiscoverEvent(this, "action_discover_recommond_article_detail");
    }

    private void querySpatialById() {
        SpatialHomePresenter presenter = new SpatialHomePresenter(new ChatUtils.CallBack<List<SpatialBean>>() {
            @Override
            public void doNext(List<SpatialBean> spatialBeans) {
                // Scans every returned item without stopping, so when several share the objectId
                // the last one wins; no match leaves dt null. articleId must be non-null for the
                // comparison.
                if (spatialBeans != null) {
                    for (SpatialBean bean : spatialBeans) {
                        if (articleId.equals(bean.objectId)) {
                            dt = bean;
                        }
                    }
                }
            }
        });
        presenter.refreshData("wap_person", jyUser.getPersonid());
    }

    /**
     * The overloads without a comment flag set FLAG_ACTIVITY_SINGLE_TOP; the two that take one do
     * not.
     */
    public static void launchSelf(Context context, String articleId, String platform) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("platform", platform);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void launchSelf(Context context, String articleId, String platform, SpatialBean dt) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("platform", platform);
        intent.putExtra("bean", dt);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void launchSelf(Context context, String articleId, String platform, boolean comment) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("platform", platform);
        intent.putExtra("comment", comment);
        context.startActivity(intent);
    }

    public static void launchSelf(Context context, String articleId, String platform, boolean comment, SpatialBean dt) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("platform", platform);
        intent.putExtra("comment", comment);
        intent.putExtra("bean", dt);
        context.startActivity(intent);
    }

    @OnClick({R.id.cancel, R.id.operate_linear, R.id.head_image, R.id.user_name, R.id.attention, R.id.share, R
            .id.comment, R.id.praise, R.id.template})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Back steps through the page's own history first and only closes the screen when
                // there is nothing to go back to.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.operate_linear:
                // The menu needs detail to tell author from reader. The popup is built once and
                // reused, but its entries are rebuilt on every open because the top state and
                // ownership come from the current detail; the shadow shown here is hidden again in
                // MyPopupWindow.onDismiss.
                if (detail != null) {
                    UmengEvent.addArticleEvent(this, "action_article_operation");
                    shadow.setVisibility(View.VISIBLE);
                    if (popupWindow == null) {
                        popupWindow = new MyPopupWindow(this);
                    }
                    popupWindow.addDataSource(buildOperate());
                    popupWindow.showAsDropDown(operateLinear, 0, DensityUtil.dp2px(this, 5));
                }
                break;
            case R.id.head_image:
                if (detail != null) {
                    Contact contact = new Contact();
                    contact.setPersonId(detail.getUserid());
                    contact.setName(detail.getUsername());
                    AddressBookUtil.gotoSpatial(this, contact);
                }
                break;
            case R.id.user_name:
                headImage.performClick();
                break;
            case R.id.attention:
                // isAttention comes from the tag 34, 41 and 42 replies; each reply, not this
                // click, flips the flag and the button text.
                if (isAttention) {
                    cancelAttention();
                } else {
                    addAttention();
                }
                break;
            case R.id.share:
                // Share text falls back to a line naming the app. A "post" uses its HTML body
                // flattened to text; other types use the first section with non-empty text, e.g.
                // sections with "", "<p>Hi</p>" and "Bye" give "Hi".
                if (detail != null) {
                    ShareBean bean = new ShareBean();
                    bean.imgUrl = detail.getCover_image();
                    bean.title = detail.getTitle();
                    String content = "分享自" + getString(R.string.app_name);
                    if ("post".equals(detail.getType())) {
                        if (!TextUtils.isEmpty(detail.getArticle_content())) {
                            content = Html.fromHtml(detail.getArticle_content()).toString();
                        }
                    } else if (detail.getArticleList() != null && !detail.getArticleList().isEmpty()) {
                        for (Article article : detail.getArticleList()) {
                            if (!TextUtils.isEmpty(article.getText())) {
                                content = Html.fromHtml(article.getText()).toString();
                                break;
                            }
                        }
                    }
                    bean.content = content;
                    bean.articleUrl = shareUrl;

                    // Favorite, reproduce and report are offered only to readers who did not write
                    // the article, reproduce only while copy_status is "open"; copy link and open
                    // in browser are added for everyone. click() below matches entries by label,
                    // so the same resource strings must be used in both places.
                    List<OperateItem> operateItems = new ArrayList<>();
                    //本人不显示收藏、转载、举报
                    if (detail != null & !jyUser.getPersonid().equals(detail.getUserid())) {
                        operateItems.add(new OperateItem(collectStatus ? getString(R.string.cancel_favorite_text) :
                                getString(R.string.favorite_text),
                                R.drawable.share_btn_collect2));
                    }
                    if (detail != null & !jyUser.getPersonid().equals(detail.getUserid())) {
                        if ("open".equals(detail.getCopy_status())) {
                            operateItems.add(new OperateItem(getString(R.string.reproduce_text), R.drawable.share_btn_zz));
                        }
                    }
                    if (detail != null & !jyUser.getPersonid().equals(detail.getUserid())) {
                        operateItems.add(new OperateItem(getString(R.string.report_text), R.drawable.share_btn_tip));
                    }
                    operateItems.add(new OperateItem(getString(R.string.copy_link), R.drawable.share_btn_copy));
                    operateItems.add(new OperateItem(getString(R.string.browser), R.drawable.share_btn_browser));
                    ShareUtils shareUtils = new ShareUtils(this);
                    shareUtils.share(operateItems, new ShareUtils.ShareDialogListener() {
                        @Override
                        public void click(String val) {
                            // Reproduce first asks for a target category; the chosen catalog
                            // returns in onActivityResult under COPY_REQUEST_CODE and is passed to
                            // copyArticle.
                            if (getString(R.string.reproduce_text).equals(val)) {
                                UmengEvent.addArticleEvent(ArticleDetailActivity.this, "action_article_forwar");
                                Intent intent = new Intent(ArticleDetailActivity.this, SelectedCatalogActivity.class);
                                intent.putExtra("id", detail.getCategoryid());
                                startActivityForResult(intent, COPY_REQUEST_CODE);
                            } else if (getString(R.string.copy_link).equals(val)) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(shareUrl);
                                ToastUtil.showToast(ArticleDetailActivity.this, R.string.already_copy_clipboard);
                            } else if (getString(R.string.report_text).equals(val)) {
                                ReportDialog dialog = new ReportDialog(ArticleDetailActivity.this, items,
                                        ArticleDetailActivity.this);
                                dialog.show();
                            } else if (getString(R.string.browser).equals(val)) {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setData(Uri.parse(shareUrl));
                                startActivity(it);
                            } else if (getString(R.string.forward).equals(val)) {

                            } else if (getString(R.string.favorite_text).equals(val) || getString(R.string
                                    .cancel_favorite_text).equals(val)) {
                                // The same call adds and removes the favorite, and the tag 32
                                // reply reports the new status. When copyid is non-empty it is
                                // sent instead of the article's own id, the same choice made for
                                // comments and likes.
                                getPresenter().favorite(TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() :
                                                detail.getCopyid(),
                                        32);
                            }
                        }
                    }, bean, 1);
                }
                break;
            case R.id.comment:
                //不允许评论，首先判断是否允许评论
                if (detail != null && allowComment) {
                    // Comments open only while allowComment is true, with the same copyid-or-id
                    // choice; otherwise a toast says comments are closed.
                    CommentListActivity.launchSelf(this, TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() :
                            detail.getCopyid(), detail.getUserid(), false);
                } else {
                    ToastUtil.showToast(this, R.string.article_comment_permission_close);
                }
                break;
            case R.id.praise:
                // submitLike is sent both when liking and when unliking; the animation plays only
                // while the label is not yet selected, that is on the way to a like.
                if (detail != null) {
                    submitLike();
                    if (!praiseTv.isSelected()) {
                        praiseAnim.setVisibility(View.VISIBLE);
                        AnimationDrawable animationDrawable = ((AnimationDrawable) praiseAnim.getDrawable());
                        //计算总播放时常
                        int duration = 0;
                        // The animation view is hidden after the sum of all frame durations, e.g.
                        // 8 frames of 60 ms each hide it after 480 ms.
                        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                            duration += animationDrawable.getDuration(i);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                praiseAnim.setVisibility(View.GONE);
                            }
                        }, duration);
                        animationDrawable.start();
                    }
                }
                break;
            case R.id.template:
                // Built once and then toggled between shown and dismissed; building it reads
                // detail, so the article must have loaded first.
                if (templatePopupWindow == null) {
                    templatePopupWindow = new TemplatePopupWindow(this);
                }
                if (templatePopupWindow.isShowing()) {
                    templatePopupWindow.dismiss();
                } else {
                    templatePopupWindow.showAtLocation(templatePopupWindow.getContentView(), Gravity.BOTTOM, 0,
                            0);
                }
                break;
        }
    }

    /**
     * Always sends the article like call with tag 13. For an article opened from a space item it
     * also sends or cancels the space praise depending on isPraised; in that case the tag 13 reply
     * is ignored and the label comes from dt.praiseNum in the callbacks below.
     */
    private void submitLike() {
        Map<String, Object> param = new HashMap<>();
        // The space token is stored per user under personid + "_space_token"; an empty string is
        // sent when none is saved.
        param.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        param.put("id", TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid());
        param.put("from_userid", jyUser.getPersonid());
        param.put("from_username", jyUser.getName());
        presenter.submitLike(param, 13);
        //同步微空间点赞
        if (dt != null && !dt.showStartId) {
            if (isPraised) {
                instance.cancelPraise(dt, praiseTv, 0, new SpatialServiceUtils.SpatialCallBack() {
                    @Override
                    public void onSuccess() {
                        isPraised = false;
                        praiseTv.setText(getString(R.string.praise, "" + dt.praiseNum));
                        // Posts the updated item on the bus; this activity's own onEvent(Object)
                        // skips it because it is not a String.
                        EventBus.getDefault().post(dt);
                    }
                });
            } else {
                instance.sendPraise(dt.id, jyUser.getUsessionid(), dt, praiseTv, 0, new SpatialServiceUtils
                        .SpatialCallBack() {
                    @Override
                    public void onSuccess() {
                        isPraised = true;
                        praiseTv.setText(getString(R.string.praise, "" + dt.praiseNum));
                        EventBus.getDefault().post(dt);
                    }
                });
            }
        }
    }

    /**
     * The author of an original article (empty copyid) gets edit, delete and settings, plus
     * contribution management for teacher, educator and student user types and sync management
     * when the login platform code equals "330000". The author of a copied article gets delete,
     * change category and a top toggle. Any other reader gets author homepage and dislike.
     */
    private List<OperateItem> buildOperate() {
        List<OperateItem> operateItems = new ArrayList<>();
        if (detail != null && detail.getUserid().equals(jyUser.getPersonid())) {
            if (TextUtil.isEmpty(detail.getCopyid())) {
                //复制出来的没有编辑
                OperateItem delete = new OperateItem(getString(R.string.edit), R.drawable.menu_icon_editor);
                operateItems.add(delete);
                delete = new OperateItem(getString(R.string.delete), R.drawable.menu_icon_delete);
                operateItems.add(delete);
                OperateItem setting = new OperateItem(getString(R.string.article_setting), R.drawable.menu_icon_setting);
                operateItems.add(setting);

                //老师 教育家 学生
                if (UserType.TEACHER.toString().equals(jyUser.getUsertype()) || UserType.EDUCATOR.toString().equals(jyUser.getUsertype())
                        || UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
                    OperateItem contribute = new OperateItem(getString(R.string.contribute_manage), R.drawable.menu_icon_contribute);
                    operateItems.add(contribute);
                    if ("330000".equals(jyUser.getLoginPlatformCode())) {
                        OperateItem sync = new OperateItem(getString(R.string.sync_manage), R.drawable.menu_icon_sync);
                        operateItems.add(sync);
                    }
                }

            } else {
                OperateItem delete = new OperateItem(getString(R.string.delete), R.drawable.menu_icon_delete);
                operateItems.add(delete);
                OperateItem category = new OperateItem(getString(R.string.modify_category), R.drawable.menu_icon_class);
                operateItems.add(category);
                OperateItem top;
                // An article counts as on top when istop is non-empty and neither "0" nor "untop",
                // e.g. "top" or "1"; updateAttribute, operateArticle and the tag 18 handler apply
                // the same rule.
                if (!TextUtils.isEmpty(detail.getIstop()) && !"0".equals(detail.getIstop()) && !"untop".equals(detail
                        .getIstop())) {
                    top = new OperateItem(getString(R.string.cancel_article_top), R.drawable.menu_icon_canceltop);
                } else {
                    top = new OperateItem(getString(R.string.article_to_top), R.drawable.menu_icon_top);
                }
                operateItems.add(top);
            }

        } else {
            operateItems.add(new OperateItem(getString(R.string.author_homepage), R.drawable.menu_icon_home));
            operateItems.add(new OperateItem(getString(R.string.dislike), R.drawable.menu_icon_dislike));
        }
        return operateItems;
    }

    private void initView() {
        // initWeb must come first: it builds url and shareUrl, which the detail reply and the
        // share sheet use.
        initWeb();
        //不仅自己可以点赞，微空间传过来的也可以点赞
        if (dt != null && !dt.showStartId) {
            // For space items the selected state comes from the item's praise list instead of a
            // server like status query.
            isPraised = isPraised();
            if (isPraised) {
                praiseTv.setSelected(true);
            } else {
                praiseTv.setSelected(false);
            }
        } else {
            getLikeStatus();
        }
        // The overlay consumes every touch, so while it is shown the page behind it cannot be
        // used.
        permissionControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The detail reply (tag 8) decides whether and how the page is loaded.
        getArticleDetail();
        getDislikeMap();
    }

    private void getDislikeMap() {
    }

    private void getArticleDetail() {
        getPresenter().getArticleDetail(articleId, 8);
    }

    private void getLikeStatus() {
        Map<String, Object> param = new HashMap<>();
        param.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        // Queried with articleId itself, unlike submitLike, which prefers copyid; the reply
        // arrives as tag 12.
        param.put("id", articleId);
        param.put("from_userid", jyUser.getPersonid());
        presenter.getLikeStatus(param, 12);
    }

    private void initWeb() {
        // A 3 dp horizontal bar with a 0 to 100 range, added as a child of the web view and driven
        // by MyWebChromeClient.onProgressChanged.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil
                .dp2px(this, 3));
        progressbar.setLayoutParams(params);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.progress_drawable);
        progressbar.setProgressDrawable(drawable);
        webView.addView(progressbar);
        String ua = webView.getSettings().getUserAgentString();
        // The suffix ";zjh_android" is added to the existing user agent string, so the page sees
        // it on every request.
        webView.getSettings().setUserAgentString(ua + ";zjh_android");
        // Exposes JInterface to page scripts under the name "jslistener"; its loadresourse method
        // opens a resource detail screen.
        webView.addJavascriptInterface(new JInterface(), "jslistener");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //显示进度条
                if (progressbar != null) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // From here on the music calls in onPause and onResume are sent to the page.
                loadFinish = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL; each custom scheme below
                // is handled natively, and only unmatched URLs reach the default. A
                // "native_comment" URL while comments are closed or before detail arrives also
                // reaches the default.
                boolean flag = true;
                if (detail != null && url.endsWith("native_comment") && allowComment) {
                    CommentListActivity.launchSelf(ArticleDetailActivity.this, TextUtils.isEmpty(detail.getCopyid()) ?
                            detail.getId() : detail.getCopyid(), detail.getUserid(), false);
                } else if (url.endsWith("native_admire")) {
                    if (detail != null) {
                        // For a copied article the admire screen targets the copy's user and user
                        // name instead of the author in userid and username.
                        Intent intent = new Intent(ArticleDetailActivity.this, ArticleAdmireActivity.class);
                        intent.putExtra("userId", TextUtils.isEmpty(detail.getCopyid()) ? detail.getUserid() :
                                detail.getCopy_userid());
                        intent.putExtra("userName", TextUtils.isEmpty(detail.getCopyid()) ? detail.getUsername() :
                                detail.getCopy_username());
                        intent.putExtra("resId", articleId);
                        intent.putExtra("come", EyuApplication.I.getString(R.string.user_harvest));

                        // Titles longer than 12 characters are cut, e.g. a 20 character title
                        // becomes its first 12 characters plus "..."; an empty title leaves the
                        // brackets empty.
                        String title = "";
                        if (TextUtils.isEmpty(detail.getTitle())) {

                        } else if (detail.getTitle().length() > 12) {
                            title = detail.getTitle().substring(0, 12) + "...";
                        } else {
                            title = detail.getTitle();
                        }
                        String receiverReason = "学习+" + EyuApplication.I.getString(R.string.user_harvest) + "《" + title + "》被" +
                                jyUser.getName() + "赞赏";
                        String senderReason = "赞赏" + detail.getUsername() + "的学习" + EyuApplication.I.getString(R.string
                                .user_harvest) + "《" + title + "》";
                        // The first reason string is meant for the receiver and the second for the
                        // sender; the result returns under ADMIRE_REQUEST_CODE and makes the page
                        // re-check its admire state.
                        String[] desc = new String[]{receiverReason, senderReason};
                        intent.putExtra("desc", desc);
                        startActivityForResult(intent, ADMIRE_REQUEST_CODE);
                    }
                } else if (url.startsWith("native:article_detail")) {
                    // The argument is everything between the last "(" and the final character, so
                    // native:article_detail({"a":1}) yields {"a":1}.
                    String param = url.substring(url.lastIndexOf("(") + 1, url.length() - 1);
                    if (!TextUtils.isEmpty(param)) {
                        Gson gson = new Gson();
                        Goods recommend = gson.fromJson(param, Goods.class);
                        // Category "ART1" opens another instance of this screen; otherwise only
                        // resType "FMT04" opens a video screen and other types are ignored.
                        if ("ART1".equals(recommend.category)) {
                            ArticleDetailActivity.launchSelf(ArticleDetailActivity.this, recommend.businessId, recommend.platformCode);
                        } else {
                            switch (recommend.resType) {
                                case "FMT04":
                                    VideoDetailActivity.launchSelf(ArticleDetailActivity.this, recommend);
                                    break;
                            }
                        }
                    }
                } else if (url.startsWith("native:img_preview")) {
                    String param = url.substring(url.lastIndexOf("(") + 1, url.length() - 1);
                    try {
                        // Expects {"index":n,"imgs":"u1,u2"}: the comma list becomes the preview
                        // list and index the image shown first; any parse problem is silently
                        // dropped.
                        JSONObject jsonObject = new JSONObject(param);
                        int index = jsonObject.optInt("index");
                        String[] urls = jsonObject.optString("imgs").split(",");
                        ArrayList<String> imgUrls = new ArrayList<>();
                        for (String imgUrl : urls) {
                            imgUrls.add(imgUrl);
                        }
                        SpatialImagePreviewActivity.launch(ArticleDetailActivity.this, imgUrls, index);
                    } catch (Exception e) {

                    }
                } else if (url.startsWith("native:user_space")) {
                    String param = url.substring(url.lastIndexOf("(") + 1, url.length() - 1);
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        // "personid" is preferred and "userId" is used when it is empty.
                        String personId = jsonObject.optString("personid");
                        String name = jsonObject.optString("username");
                        if (TextUtils.isEmpty(personId)) {
                            personId = jsonObject.optString("userId");
                        }
                        Contact contact = new Contact();
                        contact.setPersonId(personId);
                        contact.setName(name);
                        AddressBookUtil.gotoSpatialNoName(ArticleDetailActivity.this, contact);
                    } catch (JSONException e) {
                        Log.e(ArticleDetailActivity.this.getClass().getName(), "解析异常：" + e.getMessage());
                    }
                } else if (url.startsWith("native:article_template")) {
                    if (templatePopupWindow == null) {
                        templatePopupWindow = new TemplatePopupWindow(ArticleDetailActivity.this);
                    }
                    if (templatePopupWindow.isShowing()) {
                        templatePopupWindow.dismiss();
                    } else {
                        templatePopupWindow.showAtLocation(templatePopupWindow.getContentView(), Gravity.BOTTOM, 0,
                                0);
                    }
                } else {
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding with it.
                sslErrorHandler.cancel();
            }
        });
        // The link handed to others (share, copy, browser, report) leaves the session id out; only
        // the page loaded here for the user himself carries it.
        shareUrl = buildUrl(ConstantUtils.getArticleBaseUrl(platform) + "article_normal_others.html");
        url = shareUrl + "&sessionid=" + EyuPreference.I().getString("usessionid", "");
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
    public void onSuccess(Object result, int type) {
        // Tags are the numbers passed with each presenter call; each branch casts result to the
        // type that call returns, so a tag must only ever be used with one kind of request.
        switch (type) {
            case 8:
                ArticleDetailResponse response = (ArticleDetailResponse) result;
                if ("000000".equals(response.getCode())) {
                    detail = response.getResult().getInfo();
                    // An empty title marks a deleted article: the page is not loaded, the menu is
                    // hidden and the overlay shows the deleted notice. The early return skips
                    // firstEnter = false, so a later refresh runs the first-entry checks again.
                    if (detail != null) {
                        //空则删除
                        if (TextUtil.isEmpty(detail.getTitle())) {
                            tips.setText("原文已删除");
                            operateLinear.setVisibility(View.GONE);
                            permissionImage.setImageResource(R.drawable.icon_article_delete);
                            permissionControl.setVisibility(View.VISIBLE);
                            initBg.setVisibility(View.GONE);
                            return;
                        }
                        //文章密码
                        password = detail.getPassword();
                        // The favorite state is asked for on every successful detail reply and
                        // arrives as tag 31.
                        getPresenter().favoriteStatus(TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() :
                                        detail.getCopyid(),
                                31);
                        if (!jyUser.getPersonid().equals(detail.getUserid())) {
                            // For readers the load depends on external_type, checked only on first
                            // entry: "public" loads after any password, "follow" and "friend" wait
                            // for the tag 34 or tag 56 reply, "private" shows the no-permission
                            // overlay, and any other value leaves initBg and the overlay as they
                            // are.
                            if (!TextUtils.isEmpty(detail.getExternal_type()) && firstEnter) {
                                switch (detail.getExternal_type()) {
                                    case "public":
                                        //公开
                                        startLoadWeb();
                                        break;
                                    case "follow":
                                        state = 1;
                                        break;
                                    case "friend":
                                        //是不是朋友
                                        state = 2;
                                        isFriend();
                                        break;
                                    case "private":
                                        tips.setText(getString(R.string.no_permission_tips));
                                        permissionImage.setImageResource(R.drawable.article_permission);
                                        permissionControl.setVisibility(View.VISIBLE);
                                        initBg.setVisibility(View.GONE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Header and follow state are refreshed on every detail reply for
                            // readers, not only the first one.
                            attention.setVisibility(View.VISIBLE);
                            userName.setVisibility(View.VISIBLE);
                            headImage.setVisibility(View.VISIBLE);
                            attentionStatus();
                        } else if (firstEnter) {
                            //本人且第一次进入
                            //获取模板列表
                            getPresenter().getTemplateList(7);
                            // The author sees the page directly, with no visibility or password
                            // check; the template list is fetched for the template popup.
                            initBg.setVisibility(View.GONE);
                            permissionControl.setVisibility(View.GONE);
                            webView.loadUrl(url);
                        }
                        //评论点赞信息
                        if (!TextUtils.isEmpty(detail.getComment_count()) && !"0".equals(detail.getComment_count())) {
                            // A missing or "0" count shows the plain label instead of a number.
                            commentTv.setText(getString(R.string.comment_, detail.getComment_count()));
                        } else {
                            commentTv.setText("评论");
                        }
                        // Space items take their count from dt.praiseNum, other articles from
                        // like_count, and a count of 0 shows the plain label either way.
                        if (dt != null && !dt.showStartId) {
                            //同步微空间的点赞情况
                            if (dt.praiseNum == 0) {
                                praiseTv.setText("点赞");
                            } else {
                                praiseTv.setText(getString(R.string.praise, "" + dt.praiseNum));
                            }
                        } else {
                            if (!TextUtils.isEmpty(detail.getLike_count()) && !"0".equals(detail.getLike_count())) {
                                praiseTv.setText(getString(R.string.praise, detail.getLike_count()));
                            } else {
                                praiseTv.setText("点赞");
                            }
                        }
                        // A selected comment label marks comments as closed; the comment button
                        // and the native_comment URL both check allowComment.
                        allowComment = "open".equals(detail.getComment_status());
                        if (allowComment) {
                            commentTv.setSelected(false);
                        } else {
                            commentTv.setSelected(true);
                        }
                        //本人显示完成  别人显示更多
                        if (detail.getUserid().equals(jyUser.getPersonid())) {
                            // The author gets the done button, readers the more button.
                            done.setVisibility(View.VISIBLE);
                            moreOperate.setVisibility(View.GONE);
                        } else {
                            done.setVisibility(View.GONE);
                            moreOperate.setVisibility(View.VISIBLE);
                        }
                        // The avatar is loaded from QUERYHEADBYID with the author's id appended,
                        // with the default user icon when loading fails.
                        GlideLoader.with(this).load(HttpActions.QUERYHEADBYID + detail.getUserid()).error(R
                                .drawable.ico_user_default).into(headImage);
                        userName.setText(detail.getUsername());
                    } else {
                        done.setVisibility(View.GONE);
                        moreOperate.setVisibility(View.VISIBLE);
                    }
                    // Reached after every successful reply except the deleted-article return,
                    // including one whose info is null.
                    firstEnter = false;
                } else {
                    ToastUtil.showToast(this, response.getMessage());
                }
                break;
            case 7:
                if (result != null && result instanceof ArticleTemplateResponse) {
                    ArticleTemplateResponse templateResponse = (ArticleTemplateResponse) result;
                    if ("000000".equals(templateResponse.getCode())) {
                        // The list is replaced. currentPos then points at the article's template;
                        // if templateid is set but not in the list, currentPos keeps its old
                        // value, and if it is null the first template is assigned to the article.
                        templates.clear();
                        if (templateResponse.getResult().getList() != null) {
                            templates.addAll(templateResponse.getResult().getList());
                        }
                        if (detail.getTemplateid() != null) {
                            for (int i = 0; i < templates.size(); i++) {
                                if (detail.getTemplateid().equals(templates.get(i).getId())) {
                                    currentPos = i;
                                    break;
                                }
                            }
                        } else {
                            if (!templates.isEmpty()) {
                                detail.setTemplateid(templates.get(0).getId());
                            }
                        }
                        if (templatePopupWindow != null) {
                            templatePopupWindow.notifyDataChange();
                        }
                    }
                }
                break;
            case 3:
                if (result != null && result instanceof SubmitArticleResult) {
                    SubmitArticleResult articleResult = (SubmitArticleResult) result;
                    if ("000000".endsWith(articleResult.getCode())) {
                        ToastUtil.showToast(this, "更换模板成功");
                    } else {
                        ToastUtil.showToast(this, EmptyUtils.isEmpty(articleResult.getMessage()) ? "更换模板失败" :
                                articleResult.getMessage());
                    }
                }
                break;
            case 6:
                // The contribution reply only shows the server's message, whatever its code.
                if (result != null && result instanceof ArticleContributeResponse) {
                    BaseResult baseResult = (BaseResult) result;
                    ToastUtil.showToast(this, baseResult.getMessage());
                }
                break;
            case 25:
                if (result != null && result instanceof BaseResult) {
                    BaseResult baseResult = (BaseResult) result;
                    if ("000000".equals(baseResult.getCode())) {
                        ToastUtil.showToast(this, "转载成功");
                    }
                }
                break;
            case 34:
                // Reply of attentionStatus, where "result" "000000" sets isAttention. Following
                // hides the follow button and, for follow-only articles (state 1), starts the
                // load, which may still ask for a password; not following shows the button and,
                // for state 1, the no-permission overlay.
                if (result != null && result instanceof Map) {
                    Map<String, String> map = (HashMap<String, String>) result;
                    //关注状态
                    if ("000000".equals(map.get("result"))) {
                        isAttention = true;
                        attention.setText(R.string.cancel_attention_);
                        attention.setVisibility(View.GONE);
                        if (state == 1) {
                            startLoadWeb();
                        }
                    } else {
                        isAttention = false;
                        attention.setText(R.string.attention);
                        attention.setVisibility(View.VISIBLE);
                        if (state == 1) {
                            initBg.setVisibility(View.GONE);
                            permissionImage.setImageResource(R.drawable.article_permission);
                            tips.setText("您没有关注该" + EyuApplication.I.getString(R.string.user_harvest) + "作者，您没有权限访问该" +
                                    EyuApplication.I.getString(R.string.user_harvest));
                            permissionControl.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 26:
                if (result != null && result instanceof ReportResponse) {
                    ReportResponse report = (ReportResponse) result;
                    if ("000000".equals(report.getResult())) {
                        ToastUtil.showToast(this, "提交成功");
                    } else {
                        ToastUtil.showToast(this, report.getDesc());
                    }
                }
                break;
            case 32:
                if (result != null && result instanceof HashMap) {
                    HashMap<String, String> map = (HashMap<String, String>) result;
                    // On success posts "cancel_or_add_collection_operate" on the bus, then sets
                    // collectStatus from "status": 1 means favorited, any other number means not.
                    if ("000000".equals(map.get("code"))) {
                        EventBusWrapper.post("cancel_or_add_collection_operate");
                        if (Integer.parseInt(map.get("status").toString()) == 1) {
                            collectStatus = true;
                            ToastUtil.showToast(this, R.string.favorite_success);
                        } else {
                            collectStatus = false;
                            ToastUtil.showToast(this, "取消收藏成功");
                        }
                    }
                }
                break;
            case 31:
                if (result != null && result instanceof HashMap) {
                    // Same status rule as tag 32, but silent and without a bus post, since this
                    // only reads the state after the detail loads.
                    HashMap<String, String> map = (HashMap<String, String>) result;
                    if ("000000".equals(map.get("code"))) {
                        if (Integer.parseInt(map.get("status")) == 1) {
                            collectStatus = true;
                        } else {
                            collectStatus = false;
                        }
                    }

                }
                break;
            case 33:
                if (result != null && result instanceof DislikeResponse) {
                    // items is cleared whenever a reply of this type arrives, and the "other
                    // problem" entry is appended even when the code is not a success, so the list
                    // always ends with it.
                    items.clear();
                    DislikeResponse response1 = (DislikeResponse) result;
                    if ("000000".equals(response1.result)) {
                        List<DislikeResponse.Dislike> dislikes = response1.obj;
                        if (dislikes != null) {
                            for (DislikeResponse.Dislike dis : dislikes) {
                                OperateItem operateItem = new OperateItem();
                                operateItem.setTitle(dis.name);
                                operateItem.setId(dis.code);
                                items.add(operateItem);
                            }
                        }
                    }
                    items.add(new OperateItem(getString(R.string.other_problem), 0));
                }
                break;
            case 41:
                if (result != null & result instanceof Map) {
                    Map<String, Object> r = (Map<String, Object>) result;
                    // On success the follow button is hidden and a follow-only article starts
                    // loading; on failure the server's "desc" is shown, or a generic failure text
                    // when it is empty.
                    if ("000000".equals(r.get("result").toString())) {
                        ToastUtil.showToast(this, "关注成功");
                        EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                        isAttention = true;
                        attention.setText(R.string.cancel_attention_);
                        attention.setVisibility(View.GONE);
                        if (state == 1) {
                            startLoadWeb();
                        }
                    } else {
                        if (r.get("desc") != null && !EmptyUtils.isEmpty(r.get("desc").toString())) {
                            ToastUtil.showToast(this, r.get("desc").toString());
                        } else {
                            ToastUtil.showToast(this, "关注失败");
                        }
                    }
                }
                break;
            case 42:
                if (result != null & result instanceof Map) {
                    Map<String, Object> r = (Map<String, Object>) result;
                    // Mirror of the follow reply: unfollowing shows the button again and, for a
                    // follow-only article, covers the page with the no-permission overlay.
                    if ("000000".equals(r.get("result").toString())) {
                        ToastUtil.showToast(this, "取消关注成功");
                        EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                        isAttention = false;
                        attention.setText(R.string.attention);
                        attention.setVisibility(View.VISIBLE);
                        if (state == 1) {
                            initBg.setVisibility(View.GONE);
                            permissionImage.setImageResource(R.drawable.article_permission);
                            tips.setText("您没有关注该" + EyuApplication.I.getString(R.string.user_harvest) + "作者，您没有权限访问该" +
                                    EyuApplication.I.getString(R.string.user_harvest));
                            permissionControl.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 18:
                if (result != null && result instanceof BaseResult) {
                    BaseResult baseResult = (BaseResult) result;
                    if ("000000".equals(baseResult.getCode())) {
                        // The changed attribute is known only from articleState. A category change
                        // re-fetches the detail; a top change flips the local istop so the next
                        // menu offers the opposite entry. Both post "article_publish", which
                        // onEvent(Object) here also receives and answers with another detail
                        // fetch.
                        switch (articleState) {
                            //分类
                            case 2:
                                ToastUtil.showToast(this, "修改分类成功");
                                getArticleDetail();
                                //刷新文章分类
                                EventBusWrapper.post("article_publish");
                                break;
                            //置顶
                            case 3:
                                String tip = "";
                                if (!TextUtils.isEmpty(detail.getIstop()) && !"0".equals(detail.getIstop()) &&
                                        !"untop".equals(detail.getIstop())) {
                                    tip = "取消置顶成功";
                                    detail.setIstop("untop");
                                } else {
                                    tip = "置顶成功";
                                    detail.setIstop("top");
                                }
                                ToastUtil.showToast(this, tip);
                                EventBusWrapper.post("article_publish");
                                break;
                            //更换模板
                            case 4:
                                ToastUtil.showToast(this, "更换模板成功");
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            //删除文章
            case 17:
                if (result != null && result instanceof BaseResult) {
                    BaseResult baseResult = (BaseResult) result;
                    // Posts "delete_article" on the bus before closing, so subscribers can react
                    // while this screen finishes.
                    if ("000000".equals(baseResult.getCode())) {
                        ToastUtil.showToast(this, "删除成功");
                        //刷新文章分类
                        EventBusWrapper.post("delete_article");
                        finish();
                    }
                }
                break;
            //提交点赞
            case 13:
                // Ignored for space items; the label is then kept by the space praise callbacks in
                // submitLike.
                if (dt != null && !dt.showStartId) {
                } else {
                    ArticleLikeResponse likeResponse = (ArticleLikeResponse) result;
                    if ("000000".equals(likeResponse.getCode())) {
                        ArticleLikeResult likeResult = likeResponse.getResult();
                        if (likeResult != null && likeResult.getInfo() != null) {
                            if (likeResponse.getResult().getInfo().getCount() == 0) {
                                praiseTv.setText("点赞");
                            } else {
                                praiseTv.setText(getString(R.string.praise, likeResponse.getResult().getInfo().getCount() + ""));
                            }
                            if (likeResult.getInfo().getStatus() == 1) {
                                praiseTv.setSelected(true);
                            } else {
                                praiseTv.setSelected(false);
                            }
                        }
                    }
                }
                break;
            //获取点赞状态
            case 12:
                if (dt != null && !dt.showStartId) {
                } else {
                    BaseResult<Integer> baseR = (BaseResult<Integer>) result;
                    if ("000000".equals(baseR.getCode())) {
                        // One integer drives both state and label: 1 selects the label and shows
                        // 1, null or 0 shows the plain label unselected, and any other value, e.g.
                        // 3, shows 3 but stays unselected.
                        if (baseR.getResult() != null && baseR.getResult() == 1) {
                            praiseTv.setSelected(true);
                        } else {
                            praiseTv.setSelected(false);
                        }
                        if (baseR.getResult() == null || baseR.getResult() == 0) {
                            praiseTv.setText("点赞");
                        } else {
                            praiseTv.setText(getString(R.string.praise, baseR.getResult() + ""));
                        }
                    }
                }
                break;
            case 56:
                if (result != null && result instanceof HashMap) {
                    HashMap<String, String> rMap = (HashMap<String, String>) result;
                    // Reply of isFriend: a match loads the page through startLoadWeb, otherwise
                    // the not-a-friend overlay is shown.
                    if ("000000".equals(rMap.get("result"))) {
                        startLoadWeb();
                    } else {
                        initBg.setVisibility(View.GONE);
                        permissionImage.setImageResource(R.drawable.article_permission);
                        tips.setText("您不是该" + EyuApplication.I.getString(R.string.user_harvest) + "作者好友，您没有权限访问该" +
                                EyuApplication.I.getString(R.string.user_harvest));
                        permissionControl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void startLoadWeb() {
        // Common exit of every reader access check. With no password the covers are removed and
        // url is loaded; otherwise loading waits for the password dialog.
        if (TextUtils.isEmpty(password)) {
            initBg.setVisibility(View.GONE);
            permissionControl.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            showCheckDialog();
        }
    }

    private void showCheckDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permisson_control, null);
        final EditText editText = (EditText) view.findViewById(R.id.search);
        ImageView image = (ImageView) view.findViewById(R.id.clear);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling hides the keyboard through MyHandler and closes the whole screen 300
                // ms later.
                dialog.dismiss();
                myHandler.sendEmptyMessage(102);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared as plain text with the password from the detail; a match hides the
                // keyboard and loads the page just as startLoadWeb does without a password.
                if (password.equals(editText.getText().toString())) {
                    dialog.dismiss();
                    myHandler.sendEmptyMessage(102);
                    initBg.setVisibility(View.GONE);
                    permissionControl.setVisibility(View.GONE);
                    webView.loadUrl(url);
                } else {
                    ToastUtil.showToast(ArticleDetailActivity.this, "密码输入不正确");
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the field holds text.
                if (TextUtils.isEmpty(editable.toString())) {
                    image.setVisibility(View.GONE);
                } else {
                    image.setVisibility(View.VISIBLE);
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Not cancelable, so back does not close it; only cancel or a correct password does. The
        // width is 85% of the screen, e.g. 918 px on a 1080 px wide display.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // Posted so the keyboard is toggled after the dialog is shown, bringing it up for the
        // password field.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void isFriend() {
        // Asks whether the author is the user's friend; the reply arrives as tag 56 and needs
        // detail loaded.
        HashMap<String, Object> map = new HashMap<>();
        map.put("personid", jyUser.getPersonid());
        map.put("friendid", detail.getUserid());
        presenter.isFriend(map, 56);
    }

    private String buildUrl(String url) {
        // Appends the fixed query the article page reads, e.g.
        // base?headcode=shanghai&articleId=42&...&pageNum=1&toComment=0; articleId and platform
        // must already be read from the intent.
        StringBuffer urlBuffer = new StringBuffer(url);
        urlBuffer.append("?").append("headcode").append("=").append("shanghai").append("&")
                .append("articleId").append("=").append(articleId).append("&")
                .append("platformCode").append("=").append(jyUser.getPlatformCode()).append("&")
                .append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                .append("itemBusPlatformCode").append("=").append(platform).append("&")
                .append("itemBusId").append("=").append(articleId).append("&")
                .append("personid").append("=").append(jyUser.getPersonid()).append("&")
                .append("username").append("=").append(jyUser.getName()).append("&")
                .append("usertype").append("=").append(jyUser.getUsertype()).append("&")
                .append("category").append("=").append("ART1").append("&")
                .append("pageNum").append("=").append("1");
        if (isComment) {
            urlBuffer.append("&").append("toComment").append("=").append("1");
        } else {
            urlBuffer.append("&").append("toComment").append("=").append("0");
        }
        return urlBuffer.toString();
    }

    @Override
    public void onFail(String msg, int type) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the page's music only once the page has loaded; onResume starts it again.
        if (loadFinish) {
            webView.loadUrl("javascript:$.musicStop();");
        }
    }

    private void attentionStatus() {
        BaseRequest request = new BaseRequest();
        request.objectid = detail.getUserid();
        request.personid = jyUser.getPersonid();
        // Reply arrives as tag 34; needs detail for the author id.
        getPresenter().attentionStatus(request, 34);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen category becomes updateAttribute(2, id), a chosen copy target goes to
        // copyArticle, and a finished admire makes the page call queryResIsAdmire.
        switch (requestCode) {
            case SELECT_CATEGORY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    ArticleCatalog catalog = data.getParcelableExtra("data");
                    updateAttribute(2, catalog.getId());
                }
                break;
            case COPY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    ArticleCatalog catalog = data.getParcelableExtra("data");
                    copyArticle(catalog.getId());
                }
                break;
            case ADMIRE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    webView.loadUrl("javascript:queryResIsAdmire();");
                }
                break;
        }
    }


    private void updateAttribute(int type, @NonNull Object attr) {
        // Sends the article's full current attribute set with one field replaced by type: 1
        // visibility, 2 category, 3 top, 4 template. E.g. updateAttribute(3, "untop") copies every
        // attribute from detail and sets istop to "untop". The reply is tag 18.
        articleState = type;
        EditArticleAttributeRequest request = new EditArticleAttributeRequest();
        request.setId(detail.getId());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        Attribute attribute = new Attribute();
        attribute.setCategoryid(detail.getCategoryid());
        attribute.setExternal_type(detail.getExternal_type());
        attribute.setTags(detail.getTags());
        attribute.setComment_status(detail.getComment_status());
        attribute.setCopy_status(detail.getCopy_status());
        attribute.setTemplateid(detail.getTemplateid());
        attribute.setMusicid(detail.getMusicid());
        String top = detail.getIstop();
        // istop is normalised to exactly "top" or "untop" before being sent, whatever form detail
        // holds.
        if (!TextUtils.isEmpty(top) && !"0".equals(top) && !"untop".equals(top)) {
            top = "top";
        } else {
            top = "untop";
        }
        attribute.setIstop(top);
        switch (type) {
            case 1:
                attribute.setExternal_type(attr.toString());
                break;
            case 2:
                attribute.setCategoryid(attr.toString());
                break;
            case 3:
                attribute.setIstop(attr.toString());
                break;
            case 4:
                attribute.setTemplateid(attr.toString());
                break;
        }
        request.setAttribute(attribute);
        getPresenter().updateAttribute(request, 18);
    }

    //更换模板
    private void operateArticle() {
        // Saves a template change as a full article edit, reply tag 3. TemplatePopupWindow writes
        // the new template id and reordered content into detail just before calling this.
        BaseArticleRequest request = new TemplateArticleRequest();
        request.setId(detail.getId());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setOrganizationid(jyUser.getOrgid());
        request.setCategoryid(detail.getCategoryid());
        request.setExternal_type(detail.getExternal_type());
        request.setUsertype(jyUser.getUsertype());
        request.setTitle(detail.getTitle());
        request.setComment_status(detail.getComment_status());
        request.setCopy_status(detail.getCopy_status());
        request.setIstop(detail.getIstop());
        request.setTemplateid(detail.getTemplateid());
        request.setMusicid(detail.getMusicid());
        request.setType(detail.getType());
        request.setStatus(detail.getStatus());
        // When publishid parses to a number above 0, the edit targets that id, marked "publish",
        // with this article's id as draftid; a plain draft keeps its id and also sends it as
        // draftid.
        if (!TextUtils.isEmpty(detail.getPublishid()) && Integer.parseInt(detail.getPublishid()) > 0) {
            request.setStatus("publish");
            request.setDraftid(detail.getId());
            request.setId(detail.getPublishid());
        } else if ("draft".equals(detail.getStatus())) {
            request.setDraftid(detail.getId());
        }
        if (!TextUtils.isEmpty(detail.getCover_image())) {
            Cover cover = new Cover();
            cover.setApp_thumb(detail.getCover_image());
            cover.setApp_offset(detail.getApp_offset());
            request.setCover(cover);
        }
        String top = detail.getIstop();
        if (!TextUtils.isEmpty(top) && !"0".equals(top) && !"untop".equals(top)) {
            top = "top";
        } else {
            top = "untop";
        }
        request.setIstop(top);
        String content = detail.getArticle_content();
        // Content is stored in detail as a JSON list of sections and is sent back as parsed
        // objects.
        List<Article> articles = new Gson().fromJson(content, new TypeToken<List<Article>>() {
        }.getType());
        ((TemplateArticleRequest) request).setContent(articles);
        getPresenter().editArticle((TemplateArticleRequest) request, 3);
    }

    //复制文章
    private void copyArticle(int catid) {
        // Copies the article (copyid when present) into the chosen category; the reply arrives as
        // tag 25.
        CopyRequest req = new CopyRequest();
        req.setId(TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid());
        req.setCategoryid(catid);
        req.setOrganizationid(jyUser.getOrgid());
        req.setStep(2);
        getPresenter().copyArticle(req, 25);
    }

    private void deleteArticleConfirm() {
        // Deletion runs only after the confirm button of the tips dialog.
        MessageDialogUtils.showTipsDialog(getActivity(), getString(R.string.article_delete_confirm), "取消",
                "确定", () -> {
                    delArticle();
                });
    }

    private void delArticle() {
        PostArticleRequest request = new PostArticleRequest();
        // Deletes by articleId, not copyid; the reply arrives as tag 17.
        request.setId(articleId);
        request.setUserid(jyUser.getPersonid());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        getPresenter().delArticle(request, 17);
    }

    @Override
    protected void onDestroy() {
        // The page is blanked and destroyed before the activity's own teardown.
        webView.loadUrl("");
        webView.removeAllViews();
        webView.destroy();
        // Drops queued keyboard messages so none runs after the screen is gone.
        myHandler.removeMessages(101);
        myHandler.removeMessages(102);
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    @Subscribe
    public void onEvent(Message message) {
        // Refreshes the detail and asks the page to reload its comment list.
        if ("load_article_detail".equals(message.message)) {
            getArticleDetail();
            webView.loadUrl("javascript:updateComments();");
        }
    }

    @Subscribe
    public void onEvent(Object data) {
        // Receives every bus post, so anything but a String is ignored, including the space items
        // posted by submitLike. The attention branch reads detail, so the detail must have
        // arrived.
        if (data != null && data instanceof String && !isFinishing()) {
            String msg = data.toString();
            if (ATTENTION_STATUS.equals(msg)) {
                if (!jyUser.getPersonid().equals(detail.getUserid())) {
                    attentionStatus();
                }
            } else if ("article_publish".equals(msg)) {
                getArticleDetail();
            }
        }
    }

    @Override
    public void onClick(ReportRequest request) {
        // Fills the business fields of a request built by a report or dislike dialog; the page is
        // identified by shareUrl, which carries no session id.
        request.setCategory("ART1");
        request.setBusId(articleId);
        request.setBusPlatformCode(platform);
        request.setBusUserPlatformCode(platform);
        request.setUserId(jyUser.getPersonid());
        request.setPlatformCode(jyUser.getPlatformCode());
        request.setUserPlatformCode(jyUser.getLoginPlatformCode());
        request.setUserName(jyUser.getName());
        request.setBusAuthorName(detail.getUsername());
        request.setOrgId(jyUser.getOrgid());
        request.setTitle(detail.getTitle());
        request.setViewUrl(shareUrl);
        // The author's id is attached only for the "accuse" type.
        if ("accuse".equals(request.getType())) {
            request.setBusAuthorId(detail.getUserid());
        }
    }

    @Override
    public void cancelAttent() {
        cancelAttention();
    }

    private void addAttention() {
        HashMap<String, Object> map = new HashMap<>();
        // Reply arrives as tag 41.
        map.put("sessionid", EyuPreference.I().getString("usessionid", ""));
        map.put("attId", detail.getUserid());
        map.put("userid", jyUser.getPersonid());
        map.put("username", jyUser.getName());
        presenter.addAttention(map, 41);
    }

    private void cancelAttention() {
        HashMap<String, Object> map = new HashMap<>();
        // The single author id is wrapped in an array and sent under "params"; the reply arrives
        // as tag 42.
        String[] attIds = new String[]{detail.getUserid()};
        CancelAttentionReq req = new CancelAttentionReq();
        req.attId = attIds;
        req.sessionid = EyuPreference.I().getString("usessionid", "");
        map.put("params", req);
        presenter.cancelAttention(map, 42);
    }

    private boolean isPraised() {
        // A null praise list counts as not praised; otherwise the first entry whose userId equals
        // the user's personid decides.
        boolean flag = false;
        if (dt.praiseList != null) {
            for (SpatialPraiseBean prase : dt.praiseList) {
                if (prase.userId.equals(jyUser.getPersonid())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs initUI once, on the first resume; later resumes skip it.
        if (loadFirst) {
            loadFirst = false;
            initUI();
        }
        if (loadFinish) {
            // Resumes the page's music, paired with the stop in onPause.
            webView.loadUrl("javascript:$.musicPlayAgain();");
        }
    }


    /**
     * Bottom sheet for the article template and the text and image order. Choices are previewed in
     * the page through javascript calls and only saved when done is tapped. It is built once, so
     * its content is parsed only on first open.
     */
    class TemplatePopupWindow extends PopupWindow {
        ArticlePreviewActivity.TemplateListAdapter adapter;

        public TemplatePopupWindow(Context context) {
            super(context);
            initPop(context);
        }

        private void initPop(Context context) {
            List<Article> articles = null;
            View view = LayoutInflater.from(context).inflate(R.layout.pop_template_list, null);
            TextView wordStyle = (TextView) view.findViewById(R.id.word_style);
            TextView done = (TextView) view.findViewById(R.id.complete);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            // The adapter shares the templates list, so the tag 7 handler refills the same data it
            // shows.
            TemplateListAdapter adapter = new TemplateListAdapter(R.layout.adapter_template_item, templates);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setAnimationStyle(R.style.popAnimation);
            setContentView(view);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only previews the theme in the page; the selection is saved with done.
                    currentPos = position;
                    adapter.notifyDataSetChanged();
                    webView.loadUrl("javascript:change_theme(" + templates.get(position).getId() + ");");
                }
            });

            // Content that does not parse is ignored and treated like an empty list.
            if (!TextUtils.isEmpty(detail.getArticle_content())) {
                try {
                    articles = new Gson().fromJson(detail.getArticle_content(), new TypeToken<List<Article>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                }
            }
            if (articles == null || articles.isEmpty()) {
                wordStyle.setText(R.string.word_down_image_up);
            } else {
                // The first section's order picks the label: 0 shows word_down_image_up, any other
                // value word_up_image_down.
                order = articles.get(0).getOrder();
                if (order == 0) {
                    wordStyle.setText(R.string.word_down_image_up);
                } else {
                    wordStyle.setText(R.string.word_up_image_down);
                }
            }
            final List<Article> finalArticles = articles;
            wordStyle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only works when content was parsed; the page swaps the layout and order
                    // flips between 0 and 1.
                    if (finalArticles != null) {
                        webView.loadUrl("javascript:change_pos();");
                        if (order == 1) {
                            order = 0;
                            wordStyle.setText(R.string.word_down_image_up);
                        } else {
                            order = 1;
                            wordStyle.setText(R.string.word_up_image_down);
                        }
                    }
                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    //更换模板
                    if (!EmptyUtils.isEmpty(finalArticles)) {
                        // Every section gets the chosen order, then detail takes the template at
                        // currentPos and the re-serialised content and operateArticle saves both;
                        // nothing is saved when there are no templates.
                        for (Article a : finalArticles) {
                            a.setOrder(order);
                        }
                    }
                    if (!EmptyUtils.isEmpty(templates)) {
                        detail.setTemplateid(templates.get(currentPos).getId());
                        detail.setArticle_content(new Gson().toJson(finalArticles));
                        operateArticle();
                    }
                }
            });
        }


        public void notifyDataChange() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getResDetail(String msg) {
        // Fetches one resource by id with a GET to the gateway and opens it. A result of "000000"
        // builds a ResourcesBean from the "data" object; other codes show "resultDesc", and bad
        // JSON or a null body show a failure toast. The loading dialog from OnStart is dismissed
        // in OnError and OnEnd.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                ToastUtil.showLongToast(ArticleDetailActivity.this, error);
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ArticleDetailActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject r = new JSONObject(result);
                        String code = r.optString("result");
                        if ("000000".equals(code)) {
                            JSONObject dataO = r.optJSONObject("data");
                            ResourcesBean rb = new ResourcesBean();
                            rb.setResId(dataO.optString("resId"));

                            rb.setTitle(dataO.optString("title"));

                            rb.setFileExt(dataO.optString("fileExt"));

                            rb.setFileLength(dataO.optLong("fileLength"));

                            rb.setFileMd5(dataO.optString("fileMd5"));

                            rb.setHtml4Path(dataO.optString("html4Path"));

                            rb.setFormat(dataO.optString("formatId"));
                            ResourcesDetailDefaultActivity.launchActivity(ArticleDetailActivity.this, rb);

                        } else {
                            ToastUtil.showLongToast(ArticleDetailActivity.this, r.optString("resultDesc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ArticleDetailActivity.this, "获取资源详情失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ArticleDetailActivity.this, "获取资源详情失败");
                }
            }

        });
        manager.startLoadGet(HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + msg,
                null);
    }
    /**
     * Draws each template thumbnail. Both images get the same thumbnail, so marking a row as
     * selected only changes which one is visible.
     */
    class TemplateListAdapter extends BaseQuickAdapter<Template, BaseViewHolder> {

        public TemplateListAdapter(@LayoutRes int layoutResId, @Nullable List<Template> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Template item) {
            ImageView image = (ImageView) helper.getView(R.id.image);
            ImageView imageView_selected = (ImageView) helper.getView(R.id.image_selected);
            // The row at currentPos shows the framed selected image and hides the plain one; other
            // rows do the reverse and clear the frame.
            if (helper.getAdapterPosition() == currentPos) {
                image.setVisibility(View.INVISIBLE);
                imageView_selected.setVisibility(View.VISIBLE);
                imageView_selected.setBackgroundResource(R.drawable.bg_article_preview_template);
            } else {
                image.setVisibility(View.VISIBLE);
                imageView_selected.setVisibility(View.INVISIBLE);
                imageView_selected.setBackgroundResource(0);
            }
            GlideLoader.with(ArticleDetailActivity.this).load(item.getThumb()).diskCacheStrategy(CacheStrategy.RESOURCE).into(image);
            GlideLoader.with(ArticleDetailActivity.this).load(item.getThumb()).diskCacheStrategy(CacheStrategy.RESOURCE)
                    .into(imageView_selected);
        }
    }



    @Override
    public void showDialog(String message) {
        // The loading dialog is created lazily and reused, and is not shown while the activity is
        // finishing.
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = new LoadingDialog(this, R.style.Loading);
            }
            dialog.setMessage(message);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape, which MyWebChromeClient requests when a page video goes full screen, hides
        // the status bar; portrait brings it back.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Operations menu under the more button; buildOperate supplies its entries through
     * addDataSource and onItemClick dispatches on each entry's title.
     */
    class MyPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
        private OperateListAdapter adapter;
        private List<OperateItem> operateItems = new ArrayList<>();

        public MyPopupWindow(Context context) {
            super(context);
            initPop(context);
        }

        public void addDataSource(List<OperateItem> data) {
            if (data != null) {
                // The list is replaced in place because the adapter holds this same list instance.
                operateItems.clear();
                operateItems.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }

        private void initPop(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_article_operate, null);
            ListView listView = (ListView) view.findViewById(R.id.list);
            adapter = new OperateListAdapter();
            adapter.initAdapter(context, R.layout.adapter_operate_item_article, operateItems);
            listView.setAdapter(adapter);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The width is fixed when the popup is built: 170 dp for the author's menu, 130 dp for
            // a reader's.
            if (detail != null & detail.getUserid().equals(jyUser.getPersonid())) {
                setWidth(DensityUtil.dp2px(ArticleDetailActivity.this, 170));
            } else {
                setWidth(DensityUtil.dp2px(ArticleDetailActivity.this, 130));
            }
            // Focusable so touches outside and back dismiss it, which runs onDismiss and hides the
            // shadow.
            setFocusable(true);
            setAnimationStyle(R.style.myAnimation);
            setOnDismissListener(this);
            listView.setOnItemClickListener(this);
            setContentView(view);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // popupWindow holds this same instance, stored by onViewClick.
            popupWindow.dismiss();
            String operateName = operateItems.get(position).getTitle();
            if (detail != null) {
                Intent intent;
                if (getString(R.string.edit).equals(operateName)) {
                    UmengEvent.addArticleEvent(ArticleDetailActivity.this, "action_article_edite");
                    // Edit opens the template editor or the plain text editor by type and closes
                    // this screen; a missing draft id is set to -99 before detail is handed over.
                    if (detail.getDraftId() == null) {
                        detail.setDraftId(-99L);
                    }
                    if ("template".equals(detail.getType())) {
                        EditArticleActivity.launchSelf(ArticleDetailActivity.this, detail, false);
                    } else {
                        EditTextActivity.launchSelf(ArticleDetailActivity.this, detail, "post", "", false);
                    }
                    finish();
                } else if (getString(R.string.delete).equals(operateName)) {
                    UmengEvent.addArticleEvent(ArticleDetailActivity.this, "action_article_delete");
                    deleteArticleConfirm();
                } else if (getString(R.string.visible_range).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, LookPermissionActivity.class);
                    intent.putExtra("key", detail.getExternal_type());
                    startActivityForResult(intent, LOOK_PERMISSION_REQUEST_CODE);
                } else if (getString(R.string.modify_category).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, SelectedCatalogActivity.class);
                    intent.putExtra("id", detail.getCategoryid());
                    startActivityForResult(intent, SELECT_CATEGORY_REQUEST_CODE);
                } else if (getString(R.string.article_to_top).equals(operateName)) {
                    updateAttribute(3, "top");
                } else if (getString(R.string.cancel_article_top).equals(operateName)) {
                    updateAttribute(3, "untop");
                } else if (getString(R.string.sync_to_class_space).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, SelectColumnActivity.class);
                    intent.putExtra("status", 4);
                    intent.putExtra("articleId", Integer.parseInt(articleId));
                    startActivity(intent);
                } else if (getString(R.string.sync_to_studio).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, SelectColumnActivity.class);
                    intent.putExtra("status", 2);
                    intent.putExtra("articleId", Integer.parseInt(articleId));
                    startActivity(intent);
                } else if (getString(R.string.sync_to_jdx).equals(operateName)) {
                    UmengEvent.addArticleEvent(ArticleDetailActivity.this, "ACTION_ARTICLE_TONGBU_TO_JIDIXIAO");
                    intent = new Intent(ArticleDetailActivity.this, SelectColumnActivity.class);
                    intent.putExtra("status", 1);
                    intent.putExtra("articleId", Integer.parseInt(articleId));
                    intent.putExtra("jdx", true);
                    startActivity(intent);
                } else if (getString(R.string.sync_to_community).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, SelectCommunityActivity.class);
                    intent.putExtra("articleId", articleId);
                    startActivity(intent);
                } else if (getString(R.string.sync_manage).equals(operateName)) {
                    SyncManageActivity.launchSelf(ArticleDetailActivity.this, articleId);
                } else if (getString(R.string.contribute_text).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, ArticleContributeActivity.class);
                    intent.putExtra("flag", false);
                    intent.putExtra("catId", "");
                    startActivityForResult(intent, CONTRIBUTE_REQUEST_CODE);
                } else if (getString(R.string.article_setting).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, ArticleSettingActivity.class);
                    intent.putExtra("param", detail);
                    startActivity(intent);
                } else if (getString(R.string.reproduce_text).equals(operateName)) {
                    intent = new Intent(ArticleDetailActivity.this, SelectedCatalogActivity.class);
                    intent.putExtra("id", detail.getCategoryid());
                    startActivityForResult(intent, COPY_REQUEST_CODE);
                } else if (getString(R.string.author_homepage).equals(operateName)) {
                    UmengEvent.addArticleEvent(ArticleDetailActivity.this, "action_article_author_space");
                    Contact contact = new Contact();
                    contact.setPersonId(detail.getUserid());
                    contact.setName(detail.getUsername());
                    AddressBookUtil.gotoSpatial(ArticleDetailActivity.this, contact);
                } else if (getString(R.string.dislike).equals(operateName)) {
                    UmengEvent.addArticleEvent(ArticleDetailActivity.this, "action_article_dislike");
                    // The dislike list starts with an unfollow or remove-author entry carrying the
                    // author id, chosen by isAttention.
                    List<OperateItem> operateItemList = new ArrayList<>();
                    if (isAttention) {
                        OperateItem item = new OperateItem();
                        item.setId(detail.getUserid());
                        item.setTitle(getString(R.string.cancel_attention) + detail.getUsername());
                        operateItemList.add(item);
                    } else {
                        OperateItem item = new OperateItem();
                        item.setId(detail.getUserid());
                        item.setTitle(getString(R.string.delete_author) + detail.getUsername());
                        operateItemList.add(item);
                    }
                    // One entry is added per comma-separated tag, then a report entry; the report
                    // reasons in items are passed alongside.
                    String ta = detail.getTags();
                    if (!TextUtils.isEmpty(ta)) {
                        String[] tags = ta.split(",");
                        for (String tag : tags) {
                            OperateItem item = new OperateItem();
                            item.setId(tag);
                            item.setTitle(getString(R.string.not_want_look_content, tag));
                            operateItemList.add(item);
                        }
                    }
                    operateItemList.add(new OperateItem(getString(R.string.report_article_problem), 0));
                    DislikeDialog dialog = new DislikeDialog(ArticleDetailActivity.this, operateItemList, items,
                            ArticleDetailActivity.this);
                    dialog.show();
                } else if (getString(R.string.sync_manage).equals(operateName)) {
                    SyncManageActivity.launchSelf(getActivity(), detail.getId());
                } else if (getString(R.string.contribute_manage).equals(operateName)) {
                    ContributeManageActivity.launchSelf(getActivity(), detail.getId());
                }
            }
        }

        @Override
        public void onDismiss() {
            // Pairs with the shadow shown in onViewClick.
            shadow.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep it alive.
     */
    static  class MyHandler extends Handler {
        private WeakReference<Activity> activity;

        public MyHandler(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Activity ac = activity.get();
            // 101 shows and 102 hides the soft keyboard for the held activity.
            switch (msg.what) {
                case LOOK_PERMISSION_REQUEST_CODE:
                    KeyboardUtils.showSoftInput(ac);
                    break;
                case SELECT_CATEGORY_REQUEST_CODE:
                    KeyboardUtils.hideSoftInput(ac);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles full-screen video from the page and feeds the progress bar.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // While one custom view is shown, any further request is hidden again at once.
            if (mCustomView != null) {
                // 已有全屏视图时直接隐藏新的
                customViewCallback.onCustomViewHidden();
                return;
            } else {
                mCustomView = view;
                // The video view replaces the hidden web view in animView and the screen is forced
                // to landscape until onHideCustomView.
                animView.addView(mCustomView);
                mCustomViewCallback = customViewCallback;
                webView.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onHideCustomView() {
            webView.setVisibility(View.VISIBLE);
            // The web view is made visible again even when no custom view is showing.
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            animView.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }


        @Override
        public void onProgressChanged(WebView webView, int i) {
            progressbar.setProgress(i);
            // At 100 the bar is hidden after a 100 ms delay; onPageStarted shows it again for the
            // next load.
            if (i == 100) {
                progressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setVisibility(View.GONE);
                    }
                }, 100);
            }
            super.onProgressChanged(webView, i);
        }


    }

    /**
     * Bridge object registered as "jslistener"; page scripts call loadresourse with a resource id,
     * which is handed to getResDetail.
     */
    private class JInterface {
        @JavascriptInterface
        public void loadresourse(String msg) {
            getResDetail(msg);
        }

    }
}
