/*
 * Lists files that have already been uploaded, one row per path, showing a type icon, name, and
 * size. Every row shows its button, labelled as an open action, which passes that row's path to
 * the OnUploadClickListener's onOpen if a listener is set. There is no selection state: setData
 * copies the paths in and redraws. getView reuses row views through a ViewHolder stored in the
 * tag.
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
public class UploadedAdapter extends BaseAdapter {

    private List<String> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private OnUploadClickListener listener;

    public UploadedAdapter(Context ctx) {
        mContext = ctx;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the paths into the adapter's own list; a null list makes addAll throw.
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
        // The id is the position, so it is not stable across calls to setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and sized only when no recycled view is offered; otherwise the cached
        // holder from the tag is used.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file_other, parent, false);
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // No position is passed, because these rows have no selection state.
        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder {
        private ImageView icIcon;
        private TextView tvName;
        private TextView tvDetail;
        private Button btnUpload;

        public ViewHolder(View item) {
            icIcon = item.findViewById(R.id.iv_icon);
            tvName = item.findViewById(R.id.tv_name);
            tvDetail = item.findViewById(R.id.tv_detail);
            btnUpload = item.findViewById(R.id.btn_upload);

            // Uses the same sizing as the file-list rows, so both lists line up.
            ViewUtil.size_y(mContext, 100, 100, icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);
            ViewUtil.size_y(mContext, 148, 68, btnUpload);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, btnUpload);
            ViewUtil.font(mContext,24,btnUpload);
        }

        public void setData(final String data) {
            int resid = FileTypeUtils.getResuorceIdByPath(data);
            icIcon.setImageResource(resid);
            tvName.setText(FileUtils.getFileName(data));
            // The detail line shows only the formatted size, with no date.
            tvDetail.setText(TextUtil.getSizeSting(FileUtils.getFileSize(data)));

            // The button reads open, and a tap goes to onOpen with the file path.
            btnUpload.setText(R.string.open);
            // The listener is set on every bind so that it captures this row's path and not the
            // path of a row the view showed before.
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing.
                    if (listener != null) {
                        listener.onOpen(data);
                    }
                }
            });
        }
    }
}
