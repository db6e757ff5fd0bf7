/*
 * A full-width dropdown panel that shows a discussion topic from a ClassMessageBean through data
 * binding, with a toggle for its expanded state and shortcuts to the statistics screen. The bean
 * held in setting is both bound to the layout and changed by the toggle, so the view follows the
 * bean's expand flag through the binding. refreshUI swaps in a new bean. Each showAsDropDown first
 * collapses the topic, then places the panel below the anchor and logs an analytics event.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.DiscussTopicLayoutBinding;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.utils.UmengEvent;

public class DiscussTopicPopupWindow extends PopupWindow implements View.OnClickListener{

    DiscussTopicLayoutBinding binding;
    Context context;
    ClassMessageBean setting;

    public DiscussTopicPopupWindow(Context context, ClassMessageBean setting){
        super(context);
        this.setting = setting;
        this.context = context;
        binding = DiscussTopicLayoutBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(false);
        // Only the width is fixed here; the height keeps whatever the base constructor set until
        // showAsDropDown may cap it.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        binding.setTopicData(setting);
        binding.topicExpandLayout.setOnClickListener(this);
        binding.topicViewCountLayout.setOnClickListener(this);
        binding.topicReplyCountLayout.setOnClickListener(this);
    }


    @Override
    public void showAsDropDown(View anchor) {
        // Every new show starts collapsed, whatever state was left from the last time.
        setting.setExpand(false);
        // From API 24 the panel is placed by hand at the anchor's screen position instead of using
        // the framework drop-down placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int tempHeight = getHeight();
            // A MATCH_PARENT or taller-than-screen height is capped to the space below the anchor:
            // screen 1920, anchor top 200, anchor height 120 gives 1920 - 200 - 120 = 1600.
            if (tempHeight == WindowManager.LayoutParams.MATCH_PARENT ||
                    ScreenUtils.getScreenHeight() <= tempHeight) {
                setHeight(ScreenUtils.getScreenHeight() - location[1] - anchor.getHeight());
            }
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
            // Applies the new height and position to the window that is now showing.
            update();
        } else {
            // Calls the three-argument overload, not this method, so there is no recursion.
            showAsDropDown(anchor, 0, 0);
            update();
        }
        UmengEvent.addDiscussEvent(anchor.getContext(), "action_dialog_discuss_theme");
    }

    /**
     * Ignores the call when no bean is set.
     */
    public void doExpand(boolean isExpand){
        if (setting != null){
            setting.setExpand(isExpand);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topic_expand_layout:
                // Flips the bean's expand flag; the bound layout updates from the bean.
                if (setting.getExpand()){
                    setting.setExpand(false);
                }else {
                    setting.setExpand(true);
                }
                break;
            case R.id.topic_view_count_layout:
                // The view-count row passes 0 and the reply-count row passes 1 as the third launch
                // argument.
                DiscussionStatisticsActivity.launch(context, setting, 0);
                break;
            case R.id.topic_reply_count_layout:
                DiscussionStatisticsActivity.launch(context, setting, 1);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Rebinds to the new bean, so its own expand flag now drives the layout.
     */
    public void refreshUI(ClassMessageBean setting){
        this.setting = setting;
        binding.setTopicData(setting);
    }
}
