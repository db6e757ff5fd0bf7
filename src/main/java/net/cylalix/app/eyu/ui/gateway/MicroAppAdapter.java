/*
 * Grid adapter that shows gateway micro-apps as cells with an icon and a title, and opens the
 * matching screen on tap. The item count is padded up to a multiple of four, so the last row is
 * filled out with blank cells. Tapping a cell with a non-empty appid compares it with
 * NativeAppConstant values and starts the matching native activity. A cell with no appid instead
 * opens its portal URL in X5BrowserActivity, with the user's platform code and person id appended.
 * The signed-in user is read once in the constructor and supplies the extras and checks.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.educloud.EduCloudActivity;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.AppClassCreateActivity;
import net.cylalix.app.eyu.ui.app.AppClassListActivity;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkTeacherHomeActivity;
import net.cylalix.app.eyu.utils.UmengEvent;

public class MicroAppAdapter extends BaseAdapter  {

    private Context context;
    /**
     * Read once through EyuApplication.I.readObject; if it is null, the EduCloud, classes and
     * web-portal branches do nothing on tap.
     */
    private JyUser jyUser;

    /**
     * Kept by reference, so later changes to this list show up in getCount and getView.
     */
    private List<GatewayNativeBean.MicroappsBean> list;

    public MicroAppAdapter(Context context, List<GatewayNativeBean.MicroappsBean> list) {
        this.jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Rounds up to a multiple of 4: 5 items give (5/4+1)*4 = 8, 8 items stay 8, and an empty
        // or null list gives 0.
        return list == null ? 0 : list.size() % 4 == 0 ? list.size() : (list.size() / 4 + 1) * 4;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below list.size() hold a bean; getView treats the rest as padding.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Recycled views keep their old click listener. Because of this, positions that hold
            // real apps replace it and padding positions clear it.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_microapp, null);

            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
            holder.layoutApp = (LinearLayout) convertView.findViewById(R.id.layout_app);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Padding positions fall through to the else branch, which blanks the cell.
        if (position < list.size()) {
            // bean is final so the click listener below can capture it.
            final GatewayNativeBean.MicroappsBean bean = list.get(position);
            ImageLoader.getInstance().displayImage(bean.getLogourl(),
                    holder.imgIcon, EyuApplication.defaultOptions());
            holder.textTitle.setText(bean.getName());
            holder.layoutApp.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent;
                    // A non-empty appid selects a built-in screen; an appid that matches none of
                    // the branches below does nothing on tap.
                    if (!TextUtils.isEmpty(bean.getAppid())) {
                        Log.e("MicroApp", "appId = " + bean.getAppid());
                        if (bean.getAppid().equals(NativeAppConstant.APP_ARCHIVES)) {
                            intent = new Intent(context, ArchivesActivity.class);
                            context.startActivity(intent);
                        } else if (bean.getAppid().equals(NativeAppConstant.APP_EDUCLOUND)) {
                            if (jyUser != null) {
                                intent = new Intent(context, EduCloudActivity.class);
                                intent.putExtra("userId", jyUser.getPersonid());
                                intent.putExtra("userName", jyUser.getName());
                                intent.putExtra("userType", jyUser.getUsertype());
                                intent.putExtra("classId", jyUser.getClassid());
                                intent.putExtra("className", jyUser.getClassname());
                                context.startActivity(intent);
                            }

                        } else if (bean.getAppid().equals(NativeAppConstant.APP_SCORES)) {
                            intent = new Intent(context, NoticeResultActivity.class);
                            context.startActivity(intent);
                        } else if (bean.getAppid().equals(NativeAppConstant.APP_THIRD_MINXING)) {
                            // jyUser is passed even when it is null.
                            MainNewFragmentV7.doStartMinxingApp(context, jyUser);
                        } else if (bean.getAppid().equals(NativeAppConstant.APP_CLASSES)) {
                            if (jyUser != null) {
                                // Teachers get the create screen and parents get the list; other
                                // user types do nothing.
                                if (jyUser.getUsertype().equals(UserType.TEACHER.toString())) {
                                    intent = new Intent(context, AppClassCreateActivity.class);
                                    context.startActivity(intent);
                                } else if (jyUser.getUsertype().equals(UserType.PARENT.toString())) {
                                    intent = new Intent(context, AppClassListActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        } else if (bean.getAppid().equals(NativeAppConstant.APP_QRCODE)) {
                            intent = new Intent(context, CaptureZbarActivity.class);
                            context.startActivity(intent);
                        } else if (bean.getAppid().equals(NativeAppConstant.APP_ANNOUNCEMENT)) {
                            intent = new Intent(context, NotifyCenterActivity.class);
                            context.startActivity(intent);
                        } else if (bean.getAppid().equals(NativeAppConstant.APP_HOMEWORK)) {
                            // Records an analytics event before opening the homework screen.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("type", "work_teacher_home");
                            UmengEvent.addEvent(context, "action_job", map);
                            intent = new Intent(context, WorkTeacherHomeActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        // An empty appid opens the portal URL in the in-app browser, but only when
                        // a user is known.
                        if (jyUser != null) {
                            String url = bean.getAppportalurl();
                            // The query is always appended with '?', after the portal URL as
                            // given.
                            url = url + "?platformCode=" +
                                    jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid();
                            Log.i("MicroApp", "gateway native url = " + url);
                            intent = new Intent(context, X5BrowserActivity.class);
                            // NEW_TASK allows the activity to be started from a context that is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("title", bean.getSummary());
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Cancels any pending image load on a recycled view, so a late image does not land in
            // a blank padding cell.
            ImageLoader.getInstance().cancelDisplayTask(holder.imgIcon);
            holder.imgIcon.setImageDrawable(null);
            holder.textTitle.setText("");
            holder.layoutApp.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Keeps the three child views in the cell's tag, so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        ImageView imgIcon;
        TextView  textTitle;
        LinearLayout layoutApp;
    }

}
