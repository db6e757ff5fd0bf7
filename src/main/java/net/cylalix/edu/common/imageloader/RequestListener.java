/*
 * Load callbacks: start fires when the request is configured, and returning true from either
 * result method stops Glide updating the target.
 */
package net.cylalix.edu.common.imageloader;

import android.support.annotation.Nullable;

public abstract class RequestListener {
    public void start(Object url) { }

    public abstract boolean onResourceReady(Object resource, Object url);

    public boolean onLoadFailed(@Nullable Exception e, Object url) {
        return false;
    }
}
