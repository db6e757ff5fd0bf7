/*
 * Builds a fixed "back to the higher directory" row from the shared file row layout, showing a
 * folder icon and that label with the detail text and upload button hidden. setCurrentPath stores
 * a path and shows the row, or hides it when the path is empty, and getCurrentPath returns the
 * last path stored.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 目录头部指示
 */
public class ViewFileHeader extends FrameLayout {



    private Context mContext;
    private View rootView;

    private ImageView icIcon;
    private TextView tvName;
    private TextView tvDetail;
    private Button btnUpload;

    private String currentPath;

    public ViewFileHeader(Context context) {
        this(context, null);
    }

    public ViewFileHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFileHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // Inflated without a parent, so its size comes from addView: full width and a height of
        // 140 scaled units through ViewUtil.y.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_file_other, null);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.y(mContext, 140));

        initView();
    }

    private void initView() {
        icIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvDetail = (TextView) rootView.findViewById(R.id.tv_detail);
        btnUpload = (Button) rootView.findViewById(R.id.btn_upload);

        tvDetail.setVisibility(View.GONE);
        btnUpload.setVisibility(View.GONE);

        ViewUtil.size_y(mContext, 100, 100, icIcon);
        ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);

        ViewUtil.size_y(mContext, 560, 0, tvName);
        // Long text is cut at the start, so its end stays visible.
        tvName.setEllipsize(TextUtils.TruncateAt.START);
        ViewUtil.font(mContext, 28, tvName);

        icIcon.setImageResource(R.drawable.type_folder);
        tvName.setText(R.string.back_higher_dir);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        // An empty path hides the row but keeps the previous currentPath, so getCurrentPath still
        // returns it.
        if (TextUtil.isEmpty(currentPath)) {
            setVisibility(View.GONE);

        } else {
            setVisibility(View.VISIBLE);
            Log.d("ViewFileHeader", "setCurrentPath: " + currentPath);
            this.currentPath = currentPath;
        }

    }

    /**
     * Visibility is applied to the inflated row only; the enclosing frame keeps its own state.
     */
    @Override
    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }
}
