/*
 * Uploads local files to a server over one TCP socket and reports progress through
 * OnUploadListener. A setFilePaths variant or setAnswerFilePaths fills the upload beans and the
 * fid-to-File map, and startUpload then starts SendThread and RecvThread. SendThread connects and
 * sends one framed JSON request describing the files. RecvThread reads framed replies: a file-info
 * reply starts an UploadThread that streams the remaining bytes of each file from its reported
 * position, and other replies become progress, success or error callbacks. All threads share the
 * socket, its streams, the bean lists and the isComnConntent flag, and stopUpload clears them all.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.ImageCompress;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteFile;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.SendAnswerFile;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.SendRequestAnswer;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadResult;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件
 */

public class UploadService {

    /**
     * Callbacks are never made from the worker threads directly; the onXxx methods of
     * UploadService post messages to mHandler, so these run on that handler's thread.
     */
    public interface OnUploadListener {
        void onStart();

        /**
         * currentSize is never larger than totalSize here, because the handler swaps the two
         * values when they arrive the other way round.
         */
        void onProgress(int currentSize, int totalSize);

        void onError(String e);

        void onSendSuccess();

        void onSuccess();

        void onResult(String result);
    }

    /**
     * Created lazily by startSendThread and reset to null by stopSendThread, so only one send
     * thread exists per start/stop cycle.
     */
    private SendThread sendThread;

    private RecvThread recvThread;

    /**
     * Replaced by a new instance on every file-info reply; stopUpload neither interrupts nor joins
     * it.
     */
    private UploadThread uploadThread;
    private String IP;
    private int PORT;

    /**
     * Assigned by RecvThread from cmmSocket on each poll and closed by stopUpload together with
     * ops.
     */
    private InputStream ips;
    private OnUploadListener listener;
    /**
     * When non-null, SendThread sends command 903 with this object instead of command 902 with the
     * bare bean list.
     */
    SendVoteFile sendVoteFile;
    SendAnswerFile sendAnswerFile;

    private String TAG = "UploadService";

    /**
     * Keyed by the same fid written into each UploadFileBean, so UploadThread can map the fid in a
     * server reply back to the local (possibly compressed) file.
     */
    private Map<Integer, File> uploadFiles = new HashMap<>();
    private List<UploadFileBean> uploadFileBeans = new ArrayList<>();

    /**
     * Filled from the server's file-info reply and consumed from index 0 by UploadThread, so entry
     * order is the upload order.
     */
    private List<UploadFileResultBean> uploadFileResultBeans = new ArrayList<>();


    /**
     * Created by SendThread only when null, and closed and nulled by stopUpload.
     */
    protected Socket cmmSocket = null;
    protected OutputStream ops = null;

    /**
     * Set true by startUpload before the threads start and set false first in stopUpload;
     * RecvThread and UploadThread loop only while it is true.
     */
    private boolean isComnConntent = false;

    /**
     * Used three ways: as the connect timeout, as the socket read timeout and as the reply timeout
     * in chargeOutTime, all 12000 ms.
     */
    private int recvMsgOutTime = 12 * 1000;

    private static final int MSG_START = 0x01;
    private static final int MSG_PROGRESS = 0x02;
    private static final int MSG_ERROR = 0x03;
    private static final int MSG_SENDSUCCESS = 0x04;
    private static final int MSG_SUCCESS = 0x05;
    private static final int MSG_RESULT = 0x06;

    /**
     * Zero means no reply is awaited; SendThread sets it after the first message is flushed and
     * onResultFilesInfo resets it.
     */
    private long sendMsgTime;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UploadService, so
     * that thread must have one and the listener runs on it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    if (listener != null) {
                        listener.onStart();
                    }
                    break;
                case MSG_PROGRESS:
                    int c = msg.arg1;
                    int t = msg.arg2;
                    // Guards against a reply with the sizes reversed: arg1=500, arg2=100 is
                    // reported as onProgress(100, 500).
                    if (c > t) {
                        c = msg.arg2;
                        t = msg.arg1;
                    }
                    if (listener != null) {
                        listener.onProgress(c, t);
                    }
                    break;
                case MSG_ERROR:
                    if (listener != null) {
                        String e = (String) msg.obj;
                        listener.onError(e);
                    }
                    break;
                case MSG_SENDSUCCESS:
                    if (listener != null) {
                        listener.onSendSuccess();
                    }
                    break;
                case MSG_SUCCESS:
                    if (listener != null) {

                        listener.onSuccess();
                    }
                    break;
                case MSG_RESULT:
                    if (listener != null) {
                        String result = (String) msg.obj;
                        listener.onResult(result);
                    }

