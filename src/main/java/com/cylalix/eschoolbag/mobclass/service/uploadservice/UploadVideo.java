/*
 * Streams one local file to a TCP endpoint on a background thread and reports progress to an
 * optional listener. The constructor creates the worker bound to host and port, and setPath must
 * be called before start, because run() trims the path. The worker first sends a header frame: a
 * length prefix from NetUtil.int2byteArray_spin, then a JSON SendVideoInfo command with the name,
 * size and chunk size, DES-encrypted when SocketClient says so. It then sends the file as
 * length-prefixed chunks. The socket and stream live in outer fields so that stop() can close them
 * from another thread.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.bean.SendVideo;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class UploadVideo {
    private static final String TAG = "UploadVideo";
    private UploadThread uploadThread = null;
    private Socket cmmSocket = null;
    private OutputStream ops = null;
    private String fileName = null;
    private OnUploadListener listener;

    public UploadVideo(String ip, int port) {
        uploadThread = new UploadThread(ip, port);
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        listener = onUploadListener;
    }

    public void setPath(String path) {
        this.uploadThread.setPath(path);
    }

    public void start() {

        Log.e(TAG, "uploadThread.start().......................0");
        // Only starts the worker if it is not already running, so a second start() during an
        // upload does nothing.
        if (!uploadThread.isAlive()) {
            uploadThread.start();
        }

    }

    /**
     * Closing the stream and socket from the caller's thread makes a blocked write in the worker
     * throw, which sends it into its catch block and onError. The finally block closes the socket
     * again if the try failed before reaching it.
     */
    public void stop() {

        try {
            if (ops != null) {
                ops.close();
                ops = null;
                Log.d(TAG, "ops.close()");
            }
            if (uploadThread != null) {
                uploadThread = null;
            }
            if (cmmSocket != null) {
                cmmSocket.close();
                cmmSocket = null;
                Log.d(TAG, "cmmSocket.close()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cmmSocket != null) {
                try {
                    cmmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cmmSocket = null;
                Log.d(TAG, "cmmSocket.close()");
            }
        }



    }

    // 合并数组
    public byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Returns bt1 followed by bt2 in a new array, for example lengths 4 and 65536 give 65540
        // bytes with bt2 starting at index 4. It is used to put the length prefix in front of each
        // chunk.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Copies length bytes starting at offset. It trims the last, partial read so stale bytes left
     * in the buffer by the previous read are not sent.
     */
    private byte[] splitAry(byte[] ary, int offset, int length) {
        byte[] subAry = new byte[length];
        System.arraycopy(ary, offset, subAry, 0, length);
        return subAry;
    }

    class UploadThread extends Thread {
        private String ip;
        private int port;
        private String path;

        public UploadThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public void run() {

            RandomAccessFile raf = null;
            try {
                File tempFile = new File(path.trim());
                Log.d(TAG, "文件大小：" + tempFile.length() + "B");
                // The size in bytes goes into the header and is also the progress maximum.
                int sumcount = (int) tempFile.length();
                fileName = tempFile.getName();
                Log.d(TAG, port + "  " + fileName + "  " + sumcount);
                raf = new RandomAccessFile(tempFile, "r");
                cmmSocket = new Socket(ip, port);
                // Uses a 256 KB send buffer and disables Nagle so each frame goes out at once.
                // Linger of 10 seconds makes close wait up to 10 s for unsent data.
                cmmSocket.setSendBufferSize(256 * 1024);
                cmmSocket.setTcpNoDelay(true);
                cmmSocket.setSoLinger(true, 10);
                ops = cmmSocket.getOutputStream();

                // Chunk size is 64 KB, announced in the header, so no chunk body is ever larger
                // than this.
                int batelength = 64 * 1024;
                // 先发文件信息
                byte[] data_command = GsonUtils.getByte(CommandProtocol.SendVideoInfo,
                        new SendVideo(fileName, sumcount, batelength));
                // The length prefix counts the bytes actually written, which are the encrypted
                // bytes when encryption is on. Only this header is encrypted, the chunks below are
                // not.
                if (SocketClient.getClient().isEncrypt()) {// 需要加密
                    byte[] data_des = DES.desCrypto(data_command, "deskey00", "desiv000");
                    byte[] dataLength = NetUtil.int2byteArray_spin(data_des.length);
                    ops.write(dataLength);
                    ops.write(data_des);
                } else {// 不需要加密
                    byte[] dataLength = NetUtil.int2byteArray_spin(data_command.length);
                    ops.write(dataLength);
                    ops.write(data_command);
                }

                ops.flush();
                // onStart fires only after the header has been flushed.
                if (listener != null) {
                    listener.onStart();
                }

                byte b[] = new byte[batelength];
                int pross = 0;
                int tep;
                // Example: a 150000-byte file reads 65536, 65536, then 18928 bytes. The third
                // chunk is trimmed before sending. An empty file reads -1 at once, so no chunk is
                // sent and the percentage below never divides by zero.
                while ((tep = raf.read(b, 0, batelength)) != -1) {
                    // Multiplying by 100L keeps the percentage from overflowing int for large
                    // files.
                    Log.d(TAG, "pross " + pross + "    " + pross * 100L / sumcount + "%  tep" + tep);
                    if (listener != null) {
                        // Reports the bytes sent before this chunk, so progress never reaches
                        // sumcount here. onSuccess marks completion.
                        listener.onProgress(pross, sumcount);
                    }

                    if (tep < batelength) {
                        byte[] tempbyte = splitAry(b, 0, tep);
                        ops.write(byteMerger(NetUtil.int2byteArray_spin(tep), tempbyte));

                    } else {
                        ops.write(byteMerger(NetUtil.int2byteArray_spin(tep), b));
                    }

                    ops.flush();
                    pross += tep;

                }
                ops.close();
                cmmSocket.close();
                if (listener != null) {
                    listener.onSuccess();
                }

            } catch (Exception e) {
                if (listener != null) {
                    listener.onError("");
                }
                Log.d(TAG, e.toString());
                try {
                    ops.close();
                    cmmSocket.close();

                } catch (Exception e2) {
                    e.printStackTrace();
                }
            } finally {
                // The file is closed on every path, success or failure.
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * All callbacks run on the upload thread, not the UI thread.
     */
    public interface OnUploadListener {
        void onStart();

        void onProgress(int progress, int max);

        void onSuccess();

        void onError(String msg);
    }


}
