/*
 * Plays the PC end of an upload over a loopback ServerSocket to check how UploadService resumes.
 * The service is given two files and started. The test reads the 902 announcement and replies that
 * the first file is complete and the second stopped at 5000 of 20000 bytes. It then reads data
 * frames until the remaining 15000 bytes arrive and compares them with the file. A final result
 * frame with IsFinish must lead to onSuccess, which the test waits for while idling the main
 * looper.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The upload queue: the phone announces its files (902), the PC answers where it stands with each,
 * and only what the PC still lacks is sent, from the position it names, as frames of 2-byte type,
 * 4-byte length, 4-byte file id, 4-byte position and the bytes (a PC that takes plain packets).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadQueueTest {

    /**
     * Little-endian: the bytes 0x10 0x27 0 0 give 10000.
     */
    private static int readIntLE(DataInputStream in) throws Exception {
        byte[] b = new byte[4];
        in.readFully(b);
        // Each byte is masked with 0xff so that a negative byte does not sign-extend into the
        // higher bits.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    private static void writeFrame(OutputStream out, String json) throws Exception {
        byte[] body = json.getBytes("UTF-8");
        int n = body.length;
        // The reply header is a 2-byte type of 1, then the 4-byte little-endian body length; for
        // example, a 300-byte body gives length bytes 44 1 0 0.
        out.write(new byte[]{1, 0, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        out.write(body);
        out.flush();
    }

    /**
     * Writes size bytes into the cache dir in a pattern seeded by the name length, so the two
     * files differ and a chunk taken from the wrong offset would not match.
     */
    private static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7 + name.length());
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    @Test
    public void onlyTheMissingPartOfUnfinishedFilesIsSent() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Plain packets let the test parse frames without decrypting; the setting is on the shared
        // client, so it stays for later tests.
        SocketClient.getClient().setEncrypt(false);
        File done = file("done.txt", 300);
        File half = file("half.pdf", 20000);
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection.
        final ServerSocket pc = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        UploadService service = new UploadService("127.0.0.1", pc.getLocalPort());
        final CountDownLatch success = new CountDownLatch(1);
        service.setOnUploadListener(new UploadService.OnUploadListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int currentSize, int totalSize) { }
            @Override public void onError(String e) { }
            @Override public void onSendSuccess() { }
            @Override public void onSuccess() { success.countDown(); }
            @Override public void onResult(String result) { }
        });
        service.setFilePaths(Arrays.asList(done.getPath(), half.getPath()), 2);
        service.startUpload();

        Socket phone = pc.accept();
        DataInputStream in = new DataInputStream(phone.getInputStream());
        // The announcement frame starts with 2 type bytes, which are skipped unchecked, then a
        // 4-byte length and the JSON body.
        in.readFully(new byte[2]);
        byte[] request = new byte[readIntLE(in)];
        in.readFully(request);
        JSONObject announce = new JSONObject(new String(request, "UTF-8"));
        assertEquals(902, announce.getInt("command"));
        JSONArray files = announce.getJSONArray("params");
        // Ids are assigned from 1 in list order, and fileName drops the extension, so half.pdf is
        // announced as half.
        assertEquals(1, files.getJSONObject(0).getInt("fid"));
        assertEquals("half", files.getJSONObject(1).getString("fileName"));
        assertEquals(20000, files.getJSONObject(1).getInt("fileSize"));

        // fid 1 has filePos equal to its size and must be skipped; fid 2 resumes at 5000, which
        // leaves 15000 bytes.
        writeFrame(phone.getOutputStream(), "{\"command\":902,\"params\":["
                + "{\"fid\":1,\"filePos\":300,\"fileSize\":300},{\"fid\":2,\"filePos\":5000,\"fileSize\":20000}]}");

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        int position = 5000;
        // The chunk size is up to the service, so frames are read until 15000 bytes have arrived;
        // each frame's length covers the 4-byte id and the 4-byte position as well as the data,
        // hence length - 8.
        while (received.size() < 15000) {
            in.readFully(new byte[2]);
            int length = readIntLE(in);
            // Every frame must carry fid 2, which shows the finished file sends nothing.
            assertEquals(2, readIntLE(in));
            // The position must be 5000 plus what has arrived so far; for example, after a first
            // 4096-byte chunk the next frame must say 9096.
            assertEquals(position + received.size(), readIntLE(in));
            byte[] chunk = new byte[length - 8];
            in.readFully(chunk);
            received.write(chunk);
        }
        byte[] expected = Arrays.copyOfRange(Files.readAllBytes(half.toPath()), 5000, 20000);
        assertTrue(Arrays.equals(expected, received.toByteArray()));

        // Result 000000 with IsFinish true is the answer that has to end the upload with
        // onSuccess.
        writeFrame(phone.getOutputStream(), "{\"result\":\"000000\",\"data\":{\"IsFinish\":true}}");
        // Waits up to 10 seconds, idling the main looper on each round so that a callback
        // delivered through it can run.
        long end = System.currentTimeMillis() + 10000;
        while (success.getCount() > 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, success.getCount());
        service.stopUpload();
        phone.close();
        pc.close();
    }
}
