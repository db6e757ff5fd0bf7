/*
 * Keeps three sync choices (community, base school, studio) as JSON strings, shows their names,
 * and either returns them or syncs an article to them. The choices start from the launch extras.
 * Each is replaced when a pick screen posts its event; onEventMainThread then reads the new choice
 * from the "sync" preferences and refreshes the labels. With no articleId, done returns the
 * strings as the result. With one, syncArticle sends one request per chosen target, and pending
 * counts the replies still due. Every reply, from the presenter or from the community call, goes
 * through done, which closes the screen only when all replies are in and none failed.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where an article is synced: the community, the base school (JDX) and the studio. Each target is
 * picked on SelectCommunityActivity / SelectColumnActivity, which leave the choice in the "sync"
 * preferences. Opened from the settings screen, the choices go back as "sync_community",
 * "sync_jdx" and "sync_studio"; opened for a published article (launchSelf), done syncs it.
 */
public class SyncManageActivity extends BaseArticleActivity implements IArticleView {

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.community_value)
    TextView communityValue;
    @BindView(R.id.jdx_value)
    TextView jdxValue;
    @BindView(R.id.studio_value)
    TextView studioValue;

    /**
     * Set only by launchSelf; whether it is empty decides what the done button does.
     */
    private String articleId;
    /**
     * Each holds the whole JSON choice for its target, or null when nothing is chosen; name and
     * syncTo parse it when needed.
     */
    private String syncCommunity;
    private String syncJDX;
    private String syncStudio;
    private SharedPreferences preferences;
    private JyUser jyUser;
    /**
     * pending counts requests of the current sync still waiting for a reply; failed is set by any
     * failed reply and kept until the next sync.
     */
    private int pending;
    private boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_manage);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so pick events reach this screen for as
        // long as it exists.
        EventBusWrapper.register(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        preferences = getSharedPreferences("sync", Context.MODE_MULTI_PROCESS);
        articleId = getIntent().getStringExtra("articleId");
        syncCommunity = getIntent().getStringExtra("sync_community");
        syncJDX = getIntent().getStringExtra("sync_jdx");
        syncStudio = getIntent().getStringExtra("sync_studio");
        pageTitle.setText(R.string.sync_manage);
        showValues();
    }

    public static void launchSelf(Context context, String articleId) {
        Intent intent = new Intent(context, SyncManageActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    private void showValues() {
        communityValue.setText(name(syncCommunity, "sns_name"));
        jdxValue.setText(name(syncJDX, "sync_catname"));
        studioValue.setText(name(syncStudio, "sync_catname"));
    }

    /**
     * Returns the label for one choice. An empty string or invalid JSON gives the not-synced text;
     * otherwise it returns the value under key, which optString gives as "" when the key is
     * absent. Community choices keep their name under "sns_name", column choices under
     * "sync_catname".
     */
    private String name(String json, String key) {
        if (EmptyUtils.isEmpty(json)) {
            return getString(R.string.not_sync);
        }
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return getString(R.string.not_sync);
        }
    }

    @OnClick({R.id.cancel, R.id.done, R.id.community, R.id.jdx, R.id.studio})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.community:
                startActivity(new Intent(this, SelectCommunityActivity.class));
                break;
            case R.id.jdx:
                // Both column targets open the same pick screen and differ only in the status
                // extra (1 or 2) and the jdx flag.
                startActivity(new Intent(this, SelectColumnActivity.class).putExtra("status", 1).putExtra("jdx", true));
                break;
            case R.id.studio:
                startActivity(new Intent(this, SelectColumnActivity.class).putExtra("status", 2));
                break;
            case R.id.done:
                // Without an article, the choices go back to the caller as they stand, null for
                // any target never chosen.
                if (EmptyUtils.isEmpty(articleId)) {
                    Intent intent = new Intent();
                    intent.putExtra("sync_community", syncCommunity);
                    intent.putExtra("sync_jdx", syncJDX);
                    intent.putExtra("sync_studio", syncStudio);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    syncArticle();
                }
                break;
        }
    }

    /**
     * The pick screens post these strings after writing the choice to the "sync" preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("finish_select_community".equals(event)) {
            // A community pick replaces only the community choice.
            syncCommunity = preferences.getString("sync_to_community", null);
        } else if ("finish_select_column".equals(event)) {
            String choice = preferences.getString("sync_to_jdx_studio", null);
            // Both column picks arrive under one key, so the choice's own type decides which field
            // it replaces.
            try {
                // sync_type 1 is the base school, anything else the studio.
                if (new JSONObject(choice).optInt("sync_type") == 1) {
                    syncJDX = choice;
                } else {
                    syncStudio = choice;
                }
            } catch (JSONException | NullPointerException e) {
                // A missing or unparsable choice ends here, and the labels are not refreshed.
                return;
            }
        }
        showValues();
    }

    private void syncArticle() {
        // Reset so that pressing done again after a failed sync starts from zero with no failure
        // recorded.
        pending = 0;
        failed = false;
        syncTo(syncJDX);
        syncTo(syncStudio);
        // The community call goes straight to the article service rather than through the
        // presenter; its reply is still routed through done.
        if (!EmptyUtils.isEmpty(syncCommunity)) {
            try {
                JSONObject object = new JSONObject(syncCommunity);
                HashMap<String, Object> map = new HashMap<>();
                map.put("sns_id", object.optString("sns_id"));
                map.put("sns_catid", object.optString("sns_catid"));
                map.put("article_id", Integer.parseInt(articleId));
                pending++;
                HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                        .syncToCommunity(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Map<String, String>>(this) {
                            @Override
                            public void doOnNext(Map<String, String> result) {
                                done("000000".equals(result.get("code")), result.get("message"));
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Nothing was chosen, or no choice parsed, so no reply will come and the screen closes at
        // once.
        if (pending == 0) {
            finish();
        }
    }

    /**
     * Builds and sends one request for a base school or studio choice; an empty choice sends
     * nothing. sync_type 1 fills the jdx fields and calls syncJDX; any other value fills the msgzs
     * fields and calls syncStudio. The token comes from the user preferences under the person id
     * followed by "_space_token", and is empty when absent.
     */
    private void syncTo(String syncStr) {
        if (EmptyUtils.isEmpty(syncStr)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(syncStr);
            SyncArticleRequest request = new SyncArticleRequest();
            request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
            request.setId(Integer.parseInt(articleId));
            request.setUserid(jyUser.getPersonid());
            request.setUsername(jyUser.getName());
            // Counted only after the JSON and the id have parsed, so a choice that fails to parse
            // never leaves a reply waiting.
            pending++;
            if (object.optInt("sync_type") == 1) {
                request.setJdx_id(object.optInt("sync_id"));
                request.setJdx_catid(object.optInt("sync_catid"));
                getPresenter().syncJDX(request, 22);
            } else {
                request.setMsgzs_id(object.optInt("sync_id"));
                request.setMsgzs_catid(object.optInt("sync_catid"));
                getPresenter().syncStudio(request, 21);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each reply lowers pending by one. With three targets, pending starts at 3; two successes
     * bring it to 1, and the third brings it to 0, which shows the success toast and closes the
     * screen. If any reply failed, its message is shown and the screen stays open even at 0, so
     * done can be pressed again.
     */
    private void done(boolean success, String message) {
        if (!success) {
            failed = true;
            ToastUtil.showToast(this, message);
        }
        if (--pending <= 0 && !failed) {
            ToastUtil.showToast(this, "同步成功");
            finish();
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onComplete() {
    }

    /**
     * The presenter's sync replies (tags 21 and 22) both come here; success depends on the code
     * alone, not on the tag.
     */
    @Override
    public void onSuccess(Object result, int tag) {
        net.cylalix.app.eyu.ui.article.moudle.BaseResult r = (net.cylalix.app.eyu.ui.article.moudle.BaseResult) result;
        done("000000".equals(r.getCode()), r.getMessage());
    }

    @Override
    public void onFail(String message, int tag) {
        // A failed request still counts as a reply, so pending goes down and failed is set.
        done(false, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }
}
