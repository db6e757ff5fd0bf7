/*
 * Fills a ListView with one row per ClassSuperBean, showing the class and teacher names, a
 * connection-status label, the last connect time, and a lock icon when a pincode is set. setData
 * copies the caller's list into the adapter's own list and refreshes. getView inflates a row only
 * when no recycled view is given, keeps its ViewHolder in the view tag, and rebinds it every time.
 * The row background and status text depend on getRemoteControlType().
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClassSuperAdapter extends BaseAdapter {
    private static final String TAG = "ClassSuperAdapter";
    private Context mContext;
    private List<ClassSuperBean> mDatas;
    private LayoutInflater mInflater;

    public ClassSuperAdapter(Context context) {
        // Starting with an empty list lets getCount return 0 before any data is set.
        mDatas = new ArrayList<>();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public ClassSuperAdapter(Context context, List<ClassSuperBean> datas) {
        mDatas = new ArrayList<>();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        setData(datas);
    }

    public void setData(List<ClassSuperBean> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // The contents are copied, so later changes to the caller's list show only after setData
        // is called again. datas must not be null, because ArrayList.addAll throws
        // NullPointerException on null.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassSuperBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_login_class, parent, false);
            holder = new ViewHolder(convertView);
            // Row sizing is applied once, when the row is created, and recycled rows keep it.
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still carries the previous item's state. That is why ViewHolder.setData
        // sets each view's visibility and the row background in every branch.
        holder.setData(getItem(position));
        return convertView;
    }

    /**
     * Turns a millisecond timestamp into hour and minute only, in the device's default time zone,
     * and 0 gives an empty string. For example, 3600000 gives "01:00" when the default zone is
     * UTC.
     */
    public String getDateString(long timeStamp) {
        Log.d(TAG, "getDateString: " + timeStamp);
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return format.format(new Date(timeStamp));
    }

    /**
     * Both helpers build a new rounded rectangle with a ViewUtil.x(12) radius on each call. This
     * fill is used for type 3 and for unknown types, and getDrawable2's fill is used for types 1
     * and 2.
     */
    private Drawable getDrawable1() {
        RectFDrawable rectFDrawable = RectFDrawable.build()
                .setRadius(ViewUtil.x(mContext, 12))
                .setSolidColor(mContext.getResources().getColor(R.color.color_3dffffff));
        return rectFDrawable;
    }

    private Drawable getDrawable2() {
        RectFDrawable rectFDrawable = RectFDrawable.build()
                .setRadius(ViewUtil.x(mContext, 12))
                .setSolidColor(mContext.getResources().getColor(R.color.color_3d000000));
        return rectFDrawable;
    }

    public class ViewHolder {
        private View layoutRoot;
        private TextView tvClassName;
        private TextView tvTeacherName;
        private TextView tvTime;
        private TextView tvType;
        private ImageView lock_img;

        public ViewHolder(View convertView) {
            layoutRoot = convertView.findViewById(R.id.layout_root);
            tvClassName = (TextView) convertView.findViewById(R.id.tv_classroom);
            tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvType = (TextView) convertView.findViewById(R.id.tv_type);
            lock_img = (ImageView) convertView.findViewById(R.id.lock_img);

            ViewUtil.font(mContext, 36, tvTeacherName);
            ViewUtil.font(mContext, 36, tvClassName);
            ViewUtil.font(mContext, 30, tvTime);
            ViewUtil.font(mContext, 36, tvType);

            ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvClassName);
            ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvTeacherName);
            ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvTime);
            ViewUtil.margins_x(mContext, 0, 0, 30, 0, tvType);

            ViewUtil.margins_x(mContext, 0, 0, 10, 0, lock_img);
        }

        public void setData(ClassSuperBean data) {
            tvTeacherName.setText(data.getTeacherName());
            tvClassName.setText(data.getClassName());
            // Reset to VISIBLE first, since a recycled row may have had the label hidden by the
            // unknown-type branch.
            tvType.setVisibility(View.VISIBLE);
            // Type 3 gets the can-connect label in green on the first background. Types 1 and 2
            // get the connected and cannot-connect labels in white on the second. Any other value
            // hides the label with INVISIBLE, which keeps its space, and switches back to the
            // first background.
            if (data.getRemoteControlType() == 3) {
                layoutRoot.setBackgroundDrawable(getDrawable1());
                tvType.setText(R.string.class_type_can_connect);
                tvType.setTextColor(mContext.getResources().getColor(R.color.color_5fe27e));
            } else {
                layoutRoot.setBackgroundDrawable(getDrawable2());
                tvType.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                if (data.getRemoteControlType() == 1) {
                    tvType.setText(R.string.class_type_connected);
                } else if (data.getRemoteControlType() == 2) {
                    tvType.setText(R.string.class_type_cannot_connect);
                } else {
                    tvType.setVisibility(View.INVISIBLE);
                    layoutRoot.setBackgroundDrawable(getDrawable1());
                }
            }

            // Zero or negative times hide the line with GONE, so getDateString's own 0 check is
            // never reached from here.
            if (data.getLastLoginTime() <= 0) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                // The result is the last-connect label followed directly by the HH:mm text, with
                // no separator added here.
                tvTime.setText(mContext.getString(R.string.last_connect_time) + getDateString(data.getLastLoginTime()));
            }

            // TextUtils.isEmpty is true for both null and "", so the lock shows only when the
            // pincode has at least one character.
            if (TextUtils.isEmpty(data.getRemoteControlPincode())) {
                lock_img.setVisibility(View.GONE);
            } else {
                lock_img.setVisibility(View.VISIBLE);
            }
        }
    }
}
