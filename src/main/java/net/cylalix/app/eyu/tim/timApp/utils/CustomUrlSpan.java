/*
 * A clickable, underlined span that opens its URL in the app's X5BrowserActivity, using the
 * context it was created with.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

/**
 * A web link in a chat text that opens in the app's own browser.
 */
public class CustomUrlSpan extends ClickableSpan {

    private final Context context;
    private final String url;

    public CustomUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // The URL is passed with an empty title and fixed option flags.
        X5BrowserActivity.launchSelf(context, url, "", true, false, true);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the inherited link colour and forces an underline.
        ds.setUnderlineText(true);
    }
}
