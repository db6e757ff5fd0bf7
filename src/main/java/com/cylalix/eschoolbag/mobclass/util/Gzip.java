/*
 * Unpacks a gzip byte array in memory and returns the whole result as one array.
 */
package com.cylalix.eschoolbag.mobclass.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP of the PC's heartbeat packets.
 */
public class Gzip {

    /** Unpacks gzip data; throws IOException when it is not gzip. */
    public static byte[] unGZip(byte[] data) throws IOException {
        // The constructor reads the gzip header at once, so empty or non-gzip input throws an
        // IOException here, before anything is read.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until read returns -1 at the end of the stream, copying 4096 bytes at most on each
        // pass.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
