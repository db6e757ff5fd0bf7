/*
 * Shows a blurred dialog-style screen for giving a positive or negative comment to one or more
 * selected groups or students, then sends the matching score command. launch packs the selected
 * ids and the group flag into the intent, and initParams reads them back into mData and isGroup;
 * both the title logic in initView and the event handler depend on these two fields. initView
 * builds a two-page ViewPager of HonorCommentFragment instances, keeps the two tab labels'
 * selected state in step with the current page, and sets the title from the selection size or a
 * looked-up name. When an EventHonorComment arrives on the main thread, the activity turns it into
 * a SendGroup or SendStudent message, sends it and closes.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.JFragmentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonorComment;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SendGroup;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SendStudent;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorCommentFragment;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.cylalix.eschoolbag.mobclass.view.UnderLineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HonorCommentActivity extends BaseActivity {

    private View layoutRoot;
    private View layoutUp;
    private TextView tvTitle;
    private View layoutIndex;
    private UnderLineTextView tvPositive;
    private UnderLineTextView tvNegative;
    private View layoutDown;
    private ViewPager pager;
    private TextView btnClose;

    private HonorCommentFragment mPositiveFrgment;
    private HonorCommentFragment mNegativeFrgment;
    private JFragmentAdapter fragmentAdapter;

    private List<String> mData = new ArrayList<>();
    private boolean isGroup = false;

    /**
     * The extra keys "selectID" and "isGroup" written here must match the keys read back in
     * initParams.
     */
    public static void launch(Context mInstance, ArrayList<String> selectId, boolean isGroup) {
        Intent intent = new Intent(mInstance, HonorCommentActivity.class);
        intent.putStringArrayListExtra("selectID", selectId);
        intent.putExtra("isGroup", isGroup);
        mInstance.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_comment);
    }

    @Override
    protected void initParams() {
        // If the intent carries no "selectID" list, this yields null, and the later mData.size()
        // call in initView would then throw; callers are expected to pass at least one id.
        mData = getIntent().getStringArrayListExtra("selectID");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
    }

    @Override
    protected void initView() {
        layoutRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, layoutRoot);
        layoutUp = findViewById(R.id.layout_up);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutIndex = findViewById(R.id.layout_index);
        tvPositive = (UnderLineTextView) findViewById(R.id.tv_positive);
        tvNegative = (UnderLineTextView) findViewById(R.id.tv_negative);
        layoutDown = findViewById(R.id.layout_down);
        pager = (ViewPager) findViewById(R.id.pager);
        btnClose = (TextView) findViewById(R.id.btn_close);

        // Page 0 holds the fragment created with 0 and is tied to tvPositive, and page 1 holds the
        // one created with 1 and is tied to tvNegative; the tab click handlers and onPageSelected
        // rely on this order.
        List<JFragment> mFragments = new ArrayList<>();
        mPositiveFrgment = HonorCommentFragment.newInstance(0);
        mNegativeFrgment = HonorCommentFragment.newInstance(1);
        mFragments.add(mPositiveFrgment);
        mFragments.add(mNegativeFrgment);
        fragmentAdapter = new JFragmentAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(fragmentAdapter);
        pager.setCurrentItem(0);

        // With more than one id, the title shows only the count; for example, 3 groups format
        // comment_groups with 3. With exactly one id, the name is looked up, and an empty name
        // falls back to the generic string. An empty list reaches get(0) and throws
        // IndexOutOfBoundsException.
        if (isGroup) {
            if (mData.size() > 1) {
                tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_groups), mData.size()));
            } else {
                String name = AppData.getData().getGNameById(mData.get(0));
                if (TextUtil.isEmpty(name)) {
                    tvTitle.setText(R.string.comment_group);
                } else if (name.endsWith(getString(R.string.random_group))) {
                    tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment2), name));
                } else {
                    tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_groups2), name));
                }
            }
        } else {
            if (mData.size() > 1) {
                tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_students), mData.size()));
            } else {
                String name = AppData.getData().getSNameById(mData.get(0));
                if (TextUtil.isEmpty(name)) {
                    tvTitle.setText(R.string.comment_student);
                } else {
                    tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_student2), name));
                }
            }
        }
        // 上下两部分的圆角背景
        int radius = ViewUtil.x(mInstance, 36);
        // One radius value is shared: layoutUp sets it only in the first two setRadius slots and
        // layoutDown only in the last two, so each block rounds a different pair of corners.
        layoutUp.setBackgroundDrawable(RectFDrawable.build(color(R.color.color_e2f1e9)).setRadius(radius, radius, 0, 0));
        layoutDown.setBackgroundDrawable(RectFDrawable.build(color(R.color.color_fafafa)).setRadius(0, 0, radius, radius));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvPositive.setSelected(true);
                    tvNegative.setSelected(false);
                } else {
                    tvPositive.setSelected(false);
                    tvNegative.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Closes the screen the same way the back key does.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The initial selected state is set by hand because the page listener was registered after
        // setCurrentItem(0), so no onPageSelected call marks tvPositive.
        tvPositive.setSelected(true);
        tvPositive.setColor(mInstance.getResources().getColor(R.color.color_469167));
        tvNegative.setColor(mInstance.getResources().getColor(R.color.color_469167));

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                pager.setCurrentItem(0, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                pager.setCurrentItem(1, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // The up and down blocks both get width 676, so the two rounded halves line up as one
        // card.
        ViewUtil.size(mInstance, 676, 200, layoutUp);
        ViewUtil.margins_y(mInstance, 0, 10, 0, 0, layoutUp);
        ViewUtil.font(mInstance, 42, tvTitle);
        ViewUtil.margins_y(mInstance, 0, 30, 0, 0, tvTitle);
        ViewUtil.font(mInstance, 34, tvPositive);
        ViewUtil.size_y(mInstance, 320, 100, tvPositive);
        ViewUtil.font(mInstance, 34, tvNegative);
        ViewUtil.size_y(mInstance, 320, 100, tvNegative);
        ViewUtil.size(mInstance, 676, 860, layoutDown);
        ViewUtil.margins_y(mInstance, 25, 20, 25, 20, pager);
        ViewUtil.size_y(mInstance, 266, 138, btnClose);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 42, btnClose);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the Blur.display call on layoutRoot in initView.
        Blur.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHonorComment event) {
        Object msg;
        int cmd;
        if (isGroup) {
            msg = new SendGroup(event.getCommentType().getType(), mData);
            cmd = event.getIndex() == 0 ? CommandProtocol.AddGroupScore : CommandProtocol.SubGroupScore;
        } else {
            msg = new SendStudent(event.getCommentType().getType(), mData);
            cmd = event.getIndex() == 0 ? CommandProtocol.AddStudentScore : CommandProtocol.SubStudentScore;
        }
        sendData(GsonUtils.getByte(cmd, msg));
        finish();
    }

}
