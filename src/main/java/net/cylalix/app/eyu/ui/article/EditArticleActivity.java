/*
 * Edits a template article as an ordered list of Article blocks shown by
 * ArticleTemplateEditAdapter, which calls back into the EditArticleOperateListener methods to
 * move, delete, add or edit blocks by position. Text is edited in place through a dialog. Pictures
 * go through ImagesSelectorActivity: its ImageSelectedEvent makes each picked file upload through
 * ArticlePresenter, and every upload result lands in onSuccess. The fields target and replace, set
 * by pickImage before the picker opens, are the only link between a pick and those later results.
 * Next numbers the blocks in their current order and hands a copy of them to
 * ArticlePreviewActivity.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.listener.EditArticleOperateListener;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.adapter.ArticleTemplateEditAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Writes or edits a template article: a title and a list of text and picture blocks that can be
 * added, edited, moved and deleted. Pictures are uploaded when picked. Next goes on to the
 * preview, where the template is picked, and from there to the settings.
 */
public class EditArticleActivity extends BaseArticleActivity implements IArticleView, EditArticleOperateListener {
    /**
     * Picker "come_from" tags. The event handler accepts both, and it reads add or replace mode
     * from the replace field, not from the tag.
     */
    private static final String COME_FROM_ADD = "EditArticleActivity";
    private static final String COME_FROM_REPLACE = "EditArticleActivity2";
    /**
     * Presenter request tag for a picture upload; onSuccess ignores results carrying any other
     * tag.
     */
    private static final int UPLOAD_PHOTO = 1;

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.title_edit)
    EditText titleEdit;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    /**
     * Comes from the launching screen or is created new. Its title and block list are written back
     * only when Next passes the title check.
     */
    private ArticleDetail detail;
    private final List<Article> articles = new ArrayList<>();
    private ArticleTemplateEditAdapter adapter;
    /** Where the next uploaded picture goes, and whether it replaces the block there. */
    private int target;
    private boolean replace;

    public static void launchSelf(Context context, ArticleDetail detail, boolean isDraft) {
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra("article", detail);
        intent.putExtra("isDraft", isDraft);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        ButterKnife.bind(this);
        EventBusWrapper.register(this);
        detail = (ArticleDetail) getIntent().getSerializableExtra("article");
        if (detail == null) {
            detail = new ArticleDetail();
        }
        // The type is forced to "template", whatever the incoming article held.
        detail.setType("template");
        if (detail.getArticleList() != null) {
            articles.addAll(detail.getArticleList());
        }
        // An article with no blocks still gets one empty block, so the list always has a row whose
        // add buttons can grow it.
        if (articles.isEmpty()) {
            articles.add(new Article());
        }
        pageTitle.setText(R.string.edit);
        titleEdit.setText(detail.getTitle());
        // The adapter holds this same list, so every change to articles below must be followed by
        // a notify call before it shows on screen.
        adapter = new ArticleTemplateEditAdapter(R.layout.adapter_article_template_edit_item, articles);
        adapter.setEditArticleOperateListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recycler);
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
            return;
        }
        String title = titleEdit.getText().toString().trim();
        // A blank or whitespace-only title stops here with a toast, and nothing is handed on.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请输入标题");
            return;
        }
        // Each block's order is rewritten from its list index, so the next screen sees the moves
        // made with up and down. For example, after the first two blocks are swapped, the old
        // second block gets order 0.
        for (int i = 0; i < articles.size(); i++) {
            articles.get(i).setOrder(i);
        }
        detail.setTitle(title);
        // A copy is handed on, so later edits on this screen reach detail's list only when Next is
        // pressed again.
        detail.setArticleList(new ArrayList<>(articles));
        ArticlePreviewActivity.launchSelf(this, detail);
    }

    @Override
    public void up(int position) {
        // The first block has nothing above it, so position 0 is ignored; down likewise ignores
        // the last index.
        if (position > 0) {
            Collections.swap(articles, position, position - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void down(int position) {
        if (position < articles.size() - 1) {
            Collections.swap(articles, position, position + 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void delete(int position) {
        articles.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void select(int position) {
        pickImage(position, true, COME_FROM_REPLACE);
    }

    @Override
    public void add(String text, int position) {
        // IMAGE inserts pictures after the tapped block. TXT inserts an empty text block there and
        // opens its editor at once. Any other kind only shows a toast.
        if (ArticleTemplateEditAdapter.IMAGE.equals(text)) {
            pickImage(position + 1, false, COME_FROM_ADD);
        } else if (ArticleTemplateEditAdapter.TXT.equals(text)) {
            articles.add(position + 1, new Article());
            adapter.notifyDataSetChanged();
            editText(position + 1);
        } else {
            ToastUtil.showToast(this, "暂不支持添加视频");
        }
    }

    @Override
    public void edit(String content, int position) {
        if (ArticleTemplateEditAdapter.IMAGE.equals(content)) {
            pickImage(position, true, COME_FROM_REPLACE);
        } else {
            editText(position);
        }
    }

    @Override
    public void lastIndexClick(int position) {
        // A tap past the last block adds a text block after it.
        add(ArticleTemplateEditAdapter.TXT, position);
    }

    /**
     * Stores where the results go before the picker opens. A replace allows one picture, an insert
     * up to nine.
     */
    private void pickImage(int position, boolean replace, String comeFrom) {
        this.target = position;
        this.replace = replace;
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("come_from", comeFrom);
        intent.putExtra("max_count", replace ? 1 : 9);
        startActivity(intent);
    }

    /**
     * Edits the block at position in a dialog. Only confirm writes the text back and refreshes the
     * row; cancel leaves the block as it was.
     */
    private void editText(final int position) {
        final EditText input = new EditText(this);
        input.setText(articles.get(position).getText());
        new AlertDialog.Builder(this).setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        articles.get(position).setText(input.getText().toString());
                        adapter.notifyItemChanged(position);
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        // Every registered screen receives this event, so the tag decides whether this screen
        // reacts. Each selected file is uploaded on its own, and each result arrives in onSuccess
        // separately.
        if (COME_FROM_ADD.equals(event.comeFrom) || COME_FROM_REPLACE.equals(event.comeFrom)) {
            for (ImageItem item : ImageListContent.SELECTED_IMAGES) {
                getPresenter().uploadPostPhoto(item.path, UPLOAD_PHOTO);
            }
        }
    }

    @Override
    public void onSuccess(Object result, int tag) {
        if (tag != UPLOAD_PHOTO) {
            return;
        }
        String url = ((SpatialPostPhotoBean) result).fileSrc;
        // In replace mode the first result overwrites block target's image, and the flag is then
        // cleared so any further result is inserted. Otherwise each result is inserted at target,
        // clamped to the list end, and target moves on. So three pictures added after block 2 land
        // at 3, 4 and 5, in the order their uploads finish.
        if (replace && target < articles.size()) {
            articles.get(target).setImageUrl(url);
            replace = false;
        } else {
            Article article = new Article();
            article.setImageUrl(url);
            articles.add(Math.min(target, articles.size()), article);
            target++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String message, int tag) {
        ToastUtil.showToast(this, message);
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
        // Ends the EventBus registration made in onCreate.
        EventBusWrapper.unRegister(this);
    }
}
