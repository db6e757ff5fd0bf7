/*
 * Backs an adapter view of teacher operation tiles. setDatas copies in a list of OptType entries,
 * getView inflates or reuses item_teacher_opt rows, and a ViewHolder draws each entry's icon,
 * title and selection dot. setLock, setScreencast and setRecordLesson flip the select flag on one
 * matching entry and redraw, which swaps that tile to its selected resources. A tap hands the
 * bound entry to the OnDealOperateListener when the remote-control type and version rules allow
 * it, and shows an upgrade toast when they don't. A long press opens EditConfigActivity.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OptAdapter extends BaseAdapter {
    private static final String TAG = "OptAdapter";
    /**
     * The list object belongs to the adapter, but its entries are the caller's objects, so the
     * select flags set by setLock and the other toggles change those objects too.
     */
    private List<OptType> mDatas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stays null until setOnDealOperateListener is called; until then taps still run the version
     * check and may show the toast, but nothing is dispatched.
     */
    private OnDealOperateListener listener;
    List<OptType> authorizedType = new ArrayList<OptType>() {
        {
            add(OptType.VIE);
            add(OptType.VIEW);
            add(OptType.ANSWER);
            add(OptType.DEMO);
            add(OptType.LOCK);
        }
    };

    public void setOnDealOperateListener(OnDealOperateListener listener) {
        this.listener = listener;
    }

    public OptAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<OptType> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Finds the entry equal to OptType.LOCK with indexOf (equals), sets its select flag and
     * redraws; without such an entry nothing changes and no redraw is requested. setScreencast and
     * setRecordLesson do the same for their own types.
     */
    public void setLock(boolean islock) {
        int index = this.mDatas.indexOf(OptType.LOCK);
        if (index != -1) {
            OptType opt = this.mDatas.get(index);
            opt.setSelect(islock);
            notifyDataSetChanged();
        }
    }

    public void setScreencast(boolean isScreencast) {
        int index = this.mDatas.indexOf(OptType.SCREENCAST);
        if (index != -1) {
            OptType opt = this.mDatas.get(index);
            opt.setSelect(isScreencast);
            notifyDataSetChanged();
        }
    }

    public void setRecordLesson(boolean isRecordLesson) {
        int index = this.mDatas.indexOf(OptType.RECORDLESSON);
        if (index != -1) {
            OptType opt = this.mDatas.get(index);
            opt.setSelect(isRecordLesson);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OptType getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with parent but without attaching gives the row non-null layout params, so
            // the height can be overridden with ViewUtil.y of 230 before the holder is cached in
            // the tag.
            convertView = inflater.inflate(R.layout.item_teacher_opt, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = ViewUtil.y(mContext, 230);
            convertView.setLayoutParams(layoutParams);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so setData sets every per-item state, click
        // listeners included.
        viewHolder.setData(getItem(position), convertView);
        return convertView;
    }


    /**
     * Reads the authorized flag of the current class from AppData; any exception on the way is
     * reported to MobclickAgent and the method returns false.
     */
    public boolean getAuthorized() {
        boolean isAuthorized = false;
        try {
            isAuthorized = AppData.getData().getCurrentClass().isAuthorized();
        } catch (Exception e) {
            MobclickAgent.reportError(mContext, e.toString());
        }
        return isAuthorized;
    }


    private class ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private View point;

        public ViewHolder(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            point = convertView.findViewById(R.id.view_point);
            point.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams ivIconLayoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
            ivIconLayoutParams.width = ViewUtil.y(mContext, 90);
            ivIconLayoutParams.height = ViewUtil.y(mContext, 90);
            ivIconLayoutParams.topMargin = ViewUtil.y(mContext, 60);
            ivIcon.setLayoutParams(ivIconLayoutParams);
            tvTitle.setTextSize(ViewUtil.font(mContext, 32));
            ViewUtil.margins_y(mContext, 0, 10, 0, 0, tvTitle);
        }

        public void setData(final OptType item, View convertView) {
            // Selected entries use their select icon and text ids, the rest their normal ones; for
            // example, a LOCK entry after setLock(true) shows its select pair.
            int RID = item.isSelect() ? item.getSelectResId() : item.getResId();
            int TID = item.isSelect() ? item.getSelectTxtId() : item.getTxtId();
            // A zero id in either slot hides the icon and the title together, so a tile is never
            // drawn half-filled.
            if (RID == 0 || TID == 0) {
                ivIcon.setVisibility(View.INVISIBLE);
                tvTitle.setVisibility(View.INVISIBLE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                ivIcon.setBackgroundResource(RID);
                tvTitle.setText(TID);
            }

            // The listeners are reattached on every bind and capture this call's item, so a
            // recycled row dispatches the entry it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                    Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);

                    // Type 2 skips the PC version check
                    if (remoteControlObjetType == 2) {
                        if (listener != null) {
                            listener.dealOperate(item);
                        }
                    } else if (NewVersion.isCanUse(item.getUseVersion())) {
                        if (listener != null) {
                            listener.dealOperate(item);
                        }
                    } else {
                        CCToast.toast(String.format(Locale.getDefault(), mContext.getString(R.string.upgrade_pc_to_2_5_5), item.getUseVersionName()));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on any tile opens EditConfigActivity and returns true to
                    // consume the event.
                    mContext.startActivity(new Intent(mContext, EditConfigActivity.class));
                    return true;
                }
            });

            // Both branches set the text color and the dot, so a recycled row never keeps the look
            // of its previous item.
            if (item.isSelect()) {
                tvTitle.setTextColor(Color.parseColor("#ffffff"));
                point.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setTextColor(Color.parseColor("#99abbf"));
                point.setVisibility(View.INVISIBLE);
            }

        }
    }


    public interface OnDealOperateListener {
        void dealOperate(OptType type);
    }


}
