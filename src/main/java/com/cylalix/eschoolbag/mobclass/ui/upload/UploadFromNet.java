/*
 * Asks the teacher's machine to fetch a network file itself by sending one request frame over a
 * new TCP socket. The frame is type 1, a four-byte length and command 901 with the URL, name and
 * extension. No file content is sent, and nothing is read back in this method.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 发送网络文件请求
 */

public class UploadFromNet extends UploadManager {

    public UploadFromNet(String teacherIp, int uploadPort, String fileUrl, String fileName, String fileExt) {
        super(teacherIp, uploadPort, fileUrl, fileName, fileExt);
    }

    @Override
    protected void onStop() {

    }

    @Override
    public void runUploadThread() {
        try {
            onStart();
            cmmSocket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(IP, PORT);
            // 10-second connect timeout; expiry lands in the catch block.
            cmmSocket.connect(socketAddress, 10000);

            cmmSocket.setSendBufferSize(256 * 1024);
            cmmSocket.setTcpNoDelay(true);
            ops = cmmSocket.getOutputStream();

            // 向服务端发送网络文件的推送请求
            byte[] data_command = GsonUtils.getByte(901,
                    new UploadRequest(fileUrl, fileName, fileExt));
            byte[] head = NetUtil.shortToByte((short) 1);
            // 数据包的长度，和上面写入的数据部分的字节，要对应，关系到数据协议
            // 扩展位，低位在前，高位在后
            byte[] dataLength = NetUtil.int2byteArray_spin(data_command.length);
            ops.write(head);
            ops.write(dataLength);
            ops.write(data_command);
            // The whole request is flushed at once, and the method ends as soon as it has been
            // written.
            ops.flush();
            Log.d(TAG, "runUploadThread: ");

        } catch (Exception e) {
            // Any connection or write failure reports push_error and calls stopUpload.
            onError(AppContext.getString(R.string.push_error));
            CCLog.e(TAG, e.toString());
            stopUpload();
        }

    }
}
