package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassItem;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.contact.PublicSubscribedDetailActivity;
import net.cylalix.app.eyu.ui.message.adapter.InteractiveclassAdapter;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 互动课堂消息Activity
 */
public class InteractiveClassActivity extends SwipeBackActivity
{
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.listview)
    ListView listview;
    private InteractiveclassAdapter adapter;
    private boolean init = false;
    String title;
    private PopupWindow popupWindow;
    private RecyclerView recycler;
    private boolean isFinish;
    private List<InteractiveClass> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactiveclass);
        ButterKnife.bind(this);
    }

    public static void launchSelf(Context from,String title)
    {
        Intent intent = new Intent(from, InteractiveClassActivity.class);
        intent.putExtra("title", title);
        from.startActivity(intent);
    }

    /**
     * listBean is put in as a Serializable extra and read back with getSerializableExtra in
     * initUI.
     */
    public static void launchSelf(Context from,String title,NewMessageListBean listBean)
    {
        Intent intent = new Intent(from, InteractiveClassActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("data", listBean);
        from.startActivity(intent);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The init flag keeps onResume from rebuilding the list and logging the event each time
        // the screen returns to the foreground.
        if (!init)
        {
            initUI();
            UmengEvent.addClassHistoryEvent(this, "action_class_history_read_message");
            init = true;
        }
    }

    NewMessageListBean listBean;
    private void initUI()
    {
        title=getIntent().getStringExtra("title");
        listBean= (NewMessageListBean) getIntent().getSerializableExtra("data");
        // Cleared first because onNewIntent calls initUI again; without it the new messages would
        // be added to the old ones.
        data.clear();
        actionBar.setTitle(getIntent().getStringExtra("title"));
        actionBar.setSubTitleVisible(View.GONE);
        actionBar.setRightBtnImageResource(R.drawable.chat_person_icon);
        actionBar.setRightBtnVisible(View.VISIBLE);
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener()
        {
            @Override
            public void doNext(View view)
            {
                finish();
            }
        });
        actionBar.onRight1BtnClick(new TitleActionBar.OnBtnClickListener()
        {
            @Override
            public void doNext(View view)
            {
                Intent intent = new Intent(InteractiveClassActivity.this, PublicSubscribedDetailActivity.class);
                ArticleType mArticleType = new ArticleType();
                // Fixed article type id opened from the right title button.
                mArticleType.setArticleTypeId("55cc7dd17c1fe57839e201a8");
                mArticleType.setArticleTypeName("互动课堂");
                mArticleType.setIsSubscribe(true);
                intent.putExtra("articleType", mArticleType);
                startActivity(intent);
            }
        });
        // Overwrites the ButterKnife-bound field with the same view lookup.
        listview= (ListView) findViewById(R.id.listview);
        adapter = new InteractiveclassAdapter(data, this);
        listview.setAdapter(adapter);
        adapter.setClickPopListener(new OnItemLongClickPopListener()
        {
            @Override
            public void onItemLongClickPopListener(InteractiveClass msgID, View view, Rect rect, int position, OnClickPopStatusListener listener)
            {
                initPopWindow(msgID);
                Rect mr=new Rect();
                // recycler is the pop-up's list created by initPopWindow just above, so it is
                // non-null here.
                recycler.getDrawingRect(mr);
                // The horizontal offset is half the screen width minus 60 px; the vertical offset
                // is negative the row height minus 55 dp, placing the pop-up above the pressed
                // row.
                popupWindow.showAsDropDown(view, net.cylalix.app.eyu.utils.DisplayUtil.getScreenWidth(InteractiveClassActivity.this) / 2-60, rect.top - rect.bottom -DisplayUtil.dip2px(InteractiveClassActivity.this,55));
            }
        });
        initData();
    }

    private void initData()
    {
        // Counts the added messages so the list can scroll to the end of them.
        int index=0;
        // A missing or empty message list leaves data empty and still refreshes the adapter.
        InteractiveClassItem item=InteractiveClassItem.convert(listBean);
        if (item != null && item.msg != null && !item.msg.isEmpty()){
            for (InteractiveClass interactiveClass : item.msg){
                // Every message gets the send time of the whole item.
                interactiveClass.setCreateTime(item.sendtime);
                index++;
                // Inserting at 0 reverses the order of item.msg, e.g. messages A, B, C show as C,
                // B, A.
                data.add(0, interactiveClass);
            }

        }
        adapter.notifyDataSetChanged();
        // With n messages added, this selects position n, one past the last row, so the list lands
        // at the end.
        listview.setSelection(index);
    }

    private void initPopWindow(final InteractiveClass msgID)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.interactive_pop_view, null);
        // A new pop-up is made on each long press, replacing the previous reference.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so touches outside close
        // the pop-up.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {

            }
        });
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
            {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
            {
                super.onDrawOver(c, parent, state);
                int top = 0;
                int bottom = 0;
                int size = parent.getChildCount();
                // Stops one child short so no divider is drawn after the last button.
                for (int i = 0; i < size - 1; i++)
                {
                    View child = parent.getChildAt(i);
                    top = child.getTop();
                    bottom = child.getBottom();
                    paint.setAntiAlias(true);//抗锯齿
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1f);
                    paint.setColor(Color.parseColor("#ffffff"));
                    // White vertical line on each button's right edge as a separator.
                    c.drawLine(child.getRight(), top, child.getRight(), bottom, paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        recycler.setAdapter(new RvAdapter(this, new String[] {"删除"}, msgID));

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so initUI reads the new title and data, not the ones from the
        // first launch.
        setIntent(intent);
        initUI();
    }

    class RvViewHolder extends RecyclerView.ViewHolder
    {

        public Button btn;

        public RvViewHolder(View itemView)
        {
            super(itemView);
            btn = (Button) itemView.findViewById(R.id.popBtn);
        }
    }

    class RvAdapter extends RecyclerView.Adapter<RvViewHolder>
    {
        Context context;
        String[] items;
        InteractiveClass mInteractiveClass;

        public RvAdapter(Context context, String[] items,InteractiveClass mInteractiveClass)
        {
            this.context = context;
            this.items = items;
            this.mInteractiveClass=mInteractiveClass;
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_pop_view_item, parent, false);
            return new RvViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RvViewHolder holder, final int position)
        {
            String label = items[position];
            holder.btn.setText(label);

            holder.btn.setOnClickListener(new View.OnClickListener(){
                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    DaoSession daoSession = EyuApplication.I.getDaoSession();
                    MessageDao messageDao = daoSession.getMessageDao();
                    QueryBuilder<Message> mQb = messageDao.queryBuilder();
                    // Deletes every stored Message row whose MsgId matches this item's id, then
                    // drops the item from the on-screen list.
                    mQb.where(MessageDao.Properties.MsgId.eq(mInteractiveClass.getMsgID()));
                    DeleteQuery<Message> mDdd = mQb.buildDelete();
                    // Runs the delete without detaching cached entities, so entity objects already
                    // loaded in the session stay cached.
                    mDdd.executeDeleteWithoutDetachingEntities();
                    // Removal goes by object, so it removes the exact item the pop-up was opened
                    // for.
                    adapter.getList().remove(mInteractiveClass);
                    adapter.notifyDataSetChanged();
                    if (popupWindow != null)
                    {
                        popupWindow.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return items.length;
        }
    }
}
