/*
 * Shows prompt dialogs that push the signed-in user to verify their identity, link a child or bind
 * a phone number, and opens web pages in the in-app browser. Each dialog inflates the same
 * identity_verification_dialog_view layout and fills its msg, cancel and bind views. It takes a
 * builder from NiftyDialogBuilder.getInstance for the given context and wires both buttons to
 * dismiss that builder first. The bind button then leads on to a verification web page through
 * startWebPageWithUrl, to BindChildStep1Activity or to BindPhoneActivity.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register.BindChildStep1Activity;
import net.cylalix.app.eyu.ui.settings.BindPhoneActivity;

public class LoginDialogUtil {

    public interface OnActionClick{
        void onClick(int actionId);
    }

    public static void registeredSuccessDislog(){
    }
    /*教师身份验证提示弹框*/
    public static void identityVerificationDialogForTeacher(Context context){
        // Both click listeners capture this builder, so either button closes the same dialog
        // before doing anything else.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.identity_verification_dialog_view,null);
        TextView cancel = customView.findViewById(R.id.cancel);
        cancel.setText("暂不验证");
        TextView bind = customView.findViewById(R.id.bind);
        bind.setText("立即验证");
        TextView msg = customView.findViewById(R.id.msg);
        msg.setText("您的账号暂未进行身份验证，为保障您享有账号正常使用权益。请尽快进行身份验证。");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                // The user is read only when the button is pressed. With no signed-in user the
                // dialog just closes and no page opens. Otherwise the query carries type=3 plus
                // the user's type, session id and account, joined as plain strings.
                JyUser jyUser = EyuApplication.I.getJyUser();
                if (jyUser != null) {
                    String webUrl = "https://portal.example/registerZjh/index.html#/?type=3&userType="
                            + jyUser.getUsertype() + "&usessionid=" + jyUser.getUsessionid() + "&account=" + jyUser.getAccount();
                    startWebPageWithUrl(context, webUrl);
                }
            }
        });
        // The custom view is attached first; then title, message and divider are passed as null
        // and the dialog is shown.
        dialogBuilder.setCustomView(customView);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    /**
     * 用户，家长身份验证提示，绑定
     * @param context
     */
    public static void identityVerificationDialogForParent(Context context){
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.identity_verification_dialog_view,null);
        TextView cancel = customView.findViewById(R.id.cancel);
        cancel.setText("暂不绑定");
        TextView bind = customView.findViewById(R.id.bind);
        bind.setText("立即关联");
        TextView msg = customView.findViewById(R.id.msg);
        msg.setText("您的账号暂未关联孩子，为保障您享有账号正常使用权益。请尽快关联孩子。");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                // The parent flow skips the browser and opens the first child-binding screen with
                // the same context.
                BindChildStep1Activity.launchSelf(context);
            }
        });
        dialogBuilder.setCustomView(customView);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }



    /**
     * 在内置浏览器中打开指定url
     * @param context
     * @param url
     */
    public static void startWebPageWithUrl(Context context, String url) {
        // Opens X5BrowserActivity with the url, a visible title bar and session verification
        // turned off. No new-task flag is added, so the context is expected to be an Activity.
        Intent intent = new Intent(context,X5BrowserActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("showTitle",true);
        intent.putExtra("isVerifySession",false);
        context.startActivity(intent);
    }

    /**
     * 绑定手机号码弹框
     */
    public static void bindPhoneDialog(Context context){
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // Unlike the two verification dialogs, this one sets no texts, so cancel, bind and msg
        // keep whatever the layout defines.
        View customView = LayoutInflater.from(context).inflate(R.layout.identity_verification_dialog_view,null);
        TextView cancel = customView.findViewById(R.id.cancel);
        TextView bind = customView.findViewById(R.id.bind);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                // Phone binding happens in BindPhoneActivity, which starts only after the dialog
                // is dismissed.
                Intent intent = new Intent(context,BindPhoneActivity.class);
                context.startActivity(intent);
            }
        });
        dialogBuilder.setCustomView(customView);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

}
