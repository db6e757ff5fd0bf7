/*
 * Chooses where an article is contributed, in one of two modes decided by whether articleId was
 * given. Without it, the screen starts from the intent's choices, lets them be edited through the
 * pickers and onActivityResult, and returns them. With it, done sends one contribute request per
 * chosen school or class column through the ArticlePresenter and counts them in pending. onSuccess
 * closes the screen when the last request succeeds. showValues redraws the three summary rows
 * after every change.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import edu.cylalix.net.article.models.ArticleColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where an article is contributed: the class space (one column per class), the school space and the
 * discovery board. Opened from the settings screen the choices go back in "columnClass",
 * "columnSchool", "columnDiscovery", "classInfo" and "mapList"; opened for a published article
 * (launchSelf), done contributes it to the chosen class and school columns.
 */
public class ContributeManageActivity extends BaseArticleActivity implements IArticleView {
    /**
     * Request codes: the column list of a single class, the picker for several classes, and the
     * school column list; onActivityResult branches on them.
     */
    private static final int CLASS_COLUMN = 1;
    private static final int CLASSES = 2;
    private static final int SCHOOL_COLUMN = 3;
    /** The discovery column that stands for "not contributed", as the settings screen reads it. */
    private static final String NO_DISCOVERY = "-99";

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.class_value)
    TextView classValue;
    @BindView(R.id.school_value)
    TextView schoolValue;
    @BindView(R.id.discovery_value)
    TextView discoveryValue;

    private String articleId;
    private ArrayList<Map<String, String>> mapList;
    private ArticleColumn columnClass;
    private ArticleColumn columnSchool;
    private ArticleColumn columnDiscovery;
    private String classInfo;
    private JyUser jyUser;
    /**
     * Requests sent by contribute that have not yet been answered with success; the screen
     * finishes when it falls to zero.
     */
    private int pending;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_manage);
        ButterKnife.bind(this);
        // The user object stored under "eyu.user"; its person, organisation and class fields fill
        // every request and the class list.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        mapList = (ArrayList<Map<String, String>>) intent.getSerializableExtra("mapList");
        columnClass = intent.getParcelableExtra("columnClass");
        columnSchool = intent.getParcelableExtra("columnSchool");
        columnDiscovery = intent.getParcelableExtra("columnDiscovery");
        classInfo = intent.getStringExtra("classInfo");
        // Without a class list from the caller, the user's own classes are used, each map holding
        // only classId and className.
        if (mapList == null) {
            mapList = classesOf(jyUser);
        }
        pageTitle.setText(R.string.contribute_manage);
        showValues();
    }

    public static void launchSelf(Context context, String articleId) {
        Intent intent = new Intent(context, ContributeManageActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    /**
     * The user's classes (classId, className) from the class entities JSON kept on the user.
     */
    static ArrayList<Map<String, String>> classesOf(JyUser user) {
        // A JSON error, or a null user or class string, stops reading and returns the classes
        // parsed so far, possibly none. Example: a string holding two class objects gives two
        // maps.
        ArrayList<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray classes = new JSONArray(user.getClassEntitys());
            for (int i = 0; i < classes.length(); i++) {
                JSONObject classObj = classes.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("classId", classObj.optString("classId"));
                map.put("className", classObj.optString("className"));
                list.add(map);
            }
        } catch (JSONException | NullPointerException e) {
            return list;
        }
        return list;
    }

    private void showValues() {
        // Classes with a picked column (columnName not null) are joined with "、"; if none has one,
        // the row falls back to columnClass's name.
        StringBuilder classes = new StringBuilder();
        for (Map<String, String> item : mapList) {
            String column = SelectContributeClassActivity.columnName(item);
            if (column != null) {
                classes.append(classes.length() > 0 ? "、" : "").append(item.get("className"));
            }
        }
        classValue.setText(classes.length() > 0 ? classes.toString() : nameOf(columnClass));
        schoolValue.setText(nameOf(columnSchool));
        // Shows the name only when isContributed, so a column set to NO_DISCOVERY reads as not
        // contributed.
        discoveryValue.setText(isContributed(columnDiscovery) ? columnDiscovery.getName() : getString(R.string.not_contribute));
    }

    private String nameOf(ArticleColumn column) {
        // A column with no id counts as not chosen, even if it has a name.
        return column == null || EmptyUtils.isEmpty(column.getId()) ? getString(R.string.not_contribute) : column.getName();
    }

    private static boolean isContributed(ArticleColumn column) {
        return column != null && !EmptyUtils.isEmpty(column.getId()) && !NO_DISCOVERY.equals(column.getId());
    }

    @OnClick({R.id.cancel, R.id.done, R.id.contribute_class, R.id.contribute_school, R.id.contribute_discovery})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.contribute_class:
                // Several classes open the picker, which answers with the whole edited list. A
                // single class goes straight to that class's column list. With no classes the tap
                // does nothing.
                if (mapList.size() > 1) {
                    startActivityForResult(new Intent(this, SelectContributeClassActivity.class).putExtra("mapList", mapList), CLASSES);
                } else if (mapList.size() == 1) {
                    startActivityForResult(new Intent(this, ArticleContributeActivity.class)
                            .putExtra("classId", mapList.get(0).get("classId")), CLASS_COLUMN);
                }
                break;
            case R.id.contribute_school:
                startActivityForResult(new Intent(this, ArticleContributeActivity.class), SCHOOL_COLUMN);
                break;
            case R.id.contribute_discovery:
                // The discovery board has one column: tapping switches it on and off.
                ArticleColumn column = new ArticleColumn();
                // isContributed is read before columnDiscovery is replaced, so both lines see the
                // old state: on gives NO_DISCOVERY and the not-contributed text, off gives "0" and
                // the name shown beside it.
                column.setId(isContributed(columnDiscovery) ? NO_DISCOVERY : "0");
                column.setName(isContributed(columnDiscovery) ? getString(R.string.not_contribute) : "发现板块");
                columnDiscovery = column;
                showValues();
                break;
            case R.id.done:
                // No article id means the caller wants the choices back, so every value, changed
                // or not, is returned with RESULT_OK.
                if (EmptyUtils.isEmpty(articleId)) {
                    Intent intent = new Intent();
                    intent.putExtra("mapList", mapList);
                    intent.putExtra("columnClass", columnClass);
                    intent.putExtra("columnSchool", columnSchool);
                    intent.putExtra("columnDiscovery", columnDiscovery);
                    intent.putExtra("classInfo", classInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    contribute();
                }
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty answer keeps the current choices.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case CLASS_COLUMN:
                // The column pickers answer under "data"; the picker for several classes answers
                // under "mapList".
                columnClass = data.getParcelableExtra("data");
                break;
            case CLASSES:
                mapList = (ArrayList<Map<String, String>>) data.getSerializableExtra("mapList");
                break;
            case SCHOOL_COLUMN:
                columnSchool = data.getParcelableExtra("data");
                break;
        }
        showValues();
    }

    private void contribute() {
        // Reset before sending, since each send raises it; if nothing qualifies it stays 0 and the
        // screen just closes.
        pending = 0;
        if (columnSchool != null && !EmptyUtils.isEmpty(columnSchool.getId())) {
            send("school", jyUser.getOrgid(), columnSchool.getId(), columnSchool.getName());
        }
        if (columnClass != null && !EmptyUtils.isEmpty(columnClass.getId()) && !mapList.isEmpty()) {
            // A column picked through the single-class path goes to the first class in the list.
            send("class", mapList.get(0).get("classId"), columnClass.getId(), columnClass.getName());
        }
        for (Map<String, String> item : mapList) {
            String column = SelectContributeClassActivity.columnName(item);
            if (column != null) {
                try {
                    // Each class map with a picked column stores it as JSON under selectedColumn,
                    // and its columnId is sent with the name columnName gave. A map whose JSON
                    // fails to parse is skipped without being counted.
                    send("class", item.get("classId"), new JSONObject(item.get("selectedColumn")).optString("columnId"), column);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // True only when no request was sent; otherwise onSuccess decides when to close.
        if (pending == 0) {
            finish();
        }
    }

    private void send(String type, String typeId, String columnId, String columnName) {
        ArticleContributeRequest request = new ArticleContributeRequest();
        request.setStep(2);
        // The token is read from preferences under the person id followed by "_space_token", and
        // is empty if absent.
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(articleId);
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        request.setOrganizationid(jyUser.getOrgid());
        request.setOrganizationname(jyUser.getOrganame());
        request.setType(type);
        request.setTypeid(typeId);
        request.setCatid(columnId);
        request.setCatname(columnName);
        // Raised before the request goes out, so even an immediate answer lowers a count that
        // already includes it.
        pending++;
        getPresenter().loadColumnList(request, 6, true);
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
    public void onComplete() {
    }

    @Override
    public void onSuccess(Object result, int tag) {
        ArticleContributeResponse response = (ArticleContributeResponse) result;
        // Any code other than "000000" shows the response's message and leaves pending as it is,
        // so the screen stays open. Otherwise the count drops, and the last answer shows a toast
        // and finishes.
        if (!"000000".equals(response.getCode())) {
            ToastUtil.showToast(this, response.getMessage());
        } else if (--pending <= 0) {
            ToastUtil.showToast(this, "投稿成功");
            finish();
        }
    }

    @Override
    public void onFail(String message, int tag) {
        // Failures only show the message; pending is not lowered, so the screen stays open.
        ToastUtil.showToast(this, message);
    }
}
