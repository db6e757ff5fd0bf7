/*
 * Builds a non-cancelable message dialog with an optional title, one optional message and up to
 * two buttons, using dialog_update_app_layout. The Builder setters store strings and
 * DialogInterface listeners. create() styles the positive button, hides each text view whose
 * string is null or empty, and binds each button to forward its click to the stored listener along
 * with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Closing the dialog is left to those
 * listeners.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonMessageDialog extends Dialog {
    public CommonMessageDialog(Context context) {
        super(context);
    }

    public CommonMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stores texts and listeners until create(). Each setter returns the builder for chaining, and
     * the last call for a field wins.
     */
    public static class Builder {
        private Context context;
        private String titleMsg;
        private String updateMsg;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog.
         */
        private OnClickListener negativeButtonClickListener;
        private OnClickListener positiveButtonClickListener;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */

        public Builder setNegativeButton(String negativeButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        public Builder setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
            return this;
        }

        public Builder setTitle(String titleMsg) {
            this.titleMsg = titleMsg;
            return this;
        }

        /**
         * The dialog's texts and visibility are fixed at this point. The click handlers look up
         * the listener fields when clicked, so a later setPositiveButton or setNegativeButton on
         * the same builder changes what an existing dialog calls.
         */
        public CommonMessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final so the anonymous click handlers can hand this dialog to the
            // listeners.
            final CommonMessageDialog dialog = new CommonMessageDialog(context, R.style.Dialog);
            // Back presses and outside taps do not close the dialog.
            dialog.setCancelable(false);
            final View layout = inflater.inflate(
                    R.layout.dialog_update_app_layout, null);
            dialog.addContentView(layout, new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            TextView tv_title = layout.findViewById(R.id.title_msg);
            TextView tv_update_msg = layout.findViewById(R.id.tv_update_msg);
            TextView positiveButton = layout.findViewById(R.id.positiveButton);
            TextView negativeButton = layout.findViewById(R.id.negativeButton);
            // Only the positive button gets the styled background, sized for a 40dp height.
            initSkin(context, positiveButton);
            // TextUtils.isEmpty also returns true for null, so null and "" both hide the title.
            // For example, setTitle("") with setUpdateMsg("Update?") shows just the message.
            if (titleMsg != null && !TextUtils.isEmpty(titleMsg)) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(titleMsg);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            if (updateMsg != null && !TextUtils.isEmpty(updateMsg)) {
                tv_update_msg.setVisibility(View.VISIBLE);
                tv_update_msg.setText(updateMsg);
            } else {
                tv_update_msg.setVisibility(View.GONE);
            }
            // Any non-null positive text, including "", makes the button visible; a null text
            // hides it.
            if (positiveButtonText != null) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton
                        .setText(positiveButtonText);
                // Without a listener the button shows its text but clicks do nothing.
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Passes the dialog and BUTTON_POSITIVE to the listener, then reports
                            // the click to the analytics auto-track helper.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(
                        View.GONE);
            }
            // When negative text is given, it is set through a second lookup of the same view and
            // the visibility stays as the layout declares. A null text makes the button GONE.
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(
                        View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Converts 40dp to pixels and passes the view and that height to DrawableUtil's shared
         * instance to set its background. A null view is ignored.
         */
        private void initSkin(Context paramContext, View view) {
            if (view != null) {
                int height = DisplayUtil.dip2px(paramContext, 40.0f);
                DrawableUtil.getInstance().setButtonBackground(paramContext, view, height);
            }
        }
    }
}
