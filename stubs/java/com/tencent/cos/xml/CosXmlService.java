// Stand-in for Tencent COS's CosXmlService (no COS cloud here): its "bucket" is a folder in the app's cache dir, cache/cos/<bucket>/<object key>; no credentials are needed.
package com.tencent.cos.xml;

import android.content.Context;

import java.io.File;

public class CosXmlService {
    private final File root;
    private final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        this.root = new File(context.getCacheDir(), "cos");
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    /** Where the object with this key of this bucket is kept. */
    public File objectFile(String bucket, String cosPath) {
        String key = cosPath.startsWith("/") ? cosPath.substring(1) : cosPath;
        return new File(new File(root, bucket), key);
    }
}
