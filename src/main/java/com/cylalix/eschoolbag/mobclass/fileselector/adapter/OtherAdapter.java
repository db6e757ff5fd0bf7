/*
 * Lists file and folder paths as rows in a browser that can move down into folders and pick one
 * file for upload. For a folder, the row shows only an icon and a name, and a tap passes the path
 * to the listener's onExpand. For a file, the row also shows the modification time and size, and a
 * tap stores the row's position in selectedPosition and redraws the list. Only the selected file
 * row shows the upload button, which passes its path to onUpload. Row views are reused through a
 * ViewHolder stored in each view's tag.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileTypeUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择页显示适配器
 */
public class OtherAdapter extends BaseAdapter {

    private List<String> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private int selectedPosition = -1; // 当前选中行，-1 表示未选中
    private OnUploadClickListener listener;

    public OtherAdapter(Context ctx) {
        mContext = ctx;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the paths in and keeps selectedPosition, so after a folder change the same row index
     * stays selected if it holds a file.
     */
    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated and sized only when no recycled view is offered; otherwise the
            // holder from the tag is reused.
            convertView = inflater.inflate(R.layout.item_file_other, parent, false);
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set again on each bind, because recycled rows carry the previous row's
        // state.
        holder.setData(getItem(position), position);
        return convertView;
    }

    public class ViewHolder {
        private ImageView icIcon;
        private TextView tvName;
        private TextView tvDetail;
        private Button btnUpload;
        private View layoutFile;

        public ViewHolder(View item) {
            icIcon = item.findViewById(R.id.iv_icon);
            tvName = item.findViewById(R.id.tv_name);
            tvDetail = item.findViewById(R.id.tv_detail);
            btnUpload = item.findViewById(R.id.btn_upload);
            layoutFile = item.findViewById(R.id.layout_file);

            ViewUtil.size_y(mContext, 100, 100, icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);
            ViewUtil.size_y(mContext, 148, 68, btnUpload);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, btnUpload);
            ViewUtil.font(mContext,24,btnUpload);
        }

        public void setData(final String data, final int position) {
            int resid = FileTypeUtils.getResuorceIdByPath(data);
            icIcon.setImageResource(resid);
            tvName.setText(FileUtils.getFileNameNew(data));
            // Folder rows hide the button but keep its space, and they remove the detail line
            // entirely.
            if (FileUtils.isDirectory(data)) {
                btnUpload.setVisibility(View.INVISIBLE);
                tvDetail.setVisibility(View.GONE);
            } else {
                // These first make the file row fully visible. The selection check below then
                // decides the button's final state, so it ends up VISIBLE only on the selected
                // row.
                btnUpload.setVisibility(View.VISIBLE);
                tvDetail.setVisibility(View.VISIBLE);
                // 上次修改时间+文件大小
                tvDetail.setText(TextUtil.getDateStringString(FileUtils.getFileTime(data)) + " " + TextUtil.getSizeSting(FileUtils.getFileSize(data)));
                if (position == selectedPosition) {
                    btnUpload.setVisibility(View.VISIBLE);
                } else {
                    btnUpload.setVisibility(View.INVISIBLE);
                }
                btnUpload.setText(R.string.upload);
                // The text and background are set on every bind, so a row view reused from a
                // folder row looks like a file row again.
                btnUpload.setBackgroundResource(R.drawable.button_upload);
                // The listener is set only for files; it captures this row's path.
                btnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUpload(data);
                        }
                    }
                });
            }
            // Folder taps go to onExpand and leave the selection alone. File taps select the row:
            // for example, tapping file row 3 sets selectedPosition to 3, and the redraw shows its
            // button and hides the button of any other row. A path that is neither a folder nor a
            // file does nothing.
            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FileUtils.isDirectory(data)) {
                        if (listener != null) {
                            listener.onExpand(data);
                        }
                    } else if(FileUtils.isFile(data)){
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
