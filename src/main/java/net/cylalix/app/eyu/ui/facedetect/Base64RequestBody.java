/*
 * Reads a whole file into a byte array; the class itself does no Base64 encoding.
 */
package net.cylalix.app.eyu.ui.facedetect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 人脸图片以base64上传，readFile读出图片字节
 */
public class Base64RequestBody {

    public static byte[] readFile(File file) throws IOException {
        // Try-with-resources closes the stream even when a read throws the IOException on to the
        // caller.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop copies 8192-byte chunks until read returns -1, so the whole file ends up in
            // memory at once.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
