// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) DiskCache: downloaded image files by URI.
package com.nostra13.universalimageloader.cache.disc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
    /** The cached file, or null when the URI is not cached. */
    File get(String imageUri);

    boolean save(String imageUri, InputStream in) throws IOException;

    boolean remove(String imageUri);

    void clear();
}
