/*
 * Two launchers build the intent the friends list reads: one forwards chat messages, the other
 * shares a file Uri or netdisk resource together with a choose type. onCreate only inflates the
 * layout, wires the back button to finish and embeds ContactBaseFragment in friend mode, which
 * reads the extras.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * The user's friends (the friends list of the contacts tab). The list itself is
 * {@link net.cylalix.app.eyu.ui.contact_v6.FriendsFragment}, which reads how this screen was opened
 * from its intent: "chooseType" (2 = share "fileUri" or "resourcesBean" to a friend), "ChatMessageList"
 * (chat messages to forward).
 */
public class FriendListActivity extends BaseActivity {

    public static void launchByForwardMsg(Context context, ArrayList<ChatMessage> messages) {
        Intent intent = new Intent(context, FriendListActivity.class);
        // The ArrayList goes in as a Serializable extra under "ChatMessageList", the key the
        // fragment reads.
        intent.putExtra("ChatMessageList", messages);
        context.startActivity(intent);
    }

    public static void launchForShare(Context context, int chooseType, String fileUri, ResourcesBean resourcesBean) {
        Intent intent = new Intent(context, FriendListActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("fileUri", fileUri);
        intent.putExtra("resourcesBean", resourcesBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.friend_container, ContactBaseFragment.newInstance(ContactBaseFragment.CONTACT_FRIEND))
                    .commit();
        }
    }
}
