/*
 * Lets the current user tip another user a fixed number of cloud coins for a resource. onCreate
 * sets up six amounts in a grid and asks the presenter for the user's balance (request type 35);
 * onSuccess stores the floored balance in count and shows it. Confirm checks the chosen amount
 * against count and sends the tip (type 36) with the button disabled. The type-36 answer either
 * shows a success dialog and closes after two seconds, or shows a failure dialog. Every exit
 * reports RESULT_OK.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.AdmireItemsAdapter;
import edu.cylalix.net.article.models.OperateItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAdmireActivity extends BaseArticleActivity implements AdapterView.OnItemClickListener, IArticleView {

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.image_head)
    CircleImageView imageHead;
    @BindView(R.id.forward)
    TextView forward;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.confirm)
    Button confirm;


    private List<OperateItem> items = new ArrayList<>();
    private AdmireItemsAdapter adapter;
    private String userId;
    private String userName;
    private String resId;
    /**
     * Index of the chosen amount in items; it stays -1 until a grid cell is tapped.
     */
    private int currentPos = -1;

    /**
     * Balance in whole coins as last read from the server; it stays 0 until the type-35 answer
     * arrives.
     */
    private int count;
    /**
     * The "desc" extra is not set by launchSelf. When given, presentCloudCoin reads its first two
     * entries, so it must hold at least two elements.
     */
    private String[] desc;
    private JyUser jyUser;
    private String come;
    private Handler handler;


    public static void launchSelf(Context context, String userId, String userName, String resId, String come) {
        Intent intent = new Intent(context, ArticleAdmireActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("resId", resId);
        intent.putExtra("come", come);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_admire);
        ButterKnife.bind(this);
        // Current user read from app storage. getUserCoin and presentCloudCoin dereference it, so
        // a stored user is required.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        handler = new Handler();

        initItems();
        initView();
        UmengEvent.addDiscoverEvent(this, "action_discover_video_detail_admire");
    }

    private void initItems() {
        items.clear();
        // The second argument is the coin amount, read back through getResoureId; the first is the
        // cell label.
        items.add(new OperateItem("2", 2));
        items.add(new OperateItem("5", 5));
        items.add(new OperateItem("10", 10));
        items.add(new OperateItem("20", 20));
        items.add(new OperateItem("50", 50));
        items.add(new OperateItem("100", 100));
    }

    private void initView() {
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        resId = getIntent().getStringExtra("resId");
        come = getIntent().getStringExtra("come");
        desc = getIntent().getStringArrayExtra("desc");

        done.setVisibility(View.INVISIBLE);
        pageTitle.setText(R.string.admire);

        adapter = new AdmireItemsAdapter();
        adapter.initAdapter(this, R.layout.adapter_admire_item, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        GlideLoader.with(this).load(HttpActions.QUERYHEADBYID + userId).into(imageHead);
        forward.setText(getString(R.string.give_who, userName));
        getUserCoin();
    }

    private void getUserCoin() {
        AdmireRequest request = new AdmireRequest();
        request.userId = jyUser.getPersonid();
        getPresenter().getUserAccount(request, 35);
    }


    /**
     * Colours the number in the balance text. The span runs from just after the full-width colon
     * to two characters before the end. With no colon, indexOf gives -1, so colouring starts at
     * index 0.
     */
    private void setText(int coin) {
        String admire = getString(R.string.my_money, coin);
        SpannableString spannableString = new SpannableString(admire);
        ForegroundColorSpan foreground = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.admire_red_color));
        spannableString.setSpan(foreground, admire.indexOf("：") + 1, admire.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        money.setText(spannableString);
    }


    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                if (currentPos == -1) {
                    ToastUtil.showToast(this, R.string.admire_no_select_tip);
                    return;
                }
                // Example: with count 7, choosing 5 sends the tip, while choosing 10 shows the
                // not-enough-coins dialog without sending any request.
                if (count >= items.get(currentPos).getResoureId()) {
                    presentCloudCoin(items.get(currentPos).getResoureId());
                } else {
                    showAdmireDialog(false, getString(R.string.cloud_coin_not_enough));
                }
                break;
        }
    }

    private void presentCloudCoin(int countInt) {
        AdmireRequest request = new AdmireRequest();
        request.userId = userId;
        // The receiver is userId and the sender, transUserId, is the current user; coin carries
        // the amount as a string.
        request.type = 3;
        request.resId = resId;
        request.source = "收到赞赏";
        request.sourceTrans = "发出赞赏";
        request.coin = String.valueOf(countInt);
        request.transUserId = jyUser.getPersonid();
        // Reason strings for the receiver and the sender are taken from desc, and are left unset
        // when desc was not supplied.
        request.produceReason = desc != null ? desc[0] : null;
        request.produceReasonTrans = desc != null ? desc[1] : null;
        // Disabled so a second tap cannot send a duplicate tip. onSuccess and onFail for type 36
        // enable it again.
        confirm.setEnabled(false);
        getPresenter().presentCloudCoin(request, 36);
    }


    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: every item is unchecked before the tapped one is checked.
        currentPos = position;
        for (OperateItem item : items) {
            item.setChecked(false);
        }
        items.get(position).setChecked(true);
        adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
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
    public void onSuccess(Object object, int type) {
        boolean result = object != null;
        switch (type) {
            case 35:
                result &= object instanceof Map;
                if (result) {
                    Map<String, Object> item = (Map<String, Object>) object;
                    // Result 000000 means success; data is parsed as JSON text.
                    if ("000000".equals(item.get("result").toString())) {
                        Object data = item.get("data");
                        try {
                            JSONObject object1 = new JSONObject(data.toString());
                            double coin = object1.optDouble("coin");
                            // Floored, so 12.8 coins become 12. A missing coin field gives NaN,
                            // which the int cast turns into 0. A JSON error leaves count
                            // unchanged.
                            count = (int) Math.floor(coin);
                            setText(count);
                        } catch (JSONException e) {
                        }
                    }
                }

                break;
            case 36:

                confirm.setEnabled(true);
                // If the reply is not a Map, the button stays enabled and nothing is shown.
                if (result & object instanceof Map) {
                    Map<String, Object> item = (Map<String, Object>) object;
                    if ("000000".equals(item.get("result").toString())) {
                        // Disabled again on success, so no further tip can be sent during the
                        // two-second wait before finish.
                        confirm.setEnabled(false);
                        showAdmireDialog(true, null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    } else if ("200001".equals(item.get("result").toString())) {
                        showAdmireDialog(false, getString(R.string.cloud_coin_not_enough));
                    } else {
                        showAdmireDialog(false, item.get("resultDesc").toString());
                    }
                }
                break;

        }
    }

    @Override
    public void onFail(String message, int type) {
        // Only a failed tip re-enables the button; a failed balance load leaves count as it was.
        if (type == 36) {
            confirm.setEnabled(true);
        }
    }

    @Override
    public void onComplete() {

    }


    /**
     * The success dialog uses its own layout and dismisses itself after 1.5 seconds, before the
     * 2-second finish. The failure dialog shows the message with a button that dismisses it.
     */
    private void showAdmireDialog(boolean result, String message) {
        Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View view = null;
        if (result) {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_admire_success, null);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_admire_fail, null);
            TextView msg = (TextView) view.findViewById(R.id.message);
            Button know = (Button) view.findViewById(R.id.know);
            know.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            msg.setText(message);
        }
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        if (result) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1500);
        }
    }

    @Override
    public void finish() {
        // Every exit, including cancel and failure, reports RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
