/*
 * Renders the ArticleDetail from the intent as HTML in an X5WebView and lists templates in a
 * horizontal RecyclerView. onCreate asks the ArticlePresenter for templates; onSuccess fills the
 * shared list and picks a default. Tapping a thumbnail writes its id into the detail, which the
 * adapter reads to mark the current one. The same detail goes on to ArticleSettingActivity. The
 * activity is on the event bus from onCreate to onDestroy so it can close itself.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.Message;
import edu.cylalix.net.article.models.Article;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleTemplateResponse;
import net.cylalix.app.eyu.ui.article.moudle.Template;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a template article as it will read, lets the user pick its template, then goes on to the
 * article's settings; it closes when the article is published there ("Close_preview").
 */
public class ArticlePreviewActivity extends BaseArticleActivity implements IArticleView, BaseQuickAdapter.OnItemClickListener {
    private static final int TEMPLATES = 7;

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.webView)
    X5WebView webView;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private ArticleDetail detail;
    /**
     * Given to the adapter as its data, so onSuccess refills this list in place; replacing it
     * would leave the adapter on the old list.
     */
    private final List<Template> templates = new ArrayList<>();
    private TemplateListAdapter adapter;

    public static void launchSelf(Context context, ArticleDetail detail) {
        Intent intent = new Intent(context, ArticlePreviewActivity.class);
        intent.putExtra("article", detail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_preview);
        ButterKnife.bind(this);
        EventBusWrapper.register(this);
        // The detail must be in the intent under "article", as launchSelf puts it; without it the
        // next line throws.
        detail = (ArticleDetail) getIntent().getSerializableExtra("article");
        pageTitle.setText(detail.getTitle());
        webView.loadDataWithBaseURL(null, html(detail), "text/html", "utf-8", null);
        adapter = new TemplateListAdapter(R.layout.adapter_template_item, templates);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);
        adapter.bindToRecyclerView(recycler);
        adapter.setOnItemClickListener(this);
        // The list arrives later in onSuccess; until then the adapter shows no rows.
        getPresenter().getTemplateList(TEMPLATES);
    }

    /**
     * The blocks as a page: each text as a paragraph, each picture as an image.
     */
    static String html(ArticleDetail detail) {
        // Title and texts go through Html.escapeHtml so their characters show literally; picture
        // URLs are put into src as they are. Each block adds its picture first, then its text, and
        // empty parts are skipped. Example: a text-only block "a<b" gives <p>a&lt;b</p>.
        StringBuilder page = new StringBuilder("<h3>").append(Html.escapeHtml(detail.getTitle())).append("</h3>");
        if (detail.getArticleList() != null) {
            for (Article article : detail.getArticleList()) {
                if (!TextUtils.isEmpty(article.getImageUrl())) {
                    page.append("<img style=\"width:100%\" src=\"").append(article.getImageUrl()).append("\"/>");
                }
                if (!TextUtils.isEmpty(article.getText())) {
                    page.append("<p>").append(Html.escapeHtml(article.getText())).append("</p>");
                }
            }
        }
        return page.toString();
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @OnClick({R.id.cancel, R.id.next})
    public void onViewClick(View view) {
        if (view.getId() == R.id.cancel) {
            finish();
        } else {
            // Hands the same detail, now carrying the chosen template id, to the settings screen.
            ArticleSettingActivity.launchSelf(this, detail, true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the id is stored on the detail; a full notify redraws every thumbnail, so the old
        // mark clears and the new one shows.
        detail.setTemplateid(templates.get(position).getId());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object result, int tag) {
        ArticleTemplateResponse response = (ArticleTemplateResponse) result;
        // Only a response with code "000000" that carries a list replaces the templates; any other
        // answer leaves the shown list as it was.
        if ("000000".equals(response.getCode()) && response.getResult() != null && response.getResult().getList() != null) {
            templates.clear();
            templates.addAll(response.getResult().getList());
            // A detail that arrives with a template keeps it; otherwise the first template
            // returned becomes the current one.
            if (detail.getTemplateid() == null && !templates.isEmpty()) {
                detail.setTemplateid(templates.get(0).getId());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        if (Message.CLOSE_PREVIEW.equals(message.message)) {
            finish();
        }
    }

    @Override
    public void onFail(String message, int tag) {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Template thumbnails; the article's current template is marked.
     */
    class TemplateListAdapter extends BaseQuickAdapter<Template, BaseViewHolder> {

        TemplateListAdapter(@LayoutRes int layoutResId, @Nullable List<Template> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Template item) {
            // Compared by id with equals, so a template with a null id is never current.
            boolean current = item.getId() != null && item.getId().equals(detail.getTemplateid());
            ImageView image = helper.getView(R.id.image);
            ImageView selected = helper.getView(R.id.image_selected);
            // The current template's thumbnail goes into image_selected with the selection
            // background, and the plain image is hidden; other templates use image and clear that
            // background. INVISIBLE keeps the cell's size.
            image.setVisibility(current ? View.INVISIBLE : View.VISIBLE);
            selected.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
            selected.setBackgroundResource(current ? R.drawable.bg_article_preview_template : 0);
            GlideLoader.with(mContext).load(item.getThumb()).into(current ? selected : image);
        }
    }
}
