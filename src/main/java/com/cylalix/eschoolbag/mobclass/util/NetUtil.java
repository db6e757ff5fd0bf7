/*
 * Static networking helpers for an Android app on Wi‑Fi: holding a Wi‑Fi multicast lock and
 * joining or leaving a multicast group, reading the Wi‑Fi address and SSID, one‑shot UDP and TCP
 * send and receive, converting between ints or shorts and byte arrays, opening a server socket by
 * probing ports, and checking whether a URL answers. The multicast lock is process‑wide state:
 * setMulticastEnable acquires it once, and closeMulticast releases it through setMulticastDisable
 * before leaving the group. UDP sends reuse one lazily created socket, while each receive opens
 * and closes its own. int2byteArray_spin and byteArray2int_spin put the low byte first, while
 * int2byteArray and byteArray2int(byte[]) put the high byte first.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class NetUtil {
    /**
     * Null means no lock is held; it is set when a lock is acquired and reset to null on release,
     * so repeated enable or disable calls do nothing.
     */
    private static WifiManager.MulticastLock mMultiCastLock = null;
    /**
     * Created on the first sendUdp call and reused by every later send; it is bound to an
     * ephemeral local port chosen by the system.
     */
    private static DatagramSocket udpDatagramSocket_send = null;

    /**
     * Acquires a Wi‑Fi multicast lock so the device delivers multicast packets to the app; a
     * second call while the lock is held only logs and does not acquire again.
     */
    public static void setMulticastEnable(Context context) {
        if (mMultiCastLock != null) {
            CCLog.v("MultiCastLock all ready acquired!");
        } else {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mMultiCastLock = manager.createMulticastLock("multicast.test");
            mMultiCastLock.acquire();
            CCLog.d("MultiCastLock   acquired!");
        }
    }

    /**
     * Releases the lock and clears the field so that a later setMulticastEnable creates and
     * acquires a fresh lock.
     */
    public static void setMulticastDisable() {
        if (mMultiCastLock == null)
            CCLog.v("MultiCastLock all ready released!");
        else {
            mMultiCastLock.release();
            mMultiCastLock = null;
        }
    }

    /**
     * Binds a multicast socket to mAreaPort and joins the group at mAreaIP. Returns null when
     * mAreaIP is null or the constructor throws; if a later step throws, the exception is only
     * logged and the socket built so far is returned.
     */
    public static MulticastSocket initMulticast(String mAreaIP, int mAreaPort) {
        MulticastSocket mMulticastSocket = null;
        if (mAreaIP == null) return null;

        Log.i("bbb", "心跳 " + mAreaIP + "  " + mAreaPort);
        // Only logs whether the lock is held and does not acquire it; setMulticastEnable is a
        // separate call.
        if (mMultiCastLock == null) {
            Log.i("bbb", "mMultiCastLock==null");
        } else {
            Log.i("bbb", "mMultiCastLock!=null");
        }
        try {
            mMulticastSocket = new MulticastSocket(mAreaPort);
            mMulticastSocket.setBroadcast(true);
            // Passing true asks the socket to disable local loopback, so its own sends are not
            // delivered back to it.
            mMulticastSocket.setLoopbackMode(true);
            InetAddress receiveAddress = InetAddress.getByName(mAreaIP);
            mMulticastSocket.joinGroup(receiveAddress);
        } catch (Exception e) {
            Log.i("bbb", "心跳" + e.toString());
        }
        return mMulticastSocket;
    }

    /**
     * Releases the multicast lock first, whatever the socket state. The group is left and the
     * socket closed only when both arguments are non‑null and the socket is still open, so a null
     * mAreaIP leaves the socket open.
     */
    public static void closeMulticast(MulticastSocket mMulticastSocket, String mAreaIP) {
        setMulticastDisable();
        if (mMulticastSocket != null && mAreaIP != null) {
            if (!mMulticastSocket.isClosed()) {
                InetAddress receiveAddress = null;
                try {
                    receiveAddress = InetAddress.getByName(mAreaIP);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                try {
                    mMulticastSocket.leaveGroup(receiveAddress);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mMulticastSocket.close();
            }
        }
    }

    public static String getLocalIPAddress(Context context) {
        String ip = null;
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (wifiMgr == null ? null : wifiMgr
                .getConnectionInfo());
        if (wifiInfo != null) {
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        }
        return ip;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    public static int getLocalIPAddress_LastSection(Context context) {
        int ip = -1;
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (wifiMgr == null ? null : wifiMgr
                .getConnectionInfo());

        if (wifiInfo != null) {
            wifiInfo.getMacAddress();
            ip = (wifiInfo.getIpAddress() >> 24) & 0xFF;
        }
        return ip;
    }

    public static String getServiceIPAddress(DatagramPacket dp) {
        String ip_str = null;
        if (dp == null) return ip_str;
        ip_str = dp.getAddress().toString();
        // 去掉开头的 "/"
        ip_str = ip_str.substring(1);
        return ip_str;
    }

    /**
     * Sends the whole array as one datagram to sSended:port through the shared socket, resolving
     * the host name on every call; failures to resolve or send propagate as IOException.
     */
    @SuppressWarnings("resource")
    public static void sendUdp(byte[] bytes, String sSended, int port) throws IOException {

        if (udpDatagramSocket_send == null) {
            udpDatagramSocket_send = new DatagramSocket();
        }

        // 设置套接字地址到hostip下Udp端口.
        DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(sSended), port);
        udpDatagramSocket_send.send(datagramPacket);
    }

    /**
     * Binds a new socket to port, blocks until a single datagram arrives and decodes it with the
     * platform charset; at most 1024 bytes are kept, because that is the buffer size. The finally
     * block always closes the socket, so the next call can bind the same port again.
     */
    public static String receveiUdp(int port) throws IOException {
        String sRecevied = null;
        DatagramSocket udpDatagramSocket_receive = new DatagramSocket(port);
        try {
            byte data[] = new byte[1024];
            DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
            udpDatagramSocket_receive.receive(datagramPacket);
            // 将接收到的字节数转成String
            sRecevied = new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength());
        } finally {
            udpDatagramSocket_receive.close();
        }
        return sRecevied;
    }

    /**
     * Connects, writes the whole array and closes, returning true only if every step completes.
     * Any exception is printed and gives false, so the caller cannot tell a refused connection
     * from a failed write.
     */
    public static boolean sendTCPBigData(byte[] cmd, String ip, int port) {
        boolean sendFlag = false;
        CCLog.v("1 准备连接服务器 ip " + ip + " , port " + port);
        try {
            Socket client = new Socket(ip, port);
            // SO_TIMEOUT governs only reads, and nothing is read here, so it does not bound the
            // connect or the write.
            client.setSoTimeout(3000);
            CCLog.v("2 服务器已连接 准备发数据");
            OutputStream ops = client.getOutputStream();
            ops.write(cmd);
            ops.flush();
            ops.close();
            client.close();
            CCLog.v("3 数据已发完  ");
            sendFlag = true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendFlag;
    }

    /**
     * Behaves the same as sendTCPBigData: one connection per call, with true only when the write
     * and the close both complete.
     */
    public static boolean sendTCP(byte[] cmd, String ip, int port) {
        boolean sendFlag = false;
        CCLog.v("1 准备连接服务器 ip " + ip + " , port " + port);
        try {
            Socket client = new Socket(ip, port);
            client.setSoTimeout(3000);
            CCLog.v("2 服务器已连接 准备发数据");
            OutputStream ops = client.getOutputStream();
            ops.write(cmd);
            ops.flush();
            ops.close();
            client.close();
            CCLog.v("3 数据已发完  ");
            sendFlag = true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendFlag;
    }

    /**
     * Returns true at once, before anything is sent; the real outcome is only logged from the
     * background thread. The thread exits silently when ip is null or port is 0, and the command
     * is encoded with the platform charset.
     */
    public static boolean sendTCPAsyc(final String command, final String ip, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ip == null || port == 0) {
                    return;
                }

                CCLog.d("sendTCPAsyc command =" + command);
                boolean sucess = sendTCP(command.getBytes(), ip, port);
                if (sucess) {
                    CCLog.d("sendTCPAsyc sucess");
                }
            }
        }).start();

        return true;
    }

    /**
     * Accepts connections until one yields a message (or accept throws) and returns that message;
     * each connection contributes at most one read of up to length bytes.
     */
    public static String receveiTCP(int port, int length) {
        // The buffer is allocated once and reused for every accepted connection, so length caps
        // each message.
        byte[] buff = new byte[length];
        ServerSocket ss_TCP = null;
        String message = null;
        try {
            System.out.println("S: Connecting...");
            // If binding fails, the outer catch handles it and the method returns null; if accept
            // throws, the loop breaks and the server socket is closed.
            ss_TCP = new ServerSocket(port);
            Socket tcpSocket = null;
            while (message == null) {
                try {
                    tcpSocket = ss_TCP.accept();
                    System.out.println("S: Receiving...");

                    try {
                        InputStream ips = tcpSocket.getInputStream();
                        int temp = ips.read(buff);
                        // A single read may return fewer bytes than the peer sent. If the peer
                        // closes without sending, read returns -1, the String constructor throws,
                        // message stays null and the loop accepts the next connection; a read of 0
                        // bytes gives "" and ends the loop.
                        message = new String(buff, 0, temp);
                        System.out.println("S: Received: '" + message + "'");
                        ips.close();
                    } catch (Exception ioex) {
                        System.out.println("S: Error 1");
                        ioex.printStackTrace();
                    } finally {
                        tcpSocket.close();
                        System.out.println("S: Done.");
                    }
                } catch (Exception e) {
                    System.out.println("S: Error 2");
                    e.printStackTrace();
                    break;
                }
            }
            ss_TCP.close();
        } catch (Exception e) {
            System.out.println("S: Error 2");
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 整型转换成网络传输的字节流（字节数组）型数据
     *
     * @param num 一个整型数据
     * @return 4个字节的自己数组
     */
    public static byte[] int2byteArray_spin(int num) {
        // Low byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
        byte[] byteNum = new byte[4];
        byteNum[0] = (byte) (num & 0xff);
        byteNum[1] = (byte) (num >>> 8 & 0xff);
        byteNum[2] = (byte) (num >>> 16 & 0xff);
        byteNum[3] = (byte) (num >>> 24 & 0xff);
        return byteNum;
    }

    /**
     * 字节数组到int的转换.
     */
    public static int byteArray2int_spin(byte[] b) {
        // Right‑aligns b into four bytes: the last element of b lands in temp[3], shorter arrays
        // are zero‑padded at the front and longer arrays keep only their last four bytes. Since
        // temp[0] is then taken as the lowest byte, {0x78,0x56,0x34,0x12} gives 0x12345678, while
        // {0x01,0x02} becomes {0,0,1,2} and gives 0x02010000.
        byte[] temp = new byte[4];

        int i = temp.length - 1;
        int j = b.length - 1;

        // 将b的数据转成temp
        for (; i >= 0; i--, j--) {
            if (j >= 0)
                temp[i] = b[j];
            else
                temp[i] = 0;
        }

        // The shifted fields do not overlap, so the sum equals a bitwise OR; a top byte of 0x80 or
        // above makes the result negative.
        int v0 = (temp[0] & 0xff);
        int v1 = (temp[1] & 0xff) << 8;
        int v2 = (temp[2] & 0xff) << 16;
        int v3 = (temp[3] & 0xff) << 24;
        return v0 + v1 + v2 + v3;
    }

    /**
     * 整型转化成网络传输的字节流（字节数组）型数据
     *
     * @param num 一个整型数据
     * @return 4个字节的自己数组
     */
    public static byte[] int2byteArray(int num) {
        // High byte first: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}, which
        // byteArray2int(byte[]) turns back into the same value.
        byte[] byteNum = new byte[4];
        byteNum[0] = (byte) (num >>> 24 & 0xff);
        byteNum[1] = (byte) (num >>> 16 & 0xff);
        byteNum[2] = (byte) (num >>> 8 & 0xff);
        byteNum[3] = (byte) (num & 0xff);
        return byteNum;
    }

    /**
     * @param b 字节流
     * @return 一个int数据
     */
    public static int byteArray2int(byte[] b) {
        // Uses the same right alignment as byteArray2int_spin, but temp[0] is the highest byte, so
        // {0x01, 0x02} gives 0x0102 = 258.
        byte[] temp = new byte[4];

        int i = temp.length - 1;
        int j = b.length - 1;

        // 将b的数据转成temp
        for (; i >= 0; i--, j--) {
            if (j >= 0)
                temp[i] = b[j];
            else
                temp[i] = 0;
        }

        int v0 = (temp[0] & 0xff) << 24;
        int v1 = (temp[1] & 0xff) << 16;
        int v2 = (temp[2] & 0xff) << 8;
        int v3 = (temp[3] & 0xff);
        return v0 + v1 + v2 + v3;
    }

    /**
     * 字节到整型的转换，b1 为最低位
     *
     * @return 一个整型数据
     */
    public static int byteArray2int(byte b1, byte b2, byte b3, byte b4) {
        // Adding 256 maps a negative byte to its unsigned value, so -1 becomes 255; b4 ends up in
        // the top byte and b1 in the bottom byte.
        int v0 = (b4 < 0) ? 256 + b4 : b4;
        int v1 = (b3 < 0) ? 256 + b3 : b3;
        int v2 = (b2 < 0) ? 256 + b2 : b2;
        int v3 = (b1 < 0) ? 256 + b1 : b1;
        return (v0 << 24) + (v1 << 16) + (v2 << 8) + v3;
    }

    /**
     * b1 is the low byte and b2 the high byte, so the result is in the range 0 to 65535; for
     * example, (0x34, 0x12) gives 0x1234.
     */
    public static int byteArray2short(byte b1, byte b2) {
        int v0 = (b2 < 0) ? 256 + b2 : b2;
        int v1 = (b1 < 0) ? 256 + b1 : b1;
        return (v0 << 8) + v1;
    }

    /**
     * 短整型转成字节数组
     *
     * @param s short型
     * @return byte 数组
     */
    public static byte[] shortToByteArray(short s) {
        // The shift offset is 8 for i = 0 and 0 for i = 1, so the high byte comes first: 0x1234
        // becomes {0x12, 0x34}.
        byte[] targets = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (targets.length - 1 - i) * 8;
            targets[i] = (byte) ((s >>> offset) & 0xff);
        }
        return targets;
    }

    /**
     * Closes the shared send socket and clears the field, so a later sendUdp creates a new one.
     */
    @Override
    protected void finalize() throws Throwable {
        udpDatagramSocket_send.close();
        udpDatagramSocket_send = null;
        super.finalize();
    }

    // 依次尝试 expectPort + n*n 端口，最多 50 次
    public static ServerSocket initServerSocket(int expectPort) {
        // Port offsets grow as squares: with expectPort 8000 the tries are 8000, 8001, 8004, 8009,
        // and so on, up to 8000 + 49*49 = 10401. The method returns null after 50 failures.
        ServerSocket serverSocket = null;
        int tryTime = 50;
        int curTryTime = 0;
        while (curTryTime < tryTime) {
            int port = expectPort + curTryTime * curTryTime;
            // Once the computed port reaches 65535, the remaining tries are abandoned and null is
            // returned.
            if (port >= 65535) {
                return null;
            }
            try {
                serverSocket = new ServerSocket(port);
                break;
            } catch (IOException e1) {
                e1.printStackTrace();
                curTryTime++;
            }
        }

        return serverSocket;
    }

    /**
     * Unlike getLocalIPAddress there are no null checks here; any failure, including a missing
     * WifiManager, yields the localized error text followed by the exception message, so the
     * result is not always an address.
     */
    public static String getLocalIpAddress(Context context) {
        String localIp = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddr = wifiInfo.getIpAddress();
            localIp = int2ip(ipAddr);
        } catch (Exception ex) {
            localIp = AppContext.getString(R.string.getlocalip_error) + ex.getMessage();
        }

        return localIp;
    }

    /**
     * 将获取的int转为真正的ip地址
     */
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 将获取的long转为真正的ip地址
     */
    public static String longToIp(long ipInt) {
        // Only the low 32 bits of the long are used; any higher bits are ignored.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 将获取的int转为真正的ip地址（高位在前）
     */
    public static String int2ip_spin(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append((ipInt >> 24) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append(ipInt & 0xFF);
        return sb.toString();
    }

    /**
     * 得到手机连接的WiFi名称
     */
    public static String getSSID(Context context) {
        // There are no null checks on the manager or the connection info; a null or empty SSID is
        // returned as "".
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifimanager.getConnectionInfo();
        Log.d("wifiInfo", wifiinfo.toString());
        Log.d("SSID", "SSID = **" + wifiinfo.getSSID() + "***");
        return TextUtils.isEmpty(wifiinfo.getSSID()) ? "" : wifiinfo.getSSID();
    }

    /**
     * 把short格式的值放到一个byte数组中，以供socket传输。
     */
    public static byte[] shortToByte(short number) {
        // Low byte first, the inverse of byteToShort: 0x1234 becomes {0x34, 0x12}.
        int temp = number;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Integer(temp & 0xff).byteValue();// 将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * 从一个byte数组中读取一个short格式的数据。
     */
    public static short byteToShort(byte[] b) {
        // Needs at least two elements, with b[0] as the low byte: {0x34, 0x12} gives 0x1234, and
        // {0xFF, 0xFF} gives -1.
        short v0 = (short) (b[0] & 0xff);
        short v1 = (short) (b[1] & 0xff);
        v1 <<= 8;
        return (short) (v0 | v1);
    }

    /**
     * 检测网络
     *
     * @param url
     * @return true ：网络不可用 false：网络可用
     */
    public static boolean checkURL(String url) {
        // The result is inverted: true means the URL is not usable. Status codes 100 to 399 count
        // as reachable, while any other code or any exception gives true. Only the connect timeout
        // (500 ms) is set; no read timeout is set.
        boolean value = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(500);
            int code = conn.getResponseCode();
            System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
            if (code >= 100 && code < 400) {
                value = false;
            } else {
                value = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            value = true;
        } catch (IOException e) {
            e.printStackTrace();
            value = true;
        } catch (Exception e) {
            e.printStackTrace();
            value = true;
        }

        return value;
    }
}
