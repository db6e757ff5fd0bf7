/*
 * Shows the user's classes as rows with the class name and class code, plus two actions per row:
 * copy the code to the clipboard, or open ClassQrCodeInfoActivity for that class. Rows are
 * recycled through a ViewHolder kept in the view's tag, and setView rebinds text and both click
 * listeners on every call. Because the listeners capture the bean of the current position, a
 * recycled row always acts on the class it currently shows. Each click is also reported to the
 * analytics helpers.
 */
package net.cylalix.app.eyu.ui.classmanagement.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ClassManagementListAdapter extends ArchivesAutoLoadAdapter<ClassEntity> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Same list object handed to the superclass; every row lookup below reads it directly.
     */
    private List<ClassEntity> mClassList;

    public ClassManagementListAdapter(Context context, List<ClassEntity> classList) {
        super(context, classList);
        this.mContext = context;
        this.mClassList = classList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to read from it.
        return mClassList == null ? 0 : mClassList.size();
    }

    @Override
    public ClassEntity getItem(int position) {
        // Returns null only without a list; an out-of-range position makes List.get throw.
        return mClassList == null ? null : mClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate and look up views only for a fresh row; recycled rows reuse the holder stored by
        // setTag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.class_management_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            viewHolder.tv_class_code = (TextView) convertView.findViewById(R.id.tv_class_code);
            viewHolder.copy_class_code = (TextView) convertView.findViewById(R.id.copy_class_code);
            viewHolder.layout_qr = (FrameLayout) convertView.findViewById(R.id.layout_qr);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Read without a null check, relying on getCount returning 0 when the list is null.
        ClassEntity bean = mClassList.get(position);
        setView(viewHolder, bean);
        return convertView;
    }

    /**
     * Parameters are final so the anonymous listeners below can capture the bean for this row.
     */
    private void setView(final ViewHolder viewHolder, final ClassEntity bean) {
        viewHolder.tv_class_name.setText(bean.getClassName());
        viewHolder.tv_class_code.setText(bean.getClassCode());
        // Setting a new listener replaces the one left on a recycled view, so a click never acts
        // on the class shown before recycling.
        viewHolder.copy_class_code.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Copies the code, confirms with a short toast, then logs an "action_my_class"
                // event whose "type" entry marks it as the code-copy action.
                ClipboardHelp.copy(mContext, bean.getClassCode());
                Toast.makeText(mContext, "已复制班级号", Toast.LENGTH_SHORT).show();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "action_myclass_copy_classnumber");
                UmengEvent.addEvent(mContext, "action_my_class", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewHolder.layout_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The intent carries the entity under the key "classBean"; this putExtra overload
                // only compiles because ClassEntity is Serializable or Parcelable, and the
                // receiving activity must read the same key.
                Intent intent = new Intent(mContext, ClassQrCodeInfoActivity.class);
                intent.putExtra("classBean",bean);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    /**
     * Cached child views of one row, including the two clickable targets.
     */
    class ViewHolder {
        TextView tv_class_name;
        TextView tv_class_code;
        TextView copy_class_code;
        FrameLayout layout_qr;
    }
}
