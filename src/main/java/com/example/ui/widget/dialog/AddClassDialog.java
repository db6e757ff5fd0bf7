/*
 * Builds a non-cancelable dialog that asks for a class name in a text field and shows up to two
 * buttons. The Builder setters only store button texts and listeners. create() then inflates
 * dialog_add_class_layout, styles the positive button and wires each button from those stored
 * values, so the setters must be called before create(). On a positive click the field's trimmed
 * text is read at that moment and handed to PositiveButtonClickListener together with the dialog;
 * closing the dialog is left to the listeners.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AddClassDialog extends Dialog {
    public AddClassDialog(Context context, int theme) {
        super(context, theme);
    }

    public AddClassDialog(Context context) {
        super(context);
    }

    /**
     * Collects button settings for create(). Each setter returns the builder for chaining, and
     * calling a setter twice keeps only the last values.
     */
    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private PositiveButtonClickListener positiveButtonClickListener;
        private String negativeButtonText;
        /**
         * Holds the last trimmed class name read by the positive click handler. It is rewritten on
         * every positive click, and create() itself never reads it.
         */
        private String classNameString;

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
                                         PositiveButtonClickListener listener) {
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
         * Button texts and visibility are fixed when create() runs. The click handlers read the
         * listener fields only when clicked, so a later setPositiveButton or setNegativeButton
         * call on the same builder changes which listener an existing dialog calls.
         */
        public AddClassDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            AddClassDialog dialog = new AddClassDialog(context, R.style.Dialog);
            // Back presses and outside taps cannot close the dialog, so a button listener has to
            // dismiss it.
            dialog.setCancelable(false);
            View layout = inflater.inflate(
                    R.layout.dialog_add_class_layout, null);
            // The positive button's background is sized for a 40dp height before its text is set;
            // if the layout lacks that view, initSkin does nothing.
            initSkin(context, layout.findViewById(R.id.positiveButton));
            dialog.addContentView(layout, new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            // A null text hides the button, while an empty string still shows it with no label.
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // Without a listener the button stays visible, but clicking it does nothing.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(
                            v -> {
                                // The field is read at click time and trimmed: '  Grade 3 '
                                // becomes 'Grade 3', and whitespace-only input becomes an empty
                                // string, which is passed on unchecked.
                                EditText et_className = (EditText) layout.findViewById(R.id.et_class);
                                classNameString = et_className.getText().toString().trim();
                                positiveButtonClickListener.getInputClassInfo(dialog,
                                        DialogInterface.BUTTON_POSITIVE, classNameString);
                                // The click is reported to the analytics auto-track helper after
                                // the listener returns.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(
                            v -> {
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Converts 40dp to pixels for the current display and passes the view and that height to
         * DrawableUtil's shared instance to set its background. A null view is skipped.
         */
        private void initSkin(Context paramContext, View view) {
            if (view != null) {
                int height = DisplayUtil.dip2px(paramContext, 40.0f);
                DrawableUtil.getInstance().setButtonBackground(paramContext, view, height);
            }
        }


        /**
         * Receives the dialog, DialogInterface.BUTTON_POSITIVE and the trimmed field text.
         */
        public interface PositiveButtonClickListener {
            void getInputClassInfo(AddClassDialog dialog, int which, String classVal);
        }
    }
}
