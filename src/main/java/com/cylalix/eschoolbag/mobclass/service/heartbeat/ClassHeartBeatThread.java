/*
 * Discovers classrooms from teacher heartbeats. run opens the heartbeat multicast group, picks a
 * random local UDP port and starts two helpers: one receives unicast packets on that port, and the
 * other multicasts the port number to the beat group whenever no group heartbeat has arrived for
 * over three seconds. Group and unicast packets both go through deal, which decodes a
 * TeacherHeartBeat and updates the IP and class caches in resolveClassHeartBeat. After every beat
 * the listener gets the live cache map. All three loops share isClassHeartBeatThreadRunning, so
 * clearing it ends them together.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.Gzip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ClassHeartBeatThread extends Thread {
    private String TAG = "ClassHeartBeatThread";

    private Context mContext;

    /**
     * One flag for the main loop and both helper threads; stopThread clears it, but a loop blocked
     * in receive only sees the change after the next packet or socket error.
     */
    private boolean isClassHeartBeatThreadRunning = true;
    private MulticastSocket multicastSocket_ClassHeartBeat;
    private Thread udp_revThread = null;
    private Thread multicastSendThread = null;
    //记录上次收到老师心跳的最后时刻
    private long revstarttime = 0;

    //保存班级的ip <ip,classID>
    private ConcurrentHashMap<String, String> mClassIPMap = new ConcurrentHashMap<String, String>();

    //保存心跳的内容缓存
    private Map<String, ClassSuperBean> mClassCacheMap = new ConcurrentHashMap<String, ClassSuperBean>();

    // System property "mobclass.lan" (e.g. 127.0.0.1) stands for both groups and this phone's address,
    // so a classroom PC on this machine is heard by unicast; "mobclass.heartbeat.port" and
    // "mobclass.beat.port" move the ports.
    private final String heartBeatGroup = System.getProperty("mobclass.lan", "238.9.1.5");
    private final String beatGroup = System.getProperty("mobclass.lan", "238.9.1.8");
    private final int heartBeatPort = Integer.getInteger("mobclass.heartbeat.port", 9916);
    private final int beatPort = Integer.getInteger("mobclass.beat.port", 9918);

    public ClassHeartBeatThread(Context context) {
        this.mContext = context;
    }
    
    private OnClassHeartBeatListener listener;
    
    public void setListener(OnClassHeartBeatListener l){
        listener = l;
    }
    public interface OnClassHeartBeatListener{
        void onSetClassHeartBeatMap(Map<String, ClassSuperBean> classesdMap);
    }

    public void startThread() {
        Log.d(TAG, "startThread");
        isClassHeartBeatThreadRunning = true;
        if (!this.isAlive()) {
            this.start();
        }
    }

    public void stopThread() {
        this.setRunning(false);
    }

    @Override
    public void run() {
        try {
            udp_revThread = null;
            multicastSendThread = null;
            multicastSocket_ClassHeartBeat = MulticastUtil.initMulticast(heartBeatGroup, heartBeatPort);
            //随机取一个UDP端口号，5位数，从30000到35000
            final int local_UdpPort = new Random().nextInt(35000) % (35000 - 30000 + 1) + 30000;

            // The same property that overrides both groups also overrides this address, so the
            // unicast socket binds there instead of at the address from MulticastUtil.
            final String local_Ip = System.getProperty("mobclass.lan", MulticastUtil.getLocalIpAddress(mContext));
            while (isClassHeartBeatThreadRunning) {
                if (multicastSocket_ClassHeartBeat != null && !multicastSocket_ClassHeartBeat.isClosed()) {
                    // Reset at the start of every wait, so the sender's three-second test measures
                    // how long the current group receive has been waiting.
                    revstarttime = System.currentTimeMillis();
                    // Helpers are created only on the first pass; the finally block nulls the
                    // references once run ends.
                    if (udp_revThread == null) {
                        udp_revThread = new Thread() {
                            DatagramSocket rev_ds = null;

                            @Override
                            public void run() {
                                super.run();
                                while (isClassHeartBeatThreadRunning) {
                                    try {
                                        // The unicast socket is opened lazily and kept; if binding
                                        // fails, the IOException is logged and the next pass
                                        // retries.
                                        if (rev_ds == null) {
                                            InetSocketAddress socketAddress = new InetSocketAddress(local_Ip, local_UdpPort);
                                            rev_ds = new DatagramSocket(socketAddress);
                                        }
                                        byte[] data = new byte[65536];

                                        DatagramPacket dp = new DatagramPacket(data, data.length);
                                        // Packets received here never update revstarttime, so
                                        // unicast traffic alone does not quiet the beat sender.
                                        rev_ds.receive(dp);

                                        String dferString = new String(data, 0, dp.getLength(), "GB2312");
                                        deal(data, dp);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.d(TAG, "run: udp_revThread IOException " + e.toString());
                                    }
                                }
                            }
                        };
                        udp_revThread.start();
                    }
                    if (multicastSendThread == null) {
                        multicastSendThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                MulticastSocket multicastSocket_SendBeat = MulticastUtil.initMulticast(beatGroup, beatPort);

                                while (isClassHeartBeatThreadRunning) {
                                    if (multicastSocket_SendBeat != null && !multicastSocket_SendBeat.isClosed()) {
                                        try {

                                            // Example: if the group receive began waiting 3.5 s
                                            // ago, the port text is sent and the helper sleeps one
                                            // second; an arriving heartbeat resets the timer and
                                            // silences it.
                                            if (System.currentTimeMillis() - revstarttime > 3 * 1000) {
                                                String localUDP = local_UdpPort + "";
                                                // The payload is only the decimal port number
                                                // encoded as GB2312 text, for example "32343".
                                                byte[] data = localUDP.getBytes("GB2312");
                                                DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
                                                datagramPacket.setAddress(InetAddress.getByName(beatGroup));
                                                datagramPacket.setPort(beatPort);
                                                multicastSocket_SendBeat.send(datagramPacket);
                                                sleep(1 * 1000);
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                    } else {
                                        multicastSocket_SendBeat = MulticastUtil.initMulticast(beatGroup, beatPort);
                                    }
                                }
                            }
                        };
                        multicastSendThread.start();
                    }


                    long tempctstarttime = System.currentTimeMillis();

                        byte[] data = new byte[65536];
                        try {
                            DatagramPacket dp = new DatagramPacket(data, data.length);
                            // Blocks for the next group heartbeat; the timestamp is refreshed
                            // right after, so the sender stays quiet while beats flow.
                            multicastSocket_ClassHeartBeat.receive(dp);
                            revstarttime = System.currentTimeMillis();
                            deal(data, dp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any receive or parse error reopens the group socket and the loop
                            // tries again.
                            multicastSocket_ClassHeartBeat = MulticastUtil.initMulticast(heartBeatGroup, heartBeatPort);
                        }

                }else {
                    // A null or closed group socket, including one dropped by
                    // releaseClassHeartBeat, is reopened here on each pass.
                    multicastSocket_ClassHeartBeat = MulticastUtil.initMulticast(heartBeatGroup, heartBeatPort);
                    Log.d(TAG, "run: multicastSocket_ClassHeartBeat = null");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "*eorr........" + e.toString());
        } finally {
            Log.i(TAG, "finally........" + isClassHeartBeatThreadRunning);

            try {
                MulticastUtil.closeMulticast(multicastSocket_ClassHeartBeat, heartBeatGroup);
                udp_revThread = null;
                multicastSendThread = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Forcing the flag false here also ends both helper loops, even when run left through
            // an exception.
            isClassHeartBeatThreadRunning = false;
            udp_revThread = null;
            multicastSendThread = null;
        }
        Log.i(TAG, "ClassHeartBeatThread is over!");
    }


    /**
     * Called from both the group loop and the unicast helper, so it may run on two threads at
     * once; the caches it reaches are ConcurrentHashMaps.
     */
    public void deal(byte[] result, DatagramPacket dp) {
        TeacherHeartBeatProtos.TeacherHeartBeat teacherHeartBeat = null;
        try {
            // Layout: eight header bytes, then a payload gzipped twice. A 120-byte packet gives a
            // 112-byte body; a packet under eight bytes throws here, is caught and dropped.
            byte[] dataBody = new byte[dp.getLength() - 8];
            System.arraycopy(result, 8, dataBody, 0, dp.getLength() - 8);
            //去掉8字节头后 再gunzip两次
            byte[] temp = Gzip.unGZip(dataBody);
            temp = Gzip.unGZip(temp);
            teacherHeartBeat = TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any decode failure leaves teacherHeartBeat null, and the packet is ignored.
        if (teacherHeartBeat == null)
            return;
        try {
            ClassSuperBean classInfoBean = new ClassSuperBean(teacherHeartBeat);
            // The class IP is derived from the received packet by MulticastUtil rather than from
            // the decoded heartbeat.
            classInfoBean.setClassIp(MulticastUtil.getServiceIPAddress(dp));
            resolveClassHeartBeat(classInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description:处理班级心跳
     */
    private void resolveClassHeartBeat(ClassSuperBean result) {
        try {
            // Keeps one class per IP: if an IP that reported id A now reports id B, the cache
            // entry for A is removed before B is recorded.
            String classID = result.getInteractiveId();
            String classIp = result.getClassIp();
            try {
                String tempid = mClassIPMap.get(classIp);
                if (tempid != null && !tempid.equals(classID)) {
                    mClassCacheMap.remove(tempid);
                }
            } catch (Exception e) {
            }
            mClassIPMap.put(classIp, classID);
            // A known id only refreshes its last live time and remote control type, and the other
            // fields of the new beat are discarded; an unknown id stores the whole new bean.
            if (mClassCacheMap.containsKey(classID)) {
                ClassSuperBean classInfoBean = mClassCacheMap.get(classID);
                //更新最后在线时间
                classInfoBean.setLastLiveTime(System.currentTimeMillis());
                classInfoBean.setRemoteControlType(result.getRemoteControlType());
            } else {
                //不存在classID key
                result.setLastLiveTime(System.currentTimeMillis());
                mClassCacheMap.put(classID, result);
                Log.i(TAG, "新增班级 classIp " + classIp + ",classID " + classID);
            }
            if (listener!=null){
                // Passes the live cache map itself, not a copy; the manager copies it into its own
                // map.
                listener.onSetClassHeartBeatMap(mClassCacheMap);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            CCLog.e(e.getMessage());
        } catch (NumberFormatException e) {
            CCLog.e(e.getMessage());
        }
    }

    /**
     * Returns srcLen minus 7 bytes, each the matching leading byte of src inverted by XOR with
     * 0xFF, or null when srcLen is 7 or less; srcLen 0 means the whole array. For example, srcLen
     * 10 yields src[0..2] inverted.
     */
    public byte[] xor(byte[] src, int srcLen) throws Exception {

        if (srcLen == 0) {
            srcLen = src.length;
        }
        byte temp = (byte) 0xFF;
        byte[] dest = null;
        if (srcLen > 7) {
            int content_len = srcLen - 7;
            dest = new byte[content_len];
            for (int i = 0; i < content_len; i++) {
                dest[i] = (byte) (src[i] ^ temp);
            }
        }
        return dest;
    }

    public void setRunning(boolean flag) {
        this.isClassHeartBeatThreadRunning = flag;
    }

    /**
     * Description:释放班级心跳组播socket的引用
     */
    public void releaseClassHeartBeat() {
        // Drops the reference without closing it; the main loop reopens the group socket on its
        // next pass.
        multicastSocket_ClassHeartBeat = null;
    }

    /**
     * Description:获取班级心跳缓存
     */
    public Map<String, ClassSuperBean> getClassCacheMap() {
        // Returns the live map, so callers see and can change the cache directly.
        return this.mClassCacheMap;
    }

    /**
     * Description:获取教室的IP
     */
    public ConcurrentHashMap<String, String> getClassIPMap() {
        return this.mClassIPMap;
    }

    /**
     * Description:清空内存中的心跳内容缓存
     */
    public void releaseClassCacheMap() {
        // Only the cache is cleared; mClassIPMap keeps its IP-to-id entries.
        if (this.mClassCacheMap != null) {
            this.mClassCacheMap.clear();
        }
    }

}
