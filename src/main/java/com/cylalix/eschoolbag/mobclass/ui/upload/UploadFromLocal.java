/*
 * Pushes a local file to the teacher's machine over a new TCP socket. It first sends a request
 * frame describing the file, then streams the file's bytes in chunks. Every frame is a two-byte
 * type (1 for the request, 2 for data), a four-byte length from int2byteArray_spin, and then the
 * payload. The connection fields, target address and the
 * onStart/onProgress/onSendSuccess/onError/stopUpload callbacks are inherited from UploadManager.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.MD5;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 发送本地文件请求
 */

public class UploadFromLocal extends UploadManager {


    public UploadFromLocal(String teacherIp, int uploadPort, String fileUrl, String fileName, String fileExt) {
        super(teacherIp, uploadPort, fileUrl, fileName, fileExt);
    }

    public UploadFromLocal(String teacherIp, int uploadPort, String fileUrl, String fileName, String fileExt, int source) {
        super(teacherIp, uploadPort, fileUrl, fileName, fileExt, source);
    }

    @Override
    protected void onStop() {

    }

    @Override
    public void runUploadThread(){
        RandomAccessFile raf = null;
        try {
        onStart();
        File tempFile = new File(fileUrl.trim());
        CCLog.d(TAG, "文件大小：" + tempFile.length() + "B");
        // The size is sent in the request and used as the progress total. An empty file sends only
        // the request, so the loop and its division by this value never run.
        int sumcount = (int) (tempFile.length());
        CCLog.d(TAG, PORT + "  " + fileName + "  " + sumcount);
        raf = new RandomAccessFile(tempFile, "r");
        // 请求连接服务器

            cmmSocket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(IP, PORT);
            // Gives up after 10 seconds, and the catch block below then reports the failure.
            cmmSocket.connect(socketAddress, 10000);

        cmmSocket.setSendBufferSize(256 * 1024);
        cmmSocket.setTcpNoDelay(true);
        ops = cmmSocket.getOutputStream();
        // 255 KiB (261120 bytes) per chunk, so each data frame is 261126 bytes and fits under the
        // 256 KiB send buffer.
        final int batelength = 255 * 1024;

            // Command 900 carries the name, extension, size, MD5 of the whole file and source. The
            // MD5 is computed here by reading the file once before streaming it.
            byte[] data_command = GsonUtils.getByte(900,
                    new UploadRequest(fileName, fileExt, sumcount, MD5
                                .getFileMD5String(tempFile),source));

            byte[] head = NetUtil.shortToByte((short) 1);
            // 数据包的长度，和上面写入的数据部分的字节，要对应，关系到数据协议
            // 扩展位，低位在前，高位在后
            byte[] dataLength =  NetUtil.int2byteArray_spin(data_command.length);
            ops.write(head);
            ops.write(dataLength);
            ops.write(data_command);
            ops.flush();

        byte[] b = new byte[batelength];
        int pross = 0;
        int tep = 0;
        head = NetUtil.shortToByte((short) 2);
        // A 600 KiB file reads 261120, 261120, then 92160 bytes. Progress is reported before each
        // chunk is written, as 0, 261120 and 522240, so completion is signalled only by
        // onSendSuccess.
        while ((tep = raf.read(b, 0, batelength)) != -1) {
            CCLog.d(TAG, "pross " + pross + "    " + ((long) pross * 100)
                    / (long) sumcount + "%  tep" + tep);
            onProgress(pross,sumcount);
            ops.write(head);
            // Any short read is trimmed with splitAry so the frame length matches the bytes
            // actually sent. A full read sends the whole buffer.
            if (tep < batelength) {
                byte[] tempbyte = splitAry(b, 0, tep);
                ops.write(byteMerger(
                        NetUtil.int2byteArray_spin(tep),
                        tempbyte));
                CCLog.d(TAG, "tep..." + tep + "   "
                        + byteMerger(NetUtil.int2byteArray_spin(tep), tempbyte).length);
            } else {
                ops.write(byteMerger(
                        NetUtil.int2byteArray_spin(tep), b));
                CCLog.d(TAG, "tep..." + tep + "   "
                        + byteMerger(NetUtil.int2byteArray_spin(tep), b).length);
            }
            ops.flush();
            pross = pross + tep;
        }
        onSendSuccess();

        } catch (Exception e) {
            onError(AppContext.getString(R.string.push_error));
            CCLog.d(TAG, e.toString());
            try {
                stopUpload();
            } catch (Exception e2) {
                CCLog.d(TAG, e.toString());
            }
        } finally {
            // The file handle is closed on both success and failure.
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    CCLog.d(TAG, e.toString());
                }
            }
        }
    }

}
