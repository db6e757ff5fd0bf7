/*
 * Shows and edits the managers of one group. Opening the screen asks the presenter for the current
 * managers. onLoadManagerView matches them against the contacts passed in the intent and lays them
 * out as a five-column grid of tiles, with add and remove tiles at the end. Those tiles, or the
 * add button on the empty view, open a selection screen. Its result comes back as an EventBus
 * message that becomes a presenter update, and a successful update reloads the manager list.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.tim.presentation.presenter.GroupManagerPresent;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.GroupManagerView;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupManagerSelectActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class GroupManagerActivity extends RxMvpActivity<GroupManagerView, GroupManagerPresent> implements GroupManagerView{
    @BindView(R.id.layout_add_member)
    LinearLayout layoutAddMember;
    @BindView(R.id.container)
    RelativeLayout container;
    private String groupId;
    private JyUser jyUser;
    private List<Contact> contacts;
    /**
     * Managers matched to passed-in contacts; rebuilt on every load and handed to the selection
     * screen as the current list.
     */
    private ArrayList<Contact> curManagers = new ArrayList<>();
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the screen; the contacts
     * travel as a Serializable extra.
     */
    public static void launchSelf(Context  context,String groupId,ArrayList<Contact> contacts){
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("groupId",groupId);
        intent.putExtra("contacts",contacts);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // groupId is read before super.onCreate because createPresenter builds the presenter from
        // it.
        setContentView(R.layout.activity_group_manager);
        Intent intent = getIntent();
        if(intent != null){
            groupId = intent.getStringExtra("groupId");
            contacts = (List<Contact>) intent.getSerializableExtra("contacts");
        }
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Needed for onEventMainThread to receive selection results; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initUI();
    }

    private void initUI() {
        jyUser = EyuApplication.I.getJyUser();
        // Starts the first load; the result comes back through onLoadManagerView.
        getPresenter().getManagers();
    }

    @NonNull
    @Override
    public GroupManagerPresent createPresenter() {
        return new GroupManagerPresent(groupId);
    }

    @OnClick({R.id.iv_back, R.id.iv_add_member})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_member:
                // Mode 0 opens the selection screen for adding managers, as the add tile does.
                GroupManagerSelectActivity.enterIn(this,groupId, 0,curManagers);
                break;
            default:
                break;
        }
    }
    @Override
    public void onLoadManagerView(List<GroupManagerBean.ManagerBean> members) {
        // Cleared first so a reload after a change does not keep earlier entries.
        curManagers.clear();
        try {
            if(!EmptyUtils.isEmpty(contacts) && !EmptyUtils.isEmpty(members)){
                for (int i = 0;i<members.size();i++){
                    for (int j = 0;j<contacts.size();j++){
                        Contact tContact = contacts.get(j);
                        // Drops the first six characters of the member's account and compares the
                        // rest with each contact's person id, ignoring case; the first matching
                        // contact is kept and the inner loop stops. Members with no matching
                        // contact are left out.
                        String pId = members.get(i).getFormAccount().substring(6);
                        if(tContact.getPersonId().equalsIgnoreCase(pId)){
                            curManagers.add(tContact);
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            // An exception here stops the matching; contacts added before it stay in curManagers
            // and are still shown.
            e.printStackTrace();
        }
        // No matched managers shows the add-member layout in place of the grid.
        if(EmptyUtils.isEmpty(curManagers)){
            layoutAddMember.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }else {
            ArrayList<Contact> contactLists = new ArrayList<>();
            contactLists.addAll(curManagers);
            // Two extra contacts whose person ids are marker strings, checked below by equals,
            // become the add tile and the remove tile after the managers.
            final Contact contact2Add = new Contact();
            contact2Add.setPersonId("*#12345678");
            final Contact contact2Del = new Contact();
            contact2Del.setPersonId("*#123456789");
            contactLists.add(contact2Add);
            contactLists.add(contact2Del);
            int column = 5;
            // Tile width is the screen width less 10dp, shared by five columns; e.g. at 3 px per
            // dp on a 1080 px screen, (1080 − 30) / 5 = 210 px.
            int width = (int) ((double) (getResources().getDisplayMetrics().widthPixels- DensityUtil.dp2px(this,10))/column);
            container.removeAllViews();
            for (int i = 0;i<contactLists.size();i++){
                View v = LayoutInflater.from(this).inflate(R.layout.adapter_member_item,null);
                // Ids start at 100 so each tile can be placed relative to the one before it
                // through id 100 + i − 1.
                v.setId(i+100);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView img = (ImageView) v.findViewById(R.id.image);
                // Image is the tile width less 25dp, e.g. 210 − 75 = 135 px.
                int imageSize = width - DensityUtil.dp2px(this,25) ;
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imageSize, imageSize);
                img.setLayoutParams(params1);
                TextView name = (TextView) v.findViewById(R.id.name);
                if("*#12345678".equals(contactLists.get(i).getPersonId())){
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupManagerSelectActivity.enterIn(GroupManagerActivity.this,groupId, 0,curManagers);
                        }
                    });
                    img.setImageResource(R.drawable.ic_group_add_menber);
                    name.setTextColor(ContextCompat.getColor(this,R.color.app_color));
                    name.setText("");
                }else if("*#123456789".equals(contactLists.get(i).getPersonId())){
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupManagerSelectActivity.enterIn(GroupManagerActivity.this,groupId,1,curManagers);
                        }
                    });
                    img.setImageResource(R.drawable.ic_group_del_menber);
                    name.setTextColor(ContextCompat.getColor(this,R.color.app_color));
                    name.setText("");
                }else {
                    // An ordinary manager tile loads the avatar by person id and platform code,
                    // and a tap opens that user's info screen.
                    v.setFocusable(false);
                    v.setClickable(false);
                    name.setTextColor(Color.parseColor("#222222"));
                    final Contact tempContact = contactLists.get(i);
                    // No disk cache is used, so the avatar is fetched again instead of being read
                    // from disk.
                    GlideLoader.with(this)
                            .asBitmap()
                            .load(ChatUtils.getUserHeadUrl (tempContact.getPersonId (), tempContact.getLoginPlatformCode ()))
                            .diskCacheStrategy(CacheStrategy.NONE)
                            .placeholder(R.drawable.ico_user_default)
                            .error(R.drawable.ico_user_default)
                            .into(img);
                    name.setText(tempContact.getName());
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClassUserInfoActivity.enterIn(getActivity(),tempContact,null);
                        }
                    });
                }
                // The first tile sits at the left. Tiles at multiples of five start a new row
                // below the tile before them, with a 12dp gap; the rest go to the right of the
                // previous tile, aligned to its top. E.g. four managers make six tiles, and tile 5
                // goes below tile 4 (id 104).
                if(i==0){
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }else {
                    if(i%column==0){
                        params.topMargin= DensityUtil.dp2px(this,12);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.BELOW,100+i-1);
                    }else {
                        params.addRule(RelativeLayout.RIGHT_OF,100+i-1);
                        params.addRule(RelativeLayout.ALIGN_TOP,100+i-1);
                    }
                }
                container.addView(v,params);
            }
            layoutAddMember.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onModifySuccessView() {
        // Reloads from the presenter so the grid shows the change.
        getPresenter().getManagers();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Only the add and remove selection events are handled; other event types are ignored.
        String type = eventMessage.getEventType();
        if("select_add_manager_list".equals(type) ||
                ("select_del_manager_list".equals(type))){
            ArrayList<Contact> contacts = eventMessage.getContacts();
            // An empty or null selection sends no request.
            if(!EmptyUtils.isEmpty(contacts)){
                List<GroupManagerBean.ManagerBean> managers = new ArrayList<>();
                for (Contact contact : contacts){
                    GroupManagerBean.ManagerBean manager = new GroupManagerBean.ManagerBean();
                    // Rebuilds each account as login platform code followed by person id.
                    manager.setFormAccount(contact.getLoginPlatformCode() + contact.getPersonId());
                    manager.setPersonName(contact.getName());
                    managers.add(manager);
                }
                // "0" asks the presenter to add, "1" to remove, matching the modes used to open
                // the selection screen.
                String type2 = "select_add_manager_list".equals(type)?"0":"1";
                getPresenter().modifyGroupManagers(type2,managers);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the finished activity no longer gets events.
        EventBus.getDefault().unregister(this);
    }
}
