/*
 * Lets the user set an article's visibility, category, top, comment and copy flags, contribution
 * targets and sync targets, then publishes the article or updates its attributes. onCreate reads
 * the user and the ArticleDetail, builds the setting rows for that user type and requests the
 * catalog list. Row clicks open sub-screens for a result, and onActivityResult writes each result
 * into the row at cusPos and into the contribution and sync fields. On confirm, buildParam copies
 * the rows into detail before a submit, edit or attribute-update request. onSuccess then
 * contributes and syncs using the article id and closes the screen.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.adpater.ArticleSettingAdapter;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.Message;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.ArticleCatalog;
import edu.cylalix.net.article.models.ArticleColumn;
import edu.cylalix.net.article.models.ArticleSetting;
import edu.cylalix.net.article.models.Cover;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.api.ArticleUtils;
import net.cylalix.app.eyu.ui.article.moudle.ArticleCatalogResult;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.Attribute;
import net.cylalix.app.eyu.ui.article.moudle.BaseArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 花信信息设置
 */

public class ArticleSettingActivity extends BaseArticleActivity
        implements BaseQuickAdapter.OnItemClickListener, IArticleView {

    /**
     * Request codes for startActivityForResult; each value is distinct so onActivityResult can
     * tell which sub-screen returned.
     */
    private static final int SELECT_CATALOG_REQUEST_CODE = 0x65;

    private static final int SEE_PERMISSION_REQUEST_CODE = 0x66;

    private static final int CONTRIBUTE_REQUEST_CODE = 0x67;//所得空间投稿

    private static final int CONTRIBUTE_MANAGE_CODE = 0x69;//投稿管理-->各所得空间投稿

    private static final int SYNC_MANAGE_CODE = 0x6a;

    private static final int SELECT_CONTRIBUTE_CLASS = 0x68;//选择班级投稿

    /**
     * Views are bound by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.back_text)
    TextView backText;
    @BindView(R.id.back_image)
    TextView backImage;
    @BindView(R.id.page_title)
    TextView pageTitle;
    /**
     * Set to INVISIBLE in onCreate, so it keeps its layout space without being shown.
     */
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * The CONTRIBUTE_MANAGE_CODE result sets its label to "完成并投稿" when any contribution target is
     * chosen, otherwise to "完成".
     */
    @BindView(R.id.confirm)
    Button confirm;

    /**
     * Renders articleSettingList; rows are changed in place and then refreshed with
     * notifyItemChanged or notifyDataSetChanged.
     */
    private ArticleSettingAdapter adapter;

    /**
     * One row per setting. Rows are matched by comparing name with string resources, not by index,
     * because which rows exist depends on the user type.
     */
    private List<ArticleSetting> articleSettingList = new ArrayList<>();

    //数据源
    private ArticleDetail detail;//传递数据

    /**
     * When true, the back text is shown instead of the back image, and confirm goes through
     * operateArticle even if detail already has an id.
     */
    boolean comeFromPreview;//是否从预览页面过来

    /**
     * Read once in onCreate and dereferenced without null checks everywhere else, so a user object
     * must be stored before this screen opens.
     */
    private JyUser jyUser;//用户数据

    /**
     * Flattened catalog tree in which each main catalog is followed by its children; rebuilt in
     * onSuccess and passed whole to SelectedCatalogActivity.
     */
    private ArrayList<ArticleCatalog> articleCatalogs = new ArrayList<>();//文章分类数据

    /**
     * Index of the last clicked row; onActivityResult writes into this row, so the list must not
     * be rebuilt between the click and the returned result.
     */
    int cusPos;//当前设置项

    /**
     * Set from the contribute-manage result; a null column, or one named with
     * R.string.not_contribute, counts as no target.
     */
    ArticleColumn columnClass;//班级空间

    ArticleColumn columnSchool;//学校空间

    ArticleColumn columnDiscovery;//发现板块

    /**
     * Each map holds "classId" and "className", and may hold "selectedColumn", a JSON string with
     * "columnId" and "columnName".
     */
    private ArrayList<Map<String, String>> mapList; //投稿的班级信息

    /**
     * JSON array of objects with a "classId" key; getClassIds turns it into the class_contribute
     * list, and a non-empty value triggers the class-space contribution.
     */
    String classInfo;//班级空间投稿信息

    /**
     * The three sync strings are JSON objects: community holds sns_id and sns_catid, while the JDX
     * and studio strings hold sync_id, sync_catid and sync_type.
     */
    String syncJDX;//基地校同步数据

    String syncCommunity;//社区同步

    String syncStudio;//工作室

    /**
     * The order matters: views are bound before use, detail is read before initDataByUserType
     * dereferences it, rows exist before the adapter is created, and the catalog request is sent
     * last.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_setting);
        UmengEvent.addArticleEvent(this, "action_article_send_setting");
        ButterKnife.bind(this);
        // The stored object is cast to JyUser with no null check, and jyUser.getUsertype() follows
        // at once.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // initDataByUserType calls detail.getExternal_type() unguarded, so callers must pass a
        // non-null detail under "param".
        detail = (ArticleDetail) getIntent().getSerializableExtra("param");
        comeFromPreview = getIntent().getBooleanExtra("comeFromPreview", false);
        if (comeFromPreview) {
            backText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        } else {
            backText.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
        }
        pageTitle.setText(R.string.article_setting);
        done.setVisibility(View.INVISIBLE);
        // Fills articleSettingList before the adapter is built around that same list instance.
        initDataByUserType(jyUser.getUsertype());

        adapter = new ArticleSettingAdapter(R.layout.adapter_article_setting,
                articleSettingList, this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Request code 5 routes the catalog response to the first case of onSuccess, which builds
        // articleCatalogs and preselects the category row.
        getPresenter().getArticleCatalogList(5);
    }

    /**
     * Starts this screen with the extras onCreate reads: "param" for the article and
     * "comeFromPreview" for how it was reached.
     */
    public static void launchSelf(Context context, ArticleDetail detail, boolean comeFromPreview) {
        Intent intent = new Intent(context, ArticleSettingActivity.class);
        intent.putExtra("param", detail);
        intent.putExtra("comeFromPreview", comeFromPreview);
        context.startActivity(intent);
    }

    @OnClick({R.id.confirm, R.id.cancel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Cancel closes the screen without copying the rows into detail or sending any
                // request.
                UmengEvent.addArticleEvent(this, "action_article_send_setting_cancel");
                finish();
                break;
            case R.id.confirm:
                UmengEvent.addArticleEvent(this, "action_article_send_setting_ok");
                // An existing article opened from settings, not from preview, only has its
                // attributes updated with request code 18; syncing starts at once, and contribution
                // runs in onSuccess once the update has succeeded, as it re-reads the server copy.
                // New articles, or ones reached from preview, go through publish, and contribute
                // and sync run later in onSuccess after the server returns the new id.
                if (detail != null && !TextUtils.isEmpty(detail.getId()) && !comeFromPreview) {
                    // updateAttribute() runs buildParam first, so the current row state is in
                    // detail before the request is built.
                    getPresenter().updateAttribute(updateAttribute(), 18);
                    // Sync uses the id detail already has, since no new id is expected from this
                    // path.
                    syncArticle(detail.getId());
                } else {
                    operateArticle();
                }
                break;
        }
    }

    /**
     * Records the clicked position in cusPos for onActivityResult, then branches on the row name:
     * toggle rows flip in place, and every other known row opens a sub-screen for a result.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.cusPos = position;
        ArticleSetting articleSetting = articleSettingList.get(position);
        boolean isSelected = articleSetting.selected;
        String name = articleSetting.name;
        if (getString(R.string.who_can_see).equals(name)) {
            UmengEvent.addArticleEvent(this, "action_article_send_setting_rang");
            Intent intent = new Intent(this, LookPermissionActivity.class);
            intent.putExtra("key", articleSetting.key);
            startActivityForResult(intent, SEE_PERMISSION_REQUEST_CODE);
        } else if (getString(R.string.article_category).equals(name)) {
            UmengEvent.addArticleEvent(this, "action_article_send_setting_catagory");
            Intent intent = new Intent(this, SelectedCatalogActivity.class);
            // An empty key sends the Integer -1 to mean no current category; otherwise the key
            // string is sent.
            intent.putExtra("id", TextUtils.isEmpty(articleSetting.key) ? -1 : articleSetting.key);
            // The whole flattened list is passed so the next screen can show main catalogs with
            // their children and the checked flag set in onSuccess.
            intent.putParcelableArrayListExtra("data", articleCatalogs);
            startActivityForResult(intent, SELECT_CATALOG_REQUEST_CODE);
        } else if (getString(R.string.contribute_to_school).equals(name)) {//投稿
            UmengEvent.addArticleEvent(this, "action_article_send_setting_tongbu_to_school");
            Intent intent = new Intent(this, ArticleContributeActivity.class);
            intent.putExtra("catId", articleSetting.key);
            startActivityForResult(intent, CONTRIBUTE_REQUEST_CODE);
        } else if (getString(R.string.article_top).equals(name)
                || getString(R.string.allow_copy).equals(name)
                || getString(R.string.allow_comment).equals(name)) {
            if (getString(R.string.article_top).equals(name)) {
                UmengEvent.addArticleEvent(this, "action_article_send_setting_top");
            } else if (getString(R.string.allow_copy).equals(name)) {
                UmengEvent.addArticleEvent(this, "action_article_send_setting_comment");
            } else if (getString(R.string.allow_comment).equals(name)) {
                UmengEvent.addArticleEvent(this, "action_article_send_setting_forward");
            }
            // Only the row flag changes here; buildParam turns it into the top, comment or copy
            // value on confirm.
            articleSetting.selected = !isSelected;
            this.adapter.notifyItemChanged(position);
        } else if (getString(R.string.contribute_to_class).equals(name)) {//班级投稿
            UmengEvent.addArticleEvent(this, "action_article_send_setting_tongbu_to_class");
            // With exactly one class the contribute screen opens directly with that classId; with
            // any other count the user first picks classes, and the list returns under
            // SELECT_CONTRIBUTE_CLASS.
            if (mapList.size() == 1) {//单班级投稿
                Intent intent = new Intent(this, ArticleContributeActivity.class);
                intent.putExtra("catId", articleSetting.key);
                intent.putExtra("classId", mapList.get(0).get("classId"));
                startActivityForResult(intent, CONTRIBUTE_REQUEST_CODE);
            } else {//多班级投稿
                Intent intent = new Intent(this, SelectContributeClassActivity.class);
                intent.putExtra("mapList", mapList);
                startActivityForResult(intent, SELECT_CONTRIBUTE_CLASS);
            }
        } else if (getString(R.string.contribute_text).equals(name)) {//投稿管理
            // Passes the current contribution state so the manage screen can show it; the edited
            // values come back under CONTRIBUTE_MANAGE_CODE.
            Intent intent = new Intent(this, ContributeManageActivity.class);
            intent.putExtra("mapList", mapList);
            intent.putExtra("columnClass", columnClass);
            intent.putExtra("columnSchool", columnSchool);
            intent.putExtra("columnDiscovery", columnDiscovery);
            intent.putExtra("classInfo", classInfo);
            startActivityForResult(intent, CONTRIBUTE_MANAGE_CODE);
        } else if (getString(R.string.sync_text).equals(name)) {//同步管理
            // Passes the three sync JSON strings; the edited ones come back under
            // SYNC_MANAGE_CODE.
            Intent intent = new Intent(this, SyncManageActivity.class);
            intent.putExtra("sync_community", syncCommunity);
            intent.putExtra("sync_jdx", syncJDX);
            intent.putExtra("sync_studio", syncStudio);
            startActivityForResult(intent, SYNC_MANAGE_CODE);
        }
    }

    /**
     * Each case acts only on RESULT_OK, so a cancelled sub-screen leaves the rows and fields
     * unchanged; updates go to the row at cusPos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_CATALOG_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The row key becomes the catalog id as text, its value the title, and
                    // detail's category is updated at once as well.
                    ArticleCatalog articleCatalog = data.getParcelableExtra("data");
                    articleSettingList.get(cusPos).key = String.valueOf(articleCatalog.getId());
                    articleSettingList.get(cusPos).value = articleCatalog.getTitle();
                    detail.setCategoryid(String.valueOf(articleCatalog.getId()));
                    adapter.notifyItemChanged(cusPos);
                }
                break;
            case SEE_PERMISSION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The chosen visibility key is stored in both the row and detail.
                    String lookPermission = data.getStringExtra("key");
                    articleSettingList.get(cusPos).key = lookPermission;
                    detail.setExternal_type(lookPermission);
                    adapter.notifyItemChanged(cusPos);
                }
                break;
            case CONTRIBUTE_REQUEST_CODE:
                // The returned column is applied for teacher and student users; for other user
                // types the row stays as it was.
                if (resultCode == RESULT_OK && (UserType.TEACHER.toString().equals(jyUser.getUsertype())
                        || UserType.STUDENT.toString().equals(jyUser.getUsertype()))) {
                    ArticleColumn column = data.getParcelableExtra("data");
                    articleSettingList.get(cusPos).key = column.getId();
                    articleSettingList.get(cusPos).value = column.getName();
                    adapter.notifyItemChanged(cusPos);
                }
                break;
            case SELECT_CONTRIBUTE_CLASS:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces mapList, including each class's "selectedColumn"
                    // choice.
                    mapList = (ArrayList<Map<String, String>>) data.
                            getSerializableExtra("mapList");
                    // Builds the row label: the first class whose selected column has a usable
                    // columnId gives its className, and a second one appends "..." and stops the
                    // scan. With classes A (column set), B (none) and C (column set), the label is
                    // "A...".
                    String columnName = "";
                    if (mapList != null) {
                        for (Map<String, String> item : mapList) {
                            if (!TextUtils.isEmpty(item.get("selectedColumn"))) {
                                try {
                                    JSONObject object = new JSONObject(item.get("selectedColumn"));
                                    // A columnId that is empty or the text "null" counts as no
                                    // column for that class.
                                    if (!TextUtil.isEmpty(object.optString("columnId")) && !"null".equals(object.optString("columnId"))) {
                                        if (TextUtil.isEmpty(columnName)) {
                                            columnName += item.get("className");
                                        } else {
                                            columnName += "...";
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    // An entry whose selectedColumn is not valid JSON is skipped,
                                    // and the scan goes on.
                                    continue;
                                }

                            }
                        }
                        // When no class has a column the label becomes "不投稿"; a null mapList
                        // leaves the label empty.
                        if (TextUtils.isEmpty(columnName)) {
                            columnName = "不投稿";
                        }
                    }
                    articleSettingList.get(cusPos).value = columnName;
                    adapter.notifyItemChanged(cusPos);
                }
                break;
            case CONTRIBUTE_MANAGE_CODE:
                if (resultCode == RESULT_OK) {
                    columnClass = data.getParcelableExtra("columnClass");
                    columnSchool = data.getParcelableExtra("columnSchool");
                    columnDiscovery = data.getParcelableExtra("columnDiscovery");
                    classInfo = data.getStringExtra("classInfo");
                    mapList = (ArrayList<Map<String, String>>) data.getSerializableExtra("mapList");
                    // Joins the chosen spaces with "、" in a fixed order: class, school, discovery.
                    // With class and discovery chosen the label is "班级空间、发现板块".
                    StringBuffer columnName = new StringBuffer();
                    // By && over || precedence this reads (column chosen and not not_contribute)
                    // or hasContribute() or classInfo not empty, so any of the three marks the
                    // class space as chosen.
                    if (!EmptyUtils.isEmpty(columnClass) && !getString(R.string.not_contribute)
                            .equals(columnClass.getName()) || hasContribute() || !EmptyUtils.isEmpty(classInfo)) {
                        columnName = columnName.append("班级空间").append("、");
                    }
                    if (!EmptyUtils.isEmpty(columnSchool) && !getString(R.string.not_contribute)
                            .equals(columnSchool.getName())) {
                        columnName = columnName.append("学校空间").append("、");
                    }
                    if (!EmptyUtils.isEmpty(columnDiscovery) && !getString(R.string.not_contribute)
                            .equals(columnDiscovery.getName())) {
                        columnName = columnName.append("发现板块").append("、");
                    }
                    // The trailing "、" is removed; with no target chosen the label becomes the
                    // not_contribute text and the button reads "完成".
                    if (columnName.length() > 0) {
                        columnName.deleteCharAt(columnName.length()-1);
                        confirm.setText("完成并投稿");
                    } else {
                        columnName.append(getString(R.string.not_contribute));
                        confirm.setText("完成");
                    }
                    articleSettingList.get(cusPos).value = columnName.toString();
                    adapter.notifyItemChanged(cusPos);
                }
                break;
            case SYNC_MANAGE_CODE:
                if (resultCode == RESULT_OK) {
                    syncCommunity = data.getStringExtra("sync_community");
                    syncJDX = data.getStringExtra("sync_jdx");
                    syncStudio = data.getStringExtra("sync_studio");
                    // Same pattern as above, in the order community, JDX, studio. Only sync with
                    // the studio gives "工作室", and none gives the not_sync text.
                    StringBuffer columnName = new StringBuffer();
                    if (!EmptyUtils.isEmpty(syncCommunity)){
                        columnName = columnName.append("社区").append("、");
                    }
                    if (!EmptyUtils.isEmpty(syncJDX)){
                        columnName = columnName.append("基地校").append("、");
                    }
                    if (!EmptyUtils.isEmpty(syncStudio)){
                        columnName = columnName.append("工作室").append("、");
                    }
                    if (columnName.length() > 0) {
                        columnName.deleteCharAt(columnName.length()-1);
                    } else {
                        columnName.append(getString(R.string.not_sync));
                    }
                    articleSettingList.get(cusPos).value = columnName.toString();
                    adapter.notifyItemChanged(cusPos);
                }
                break;
        }
    }

    /**
     * 按用户类型初始化设置项
     */
    private void initDataByUserType(String userType) {
        // Rebuilds the rows in display order: visibility and category, sync for educator or
        // teacher users with login platform code "330000", contribution for students, educators
        // and teachers, then the top, comment and copy toggles.
        articleSettingList.clear();
        ArticleSetting articleSetting = new ArticleSetting();
        // A null type is mapped to "" first, because a switch on a null String throws
        // NullPointerException. Any unknown value falls back to "public".
        switch (TextUtils.isEmpty(detail.getExternal_type()) ? "" : detail.getExternal_type()) {
            case "public":
                articleSetting.key = "public";
                articleSetting.value = getString(R.string.look_permission_public);
                break;
            case "follow":
                articleSetting.key = "follow";
                articleSetting.value = getString(R.string.look_permission_follow);
                break;
            case "friend":
                articleSetting.key = "friend";
                articleSetting.value = getString(R.string.look_permission_friend);
                break;
            case "private":
                articleSetting.key = "private";
                articleSetting.value = getString(R.string.look_permission_private);
                break;
            default:
                articleSetting.key = "public";
                articleSetting.value = getString(R.string.look_permission_public);
                break;
        }
        articleSetting.name = getString(R.string.who_can_see);
        articleSetting.desc = "选择" + EyuApplication.I.getString(R.string.user_harvest) + "展示范围";
        articleSetting.goNextPage = true;
        articleSettingList.add(articleSetting);

        ArticleSetting catalog = new ArticleSetting();
        // The category row starts empty and is filled once the catalog response arrives, by
        // onSuccess or initCheck.
        catalog.key = "";
        catalog.value = "";
        catalog.name = getString(R.string.article_category);
        catalog.desc = "分类管理" + EyuApplication.I.getString(R.string.user_harvest);
        catalog.goNextPage = true;
        articleSettingList.add(catalog);

        if ((UserType.EDUCATOR.toString().equals(userType) || UserType.TEACHER.toString().equals(userType))
                && "330000".equals(jyUser.getLoginPlatformCode())) {
            ArticleSetting sync = new ArticleSetting();
            sync.key = "";
            sync.value = "不同步";
            sync.name = getString(R.string.sync_text);
            sync.goNextPage = true;
            sync.desc = "同步管理";
            articleSettingList.add(sync);
        }
        if (UserType.STUDENT.toString().equals(userType)
                || UserType.EDUCATOR.toString().equals(userType)
                || UserType.TEACHER.toString().equals(userType)) {
            ArticleSetting contribute = new ArticleSetting();
            contribute.key = "";
            contribute.value = "不投稿";
            contribute.name = getString(R.string.contribute_text);
            contribute.goNextPage = true;
            contribute.desc = "投稿管理";
            articleSettingList.add(contribute);
        }

        ArticleSetting top = new ArticleSetting();
        top.key = "";
        top.value = "";
        top.name = getString(R.string.article_top);
        top.desc = getString(R.string.harvest_top);
        top.goNextPage = false;
        // Top is on unless detail is null or istop is empty, "untop" or "0"; for example "top"
        // selects it and "0" clears it.
        top.selected = !(detail == null || TextUtils.isEmpty(detail.getIstop())
                || "untop".equals(detail.getIstop())
                || "0".equals(detail.getIstop()));
        articleSettingList.add(top);

        ArticleSetting comment = new ArticleSetting();
        comment.key = "";
        comment.value = "";
        comment.name = getString(R.string.allow_comment);
        comment.desc = getString(R.string.harvest_commit);
        comment.goNextPage = false;
        // Commenting and copying default to on when the status is empty, and stay on only when it
        // is "open".
        comment.selected = detail == null || TextUtils.isEmpty(detail.getComment_status())
                || "open".equals(detail.getComment_status());
        articleSettingList.add(comment);

        ArticleSetting copy = new ArticleSetting();
        copy.key = "";
        copy.value = "";
        copy.name = getString(R.string.allow_copy);
        copy.desc = getString(R.string.harvest_forward);
        copy.goNextPage = false;
        copy.selected = detail == null || TextUtils.isEmpty(detail.getCopy_status())
                || "open".equals(detail.getCopy_status());
        articleSettingList.add(copy);
    }

    /**
     * Supplies the presenter, giving it this activity as its IArticleView.
     */
    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    /**
     * Rebuilds mapList from the user's class JSON array, one map per object with classId and
     * className. It calls clear() on mapList, so mapList must already exist.
     */
    private void initClassColumn() {
        mapList.clear();
        String json = jyUser.getClassEntitys();
        try {
            JSONArray array = new JSONArray(json);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("classId", object.optString("classId"));
                    map.put("className", object.optString("className"));
                    mapList.add(map);
                }
            }
        } catch (JSONException e) {
            // On a parse error the method returns, and any maps already added stay in mapList.
            return;
        }
    }

    /**
     * 选中默认选项
     */
    private void initCheck(int id) {
        if (articleCatalogs.isEmpty()) {
            return;
        }
        int index = -1;
        int i = 0;
        for (; i < articleSettingList.size(); i++) {
            if (getString(R.string.article_category).equals(articleSettingList.get(i).name)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // For id -1 it takes the first adjacent pair whose second item's parent is the first item,
        // which is the first child that directly follows its main catalog. For [M1(id 1), M2(id
        // 2), C(id 5, parent 2)], the pair (M2, C) matches and 5 is chosen.
        if (id == -1) {
            //默认选中第一个子分类
            for (i = 0; i < articleCatalogs.size() - 1; i++) {
                ArticleCatalog articleCatalog = articleCatalogs.get(i);
                ArticleCatalog temp = articleCatalogs.get(i + 1);
                if (temp.getParentid() == articleCatalog.getId()) {
                    int checkId = temp.getId();
                    temp.setChecked(1);
                    detail.setCategoryid(String.valueOf(checkId));
                    articleSettingList.get(index).key = String.valueOf(temp.getId());
                    articleSettingList.get(index).value = String.valueOf(temp.getTitle());
                    return;
                }
            }
        } else {
            // With a known id, the first catalog flagged checked by onSuccess is used; if none was
            // flagged, the row and detail stay unchanged.
            for (i = 0; i < articleCatalogs.size(); i++) {
                ArticleCatalog articleCatalog = articleCatalogs.get(i);
                if (articleCatalog.getChecked() == 1) {
                    detail.setCategoryid(String.valueOf(articleCatalogs.get(i).getId()));
                    articleSettingList.get(index).key = String.valueOf(articleCatalogs.get(i).getId());
                    articleSettingList.get(index).value = String.valueOf(articleCatalogs.get(i).getTitle());
                    return;
                }
            }
        }
    }


    /**
     * onLoad, onFail and onComplete do nothing, so a failed request leaves this screen open and
     * unchanged, with no message.
     */
    @Override
    public void onLoad() {
    }

    /**
     * Dispatches on the request code given to the presenter: 5 for catalogs, 2 and 3 for submit
     * and edit, and 18 for the attribute update. The sync codes 21 and 22 and the contribution
     * code 6 have no case here.
     */
    @Override
    public void onSuccess(Object data, int requestCode) {
        switch (requestCode) {
            case 5:
                GetArticleCatalogResponse response = (GetArticleCatalogResponse) data;
                // A response code of "000000" takes the data path; any other code shows the server
                // message as a toast.
                if ("000000".equals(response.getCode())) {
                    articleCatalogs.clear();
                    int articleId;//初始选中的唯一标志
                    // An empty or "0" category means none is set, shown as -1; any other value is
                    // parsed as an int and must be numeric.
                    if (TextUtils.isEmpty(detail.getCategoryid()) || "0".equals(detail.getCategoryid())) {
                        articleId = -1;
                    } else {
                        articleId = Integer.parseInt(detail.getCategoryid());
                    }
                    List<ArticleCatalog> listCatalog = ((ArticleCatalogResult) response.getResult()).getList();
                    // Sorts ascending by order using explicit comparisons that return -1, 0 or 1;
                    // Collections.sort is stable, so equal orders keep their server order.
                    Collections.sort(listCatalog, new Comparator<ArticleCatalog>() {
                        @Override
                        public int compare(ArticleCatalog o1, ArticleCatalog o2) {
                            return o1.getOrder() > o2.getOrder() ? 1 : (o1.getOrder() < o2.getOrder() ? -1 : 0);
                        }
                    });
                    Map<Integer, ArticleCatalog> articleCatalogMap = new HashMap<>();
                    List<Integer> mainList = new ArrayList<>();
                    // Marks catalogs with parentid 0 as main catalogs and records their ids in
                    // sorted order. Whichever catalog, main or child, has the current id is
                    // flagged checked and shown in the category row.
                    for (ArticleCatalog articleCatalog : listCatalog) {
                        if (articleCatalog.getParentid() == 0) {
                            articleCatalog.setMainCatalog(1);
                            mainList.add(articleCatalog.getId());
                            articleCatalogMap.put(articleCatalog.getId(), articleCatalog);
                        }

                        //选中默认项
                        if (articleCatalog.getId() == articleId) {
                            for (ArticleSetting articleSetting : articleSettingList) {
                                if (getString(R.string.article_category).equals(articleSetting.name)) {
                                    articleSetting.key = String.valueOf(articleCatalog.getId());
                                    articleSetting.value = String.valueOf(articleCatalog.getTitle());
                                    break;
                                }
                            }
                            articleCatalog.setChecked(1);
                        }
                    }
                    // Places each main catalog before its children in sorted order. From sorted
                    // [M1(1,p0), X(7,p2), M2(2,p0), Y(8,p1)] the result is [M1, Y, M2, X]. A child
                    // whose parent is not a main catalog is left out.
                    for (Integer id : mainList) {
                        List<ArticleCatalog> child = new ArrayList<>();
                        for (ArticleCatalog catalog : listCatalog) {
                            if (id.equals(catalog.getParentid())) {
                                child.add(catalog);
                            }
                        }
                        articleCatalogs.add(articleCatalogMap.get(id));
                        articleCatalogs.addAll(child);
                    }
                    // Must run after the flattening, because its id -1 search relies on each main
                    // catalog being directly followed by its children.
                    initCheck(articleId);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this, response.getMessage());
                }
                break;
            case 2:
            case 3:
                // Submit and edit share this path. The draft is deleted if there is one, listeners
                // are notified, and the new article's detail page is opened.
                if (data != null && data instanceof SubmitArticleResult) {
                    SubmitArticleResult result = (SubmitArticleResult) data;
                    if ("000000".equals(result.getCode())) {
                        if (!EmptyUtils.isEmpty(detail.getDraftId())) {
                            ArticleUtils.deleteDraft(detail.getDraftId(), null);
                        }
                        EventBusWrapper.post("article_publish");
                        ToastUtil.showToast(this, "发布成功");
                        // Calls addpoint with the user's person id and login platform code.
                        new BaseActivity().addpoint(jyUser.getPersonid(), "JF000356", jyUser.getLoginPlatformCode(), getString(R.string.publish_harvest));
                        String articleId = result.getResult().getInfo().getId();
                        //显示发布的文章，加载详情页
                        ArticleDetailActivity.launchSelf(this, articleId, jyUser.getPlatformCode());
                        EventBusWrapper.post(new Message("Close_preview"));
                        // Contribution and sync run here because they need the id returned by the
                        // server; a new article has no id before this point.
                        contribute(articleId);
                        syncArticle(articleId);
                        this.finish();
                    } else {
                        ToastUtil.showToast(this, result.getMessage());
                    }
                }
                break;
            case 18:
                if (data != null && data instanceof BaseResult) {
                    BaseResult result = (BaseResult) data;
                    if ("000000".equals(result.getCode())) {
                        ToastUtil.showToast(this, "修改成功");
                        EventBusWrapper.post("article_publish");
                        // Sync was already started in onViewClick, so only contribution runs after
                        // a successful attribute update.
                        contribute(detail.getId());
                        this.finish();
                    } else {
                        ToastUtil.showToast(this, result.getMessage());
                    }
                }
        }
    }

    @Override
    public void onFail(String error, int requestCode) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * 构建更新文章属性的请求
     */
    private EditArticleAttributeRequest updateAttribute() {
        buildParam();
        EditArticleAttributeRequest request = new EditArticleAttributeRequest();
        request.setId(detail.getId());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        Attribute attribute = new Attribute();
        attribute.setCategoryid(detail.getCategoryid());
        attribute.setTags(detail.getTags());
        attribute.setComment_status(detail.getComment_status());
        attribute.setCopy_status(detail.getCopy_status());
        attribute.setTemplateid(detail.getTemplateid());
        attribute.setMusicid(detail.getMusicid());
        attribute.setIstop(detail.getIstop());
        attribute.setExternal_type(detail.getExternal_type());
        // Sends the comma-separated class ids from classInfo, or "" when none are set.
        attribute.setClass_contribute(getClassIds(classInfo));
        request.setAttribute(attribute);
        return request;
    }

    /**
     * 提交文章或编辑哦文章
     */
    private void operateArticle() {
        buildParam();
        BaseArticleRequest request;
        if ("post".equals(detail.getType())) {
            request = new PostArticleRequest();
        } else {
            request = new TemplateArticleRequest();
        }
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
        // A cover is attached only when a cover image is set, and it carries the stored offset.
        if (!TextUtils.isEmpty(detail.getCover_image())) {
            Cover cover = new Cover();
            cover.setApp_thumb(detail.getCover_image());
            cover.setApp_offset(detail.getApp_offset());
            request.setCover(cover);
        }
        if ("post".equals(detail.getType())) {
            String content = detail.getArticle_content();
            PostArticleRequest articleRequest = (PostArticleRequest) request;
            articleRequest.setContent(content);
            // Post articles send null music and template ids, overriding the values set above.
            articleRequest.setMusicid(null);
            articleRequest.setTemplateid(null);
            if (TextUtils.isEmpty(articleRequest.getId())) {
                getPresenter().submitArticle(articleRequest, 2);
            } else {
                getPresenter().editArticle(articleRequest, 3);
            }
        } else {
            String content = detail.getArticle_content();
            TemplateArticleRequest articleRequest = (TemplateArticleRequest) request;
            // Template content is stored as a JSON array of Article blocks and is parsed into
            // objects for the request.
            List<Article> articles = new Gson().fromJson(content,
                    new TypeToken<List<Article>>() {
                    }.getType());
            articleRequest.setContent(articles);
            if (TextUtils.isEmpty(articleRequest.getId())) {
                getPresenter().submitArticle(articleRequest, 2);
            } else {
                getPresenter().editArticle(articleRequest, 3);
            }
        }
    }


    /**
     * 构建参数
     */
    private void buildParam() {
        for (ArticleSetting articleSetting : articleSettingList) {
            String name = articleSetting.name;
            if (getString(R.string.who_can_see).equals(name)) {
                detail.setExternal_type(articleSetting.key);
            } else if (getString(R.string.article_category).equals(name)) {
                detail.setCategoryid(articleSetting.key);
            } else if (getString(R.string.article_top).equals(name)) {
                detail.setIstop(articleSetting.selected ? "top" : "untop");
            } else if (getString(R.string.allow_comment).equals(name)) {
                detail.setComment_status(articleSetting.selected ? "open" : "close");
            } else if (getString(R.string.allow_copy).equals(name)) {
                detail.setCopy_status(articleSetting.selected ? "open" : "close");
            }
        }
    }

    /**
     * Starts each contribution channel that has a target: class space through an attribute update,
     * school column, first-class column, per-class selected columns and discovery. The requests
     * run independently, and no result here changes the screen.
     */
    private void contribute(final String articleId) {

        // The server copy is fetched first so that the attribute update resends the article's
        // current values alongside class_contribute.
        if (!EmptyUtils.isEmpty(classInfo)) {
            ArticleUtils.getArticleDetail(articleId, new ArticleUtils.CallBack<ArticleDetail>() {
                @Override
                public void doNext(final ArticleDetail detail) {
                    EditArticleAttributeRequest request = new EditArticleAttributeRequest();
                    request.setId(detail.getId());
                    request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
                    Attribute attribute = new Attribute();
                    attribute.setCategoryid(detail.getCategoryid());
                    attribute.setTags(detail.getTags());
                    attribute.setComment_status(detail.getComment_status());
                    attribute.setCopy_status(detail.getCopy_status());
                    attribute.setTemplateid(detail.getTemplateid());
                    attribute.setMusicid(detail.getMusicid());
                    // The server copy may store istop as empty, "0" or "untop". Those values are
                    // mapped to "untop" and everything else to "top", because the update request
                    // uses the top/untop words.
                    attribute.setIstop(!TextUtils.isEmpty(detail.getIstop()) && !"0".equals(detail.getIstop()) && !"untop".equals(detail.getIstop()) ? "top" : "untop");
                    attribute.setExternal_type(detail.getExternal_type());
                    attribute.setClass_contribute(getClassIds(classInfo));
                    request.setAttribute(attribute);
                    HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                            .updateAttribute(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<BaseResult>() {
                                @Override
                                public void doOnNext(BaseResult result) {

                                }
                            });
                }
            });
        }

        // School contribution uses type "school" with the organisation id as typeid, under code 6.
        if (!EmptyUtils.isEmpty(columnSchool) && !EmptyUtils.isEmpty(columnSchool.getId())) {
            getPresenter().loadColumnList(rebuildContributeParam(articleId, true, null,
                    columnSchool.getId(), columnSchool.getName()),
                    6,false);
        }
        // Uses the first class in mapList, so mapList must be non-empty whenever columnClass has
        // an id.
        if (!EmptyUtils.isEmpty(columnClass) && !EmptyUtils.isEmpty(columnClass.getId())) {
            getPresenter().loadColumnList(rebuildContributeParam(articleId, false, mapList.get(0).get("classId"),
                    columnClass.getId(), columnClass.getName()),
                    6, false);
        }

        // Each class with a selected column gets its own contribution. getString throws if a key
        // is missing, and such entries are skipped by the empty catch.
        if (!EmptyUtils.isEmpty(mapList)) {
            for (Map<String, String> item : mapList) {
                if (item.containsKey("selectedColumn") && !TextUtils.isEmpty(item.get("selectedColumn"))) {
                    try {
                        JSONObject object = new JSONObject(item.get("selectedColumn"));
                        String columnId = object.getString("columnId");
                        if (!TextUtil.isEmpty(columnId) && !"null".equals(columnId)) {
                            getPresenter().loadColumnList(rebuildContributeParam(articleId, false, item.get("classId"),
                                    columnId, object.getString("columnName")),
                                    6, false);
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        }
        // Discovery contribution is skipped when no column is set or its id is "-99". It needs the
        // server copy of the article to build the link and the HTML content.
        if (!EmptyUtils.isEmpty(columnDiscovery) && !"-99".equals(columnDiscovery.getId())) {
            ArticleUtils.getArticleDetail(articleId, new ArticleUtils.CallBack<ArticleDetail>() {
                @Override
                public void doNext(ArticleDetail detail) {
                    if (!EmptyUtils.isEmpty(detail)) {
                        // Form fields for the discovery request: content is the HTML from
                        // buildArticleContent, and link is the page URL from buildUrl.
                        Map<String, Object> map = new HashMap<>();
                        map.put("categoryname", columnDiscovery.getName());
                        map.put("fromtype", "person_post");
                        map.put("userid", jyUser.getPersonid());
                        map.put("link", buildUrl(detail));
                        map.put("modeid", 1);
                        map.put("postid", detail.getId());
                        map.put("categoryid", columnDiscovery.getId());
                        map.put("title", detail.getTitle());
                        map.put("schoolid", jyUser.getOrgid());
                        map.put("ousername", detail.getUsername());
                        map.put("ousertype", 1);
                        map.put("username", detail.getUsername());
                        map.put("content", buildArticleContent(detail));
                        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                                .contributeToDiscovery(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        // The body is read and its retCode checked, but no branch
                                        // acts on it; a parse failure only prints the stack trace.
                                        try {
                                            String rep = result.string();
                                            JSONObject jsonObject = new JSONObject(rep);
                                            String code = jsonObject.optString("retCode");
                                            if ("000000".equals(code)) {
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Returns the stored content for "post" articles. For template articles it turns the JSON
     * block list into HTML, and empty content gives "".
     */
    private String buildArticleContent(ArticleDetail articleDetail) {
        String content = "";
        if ("post".equals(articleDetail.getType())) {
            content = articleDetail.getArticle_content();
        } else {
            //内容拼接
            content = articleDetail.getArticle_content();
            if (!TextUtils.isEmpty(content)) {
                List<Article> articleList = new Gson().fromJson(content,
                        new TypeToken<List<Article>>() {
                        }.getType());
                StringBuffer articleHtml = new StringBuffer();
                // Per block, in order: text, an image div for an http(s) URL, a video div with its
                // poster, and a link anchor. Text "Hi" with image u gives Hi<div><img src="u"
                // style="width: 98%;"></div>. Values are inserted without HTML escaping.
                for (Article article : articleList) {
                    //目前按照顺序进行拼接，段落文字，图片，视频，分享链接
                    articleHtml.append(article.getText());
                    String imageUrl = article.getImageUrl();
                    String shareUrl = article.getLink();
                    String shareDesc = article.getLinkDesc();
                    String videoUrl = article.getVideoUrl();
                    String videoCover = article.getLocaleVideoUrl();
                    String content1 = "";
                    // The "http" prefix test already covers "https" URLs.
                    if (!EmptyUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http") || imageUrl.startsWith("https"))) {
                        content1 += "<div><img src=\"" + imageUrl + "\" style=\"width: " + "98%" + ";\"></div>";
                    }
                    if (!EmptyUtils.isEmpty(videoUrl)) {
                        String videoTag = "<div><video style=\"width: " + "98%" + ";\" preload=\"auto\" src=\"" + videoUrl + "\"  controls=\"controls\" poster=\"" + videoCover + "\"></video></div>";
                        content1 += videoTag;
                    }
                    if (!EmptyUtils.isEmpty(shareUrl)) {
                        String link = "<div><a href=\"" + shareUrl + "\">" + shareDesc + "</a></div>";
                        content1 += link;
                    }
                    articleHtml.append(content1);
                }
                content = articleHtml.toString();
            } else {
                content = "";
            }
        }
        return content;
    }

    /**
     * The base comes from ConstantUtils for the user's platform code, followed by the fixed page
     * name. articleId and itemBusId both carry the article id.
     */
    private String buildUrl(ArticleDetail detail) {
        String articleDynUrl = "article_normal_others.html";
        // The link to the article page embeds the user's identity as query parameters, but not his
        // session id, as others open it. Values are appended without URL encoding.
        StringBuffer url = new StringBuffer(ConstantUtils.getArticleBaseUrl(jyUser.getPlatformCode()) + articleDynUrl);
        url.append("?").append("headcode").append("=").append("shanghai")
                .append("&").append("articleId").append("=").append(detail.getId())
                .append("&").append("platformCode").append("=").append(jyUser.getPlatformCode())
                .append("&").append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode())
                .append("&").append("itemBusPlatformCode").append("=").append(detail.getPlatformCode())
                .append("&").append("itemBusId").append("=").append(detail.getId())
                .append("&").append("personid").append("=").append(jyUser.getPersonid())
                .append("&").append("username").append("=").append(jyUser.getName())
                .append("&").append("usertype").append("=").append(jyUser.getUsertype())
                .append("&").append("category").append("=").append("ART1")
                .append("&").append("pageNum").append("=").append("1")
                .append("&").append("toComment").append("=").append("0");
        return url.toString();
    }

    /**
     * Builds a step-2 contribution request for the user. A class target uses the given class id as
     * typeid; a school target uses the organisation id and ignores typeId, which callers pass as
     * null.
     */
    private ArticleContributeRequest rebuildContributeParam(String articleId, boolean isSchool, String typeId,
                                                            String columnId, String columnName) {
        ArticleContributeRequest request = new ArticleContributeRequest();
        request.setStep(2);
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(articleId);
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        request.setOrganizationid(jyUser.getOrgid());
        request.setOrganizationname(jyUser.getOrganame());
        if (!isSchool) {
            request.setType("class");
            request.setTypeid(typeId);
            request.setCatid(columnId);
            request.setCatname(columnName);
        } else {
            request.setType("school");
            request.setTypeid(jyUser.getOrgid());
            request.setCatid(columnId);
            request.setCatname(columnName);
        }
        return request;
    }

    /**
     * Community sync runs when syncCommunity is set, followed by the studio and JDX strings.
     * articleId is parsed to int, so it must be numeric; a NumberFormatException is not caught by
     * the JSONException handler.
     */
    private void syncArticle(String articleId) {
        if (!EmptyUtils.isEmpty(syncCommunity)) {
            try {
                JSONObject object = new JSONObject(syncCommunity);
                String snsId = object.optString("sns_id");
                String catId = object.optString("sns_catid");
                HashMap<String, Object> map = new HashMap<>();
                map.put("sns_id", snsId);
                map.put("sns_catid", catId);
                map.put("article_id", Integer.parseInt(articleId));
                HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                        .syncToCommunity(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Map<String, String>>(this) {
                            @Override
                            public void doOnNext(Map<String, String> result) {
                                String code = result.get("code");
                                // The result code is read, but no branch acts on it.
                                if ("000000".equals(code)) {
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both strings go through the same routine; the channel is chosen by sync_type inside the
        // JSON, not by which field is passed.
        syncJDXStudio(syncStudio, articleId);
        syncJDXStudio(syncJDX, articleId);
    }

    /**
     * A sync_type of 1 means JDX; any other value, including the 0 that optInt returns for a
     * missing key, means studio. Malformed JSON only prints a stack trace.
     */
    private void syncJDXStudio(String syncStr, String articleId) {
        if (!EmptyUtils.isEmpty(syncStr)) {
            try {
                JSONObject object = new JSONObject(syncStr);
                int syncId = object.optInt("sync_id");
                int syncCatId = object.optInt("sync_catid");
                int syncType = object.optInt("sync_type");
                boolean isJDX = true;
                if (syncType != 1) {
                    isJDX = false;
                }
                buildSyncParam(isJDX, syncId, syncCatId, articleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the JDX or the studio id pair on one request type; JDX goes out with code 22 and
     * studio with code 21.
     */
    private void buildSyncParam(boolean isJDX, int id, int catid, String articleId) {
        SyncArticleRequest request = new SyncArticleRequest();
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(Integer.parseInt(articleId));
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        if (isJDX) {
            request.setJdx_id(id);
            request.setJdx_catid(catid);
            getPresenter().syncJDX(request, 22);
        } else {
            request.setMsgzs_id(id);
            request.setMsgzs_catid(catid);
            getPresenter().syncStudio(request, 21);
        }
    }

    /**
     * True when some mapList entry holds selectedColumn JSON with a columnId that is neither empty
     * nor the text "null". Null or empty lists and unparsable entries give false.
     */
    private boolean hasContribute() {
        boolean hasColumn = false;
        if (!EmptyUtils.isEmpty(mapList)) {
            for (Map<String, String> item : mapList) {
                if (item.containsKey("selectedColumn") && !EmptyUtils.isEmpty(item.get("selectedColumn"))) {
                    try {
                        JSONObject object = new JSONObject(item.get("selectedColumn"));
                        if (!TextUtil.isEmpty(object.optString("columnId")) && !"null".equals(object.optString("columnId"))) {
                            hasColumn = true;
                            break;
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        } else {
            hasColumn = false;
        }
        return hasColumn;
    }

    /**
     * Turns the classInfo JSON array into comma-separated ids: [{"classId":"11"},{"classId":"12"}]
     * gives "11,12". A missing classId adds an empty segment, and any parse error returns ""
     * because ids is assigned only after the loop.
     */
    private String getClassIds(String classInfo) {
        String ids = "";
       if (!EmptyUtils.isEmpty(classInfo)){
           StringBuffer stringBuffer = new StringBuffer();
           try {
               JSONArray array = new JSONArray(classInfo);
               for (int i = 0; i < array.length(); i++) {
                   stringBuffer.append(array.getJSONObject(i).optString("classId")).append(",");
               }
               // Removes the trailing comma that follows the last id.
               if (stringBuffer.length() > 0) {
                   stringBuffer.deleteCharAt(stringBuffer.length()-1);
               }
               ids = stringBuffer.toString();
           } catch (Exception e) {
           }
       }else {
           return ids;
       }
        return ids;
    }

}
