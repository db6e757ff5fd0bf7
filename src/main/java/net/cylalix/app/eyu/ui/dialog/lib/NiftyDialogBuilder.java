/*
 * Builds the whole dialog in code: a vertical stack of title, message, custom panel, a divider
 * line and a button bar. Every with… call sets one part and hides it when given null or empty
 * text; refreshButtons then derives the bar and both dividers from whether the left or right
 * button shows, so the chrome matches the buttons. Setters return this for chaining, and
 * getInstance caches one dialog per context and clears its content on reuse.
 */
package net.cylalix.app.eyu.ui.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: title, message, an optional custom view and up to two buttons
 * (left and right) under a divider. A part given null (or never set) is hidden.
 * getInstance keeps one dialog per context, so a screen reuses the same one.
 */
public class NiftyDialogBuilder extends Dialog {

    /**
     * The cached dialog and the context it was built with are held statically until a different
     * context asks.
     */
    private static NiftyDialogBuilder instance;
    private static Context tmpContext;

    private final TextView title;
    private final TextView message;
    private final View divider;
    private final FrameLayout customPanel;
    private final LinearLayout buttonBar;
    private final TextView buttonLeft;
    private final TextView buttonRight;
    private final View buttonDivider;

    /**
     * The context is compared by identity: a new context builds a new dialog. The same context
     * reuses the old one with its custom view, panel background, title, message and button texts
     * cleared. Click listeners, divider colour, right-button colour and the cancel flags are not
     * reset, so they carry over from the previous use unless set again.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        if (instance == null || tmpContext != context) {
            instance = new NiftyDialogBuilder(context);
            tmpContext = context;
        } else {
            instance.customPanel.removeAllViews();
            instance.customPanel.setBackgroundResource(0);
            instance.withTitle(null).withMessage(null).withButtonLeftText(null).withButtonRightText(null);
        }
        return instance;
    }

    /**
     * The constructor is public, so a caller can also make a separate dialog outside the
     * getInstance cache.
     */
    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are dp times density: at density 3.0, 16 dp padding is 48 px and the 280 dp
        // minimum width is 840 px.
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * d);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (280 * d));

        title = text(context, 17, 0xFF333333);
        title.setPadding(pad, pad, pad, pad / 2);
        message = text(context, 15, 0xFF666666);
        message.setPadding(pad, pad / 2, pad, pad);
        customPanel = new FrameLayout(context);
        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);

        buttonBar = new LinearLayout(context);
        buttonLeft = text(context, 16, 0xFF666666);
        buttonRight = text(context, 16, 0xFF4991E1);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        int buttonHeight = (int) (48 * d);
        // Both buttons take width 0 with weight 1, so two visible buttons split the row evenly,
        // and one visible button takes all of it.
        buttonBar.addView(buttonLeft, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        // Math.max keeps the line at least one pixel wide: at density 0.75, (int) d is 0 and
        // becomes 1.
        buttonBar.addView(buttonDivider, new LinearLayout.LayoutParams(Math.max(1, (int) d), buttonHeight));
        buttonBar.addView(buttonRight, new LinearLayout.LayoutParams(0, buttonHeight, 1));

        root.addView(title);
        root.addView(message);
        root.addView(customPanel);
        // The horizontal divider uses the same one-pixel minimum as the button divider.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) d)));
        root.addView(buttonBar);
        setContentView(root);
        // A transparent window background drops the platform's default dialog frame, so only the
        // white root shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Nothing shows until the builder calls say what.
        withTitle(null).withMessage(null);
        // The buttons are hidden directly rather than through the text setters; refreshButtons
        // then hides the bar and divider to match.
        buttonLeft.setVisibility(View.GONE);
        buttonRight.setVisibility(View.GONE);
        refreshButtons();
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * With left only: bar and divider show, the button divider hides, and the left button fills
     * the row. With both: all three show. With neither: the bar and divider hide, so no empty
     * strip is left under the content.
     */
    private void refreshButtons() {
        boolean left = buttonLeft.getVisibility() == View.VISIBLE;
        boolean right = buttonRight.getVisibility() == View.VISIBLE;
        buttonBar.setVisibility(left || right ? View.VISIBLE : View.GONE);
        divider.setVisibility(left || right ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(left && right ? View.VISIBLE : View.GONE);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so both hide the title.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Colour of the divider over the buttons, e.g. "#E5E5E5"; null keeps the default. */
    public NiftyDialogBuilder withDividerColor(String color) {
        if (color != null) {
            divider.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    public NiftyDialogBuilder withButtonLeftText(CharSequence text) {
        // Visibility changes first, then refreshButtons, so the bar and dividers follow this
        // button.
        buttonLeft.setText(text);
        buttonLeft.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        refreshButtons();
        return this;
    }

    public NiftyDialogBuilder withButtonRightText(CharSequence text) {
        buttonRight.setText(text);
        buttonRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        refreshButtons();
        return this;
    }

    /**
     * There is no null check here, unlike withDividerColor; the string goes straight to
     * Color.parseColor.
     */
    public NiftyDialogBuilder withButtonRightTextColor(String color) {
        buttonRight.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * The argument is a colour resource id, resolved through the dialog's context, not a colour
     * value.
     */
    public NiftyDialogBuilder withButtonRightTextColor(int colorRes) {
        buttonRight.setTextColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    /**
     * The listener replaces any earlier one and does not dismiss the dialog by itself; the
     * listener must call dismiss if the dialog should close.
     */
    public NiftyDialogBuilder setButtonLeftClick(View.OnClickListener listener) {
        buttonLeft.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButtonRightClick(View.OnClickListener listener) {
        buttonRight.setOnClickListener(listener);
        return this;
    }

    /** Shows the view in the dialog body, in place of any earlier custom view. */
    public NiftyDialogBuilder setCustomView(View view) {
        // The old view is removed first, so the panel holds at most one custom view.
        customPanel.removeAllViews();
        // A view that still has a parent can't be added to another ViewGroup, so it is detached
        // first; a null view fails at getParent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customPanel.addView(view);
        return this;
    }

    /** Shows the view in the dialog body on the given background. */
    public NiftyDialogBuilder setCustomView(View view, int backgroundRes) {
        // The background is set after the view, so it applies to the panel holding the new view.
        setCustomView(view);
        customPanel.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Despite the is prefix, this sets the cancel flag and returns the builder for chaining.
     */
    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
