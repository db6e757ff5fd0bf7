// Stand-in for okhttputils (com.lzy.okhttputils) HttpHeaders: request headers by name.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }
}
