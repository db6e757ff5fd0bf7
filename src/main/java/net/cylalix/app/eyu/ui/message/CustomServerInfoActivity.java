/*
 * Shows a customer-service screen with a chat entry and a call entry. On creation it fetches the
 * service phone number for the appId from the launch intent without any feedback to the user.
 * Tapping call offers to dial the stored number, or fetches it again with a callback if it is
 * still empty. Both paths share loadPhone and the phone field it fills. The callback decides
 * whether toasts appear and whether the activity or null is passed to request.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class CustomServerInfoActivity extends BaseActivity {
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.head)
    ImageView      head;
    @BindView(R.id.chat)
    TextView       chat;
    @BindView(R.id.call)
    TextView       call;
    ImmersionBar   immersionBar;
    String         appId = "";  //自定义应用客服
    String         phone = "";  //客服电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_server_info);
        ButterKnife.bind(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // May be null when the launcher omitted the extra; loadPhone then leaves appId out of the
        // request instead of sending it.
        appId = getIntent().getStringExtra("appId");
        // Early prefetch with a null callback, so a failure or an empty number stays silent here
        // and only the call button reports it.
        loadPhone(null);
        actionBar.onBackBtnClick(v -> finish());
        GlideLoader.with(this).load(R.drawable.icon_custom_server).diskCacheStrategy(CacheStrategy.RESOURCE).into(head);
        ClickUtils.clickView(chat, () -> {
            ReplyNofityActivity.launchSelf(this);
        });
        ClickUtils.clickView(call, () -> {
            // Uses the number cached by an earlier fetch; an empty value means the prefetch
            // failed, returned nothing or has not finished yet.
            if (EmptyUtils.isNotEmpty(phone)) {
                MessageDialogUtils.showTipsDialog(getActivity(), "拨打客服热线：" + phone, "取消", "拨打", () -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                });
            } else {
                // The callback ignores its argument and reads the phone field that loadPhone has
                // just assigned; if that is still empty, no dialog opens and loadPhone has already
                // shown the toast.
                loadPhone(callBack -> {
                    if (EmptyUtils.isNotEmpty(phone)) {
                        MessageDialogUtils.showTipsDialog(getActivity(), "拨打客服热线：" + phone, "取消", "拨打", () -> {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        });
                    }
                });
            }
        });

    }

    public static void launchSelf(Context context, String appId){
        Intent intent = new Intent(context, CustomServerInfoActivity.class);
        intent.putExtra("appId", appId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null) immersionBar.destroy();
        super.onDestroy();
    }

    /**
     * Posts the user and optional appId to the chat-model endpoint and stores any non-null
     * phoneNumber from the raw JSON reply in the phone field. A null callback marks a background
     * call, so no toasts are shown and no callback runs.
     */
    private void loadPhone(final ChatUtils.CallBack<String> callBack
    ) {
        // With no logged-in user nothing is sent and the callback never fires, so a call tap does
        // nothing.
        JyUser loginUser = EyuApplication.I.getJyUser();
        if (loginUser != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("personId", loginUser.getPersonid());
            params.put("loginPlatformCode", loginUser.getLoginPlatformCode());
            if (!EmptyUtils.isEmpty(appId)) {
                params.put("appId", appId);
            }
            params.put("platform", 2);
            ApiRequest.build(this).url(HttpActions.CUSTOM_SERVER_URL, "customerservice/knowledge/getChatModel").postJson(params).noConvert()
                    .listener(response -> {
                        try {
                            JSONObject dataJS = new JSONObject(response.response);
                            // An absent or JSON-null phoneNumber keeps the previous value, which
                            // may still be the empty string.
                            if (!dataJS.isNull("phoneNumber")) {
                                phone = dataJS.optString("phoneNumber");
                            }

                            if (callBack != null) {
                                if (EmptyUtils.isEmpty(phone)) {
                                    ToastUtil.showToast("未查询到客服电话");
                                }
                                callBack.doNext(phone);
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                            }
                        }
                    }).request(callBack == null ? null : this);
        }
    }
}
