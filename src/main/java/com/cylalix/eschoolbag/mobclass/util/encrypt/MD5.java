/*
 * Streams a file through MD5 in 8 KB chunks and formats the 16-byte digest as 32 lower-case hex
 * characters. Any failure along the way yields an empty string.
 */
package com.cylalix.eschoolbag.mobclass.util.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of files, as lower-case hex.
 */
public class MD5 {

    /** The file's MD5, or "" when it cannot be read. */
    public static String getFileMD5String(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    md.update(buf, 0, n);
                }
            } finally {
                // Closing in finally releases the file even when a read throws.
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as "ff", and %02x pads 10
                // to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file and a read error give the same result, so callers cannot tell them
            // apart.
            return "";
        }
    }
}
