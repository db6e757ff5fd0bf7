/*
 * Searches the stored chat messages of one conversation for a text and lists the matches. Tapping
 * a match opens its chat at that message. onCreate reads the identifier, the search text and the
 * display name from the Intent, then sets up the title bar, the list and a header line before
 * calling load. load's compute step runs one raw SQL query and turns each row into a
 * SearchResultBean holding the conversation name, the displayed content and a JSON attribute of
 * message keys. deliver then puts the list into the adapter and the match count into the header.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityChatRecordListBinding;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatRecordListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

public class ChatRecordListActivity extends BaseActivity {
    ActivityChatRecordListBinding binding;
    String identifier;
    String text;
    String name;
    ImmersionBar immersionBar;
    ChatRecordListAdapter adapter;
    TextView textView;

    /**
     * onCreate reads the three extras back by the same keys, and name becomes the title bar text.
     */
    public static void launch(Context context, String identifier, String text,String name){
        Intent intent = new Intent(context,ChatRecordListActivity.class);
        intent.putExtra("identifier",identifier);
        intent.putExtra("text",text);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        identifier = getIntent().getStringExtra("identifier");
        text = getIntent().getStringExtra("text");
        name = getIntent().getStringExtra("name");
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // Data binding sets the content view, and its generated fields give access to the action
        // bar and the recycler view.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_chat_record_list);
        binding.actionBar.setTitle(name)
                .onBackBtnClick(view -> finish());
        adapter = new ChatRecordListAdapter(R.layout.adapter_chat_record_list);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // bindToRecyclerView attaches the adapter to the list, so no separate setAdapter call is
        // made.
        adapter.bindToRecyclerView(binding.recyclerView);
        // The header TextView is kept in a field so deliver can later write the match count into
        // it.
        adapter.addHeaderView(createHeadView());
        // Group results open the group chat and one-to-one results open the C2C chat, both
        // targeted at the message's seq.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SearchResultBean resultBean = ChatRecordListActivity.this.adapter.getItem(position);
            if (resultBean.isGroup) {
                GroupChatActivity.navToChat(ChatRecordListActivity.this, resultBean.id, resultBean.name, resultBean.targetSeq);
            }else {
                C2CChatActivity.navToChat(ChatRecordListActivity.this, resultBean.id, resultBean.name, resultBean.targetSeq);
            }
        });
        load();
    }

    private View createHeadView() {
        textView = new TextView(this);
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 36));
        textView.setPadding(DensityUtil.dp2px(this, 15), 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(Color.WHITE);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private void load(){
        FlowableCreator.create(this,this, new FlowableCreator.OnWork<List<SearchResultBean>>() {
            @Override
            public List<SearchResultBean> compute() {
                List<SearchResultBean> searchResultBeans = new ArrayList<>();
                // Only text messages (type 1) are matched on content and file messages (type 4) on
                // file name, both limited to this identifier.
                String sql = "select *  from t_chat_msg where ((content like ? and msg_type = ?) or  (file_name like ? and msg_type = ?)) and identifier = ? order by time desc";
                // Both LIKE patterns wrap the text in %, so it may appear anywhere. For example,
                // the text "plan" matches the content "new plan today". The text is a bound
                // argument, so quotes in it need no escaping, but % or _ inside it still act as
                // wildcards.
                String[] args = new String[]{"%"+text+"%", String.valueOf(1),
                        "%"+text+"%", String.valueOf(4),identifier};
                Cursor cursor = null;
                try {
                    cursor = DbManager.getDaoSession(EyuApplication.I).getDatabase().rawQuery(sql, args);
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            SearchResultBean chatRecordResult = new SearchResultBean();
                            // Shadows the field. Both hold the same conversation because the query
                            // filters on it.
                            String identifier = cursor.getString(cursor.getColumnIndex(ChatMessageDao.Properties.Identifier.columnName));
                            // The C2C column is stored as an integer. 1 means a one-to-one chat,
                            // and any other value is treated as a group.
                            boolean isC2C = cursor.getInt(cursor.getColumnIndex(ChatMessageDao.Properties.C2C.columnName)) == 1;
                            int msgType = cursor.getInt(cursor.getColumnIndex(ChatMessageDao.Properties.MsgType.columnName));
                            String content = cursor.getString(cursor.getColumnIndex(ChatMessageDao.Properties.Content.columnName));
                            String fileName = cursor.getString(cursor.getColumnIndex(ChatMessageDao.Properties.FileName.columnName));
                            // file messages show their file name instead of the content
                            if (msgType == 4) {
                                content = fileName;
                            }
                            long seq = cursor.getLong(cursor.getColumnIndex(ChatMessageDao.Properties.Seq.columnName));
                            long rand = cursor.getLong(cursor.getColumnIndex(ChatMessageDao.Properties.Rand.columnName));
                            long timestamp = cursor.getLong(cursor.getColumnIndex(ChatMessageDao.Properties.Timestamp.columnName));
                            boolean isSelf = cursor.getInt(cursor.getColumnIndex(ChatMessageDao.Properties.IsSelf.columnName)) == 1;
                            chatRecordResult.type = SearchResultBean.MsgType.GroupOrChat;
                            chatRecordResult.isGroup = !isC2C;
                            // A one-element array lets the anonymous callback write the name. It
                            // stays empty when no user or group is found.
                            String[] name= {""};
                            if (isC2C){
                                // One-to-one identifiers carry a six-character type prefix before
                                // the user id. For example, an identifier of 6 + n characters
                                // splits into its first 6 as targetType and the remaining n as
                                // targetId. An identifier shorter than six characters throws here.
                                String targetId = identifier.substring(6);
                                String targetType = identifier.substring(0,6);
                                ChatUtils.getInstance().getJyUserInfoOnCurrentThread(targetId, targetType, new ChatUtils.CallBack<JyUser>() {
                                    @Override
                                    public void doNext(JyUser jyUser) {
                                        if (jyUser != null){
                                            name[0] = jyUser.getName();
                                        }
                                    }
                                });
                            } else {
                                CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(identifier,null);
                                if (groupBean != null){
                                    name[0] = groupBean.groupName;
                                }
                            }
                            // Read right after the lookup call returns, so only a name the
                            // callback has set by then is used.
                            chatRecordResult.name = name[0];
                            chatRecordResult.content = content;
                            // seq, rand, timestamp and isSelf are packed as JSON into attribute,
                            // alongside targetSeq, which the click handler uses.
                            Map<String,Object> map = new HashMap();
                            map.put("seq",seq);
                            map.put("rand",rand);
                            map.put("timestamp",timestamp);
                            map.put("isSelf",isSelf);
                            chatRecordResult.attribute = MGson.newGson().toJson(map);
                            chatRecordResult.id = identifier;
                            chatRecordResult.targetSeq = seq;
                            searchResultBeans.add(chatRecordResult);
                        }
                    }
                } finally {
                    // The cursor is closed even when a column lookup or the name lookup throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return searchResultBeans;
            }

            @Override
            public void deliver(List<SearchResultBean> searchResultBeans) {
                adapter.setNewData(searchResultBeans);
                // The header shows the count through a format string resource.
                textView.setText(getString(R.string.relation_record_count, searchResultBeans.size()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, matching the init call in onCreate.
        immersionBar.destroy();
        super.onDestroy();
    }
}
