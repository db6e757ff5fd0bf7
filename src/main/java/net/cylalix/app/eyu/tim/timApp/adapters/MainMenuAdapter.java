/*
 * Binds a mixed list of message menu entries and channel entries to one item layout, choosing
 * fields and click behaviour by each item's class. Menu entries open a message screen chosen by
 * their type. Channel entries show their name over one or two lines and open a web app in a way
 * chosen by strategyid. Items of any other class get only the count.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.MenuItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.MenuMain;
import net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivity;
import net.cylalix.app.eyu.tim.timApp.ui.MessageHabitDevelopActivity;
import net.cylalix.app.eyu.tim.timApp.ui.NewNotifyCenterActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

public class MainMenuAdapter extends JBaseDataBindingAdapter<Object, MenuItemBinding> {
    @NonNull
    @Override
    public JDataBindingViewHolder<MenuItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(MenuItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<MenuItemBinding> holder, int position) {
        Object o = list.get(position);
        // Set before the instanceof checks so every row, of either class, gets the total count.
        holder.getBinding().setCount(list.size());
        if (o instanceof MenuMain) {
            final MenuMain item = (MenuMain) list.get(position);
            holder.getBinding().setMenu(item);
            holder.getBinding().executePendingBindings();
            final Context context = holder.getBinding().getRoot().getContext();
            holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Type 1 opens the notify center, types 8, 11 and 4 the habit screen, and any
                    // other type the classification screen; each receives the type.
                    if (item.getType() == 1) {
                        NewNotifyCenterActivity.launch(context, item.getType());
                    } else if (item.getType() == 8 || item.getType() == 11 || item.getType() == 4) {
                        MessageHabitDevelopActivity.launch(context, item.getType());
                    } else {
                        //消息
                        MessageClassificationActivity.launch(context, item.getType());
                    }
                    // Reports the click to the Sensors Analytics SDK after navigation starts.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (o instanceof MyChannel) {
            final MyChannel item = (MyChannel) list.get(position);
            holder.getBinding().setMychannel(item);
            // Runs the binding now, before tv_first and tv_second are set by hand below.
            holder.getBinding().executePendingBindings();
            // The row's context is cast to BaseActivity, so the list must be shown inside a
            // BaseActivity or binding a channel throws ClassCastException.
            final BaseActivity context = (BaseActivity) holder.getBinding().getRoot().getContext();
            TextView textView = holder.getBinding().getRoot().findViewById(R.id.tv_first);
            TextView tex2=holder.getBinding().getRoot().findViewById(R.id.tv_second);
            // Names over four characters are split: the first four go to tv_first and the rest to
            // a visible tv_second, so ABCDEF shows ABCD over EF. Shorter or empty names use
            // tv_first alone.
            if (!TextUtils.isEmpty(item.name) && item.name.length() > 4) {
                tex2.setVisibility(View.VISIBLE);
                textView.setText(item.name.substring(0, 4));
                tex2.setText(item.name.substring(4,item.name.length()));
            } else {
                tex2.setVisibility(View.GONE);
                textView.setText(item.name);
            }
            holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    BaseActivity.addAction("MICROAPP-" + item.id);
                    // An empty strategyid opens the portal URL directly for the current user, and
                    // 1 and 0 go through getSSoundJumpUrl and getLoginToken. Any other value opens
                    // nothing, though the event below is still logged.
                    if (TextUtils.isEmpty(item.strategyid)) {
                        MainNewFragmentV7.enterX5Broaser(context, item.appportalurl, EyuApplication.I.getJyUser(), item.name);
                    } else if ("1".equals(item.strategyid)) {
                        MainNewFragmentV7.getSSoundJumpUrl(context, item);
                    } else if ("0".equals(item.strategyid)) {
                        MainNewFragmentV7.getLoginToken(context, item.appportalurl, item.name);
                    }
                    MainNewFragmentV7.addThirdAppEvent(context, item.name);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }


}
