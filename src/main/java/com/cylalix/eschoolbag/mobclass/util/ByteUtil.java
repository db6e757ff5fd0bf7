/*
 * Turns an int into four bytes, and decodes encoded image bytes into a Bitmap.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ByteUtil {

    // Little-endian: lowest byte first
    public static byte[] int2byte(int res) {
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        byte[] targets = new byte[4];

        targets[0] = (byte) (res & 0xff);
        targets[1] = (byte) ((res >> 8) & 0xff);
        targets[2] = (byte) ((res >> 16) & 0xff);
        targets[3] = (byte) (res >>> 24);
        return targets;
    }

    public static Bitmap Bytes2Bimap(byte[] b) {
        // An empty array returns null without decoding; a null array throws on length.
        if (b.length != 0) {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(b, 0, b.length, mOptions);
        }
        return null;
    }
}
