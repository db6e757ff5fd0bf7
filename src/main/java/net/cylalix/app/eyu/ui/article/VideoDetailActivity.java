/*
 * Shows one video resource passed in as a Goods, loading its details and the user's collect status
 * together in onCreate. Every presenter reply comes through onSuccess, routed by tag. The detail
 * reply sets up the player and builds the item list, a comment reply updates the comment count,
 * and the collect replies keep collected and collectTv in step. items backs the adapter, and
 * showItems always rebuilds it as the detail followed by one footer row for the comments. When the
 * screen is destroyed, the player is released through its shared manager.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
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

import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;

import edu.cylalix.net.article.models.OperateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.adapter.VideoDetailAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetail;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetailResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.gateway.ShareDialog;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * A video resource recommended in the feed or under an article: plays it, shows its details and
 * the way to its comments, and lets the user comment, collect and share it.
 */
public class VideoDetailActivity extends BaseArticleActivity implements IArticleView {
    /**
     * Tags sent with each request and returned to onSuccess to say which reply it is.
     */
    private static final int DETAIL = 1;
    private static final int COMMENT = 2;
    private static final int COLLECT_STATUS = 3;
    private static final int COLLECT = 4;

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.collect_tv)
    TextView collectTv;
    @BindView(R.id.videoplayer)
    NiceVideoPlayer videoplayer;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.edit)
    EditText edit;

    /**
     * goods comes from the launch extras; detail stays null until a detail reply succeeds.
     */
    private Goods goods;
    private ResourceDetail detail;
    private VideoDetailAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private JyUser jyUser;
    /**
     * Whether the resource is in the user's collections, as last confirmed by the server; the
     * collect button uses it to choose between adding and cancelling.
     */
    private boolean collected;

    public static void launchSelf(Context context, Goods goods) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("goods", goods);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        goods = (Goods) getIntent().getSerializableExtra("goods");
        pageTitle.setText(goods.title);
        adapter = new VideoDetailAdapter(items);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recycler);
        getPresenter().getResourceDetail(goods.businessId, DETAIL);
        HashMap<String, Object> map = collectParams();
        // queryType is added only to the status query; the add and cancel calls send their maps
        // without it.
        map.put("queryType", "1");
        getPresenter().queryResCollectStatus(map, COLLECT_STATUS);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    /**
     * A new map on each call, so the queryType added for the status query never reaches later
     * collect requests.
     */
    private HashMap<String, Object> collectParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", goods.businessId);
        return map;
    }

    @OnClick({R.id.cancel, R.id.share, R.id.comment, R.id.collect, R.id.send, R.id.operate_linear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.share:
                new ShareDialog(this, goods.title, goods.title, goods.resPreviewUrl, goods.imgUrl, 0).show();
                break;
            case R.id.comment:
                ResourceCommentActivity.launchSelf(this, goods.businessId, goods.platformCode);
                break;
            case R.id.collect: {
                HashMap<String, Object> map = collectParams();
                // Chooses from the last confirmed state; collected changes only when the reply
                // succeeds.
                if (collected) {
                    getPresenter().cancelCollect(map, COLLECT);
                } else {
                    getPresenter().addCollect(map, COLLECT);
                }
                break;
            }
            case R.id.send:
            // The send button and the operate row both submit the typed comment.
            case R.id.operate_linear: {
                String content = edit.getText().toString().trim();
                // Text that is empty after trimming, such as only spaces, shows a prompt and sends
                // nothing.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(this, "请输入评论内容");
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("commentType", "2");
                map.put("commentContent", content);
                map.put("userId", jyUser.getPersonid());
                map.put("realName", jyUser.getName());
                map.put("userAvatar", HttpActions.QUERYHEADBYID + jyUser.getPersonid());
                map.put("resId", goods.businessId);
                getPresenter().addCommentOld(map, COMMENT);
                break;
            }
        }
    }

    public boolean onTouchView() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result, int tag) {
        switch (tag) {
            case DETAIL: {
                ResourceDetailResponse response = (ResourceDetailResponse) result;
                // The detail reply is checked on its result field and must carry data; otherwise
                // its description is shown, and the player and list stay empty.
                if (!"000000".equals(response.result) || response.data == null) {
                    ToastUtil.showToast(this, response.resultDesc);
                    return;
                }
                detail = response.data;
                // The play address from goods is used first; the detail's remote file path is used
                // only when that is empty.
                videoplayer.setUp(TextUtils.isEmpty(goods.resPlayUrl) ? detail.filePathRemote : goods.resPlayUrl,
                        detail.thumbnailUrl, detail.title, null);
                showItems();
                break;
            }
            case COMMENT: {
                Map<String, Object> map = (Map<String, Object>) result;
                if ("000000".equals(String.valueOf(map.get("result")))) {
                    edit.setText("");
                    ToastUtil.showToast(this, "评论成功");
                    // Before the detail arrives there is no list to update, so only the input is
                    // cleared and the toast shown.
                    if (detail != null) {
                        // A missing count counts as zero, so the first comment gives 1; for
                        // example, 4 becomes 5.
                        detail.commentCount = detail.commentCount == null ? 1 : detail.commentCount + 1;
                        showItems();
                    }
                } else {
                    ToastUtil.showToast(this, "评论失败");
                }
                break;
            }
            case COLLECT_STATUS: {
                Map<String, Object> map = (Map<String, Object>) result;
                // "000000" means the resource is in my collections.
                setCollected("000000".equals(String.valueOf(map.get("result"))));
                break;
            }
            case COLLECT: {
                Map<String, Object> map = (Map<String, Object>) result;
                if ("000000".equals(String.valueOf(map.get("result")))) {
                    // The request asked for the opposite of the current state, so success flips
                    // it; a failed reply changes nothing and shows no toast.
                    setCollected(!collected);
                    ToastUtil.showToast(this, collected ? "收藏成功" : "已取消收藏");
                }
                break;
            }
        }
    }

    private void setCollected(boolean collected) {
        this.collected = collected;
        collectTv.setSelected(collected);
        collectTv.setText(collected ? "已收藏" : "收藏");
    }

    /**
     * The details, then the row leading to the comments (its resource number says whether there
     * are any).
     */
    private void showItems() {
        items.clear();
        items.add(detail);
        OperateItem foot = new OperateItem();
        foot.setId(goods.businessId);
        foot.setPlatform(goods.platformCode);
        // Any comment at all gives 1; no comments, or an unknown count, gives 0.
        foot.setResoureId(detail.commentCount == null || detail.commentCount == 0 ? 0 : 1);
        items.add(foot);
        // items is cleared and refilled in place, then handed back to the adapter, so the detail
        // is always first and the footer second.
        adapter.setNewData(items);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player held by the shared manager so playback stops along with the screen.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