                    break;
            }
        }

    };

    /**
     * These public onXxx methods only enqueue a Message, so the worker threads can call them
     * without touching the listener.
     */
    public void onStart() {
        mHandler.sendEmptyMessage(MSG_START);
    }

    public void onProgress(int c, int t) {
        Message msg = new Message();
        msg.what = MSG_PROGRESS;
        msg.arg1 = c;
        msg.arg2 = t;
        mHandler.sendMessage(msg);
    }

    public void onError(String e) {
        Message msg = new Message();
        msg.what = MSG_ERROR;
        msg.obj = e;
        mHandler.sendMessage(msg);
    }

    public void onSendSuccess() {
        mHandler.sendEmptyMessage(MSG_SENDSUCCESS);
    }

    public void onSuccess() {
        mHandler.sendEmptyMessage(MSG_SUCCESS);

    }

    public void onResult(String result) {
        Message msg = new Message();
        msg.what = MSG_RESULT;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Only stores the endpoint; nothing connects until startUpload runs SendThread.
     */
    public UploadService(String IP, int PORT) {
        this.IP = IP;
        this.PORT = PORT;
    }

    public void setOnUploadListener(OnUploadListener l) {
        listener = l;
    }

    /**
     * @param paths  要上传的文件路径
     * @param source 上传文件来源
     */
    public void setFilePaths(List<String> paths, int source) {
        // Registers the files unchanged, with one source value for all of them and no file-size
        // assignment here. fid starts at 1 on each call while the lists are only cleared by
        // stopUpload, so call one setter once per upload session.
        CCLog.i(TAG, "setFilePaths: start");
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            // fid advances only when a bean is added, so fids stay consecutive: three valid paths
            // get 1, 2 and 3.
            int fid = 1;
            int len = paths.size();
            UploadFileBean uploadFileBean;
            for (int i = 0; i < len; i++) {
                uploadFileBean = UploadFileBean.createBean(paths.get(i), fid);
                uploadFileBean.setSource(source);
                if (uploadFileBean != null) {
                    uploadFileBeans.add(uploadFileBean);
                    // The original file is uploaded as is; the other variants upload a compressed
                    // copy instead.
                    uploadFiles.put(fid, new File(paths.get(i)));
                    fid++;
                }
            }
        }
    }

    /**
     * @param paths  要上传的文件路径
     * @param camera 拍照路径
     */
    public void setFilePaths(List<String> paths, List<String> camera) {
        CCLog.i(TAG, "setFilePaths: start");
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            // Same bean/map filling as the first variant, but the source is chosen per path and
            // each file goes through ImageCompress.
            int fid = 1;
            int len = paths.size();
            UploadFileBean uploadFileBean;
            for (int i = 0; i < len; i++) {
                uploadFileBean = UploadFileBean.createBean(paths.get(i), fid);
                // A path also listed in camera gets source 1 and any other path gets source 2, so
                // an empty or null camera list marks every file as source 2.
                if (camera != null && !camera.isEmpty() && camera.contains(paths.get(i))) {
                    uploadFileBean.setSource(1);
                } else {
                    uploadFileBean.setSource(2);
                }
                if (uploadFileBean != null) {
                    uploadFileBeans.add(uploadFileBean);
                    // The map holds the compressed file, so the bytes streamed later and the size
                    // reported below both come from it, not from the original path.
                    File srcFile = ImageCompress.getCompressPictureFile(paths.get(i));
                    uploadFiles.put(fid, srcFile);
                    // The size is the compressed file's length narrowed to int, matching the int
                    // file positions used in the chunk headers.
                    uploadFileBean.setFileSize((int) srcFile.length());
                    fid++;
                }
            }
        }
    }

    /**
     * 设置问卷上传参数
     *
     * @param paths      要上传的文件路径
     * @param camera     拍照路径
     * @param subCommand 子指令
     * @param config     发送的问卷对象类
     */
    public void setFilePaths(List<String> paths, List<String> camera, int subCommand, VoteInfo config) {
        CCLog.i(TAG, "setFilePaths: start");
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            int fid = 1;
            int len = paths.size();
            UploadFileBean uploadFileBean;
            for (int i = 0; i < len; i++) {
                uploadFileBean = UploadFileBean.createBean(paths.get(i), fid);
                if (camera != null && !camera.isEmpty() && camera.contains(paths.get(i))) {
                    uploadFileBean.setSource(1);
                } else {
                    uploadFileBean.setSource(2);
                }
                if (uploadFileBean != null) {
                    uploadFileBeans.add(uploadFileBean);
                    File srcFile = ImageCompress.getCompressPictureFile(paths.get(i));
                    uploadFiles.put(fid, srcFile);
                    uploadFileBean.setFileSize((int) srcFile.length());
                    fid++;
                }
            }
        }
        // The request object carries subCommand, config and the bean list, and its presence makes
        // SendThread use command 903.
        sendVoteFile = new SendVoteFile();
        sendVoteFile.setSubCommand(subCommand);
        sendVoteFile.setConfig(config);
        sendVoteFile.setFiles(uploadFileBeans);
    }

    public void setAnswerFilePaths(List<String> paths, List<String> camera, int subCommand, SendRequestAnswer config) {
        CCLog.i(TAG, "setFilePaths: start");
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            int fid = 1;
            int len = paths.size();
            UploadFileBean uploadFileBean;
            for (int i = 0; i < len; i++) {
                uploadFileBean = UploadFileBean.createBean(paths.get(i), fid);
                if (camera != null && !camera.isEmpty() && camera.contains(paths.get(i))) {
                    uploadFileBean.setSource(1);
                } else {
                    uploadFileBean.setSource(2);
                }
                if (uploadFileBean != null) {
                    uploadFileBeans.add(uploadFileBean);
                    File srcFile = ImageCompress.getCompressPictureFile(paths.get(i));
                    uploadFiles.put(fid, srcFile);
                    uploadFileBean.setFileSize((int) srcFile.length());
                    fid++;
                }
            }
        }
        // Same as the vote request; if both request objects are set, SendThread serialises this
        // one because it is checked last.
        sendAnswerFile = new SendAnswerFile();
        sendAnswerFile.setSubCommand(subCommand);
        sendAnswerFile.setConfig(config);
        sendAnswerFile.setFiles(uploadFileBeans);
    }


    public void startUpload() {
        CCLog.i(TAG, "startUpload: start");
        // Nothing starts when no file was registered, so with an empty or null path list no
        // callback is ever made.
        if (!uploadFileBeans.isEmpty()) {
            isComnConntent = true;

            startSendThread();

            startRecvThread();
        }
    }

    public void stopUpload() {
        CCLog.i(TAG, "stopUpload ");
        // The flag is cleared before joining so the RecvThread loop ends after its interrupted
        // sleep, instead of polling again.
        isComnConntent = false;

        stopSendThread();
        stopRecvThread();

        // Streams are closed before the socket, and the finally block closes and nulls the socket
        // even if ops or ips close throws.
        if (cmmSocket != null) {
            try {
                ops.close();
                ips.close();
            } catch (IOException e) {
                e.printStackTrace();
                CCLog.i(TAG, "stopConnectThread IOException: " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                CCLog.i(TAG, "stopConnectThread Exception: " + e.toString());
            } finally {
                try {
                    cmmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cmmSocket = null;
            }
        }

        // Clearing all three collections resets the service so a new setFilePaths call can start
        // numbering from fid 1 again.
        if (uploadFiles != null) {
            uploadFiles.clear();
        }
        if (uploadFileBeans != null) {
            uploadFileBeans.clear();
        }
        if (uploadFileResultBeans != null) {
            uploadFileResultBeans.clear();
        }
        CCLog.i(TAG, "stopUpload over");
    }

    class SendThread extends Thread {
        @Override
        public void run() {
            try {
                CCLog.i(TAG, "run: 开始上传" + IP + ":" + PORT);
                onStart();
                CCLog.i(TAG, "run: socket is null , ready to create socket");
                // The socket is created only when none exists; connect waits at most
                // recvMsgOutTime before a SocketException reaches the catch below.
                if (cmmSocket == null) {

                    cmmSocket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(IP, PORT);
                    cmmSocket.connect(socketAddress, recvMsgOutTime);

                    // The read timeout makes a blocking read give up after 12 s; the 256 KB send
                    // buffer and no-delay setting suit the frequent chunk writes.
                    cmmSocket.setSoTimeout(recvMsgOutTime);
                    cmmSocket.setKeepAlive(true);
                    cmmSocket.setSendBufferSize(256 * 1024);
                    cmmSocket.setTcpNoDelay(true);

                    ops = cmmSocket.getOutputStream();
                    CCLog.i(TAG, "run: create socket success");
                } else {
                    CCLog.i(TAG, "run: socket is not null , do what");
                }

                // Frame layout is a 2-byte type (1 for this request), a 4-byte payload length,
                // then the payload.
                byte[] head = NetUtil.shortToByte((short) 1);
                byte[] data_command = null;
                // Plain uploads send command 902 with the bean list; vote or answer uploads send
                // command 903 with their request object.
                if (sendVoteFile == null && sendAnswerFile == null) {
                    data_command = GsonUtils.getByte(902, uploadFileBeans);
                } else {
                    if (sendVoteFile != null) {
                        data_command = GsonUtils.getByte(903, sendVoteFile);
                    }
                    if (sendAnswerFile != null) {
                        data_command = GsonUtils.getByte(903, sendAnswerFile);
                    }
                }
                CCLog.i(TAG, "run: create json ...   " + new String(data_command, "UTF-8"));
                ops.write(head);

                // The payload is DES-encrypted when the shared client is in encrypt mode or the
                // remote type is 2; the length field then counts the encrypted bytes.
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();

                byte[] data_length;
                if (SocketClient.getClient().isEncrypt() || remoteControlObjetType == 2) {
                    byte[] data_des = DES.desCrypto(data_command, "DES_KEY_PLACEHOLDER", "DES_IV_PLACEHOLDER");
                    data_length = NetUtil.int2byteArray_spin(data_des.length);
                    ops.write(data_length);
                    ops.write(data_des);
                } else {
                    // Unencrypted path: the length field is the JSON byte count, so a 120-byte
                    // payload is sent as type, length 120, then the 120 bytes.
                    data_length = NetUtil.int2byteArray_spin(data_command.length);
                    ops.write(data_length);
                    ops.write(data_command);
                }
                ops.flush();
                CCLog.i(TAG, "run: send first message success");
                // Starts the reply timer checked by chargeOutTime in RecvThread.
                sendMsgTime = System.currentTimeMillis();
            } catch (SocketException e) {
                e.printStackTrace();
                onError(AppContext.getString(R.string.upload_error_retry));
            } catch (IOException e) {
                e.printStackTrace();
                onError(AppContext.getString(R.string.upload_error_retry));
            }
        }
    }

    private void startSendThread() {
        CCLog.i(TAG, "startSendThread: start");
        // A second startUpload before stopUpload reuses the running thread instead of starting
        // another.
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.start();
        }
    }

    private void stopSendThread() {
        CCLog.i(TAG, "stopSendThread: ");
        if (sendThread != null) {
            try {
                // interrupt does not abort a blocking socket write, so join waits until run
                // returns.
                sendThread.interrupt();
                sendThread.join();
            } catch (InterruptedException e) {
                CCLog.i(TAG, "stopSendThread: " + e.toString());
                e.printStackTrace();
            }
            sendThread = null;
            CCLog.i(TAG, "stopSendThread: over");
        }
    }

    public class RecvThread extends Thread {
        @Override
        public void run() {
            CCLog.w(TAG, "RecvThread start ...isComnConntent : " + isComnConntent);

            // Each pass waits for one frame: it polls available() once a second and checks the
            // reply timeout while no data is waiting.
            while (isComnConntent) {
                try {
                    // 需要判断当前输入流中是否有数据可读
                    int len;
                    byte[] buffer;
                    CCLog.i(TAG, "RecvThread : start to get inputstream ");
                    try {
                        // The input stream is fetched again on every pass; until SendThread has
                        // connected, ips keeps its previous value.
                        if (cmmSocket != null && cmmSocket.isConnected()) {
                            ips = cmmSocket.getInputStream();
                        }
                        // Sleeping instead of reading keeps the loop from blocking, so clearing
                        // the flag in stopUpload is seen within about a second; once the timeout
                        // is exceeded the error is posted on every idle pass.
                        if (ips.available() == 0) {
                            sleep(1000);
                            if (chargeOutTime()) onError(AppContext.getString(R.string.upload_timeout_retry));
                            continue;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        CCLog.i(TAG, "RecvThread :  get inputstream err " + e1.toString());
                        sleep(1000);
                        if (chargeOutTime()) onError(AppContext.getString(R.string.upload_timeout_retry));
                        continue;
                    }

                    len = 0;
                    buffer = new byte[4];
                    // Reply frames use the same layout as requests: the 2-byte type is read and
                    // ignored, then a 4-byte length is decoded by SocketUtils.toInt.
                    if (ips != null) {
                        byte[] head = new byte[2];
                        ips.read(head);
                        ips.read(buffer);
                        len = SocketUtils.toInt(buffer);
                    }

                    if (len > 0) {
                        CCLog.i(TAG, "len..." + len);
                        byte bt[];
                        int index;
                        int datalen = 0;
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                        // Reads at most 8192 bytes at a time until exactly len bytes are
                        // collected, since one read may return fewer bytes than asked: len 20000
                        // reads 8192, 8192, then 3616 if each read fills its buffer.
                        while (datalen < len) {
                            if (len - datalen > 8192) {
                                bt = new byte[8192];
                            } else {
                                bt = new byte[len - datalen];
                            }

                            index = ips.read(bt);
                            if (index != -1) {
                                outputStream.write(bt, 0, index);
                                datalen += index;
                            } else {
                                // A stream end mid-frame is thrown to the outer catch, which logs
                                // it and goes on polling.
                                throw new IOException("stream closed before full message");
                            }
                        }
                        outputStream.close();

                        byte[] bytes = outputStream.toByteArray();
                        String result = null;
                        //处理结果
                        try {

                            // The payload is first treated as plain UTF-8 JSON; if that parsing or
                            // the handling after it throws, the catch retries the same bytes as
                            // DES-encrypted JSON.
                            result = new String(bytes, "utf-8");
                            CCLog.i(TAG, "RecvThread 未加密...0 " + result);
                            if (result != null && result.length() > 0) {
                                JSONObject jsonObject = new JSONObject(result);
                                try {
                                    Integer command = jsonObject.getInt("command");
                                    // Replies whose command is 902 or 903 carry file positions and
                                    // go to onResultFilesInfo; any other command, or no int
                                    // command field, is treated as a progress result.
                                    if (command != null && (command == 902 || command == 903)) {
                                        onResultFilesInfo(result);
                                    } else {
                                        onResultProgress(result);
                                    }
                                } catch (JSONException e) {
                                    onResultProgress(result);
                                }
                            }
                        } catch (Exception e) {
                            // Fallback mirrors the plaintext branch after decrypting with the same
                            // key and IV the request used; if decryption or parsing fails too, the
                            // frame is dropped without a callback.
                            try {
                                //解密json
                                CCLog.i(TAG, "RecvThread des...0 " + e.toString());
                                result = new String(DES.decrypt(bytes, "DES_KEY_PLACEHOLDER", "DES_IV_PLACEHOLDER"), "utf-8");
                                CCLog.i(TAG, "RecvThread des...1 " + result);
                                if (result != null && result.length() > 0) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    try {
                                        Integer command = jsonObject.getInt("command");
                                        if (command != null && (command == 902 || command == 903)) {
                                            onResultFilesInfo(result);
                                        } else {
                                            onResultProgress(result);
                                        }
                                    } catch (JSONException e1) {
                                        onResultProgress(result);
                                    }
                                }
                            } catch (Exception e1) {
                            }
                        }
                        CCLog.i(TAG, "RecvThread result..." + result);
                    }
                } catch (Exception e) {
                    CCLog.w(TAG, "recv eorr  ..." + e.toString() + StackMsgUtil.getStackMsg(e));
                }
            }
        }
    }

    private void startRecvThread() {
        // Same lazy single-instance rule as startSendThread.
        if (recvThread == null) {
            CCLog.w(TAG, "recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
        }
    }

    private void stopRecvThread() {
        CCLog.i(TAG, "stopRecvThread: ");
        if (recvThread != null) {
            try {
                // The interrupt wakes the thread from its 1-second sleep, and with isComnConntent
                // already false it leaves the loop, so join returns promptly.
                recvThread.interrupt();
                recvThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                CCLog.i(TAG, "stopRecvThread: " + e.toString());
            }
            recvThread = null;
            CCLog.i(TAG, "stopRecvThread: over");
        }
    }

    /**
     * 超过recvMsgOutTime没回应，上传动作失败
     */
    private boolean chargeOutTime() {
        // Returns false while no reply is awaited; otherwise true once more than recvMsgOutTime
        // has passed, e.g. sent at t, checked at t+13000 ms: 13000 > 12000 gives true.
        if (sendMsgTime == 0) return false;
        return System.currentTimeMillis() - sendMsgTime > recvMsgOutTime;
    }

    private void onResultFilesInfo(String result) {
        try {
            // A file-info reply stops the timeout check before any parsing, so a later parse
            // failure reports an upload error rather than a timeout.
            sendMsgTime = 0;
            CCLog.i(TAG, "onResultFilesInfo: result=" + result);
            // Each reply replaces the previous result list, so the server's reply alone decides
            // which files and positions are uploaded.
            uploadFileResultBeans.clear();
            UploadFileResponseBean fileResponseBean = new Gson().fromJson(result, UploadFileResponseBean.class);
            CCLog.i(TAG, "onResultFilesInfo: fileResponseBean : " + fileResponseBean.toString());
            uploadFileResultBeans.addAll(fileResponseBean.getParams());
            CCLog.i(TAG, "onResultFilesInfo: ready delete finished file , size=" + uploadFileResultBeans.size());

            // 类型为2时，用本地文件信息补全返回结果中的文件名称、文件大小、扩展名
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
            // With remote type 2, each result is matched to the local bean with the same fid and
            // takes its name, size and extension, so the completeness check below compares against
            // local sizes.
            if (remoteControlObjetType == 2) {
                if (!uploadFileResultBeans.isEmpty()) {
                    for (int i = 0; i < uploadFileResultBeans.size(); i++) {
                        UploadFileResultBean uploadFileResultBean = uploadFileResultBeans.get(i);
                        for (int j = 0; j < uploadFileBeans.size(); j++) {
                            UploadFileBean uploadFileBean = uploadFileBeans.get(j);
                            if (uploadFileResultBean.getFid() == uploadFileBean.getFid()) {
                                uploadFileResultBeans.get(i).setFileName(uploadFileBean.getFileName());
                                uploadFileResultBeans.get(i).setFileSize(uploadFileBean.getFileSize());
                                uploadFileResultBeans.get(i).setFileExt(uploadFileBean.getFileExt());
                            }
                        }
                    }
                }
            }

            if (!uploadFileResultBeans.isEmpty()) {
                // 删除文件传送完成的文件（文件大小：pos == size）
                for (int i = 0; i < uploadFileResultBeans.size(); i++) {
                    UploadFileResultBean uploadFileResultBean = uploadFileResultBeans.get(i);
                    // A file whose reported position equals its size needs no bytes: with fid 1 at
                    // 2048 of 2048 and fid 2 at 0 of 5000, only fid 2 remains.
                    if (uploadFileResultBean.getFilePos() == uploadFileResultBean.getFileSize()) {
                        CCLog.i(TAG, "onResultFilesInfo: delete finished file , name is " + uploadFileResultBean.getFileName());
                        uploadFiles.remove(uploadFileResultBean.getFid());
                        uploadFileResultBeans.remove(i);
                        // Stepping back after remove keeps the next element, which has shifted
                        // into index i, from being skipped.
                        i--;
                    }
                }
            }
            CCLog.i(TAG, "onResultFilesInfo: delete file over, size=" + uploadFileResultBeans.size());

            // Remaining files are streamed by a fresh UploadThread; if none remain, success is
            // reported without sending any file data.
            if (!uploadFileResultBeans.isEmpty()) {
                CCLog.i(TAG, "onResultFilesInfo: still have files, ready to upload file");
                Log.e(TAG, "uploadThread.start().......................");
                uploadThread = new UploadThread();
                uploadThread.start();
            } else {
                CCLog.i(TAG, "onResultFilesInfo: all file has uploaded, do onSuccess()");
                onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(AppContext.getString(R.string.upload_error_retry));
        }
    }

    private void onResultProgress(String result) {
        CCLog.i(TAG, "onResult: " + result);
        UploadResult uploadResult = new Gson().fromJson(result, UploadResult.class);
        // Result "000000" yields success when the data says finished and progress otherwise,
        // "000001" yields an error with the server's message, and "000002" or any other value
        // produces no callback.
        if (uploadResult.getResult().equals("000000")) {
            if (uploadResult.getData().isIsFinish()) {
                onSuccess();
            } else {
                onProgress(uploadResult.getData().getCurrentSize(), uploadResult.getData().getTotalSize());
            }

        } else if (uploadResult.getResult().equals("000001")) {
            String msg = uploadResult.getResultMsg();
            onError(msg);

        } else if (uploadResult.getResult().equals("000002")) {
            uploadResult.getResultMsg();

        }
    }

    class UploadThread extends Thread {

        public UploadThread() {
        }

        @Override
        public void run() {
            super.run();
            Log.d(TAG, "UploadThread run>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            CCLog.i(TAG, "UploadThread run: start ...isComnConntent:" + isComnConntent);
            // Processes files in list order, always the head entry, and removes it after it is
            // fully sent or fails, so one bad file does not block the rest; the flag is rechecked
            // only between files.
            while (isComnConntent && uploadFileResultBeans != null && !uploadFileResultBeans.isEmpty()) {
                UploadFileResultBean fileResultBean = uploadFileResultBeans.get(0);
                RandomAccessFile raf = null;
                try {

                    //移动到指定的起始位置
                    int position = fileResultBean.getFilePos();
                    fileResultBean.getFileSize();
                    File uploadFile = uploadFiles.get(fileResultBean.getFid());
                    raf = new RandomAccessFile(uploadFile, "r");
                    raf.seek(position);
                    //初始化发送给服务器的消息头 （指令2字节，数据长度4字节，文件ID4字节，文件位置4字节）
                    byte[] head = NetUtil.shortToByte((short) 2);
                    byte[] fid = NetUtil.int2byteArray_spin(fileResultBean.getFid());
                    byte[] b = new byte[8192];
                    int tep = 0;
                    while ((tep = raf.read(b, 0, b.length)) != -1) {
                        Log.e(TAG, "ops.write   tep: " + tep);
                        byte[] filePos = NetUtil.int2byteArray_spin(position);
                        ops.write(head);
                        // The length adds the 8 header bytes after it: a full chunk is 8192 + 8 =
                        // 8200 and a final 1000-byte chunk is 1008.
                        ops.write(NetUtil.int2byteArray_spin(tep + 8));
                        ops.write(fid);

                        ops.write(filePos);
                        // A short read leaves stale bytes past tep in the reused buffer, so only
                        // the first tep bytes are copied out and written.
                        if (tep < 8192) {
                            //没有读满8192的字节时
                            byte[] tempbyte = splitAry(b, 0, tep);
                            ops.write(tempbyte);
                        } else {
                            ops.write(b);
                        }

                        ops.flush();
                        // position advances by the bytes actually read, so each frame states where
                        // its data belongs in the file.
                        position += tep;
                    }

                    // Reached after read returns -1, meaning the whole rest of the file has been
                    // written and flushed.
                    uploadFileResultBeans.remove(0);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    CCLog.i(TAG, "UploadThread run: fileResultBean.toString : " + fileResultBean.toString());
                    Log.d(TAG, "run: " + e.toString());
                    uploadFileResultBeans.remove(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "run: " + e.toString());
                    uploadFileResultBeans.remove(0);
                } finally {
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
    }

    /**
     * Returns a new array holding all of byte_1 followed by all of byte_2, e.g. lengths 2 and 4
     * give a 6-byte array.
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }


    /**
     * @param src        要截取的byte数组
     * @param startindex 起始位置
     * @param subSize    要截取的长度
     * @return 截取出的byte数组
     */
    protected byte[] splitAry(byte[] src, int startindex, int subSize) {
        // Copies subSize bytes starting at startindex into a new array; UploadThread uses it with
        // start 0 to trim the final partial chunk.
        byte[] subByte = new byte[subSize];
        System.arraycopy(src, startindex, subByte, 0, subSize);
        return subByte;
    }

}
