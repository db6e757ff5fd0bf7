/*
 * Shows a placeholder class screen for a user who has not joined a class, with a five-tab bar
 * whose clicks only swap icons, the title and visible content. Tabs one to four show the
 * join-class prompt and hide the list. The fifth tab hides the prompt and shows a "me" menu in a
 * RecyclerView. The phone number from the intent is read only when a click handler runs. It is
 * forwarded to the settings screen and appended to the join-class page opened in the in-app
 * browser, either from the add button or from the dialog that the other menu items raise.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.edu.common.util.EmptyUtils;

public class ClassTempPageActivity extends BaseActivity {

    private ImageView ico1,ico2,ico3,ico4,ico5,tu;
    private TextView mTitle,mTips;
    private LinearLayout layout1,layout2,layout3,layout4,layout5,mAddClassLayout;
    private ImageButton mLeftBtn;
    /**
     * Comes from the "number" intent extra and stays null if the extra is absent.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_temp_view);
        initView();
        // Read after initView, which is fine because the click handlers read the field only when
        // clicked.
        if(getIntent()!=null){
            number = getIntent().getStringExtra("number");
        }
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("班级");
        mTips = findViewById(R.id.tips);
        ico1 = findViewById(R.id.ico1);
        ico2 = findViewById(R.id.ico2);
        ico3 = findViewById(R.id.ico3);
        ico4 = findViewById(R.id.ico4);
        ico5 = findViewById(R.id.ico5);
        tu =  findViewById(R.id.tu);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);
        // Each tab handler selects its own icon and deselects the other four by setting all five
        // backgrounds explicitly, so no previous-tab state is kept.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                setView();
                ico1.setBackgroundResource(R.mipmap.v6_home_selected);
                ico2.setBackgroundResource(R.mipmap.v6_class_unselected);
                ico3.setBackgroundResource(R.mipmap.v6_work_unselected);
                ico4.setBackgroundResource(R.mipmap.v6_contact_unselected);
                ico5.setBackgroundResource(R.mipmap.v6_user_unselected);
                mTitle.setText("消息");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                setView();
                ico1.setBackgroundResource(R.mipmap.v6_home_unselected);
                ico2.setBackgroundResource(R.mipmap.v6_class_selected);
                ico3.setBackgroundResource(R.mipmap.v6_work_unselected);
                ico4.setBackgroundResource(R.mipmap.v6_contact_unselected);
                ico5.setBackgroundResource(R.mipmap.v6_user_unselected);
                mTitle.setText("班级");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                setView();
                ico1.setBackgroundResource(R.mipmap.v6_home_unselected);
                ico2.setBackgroundResource(R.mipmap.v6_class_unselected);
                ico3.setBackgroundResource(R.mipmap.v6_work_selected);
                ico4.setBackgroundResource(R.mipmap.v6_contact_unselected);
                ico5.setBackgroundResource(R.mipmap.v6_user_unselected);
                mTitle.setText("工作");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                setView();
                ico1.setBackgroundResource(R.mipmap.v6_home_unselected);
                ico2.setBackgroundResource(R.mipmap.v6_class_unselected);
                ico3.setBackgroundResource(R.mipmap.v6_work_unselected);
                ico4.setBackgroundResource(R.mipmap.v6_contact_selected);
                ico5.setBackgroundResource(R.mipmap.v6_user_unselected);
                mTitle.setText("通讯录");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Unlike the other tabs it skips setView and does the reverse, showing the list.
        // mAddClassLayout and recyclerView are assigned further down in initView, but they are
        // only read when clicked, and by then they are set.
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ico1.setBackgroundResource(R.mipmap.v6_home_unselected);
                ico2.setBackgroundResource(R.mipmap.v6_class_unselected);
                ico3.setBackgroundResource(R.mipmap.v6_work_unselected);
                ico4.setBackgroundResource(R.mipmap.v6_contact_unselected);
                ico5.setBackgroundResource(R.mipmap.v6_user_unselected);
                mTitle.setText("我");
                tu.setVisibility(View.GONE);
                mTips.setVisibility(View.GONE);
                mAddClassLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mLeftBtn = findViewById(R.id.leftBtn);
        // The back button starts hidden, and no code in this class makes it visible again.
        mLeftBtn.setVisibility(View.GONE);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAddClassLayout = findViewById(R.id.add);
        mAddClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                joinClassPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        // The header's name and level views are hidden, so only the photo area of the header
        // shows.
        View headerView = getLayoutInflater().inflate(R.layout.user_fagment_header, null);
        iv_photo = headerView.findViewById(R.id.iv_photo);

        name = headerView.findViewById(R.id.name);

        tv_level = headerView.findViewById(R.id.tv_level);
        name.setVisibility(View.GONE);
        tv_level.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserFragmentAdapter(initData());
        // The header is added before the adapter is bound, so it sits above the four menu rows.
        adapter.addHeaderView(headerView);

        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Shared by tabs one to four: shows the picture, tips and add-class prompt, and hides the menu
     * list.
     */
    private void setView() {
        tu.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.VISIBLE);
        mAddClassLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    UserFragmentAdapter adapter;
    RecyclerView recyclerView;
    TextView name, tv_level;
    ImageView iv_photo;
    /**
     * Labels and icons are built as parallel lists, and position i pairs the i-th label with the
     * i-th icon. Adding a label without an icon would make rebuild index past the end of the icon
     * array.
     */
    private List<UserFragmentModel> initData() {
        List<String> content = new ArrayList<>();
        List<Integer> resId = new ArrayList<>();

        content.add(getString(R.string.user_connector));
        content.add(getString(R.string.user_associate_child));
        content.add(getString(R.string.user_collection));
        content.add(getString(R.string.user_setting));

        resId.add(R.drawable.tongxunlu);
        resId.add(R.drawable.icon_class);
        resId.add(R.drawable.me_wodeshoucang);
        resId.add(R.drawable.me_setting);

        String[] str = new String[content.size()];
        Integer[] num = new Integer[resId.size()];
        return rebuild(content.toArray(str), resId.toArray(num));
    }

    /**
     * An empty label becomes a divider row (type 0). Count and notice are left at their defaults
     * of 0 and false.
     */
    private List<UserFragmentModel> rebuild(String[] str, Integer[] num) {
        List<UserFragmentModel> list = new ArrayList<>();

        for (int i = 0; i < str.length; i++) {
            UserFragmentModel model = new UserFragmentModel();
            model.isDivider = EmptyUtils.isEmpty(str[i]);
            model.resId = num[i];
            model.item = str[i];
            list.add(model);
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    class UserFragmentAdapter extends BaseMultiItemQuickAdapter<UserFragmentModel, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener {

        public UserFragmentAdapter(List<UserFragmentModel> data) {
            super(data);
            addItemType(0, R.layout.adapter_user_fragment_item);
            addItemType(1, R.layout.adapter_user_fragment_item_two);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserFragmentModel item) {
            // Divider rows bind nothing, and only type 1 rows get label, icon and badges.
            final int itemViewType = helper.getItemViewType();
            switch (itemViewType) {
                case 0:
                    break;
                case 1:
                    // Badge example: a count of 150 shows "99+" on the widest dot, 42 shows on the
                    // two-digit dot, 5 on the plain dot, and 0 hides the badge. The notice dot
                    // shows only when there is no count. With the values rebuild produces, both
                    // badges stay hidden.
                    helper.setText(R.id.name, item.item)
                            .setText(R.id.num, item.count > 99 ? "99+" : String.valueOf(item.count))
                            .setBackgroundRes(R.id.num,
                                    item.count > 99 ? R.drawable.reddot99 : (item.count > 9 ? R.drawable.reddot2 : R.drawable.reddot))
                            .setGone(R.id.num, item.count > 0)
                            .setImageResource(R.id.icon, item.resId)
                            .setVisible(R.id.notice, item.notice && item.count <= 0);

                    break;
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rows are identified by their display text, so the settings branch depends on the
            // user_setting string matching this literal.
            UserFragmentModel model = mData.get(position);
            String item = model.item;
            if ("设置".equals(item)) {
                Intent intent = new Intent(getActivity(), ClassTempSettingsActivity.class);
                intent.putExtra("number",number);
                startActivity(intent);
            } else {
                // Every row other than settings, including dividers, leads to the join-class
                // prompt.
                showNoClassDialog();
            }
        }
    }

    class UserFragmentModel implements MultiItemEntity {
        public int count;
        public boolean isDivider;
        public boolean notice;
        public String item;
        public int resId;

        @Override
        public int getItemType() {
            return isDivider ? 0 : 1;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showNoClassDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);

        // The left button only dismisses. The right button dismisses and then opens the same
        // join-class page as the add button.
        dialogBuilder.withTitle(null)
                .withMessage("您还没加入孩子的班级，这样接收不到老师的信息，赶紧加入孩子的班级吧").withDividerColor(null)
                .withButtonLeftText("取消").withButtonRightText("确定")
                .setButtonLeftClick(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        joinClassPage();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
    }

    /**
     * Opens the join-class web page in the in-app browser, with number appended as the phone
     * number query parameter. The browser title is hidden, and session verification is turned off
     * through the extras.
     */
    private void joinClassPage(){
        Intent intent = new Intent(ClassTempPageActivity.this, X5BrowserActivity.class);
        String url = "https://h5.joinclass.example/joinClass2/index.html#/JoinClass?isBack=true&phoneNumber="+number;
        intent.putExtra("url", url);
        intent.putExtra("showTitle", false);
        intent.putExtra("isVerifySession", false);
        startActivity(intent);
    }
}
