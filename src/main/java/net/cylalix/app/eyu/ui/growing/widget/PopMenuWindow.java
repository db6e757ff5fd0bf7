/*
 * A small popup offering copy and delete actions, reporting them and its closing through a
 * MenuClickListener. The constructor stores the context, type and listener and builds the content
 * in initView, where type picks one of two layouts and getWidth picks the matching width. Touches
 * outside the window close it, and each call to dismiss ends with onDismiss on the listener.
 */
package net.cylalix.app.eyu.ui.growing.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DensityUtil;

public class PopMenuWindow extends PopupWindow {

    private Context context;
    /**
     * Defaults to OPTION.ONE's value; any value other than OPTION.ONE selects the second layout
     * and the wider size.
     */
    private int type = 1;
    private MenuClickListener listener;
    private LayoutInflater inflater;
    private Drawable mBGDrawable = null;
    private View contentView;

    public PopMenuWindow(Context context, @OPTION int type, MenuClickListener listener) {
        super(context);
        // With a null context nothing is stored, initView is not run and no content view is set.
        if (context != null) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.type = type;
            this.listener = listener;
            initView();
        }
    }


    private void initView() {
        if (inflater != null) {
            int layoutId = type == OPTION.ONE ? R.layout.pop_menu_window_one : R.layout.pop_menu_window_two;
            contentView = inflater.inflate(layoutId, null);
            TextView copyTv = contentView.findViewById(R.id.copy_tv);
            TextView deleteTv = contentView.findViewById(R.id.delete_tv);
            // Either button may be absent from the chosen layout; a missing view or a null
            // listener leaves that action without a click handler.
            if (copyTv != null && listener != null) {
                copyTv.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        listener.onCopy();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if (deleteTv != null && listener != null) {
                deleteTv.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        listener.onDelete();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        // mBGDrawable is never assigned in this class, so an empty BitmapDrawable is used; a
        // non-null background lets the popup react to outside touches on older platform versions.
        if (mBGDrawable == null) {
            setBackgroundDrawable(new BitmapDrawable());
        } else {
            setBackgroundDrawable(mBGDrawable);
        }

        setTouchable(true);
        setOutsideTouchable(true);

        // 拦截触摸事件，触摸在弹出框外面时关闭弹出框
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_OUTSIDE is consumed and closes the window; every other event returns
                // false and goes on to the window's normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        setContentView(contentView);

    }


    @Override
    public int getWidth() {
        // Type ONE is 63dp wide and any other type 126dp, twice as wide for the second layout.
        return DensityUtil.dp2px(context, type == OPTION.ONE ? 63 : 126);
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(context, 45);
    }

    @Override
    public void dismiss() {
        // onDismiss runs after super.dismiss has closed the window.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface OPTION {
        int ONE = 1;
        int TWO = 2;
    }

    public interface MenuClickListener {
        void onCopy();

        void onDelete();

        void onDismiss();
    }
}
