/*
 * Lists the locally stored messages of type 19 and lets the user open, mark as read or delete
 * them. Each time the screen resumes, LoadTask queries the greenDAO message table on a background
 * thread and hands the rows to the adapter. Tapping a row starts UpdateTask, which stamps the read
 * time, and opens SchoolNofityActivity with the message as an extra. A long press shows a delete
 * dialog whose action runs DeleteTask. Both UpdateTask and DeleteTask refresh the adapter and post
 * a Bundle on the default EventBus so that other subscribers can react to the change.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.adapter.SchoolNotifyAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNofityListActivity extends SwipeBackActivity {

    private TextView title;
    private ImageButton leftBtn;
    private ListView listview;
    /**
     * This list is handed to the adapter when it is built, and DeleteTask removes deleted messages
     * from it; LoadTask's results reach the adapter through refresh instead.
     */
    private List<Message> messages = new ArrayList<>();
    private SchoolNotifyAdapter schoolNotifyAdapter;
    private CustomEmptyView emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_center_view);
        initUI();
        // An empty parameter map is sent, so only the event name is recorded each time the screen
        // is created.
        HashMap<String, String> map = new HashMap<>();
        UmengEvent.addEvent(this,"action_school",map);
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText("学校通知");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        leftBtn.setVisibility(View.VISIBLE);
        listview = (ListView) findViewById(R.id.listview);
        // Both listeners are fields, and Java sets them before the constructor body runs, so they
        // are already non-null when onCreate calls initUI.
        listview.setOnItemClickListener(onItemClickListener);
        listview.setOnItemLongClickListener(onItemLongClickListener);
        schoolNotifyAdapter = new SchoolNotifyAdapter(this, messages);
        listview.setAdapter(schoolNotifyAdapter);
        emptyLayout = (CustomEmptyView) findViewById(R.id.emptyLayout);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The row comes from the adapter at the tapped position and is cast to Message, so the
            // adapter must supply Message items.
            Message message = (Message) adapterView.getAdapter().getItem(position);
            Intent intent = null;
            int type = message.getType();
            // Only type 19 builds an intent; any other type leaves intent as null.
            switch (type) {
                case 19:
                    intent = new Intent(SchoolNofityListActivity.this, SchoolNofityActivity.class);
                    intent.putExtra("message", message);
                    break;
            }
            // The read-time update runs asynchronously, so the new activity starts without waiting
            // for the database write.
            new UpdateTask().execute(message);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            Message message = (Message) adapterView.getAdapter().getItem(position);
            delHistoryDialog(message);
            // Returning true consumes the long press, so Android does not also deliver a normal
            // item click for the same gesture.
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made elsewhere, such as a message read in the
        // detail screen. The value 19 matches the only type the click handler opens.
        new LoadTask().execute(19);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取json 键值
     *
     * @param json
     * @param key
     * @return
     */
    private String getKeyValue(String json, String key) {
        // Example: json {"a":"x"} with key "a" returns "x", and a missing key returns "". An empty
        // json is returned unchanged. Malformed json prints the stack trace and returns the
        // original input string.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    json = jsonObject.optString(key);
                    if (TextUtils.isEmpty(json)) {
                        json = "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private void delHistoryDialog(final Message message) {
        // A builder is obtained for this activity and given a fresh custom view on each long
        // press.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        View view = LayoutInflater.from(this).inflate(R.layout.msg_del_dialog_view, null);
        TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                // A new Handler is bound to the looper of the thread running onClick, here the UI
                // thread, so the posted delete runs on a later turn of that loop.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new DeleteTask().execute(message);
                    }
                });//确保dialog关闭后再进行删除操作
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.setCustomView(view);
        // The title, message and divider colour are passed as null, so only the inflated custom
        // view makes up the dialog content.
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    /**
     * 修改当前消息是否已读时间
     */
    private class UpdateTask extends AsyncTask<Message, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Message... params) {
            Boolean isSuccess = false;
            if (params != null && params.length != 0) {
                Message message = params[0];
                // A read time of 0 means unread. A message that was already read skips the write,
                // returns false, and then neither the adapter refresh nor the event happens.
                if (message.getReadTime() == 0) {
                    // The read time is set on the same Message object the adapter holds, so
                    // notifyDataSetChanged can redraw the row as read without reloading.
                    message.setReadTime(System.currentTimeMillis());
                    EyuApplication eyuApplication = (EyuApplication) EyuApplication.I;
                    DaoSession daoSession = eyuApplication.getDaoSession();
                    MessageDao messageDao = daoSession.getMessageDao();
                    // updateInTx finds the row to update by the entity's primary key.
                    messageDao.updateInTx(message); //根据实例ID更新
                    isSuccess = true;
                }
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                if (schoolNotifyAdapter != null) {
                    schoolNotifyAdapter.notifyDataSetChanged();
                }
                Bundle bundle = new Bundle();
                // Subscribers receive these three string keys; "operate" is "update" for both
                // edits and deletions in this class.
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
            }
        }
    }

    /**
     * 删除当前消息
     */
    private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
        /**
         * The deleted message is kept in a field so that onPostExecute, which runs on the UI
         * thread, can remove it from the list.
         */
        Message message = null;

        @Override
        protected Boolean doInBackground(Message... params) {
            Boolean isSuccess = false;
            if (params != null && params.length != 0) {
                message = params[0];
                EyuApplication eyuApplication = (EyuApplication) EyuApplication.I;
                DaoSession daoSession = eyuApplication.getDaoSession();
                MessageDao messageDao = daoSession.getMessageDao();
                // The row is deleted by the message id alone.
                messageDao.deleteByKey(message.getId());
                isSuccess = true;
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // The removal happens here rather than in doInBackground because the list backs
                // the adapter and is changed on the UI thread.
                if (messages != null && message != null) {
                    messages.remove(message);
                }
                if (schoolNotifyAdapter != null) {
                    schoolNotifyAdapter.notifyDataSetChanged();
                }
                Bundle bundle = new Bundle();
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
            }
        }

    }

    /**
     * 按类型加载消息，按创建时间倒序
     */
    private class LoadTask extends AsyncTask<Integer, Integer, List<Message>> {
        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected List<Message> doInBackground(Integer... params) {
            // This local list shadows the activity's messages field, which the load does not
            // change.
            List<Message> messages = null;
            if (params != null && params.length != 0) {
                EyuApplication eyuApplication = (EyuApplication) EyuApplication.I;
                DaoSession daoSession = eyuApplication.getDaoSession();
                MessageDao messageDao = daoSession.getMessageDao();
                QueryBuilder<Message> mQb = messageDao.queryBuilder();
                // The Integer varargs are copied into an Object array because the in() condition
                // takes Object values; passing 19 gives the condition type IN (19).
                Object[] classesArray = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    classesArray[i] = params[i];
                }
                mQb.where(MessageDao.Properties.Type.in(classesArray));
                // The newest messages by creation time come first.
                mQb.orderDesc(MessageDao.Properties.CreateTime);
                // mQb.list() runs the query here, on the background thread.
                messages = mQb.list();
            }
            return messages;
        }

        @Override
        protected void onPostExecute(List<Message> messages) {
            // This closes the loading dialog opened in onPreExecute.
            dismissdialog();
            if (messages == null) {
                messages = new ArrayList<Message>();
                emptyLayout.setVisibility(View.VISIBLE);
            }
            emptyLayout.setVisibility(View.GONE);
            // The query result, or an empty list, replaces the adapter's contents through refresh.
            schoolNotifyAdapter.refresh(messages);
        }
    }
}
