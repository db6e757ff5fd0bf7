/*
 * Edits a plain article whose body is a single text field. The title and content EditTexts are
 * filled from the incoming ArticleDetail, and Next writes them back and hands detail on to
 * ArticleSettingActivity. Pictures are added by opening ImagesSelectorActivity. Its
 * ImageSelectedEvent, filtered by COME_FROM, uploads each selected file through ArticlePresenter,
 * and each upload result is appended to the content as an img tag. EventBus registration lasts
 * from onCreate to onDestroy.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Writes or edits a plain ("post") article: its title and text, with pictures uploaded and put in
 * as image tags. Next goes on to the article's settings, where it is published.
 */
public class EditTextActivity extends BaseArticleActivity implements IArticleView {
    /**
     * Sent to the picker as "come_from" and matched in the event handler, so only pictures picked
     * from this screen are uploaded here.
     */
    public static final String COME_FROM = "EditTextActivity";
    /**
     * Presenter request tag; onSuccess acts only on results carrying it.
     */
    private static final int UPLOAD_PHOTO = 1;

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.title_edit)
    EditText titleEdit;
    @BindView(R.id.content_edit)
    EditText contentEdit;

    private ArticleDetail detail;

    /**
     * @param type    the article type ("post")
     * @param topic   text put in front of a new article's content
     * @param isDraft whether the article is an unpublished draft
     */
    public static void launchSelf(Context context, ArticleDetail detail, String type, String topic, boolean isDraft) {
        Intent intent = new Intent(context, EditTextActivity.class);
        intent.putExtra("article", detail);
        intent.putExtra("type", type);
        intent.putExtra("topic", topic);
        intent.putExtra("isDraft", isDraft);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        ButterKnife.bind(this);
        EventBusWrapper.register(this);
        detail = (ArticleDetail) getIntent().getSerializableExtra("article");
        // The topic only seeds the content of a new article; an article passed in keeps its own
        // content.
        if (detail == null) {
            detail = new ArticleDetail();
            String topic = getIntent().getStringExtra("topic");
            detail.setArticle_content(TextUtils.isEmpty(topic) ? "" : topic);
        }
        String type = getIntent().getStringExtra("type");
        // A missing or empty type falls back to "post". A type given in the intent overrides the
        // one the article carried.
        detail.setType(TextUtils.isEmpty(type) ? "post" : type);
        pageTitle.setText(R.string.edit);
        titleEdit.setText(detail.getTitle());
        contentEdit.setText(detail.getArticle_content());
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @OnClick({R.id.cancel, R.id.add_image, R.id.next})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.add_image:
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                intent.putExtra("come_from", COME_FROM);
                // Up to nine pictures per pick, each uploaded separately.
                intent.putExtra("max_count", 9);
                startActivity(intent);
                break;
            case R.id.next:
                String title = titleEdit.getText().toString().trim();
                // A blank or whitespace-only title stops here with a toast; the content may be
                // empty.
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showToast(this, "请输入标题");
                    return;
                }
                detail.setTitle(title);
                detail.setArticle_content(contentEdit.getText().toString());
                ArticleSettingActivity.launchSelf(this, detail, false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        if (COME_FROM.equals(event.comeFrom)) {
            for (ImageItem item : ImageListContent.SELECTED_IMAGES) {
                getPresenter().uploadPostPhoto(item.path, UPLOAD_PHOTO);
            }
        }
    }

    @Override
    public void onSuccess(Object result, int tag) {
        if (tag == UPLOAD_PHOTO) {
            // The tag goes at the end of the text, not at the cursor, one per finished upload.
            // Several pictures therefore appear in the order their uploads complete.
            contentEdit.append("<img src=\"" + ((SpatialPostPhotoBean) result).fileSrc + "\"/>");
        }
    }

    @Override
    public void onFail(String message, int tag) {
        // A failed upload only shows the message; nothing is added to the content.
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
        EventBusWrapper.unRegister(this);
    }
}
