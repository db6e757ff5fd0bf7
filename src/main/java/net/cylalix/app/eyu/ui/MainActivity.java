package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassFragmentV7;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.ContactFragment;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV7;

/**
 * The main screen: five tabs (messages, class, work, contacts, me) over a bottom bar like the one
 * ClassTempPageActivity shows. Opened after login with "tabIndex"; logs the user into IM.
 */
public class MainActivity extends BaseActivity {
    /** Discussion id of the class-message marker row that the message lists leave out. */
    public static final String DB_FLAG = "db_flag";
    public static MainActivity mInstance;

    private static final int[] TAB_IDS = {R.id.main_tab_message, R.id.main_tab_class, R.id.main_tab_work, R.id.main_tab_contact, R.id.main_tab_me};
    private static final int[] ICON_IDS = {R.id.main_tab_icon1, R.id.main_tab_icon2, R.id.main_tab_icon3, R.id.main_tab_icon4, R.id.main_tab_icon5};
    private static final int[] ICONS_ON = {R.mipmap.v6_home_selected, R.mipmap.v6_class_selected, R.mipmap.v6_work_selected, R.mipmap.v6_contact_selected, R.mipmap.v6_user_selected};
    private static final int[] ICONS_OFF = {R.mipmap.v6_home_unselected, R.mipmap.v6_class_unselected, R.mipmap.v6_work_unselected, R.mipmap.v6_contact_unselected, R.mipmap.v6_user_unselected};

    /** The Me tab's unread badge and dots, set by the Me fragments. */
    public TextView meTipView;
    public View tipDot;
    public View tipDot2;
    /** Unread count the Me tab adds to its own. */
    public int size;

    private final Fragment[] fragments = new Fragment[5];
    private View tabBar;
    private View layer;
    private TextView waitDealTip;
    private int waitDealNum;
    private int currentTab = -1;

    public static void launchSelf(Context context, int tabIndex) {
        launchSelf(context, tabIndex, false);
    }

    public static void launchSelf(Context context, int tabIndex, boolean needLogin) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtra("needLogin", needLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tab_bar);
        layer = findViewById(R.id.main_layer);
        meTipView = findViewById(R.id.main_me_tip);
        tipDot = findViewById(R.id.main_message_dot);
        tipDot2 = findViewById(R.id.main_me_dot);
        waitDealTip = findViewById(R.id.main_work_tip);
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(new MainActivityTabClickListener(this, i));
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // The logged-in user's database (opened before login it is the shared default one), then the
        // Messages tab's list, which loads through MsgListUtils for that user and the user's classes.
        EyuApplication.I.resetData();
        MsgListUtils.getInstance().reset();
        MsgListUtils.initMap();
        onTabItemClick(getIntent().getIntExtra("tabIndex", 0), null);
        // New IM messages, group changes and the first conversation list reach the chat screens through it.
        MessageCustomEvent.getInstance().register();
        loginIM();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onTabItemClick(intent.getIntExtra("tabIndex", currentTab), null);
    }

    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
            MessageCustomEvent.getInstance().unRegister();
            MsgListUtils.getInstance().shutDown();
        }
        super.onDestroy();
    }

    /** Shows the tab at index (0 messages … 4 me); out-of-range indexes show the first tab. */
    void onTabItemClick(int index, View v) {
        if (index < 0 || index >= TAB_IDS.length) {
            index = 0;
        }
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && i != index) {
                ft.hide(fragments[i]);
            }
            ((ImageView) findViewById(ICON_IDS[i])).setImageResource(i == index ? ICONS_ON[i] : ICONS_OFF[i]);
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            ft.add(R.id.main_container, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new ClassFragmentV7();
            case 2:
                return new MainNewFragmentV7();
            case 3:
                JyUser user = EyuApplication.I.getJyUser();
                return user != null && user.isUseContact7() ? ContactFragment.newInstance()
                        : ContactBaseFragment.newInstance(ContactBaseFragment.CONTACT_MAIN);
            case 4:
                return UserFragmentV7.newInstance();
            default:
                return new ClassMessageListFragment();
        }
    }

    /** Dims the screen behind a pop-up of a tab (View.VISIBLE or View.GONE). */
    public void setLayerVisible(int visibility) {
        layer.setVisibility(visibility);
    }

    /** Hides or shows the bottom bar, e.g. while a tab edits its app grid. */
    public void setTabVisible(int visibility) {
        tabBar.setVisibility(visibility);
    }

    public int getWaitDealNum() {
        return waitDealNum;
    }

    public void setWaitDealNum(int waitDealNum) {
        this.waitDealNum = waitDealNum;
    }

    /** The work tab's badge: the number of things waiting, hidden at zero. */
    public void setWaitDealNumTip(int num) {
        waitDealTip.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        waitDealTip.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    /** Reloads the contacts tab from the server, if it has been opened. */
    public void loadNetContact() {
        if (fragments[3] != null) {
            getSupportFragmentManager().beginTransaction().remove(fragments[3]).commitAllowingStateLoss();
            fragments[3] = null;
            if (currentTab == 3) {
                currentTab = -1;
                onTabItemClick(3, null);
            }
        }
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean perm, int permsRequestCode) {
        if (permsRequestCode == 100) {
            startActivity(new Intent(this, CaptureZbarActivity.class));
        } else {
            super.onRequestPermissionsSuccess(perm, permsRequestCode);
        }
    }

    private void loginIM() {
        if (IMLoginUtils.isIMLogin()) {
            return;
        }
        IMLoginUtils.initUserConfig();
        IMLoginUtils.getIMSig(new IMLoginUtils.CallBack() {
            @Override
            public void fail(int code, String desc) {
            }

            @Override
            public void success() {
            }

            @Override
            public void getTokenFail() {
            }

            @Override
            public void sdkNotInit() {
            }
        });
    }
}
