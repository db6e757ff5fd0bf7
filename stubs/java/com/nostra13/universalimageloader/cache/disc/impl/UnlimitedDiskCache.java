// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) UnlimitedDiskCache: a disk cache in one folder with no size limit.
package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnlimitedDiskCache implements DiskCache {
    private final File dir;
    private final Md5FileNameGenerator names = new Md5FileNameGenerator();

    public UnlimitedDiskCache(File cacheDir) {
        dir = cacheDir;
    }

    @Override
    public File get(String imageUri) {
        File f = file(imageUri);
        return f.exists() ? f : null;
    }

    /** Writes to a temporary file first, so a broken download never shows up as cached. */
    @Override
    public boolean save(String imageUri, InputStream in) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File target = file(imageUri);
        File tmp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        return tmp.renameTo(target);
    }

    @Override
    public boolean remove(String imageUri) {
        return file(imageUri).delete();
    }

    @Override
    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    private File file(String imageUri) {
        return new File(dir, names.generate(imageUri));
    }
}
