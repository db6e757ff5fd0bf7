/*
 * Builds a centered, slightly raised message dialog with a logo, an optional title, an optional
 * description (plain text, string resource or HTML) and up to two buttons. The Builder takes each
 * text either as a String or as a string resource id and chooses between them in create():
 * resource ids win over Strings, and HTML wins for the description. A button is shown only when it
 * has both some text and a listener, and its click forwards to that listener with the dialog and
 * the matching DialogInterface button code. onCreate positions the window when the dialog is first
 * shown.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class XSDialog extends Dialog {
    /**
     * These two constructors have package access, so code outside this package creates instances
     * through the Builder or, from a subclass, the protected constructor.
     */
    XSDialog(@NonNull Context context) {
        super(context);
    }

    XSDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XSDialog(@NonNull Context context, boolean cancelable,
                       @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWindow() can return null, so positioning is skipped in that case.
        final Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Converts -44dp to pixels. With CENTER gravity, this negative y offset raises the
            // window above the middle of the screen.
            lp.y = DisplayUtil.dip2px(getContext(), -44);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Stores strings, resource ids, flags and listeners. A field left at 0, null or false means
     * 'not set', and all choices between them are made in create().
     */
    public static class Builder {
        private Context context;
        private String msgTitle;
        private String msgDesc;
        private String msgDescHtml;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Defaults to false, so unless setCancelable(true) is called, back presses and outside
         * taps do not close the dialog.
         */
        private boolean cancelable;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private boolean noLogoBg;
        /**
         * Logo drawable, replaced by setLogo; create() always applies it to the logo view.
         */
        @DrawableRes
        private int mLogo = R.drawable.ic_bg_tips_failed;

        /**
         * String resource ids where 0 means none. When non-zero, each one takes precedence over
         * the matching String field.
         */
        private int msgRes;
        private int descRes;
        private int positiveResText;
        private int negativeResText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogo(@DrawableRes int logo) {
            this.mLogo = logo;
            return this;
        }

        public Builder setMsgTitle(String titleMsg) {
            this.msgTitle = titleMsg;
            return this;
        }

        public Builder setMsgDesc(String titleDesc) {
            this.msgDesc = titleDesc;
            return this;
        }

        public Builder setMsgDescHtml(String titleDescHtml) {
            this.msgDescHtml = titleDescHtml;
            return this;
        }

        public Builder setCancelable(boolean canceled) {
            this.cancelable = canceled;
            return this;
        }

        public Builder setNegativeButtonText(@StringRes int negativeResText) {
            this.negativeResText = negativeResText;
            return this;
        }

        public Builder setPositiveButtonText(@StringRes int positiveResText) {
            this.positiveResText = positiveResText;
            return this;
        }

        public Builder setMsgRes(@StringRes int msgRes) {
            this.msgRes = msgRes;
            return this;
        }

        public Builder setDescRes(@StringRes int descRes) {
            this.descRes = descRes;
            return this;
        }

        public Builder setNoLogoBg(boolean noLogoBg) {
            this.noLogoBg = noLogoBg;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText the name of btn
         * @param listener           the click listener
         * @return the builder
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
         * @param negativeButtonText the name of btn
         * @param listener           the click listener
         * @return the builder
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置 取消按钮 的监听器
         *
         * @param negativeButtonClickListener 按钮的监听器
         * @return Builder
         */
        public Builder setNegativeButtonClickListener(final OnClickListener negativeButtonClickListener) {
            // Setting only a listener does not show the button; create() also needs text from
            // setNegativeButton or setNegativeButtonText.
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * 设置 确认按钮 的监听器
         *
         * @param positiveButtonClickListener 按钮的监听器
         * @return Builder
         */
        public Builder setPositiveButtonClickListener(final OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Texts, flags and visibility are fixed here. The click handlers read the listener fields
         * when clicked, so a later listener setter on the same builder changes what an existing
         * dialog calls.
         */
        public XSDialog create() {
            final View view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_new_common, null);
            final XSDialog dialog = new XSDialog(context, R.style.Dialog);
            dialog.setCancelable(cancelable);

            // The title String is applied first and the resource second, so a non-zero msgRes
            // overwrites msgTitle. The view is hidden only when neither is set.
            final boolean msgEmpty = TextUtils.isEmpty(msgTitle);
            final boolean isMsgRes = msgRes != 0;
            TextView tvMsg = view.findViewById(R.id.id_dialog_txt_message);
            tvMsg.setVisibility(msgEmpty && !isMsgRes ? View.GONE : View.VISIBLE);
            if (!msgEmpty) {
                tvMsg.setText(msgTitle);
            }
            if (isMsgRes) {
                tvMsg.setText(msgRes);
            }

            // The description has three sources applied in the order String, resource, HTML, and
            // the last non-empty one wins. For example, msgDesc 'x' with msgDescHtml '<b>y</b>'
            // shows a bold 'y'. The view is hidden only when all three are empty.
            final boolean descEmpty = TextUtils.isEmpty(msgDesc);
            final TextView tvDesc = view.findViewById(R.id.id_dialog_txt_desc);
            final boolean isDescRes = descRes != 0;
            tvDesc.setVisibility(descEmpty && !isDescRes && TextUtils.isEmpty(msgDescHtml) ? View.GONE : View.VISIBLE);
            if (!descEmpty) {
                tvDesc.setText(msgDesc);
            }
            if (isDescRes) {
                tvDesc.setText(descRes);
            }
            if (!TextUtils.isEmpty(msgDescHtml)) {
                tvDesc.setText(Html.fromHtml(msgDescHtml));
            }

            // Uses the sp_17 dimension only when a title String is set and no description String
            // is. The check looks at the String fields alone: msgTitle with only descRes still
            // gets 17, and a title given only through msgRes gets 16.
            if (!msgEmpty && descEmpty) {
                // getDimension returns pixels, which is why COMPLEX_UNIT_PX is passed.
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_17));
            } else {
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_16));
            }
            TextView btnCancel = view.findViewById(R.id.id_dialog_input_cancel);
            TextView btnOk = view.findViewById(R.id.id_dialog_input_ok);

            final boolean isPositive = positiveResText != 0;
            // The OK button needs text from a String or a resource id plus a listener; when both
            // texts are set, the resource id is used. A listener without any text leaves the
            // button unbound and later GONE.
            final boolean isOkListener = (!TextUtils.isEmpty(positiveButtonText) || isPositive) && positiveButtonClickListener != null;
            if (isOkListener) {
                if (isPositive) {
                    btnOk.setText(positiveResText);
                } else {
                    btnOk.setText(positiveButtonText);
                }

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            final boolean isNegative = negativeResText != 0;
            // The same rule applies to cancel: some text and a listener are both required, and
            // negativeResText beats negativeButtonText.
            final boolean isCancelListener = (!TextUtils.isEmpty(negativeButtonText) || isNegative) && negativeButtonClickListener != null;
            if (isCancelListener) {
                if (isNegative) {
                    btnCancel.setText(negativeResText);
                } else {
                    btnCancel.setText(negativeButtonText);
                }
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            final ImageView logo = view.findViewById(R.id.id_dialog_logo);
            logo.setImageResource(mLogo);

            // Without the logo background, the icon background view is hidden and the logo's own
            // background is cleared. The root view also gets 20dp start and end padding, with top
            // and bottom padding set to 0.
            if (noLogoBg) {
                view.findViewById(R.id.id_dialog_icon_bg).setVisibility(View.GONE);
                ViewCompat.setBackground(logo, null);
                ViewCompat.setPaddingRelative(view, DisplayUtil.dip2px(view.getContext(), 20), 0,
                        DisplayUtil.dip2px(view.getContext(), 20), 0);
            }
            // Visibility mirrors the listener checks above: a button lacking text or a listener is
            // GONE, and both buttons can be GONE at once.
            int cancelVisible = isCancelListener ? View.VISIBLE : View.GONE;
            int okVisible = isOkListener ? View.VISIBLE : View.GONE;
            // Only the OK-only case hides the spacer; with both buttons, or with neither, it stays
            // as the layout declares.
            if (isOkListener) {
                if (!isCancelListener) {
                    //确认按钮占满整个背景
                    view.findViewById(R.id.id_empty_space).setVisibility(View.GONE);
                }
            }
            btnCancel.setVisibility(cancelVisible);
            btnOk.setVisibility(okVisible);
            // The content view is set last, after every child view has been configured.
            dialog.setContentView(view);
            return dialog;
        }

    }
}
