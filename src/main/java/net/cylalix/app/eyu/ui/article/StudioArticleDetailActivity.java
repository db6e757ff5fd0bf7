/*
 * Shows one studio article using three server calls that all send the same id, sid, platformCode
 * and user id, built by params. onCreate asks for the article and for whether the user already
 * liked it. Both replies come through onSuccess, told apart by tag, and can arrive in either
 * order. showLikes keeps the like count and the selected state of praiseTv together, so each reply
 * changes only its own part. The comment button opens ResourceCommentActivity for this post and
 * studio.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * An article of a studio (subject workspace): its title, author and page, its likes, and the way to
 * its comments.
 */
public class StudioArticleDetailActivity extends BaseArticleActivity implements IArticleView {
    /**
     * Tags sent with each presenter request and handed back to onSuccess and onFail, which use
     * them to route the reply.
     */
    private static final int DETAIL = 1;
    private static final int LIKE = 2;
    private static final int LIKE_STATUS = 3;

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.author)
    TextView author;
    @BindView(R.id.praise_tv)
    TextView praiseTv;
    @BindView(R.id.webView)
    X5WebView webView;

    /**
     * Read once from the launch extras in onCreate, then sent by params with every request.
     */
    private String id;
    private String sid;
    private String platformCode;
    private JyUser jyUser;
    /**
     * The last count shown by showLikes; the like-status and like replies reuse it because they
     * carry no count of their own.
     */
    private int likeCount;

    public static void launchSelf(Context context, String id, String sid, String platformCode, String authorId, String authorName) {
        Intent intent = new Intent(context, StudioArticleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sid", sid);
        intent.putExtra("platformCode", platformCode);
        intent.putExtra("authorId", authorId);
        intent.putExtra("authorName", authorName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_article_detail);
        ButterKnife.bind(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        id = getIntent().getStringExtra("id");
        sid = getIntent().getStringExtra("sid");
        platformCode = getIntent().getStringExtra("platformCode");
        pageTitle.setText(R.string.studio);
        // The launch name shows until the detail reply, which replaces it only when that reply has
        // a non-null username.
        author.setText(getIntent().getStringExtra("authorName"));
        // Both requests go out together; onSuccess handles their replies in whatever order they
        // come back.
        getPresenter().getStudioArticleDetail(params(), DETAIL);
        getPresenter().studioArticleLikeStatus(params(), LIKE_STATUS);
    }

    /**
     * A new map on each call, so one request never carries keys added for another.
     */
    private HashMap<String, Object> params() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("sid", sid);
        map.put("platformCode", platformCode);
        map.put("userid", jyUser.getPersonid());
        return map;
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @OnClick({R.id.cancel, R.id.praise, R.id.comment})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.praise:
                // A like is sent only while praiseTv is not selected; there is no unlike, so a tap
                // after a like does nothing.
                if (!praiseTv.isSelected()) {
                    getPresenter().studioArticleLike(params(), LIKE);
                }
                break;
            case R.id.comment:
                Intent intent = new Intent(this, ResourceCommentActivity.class);
                intent.putExtra("postId", id);
                intent.putExtra("sid", sid);
                intent.putExtra("title", title.getText().toString());
                intent.putExtra("type", ResourceCommentActivity.FLAG_SID);
                startActivity(intent);
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result, int tag) {
        Map<String, Object> map = (Map<String, Object>) result;
        // Any code other than "000000" shows the server's message and leaves the page as it was,
        // whatever the tag.
        if (!"000000".equals(String.valueOf(map.get("code")))) {
            ToastUtil.showToast(this, String.valueOf(map.get("message")));
            return;
        }
        Object data = map.get("result");
        switch (tag) {
            case DETAIL:
                Map<String, Object> post = (Map<String, Object>) data;
                title.setText(String.valueOf(post.get("title")));
                if (post.get("username") != null) {
                    author.setText(String.valueOf(post.get("username")));
                }
                // The content is an HTML string loaded with no base URL.
                webView.loadDataWithBaseURL(null, String.valueOf(post.get("content")), "text/html", "utf-8", null);
                // Keeps the liked state the status reply may already have set, since that reply
                // can arrive first.
                showLikes(number(post.get("like_count")), praiseTv.isSelected());
                break;
            case LIKE_STATUS:
                // A status of 1 means liked, and the shown count is kept. If this reply comes
                // before the detail, the label shows 0 until the detail fills in the count.
                showLikes(likeCount, number(data) == 1);
                break;
            case LIKE:
                // The reply carries no new count, so the shown count goes up by one here.
                showLikes(likeCount + 1, true);
                break;
        }
    }

    /**
     * Parses through double, so "12", "12.0" and the number 12 all give 12. Fractions are cut
     * toward zero ("1.9" gives 1), and null or non-numeric text gives 0.
     */
    private static int number(Object value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showLikes(int count, boolean liked) {
        likeCount = count;
        praiseTv.setSelected(liked);
        // A count of 0 shows the plain label instead of the formatted count.
        praiseTv.setText(count == 0 ? "点赞" : getString(R.string.praise, String.valueOf(count)));
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onFail(String message, int tag) {
        ToastUtil.showToast(this, message);
    }
}
