/*
 * Shows a list of forwarded chat messages and lets the user forward the whole record again. launch
 * puts the message list and the raw forward JSON into the Intent, and onCreate reads both back
 * before initUI sets up the action bar and a vertical RecyclerView backed by ForwardMsgAdapter.
 * The more button opens an action sheet with one option. That option rebuilds a single ChatMessage
 * from the stored JSON and hands it to ChooseContactActivity.forChatForward.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityForwardMsgBinding;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.tim.timApp.adapters.ForwardMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.edu.common.util.EmptyUtils;

public class ForwardMsgActivity extends RxBaseActivity {

    private ActivityForwardMsgBinding mBinding;

    /**
     * Read from the intent extras; its first element is read only after EmptyUtils.isNotEmpty
     * passes, both in initUI and in onMoreClick.
     */
    ArrayList<ChatForwardMsg> forwardMsgList;

    /**
     * Kept as raw JSON and not used for display; forwarding again rebuilds one message from it.
     */
    String forwardJson;

    private ForwardMsgAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * The extra keys must match the ones onCreate reads; the list is passed as a Serializable
     * ArrayList.
     */
    public static void launch(Context context, ArrayList<ChatForwardMsg> chatForwardMsgList, String forwardJson) {
        Intent intent = new Intent(context, ForwardMsgActivity.class);
        intent.putExtra("ForwardMsgList", chatForwardMsgList);
        intent.putExtra("ForwardJson", forwardJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_forward_msg);

        forwardJson = getIntent().getStringExtra("ForwardJson");
        forwardMsgList =  (ArrayList<ChatForwardMsg>) getIntent().getSerializableExtra("ForwardMsgList");
        // initUI must run after both extras are read, because the title and the adapter use
        // forwardMsgList.
        initUI();
    }



    private void initUI() {
        if (EmptyUtils.isNotEmpty(forwardMsgList)) {
            // The title comes from the first message's forward description; with an empty list the
            // action bar keeps its layout default.
            mBinding.actionBar.setTitle(forwardMsgList.get(0).getForwardDesc());
        }
        mBinding.actionBar.setSubTitle("聊天记录");
        mBinding.actionBar.onBackBtnClick(v -> onBackPressed());
        mBinding.actionBar.onMoreBtnClick(v -> onMoreClick());
        mAdapter = new ForwardMsgAdapter(forwardMsgList);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mBinding.recyclerView.setLayoutManager(mLayoutManager);
        mBinding.recyclerView.setHasFixedSize(true);
        mBinding.recyclerView.setAdapter(mAdapter);
    }

  @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void onMoreClick() {
        String[] arrays = new String[]{"转发"};
        ActionSheet.showCustomListDialog(this, arrays, which -> {


                switch (which) {
                    case 0:
                        if (EmptyUtils.isNotEmpty(forwardMsgList)) {
                            ArrayList<ChatMessage> chatMessageList = new ArrayList<>();
                            // Forwarding sends one message built from forwardJson, not the
                            // separate entries of forwardMsgList; the list only supplies the first
                            // entry's desc for the contact picker.
                            ChatMessage chatMessage = ChatMessageUtil.buildForwardMessage(forwardJson);
                            chatMessageList.add(chatMessage);
                            ChooseContactActivity.forChatForward(chatMessageList,forwardMsgList.get(0).desc);
                        }
                        break;
                    default:
                        break;

                }

        });
    }

}
