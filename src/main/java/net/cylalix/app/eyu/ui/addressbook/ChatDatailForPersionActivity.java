/*
 * Shows the details screen for one chat, identified by the name, id, user type and flags passed in
 * the launching intent. onCreate copies those extras into fields before calling initView, which
 * binds the views, loads the avatar and wires the click handlers. Tapping the name row opens
 * AddressBookActivity with a one-contact list, and tapping the avatar hands a contact to
 * AddressBookUtil.gotoSpatial. The clear-history row opens a confirm dialog whose delete button
 * calls AddressBookUtil.delChatMsgById with the chat id and the isGroup flag. For friends, a local
 * greenDAO Group row whose GroupId equals the chat id sets the initial checked state of the notify
 * box.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 私聊、群聊详情
 */
public class ChatDatailForPersionActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private TextView mTitle;
    private RoundedImageView mIcon;
    private TextView mName;
    private TextView mSubjectName;
    private ImageButton mLeftBtn;
    private TextView mClearMsg;
    private CheckBox mHeadBox;
    private ImageView mLine;
    private CheckBox mMsgBox;
    private View mMessageNotifyBox_line;
    private RelativeLayout mBar;
    private LinearLayout mNameLayout;
    /**
     * Holds the JyUser object that the application stores under the key "eyu.user", read at the
     * start of initView.
     */
    private JyUser mUser;
    /**
     * Set from the "chatName", "chatId" and "chatUserType" extras; each is null when its extra is
     * missing.
     */
    private String mChatName;
    private String mChatId;
    private String mUserType;
    private boolean isFriend;
    private boolean isOpen = false;
    /**
     * An int, not a boolean, because it is passed unchanged to AddressBookUtil.delChatMsgById; it
     * is 0 when the extra is absent.
     */
    private int isGroup; //是否是群聊

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_chat_persion_detail);
        // If there is no intent, the fields keep their defaults (null strings, false flags,
        // isGroup 0).
        if (getIntent() != null) {
            mChatName = getIntent().getStringExtra("chatName");
            mChatId = getIntent().getStringExtra("chatId");
            mUserType = getIntent().getStringExtra("chatUserType");
            isFriend = getIntent().getBooleanExtra("isFriend", false);
            isOpen = getIntent().getBooleanExtra("isOpen", false);
            isGroup = getIntent().getIntExtra("isGroup", 0);
        }
        // Must run after the extras are read, because initView uses mChatName and mChatId for the
        // name text, avatar URL and group lookup.
        initView();
    }


    private void initView() {
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mInflater = LayoutInflater.from(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(View.GONE);
        mIcon = (RoundedImageView) findViewById(R.id.icon);
        mName = (TextView) findViewById(R.id.name);
        mName.setText(mChatName);
        mSubjectName = (TextView) findViewById(R.id.subject_name);
        mClearMsg = (TextView) findViewById(R.id.look_chat_message);
        mClearMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showDelChatDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mHeadBox = (CheckBox) findViewById(R.id.head_box);
        mHeadBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mMsgBox = (CheckBox) findViewById(R.id.messageNotifyBox);
        mMessageNotifyBox_line = findViewById(R.id.messageNotifyBox_line);
        mLine = (ImageView) findViewById(R.id.line);
        mBar = (RelativeLayout) findViewById(R.id.title_bar);
        mBar.setBackgroundResource(R.color.white);
        mLine.setVisibility(View.GONE);
        // The notify box and its divider start hidden; the group lookup below may still change the
        // box's checked state.
        mMsgBox.setVisibility(View.GONE);
        mMessageNotifyBox_line.setVisibility(View.GONE);
        mMsgBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Maps the box state to an int, checked to 1 and unchecked to 0.
                setGroupState(mMsgBox.isChecked() ? 1 : 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mNameLayout = (LinearLayout) findViewById(R.id.name_ll);
        mNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The target receives a single-element contact list built from this chat, plus the
                // extras editType = 1 and display_group = 1.
                Intent intent = new Intent(ChatDatailForPersionActivity.this, AddressBookActivity.class);
                ArrayList<Contact> contactList = new ArrayList<>();
                Contact contact = new Contact();
                contact.setPersonId(mChatId);
                contact.setName(mChatName);
                contact.setUserType(mUserType);
                contactList.add(contact);
                intent.putExtra("editType", 1);
                intent.putExtra("contacts", contactList);
                intent.putExtra("display_group", 1);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ChatDatailForPersionActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The avatar URL is HttpActions.QUERYHEADBYID with the chat id appended; a null id is
        // appended as the text "null" by string concatenation.
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + mChatId, mIcon,
                EyuApplication.defaultOptions());
        mIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike the name-row handler, this contact carries only the id and name, with no
                // user type.
                Contact contact = new Contact();
                contact.setPersonId(mChatId);
                contact.setName(mChatName);
                AddressBookUtil.gotoSpatial(ChatDatailForPersionActivity.this, contact);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only friends get the lookup. unique() returns null when no row matches and throws when
        // more than one row has this GroupId.
        if (isFriend) {
            GroupDao groupDao = DbManager.getDaoSession().getGroupDao();
            QueryBuilder<Group> groupQb = groupDao.queryBuilder();
            groupQb.where(GroupDao.Properties.GroupId.eq(mChatId));
            Group g = groupQb.unique();
            if (g != null) {
                String state = g.getState();
                // A state such as "1" checks the box, while null, "" or "0" leave it unchecked.
                if (!TextUtils.isEmpty(state) && !state.equals("0")) mMsgBox.setChecked(true);

            }
        }
    }

    /**
     * 弹出清空聊天记录确认框
     */
    private void showDelChatDialog() {

        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
        // The left button cancels and the right button deletes, and each one dismisses the dialog
        // itself.
        dialog.withTitle("清空聊天记录").withMessage(null).withDividerColor(null).withButtonLeftText("取消")
                .withButtonRightText("删除").setButtonLeftClick(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setButtonRightClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses first, then deletes. The id and isGroup flag passed here are the same
                // values read in onCreate.
                dialog.dismiss();
                AddressBookUtil.delChatMsgById(mChatId, isGroup);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    private void setGroupState(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Uses the default back handling, which finishes the screen just like the left title-bar
        // button.
        super.onBackPressed();
    }
}
