/*
 * Shows one discussion topic: the publisher's avatar and name, the subject, the time, attachments,
 * the end time, whether it is open, and the counts of viewers and speakers. Tapping a count opens
 * the statistics screen. The topic arrives either as a serialized bean extra or as a group id. For
 * an id, the local database is tried first, then a remote lookup whose result is posted to
 * MyHandler, which either renders the bean or shows a toast and closes. initUI runs once, on the
 * first onResume, and changeUI fills the views. A voice area plays the URL kept in its tag with a
 * MediaPlayer and a frame animation, both stopped in onPause.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.tim.timApp.adapters.AttachListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class DiscussTopicActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.subject)
    TextView subject;
    @BindView(R.id.image_linear)
    NoScrollGridView imageLinear;
    @BindView(R.id.voice_linear)
    RelativeLayout voiceLinear;
    @BindView(R.id.voice_img)
    ImageView voiceImg;
    @BindView(R.id.voice_text)
    TextView voiceText;

    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.discuss_type)
    TextView discussType;
    @BindView(R.id.view_count)
    TextView viewCount;
    @BindView(R.id.read_count)
    TextView readCount;

    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Created only on the remote lookup path and set to null in onDestroy, which makes a late
     * lookup callback drop its result.
     */
    private MyHandler handler;
    /**
     * Makes initUI run on the first onResume only, not each time the activity comes back to the
     * front.
     */
    private boolean loadFirst = true;
    private ImmersionBar immersionBar;

    /**
     * The topic being shown, set from the extra, the database or the remote lookup; changeUI and
     * both count click handlers read it.
     */
    ClassMessageBean classMessageBean;
    /**
     * User object read from application storage under eyu.user; changeUI compares its person id
     * with the publisher id.
     */
    JyUser jyUser;
    /**
     * Created on the first voice tap and reused after that; it is reset in onPause and released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Background animation of the voice icon, fetched on first use; it is stopped and rewound to
     * frame 0 whenever playback ends or the activity pauses.
     */
    AnimationDrawable frameAnimatio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_topic);
        ButterKnife.bind(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadFirst) {
            loadFirst = false;
            initUI();

        }
    }

    /**
     * Entry point with the full bean, so initUI can render it without any lookup.
     */
    public static void launchSelf(Context from, ClassMessageBean classMessageBean) {
        Intent intent = new Intent(from, DiscussTopicActivity.class);
        intent.putExtra("classMessageBean", classMessageBean);
        from.startActivity(intent);
    }

    /**
     * Entry point with only a group id, which initUI resolves through the database or a remote
     * lookup.
     */
    public static void launchSelf(Context from, String discussGroupId) {
        Intent intent = new Intent(from, DiscussTopicActivity.class);
        intent.putExtra("groupId", discussGroupId);
        from.startActivity(intent);
    }

    private void initUI() {
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        actionBar.onBackBtnClick(v -> {
            finish();
        });
        // The bean extra takes priority, and the group id is read only when no bean was passed.
        classMessageBean = (ClassMessageBean) getIntent().getSerializableExtra("classMessageBean");
        if (null == classMessageBean) {
            String discussionId = getIntent().getStringExtra("groupId");
            // With neither extra there is nothing to show, so the screen shows a toast and
            // finishes.
            if (EmptyUtils.isEmpty(discussionId)) {
                ToastUtil.showToast(DiscussTopicActivity.this, "讨论组不存在");
                finish();
            } else {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(DiscussTopicActivity.this).getClassMessageBeanDao();
                // Local lookup by discussion id; when several rows match, the first one is used.
                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where(
                        ClassMessageBeanDao.Properties.DiscussionId.eq(discussionId)
                ).list();
                if (null != list && !list.isEmpty()) {
                    classMessageBean = list.get(0);
                    changeUI(classMessageBean);
                } else {
                    handler = new MyHandler(this);
                    // Remote fallback whose result is passed to the handler as a message: 101 when
                    // nothing is found, 102 with the bean. A null handler means onDestroy has
                    // already run, so the result is dropped.
                    DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(discussionId, new ChatUtils.CallBack<ClassMessageBean>() {
                        @Override
                        public void doNext(ClassMessageBean messageBean) {
                            MyHandler h = handler;
                            if (null == h) {
                                return;
                            }
                            if (null == messageBean) {
                                h.sendEmptyMessage(101);
                            } else {
                                // Stored before the message is sent, so the count click handlers
                                // can use the bean even before it is rendered.
                                classMessageBean = messageBean;
                                Message msg = Message.obtain();
                                msg.what = 102;
                                msg.obj = messageBean;
                                h.sendMessage(msg);
                            }
                        }
                    });
                }
            }
        } else {
            changeUI(classMessageBean);
        }
        // Both counts open the statistics screen for the same topic: 0 is passed from the view
        // count and 1 from the read count.
        ClickUtils.clickView(viewCount, () ->
        {
            DiscussionStatisticsActivity.launch(DiscussTopicActivity.this, classMessageBean, 0);
        });

        ClickUtils.clickView(readCount, () -> {
            DiscussionStatisticsActivity.launch(DiscussTopicActivity.this, classMessageBean, 1);
        });

    }

    /**
     * Does nothing for a null item. The counts, avatar, subject, time, end time and openness come
     * from the item, while the name prefix and the attachments come from the classMessageBean
     * field.
     */
    public void changeUI(ClassMessageBean item) {
        if (null != item) {
            viewCount.setText(item.lookNumber + "人已查看");
            readCount.setText(item.readNumber + "人已发言");
            String publistId = item.publishId;
            // Avatar URL is the head-query endpoint followed by the publisher id, with the default
            // user icon shown on error.
            GlideLoader.with(this).load(HttpActions.QUERYHEADBYID + publistId)
                    .error(R.drawable.ico_user_default).into(head);
            // For another person's topic the container is hidden and the name line is built from a
            // prefix plus the publisher's name. For the user's own topic a fixed label is shown
            // and the container is made visible.
            if (!EmptyUtils.isEmpty(publistId) && !publistId.equals(jyUser.getPersonid())) {
                container.setVisibility(View.GONE);
                String cName = "";
                // The prefix depends on discussionType. For "2" it is the user's organisation
                // name. For "3" it is the organisation name when a school id exists, otherwise the
                // class name from MsgListUtils.map. Any other type uses the class name. If the
                // result is empty and a class id exists, the map is read again through
                // getClassId().
                if ("2".equals(classMessageBean.discussionType)) {
                    cName = jyUser.getOrganame();
                } else if ("3".equals(classMessageBean.discussionType)) {
                    if (!EmptyUtils.isEmpty(classMessageBean.schoolId)) {
                        cName = jyUser.getOrganame();
                    } else {
                        cName = MsgListUtils.map.get(classMessageBean.classId);
                    }
                } else {
                    cName = MsgListUtils.map.get(classMessageBean.classId);
                }
                if (EmptyUtils.isEmpty(cName) && !EmptyUtils.isEmpty(classMessageBean.classId)) {
                    cName = MsgListUtils.map.get(classMessageBean.getClassId());
                }
                // Copied into an effectively final local so the callback can capture it.
                String finalCName = cName;
                ChatUtils.getInstance().getUserInfo(item.publishId, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser user) {
                        // An empty prefix, or the literal "null", is dropped; otherwise four
                        // non-breaking spaces separate it from the name, which is why the text
                        // goes through Html.fromHtml. A prefix "Class 3" and user name "X" give
                        // "Class 3" then four spaces then "X", and a null user leaves only the
                        // prefix.
                        String nameHtml = ((EmptyUtils.isEmpty(finalCName) || "null".equals(finalCName)) ? "" : (finalCName + "&nbsp;&nbsp;&nbsp;&nbsp;")) +
                                (user == null ? "" : user.getName());
                        name.setText(Html.fromHtml(nameHtml));
                    }
                });
            } else {
                name.setText("我发布的");
                container.setVisibility(View.VISIBLE);
            }

            subject.setText(item.subject);
            // The stored time is divided by 1000, converting milliseconds to the seconds that
            // getChatTimeStr takes.
            time.setText(TimeUtil.getChatTimeStr(item.time / 1000));
            // The attachment grid is shown only when the list is non-empty; a tap passes the whole
            // list and the tapped position to DataBindUtil.
            if (!EmptyUtils.isEmpty(classMessageBean.getAttachmentList())) {
                AttachListAdapter adapterImg = new AttachListAdapter(classMessageBean.getAttachmentList(), "topic_detail");
                imageLinear.setAdapter(adapterImg);
                imageLinear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DataBindUtil.attachmentItemClick(DiscussTopicActivity.this, classMessageBean.getAttachmentList(), position);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });

                imageLinear.setVisibility(View.VISIBLE);
            } else {
                imageLinear.setVisibility(View.GONE);
            }
            // scheduledEndTime is parsed as epoch milliseconds. Any value that is not a number,
            // null included, throws NumberFormatException and shows the no-time-limit text.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                endTime.setText("结束时间：" + formatter.format(Long.parseLong(item.scheduledEndTime)));
            } catch (NumberFormatException e) {
                endTime.setText("结束时间：不限时");
            }
            // Only "1" counts as an open discussion; any other value, null included, shows the
            // non-public label.
            discussType.setText("1".equals(item.isOpenDiscussion) ? "开放式讨论" : "非公开讨论");
            UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_theme");
        }
    }

    /**
     * Plays the audio URL held in the voice area's tag; with no tag, or an empty one, the tap does
     * nothing.
     */
    @OnClick(R.id.voice_linear)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.voice_linear:
                if (null != voiceLinear.getTag()) {
                    if (!TextUtils.isEmpty(voiceLinear.getTag().toString())) {
                        if (mediaPlayer == null)
                            mediaPlayer = new MediaPlayer();
                        if (frameAnimatio == null)
                            frameAnimatio = (AnimationDrawable) voiceImg.getBackground();
                        frameAnimatio.start();
                        try {
                            // Resetting first returns a reused player to idle so a new data source
                            // can be set, and playback starts only after asynchronous preparation
                            // reports ready.
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.setDataSource(voiceLinear.getTag().toString());
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaplayer) {
                                    mediaPlayer.start();
                                }
                            });

                            // When the clip finishes, the player is reset and the animation is
                            // stopped and rewound to its first frame.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mediaPlayer.reset();
                                    frameAnimatio.stop();
                                    frameAnimatio.selectDrawable(0);
                                }
                            });
                            // Leaves the switch once setup succeeds; after an IOException the
                            // stack trace is logged and the outer break is reached.
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Loads filePath into the view through Universal Image Loader with the app's default options.
     * On failure it shows a toast whose text depends on the failure type, and the other callbacks
     * do nothing.
     */
    private void loadImageByImageLoader(String filePath, ImageView mImageView) {
        ImageLoader.getInstance().displayImage(filePath, mImageView, EyuApplication.defaultOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(DiscussTopicActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Stops audio and the animation when the screen leaves the foreground; the player is kept so a
     * later tap can reuse it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (frameAnimatio != null) {
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
        }
    }

    /**
     * Releases the player, then clears and nulls the handler so queued messages are dropped and a
     * pending remote callback returns early.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (frameAnimatio != null) {
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (this.immersionBar != null) immersionBar.destroy();
        super.onDestroy();
    }


    /**
     * Holds the activity through a WeakReference, so a queued message does not keep the activity
     * strongly reachable. Code 101 means the lookup found nothing; 102 carries the bean to render,
     * and a 102 without a bean is handled as not found.
     */
    static class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DiscussTopicActivity discussTopicActivity = (DiscussTopicActivity) reference.get();
            switch (msg.what) {
                case 101:
                    ToastUtil.showToast(discussTopicActivity, "讨论组不存在");
                    discussTopicActivity.finish();
                    break;
                case 102:
                    if (null != msg.obj && msg.obj instanceof ClassMessageBean) {
                        discussTopicActivity.changeUI((ClassMessageBean) msg.obj);
                    } else {
                        ToastUtil.showToast(discussTopicActivity, "讨论组不存在");
                        discussTopicActivity.finish();
                    }
                    break;

            }

        }
    }


    /**
     * Grid adapter that sizes every cell and its image to the fixed width and height given at
     * construction, and loads each URL string as a bitmap through Glide with no animation and full
     * disk caching.
     */
    class DiscussTopicAdapter extends CommonAdapter<String> {

        private int width;
        private int height;

        public DiscussTopicAdapter(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected void fillData(ViewHolder holder, int position) {
            AbsListView.LayoutParams param1 = new AbsListView.LayoutParams(width, height);
            FrameLayout frameLayout = holder.getView(R.id.root);
            frameLayout.setLayoutParams(param1);
            ImageView imageView = holder.getView(R.id.showImage);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(params);
            GlideLoader.with(context).asBitmap().load(dataList.get(position)).dontAnimate().diskCacheStrategy(CacheStrategy.ALL).into(imageView);
        }
    }
}
