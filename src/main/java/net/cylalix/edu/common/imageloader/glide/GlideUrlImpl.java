/*
 * Pairs a URL with request headers for BaseGlideUrl. The cache key is the URL alone, so one URL
 * with different headers shares a cache entry.
 */
package net.cylalix.edu.common.imageloader.glide;

import java.util.Map;

public class GlideUrlImpl {
    private String url;
    private Map<String, String> headers;

    public GlideUrlImpl(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getCacheKey() { return url; }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() { return headers; }
}
