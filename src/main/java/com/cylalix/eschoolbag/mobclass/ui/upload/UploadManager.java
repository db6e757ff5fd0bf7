/*
 * Uploads a local file to a TCP receiver and reports progress and results to a listener. A
 * subclass's runUploadThread, run on UploadThread, is expected to open cmmSocket and write through
 * ops, while RecvThread polls that same socket for reply frames, turns each into a string and
 * hands it to onResult. Every event goes through onStart, onProgress, onError, onSendSuccess,
 * onSuccess or onResult, which only post a Message, so listener callbacks run on the Handler's
 * thread rather than on the worker threads. startUpload starts both threads; stopUpload clears the
 * receive loop flag, interrupts both threads and closes the streams and socket.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class UploadManager {
    protected String TAG = "UploadManager";
    protected String IP;
    protected int PORT;
    protected String fileUrl;
    protected String fileName;
    protected String fileExt;
    private OnUploadListener listener;
    private UploadThread uploadThread;
    private RecvThread recvThread;
    /**
     * Loop condition for RecvThread; only stopUpload changes it, to false, and nothing shown sets
     * it back, so a RecvThread started after stopUpload leaves its loop at once.
     */
    private boolean isComnConntent = true;
    private Handler mHandler;
    protected int source = 0;
    /**
     * Shared between the subclass upload code and RecvThread, which reads its input stream;
     * stopUpload closes and nulls it.
     */
    protected Socket cmmSocket = null;
    protected OutputStream ops = null;
    private InputStream ips;

    private final static int MSG_START = 1;
    private final static int MSG_PROGRESS = 2;
    private final static int MSG_ERROR = 3;
    private final static int MSG_SENDSUCCESS = 4;
    private final static int MSG_SUCCESS = 5;
    private final static int MSG_OFFLINE = 6;
    private final static int MSG_RESULT = 7;

    /**
     * Leaves sumcount at 0, so when onResult substitutes the local size for the total it reports
     * 0.
     */
    public UploadManager(String ip, int port, String fileUrl, String fileName, String fileExt) {
        // Runs first because the no-argument Handler binds to the calling thread's Looper, so this
        // constructor must be called on a thread that has one, such as the main thread.
        initHandler();
        setIPAndPort(ip, port);
        setUploadFile(fileUrl, fileName, fileExt, 0);
        // Set last, so the log lines written by setIPAndPort and setUploadFile above still use the
        // tag "UploadManager".
        TAG = getClass().getSimpleName();
    }

    public UploadManager(String ip, int port, String fileUrl, String fileName, String fileExt,int source) {
        initHandler();
        setIPAndPort(ip, port);
        setUploadFile(fileUrl, fileName, fileExt, source);
        TAG = getClass().getSimpleName();
        // The path is trimmed before measuring; the int cast keeps only the low 32 bits, so sizes
        // above Integer.MAX_VALUE do not fit.
        File tempFile = new File(fileUrl.trim());
        sumcount = (int) tempFile.length();

    }

    public interface OnUploadListener {
        /**
         * 上传开始
         */
        void onStart();

        /**
         * 上传的进度
         *
         * @param count 已经上传的大小
         * @param sum   文件总大小
         */
        void onProgress(int count, int sum);

        /**
         * 上传失败时候回调
         *
         * @param msg 失败提示信息
         */
        void onError(String msg);

        /**
         * 已推送文件给主机，没有文件传输
         */
        void onSendSuccess();

        /**
         * 上传成功时候回调
         */
        void onSuccess();

        /**
         * 上传的结果，接收tcp服务器返回的结果
         *
         * @param result 上传的结果
         */
        void onResult(String result);
    }

    /**
     * 设置上传监听
     *
     * @param listener 只需要调用一次，用来监听上传事件
     */
    public void setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化消息处理
     */
    private void initHandler() {
        // Dispatches each posted event to the listener; a missing listener drops the event
        // silently.
        mHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        if (listener != null) {
                            listener.onStart();
                        }
                        break;

                    case MSG_PROGRESS:
                        int count = msg.arg1;
                        int sum = msg.arg2;
                        if (listener != null) listener.onProgress(count, sum);
                        break;

                    case MSG_ERROR:
                        if (listener != null) {
                            Log.i(TAG, "line 116  onError:" + (String) msg.obj);
                            listener.onError((String) msg.obj);
                        }
                        break;

                    case MSG_SENDSUCCESS:
                        if (listener != null) listener.onSendSuccess();
                        break;

                    case MSG_SUCCESS:
                        if (listener != null) listener.onSuccess();
                        break;

                    // Offline replies carry the server's resultMsg text, which reaches the
                    // listener through onResult just like MSG_RESULT.
                    case MSG_OFFLINE:
                        if (listener != null) listener.onResult((String) msg.obj);
                        break;
                    case MSG_RESULT:
                        if (listener != null) listener.onResult((String) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * 接收端的IP和Port
     *
     * @param ip   接收端的IP
     * @param port 接收端的Port
     */
    public void setIPAndPort(String ip, int port) {
        Log.d(TAG, "setIPAndPort: ip=" + ip + " port=" + port);
        IP = ip;
        PORT = port;
    }

    /**
     * @param fileUrl  文件的本地地址
     * @param fileName 文件名
     * @param fileExt 文件类型
     * @param source 来源
     */
    public void setUploadFile(String fileUrl, String fileName, String fileExt, int source) {
        CCLog.d(TAG, "setUploadFile: fileUrl=" + fileUrl + " fileName=" + fileName + " fileExt=" + fileExt);
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.source = source;
    }

    /**
     * 执行上传
     */

    public void startUpload() {
        // Each start method skips creation while its thread field is non-null, so repeated calls
        // do not start duplicate threads.
        startUploadThread();
        startRecvThread();
    }

    /**
     * 停止上传
     */

    public void stopUpload() {
        CCLog.d(TAG, "stopUpload");
        // Cleared before anything else so RecvThread sees it on its next pass; interrupting does
        // not unblock a socket read, but closing the socket below makes a blocked read throw.
        isComnConntent = false;

        try {
            CCLog.d(TAG, "stopUpload uploadThread");
            if (uploadThread != null) {
                uploadThread.interrupt();
                uploadThread = null;
            }
            CCLog.d(TAG, "stopUpload recvThread");
            if (recvThread != null) {
                recvThread.interrupt();
                recvThread = null;
            }
        } catch (Exception e) {
            CCLog.d(TAG, e.toString());
        }

        try {
            CCLog.d(TAG, "stopUpload cmmSocket");
            if (cmmSocket != null && !cmmSocket.isClosed()) {
                try {
                    if (ops != null) {
                        ops.close();
                        ops = null;
                    }
                    if (ips != null) {
                        ips.close();
                        ips = null;
                    }
                    CCLog.d(TAG, "stopUpload cmmSocket close Stream  done");
                } catch (IOException e) {
                    CCLog.d(TAG, "stopUpload cmmSocket" + e.toString());
                } finally {
                    try {
                        cmmSocket.close();
                        CCLog.d(TAG, "stopUpload cmmSocket close socket  done");
                    } catch (IOException e) {
                        CCLog.d(TAG, "stopUpload cmmSocket finally" + e.toString());
                        e.printStackTrace();
                    }
                    // Nulled so RecvThread no longer fetches a stream from it.
                    cmmSocket = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onStop();

    public abstract void runUploadThread();


    /**
     * 开始上传
     */
    public void onStart() {
        mHandler.sendEmptyMessage(MSG_START);
    }

    public int sumcount = 0;

    /**
     * 上传的进度
     *
     * @param count 已经上传的大小
     * @param sum   文件总大小
     */
    public void onProgress(int count, int sum) {
        // Count and total travel in arg1 and arg2, so no object is allocated for them.
        Message msg = new Message();
        msg.what = MSG_PROGRESS;
        msg.arg1 = count;
        msg.arg2 = sum;
        mHandler.sendMessage(msg);
    }

    /**
     * 上传失败
     *
     * @param msg 提示消息
     */
    public void onError(String msg) {
        Log.i(TAG, "line 243  onError:" + msg);
        Message message = new Message();
        message.what = MSG_ERROR;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * 已推送文件给主机，没有传送文件
     */
    public void onSendSuccess() {
        mHandler.sendEmptyMessage(MSG_SENDSUCCESS);
    }

    /**
     * 上传成功
     */
    public void onSuccess() {
        mHandler.sendEmptyMessage(MSG_SUCCESS);
    }

    /**
     * 上传的结果，接收tcp服务器返回的结果
     *
     * @param result 上传的结果
     */
    public void onResult(String result) {
        Log.i(TAG, "onResult:" + result);
        Message msg = new Message();
        msg.obj = result;
        // A result code other than the three handled leaves msg.what at 0, which matches no case
        // in the handler, so that message is ignored.
        UploadResult uploadResult = new Gson().fromJson(result, UploadResult.class);
        if (uploadResult.getResult().equals("000000"))//处理结果 000000表示正常 000001表示异常 000002表示离线
        {
            if (uploadResult.getData().isIsFinish())//是否传输完毕
            {
                msg.what = MSG_SUCCESS;
            } else {
                msg.what = MSG_PROGRESS;
                // Progress comes from the server's own counters, so the listener sees how much the
                // receiver has taken in, not how much was written.
                msg.arg1 = uploadResult.getData().getCurrentSize();
                msg.arg2 = uploadResult.getData().getTotalSize();
                /* 远程控制对象类型为2时以本地文件大小作为总大小 */
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                if (remoteControlObjetType == 2)
                    msg.arg2 = sumcount;
            }
        } else if (uploadResult.getResult().equals("000001")) {
            String resultMsg = uploadResult.getResultMsg();
            msg.what = MSG_ERROR;
            msg.obj = resultMsg;

        } else if (uploadResult.getResult().equals("000002")) {
            String resultMsg = uploadResult.getResultMsg();
            msg.what = MSG_OFFLINE;
            msg.obj = resultMsg;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Runs the subclass's runUploadThread off the caller's thread so socket writes do not block
     * it.
     */
    class UploadThread extends Thread {
        public UploadThread() {

        }

        @Override
        public void run() {
            super.run();
            runUploadThread();
        }
    }

    private void startUploadThread() {
        CCLog.d(TAG, "startUploadThread: ");
        if (uploadThread == null) {
            uploadThread = new UploadThread();
            uploadThread.start();
        }
    }

    /**
     * Reads framed replies: 2 header bytes that are discarded, a 4-byte little-endian body length,
     * then the body.
     */
    public class RecvThread extends Thread {

        @Override
        public void run() {
            CCLog.d(TAG, "RecvThread start ...");
            while (isComnConntent) {
                try {
                    try {
                        // Re-fetches the input stream on every pass while the socket is connected
                        // and open, so it picks up a socket the upload thread opens later.
                        if (cmmSocket != null && cmmSocket.isConnected()
                                && !cmmSocket.isClosed()) {
                            ips = cmmSocket.getInputStream();
                        }
                        // available() lets the loop poll instead of blocking, so the flag is
                        // checked again between attempts.
                        if (ips.available() == 0)//暂无可读数据，继续等待
                            continue;
                    } catch (IOException e1) {
                        Log.i(TAG, "onError:" + e1.toString());
                        onError(AppContext.getString(R.string.push_error));
                        CCLog.d(TAG, e1.toString());
                        stopUpload();
                        continue;
                    }

                    int len = 0;
                    byte[] bufFile = new byte[4];
                    if (ips != null) {
                        byte[] head = new byte[2];
                        ips.read(head);
                        ips.read(bufFile);
                        // For example, length bytes 2C 01 00 00 give 0x2C + (0x01 << 8) = 300.
                        len = toInt(bufFile);
                    }
                    // A length of 0 or less is treated as an empty frame and no body is read.
                    if (len > 0) {
                        Log.d(TAG, "len..." + len);
                        int datalen = 0;
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        while (datalen < len) {

                            byte[] bt;
                            // Each read is capped at the bytes still missing so it never consumes
                            // the next frame; a 20000-byte body takes at least three reads of up
                            // to 8192, 8192 and 3616 bytes.
                            if (len - datalen > 8192) {
                                bt = new byte[8192];
                            } else {
                                bt = new byte[len - datalen];
                            }
                            int index = ips.read(bt);
                            if (index != -1) {
                                outputStream.write(bt, 0, index);
                                datalen += index;
                            } else {
                                onError(AppContext.getString(R.string.push_error));
                                stopUpload();
                                return;
                            }
                        }
                        outputStream.close();
                        byte[] bytes = outputStream.toByteArray();
                        String result = null;
                        try {
                            //未加密返回
                            result = new String(bytes, "utf-8");
                            CCLog.d(TAG, "未加密...0 " + result);
                            if (result != null && result.length() > 0) {
                                onResult(result);
                            }
                        } catch (Exception e) {
                            try {
                                //加密返回
                                CCLog.d(TAG, "des...0 " + e.toString());
                                byte[] dec = DES.decrypt(bytes, "YOUR_KEY", "YOUR_IV_");
                                result = new String(dec, "utf-8");
                                CCLog.d(TAG, "des...1 " + result);
                                if (result != null && result.length() > 0) {
                                    onResult(result);
                                }
                            } catch (Exception e1) {

                            }
                        }

                        CCLog.d(TAG, "result..." + result);

                    }
                } catch (Exception e) {
                    CCLog.d(TAG, "recv eorr  ..." + e.toString());
                }
            }

        }
    }

    public void startRecvThread() {
        if (recvThread == null) {
            CCLog.d(TAG, "recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
        }
    }

    /**
     * Returns a new array holding byte_1 followed by byte_2; for example lengths 2 and 3 give a
     * 5-byte result.
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Copies length bytes starting at offset into a new array; a range outside ary makes
     * System.arraycopy throw.
     */
    protected byte[] splitAry(byte[] ary, int offset, int length) {
        byte[] subAry = new byte[length];
        System.arraycopy(ary, offset, subAry, 0, length);
        return subAry;
    }

    /**
     * 对齐方式为Intel的字节对齐顺序.
     *
     * @return int数据***** bRefArr 为byte数组（低字节数据在前）
     */
    public static int toInt(byte[] bRefArr) {
        // Builds the value least significant byte first; for {0x01, 0x02} the result is 1 + (2 <<
        // 8) = 513.
        int iOutcome = 0;
        byte bLoop;

        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            // Masking with 0xFF stops sign extension of negative bytes; beyond four bytes, Java
            // keeps only the low five bits of the shift, so a fifth byte adds into bits 0 to 7.
            iOutcome += (bLoop & 0xFF) << (8 * i);
        }

        return iOutcome;
    }
}
