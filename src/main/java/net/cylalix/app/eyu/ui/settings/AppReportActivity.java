/*
 * Offers two links that open remote evaluation and report pages in X5BrowserActivity with
 * showTitle set, plus a back button that finishes the screen. Clicks reach onViewClick through
 * ButterKnife, which is bound in onCreate after the layout is set and unbound in onDestroy. The
 * current user is read once in onCreate, and both links use that user's person id.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class AppReportActivity extends SwipeBackActivity {
    ImageButton leftBtn;
    TextView title;
    Unbinder unbinder;
    JyUser jyUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_app_report);
        // bind must come after setContentView so the ids listed in @OnClick resolve to views in
        // the inflated layout.
        unbinder = ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();

        title = (TextView) findViewById(R.id.title);
        title.setText("评价举报");

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreate did not reach the bind call, so the check avoids
        // unbinding something that was never bound.
        if (unbinder!=null){
            unbinder.unbind();
        }
    }

    /**
     * leftBtn is bound here as well, so the back button both finishes the screen and is covered by
     * ButterKnife's handler.
     */
    @OnClick({R.id.settings_yypj, R.id.settings_yyjb, R.id.leftBtn})
    public void onViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.settings_yypj:
                UmengEvent.addEvent(getActivity(), "action_me",
                        "action_me_evaluate");
                intent = new Intent(getActivity(), X5BrowserActivity.class);
                // Each URL is a fixed base with ?appId=<eduyun_appid>&userId=<personid> appended.
                // Both values are concatenated as they are, and the result is passed in the "url"
                // extra.
                StringBuilder stringBuilder =new StringBuilder("http://system.eduyun.cn/bmp-web/getSpAppDetail_index");
                stringBuilder.append("?appId="+getString(R.string.eduyun_appid));
                stringBuilder.append("&userId="+jyUser.getPersonid());
                intent.putExtra("url", stringBuilder.toString());
                intent.putExtra("showTitle", true);
                startActivity(intent);
                break;
            case R.id.settings_yyjb:
                UmengEvent.addEvent(getActivity(), "action_me",
                        "action_me_report");
                intent = new Intent(getActivity(), X5BrowserActivity.class);
                StringBuilder stringBuilder2 =new StringBuilder("http://system.eduyun.cn/bmp-web/sysAppReport/appReport");
                stringBuilder2.append("?appId="+getString(R.string.eduyun_appid));
                stringBuilder2.append("&userId="+jyUser.getPersonid());
                intent.putExtra("url", stringBuilder2.toString());
                intent.putExtra("showTitle", true);
                startActivity(intent);
                break;
            case R.id.leftBtn:
                finish();
                break;
            default:
                break;
        }

    }

}
