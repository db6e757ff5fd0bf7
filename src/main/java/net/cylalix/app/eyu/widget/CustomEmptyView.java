/*
 * Builds a centered vertical column in code: an image, a grey main text with a default value, and
 * a smaller second line that stays hidden until it gets text. Callers change the image and texts
 * through the setters. The whole view is clickable and forwards taps to the load listener, which
 * is read at click time. The second line's visibility follows its text, so setting it to an empty
 * or null string hides it again.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-list placeholder: an image, a main text and a second smaller line; a tap asks the
 * listener to load again.
 */
public class CustomEmptyView extends LinearLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final ImageView image;
    private final TextView text;
    private final TextView text2;
    private OnLoadListener onLoadListener;

    public CustomEmptyView(Context context) {
        // Delegates with null attributes, so views built in code and views inflated from XML share
        // one setup.
        this(context, null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        // Default main text, shown until setText is called.
        text.setText("暂无数据");
        text2 = new TextView(context);
        text2.setTextColor(0xFFBBBBBB);
        text2.setTextSize(13);
        text2.setGravity(Gravity.CENTER);
        text2.setVisibility(GONE);
        addView(image);
        addView(text);
        addView(text2);
        // With no listener set, a tap does nothing, but the view still consumes the click.
        setOnClickListener(v -> {
            if (onLoadListener != null) {
                onLoadListener.onLoad();
            }
        });
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setText2(String s) {
        text2.setText(s);
        // TextUtils.isEmpty treats null and empty alike; either one hides the line and removes its
        // space from the layout.
        text2.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    public void setText2(int resId) {
        // Resolves the resource to a string so that the same visibility rule applies.
        setText2(getContext().getString(resId));
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }
}
