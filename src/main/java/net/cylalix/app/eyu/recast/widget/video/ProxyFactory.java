/*
 * Lazily builds one shared HttpProxyCacheServer that caches video in a videoCache folder under
 * external storage, then returns it on later calls. shutdown stops that server and clears the
 * reference, so the next getProxy call builds a new one.
 */
package net.cylalix.app.eyu.recast.widget.video;

import android.content.Context;
import android.os.Environment;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * video Proxy工厂
 */
public class ProxyFactory {
    public static final String VIDEO_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator + "videoCache";

    private static HttpProxyCacheServer sharedProxy;

    private ProxyFactory() {
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // Builds the server only on the first call; the context passed on later calls is ignored.
        return sharedProxy == null ? (sharedProxy = newProxy(context)) : sharedProxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(new File(VIDEO_CACHE_PATH))
                .build();
    }

    public static void shutdown() {
        if (sharedProxy != null) {
            sharedProxy.shutdown();
            sharedProxy = null;
        }
    }
}
