/*
 * Keeps one TCP connection to a remote host as a small state machine (Connecting, Connected,
 * Reconnecting, Disconnected) and broadcasts every state change on EventBus. connect starts a
 * ConnectThread; on success onConnected runs on the main thread, sends the connect packet and
 * starts the ReceiveThread and a 2 s heartbeat. All teardown goes through a DisconnectThread,
 * which closes the socket and helper threads, then either retries through onReconnecting or
 * settles in Disconnected. Messages are framed as a 4-byte length followed by the payload,
 * DES-encrypted unless encryption is off and the remote control object type is not 2.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConnectStatus;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventOffline;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventReconnect;
import com.cylalix.eschoolbag.mobclass.service.NetManagerService;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;

public class SocketClient {
    private String TAG = "SocketClient";

    /**
     * When this is false and the remote control object type is not 2, payloads travel and are read
     * unencrypted; in every other case DES is applied both ways.
     */
    private boolean isEncrypt = true;

    private static SocketClient client;
    private SocketClientAddress socketClientAddress;
    private SocketClientState state;
    private Socket runningSocket;
    private ConnectThread connectThread;
    private DisconnectThread disConnectThread;
    private ReceiveThread receiveThread;
    private HeartBeatThread heartBeat;
    /**
     * Stays -1 until the first connection, and the receive loop skips its 20 s silence check while
     * the value is not positive.
     */
    private long lastRecvMessageTime = -1;
    /**
     * Retry budget. The DisconnectThread increments reconnectNum before each onReconnecting, and
     * onConnected resets it. With 3, the teardown after a drop gives 1 and a retry, a failed retry
     * gives 2 and another retry, and the next failure gives 3, which ends in Disconnected.
     */
    private int reconnectCount = 3;
    private int reconnectNum = 0;
    /**
     * Heartbeat failure threshold. onTink compares before incrementing, so from 0 the seventh
     * consecutive failed heartbeat (count 6 > 5) is the first to request a reconnect.
     */
    private int sendFailedCount = 5;
    private int sendFailedNum = 0;

    /**
     * When set, onDisconnected skips posting the connect-failed event.
     */
    private boolean forceDisconnect = false;

    /**
     * Lazily creates one shared instance; the lock keeps concurrent first calls from creating two.
     */
    public static synchronized SocketClient getClient() {
        if (client == null) {
            client = new SocketClient();
        }
        return client;
    }

    /**
     * Only a Connected or Connecting state blocks a new attempt. The state is set before the
     * thread starts, so a second call made meanwhile returns without action.
     */
    public void connect() {
        CCLog.d(TAG, "connect: start");
        if (!isConnected() && !isConnecting()) {
            setState(SocketClientState.Connecting);
            try {
                getConnectThread().start();
                NetManagerService.startService(AppContext.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                CCLog.e(e.toString());
            }
        }
    }

    /**
     * Only the first vararg counts; absent, null or false clears the force flag. Nothing happens
     * if the state is already Disconnected.
     */
    public void disconnect(boolean... force) {
        if (!isDisconnected()) {
            try {
                if (force != null && force.length > 0 && force[0]) {
                    forceDisconnect = force[0];
                } else {
                    forceDisconnect = false;
                }
            } catch (Exception e) {
            }
            try {
                getDisConnectThread().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The state must become Reconnecting before disconnect(), because the DisconnectThread checks
     * it to choose the retry path instead of a final disconnect.
     */
    private void reconnect() {
        CCLog.d(TAG, "reconnect: start");
        if (!isReconnecting()) {
            setState(SocketClientState.Reconnecting);
            disconnect();
        }
    }

    public boolean isConnected() {
        return state == SocketClientState.Connected;
    }

    public boolean isDisconnected() {
        return state == SocketClientState.Disconnected;
    }

    public boolean isConnecting() {
        return state == SocketClientState.Connecting;
    }

    public boolean isReconnecting() {
        return state == SocketClientState.Reconnecting;
    }

    public SocketClientState getState() {
        return state;
    }

    /**
     * Every state other than Connected, including Connecting and Reconnecting, posts both an
     * offline event and a false connect status.
     */
    public void setState(SocketClientState state) {
        CCLog.d(TAG, "setState: " + state);
        this.state = state;
        if (state == SocketClientState.Connected) {
            EventBus.getDefault().post(new EventConnectStatus(true));
        } else {
            EventBus.getDefault().post(new EventOffline(true));
            EventBus.getDefault().post(new EventConnectStatus(false));
        }
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public SocketClientAddress getSocketClientAddress() {
        return socketClientAddress;
    }

    public void setSocketClientAddress(SocketClientAddress address) {
        socketClientAddress = address;
    }

    /**
     * Returns a fresh, unconnected Socket after the DisconnectThread has nulled the field;
     * ConnectThread connects whatever this returns.
     */
    public Socket getRunningSocket() {
        if (runningSocket == null) {
            runningSocket = new Socket();
        }
        return runningSocket;
    }

    public void setRunningSocket(Socket socket) {
        runningSocket = socket;
    }

    /**
     * The DisconnectThread nulls this field, so the next connect or retry builds a new thread
     * rather than restarting a finished one.
     */
    public ConnectThread getConnectThread() {
        if (connectThread == null) {
            connectThread = new ConnectThread();
            CCLog.d("connectThread is null");
        } else {
            CCLog.d("connectThread is not null , isAlive=" + connectThread.isAlive());
        }
        return connectThread;
    }

    public void setConnectThread(ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    public DisconnectThread getDisConnectThread() {
        if (disConnectThread == null) {
            disConnectThread = new DisconnectThread();
        }
        return disConnectThread;
    }

    public void setDisConnectThread(DisconnectThread disConnectThread) {
        this.disConnectThread = disConnectThread;
    }

    public ReceiveThread getReceiveThread() {
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
        }
        return receiveThread;
    }

    public void setReceiveThread(ReceiveThread connectThread) {
        this.receiveThread = connectThread;
    }

    public HeartBeatThread getHeartBeat() {
        if (heartBeat == null) {
            // A Long.MAX_VALUE duration with a 2000 ms interval makes onTick fire every 2 s for
            // practical purposes indefinitely.
            heartBeat = new HeartBeatThread(Long.MAX_VALUE, 2000);
        }
        return heartBeat;
    }

    public void setHeartBeat(HeartBeatThread heartBeat) {
        this.heartBeat = heartBeat;
    }

    /**
     * 连接成功后更新状态，发送连接包并启动接收线程和心跳
     */
    public void onConnected() {
        // 非主线程时切换到主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposting to the main looper means the heartbeat CountDownTimer is created and
            // started on the main thread, and its callbacks run there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onConnected();
                }
            });
        } else {
            // Connected must be set before sendData, which drops data in any other state, and
            // before the ReceiveThread starts, since its loop only runs while connected.
            setState(SocketClientState.Connected);
            reconnectNum = 0;
            // The connect packet goes out through the private sendData, as raw bytes with no
            // length prefix or encryption.
            sendData(SocketClientPacket.getPacketConnect());
            getReceiveThread().start();
            getHeartBeat().start();
        }
    }

    private void onDisconnected() {
        CCLog.d(TAG, "onDisconnected: ");
        if (!forceDisconnect) {
            EventBus.getDefault().post(new EventReconnect().connectFailed());
        }
    }

    private void onConnecting() {
        CCLog.d(TAG, "onConnecting: ");
    }

    /**
     * Runs on the DisconnectThread after reconnectNum has already been incremented for this
     * attempt.
     */
    private void onReconnecting() {
        CCLog.d(TAG, "onReconnecting: start");
        if (!(reconnectNum < reconnectCount)) {
            CCLog.d(TAG, "onReconnecting: failed, will be disconnect");
            setState(SocketClientState.Disconnected);
            disconnect();
            // The counter is reset so a later reconnect cycle starts again from zero.
            reconnectNum = 0;
            EventBus.getDefault().post(new EventReconnect().connectFailed());
        } else {
            EventBus.getDefault().post(new EventReconnect().reconnect());
            // The state stays Reconnecting here, so if this attempt fails, ConnectThread's
            // disconnect() comes back through the retry branch and counts another attempt.
            getConnectThread().start();
            try {
                NetManagerService.startService(AppContext.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                CCLog.e(e.toString());
            }
        }
    }

    private void onTink() {
        if (!sendData(SocketClientPacket.getPacketHeartBeat())) {
            if (sendFailedNum > sendFailedCount) { // 心跳连续发送失败超过sendFailedCount次后重新建立连接
                reconnect();
            }
            sendFailedNum++;
        } else {
            sendFailedNum = 0;
        }
    }

    /**
     * The decryption condition mirrors the one in sendCommand. Any decoding or handler exception
     * is logged and that message is dropped.
     */
    private void handlerResult(byte[] results) {
        try {
            String result;
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            if (!isEncrypt() && remoteControlObjetType != 2) {
                result = new String(results, "utf-8");
            } else {
                result = new String(DES.decrypt(results, "YOUR_KEY", "YOUR_IV_"), "utf-8");
            }
            Log.e(TAG, "result: " + result);
            SocketClientHandler.handlerResult(result);
        } catch (Exception e) {
            CCLog.e(TAG, "handlerResult: " + e.toString());
        }
    }

    /**
     * Writes a framed message: the length from int2byteArray_spin, then the payload. When
     * encrypting, the length is that of the DES output, not the input. The return value reflects
     * only the payload write, for example the 4 length bytes followed by 100 plain bytes for a
     * 100-byte message.
     */
    public boolean sendCommand(byte[] data) {
        try {
            CCLog.d(TAG, "sendData: data : " + new String(data, "utf-8"));
            Log.e(TAG, "sendData: data : " + new String(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] dataLength;
        boolean bResult;
        int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
        if (!isEncrypt() && remoteControlObjetType != 2) {
            dataLength = NetUtil.int2byteArray_spin(data.length);
            sendData(dataLength); // 数据长度   
            bResult = sendData(data);
        } else {
            byte[] datades = DES.desCrypto(data, "YOUR_KEY", "YOUR_IV_");
            dataLength = NetUtil.int2byteArray_spin(datades.length);
            sendData(dataLength); // 数据长度
            bResult = sendData(datades);
        }
        return bResult;
    }

    /**
     * Returns false without writing when the data is null or the state is not Connected. A write
     * exception is logged and also returns false.
     */
    private boolean sendData(byte[] data) {
        boolean ret = false;
        if (data != null && isConnected()) {
            try {
                CCLog.e(TAG, "sendData: " + new String(data, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getRunningSocket().getOutputStream().write(data);
                getRunningSocket().getOutputStream().flush();
                ret = true;
            } catch (Exception e) {
                try {
                    CCLog.e(TAG, "sendData: data : error    " + new String(data, "utf-8"));
                    CCLog.e(TAG, "sendData: " + e.toString());
                } catch (UnsupportedEncodingException e1) {
                    CCLog.e(TAG, "sendData: " + e.toString());
                }
            }
        }
        return ret;
    }

    public long getLastRecvMessageTime() {
        return lastRecvMessageTime;
    }

    public void setLastRecvMessageTime(long lastRecvMessageTime) {
        this.lastRecvMessageTime = lastRecvMessageTime;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    /**
     * Uses the address timeout both to connect and as the socket read timeout. The interrupt
     * checks let a DisconnectThread that has already interrupted this thread stop it from marking
     * the client Connected. An IOException goes to disconnect(), which counts as a failed attempt
     * while Reconnecting.
     */
    private class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            CCLog.d(TAG, "run: ConnectThread");
            try {
                SocketClientAddress address = SocketClient.this.getSocketClientAddress();
                if (!Thread.interrupted()) {
                    SocketClient.this.getRunningSocket().connect(address.getInetSocketAddress(), address.getConnectionTimeout());
                    SocketClient.this.getRunningSocket().setSoTimeout(address.getConnectionTimeout());
                    SocketClient.this.getRunningSocket().setKeepAlive(true);
                    if (!Thread.interrupted()) {
                        SocketClient.this.setState(SocketClientState.Connected);
                        SocketClient.this.setLastRecvMessageTime(System.currentTimeMillis());
                        SocketClient.this.onConnected();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                CCLog.d("connect failed");
                SocketClient.this.disconnect();
            }
        }
    }

    /**
     * Teardown order: stop the service, interrupt and drop the connect thread, close the streams
     * and socket, stop the receive thread and heartbeat, clear its own reference, then either
     * retry or finish in Disconnected.
     */
    private class DisconnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            CCLog.d(TAG, "run: DisconnectThread ");
            NetManagerService.stopService(AppContext.getContext());
            if (connectThread != null) {
                SocketClient.this.getConnectThread().interrupt();
                SocketClient.this.setConnectThread(null);
            }
            // After closing, the socket field is nulled so the next getRunningSocket hands
            // ConnectThread a new Socket.
            if (!SocketClient.this.getRunningSocket().isClosed() || SocketClient.this.isConnecting()) {
                try {
                    SocketClient.this.getRunningSocket().getOutputStream().close();
                    SocketClient.this.getRunningSocket().getInputStream().close();
                } catch (IOException ignored) {
                } finally {
                    try {
                        SocketClient.this.getRunningSocket().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SocketClient.this.setRunningSocket(null);
                }
            }
            if (receiveThread != null) {
                SocketClient.this.getReceiveThread().interrupt();
                SocketClient.this.setReceiveThread(null);
            }
            if (SocketClient.this.heartBeat != null) {
                SocketClient.this.heartBeat.cancel();
            }
            // Clearing this before onReconnecting lets a later disconnect() create a new
            // DisconnectThread instead of reusing this one.
            SocketClient.this.setDisConnectThread(null);
            if (SocketClient.this.isReconnecting()) {
                SocketClient.this.reconnectNum += 1;
                SocketClient.this.onReconnecting();
            } else {
                SocketClient.this.setState(SocketClientState.Disconnected);
                SocketClient.this.onDisconnected();
            }
        }
    }

    /**
     * Polls the stream with available(), then reads one 4-byte length and collects the payload in
     * chunks of up to 8192 bytes. For a length of 20000, with full reads, that is 8192 + 8192 +
     * 3616. End of stream triggers a reconnect, and each complete message refreshes
     * lastRecvMessageTime before it is decoded.
     */
    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            super.run();
            CCLog.d(TAG, "run: ReceiveThread");
            try {
                while (SocketClient.this.isConnected() && !Thread.interrupted()) {
                    try {
                        int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                        if (remoteControlObjetType <= 1) {
                            // Only for remote control object types up to 1: more than 20 s since
                            // the last complete message, counted from the connect time, triggers a
                            // reconnect and ends this thread.
                            if (SocketClient.this.getLastRecvMessageTime() > 0 && System.currentTimeMillis() - SocketClient.this.getLastRecvMessageTime() > 20 * 1000) {
                                CCLog.d(TAG, "too long time has not receive message, will be reconnect");
                                SocketClient.this.reconnect();
                                return;
                            }
                        }
                        InputStream ips = SocketClient.this.getRunningSocket().getInputStream();
                        int nAvailable = ips.available();
                        // With nothing buffered the loop repeats at once, re-checking the state,
                        // the interrupt flag and the silence timeout.
                        if (nAvailable == 0) {
                            continue;
                        }

                        int datalen = 0;
                        byte[] bufFile = new byte[4];
                        int len = 0;
                        if (ips != null) {
                            ips.read(bufFile);
                            len = SocketUtils.toInt(bufFile);
                        }
                        int index = 0;
                        // A length of zero or below reads no payload, and the loop goes on to the
                        // next length prefix.
                        if (len > 0) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            while (datalen < len) {
                                byte[] bt;
                                if ((len - datalen) > 8192) {
                                    bt = new byte[8192];
                                } else {
                                    bt = new byte[len - datalen];
                                }
                                index = (int) ips.read(bt);
                                if (index == -1) {
                                    SocketClient.this.reconnect();
                                    return;
                                }
                                if (index != -1) {
                                    datalen = datalen + index;
                                    outputStream.write(bt, 0, index);
                                }
                            }
                            outputStream.close();
                            byte[] bytes = outputStream.toByteArray();
                            SocketClient.this.setLastRecvMessageTime(System.currentTimeMillis());
                            SocketClient.this.handlerResult(bytes);

                        }

                    } catch (Exception e) {
                        // Errors within one message are logged and the loop continues while still
                        // connected.
                        CCLog.d(TAG, "recv eorr  ..." + e.toString());
                    }
                }
            } catch (Exception e) {
                SocketClient.this.disconnect();
                CCLog.d(TAG, "recv eorr  ..." + e.toString());
            }
        }
    }

    /**
     * Keeps the heartbeat running: onFinish restarts the timer while connected, and the
     * DisconnectThread cancels it.
     */
    private class HeartBeatThread extends CountDownTimer {
        public HeartBeatThread(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            SocketClient.this.onTink();
        }

        @Override
        public void onFinish() {
            if (isConnected()) {
                start();
            }
        }
    }
}
