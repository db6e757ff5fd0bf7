/*
 * Builds a non-cancelable message dialog with an optional title, two optional message lines and up
 * to two buttons. The Builder setters store strings and DialogInterface listeners. create()
 * inflates dialog_message2_layout, styles the positive button and shows each text view only when
 * its string is non-empty. It also binds each button to forward its click to the stored listener,
 * with the dialog and the matching BUTTON_POSITIVE or BUTTON_NEGATIVE code. No code here dismisses
 * the dialog, so closing it is left to the listeners.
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

public class CommonMessage2Dialog extends Dialog {
    public CommonMessage2Dialog(Context context) {
        super(context);
    }

    public CommonMessage2Dialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stores the texts and listeners that create() reads. Each setter returns the builder, and a
     * repeated call overwrites the earlier value.
     */
    public static class Builder {
        private Context context;
        private String titleMsg;
        private String updateMsg;
        private String updateMsg2;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, inherited through Dialog,
         * so both buttons take the same listener type.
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

        /**
         * Sets the text for the second message line, tv_update_msg2.
         */
        public Builder setUpdateMsg2(String updateMsg2) {
            this.updateMsg2 = updateMsg2;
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
         * Texts and visibility are fixed when create() runs. The click handlers read the listener
         * fields only when a button is pressed, so a later setter call on the same builder changes
         * which listener an existing dialog calls.
         */
        public CommonMessage2Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final so the anonymous click handlers can pass this same dialog to the
            // listeners.
            final CommonMessage2Dialog dialog = new CommonMessage2Dialog(context, R.style.Dialog);
            // Back presses and outside taps cannot close the dialog; only button listeners can.
            dialog.setCancelable(false);
            final View layout = inflater.inflate(
                    R.layout.dialog_message2_layout, null);
            dialog.addContentView(layout, new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            TextView tv_title = layout.findViewById(R.id.title_msg);
            TextView tv_update_msg = layout.findViewById(R.id.tv_update_msg);
            TextView tv_update_msg2 = layout.findViewById(R.id.tv_update_msg2);
            TextView positiveButton = layout.findViewById(R.id.positiveButton);
            TextView negativeButton = layout.findViewById(R.id.negativeButton);
            // Only the positive button gets the 40dp-high styled background; the negative button
            // keeps its layout look.
            initSkin(context, positiveButton);
            // TextUtils.isEmpty also treats null as empty, so both null and "" leave the title
            // GONE.
            if (titleMsg != null && !TextUtils.isEmpty(titleMsg)) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(titleMsg);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            // The same rule applies to each message line. For example, setUpdateMsg("Done") with
            // setUpdateMsg2("") shows only the first line.
            if (updateMsg != null && !TextUtils.isEmpty(updateMsg)) {
                tv_update_msg.setVisibility(View.VISIBLE);
                tv_update_msg.setText(updateMsg);
            } else {
                tv_update_msg.setVisibility(View.GONE);
            }
            if (updateMsg2 != null && !TextUtils.isEmpty(updateMsg2)) {
                tv_update_msg2.setVisibility(View.VISIBLE);
                tv_update_msg2.setText(updateMsg2);
            } else {
                tv_update_msg2.setVisibility(View.GONE);
            }
            // Any non-null text, even "", forces the positive button visible; a null text hides
            // it.
            if (positiveButtonText != null) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton
                        .setText(positiveButtonText);
                // Without a listener the button is shown with its text but ignores clicks.
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Forwards the click with BUTTON_POSITIVE, then reports it to the
                            // analytics auto-track helper.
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
            // When negative text is given, the text is set through a fresh lookup of the same
            // view. Its visibility is not touched in that case, so it stays as the layout
            // declares; a null text makes it GONE.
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
         * Converts 40dp to pixels and asks DrawableUtil's shared instance to set the view's
         * background for that height. A null view is skipped.
         */
        private void initSkin(Context paramContext, View view) {
            if (view != null) {
                int height = DisplayUtil.dip2px(paramContext, 40.0f);
                DrawableUtil.getInstance().setButtonBackground(paramContext, view, height);
            }
        }
    }
}
