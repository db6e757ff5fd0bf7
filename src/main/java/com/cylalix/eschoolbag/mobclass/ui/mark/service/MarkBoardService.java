/*
 * Downloads board image files from a server over one TCP socket and writes them into the board
 * folder on external storage. startConnect sets the running flag and starts two threads:
 * ConnectThread opens the socket once, and RecvThread polls the input stream, reads framed chunks
 * and writes each payload into the file whose bean index matches the frame's fid. dataList must be
 * set first, because it maps each fid to a file name and an expected size. Connect, disconnect and
 * finished-download events are posted through mHandler, so OnConnectListener runs on the thread
 * that created the service, not on the worker threads.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MarkBoardService {
    private static String TAG = "MarkBoardService";
    /**
     * Same folder that MarkFileUtils uses, so files written here are the ones the fragment later
     * checks and shows.
     */
    private static String mFolderName = Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang" + File.separator + "board" + File.separator;
    private String IP;
    private int PORT;
    private List<MarkBoardImageBean> dataList;
    private OnConnectListener listener;
    private InputStream ips;
    private RecvThread recvThread;
    private ConnectThread connectThread;
    protected Socket cmmSocket = null;
    protected OutputStream ops = null;
    /**
     * Keeps RecvThread looping; stopConnect clears it before interrupting, so the loop ends at its
     * next check.
     */
    private boolean isComnConntent = false;
    private final int MSG_CONNECT = 1;
    private final int MSG_DISCONNECT = 2;
    private final int MSG_DOWNLOAD = 3;

    public MarkBoardService(String serverIP, int serverPort) {
        IP = serverIP;
        PORT = serverPort;
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the service, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    if (listener != null)
                        listener.onConnect();
                    break;
                case MSG_DISCONNECT:
                    if (listener != null)
                        listener.onDisConnect();
                    break;
                case MSG_DOWNLOAD:
                    if (listener != null)
                        listener.onDownloadSuccess(msg.arg1);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * These three may be called from the worker threads. They only post a message; the listener,
     * if set, is called later on the handler's thread, and with no listener the message does
     * nothing.
     */
    public void onConnect() {
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }

    public void onDisConnect() {
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }

    /**
     * The fid travels in arg1 so the listener learns which file is complete.
     */
    public void onDownloadSuccess(int fid) {
        Message msg = new Message();
        msg.what = MSG_DOWNLOAD;
        msg.arg1 = fid;
        mHandler.sendMessage(msg);
    }

    public List<MarkBoardImageBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<MarkBoardImageBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Takes the first bean whose getIndex equals fid and returns the file named by its MD5 inside
     * the board folder, creating the folder and an empty file when they are missing. Returns null
     * when dataList is null or empty, when no bean matches, or when the name resolves outside the
     * folder. A failed createNewFile only prints the stack trace, and the file is still returned.
     */
    public File getFileByFid(int fid) {
        if (dataList == null || dataList.isEmpty())
            return null;
        MarkBoardImageBean tempBean = null;
        for (MarkBoardImageBean imageBean : dataList) {
            if (imageBean.getIndex() == fid) {
                tempBean = imageBean;
                break;
            }
        }
        if (tempBean != null) {
            File folder = new File(mFolderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, tempBean.getBoardMD5());
            if (!isInsideFolder(folder, file)) {
                return null;
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
        return null;
    }

    /**
     * Compares canonical paths with a trailing separator so only paths below the folder pass. A
     * name that resolves to the parent through "..", or to a sibling folder whose name merely
     * starts with the same text, is rejected. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Expected full size of the file for fid, taken from the first matching bean; 0 when the list
     * is null, empty or has no match.
     */
    public int getFileSizeByFid(int fid) {
        int size = 0;
        if (dataList == null || dataList.isEmpty())
            return size;
        for (MarkBoardImageBean imageBean : dataList) {
            if (imageBean.getIndex() == fid) {
                size = imageBean.getBoardImageSize();
                break;
            }
        }
        return size;
    }

    public void setOnConnectListener(OnConnectListener l) {
        listener = l;
    }

    public interface OnConnectListener {
        void onConnect();

        void onDisConnect();

        void onDownloadSuccess(int fid);
    }

    /**
     * Each start method skips creating a thread while its field is set, and ConnectThread's field
     * stays set after run ends, so calling this again does not reconnect until stopConnect has
     * cleared both fields.
     */
    public void startConnect() {
        Log.d(TAG, "startConnect");
        isComnConntent = true;
        startConnectThread();
        startRecvThread();
    }

    /**
     * The order matters. The flag is cleared first so RecvThread leaves its loop, both threads are
     * then joined, and only after that are the streams and socket closed. The socket reference is
     * set to null so a later ConnectThread builds a new socket. Errors while closing the streams
     * are ignored, and the socket is still closed.
     */
    public void stopConnect() {
        isComnConntent = false;
        stopConnectThread();
        stopRecvThread();
        if (cmmSocket != null && !cmmSocket.isClosed()) {
            try {
                cmmSocket.getOutputStream().close();
                cmmSocket.getInputStream().close();
            } catch (IOException ioe) {
            } finally {
                try {
                    cmmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cmmSocket = null;
            }
        }
    }

    private void startConnectThread() {
        Log.d(TAG, "startConnectThread: start");
        if (connectThread == null) {
            connectThread = new ConnectThread();
            connectThread.start();
        }

    }

    /**
     * join waits until run has returned, for example until a pending connect succeeds or hits its
     * 10-second timeout.
     */
    private void stopConnectThread() {
        Log.d(TAG, "stopConnectThread: ");
        if (connectThread != null) {
            try {
                connectThread.interrupt();
                connectThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "stopConnectThread: " + e.toString());
                e.printStackTrace();
            }
            connectThread = null;
            Log.d(TAG, "stopConnectThread: over");
        }
    }

    private void startRecvThread() {
        if (recvThread == null) {
            Log.i(TAG, "recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
        }

    }

    /**
     * If the thread is blocked in a socket read, join waits until the read returns or the
     * 10-second read timeout fires.
     */
    private void stopRecvThread() {
        Log.d(TAG, "stopRecvThread: ");
        if (recvThread != null) {
            try {
                recvThread.interrupt();
                recvThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(TAG, "stopRecvThread: " + e.toString());
            }
            recvThread = null;
            Log.d(TAG, "stopRecvThread: over");
        }
    }

    /**
     * Creates and connects the socket only when none exists. It then sets the 10-second read
     * timeout, keep-alive, send buffer size and no-delay, takes the output stream and posts
     * onConnect. A SocketException or IOException posts onDisConnect instead.
     */
    class ConnectThread extends Thread {
        public void run() {
            try {
                Log.d(TAG, "run: socket is null , ready to create socket");
                if (cmmSocket == null) {
                    cmmSocket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(IP, PORT);
                    cmmSocket.connect(socketAddress, 10 * 1000);
                    cmmSocket.setSoTimeout(10 * 1000);
                    cmmSocket.setKeepAlive(true);
                    cmmSocket.setSendBufferSize(0x40000);
                    cmmSocket.setTcpNoDelay(true);
                    ops = cmmSocket.getOutputStream();
                    Log.d(TAG, "run: create socket success");
                    onConnect();
                } else {
                    Log.d(TAG, "run: socket is not null , do what");
                }

            } catch (SocketException e) {
                e.printStackTrace();
                onDisConnect();
            } catch (IOException e) {
                e.printStackTrace();
                onDisConnect();
            }
        }
    }

    public class RecvThread extends Thread {
        public void run() {
            Log.i(TAG, "RecvThread start ...isComnConntent : " + isComnConntent);
            // Each pass takes ips again from a connected socket and polls available(). With
            // nothing buffered it sleeps 100 ms and polls again, so a frame is started only after
            // at least one byte has arrived. An IOException here also waits 100 ms and retries.
            while (isComnConntent) {
                try {
                    Log.d(TAG, "RecvThread : start to get inputstream ");
                    try {
                        if (cmmSocket != null && cmmSocket.isConnected()) {
                            ips = cmmSocket.getInputStream();
                        }
                        int availableLength = ips.available();
                        if (availableLength == 0) {
                            sleep(100);
                            continue;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "RecvThread :  get inputstream err " + e.toString());
                        sleep(100);
                        continue;
                    }
                    //header: type (2 bytes), length (4 bytes), fid (4 bytes), file position (4 bytes)
                    int len = 0;
                    int fid = 0;
                    int filePos = 0;
                    if (ips != null) {
                        // readFully blocks until every header byte has arrived or throws, for
                        // example EOFException when the stream ends or a timeout after 10 s; the
                        // outer catch logs it and the loop moves on. The length is converted with
                        // SocketUtils.toInt, while fid and position use
                        // NetUtil.byteArray2int_spin.
                        DataInputStream dis = new DataInputStream(ips);
                        //read type
                        byte[] head = new byte[2];
                        dis.readFully(head);
                        Log.i(TAG, "run: " + head[0] + " " + head[1]);
                        //read length
                        byte[] totalLength = new byte[4];
                        dis.readFully(totalLength);
                        Log.i(TAG, "run: " + totalLength[0] + " " + totalLength[1] + " " + totalLength[2] + " " + totalLength[3]);
                        len = SocketUtils.toInt(totalLength);
                        //read fid
                        byte[] fidBytes = new byte[4];
                        dis.readFully(fidBytes);
                        Log.i(TAG, "run: " + fidBytes[0] + " " + fidBytes[1] + " " + fidBytes[2] + " " + fidBytes[3]);
                        fid = NetUtil.byteArray2int_spin(fidBytes);
                        //read file position
                        byte[] filePosBytes = new byte[4];
                        dis.readFully(filePosBytes);
                        Log.i(TAG, "run: " + filePosBytes[0] + " " + filePosBytes[1] + " " + filePosBytes[2] + " " + filePosBytes[3]);
                        // filePos is only logged; whether data goes at the end of the file or
                        // replaces it depends on isNeedAppend, not on this value.
                        filePos = NetUtil.byteArray2int_spin(filePosBytes);
                    }
                    //the length includes fid and file position
                    if (len > 8){
                        len= len-8;
                    }
                    Log.i(TAG, "run: fid = "+fid + " filePos="+filePos);
                    if (len > 0) {
                        Log.i(TAG, "len..." + len);
                        int datalen = 0;
                        File boardFile = getFileByFid(fid);
                        FileOutputStream fos;
                        // A file of at least 255 KB is continued from its end. A smaller file is
                        // overwritten, so a transfer that breaks early restarts from zero.
                        // With an unknown fid the payload is still read, and dropped.
                        if (boardFile == null) {
                            fos = null;
                        } else if (MarkFileUtils.isNeedAppend(boardFile)) {
                            fos = new FileOutputStream(boardFile, true);
                        } else {
                            fos = new FileOutputStream(boardFile);
                        }
                        // Reads in chunks of at most 8192 bytes and counts what read actually
                        // returns, so short reads just loop again. For example, 20000 bytes are
                        // requested as 8192, 8192 and 3616 when each read fills its buffer. End of
                        // stream stops the loop with fewer bytes written.
                        while (datalen < len) {
                            byte[] bt;
                            if (len - datalen > 8192) {
                                bt = new byte[8192];
                            } else {
                                bt = new byte[len - datalen];
                            }
                            int index = ips.read(bt);
                            if (index != -1) {
                                if (fos != null) {
                                    fos.write(bt, 0, index);
                                }
                                datalen += index;
                            } else {
                                break;
                            }
                        }
                        if (fos != null) {
                            fos.close();
                        }
                        // Completion is judged by the total file length, not by this frame. A file
                        // built from several frames is reported when its length equals the bean's
                        // size exactly; a longer file is not reported.
                        if (boardFile != null && boardFile.exists() && boardFile.length() == getFileSizeByFid(fid)){
                            onDownloadSuccess(fid);
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "recv eorr  ..." + e.toString());
                }
            }
        }
    }

    //拼接两个byte数组
    public byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // The result holds bt1 followed by bt2, and neither input is changed: {1,2} and {3} give
        // {1,2,3}.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Copies length bytes starting at offset into a new array; a range past the end of ary throws
     * IndexOutOfBoundsException.
     */
    protected byte[] splitAry(byte[] ary, int offset, int length) {
        byte[] subAry = new byte[length];
        System.arraycopy(ary, offset, subAry, 0, length);
        return subAry;
    }

    public static void clearDishCache() {
        //打印缓存文件夹中文件的修改时间
        try {
            // A missing folder is skipped. If listFiles returns null, the resulting exception is
            // caught and printed like any other error, and no file is touched.
            File cacheFolder = new File(mFolderName);
            if (cacheFolder != null && cacheFolder.exists()) {
                File[] cache = cacheFolder.listFiles();
                int len = cache.length;
                for (int i = 0; i < len; i++) {
                    if (cache[i] != null && cache[i].exists()) {
                        if (cache[i].isFile()) {
                            long time = cache[i].lastModified();
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            String result = formatter.format(time);
                            Log.d(TAG, "clearDishCache: name = " + cache[i].getName() + " result = " + result);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
