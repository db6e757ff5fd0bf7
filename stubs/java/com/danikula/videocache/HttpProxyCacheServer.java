// Stand-in for AndroidVideoCache (com.danikula.videocache) HttpProxyCacheServer: caches each video to a file in the
// background and hands out the cached file once it is complete (the original URL until then).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public HttpProxyCacheServer(Context context) {
        this(new File(context.getCacheDir(), "video-cache"));
    }

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    /**
     * No local proxy runs here. Until the whole file is cached, this returns the original URL and
     * starts a background download. The library instead returns a URL on its local proxy server,
     * which plays and caches at the same time.
     */
    public String getProxyUrl(final String url) {
        if (url == null || !url.startsWith("http")) return url;
        final File cached = cacheFile(url);
        if (cached.exists()) return Uri.fromFile(cached).toString();
        if (!executor.isShutdown() && loading.add(url)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetch(url, cached);
                    } finally {
                        loading.remove(url);
                    }
                }
            });
        }
        return url;
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void fetch(String url, File target) {
        File part = new File(target.getPath() + ".download");
        try {
            if (!cacheRoot.isDirectory() && !cacheRoot.mkdirs()) return;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) return;
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            if (!part.renameTo(target)) part.delete();
        } catch (Exception e) {
            part.delete();
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 5) name += path.substring(dot);
        return new File(cacheRoot, name);
    }

    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheRoot = dir;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
