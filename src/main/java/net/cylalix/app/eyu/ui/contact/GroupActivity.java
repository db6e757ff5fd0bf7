/*
 * Lists the user's group chats, plus discussions when only browsing, built from locally stored
 * address entries, and acts on the one tapped. onCreate reads the launch extras into fields, sets
 * up the list and calls load. load resolves each stored id to a locally cached bean, or else to a
 * lookup through DiscussRelativeInterfaceUtils whose result is appended to the adapter. The
 * chooseType, messageForwardList, fileUri and resourcesBean fields set at launch decide whether
 * onItemClick forwards messages, shares a file or resource, or just opens the chat. A successful
 * share posts a "share_success" string on EventBus, which makes every registered instance of this
 * screen finish.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityGroupActivityBinding;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.view.ChatForwardDialog;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.adapter.GroupListAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends BaseActivity {
    ActivityGroupActivityBinding binding;
    GroupListAdapter adapter;

    /**
     * -1 means plain browsing and is the default when the extra is absent. enterInForChatForward
     * passes 1, and onItemClick treats 2 as a share. Any value other than -1 also keeps
     * discussions out of the list.
     */
    int chooseType=-1;
    String fileUri;
    /**
     * Messages to forward. When non-empty, a tap opens the forward dialog whatever chooseType is.
     */
    ArrayList<ChatMessage> messageForwardList;
    ResourcesBean resourcesBean;//资源库专用分享
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null){
            fileUri=getIntent().getStringExtra("fileUri");
            chooseType=getIntent().getIntExtra("chooseType",-1);
            resourcesBean=(ResourcesBean)getIntent().getSerializableExtra("resourcesBean");
            // Unchecked cast. This is null when the screen was started through enterIn, which
            // never sets this extra.
            messageForwardList = (ArrayList<ChatMessage>) getIntent().getSerializableExtra("ChatForwardList");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_activity);
        // In browsing mode the right button stays and opens the contact picker with mode 1. The
        // selection modes hide it, so the user can only pick a target group.
        if (chooseType==-1) {
            binding.actionBar.setTitle("群聊").setSubTitleVisible(View.GONE)
                    .onRight1BtnClick(v -> {
                        V6SelectContactActivity.enterIn(getActivity(),1);
                    });
        }else{
            binding.actionBar.setTitle("选择接收群").setSubTitleVisible(View.GONE).setRightBtnVisible(View.GONE);
        }

        binding.actionBar.onBackBtnClick(v -> finish());
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));

        adapter = new GroupListAdapter(this);
        binding.recycler.setAdapter(adapter);
        // Binds the adapter's data before load fills it. Every later addData is followed by
        // setData again so the layout picks up the change.
        binding.setData(adapter.getData());
        load();

        // Paired with the unregister in onDestroy. While registered, the share_success event
        // closes this screen.
        EventBus.getDefault().register(this);
    }
    /**
     * resourcesBean may be null. In that case a chooseType 2 tap shares the file at fileUri
     * instead of a resource.
     */
    public static void enterIn(Context context, int chooseType,ResourcesBean resourcesBean,String fileUri){
        Intent intent = new Intent(context,GroupActivity.class);
        intent.putExtra("chooseType",chooseType);
        intent.putExtra("resourcesBean",resourcesBean);
        intent.putExtra("fileUri", fileUri);
        context.startActivity(intent);
    }

    /**
     * 选择群聊以转发聊天消息
     */
    public static void enterInForChatForward(Activity mContext, ArrayList<ChatMessage> messageList){
        Intent intent = new Intent(mContext,GroupActivity.class);
        intent.putExtra("chooseType",1);
        intent.putExtra("ChatForwardList", messageList);
        mContext.startActivity(intent);
    }

    private void load() {
        // compute returns a mixed list: a String id for each group or discussion not found in the
        // local database, followed by at most one List of the beans that were found. For example,
        // in browsing mode, ids A (cached group), B (uncached group) and C (cached discussion)
        // give [B, [beanA, beanC]].
        FlowableCreator.create(new FlowableCreator.OnWork<List>() {
            @Override
            public List compute() {
                List list = new ArrayList();
                List<AddressListBean> listBeans = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao().loadAll();
                if (!EmptyUtils.isEmpty(listBeans)) {
                    List datas = new ArrayList();
                    for (AddressListBean addressListBean : listBeans) {
                        String id = addressListBean.getId();
                        // Empty ids, and ids that match neither group kind, are dropped.
                        if (!EmptyUtils.isEmpty(id)) {
                            if (GroupUtils.isOrdinaryGroup(id)) {
                                CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(id, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
                                if (groupBean != null) {
                                    datas.add(groupBean);
                                } else {
                                    list.add(id);
                                }
                            } else if (GroupUtils.isDiscussion(id) && chooseType==-1) {
                                ClassMessageBean classMessageBean = ClassMessageBean.getVisibleClassMessageById(id);
                                if (classMessageBean != null) {
                                    datas.add(classMessageBean);
                                } else {
                                    list.add(id);
                                }
                            }
                        }
                    }
                    // The found beans go in as one nested list so deliver can add them with a
                    // single addData call. The list is added only when at least one bean was
                    // found.
                    if (!EmptyUtils.isEmpty(datas)) {
                        list.add(datas);
                    }
                }
                return list;
            }

            @Override
            public void deliver(List list) {
                if (!EmptyUtils.isEmpty(list)) {
                    for (Object object : list) {
                        // This is the nested list of local beans. It sits last, so lookups for
                        // uncached ids have already been started when it is added.
                        if (object instanceof List) {
                            List datas = (List) object;
                            adapter.addData(datas);
                            binding.setData(adapter.getData());
                        } else {
                            String id = object.toString();
                            if (GroupUtils.isOrdinaryGroup(id)) {
                                // Fetches the group by id. A null result leaves the list
                                // unchanged, and fetched beans are appended in the order the
                                // callbacks arrive.
                                DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(id, commonGroupBean -> {
                                    if (commonGroupBean != null) {
                                        adapter.addData(commonGroupBean);
                                        binding.setData(adapter.getData());
                                    }
                                });
                            } else if (GroupUtils.isDiscussion(id)) {
                                DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(id, classMessageBean -> {
                                    if (classMessageBean != null) {
                                        adapter.addData(classMessageBean);
                                        binding.setData(adapter.getData());
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Finishes on the share_success string posted after a share. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String type) {
        if ("share_success".equals(type)) {
            finish();
        }
    }
    /**
     * Called with a tapped list item. Anything other than a discussion or group bean is ignored.
     * It builds a conversation snapshot (id, type 4, name), then takes the first action that
     * matches: forward when messages were passed in, share when chooseType is 2, otherwise open
     * the chat. chooseType 1 without messages therefore just opens the chat. Discussions get an
     * empty name in the snapshot.
     */
    public void onItemClick(Object obj){
        if (obj!=null) {
            String conversationId="";
            String conversationTitle = "";
            if(obj instanceof ClassMessageBean){
                ClassMessageBean classMessageBean = (ClassMessageBean) obj;
                conversationId = classMessageBean.discussionId;
            }else if(obj instanceof CommonGroupBean){
                CommonGroupBean groupBean=(CommonGroupBean)obj;
                conversationId=groupBean.groupId;
                conversationTitle=groupBean.groupName;
            }else{
                return;
            }
            HashMap<String, Object> snap = new HashMap<>();
            snap.put("id", conversationId);
            snap.put("type", 4);
            snap.put("name", conversationTitle);
            if(EmptyUtils.isNotEmpty(messageForwardList)){
                new ChatForwardDialog(getActivity() ,messageForwardList).conversationSnap(snap).show();
            }else if(chooseType==2){
                // Without a resource bean the file at fileUri is shared; with one, the resource
                // dialog is shown instead. Both branches report through the same kind of listener.
                // On success the chat opens and share_success is posted; on failure a toast is
                // shown and the screen stays open.
                if(resourcesBean==null) {
                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, snap);
                    shareUtils.setOnShareEndListener(isSuccess -> {
                        if (isSuccess) {
                            if(navToChat(obj)) {
                                EventBus.getDefault().post("share_success");
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                        }
                    });
                    shareUtils.showShareDialog();
                }else{
                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, snap);
                    shareUtils.setOnShareEndListener(isSuccess -> {
                        if (isSuccess) {
                            if(navToChat(obj)) {
                                EventBus.getDefault().post("share_success");
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                        }
                    });
                    shareUtils.showResourceShareDialog(resourcesBean);
                }
            }else{
                navToChat(obj);
            }
        }
    }
    /**
     * Opens the chat screen that matches the bean type and returns true. For any other object it
     * returns false without navigating, which stops onItemClick from posting share_success.
     */
    private boolean navToChat(Object obj){
        boolean flag=true;
        if(obj instanceof ClassMessageBean){
            ClassMessageBean classMessageBean = (ClassMessageBean) obj;
            DiscussChatActivity.navToChat(GroupActivity.this, classMessageBean.discussionId, classMessageBean);
        }else if(obj instanceof CommonGroupBean){
            CommonGroupBean groupBean=(CommonGroupBean)obj;
            GroupChatActivity.navToChat(GroupActivity.this, groupBean.getGroupId(), groupBean.groupName);
        }else{
            flag=false;
        }
        return flag;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering share_success to it.
        EventBus.getDefault().unregister(this);
    }
}
