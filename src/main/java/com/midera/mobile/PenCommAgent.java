/*
 * Connects the app to a pen over Bluetooth, sends command frames to it and turns the packets it
 * sends back into listener callbacks. Connections and their GATT callbacks are kept in a pool
 * keyed by upper-case MAC; after services are found, notification descriptors are enabled one
 * after another, each started from the previous write's success callback. Command replies are
 * parsed in penNotifyCommand into PenStatus fields and listener calls, live stroke packets go into
 * a 2048-slot ring drained by a SplitDots thread, and offline packets become hex strings on a
 * queue drained by the offLine thread. Each 10-byte packet is decoded by split against position
 * state kept in fields, packed into the first 21 bytes of g_CompressData, and rebuilt as a Dot by
 * penStrokeDot, which corrects for pen tilt before sendDot labels it down, move or up. These
 * threads share the decoder fields without locks, and several callbacks use pensignal unchecked,
 * so setTQLPenSignalListener should be called before connecting.
 */
package com.midera.mobile;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.midera.mobile.listener.OnBLEConnectListener;
import com.midera.mobile.listener.OnBLEReceiveDataListener;
import com.midera.mobile.listener.OnBLEWriteDataListener;
import com.midera.mobile.listener.OnBLEWriteDescriptorListener;
import com.midera.mobile.listener.TQLPenSignal;
import com.midera.mobile.spp.ClientThread;
import com.midera.mobile.spp.SppUtil;
import com.midera.mobile.util.BLEFileUtil;
import com.midera.mobile.util.BLELogUtil;
import com.midera.mobile.util.CheckUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>
 * 命令与回调连接的桥梁
 * </p>
 *
 */
public class PenCommAgent implements OnBLEReceiveDataListener,
        OnBLEWriteDataListener, OnBLEWriteDescriptorListener {
    /**
     * Besides tagging log lines, this string is the monitor GetInstance synchronizes on while
     * creating the singleton.
     */
    private static final String TAG = "PenCommAgent";
    /**
     * Static switch read by split, penStrokeDot and sendDot; when true each raw packet, each
     * decoded point line and each dot are appended to text files. readTestData turns it off before
     * replaying a file.
     */
    private static boolean IsSaveLog = false;// 保存log开关
    /**
     * Root of external storage; split and penStrokeDot write data.txt and log.ptdata here when
     * IsSaveLog is on.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "";

    /**
     * Lazily created by GetInstance and kept for the life of the process; later calls return it
     * whatever Application they pass.
     */
    private static PenCommAgent pencommagent;
    /**
     * Only assigned on the pre-Lollipop scan path in FindAllDevices; stopFindAllDevices checks it
     * for null before stopping that scan.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Created on the first Lollipop-or-later scan and reused afterwards; connectWithPairing asks
     * it whether a non-whitelisted MAC may connect, and skips both that check and the whitelist
     * insert while it is null.
     */
    private BLEScanner bleScanner;
    /**
     * Single writer shared by every device; writeData creates it on first use.
     */
    private BLEWriteData bleWriteData;

    /**
     * Holds the BluetoothGatt and BLEGattCallback for each device under its upper-case MAC, which
     * is why connect, connectWithPairing and disconnect upper-case the address before any lookup.
     */
    private BLEBluetoothGattPool bleBluetoothGattPool;
    /**
     * Static, so checks and connections made after construction use the Application given to the
     * first GetInstance call.
     */
    private static Application mApplication;
    /**
     * Receiver of every callback; onWriteDataSuccess, sendDot and the connection listener call it
     * without a null check, while penNotifyCommand returns early when it is null.
     */
    private static TQLPenSignal pensignal;
    /**
     * Reassigned by each whitelist operation to the database it opens; insert closes it after
     * adding a row.
     */
    private SQLiteDatabase db;
    private CheckUtil checkUtil;

    /**
     * Starts at 1 and is replaced by the 0xE5 reply; it selects the pen geometry in
     * setPenDisTanceAndAngle and decides whether getPenAllStatus also asks for the LED enable
     * state.
     */
    private static int mPenType = 1;// 笔类型
    // ==========================自定义============================//
    private boolean isSupBle = true;
    /**
     * Listener for the pre-Lollipop scan path, set by FindAllDevices and forwarded to by
     * mLeScanCallback.
     */
    private BLEScanner.OnBLEScanListener appScanCallBack = null;// 设备扫描回调
    private boolean isSdkEnable = false;

    /**
     * Filled field by field as replies arrive in penNotifyCommand and handed whole to
     * onReceivePenAllStatus, so a delivery can hold a mix of fresh values and values from earlier
     * replies.
     */
    private PenStatus status = new PenStatus();
    /**
     * Set to 20 by getPenAllStatus and reset to 0 once the closing reply arrives; only its being
     * above zero is tested.
     */
    private int req_step = 0;

    /**
     * True from the first pressured dot of a stroke until a zero-force dot; static, so live and
     * offline decoding share it. It also decides when penStrokeDot takes a fresh tilt offset.
     */
    private static boolean firstDot = false;
    /************************************** 解析数据使用的全局变量 **********************************************/
    private static byte gSplitBuffer[][] = new byte[2048][];
    private static byte gSplitBuffer1[][] = new byte[50][];// 脱机数据缓冲区，经过处理的脱机数据
    /**
     * Next ring slot judgeReceiveData will fill, wrapping from 2047 to 0; written on the Bluetooth
     * callback thread and read by the SplitDots thread.
     */
    private static int gSplitIndex = 0;

    /**
     * Positions are kept as an integer part (gAbsX/gAbsXM) plus a fraction in 1/128 steps
     * (gAbsfx/gAbsfy); 0xFE 0x01 packets set the absolute gAbsX/gAbsY, and 0xFC packets add signed
     * deltas to those to give gAbsXM/gAbsYM.
     */
    private int gAbsXM = 0;// 加上偏移量之后的笔点MM坐标
    private int gAbsfx = 0;// 笔点的coarse偏移量
    private int gAbsYM = 0;// 加上偏移量之后的笔点MM坐标
    private int gAbsfy = 0;// 笔点的coarse偏移量
    /**
     * gSID, gBID, gOID and gPID are only updated by the 0xa0 form of an 0xFE 0x01 packet, so
     * points decoded from other forms carry the ids set by the last such packet.
     */
    private int gPID = 0;// 重新计算后的PID
    private int gBID = 0;// 重新计算后的BID
    private int gSID = 0;// 重新计算后的SID
    private int gOID = 0;// 重新计算后的OID
    private int gxSID = 0;// Xcode的SID
    private int gySID = 0;// Ycode的SID
    private int gxPID = 0;// Xcode的PID
    private int gyPID = 0;// Ycode的PID
    private int gxBID = 0;// Xcode的BID
    private int gyBID = 0;// Ycode的BID
    private int gxOID = 0;// Xcode的OID
    private int gyOID = 0;// Ycode的OID
    private int gAbsX = 0;// 不加前后两点偏移量的笔点MM坐标
    private int gAbsY = 0;// 不加前后两点偏移量的笔点MM坐标

    private int gCurAngle = 0;// 处于画字的状态的角度
    private int gInitAngle = 0;// 下笔之前的角度
    private int gPAngle = 0;// 角度的低通滤波值

    /**
     * Taken afresh only at pen-down or after a steady angle change in penStrokeDot, then
     * subtracted from every dot until the next recalculation.
     */
    private double gAngleOffsetX = 0;// 由笔身长度产生的角度偏移(X方向)
    private double gAngleOffsetY = 0;// 由笔身长度产生的角度偏移(Y方向)
    /**
     * Overwritten by setPenDisTanceAndAngle; the values here match the default pen type 1.
     */
    private double PENLEN_DISTANCE = 2.9431;// 笔头到麦克风Box的距离
    private int ANGLEOFFSET = 180;// 角度传感器到系统方向的角度偏移
    /**
     * Divides the millimetre tilt offset to bring it into coordinate units, e.g. 2.9431 / 1.524
     * gives about 1.93 units.
     */
    private double XDIST_PERUNIT = 1.524;// 单位化坐标和实际物理坐标毫米单位之间的系数(X)
    private double YDIST_PERUNIT = 1.524;// 单位化坐标和实际物理坐标毫米单位之间的系数(Y)

    /**
     * Set by zero-force 0xFC packets and cleared by each 0xFE 0x02 packet; in 0xb0 packets it lets
     * only the first zero-force packet after a pen-down emit an extrapolated lift point.
     */
    private boolean gbPenUpGot = false;// 收到过PenUp
    /**
     * Reused for every packet; split fills indexes 0 to 20 and penStrokeDot reads them back in the
     * same call, so the record must be consumed before the next split call.
     */
    private byte[] g_CompressData = new byte[62];
    /**
     * 1 leaves decoded coordinates as they are; 0 and 2 make penStrokeDot fold book and page into
     * one large plane, and 2 then re-cuts that plane into new pages.
     */
    private int gXYDataFormat = 1;
    /**
     * Milliseconds; each 0xFE 0x02 packet reloads it from the phone clock and each 0xFC packet
     * adds its signed one-byte time delta, e.g. a delta byte of 0x90 subtracts 112.
     */
    private long systemTime = 0L;

    /**
     * Recomputed per dot from gAngleOffsetX/Y as whole units and hundredths so they can be
     * subtracted from x/fx and y/fy with a borrow or carry.
     */
    private int goxb = 0;// Offset of the X/100.
    private int goya = 0;// Offset of the Y.
    private int goyb = 0;// Offset of the Y/100.
    private int goxa = 0;// Offset of the X.

    /**
     * Raw 4-bit value from the high nibble of byte 1 of an 0xFE 0x01 packet, copied unchanged into
     * every following dot.
     */
    private int color;

    /**
     * Set per packet from the high nibble of byte 2: false for 0x60, 0x70 and 0x40, true for 0x80,
     * 0xa0 and 0xb0, and passed to penStrokeDot with the point.
     */
    private boolean bOID4 = false;

    /**
     * Guards against starting a second SplitDots thread; the thread clears it if it ends with an
     * exception, so the next live packet starts a new one.
     */
    private boolean gbSplitThreadStart = false;
    /**
     * Last ring slot already decoded; -1 means none, so the next slot to decode is always
     * gSProcessIndex + 1.
     */
    private int gSProcessIndex = -1;
    /**
     * Lift point linearly extrapolated from the last two positions when an 0xb0 packet reports
     * zero force.
     */
    private float gMUpX, gMUpY;
    /**
     * gx1/gy1 hold the previous position and gx2/gy2 the current one, each as integer part plus
     * 1/128 fraction; gx3/gy3 keep the position recorded at lift.
     */
    private float gx2, gx1, gx3;
    private float gy2, gy1, gy3;

    /************************************** 写命令变量 **********************************************/
    private Boolean bIsReqAllStatus = false;// 是否获取所有设备状态
    /**
     * Holds hex strings built by logOriginData from offline packets, from BLE or from the
     * classic-Bluetooth handler; the offLine thread polls them, and while it is non-empty
     * onReceiveData ignores live stroke packets.
     */
    private ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    /**
     * Double-checked creation locked on TAG; the first caller also allocates the 10-byte rows of
     * both split buffers. Because the constructor and field initialisers create Handlers, the
     * first call has to come from a thread with a Looper, normally the main thread.
     */
    public static PenCommAgent GetInstance(Application application) {
        // 如果实例不存在，则创建实例
        if (pencommagent == null) {
            synchronized (TAG) {
                if (pencommagent == null) {
                    pencommagent = new PenCommAgent(application);
                    for (int i = 0; i < 2048; i++)
                        gSplitBuffer[i] = new byte[10];
                    for (int i = 0; i < 50; i++)
                        gSplitBuffer1[i] = new byte[10];
                }
            }
        }

        return pencommagent;
    }

    /**
     * The SDK check chooses the scan path, the pool has to exist before any connect, the delay
     * Handler binds to the calling thread's Looper, and the offline thread started here runs for
     * the life of the process.
     */
    private PenCommAgent(Application application) {
        mApplication = application;
        isSupBle = checkSDK();
        initPool();
        mDelayHandler = new Handler();
        setPenDisTanceAndAngle(mPenType);
        new Thread(offLine).start();
    }


    /**
     * Lollipop (API 21) is the cut-off; true selects BLEScanner in FindAllDevices, false the older
     * startLeScan path.
     */
    private static boolean checkSDK() {

        int sdkVersion = Build.VERSION.SDK_INT;

        return sdkVersion >= Build.VERSION_CODES.LOLLIPOP ? true : false;
    }

    private Handler mDelayHandler;

    // 记录当前绑定的设备MAC地址
    private static String curMac = null;

    private void initPool() {
        bleBluetoothGattPool = new BLEBluetoothGattPool();
    }

    // 设置XY坐标
    private void setXYDataFormat(int dataFormat) {
        BLELogUtil.d(TAG, "------setXYDataFormat-----");
        // penStrokeDot reads this for every dot, so a change applies from the next point on.
        this.gXYDataFormat = dataFormat;
    }

    // 设置笔头到麦克风Box的距离和到系统方向的角度偏移
    // mode 0、3：距离3.3641，角度偏移17度；其余：距离2.9431，角度偏移180度
    public void setPenDisTanceAndAngle(int mode) {
        // Called from the constructor with the default type and again whenever a 0xE5 pen-type
        // reply arrives; offsets already held in gAngleOffsetX/Y keep the old geometry until
        // penStrokeDot next recomputes them.
        switch (mode) {
            case 0:
                PENLEN_DISTANCE = 3.3641;
                ANGLEOFFSET = 17;
                break;
            case 1:
                PENLEN_DISTANCE = 2.9431;
                ANGLEOFFSET = 180;
                break;
            case 2:
                PENLEN_DISTANCE = 2.9431;
                ANGLEOFFSET = 180;
                break;
            case 3:
                PENLEN_DISTANCE = 3.3641;
                ANGLEOFFSET = 17;
                break;
            default:
                PENLEN_DISTANCE = 2.9431;
                ANGLEOFFSET = 180;
                break;
        }
    }


    /**
     * Routes each notification by characteristic UUID: stroke packets to the ring buffer, command
     * replies to penNotifyCommand, and offline packets to the queue as hex text. Runs on the
     * Bluetooth callback thread.
     */
    @Override
    public void onReceiveData(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        byte[] data = characteristic.getValue();

        Log.i(TAG, "onReceiveData: " + data + ",gProgressNum=" + gProgressNum);

        if (uuid.equals(Constants.STROKE_NOTIFY_CHAR_UUID)) {
            // get stroke data
            if (queue.isEmpty() && gProgressNum == 0) {
                // Live points are taken only when no offline text is queued and no offline
                // progress is counted, which keeps them out of the shared decoder state while an
                // offline transfer is worked through; packets failing the test are dropped, not
                // kept.
                judgeReceiveData(data, data.length, true);
            }

        } else if (uuid.equals(Constants.COMMAND_NOTIFY_CHAR_UUID)) {
            // get notify
            penNotifyCommand(data);
        } else if (uuid.equals(Constants.OFFLINE_NOTIFY_CHAR_UUID)) {//离线数据返回
            // A stop request sets bIsStopOffline first, so offline packets still arriving
            // afterwards are discarded here.
            if (!bIsStopOffline)
                queue.add(logOriginData(data));
        }
    }

    /**
     * Total number of 10-byte offline records, from the 0xC1 reply's byte count divided by 10;
     * zero turns progress reporting off, and a successful delete sets it back to zero.
     */
    private int gOfflineNum = 0;
    /**
     * Count of offline records processed so far, used for progress and compared with gOfflineNum
     * when the transfer ends; start, stop, end and connection failure reset it.
     */
    private int gProgressNum = 0;
    private Boolean bIsStopOffline = false;
    /**
     * Handed to ClientThread in setSppConnect; each message's obj is cast to a byte array and
     * queued the same way as BLE offline packets. Created at field initialisation, so it binds to
     * the Looper of the thread that builds the singleton.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            byte[] data = (byte[]) msg.obj;
            Log.i(TAG, "handler msg len=" + data.length);
            if (!bIsStopOffline)
                queue.add(logOriginData(data));
            super.handleMessage(msg);
        }
    };

    /**
     * Runs for the life of the process, checking the queue every millisecond; since decoding
     * happens here, offline dots and progress reach the listener on this thread.
     */
    private Runnable offLine = new Runnable() {
        @Override
        public void run() {
            while (true) {
                if (!queue.isEmpty()) {
                    Log.i(TAG, "queue is not empty!");
                    splitOfflineData((String) queue.poll());
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Reverses logOriginData: each hex token becomes a byte, progress advances by the number of
     * whole records, and each 10-byte record is decoded with bIsOnline false. For example 40
     * tokens add 4 records; with 200 records expected and 4 done, 4 / 200 gives 2 percent.
     */
    private void splitOfflineData(String data) {
        String[] lpData = data.split(" ");
        int length = lpData.length;
        int[] tmpData = new int[length];
        byte tmpData1[] = new byte[length];
        for (int i = 0; i < length; i++) {
            tmpData[i] = Integer.parseInt(lpData[i], 16);
            tmpData1[i] = (byte) tmpData[i];
        }

        if (pensignal != null && gOfflineNum > 0) {
            gProgressNum += length / 10;
            float j = (float) gProgressNum / gOfflineNum;
            int progress = (int) (j * 100);
            // A result that truncates to 0, e.g. 1 of 200 records, is reported as 1.
            if (progress <= 0) {
                progress = 1;
            }
            Log.i(TAG, "gOfflineNum=" + gOfflineNum + ",gProgressNum=" + gProgressNum + ",progress=" + progress);
            pensignal.onReceiveOfflineProgress(progress);
        }

        // A token count that is not a multiple of 10 is not decoded at all.
        if (length % 10 == 0) {
            for (int k = 0; k < length / 10; k++) {
                byte[] tmp = new byte[10];
                System.arraycopy(tmpData1, k * 10, tmp, 0, 10);
                split(tmp, false);
            }
        }
    }

    /**
     * Copies each 10-byte record of a live notification into the next ring slot and advances
     * gSplitIndex, wrapping after slot 2047; the first record ever buffered starts the SplitDots
     * thread. For example a 20-byte notification written at index 2047 fills slots 2047 and 0 and
     * leaves the index at 1.
     */
    private void judgeReceiveData(byte[] data, int length, Boolean flag) {

        int i, j;

        byte[] tmp;
        // Notifications whose length is not a multiple of 10 are dropped whole.
        if (length % 10 == 0) {
            for (i = 0; i < length / 10; i++) {
                tmp = new byte[10];
                System.arraycopy(data, i * 10, tmp, 0, 10);

                for (j = 0; j < 10; j++) {
                    // Slot rows were allocated once in GetInstance and are written in place, so a
                    // slot's content is replaced when the index comes round to it again.
                    gSplitBuffer[gSplitIndex][j] = (tmp[j]);
                }
                if (gSplitIndex < 2047) {
                    gSplitIndex++;
                } else {
                    gSplitIndex = 0;
                }

                // The flag passed to the first thread stays in use for every later live packet,
                // since SplitDots never returns normally.
                if (!gbSplitThreadStart) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                SplitDots(flag);
                            } catch (Exception e) {
                                gbSplitThreadStart = false;
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    gbSplitThreadStart = true;
                }

            }
        }
    }

    /**
     * Decoder loop for the live ring: every 5 ms it snapshots gSplitIndex and decodes every slot
     * from gSProcessIndex + 1 up to the one before the snapshot, in two passes when the writer has
     * wrapped. gSplitIndex equal to gSProcessIndex + 1 means it has caught up.
     */
    private void SplitDots(Boolean flag) throws InterruptedException {
        int i = 0;
        while (true) {
            if (gSplitIndex != gSProcessIndex + 1) {
                // Reading the index once keeps the range fixed while the callback thread goes on
                // writing.
                int ReceiveIndex = gSplitIndex;
                if (ReceiveIndex > gSProcessIndex + 1) {
                    for (i = gSProcessIndex + 1; i < ReceiveIndex; i++) {
                        split(gSplitBuffer[i], flag);
                    }
                } else {
                    // Wrapped case, e.g. gSProcessIndex 2045 and snapshot 2: slots 2046, 2047, 0
                    // and 1 are decoded and gSProcessIndex becomes 1.
                    for (i = gSProcessIndex + 1; i < 2048; i++) {
                        split(gSplitBuffer[i], flag);
                    }
                    for (i = 0; i < ReceiveIndex; i++) {
                        split(gSplitBuffer[i], flag);
                    }
                }
                // A snapshot of 0 stores -1 here, so the next pass starts at slot 0.
                gSProcessIndex = ReceiveIndex - 1;
            }
            Thread.sleep(5L);
        }
    }

    //原始数据
    private String logOriginData(byte[] lpData) {
        // Turns whole 10-byte records into space-separated lowercase hex without zero padding,
        // e.g. bytes 0x0A 0xFC 0x05 become "a fc 5"; Integer.parseInt with radix 16 in
        // splitOfflineData reads these back. Input whose length is not a multiple of 10 yields no
        // tokens.
        String h = "";
        int length = lpData.length;

        byte[] tmp;
        String data1, data2, data3, data4, data5, data6, data7, data8, data9, data10;
        if (length % 10 == 0) {
            for (int k = 0; k < length / 10; k++) {
                tmp = new byte[10];
                System.arraycopy(lpData, k * 10, tmp, 0, 10);

                data1 = Integer.toHexString(tmp[0] & 0xff);
                data2 = Integer.toHexString(tmp[1] & 0xff);
                data3 = Integer.toHexString(tmp[2] & 0xff);
                data4 = Integer.toHexString(tmp[3] & 0xff);
                data5 = Integer.toHexString(tmp[4] & 0xff);
                data6 = Integer.toHexString(tmp[5] & 0xff);
                data7 = Integer.toHexString(tmp[6] & 0xff);
                data8 = Integer.toHexString(tmp[7] & 0xff);
                data9 = Integer.toHexString(tmp[8] & 0xff);
                data10 = Integer.toHexString(tmp[9] & 0xff);

                // Records are joined with a single space, so splitting on spaces gives a flat list
                // of ten tokens per record.
                if (k > 0)
                    h += " ";

                h += data1 + " " + data2 + " " + data3 + " " + data4 + " "
                        + data5 + " " + data6 + " " + data7 + " " + data8 + " "
                        + data9 + " " + data10;
            }
        }

        Log.e(TAG, "offline data is " + h);

        return h;
    }

    /**
     * Decodes one 10-byte packet. Byte 0 selects the frame: 0xFE with subtype 0x01 sets an
     * absolute position and 0x02 carries force and angle, while 0xFC carries a position relative
     * to the last absolute one, its form chosen by the high nibble of byte 2. Results live in
     * fields, so packets must be decoded in arrival order; when bValidate ends true the point is
     * packed into g_CompressData and passed to penStrokeDot.
     */
    private void split(byte[] lpData, Boolean bIsOnline) {
        Boolean bValidate = false;

        String h = "";

        String data1, data2, data3, data4, data5, data6, data7, data8, data9, data10;

        int SBID;
        int Force = 0, Angle = 0;
        byte Counter = 0;
        String status = "";

        data1 = Integer.toHexString(lpData[0] & 0xff);
        data2 = Integer.toHexString(lpData[1] & 0xff);
        data3 = Integer.toHexString(lpData[2] & 0xff);
        data4 = Integer.toHexString(lpData[3] & 0xff);
        data5 = Integer.toHexString(lpData[4] & 0xff);
        data6 = Integer.toHexString(lpData[5] & 0xff);
        data7 = Integer.toHexString(lpData[6] & 0xff);
        data8 = Integer.toHexString(lpData[7] & 0xff);
        data9 = Integer.toHexString(lpData[8] & 0xff);
        data10 = Integer.toHexString(lpData[9] & 0xff);

        // The hex text is built only for the optional raw log.
        h += data1 + " " + data2 + " " + data3 + " " + data4 + " " + data5
                + " " + data6 + " " + data7 + " " + data8 + " " + data9 + " "
                + data10;

        if (IsSaveLog) {
            BLEFileUtil.writeTxtToFile(h, path, "data.txt");
        }

        // Analyse
        switch (lpData[0] & 0xff) {
            case 0xFC: { // 相对上一个笔点的偏移量
                // The byte is signed, so values above 0x7F move the timestamp back, e.g. 0xFF
                // subtracts 1 ms.
                byte time = (byte) (lpData[1] & 0xFF);
                systemTime += time;
                // Set before the sub-form test, so an 0xFC packet is emitted unless a branch below
                // clears the flag.
                bValidate = true;
                if ((lpData[2] & 0xF0) == 0x60) {
                    bOID4 = false;
                    if ((lpData[2] & 0x04) == 0x04) {
                        // Bit 2 of byte 2 chooses the sign and the magnitude has 8 bits, the low 2
                        // bits of byte 2 over the high 6 of byte 3. For example byte 2 = 0x65 and
                        // byte 3 = 0x08 give 64 + 2 = 66, so gAbsXM = gAbsX + 66.
                        gAbsXM = gAbsX + ((lpData[2] & 0x03) << 6)
                                + ((lpData[3] & 0xFC) >> 2);
                    } else if ((lpData[2] & 0x04) == 0) {
                        gAbsXM = gAbsX - (((lpData[2] & 0x03) << 6)
                                + ((lpData[3] & 0xFC) >> 2));
                    }
                    // Fraction of 7 bits, 0 to 127 in 1/128 steps: low 2 bits of byte 3 over the
                    // high 5 of byte 4; Y uses the same layout one byte further on.
                    gAbsfx = ((lpData[3] & 0x03) << 5) + ((lpData[4] & 0xF8) >> 3);
                    if ((lpData[4] & 0x04) == 0x04) {
                        gAbsYM = gAbsY + ((lpData[4] & 0x03) << 6)
                                + ((lpData[5] & 0xFC) >> 2);
                    } else if ((lpData[4] & 0x04) == 0) {
                        gAbsYM = gAbsY - (((lpData[4] & 0x03) << 6)
                                + ((lpData[5] & 0xFC) >> 2));
                    }
                    gAbsfy = ((lpData[5] & 0x03) << 5) + ((lpData[6] & 0xF8) >> 3);
                    // Angle has 9 bits (0 to 511) and force 10 bits (0 to 1023); byte 9 is the
                    // packet counter.
                    Angle = ((lpData[6] & 0x07) << 6)
                            + ((lpData[7] & 0xFC) >> 2);
                    Force = ((lpData[7] & 0x03) << 8) + (lpData[8] & 0xFF);
                    Counter = lpData[9];
                    // A zero force marks the lift as seen; the same flag later lets 0xb0 packets
                    // extrapolate only once per stroke.
                    if (Force == 0) {
                        if (!gbPenUpGot) {
                            gbPenUpGot = true;
                        }
                    }
                    status = "";
                } else if ((lpData[2] & 0xF0) == 0x70) {
                    // This form carries no position, so the point reuses the last gAbsXM/gAbsYM
                    // with the new angle and force.
                    bOID4 = false;
                    Counter = lpData[9];
                    Angle = ((lpData[6] & 0x07) << 6)
                            + ((lpData[7] & 0xFC) >> 2);
                    Force = ((lpData[7] & 0x03) << 8) + (lpData[8] & 0xFF);
                    bValidate = true;
                } else if ((lpData[2] & 0xF0) == 0x40) {
                    bOID4 = false;
                } else if ((lpData[2] & 0xF0) == 0x80) {
                    bOID4 = true;
                } else if ((lpData[2] & 0xF0) == 0xa0) {
                    // Same layout as 0x60, plus bit 3 of byte 2, which switches bIsInvalid on or
                    // off for the dots that follow.
                    bOID4 = true;
                    if ((lpData[2] & 0x08) == 0x08) {
                        bIsInvalid = true;
                    } else {
                        bIsInvalid = false;
                    }
                    if ((lpData[2] & 0x04) == 0x04) {
                        gAbsXM = gAbsX + ((lpData[2] & 0x03) << 6)
                                + ((lpData[3] & 0xFC) >> 2);
                    } else if ((lpData[2] & 0x04) == 0) {
                        gAbsXM = gAbsX - (((lpData[2] & 0x03) << 6)
                                + ((lpData[3] & 0xFC) >> 2));
                    }
                    gAbsfx = ((lpData[3] & 0x03) << 5) + ((lpData[4] & 0xF8) >> 3);
                    if ((lpData[4] & 0x04) == 0x04) {
                        gAbsYM = gAbsY + ((lpData[4] & 0x03) << 6)
                                + ((lpData[5] & 0xFC) >> 2);
                    } else if ((lpData[4] & 0x04) == 0) {
                        gAbsYM = gAbsY - (((lpData[4] & 0x03) << 6)
                                + ((lpData[5] & 0xFC) >> 2));
                    }
                    gAbsfy = ((lpData[5] & 0x03) << 5) + ((lpData[6] & 0xF8) >> 3);
                    Angle = ((lpData[6] & 0x07) << 6)
                            + ((lpData[7] & 0xFC) >> 2);
                    Force = ((lpData[7] & 0x03) << 8) + (lpData[8] & 0xFF);
                    Counter = lpData[9];
                    status = "";
                } else if ((lpData[2] & 0xF0) == 0xb0) {
                    // A pressured 0xb0 packet produces no point; the first zero-force one after
                    // pen-down yields a lift point extrapolated from the last two positions, and
                    // later zero-force ones are dropped until 0xFE 0x02 clears gbPenUpGot.
                    bOID4 = true;
                    Counter = lpData[9];
                    Angle = ((lpData[6] & 0x07) << 6)
                            + ((lpData[7] & 0xFC) >> 2);
                    Force = ((lpData[7] & 0x03) << 8) + (lpData[8] & 0xFF);
                    if (Force > 0) {
                        bValidate = false;
                    } else if (Force == 0) {
                        status = "";
                        if (!gbPenUpGot) {
                            gbPenUpGot = true;
                            status = "";
                            bValidate = true;
                            // 由前两点外推抬笔点
                            gMUpX = 2.0f * gx2 - gx1;
                            gMUpY = 2.0f * gy2 - gy1;
                            // Converts the float back to integer plus 1/128 fraction via
                            // hundredths, e.g. gx1 = 10.5 and gx2 = 11.0 give gMUpX = 11.5, XM =
                            // 1150, gAbsXM = 11 and gAbsfx = 50 * 128 / 100 = 64.
                            int XM = (int) (gMUpX * 100.0f);
                            gAbsXM = XM / 100;
                            gAbsfx = XM % 100 * 128 / 100;
                            int YM = (int) (gMUpY * 100.0f);
                            gAbsYM = YM / 100;
                            gAbsfy = YM % 100 * 128 / 100;
                        } else {
                            bValidate = false;
                        }
                    }
                }
                break;
            }
            case 0xFE:
                // Subtype sits in the low nibble of byte 1; the high nibble is the colour.
                switch (lpData[1] & 0x0F) {
                    case 0x01:
                        bValidate = true;
                        // A new absolute position starts a stroke, so clearing firstDot makes the
                        // next pressured dot a pen-down.
                        firstDot = false;
                        color = (lpData[1] & 0xf0) >> 4;
                        Log.i(TAG, "lpDcata[1]=" + lpData[1] + ",color=" + color);
                        if ((lpData[2] & 0xF0) == 0x60) {
                            bOID4 = false;
                            // Plain coordinate form: X has 14 bits (low 6 of byte 4 over byte 5)
                            // and Y 14 bits (byte 8 over the high 6 of byte 9), e.g. byte 4 = 0x01
                            // and byte 5 = 0x2C give gAbsX = 300. No page ids are read, so the
                            // last ones decoded stay in use.
                            gAbsX = ((lpData[4] & 0x3F) << 8)
                                    + (lpData[5] & 0xFF);
                            gAbsfx = (lpData[6] & 0xFE) >> 1;
                            gAbsY = ((lpData[8] & 0xFF) << 6)
                                    + ((lpData[9] & 0xFC) >> 2);
                            // Only the top 2 of the 7 Y-fraction bits are in this packet; the 0x02
                            // packet adds the low 5 bits.
                            gAbsfy = ((lpData[9] & 0x03) << 5);

                            gAbsXM = gAbsX;
                            gAbsYM = gAbsY;
                            // The position packet itself emits nothing; the 0x02 packet that
                            // follows carries force and angle and emits the point.
                            bValidate = false;
                        } else if ((lpData[2] & 0xF0) == 0x40) {
                            bOID4 = false;
                            break;//OID=4的笔点，过滤
                        } else if ((lpData[2] & 0xF0) == 0x80) {
                            bOID4 = true;
                            break;//错误码笔点，过滤
                        } else if ((lpData[2] & 0xF0) == 0xa0) {
                            bOID4 = true;
                            if ((lpData[2] & 0x08) == 0x08) {
                                bIsInvalid = true;
                            } else {
                                bIsInvalid = false;
                            }
                            // Section id has 2 bits, one from bit 6 of byte 3 (x) and one from bit
                            // 0 of byte 6 (y); owner id has 8 bits, the x nibble from byte 3 and
                            // the y nibble from byte 7. For example gxSID = 1 and gySID = 1 give
                            // gSID = 3; gSID can only be 0 to 3, so one of the cases below always
                            // runs.
                            gxSID = (lpData[3] & 0x40) >> 6;
                            gySID = lpData[6] & 0x01;
                            gxOID = (lpData[3] & 0x3c) >> 2;
                            gyOID = (lpData[7] & 0xF0) >> 4;
                            gOID = gyOID * 16 + gxOID;
                            gSID = gySID * 2 + gxSID;

                            switch (gSID) {
                                case 0:
                                case 1:
                                case 2:
                                    // Sections 0 to 2 use 5 + 5 bits of book id (0 to 1023), 4 + 4
                                    // bits of page id, and 9-bit X and Y.
                                    gxBID = ((lpData[3] & 0x03) << 3)
                                            + ((lpData[4] & 0xE0) >> 5);
                                    gyBID = ((lpData[7] & 0x0F) << 1)
                                            + ((lpData[8] & 0x80) >> 7);
                                    gxPID = (lpData[4] & 0x1E) >> 1;
                                    gyPID = (lpData[8] & 0x78) >> 3;

                                    gBID = gyBID * 32 + gxBID;
                                    gPID = gyPID * 16 + gxPID;

                                    gAbsX = ((lpData[4] & 0x01) << 8)
                                            + (lpData[5] & 0xFF);
                                    gAbsY = ((lpData[8] & 0x07) << 6)
                                            + ((lpData[9] & 0xFC) >> 2);
                                    break;
                                case 3:

                                    // Section 3 uses only 2 + 2 bits of book id (0 to 15), the
                                    // same 8-bit page id, and 12-bit X and Y.
                                    gxBID = (lpData[3] & 0x03);
                                    gyBID = (lpData[7] & 0x0C) >> 2;
                                    gxPID = (lpData[4] & 0xF0) >> 4;
                                    gyPID = ((lpData[7] & 0x03) << 2)
                                            + ((lpData[8] & 0xC0) >> 6);
                                    gBID = gyBID * 4 + gxBID;
                                    gPID = gyPID * 16 + gxPID;

                                    gAbsX = ((lpData[4] & 0x0F) << 8)
                                            + (lpData[5] & 0xFF);
                                    gAbsY = ((lpData[8] & 0x3F) << 6)
                                            + ((lpData[9] & 0xFC) >> 2);
                                    break;
                            }

                            // Fractions are read at the same bit positions as in the plain form.
                            gAbsfx = (lpData[6] & 0xFE) >> 1;
                            gAbsfy = ((lpData[9] & 0x03) << 5);

                            gAbsXM = gAbsX;
                            gAbsYM = gAbsY;
                            bValidate = false;
                        }
                        break;

                    case 0x02:
                        bValidate = true;

                        // Completes the Y fraction begun by 0x01, e.g. top bits 0b10 give 64 and a
                        // 5-bit field of 3 here makes 67.
                        gAbsfy += (lpData[2] & 0xf8) >> 3;
                        Angle = ((lpData[2] & 0x07) << 6)
                                + ((lpData[3] & 0xFC) >> 2);
                        Force = ((lpData[3] & 0x03) << 8) + (lpData[4] & 0xFF);

                        Counter = lpData[5];

                        status = "";

                        // A new pressured stroke begins here, so the next zero-force 0xb0 packet
                        // may extrapolate a lift point again.
                        gbPenUpGot = false;
                        // 时间采用手机系统时间
                        systemTime = System.currentTimeMillis();
                        // The point time restarts from the phone clock; the parse below subtracts
                        // a reference date when it succeeds, and any exception is only printed,
                        // leaving the phone time in milliseconds.
                        String time = "";
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = sdf.parse(time);
                            systemTime = systemTime - date.getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
        Log.i(TAG, "-------bValidate-------" + bValidate + "=====Force====="
                + Force + "" + bOID4);
        // Only packets that leave bValidate true become points; the rest have only updated
        // position, fraction, timestamp or flags.
        if (bValidate) {
            if ("Pen Down".equals(status)) {
                gx2 = gAbsXM + gAbsfx / 128.0f;
                gy2 = gAbsYM + gAbsfy / 128.0f;
                gx1 = gx2;
                gy1 = gy2;
            } else if ("Pen Move".equals(status)) {
                gx1 = gx2;
                gy1 = gy2;
                gx2 = gAbsXM + gAbsfx / 128.0f;
                gy2 = gAbsYM + gAbsfy / 128.0f;
            } else if ("Pen Up".equals(status)) {

                Log.i(TAG, "" + gAbsXM + ", " + gAbsfx + ", " + gAbsYM + ", "
                        + gAbsfy);

                if (gAbsXM != 0 || gAbsYM != 0) {
                    gx3 = gAbsXM + gAbsfx / 128.0f;
                    gy3 = gAbsYM + gAbsfy / 128.0f;
                }
            }

            // Splits the timestamp for packing, e.g. 123456789 ms gives MS = 789 and SS = 123456.
            int MS = (int) (systemTime % 1000);
            long SS = systemTime / 1000;
            // Section and book share one field, 1024 * section + book, e.g. section 3 and book 5
            // give 3077, stored as bytes 12 and 5; penStrokeDot recovers them with / 1024 and %
            // 1024.
            SBID = gSID * 1024 + gBID;
            // Record layout: 0 counter, 1 and 3 the high and low bytes of SBID, 2 owner, 4 page,
            // 5–6 X, 7 X fraction, 8–9 Y, 10 Y fraction, 11–12 force, 13–16 seconds, 17–18
            // milliseconds, 19–20 angle; multi-byte values are little-endian.
            g_CompressData[0] = Counter;
            g_CompressData[1] = (byte) (SBID / 256);
            g_CompressData[2] = (byte) gOID;
            g_CompressData[3] = (byte) (SBID % 256);
            g_CompressData[4] = (byte) gPID;
            g_CompressData[5] = (byte) (gAbsXM % 256);
            g_CompressData[6] = (byte) (gAbsXM / 256);
            g_CompressData[7] = (byte) gAbsfx;
            g_CompressData[8] = (byte) (gAbsYM % 256);
            g_CompressData[9] = (byte) (gAbsYM / 256);
            g_CompressData[10] = (byte) gAbsfy;
            g_CompressData[11] = (byte) (Force % 256);
            g_CompressData[12] = (byte) (Force / 256);
            // Seconds are written one byte at a time, dividing by 256 between bytes.
            g_CompressData[13] = (byte) (SS % 256);
            SS /= 256;
            g_CompressData[14] = (byte) (SS % 256);
            SS /= 256;
            g_CompressData[15] = (byte) (SS % 256);
            g_CompressData[16] = (byte) (SS / 256);
            g_CompressData[17] = (byte) (MS % 256);
            g_CompressData[18] = (byte) (MS / 256);
            g_CompressData[19] = (byte) (Angle % 256);
            g_CompressData[20] = (byte) (Angle / 256);

            Log.i(TAG, "" + gAbsXM + ", " + gAbsfx + ", " + gAbsYM + ", "
                    + gAbsfy);
            penStrokeDot(g_CompressData, bIsOnline, bOID4);
        }
    }


    /**
     * Reports 0 for a successful write; on failure the first byte of the written value, the
     * command code, is mapped by getErrorCode, e.g. a failed 0xBA write reports 52 and an unlisted
     * code reports -1.
     */
    @Override
    public void onWriteDataSuccess(BluetoothGatt gatt,
                                   BluetoothGattCharacteristic characteristic, int status) {

        int value = characteristic.getValue()[0] & 0x000000FF;
        int error_code = 0;
        if (status == 0) {//success
            pensignal.onWriteCmdResult(error_code);
        } else {
            error_code = getErrorCode(value, status);
            pensignal.onWriteCmdResult(error_code);
        }
    }

    @Override
    public void onWriteDataFailure(BLEException exception) {
    }


    /**
     * Returns -1 when status is 0 or the command byte is not listed.
     */
    private int getErrorCode(int value, int status) {
        int error_code = -1;
        if (status != 0) {
            // 按写入的命令字转换为错误码
            switch ((byte) value) {
                // Both the switch value and the labels are cast to byte, so 0xA0 to 0xEE compare
                // as the same negative byte values.
                case (byte) 0xA0:
                    error_code = 0;
                    break;
                case (byte) 0xA2:
                    error_code = 48;
                    break;
                case (byte) 0xA4:
                    error_code = 1;
                    break;
                case (byte) 0xA6:
                    error_code = 3;
                    break;
                case (byte) 0xA8:
                    error_code = 6;
                    break;
                case (byte) 0xAA:
                    error_code = 4;
                    break;
                case (byte) 0xAC:
                    error_code = 49;
                    break;
                case (byte) 0xB0:
                    error_code = 16;
                    break;
                case (byte) 0xB2:
                    error_code = 50;
                    break;
                case (byte) 0xB4:
                    error_code = 51;
                    break;
                case (byte) 0xB6:
                    error_code = 7;
                    break;
                case (byte) 0xB8:
                    error_code = 8;
                    break;
                case (byte) 0xBA:
                    error_code = 52;
                    break;
                case (byte) 0xBC:
                    error_code = 9;
                    break;
                case (byte) 0xBE:
                    error_code = 53;
                    break;
                case (byte) 0xC0:
                    error_code = 80;
                    break;
                case (byte) 0xC2:
                    error_code = 81;
                    break;
                case (byte) 0xC6:
                    error_code = 83;
                    break;
                case (byte) 0xC8:
                    error_code = 84;
                    break;
                case (byte) 0xD0:
                    error_code = 19;
                    break;
                case (byte) 0xD2:
                    error_code = 54;
                    break;
                case (byte) 0xD4:
                    error_code = 23;
                    break;
                case (byte) 0xD6:
                    error_code = 55;
                    break;
                case (byte) 0xDA:
                    error_code = 17;
                    break;
                case (byte) 0xDC:
                    error_code = 18;
                    break;
                case (byte) 0xE4:
                    error_code = 20;
                    break;
                case (byte) 0xE6:
                    error_code = 21;
                    break;
                case (byte) 0xE8:
                    error_code = 56;
                    break;
                case (byte) 0xEA:
                    error_code = 22;
                    break;
                case (byte) 0xEC:
                    error_code = 24;
                    break;
                case (byte) 0xEE:
                    error_code = 57;
                    break;
                default:
                    break;
            }
        }
        return error_code;
    }

    /**
     * Drives notification setup one descriptor at a time, since Android GATT runs one operation at
     * a time: the command channel's success starts the stroke channel, that one starts the offline
     * channel, and that one schedules the MAC request after 200 ms and the RTC adjustment after
     * 600 ms, 400 ms apart.
     */
    @Override
    public void onWriteDescriptorSuccess(BluetoothGatt gatt,
                                         BluetoothGattDescriptor descriptor, int status) {

        if ("".equals(descriptor.getCharacteristic().getUuid()
                .toString())) {
            Log.i(TAG, "onWriteDescriptorSuccess: COMMAND_NOTIFY ");
            setStrokeNotify(curMac);
        } else if ("".equals(descriptor.getCharacteristic().getUuid()
                .toString())) {
            Log.i(TAG, "onWriteDescriptorSuccess: STROKE_NOTIFY ");
            setOfflineNotify(curMac);
        } else if ("".equals(descriptor.getCharacteristic().getUuid()
                .toString())) {
            Log.i(TAG, "onWriteDescriptorSuccess: OFFLINE_NOTIFY ");
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReqPenMac();
                }
            }, 200);

            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 调整RTC
                    ReqAdjustRTC();
                }
            }, 600);
        }
    }

    /**
     * Any descriptor failure restarts the chain from the command channel on curMac rather than
     * repeating only the failed step; writeDescriptor also routes a refused write here.
     */
    @Override
    public void onWriteDescriptorFailure(BLEException bleException) {

        setCommandNotify(curMac);
    }

    /**
     * 是否支持经典蓝牙
     *
     * @return
     */
    public boolean isSupportBluetooth() {
        // Only tests that the device has a default Bluetooth adapter.
        boolean bResult = false;
        // 检查手机支持
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (null != bluetoothAdapter) {
            bResult = true;
        }

        return bResult;
    }

    /**
     * 检测手机是否支持BLE
     *
     * @return
     */
    public boolean isSupportBLE() {
        // Checks the system feature flag for Bluetooth LE on the Application's package manager.
        boolean bResult = false;
        // 检查手机支持
        if (mApplication.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * 手机蓝牙是否开启
     *
     * @return
     */
    public boolean isBluetoothEnable() {
        // Returns false when there is no adapter, otherwise the adapter's enabled state.
        boolean bResult = false;
        // 手机支持蓝牙，还需要蓝牙开启
        if (isSupportBluetooth()) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            bResult = bluetoothAdapter.isEnabled();
        }
        return bResult;
    }

    /**
     * 请求打开手机蓝牙
     */
    public void enableBluetooth(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because init passes the application context, not an
        // Activity. The request only shows the system prompt; its result is not awaited.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses curMac, the last MAC a connect call accepted, which is null before any connect.
     */
    public boolean isConnect() {
        return bleBluetoothGattPool.isConnect(curMac);
    }

    public boolean isConnect(String mac) {
        return bleBluetoothGattPool.isConnect(mac);
    }


    public void setTQLPenSignalListener(TQLPenSignal PenSignal) {
        pensignal = PenSignal;
    }

    /**
     * Returns 0, 30001 when there is no Bluetooth adapter or 30002 when LE is not supported. When
     * Bluetooth is off it asks the system to turn it on and still returns 0 at once, so the caller
     * cannot assume the adapter is enabled yet.
     */
    public int init() {
        int err = 0;

        // 检查是否支持蓝牙功能
        if (isSupportBluetooth()) {
            // 检查是否支持蓝牙4.0
            if (isSupportBLE()) {
                // 检查蓝牙是否开启
                if (!isBluetoothEnable()) {
                    // 蓝牙没有开启，系统对话框形式提示开启
                    enableBluetooth(mApplication.getApplicationContext());
                }
            } else {
                // 没有蓝牙4.0功能
                BLELogUtil.d(TAG, "No Suppert BLE");
                err = 30002;
            }
        } else {
            // 没有蓝牙功能
            BLELogUtil.d(TAG, "No Suppert Bluetooth");
            err = 30001;
        }
        return err;
    }

    /**
     * 查找周边正在使用的设备
     * @param onBLEScanListener
     */
    public void FindAllDevices(BLEScanner.OnBLEScanListener onBLEScanListener) {
        // Scans for 10 seconds by default.
        FindAllDevices(10000, onBLEScanListener);
    }

    /**
     * 查找周边所有设备
     *
     * @param timeout 扫描时间
     */
    public void FindAllDevices(int timeout,
                               BLEScanner.OnBLEScanListener onBLEScanListener) {
        // On Lollipop and later one BLEScanner is reused, its listener and timeout replaced on
        // each call; on older systems the adapter's legacy LE scan is started and a stop is posted
        // after timeout milliseconds.
        if (isSupBle) {
            if (bleScanner == null) {
                bleScanner = new BLEScanner(timeout, onBLEScanListener);
            }
            bleScanner.setOnBLEScanListener(onBLEScanListener);
            bleScanner.setTimeout(timeout);
            bleScanner.startScan();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (null != mBluetoothAdapter) {
                BLELogUtil.d(TAG, "Scan for Android 4.4");

                appScanCallBack = onBLEScanListener;

                mBluetoothAdapter.startLeScan(mLeScanCallback);

                // 设置扫描超时
                mDelayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BLELogUtil.e(TAG, "Scan TimeOut Stop");
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                }, timeout);
            }
        }
    }

    // AndroidSDK 4.4扫描回调
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // Forwards legacy scan results to appScanCallBack; results arriving while it is null
            // are ignored.
            if (null != appScanCallBack) {
                appScanCallBack.onScanResult(device, rssi, scanRecord);
            }
        }
    };

    /**
     * 停止扫描设备
     */
    public void stopFindAllDevices() {
        // connect and connectWithPairing call this before starting a GATT connection, so scanning
        // is off while they connect.
        if (isSupBle) {
            if (null != bleScanner) {
                bleScanner.stopScan();
            }
        } else {
            if (null != mBluetoothAdapter) {
                mBluetoothAdapter.stopLeScan(null);
            }
        }
    }

    /**
     * 添加地址到白名单数据库
     */
    public void addAdrressToWhiteList(String address) {
        // Opens or creates whiteList.db at the storage root, creates the table if needed and
        // inserts the MAC only when an identical string is absent. Matching is exact, so the same
        // address in another letter case is stored as a second row; connectWithPairing stores
        // upper-case addresses.
        String dbPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "";
        BLEFileUtil.makeRootDirectory(dbPath);
        db = SQLiteDatabase.openOrCreateDatabase(dbPath + "/whiteList.db", null);
        db.execSQL("PRAGMA synchronous = OFF;");

        createTable(db, true);
        if (!bIsExists(db, address)) {
            ContentValues cValue = new ContentValues();
            cValue.put("mac", address);
            if (null != db) {
                db.insert("whiteList", null, cValue);
                db.close();
            }
        }
    }

    /**
     * 从白名单数据库移除地址
     */
    public void removeAdrressFromWhiteList(String address) {
        // Deletes every row equal to the given string; the lookup is case-sensitive, so the
        // address must be passed in the case it was stored in.
        String dbPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "";
        BLEFileUtil.makeRootDirectory(dbPath);
        db = SQLiteDatabase.openOrCreateDatabase(dbPath + "/whiteList.db", null);
        db.execSQL("PRAGMA synchronous = OFF;");

        createTable(db, true);
        if (bIsExists(db, address)) {
            if (null != db) {
                db.delete("whiteList", "mac = ?", new String[]{address});
                db.close();
            }
        }
    }


    // 连接外设
    public boolean connect(String mac) {
        // Upper-cases the MAC, reuses a pooled callback if one exists and attaches the connection
        // listener. With no pooled GATT it opens a new connection and registers this agent for
        // data before pooling it; with one it closes that GATT and reconnects through the same
        // callback. true only means a connection was started; the connected state arrives through
        // BLEConnectListener.
        boolean bResult = false;
        stopFindAllDevices();
        mac = mac.toUpperCase();
        BLEGattCallback bluetoothGattCallback = bleBluetoothGattPool
                .getBluetoothGattCallback(mac);

        if (null == bluetoothGattCallback) {
            bluetoothGattCallback = new BLEGattCallback();
        }

        bluetoothGattCallback.setOnBLEConnectListener(BLEConnectListener);
        // 获取BluetoothGatt
        BluetoothGatt bluetoothGatt = bleBluetoothGattPool
                .getBluetoothGatt(mac);
        Log.i(TAG, "bleScanner======bluetoothGatt====" + bluetoothGatt);
        if (null == bluetoothGatt) {
            try {
                bluetoothGatt = new BLEConnect().connect(
                        mApplication.getApplicationContext(), mac,
                        bluetoothGattCallback);
                if (null != bluetoothGatt) {
                    curMac = mac;
                    // 设置数据返回回调
                    bluetoothGattCallback
                            .setOnBLEWriteDataListener(PenCommAgent.this);
                    bluetoothGattCallback
                            .setOnBLEReceiveDataListener(PenCommAgent.this);
                    bleBluetoothGattPool.setBluetoothGatt(mac,
                            bluetoothGatt, bluetoothGattCallback);
                    bResult = true;
                } else {
                    // A null GATT from BLEConnect is reported to the listener as a disconnection.
                    pensignal.onDisconnected();
                }
            } catch (Exception e) {
                Log.e(TAG, "connect gatt not null----" + e.toString());
            }
        } else {
            // This branch does not set the data listeners again, so they come from the callback's
            // earlier registration.
            curMac = mac;
            try {
                // Closing first releases the old client before a new one is opened for the same
                // address.
                bluetoothGatt.close();
                bluetoothGatt = new BLEConnect()
                        .connect(mApplication.getApplicationContext(), mac,
                                bluetoothGattCallback);
                bleBluetoothGattPool.setBluetoothGatt(mac,
                        bluetoothGatt, bluetoothGattCallback);
                bResult = true;
            } catch (Exception e) {
                Log.e(TAG, "==connect error==" + e.toString());
            }
        }

        return bResult;
    }

    /**
     * 连接设备第一次需要配对
     *
     * @param mac
     * @return
     */
    public boolean connectWithPairing(String mac) {
        // Like connect, but a MAC not yet in the whitelist must first pass bleScanner.bCanConnect
        // and is then stored; a refusal reports a disconnection and returns false. A pooled GATT
        // is reconnected with BluetoothGatt.connect instead of being closed and replaced.
        boolean bResult = false;

        stopFindAllDevices();
        mac = mac.toUpperCase();

        try {
            // 添加到数据库
            String dbPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "";
            BLEFileUtil.makeRootDirectory(dbPath);
            db = SQLiteDatabase
                    .openOrCreateDatabase(dbPath + "/whiteList.db", null);
            db.execSQL("PRAGMA synchronous = OFF;");

            createTable(db, true);
            // When bleScanner is null because no Lollipop-path scan has created it, an unlisted
            // MAC is neither checked nor stored and the connection goes ahead.
            if (!bIsExists(db, mac)) {
                if (null != bleScanner) {
                    boolean isBonded = bleScanner.bCanConnect(mac);

                    if (!isBonded) {
                        // 设备未配对
                        pensignal.onDisconnected();
                        return bResult;
                    }
                    // insert closes db after adding the row.
                    insert(db, mac, true);
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "query whiteList failure..." + e.toString());
        }

        BLEGattCallback bluetoothGattCallback = bleBluetoothGattPool
                .getBluetoothGattCallback(mac);
        if (null == bluetoothGattCallback) {
            bluetoothGattCallback = new BLEGattCallback();
        }
        bluetoothGattCallback.setOnBLEConnectListener(BLEConnectListener);
        BluetoothGatt bluetoothGatt = bleBluetoothGattPool.getBluetoothGatt(mac);
        if (null == bluetoothGatt) {
            // 开始蓝牙连接
            try {
                bluetoothGatt = new BLEConnect().connect(mApplication.getApplicationContext(), mac, bluetoothGattCallback);
                if (null == bluetoothGatt) {
                    pensignal.onDisconnected();
                    return bResult;
                }
                curMac = mac;
                // 设置数据返回回调
                bluetoothGattCallback.setOnBLEWriteDataListener(PenCommAgent.this);
                bluetoothGattCallback.setOnBLEReceiveDataListener(PenCommAgent.this);
                bleBluetoothGattPool.setBluetoothGatt(mac, bluetoothGatt, bluetoothGattCallback);
            } catch (Exception e) {
                Log.e(TAG, "connect gatt not null----" + e.toString());
            }
            bResult = true;
        } else {
            curMac = mac;
            try {
                // BluetoothGatt.connect only reports whether the reconnect was started.
                bResult = bluetoothGatt.connect();
            } catch (Exception e) {
                Log.e(TAG, "==connect else==" + e.toString());
            }
        }
        return bResult;
    }

    // 断开连接
    public synchronized void disconnect(String mac) {
        // Synchronized so disconnects do not overlap; null or empty MACs are ignored and the rest
        // upper-cased to match pool keys.
        if (null != mac && !mac.equals("")) {
            mac = mac.toUpperCase();
            bleBluetoothGattPool.disconnectGatt(mac);
        }
    }

    // 同步当前时间到笔
    public void ReqAdjustRTC() {
        // Computes whole seconds between now and a reference moment parsed from time, then sends
        // them with setPenRtc. Formatting and reparsing the current date drops the milliseconds;
        // if either parse throws, the error is logged and nothing is sent.
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dstr = sdf.format(new Date());
        long tt;

        try {
            Date curDate = sdf.parse(dstr);
            Date date = sdf.parse(time);
            tt = (curDate.getTime() - date.getTime()) / 1000;
            setPenRtc(tt);
        } catch (Exception e) {
            Log.e(TAG, "error:" + e.getMessage());
        }
    }

    /*************************************************************
     * define Pen's cmd API
     *****************************************************************/
    public void getPenName() {
        // Each single read clears bIsReqAllStatus, so its reply is not taken as the end of a full
        // status request.
        bIsReqAllStatus = false;
        ReqPenName();
    }

    public void getPenBTFirmVersion() {
        bIsReqAllStatus = false;
        ReqPenFirmware();
    }

    public void getPenMcuFirmVersion() {
        bIsReqAllStatus = false;
        ReqMCUPenFirmware();
    }

    public void getPenMac() {
        bIsReqAllStatus = false;
        ReqPenMac();
    }

    public void getPenPowerStatus() {
        bIsReqAllStatus = false;
        ReqPenBattery();
    }

    public void getPenRtc() {
        bIsReqAllStatus = false;
        ReqPenTime();
    }

    public void getPenAutoShutDownTime() {
        bIsReqAllStatus = false;
        ReqPenAutoOffTime();
    }

    public void getPenUsedMemory() {
        bIsReqAllStatus = false;
        ReqPenUsedMem();
    }

    public void getPenAutoPowerOnMode() {
        bIsReqAllStatus = false;
        ReqPenAutoOnMode();
    }

    public void getPenBeepMode() {
        bIsReqAllStatus = false;
        ReqPenBeep();
    }

    public void getPenSensitivityConfig() {
        bIsReqAllStatus = false;
        ReqPenSensitivity();
    }

    public void getPenLedConfig() {
        bIsReqAllStatus = false;
        ReqPenLED();
    }

    public void getPenCustomerID() {
        bIsReqAllStatus = false;
        ReqCustomerID();
    }

    public void getPenType() {
        bIsReqAllStatus = false;
        ReqPenType();
    }

    public void getPenDotType() {
        bIsReqAllStatus = false;
        ReqPenDotType();
    }

    public void getPenRowDataType() {
        bIsReqAllStatus = false;
        ReqPenDataType();
    }

    public void getPenEnableLED() {
        bIsReqAllStatus = false;
        ReqPenEnableLED();
    }

    /**
     * The pen answers with 0xC1, which also sets gOfflineNum used for offline progress.
     */
    public void getPenOfflineDataList() {
        BLELogUtil.d(TAG, "Check Pen Offline data Count...");
        bIsReqAllStatus = false;
        ReqPenOffLineDataList();
    }

    // 依次请求笔的所有状态，收齐后回调onReceivePenAllStatus
    public void getPenAllStatus() throws Exception {
        // Sends 17 reads 100 ms apart on the calling thread, blocking it for about 1.7 s, plus an
        // 18th for LED enable on pen types 1 and 2. Replies fill status; the LED-config reply
        // (0xD5) delivers it through onReceivePenAllStatus and clears the pending flags, and the
        // 0xED reply delivers it as well.
        req_step = 20;
        bIsReqAllStatus = true;
        BLELogUtil.d(TAG, "Strat Get Pen Status...");
        ReqPenName();
        Thread.sleep(100);
        ReqPenMac();
        Thread.sleep(100);
        ReqPenFirmware();
        Thread.sleep(100);
        ReqMCUPenFirmware();
        Thread.sleep(100);
        ReqCustomerID();
        Thread.sleep(100);
        ReqPenTime();
        Thread.sleep(100);
        ReqPenBattery();
        Thread.sleep(100);
        ReqPenUsedMem();
        Thread.sleep(100);
        ReqPenBeep();
        Thread.sleep(100);
        ReqPenAutoOnMode();
        Thread.sleep(100);
        ReqPenAutoOffTime();
        Thread.sleep(100);
        ReqPenSensitivity();
        Thread.sleep(100);
        ReqPenPressure();
        Thread.sleep(100);
        ReqPenType();
        Thread.sleep(100);
        ReqPenDotType();
        Thread.sleep(100);
        ReqPenDataType();
        Thread.sleep(100);
        ReqPenLED();
        Thread.sleep(100);
        // mPenType is whatever the last 0xE5 reply set, 1 if none has come yet, which may include
        // the reply to the ReqPenType sent above if it has already arrived.
        if (mPenType == 1 || mPenType == 2) {
            ReqPenEnableLED();
        }
    }

    public void setPenName(String name) {
        bIsReqAllStatus = false;
        WritePenName(name);
    }

    public void setPenRtc(long rtc_time) {
        bIsReqAllStatus = false;
        WritePenTime(rtc_time);
    }

    /**
     * Unlike the reads, these setters leave bIsReqAllStatus as it is.
     */
    public void setPenAutoPowerOnMode(Boolean bIsOpen) {
        WritePenAutoOnMode(bIsOpen);
    }

    public void setPenBeepMode(Boolean bIsOpen) {
        WritePenBeep(bIsOpen);
    }

    public void setPenAutoShutDownTime(short minute) {
        WritePenAutoOffTime(minute);
    }

    public void setPenFactoryReset() {
        WritePenFactoryRst();
    }

    public void setPenSensitivity(short level) {
        WritePenSensitivity(level);
    }

    public void setPenLedConfig(int var) {
        WritePenLED(var);
    }

    private void setPenCustomerId(int ID1, int ID2) {
        WriteCustomerID(ID1, ID2);
    }

    private void setPenDotType(byte val) {
        writePenDotType(val);
    }

    /**
     * Sends 0xEE with the flag; the 0xEF reply goes to onPenChangeLedColorResponse.
     */
    public void setPenEnableLED(Boolean bIsOpen) {
        writePenEnableLED(bIsOpen);
    }

    private void setPenPointPara() {
        writePenPointPara();
    }

    public void setOTAModel() {
        writePenOTA();
    }

    /**
     * true sends 0 and false sends 1; see writeChangeAppLED.
     */
    public void setPenHandwritingColor(Boolean flag) {
        writeChangeAppLED(flag);
    }

    /**
     * The result arrives as reply 0xC7.
     */
    public void setPenConfirmRecOfflineData(boolean bIsSuccess) {
        WritePenOffLineConfirm(bIsSuccess);
    }

    /**
     * true starts and false stops the transfer; a stop also makes incoming offline packets be
     * dropped straight away.
     */
    public void ReqOfflineDataTransfer(boolean SS) {
        BLELogUtil.d(TAG, "Start/Stop transfer:" + SS);
        WritePenOffLineTransfer(SS);
    }

    /**
     * A successful delete (reply 0xC9) clears gOfflineNum.
     */
    public void RemoveOfflineData() {
        BLELogUtil.d(TAG, "UpLoad Offline data Success...");
        DeleteOfflineData();
    }

    /**
     * Registers this agent for descriptor results on the MAC's pooled callback and starts the
     * write; a refused start is treated like a failed write and restarts the notification chain. A
     * MAC with no pooled callback is ignored.
     */
    public void writeDescriptor(String mac, String uuidDescriptorService,
                                String uuidDescriptorCharacteristic, String uuidDescriptor) {
        BLEGattCallback bluetoothGattCallback = bleBluetoothGattPool.getBluetoothGattCallback(mac);
        if (null != bluetoothGattCallback) {
            bluetoothGattCallback.setOnBLEWriteDescriptorListener(this);
            if (!new BLEWriteDescriptor().writeDescriptor(bleBluetoothGattPool.getBluetoothGatt(mac),
                    uuidDescriptorService, uuidDescriptorCharacteristic, uuidDescriptor)) {
                onWriteDescriptorFailure(new BLEException(""));
            }
        }
    }

    /**
     * One BLEWriteData serves every device; the GATT and callback are looked up for the given MAC
     * on each call, and results come back through onWriteDataSuccess.
     */
    public void writeData(String mac, String uuidWriteService,
                          String uuidWriteCharacteristics, byte[] data) {
        BLEGattCallback bluetoothGattCallback = bleBluetoothGattPool.getBluetoothGattCallback(mac);
        BLELogUtil.d(TAG, "writeData ...");
        if (null == bleWriteData) {
            bleWriteData = new BLEWriteData(this);
        }
        BLELogUtil.d(TAG, "writeData1");
        bleWriteData.setOnBLEWriteDataListener(this);
        bleWriteData.setOnBLEWriteDataListener(this);
        BLELogUtil.d(TAG, "writeData2");
        bleWriteData.writeData(bleBluetoothGattPool.getBluetoothGatt(mac), bluetoothGattCallback,
                uuidWriteService, uuidWriteCharacteristics, data);
        BLELogUtil.d(TAG, "writeData3");
    }

    /**
     * Second step of the notification chain, started after the command channel succeeds.
     */
    private void setStrokeNotify(String mac) {
        BLELogUtil.d(TAG, "setStrokeNotify ...");
        writeDescriptor(mac, "", "", "");
    }

    /**
     * First step, started by onServicesDiscovered and by any descriptor failure.
     */
    private void setCommandNotify(String mac) {
        BLELogUtil.d(TAG, "setCommandNotify ...");
        writeDescriptor(mac, "", "", "");
    }

    /**
     * Last step; its success schedules the MAC request and the RTC adjustment.
     */
    private void setOfflineNotify(String mac) {
        BLELogUtil.d(TAG, "setOfflineNotify ...");
        writeDescriptor(mac, "", "", "");
    }


    /**
     * Connection events for every GATT opened by connect and connectWithPairing; service discovery
     * leads into the notification chain.
     */
    private OnBLEConnectListener BLEConnectListener = new OnBLEConnectListener() {

        @Override
        public void onConnectSuccess(BluetoothGatt bluetoothGatt, int connectStatus,
                                     int serviceStatus) {

            pensignal.onConnected();

            // 连接后发现服务,内部调用onServicesDiscovered回调
            bluetoothGatt.discoverServices();
        }

        @Override
        public void onConnectFailure(BluetoothGatt bluetoothGatt,
                                     BLEException bleException, int bConnect) {
            if (null != bluetoothGatt) {
                // Disconnects curMac, the last device connected, which is not necessarily the one
                // whose GATT failed.
                disconnect(curMac);
            }
            // Only a failure of the current device is reported as a disconnection.
            if (bluetoothGatt != null
                    && bluetoothGatt.getDevice().getAddress().toUpperCase()
                    .equals(curMac.toUpperCase())) {
                BLELogUtil.e(TAG, "onConnectFailure");
                pensignal.onDisconnected();
            }
            // Offline state is cleared on any connection failure and progress reported as 0, so a
            // partly received transfer is abandoned.
            queue.clear();
            gProgressNum=0;
            pensignal.onReceiveOfflineProgress(0);

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int nStatus) {
            // 设置command通道

            setCommandNotify(curMac);

        }
    };

    /**
     * Set by 0xa0 packets from bit 3 of byte 2; while true penStrokeDot marks dots PEN_FLY, and
     * sendDot keeps that type.
     */
    boolean bIsInvalid = false;

    /**
     * Creates a table in DB if it doesn't exist yet.
     */
    private void createTable(SQLiteDatabase db, Boolean bIsOnline) {
        // true creates the whiteList table of MACs, false an offline table; nothing happens when
        // db is null.
        String stu_table = null;

        if (bIsOnline) {
            stu_table = "create table if not exists whiteList (mac CHAR(20))";
        } else {
            stu_table = "create table if not exists offline (data CHAR(50))";
        }

        if (null != db) {

            db.execSQL(stu_table);
        }
    }

    /**
     * Scans every whiteList row and compares with equals, so the match is exact and
     * case-sensitive; a null db gives false.
     */
    private Boolean bIsExists(SQLiteDatabase db, String mac) {
        Boolean bIsExists = false;

        if (null != db) {
            Cursor cursor = db.query("whiteList", null, null, null, null, null,
                    null);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String macAddress = cursor.getString(cursor
                            .getColumnIndex("mac"));
                    if (null != macAddress) {
                        if (macAddress.equals(mac)) {
                            bIsExists = true;
                            break;
                        }
                    }
                }
                cursor.close();
            }
        }
        return bIsExists;
    }

    /**
     * insert data to the database.
     */
    private void insert(SQLiteDatabase db, String value, Boolean bIsOnline) {

        // Only the whitelist is written; the false case does nothing. The database is closed after
        // inserting, so later use needs a fresh open.
        if (bIsOnline) {
            ContentValues cValue = new ContentValues();
            cValue.put("mac", value);
            if (null != db) {
                db.insert("whiteList", null, cValue);
                db.close();
            }
        }
    }

    /**
     * delete the database's offline table .
     */
    public void deleteOfflineTable(SQLiteDatabase sqLiteDatabase) {

        // Empties the offline table and closes the database if open; a closed or null database is
        // left alone.
        if (null != sqLiteDatabase) {

            if (sqLiteDatabase.isOpen()) {
                String stu_table = "delete from offline";

                sqLiteDatabase.execSQL(stu_table);
                Log.e(TAG, "delete from database----");
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Connects over classic Bluetooth: every "01" in the MAC is replaced with "00" to form the
     * address, e.g. "12:01:AB:CD:EF:01" becomes "12:00:AB:CD:EF:00"; the device is bonded if
     * needed, then ClientThread is started with handler, whose messages are queued as offline
     * data.
     */
    public void setSppConnect(final String mac) {
        BluetoothDevice remoteDevice = null;
        Log.i(TAG, "spp connect mac-->" + mac);

        String address = mac.replaceAll("01", "00");
        Log.i(TAG, "spp connect address=======" + address);
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.i(TAG, "spp connect mAdapter-->" + mAdapter);

        BluetoothDevice bluetoothDevice = mAdapter.getRemoteDevice(address);
        Log.i(TAG, "spp connect bluetoothDevice-->" + bluetoothDevice);

        // An unbonded device is bonded through SppUtil; if that throws, remoteDevice stays null
        // and ClientThread receives null.
        if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            Log.i(TAG, "spp connect getBondState-->"
                    + bluetoothDevice.getBondState());
            try {
                SppUtil.autoBond(bluetoothDevice.getClass(), bluetoothDevice,
                        "1011");
                SppUtil.createBond(bluetoothDevice.getClass(), bluetoothDevice);
                remoteDevice = bluetoothDevice;
            } catch (Exception e) {
                System.out.println("");
            }
        } else {
            Log.i(TAG,
                    "spp connect getBondState 12-->"
                            + bluetoothDevice.getBondState());
            remoteDevice = bluetoothDevice;
        }

        new Thread(new ClientThread(mAdapter, remoteDevice, handler))
                .start();
    }

    /**
     * Maps colour codes 1 to 7 to Color constants; 7 and every other value give black. The local
     * color shadows the field of the same name.
     */
    private int convertColor(int value) {//对笔的颜色進行转换
        Log.i(TAG, "convert Color value = " + value);
        int color = 0;
        switch (value) {
            case 0x01:
                // 蓝色
                color = Color.BLUE;
                break;
            case 0x02:
                // 绿色
                color = Color.GREEN;
                break;
            case 0x03:
                // 青色
                color = Color.CYAN;
                break;
            case 0x04:
                // 红色
                color = Color.RED;
                break;
            case 0x05:
                // 洋红色
                color = Color.MAGENTA;
                break;
            case 0x06:
                // 黄色
                color = Color.YELLOW;
                break;
            case 0x07:
                // 黑色
                color = Color.BLACK;
                break;
            default:
                color = Color.BLACK;
                break;
        }
        return color;
    }

    /**
     * 求向量MA与MB的夹角(角度)
     *
     * @param ma_x0
     * @param ma_y0
     * @param ma_x1
     * @param ma_y1
     * @param ma_x2
     * @param ma_y2
     * @return
     */
    private double GetAngleAMB(double ma_x0, double ma_y0, double ma_x1,
                               double ma_y1, double ma_x2, double ma_y2) {
        // Angle in degrees at M = (x1, y1) between A = (x0, y0) and B = (x2, y2), from the dot
        // product; e.g. A = (1, 0), M = (0, 0), B = (0, 1) gives 90. If A or B coincides with M
        // the division is 0 / 0 and the result is NaN.
        double ma_x = ma_x0 - ma_x1;
        double ma_y = ma_y0 - ma_y1;
        double mb_x = ma_x2 - ma_x1;
        double mb_y = ma_y2 - ma_y1;
        double v1 = ma_x * mb_x + ma_y * mb_y;
        double ma_val = Math.sqrt(ma_x * ma_x + ma_y * ma_y);
        double mb_val = Math.sqrt(mb_x * mb_x + mb_y * mb_y);
        double cosM = v1 / (ma_val * mb_val);
        double angleAMB = Math.acos(cosM) * 180 / Math.PI;
        return angleAMB;
    }

    /**
     * Same as GetAngleAMB but takes the two vectors directly.
     */
    private double getAngleAMB(double ma_x, double ma_y, double mb_x,
                               double mb_y) {

        double v1;
        double ma_val;
        double mb_val;
        double cosM;
        double angleAMB = 0;
        v1 = ma_x * mb_x + ma_y * mb_y;

        ma_val = Math.sqrt(ma_x * ma_x + ma_y * ma_y);

        mb_val = Math.sqrt(mb_x * mb_x + mb_y * mb_y);

        cosM = v1 / (ma_val * mb_val);

        angleAMB = Math.acos(cosM) * 180 / Math.PI;
        return angleAMB;
    }

    /**
     * Adds ANGLEOFFSET, wraps to 0–359 degrees and projects the pen-tip lever onto X in coordinate
     * units. With type 1 values and angle 0: 180 degrees, cos = -1, giving -2.9431 / 1.524 ≈
     * -1.93.
     */
    private double AngleToOffsetX(int CurAngle) {

        double AngleBox = 0;
        AngleBox = ((ANGLEOFFSET + CurAngle) % 360) * Math.PI / 180.0;

        double AngleOffsetX = 0;
        AngleOffsetX = PENLEN_DISTANCE * Math.cos(AngleBox);
        return AngleOffsetX / XDIST_PERUNIT;
    }

    /**
     * Y projection with a minus sign, e.g. type 1 and angle 90: 270 degrees, sin = -1, giving
     * +2.9431 / 1.524 ≈ 1.93.
     */
    private double AngleToOffsetY(int CurAngle) {

        double AngleBox = 0;
        AngleBox = ((ANGLEOFFSET + CurAngle) % 360) * Math.PI / 180.0;

        double AngleOffsetY = 0;
        AngleOffsetY = -PENLEN_DISTANCE * Math.sin(AngleBox);
        return AngleOffsetY / YDIST_PERUNIT;
    }

    /**
     * Circular distance for angles in 0–359, e.g. 350 and 10 differ by 340, folded to 20.
     */
    private int AngleDifferent(int angle1, int angle2) {
        int angleDiff = Math.abs(angle1 - angle2);
        if (angleDiff > 180) {
            angleDiff = 360 - angleDiff;
        }
        return angleDiff;
    }

    /**
     * Default 2 leaves force unchanged; replaced by each 0xD1 reply.
     */
    private byte mPenSensitivity = 0x02;//默认2

    // Adjust the output force by sensitivity settings
    private int outputForce(int force) {
        // Scales 10-bit force by sensitivity: mode 0 multiplies by 4 up to 255 and saturates at
        // 1023 above (100 gives 400, 300 gives 1023); mode 1 doubles up to 511 (300 gives 600);
        // modes 3 and 4 divide by 2 or 4 but keep any nonzero force at least 1 (3 gives 1 in mode
        // 4); other values pass through.
        int output_force = force;
        //根据笔的灵敏度模式对压感进行转换
        Log.i(TAG, "outputForce----------" + mPenSensitivity);
        switch (mPenSensitivity) {
            case 0x0:
                if (force > 255)  //note: full output 1023 means force more than 255 under mode 0
                {
                    output_force = 1023;
                } else {
                    output_force = force * 4;
                }
                break;
            case 0x1:
                if (force > 511)  //note: full output 1023 means force more than 511 under mode 1
                {
                    output_force = 1023;
                } else {
                    output_force = force * 2;
                }
                break;
            case 0x2:
                break;
            case 0x3:
                output_force = force != 0 ? (force / 2 == 0 ? 1 : force / 2) : 0;
                break;
            case 0x4:
                output_force = force != 0 ? (force / 4 == 0 ? 1 : force / 4) : 0;
                break;
            default:
                break;
        }
        return output_force;
    }

    /**
     * Rebuilds a Dot from the packed record, optionally remaps book, page and coordinates, scales
     * force, subtracts the tilt offset and hands it to sendDot. Fractions become hundredths, e.g.
     * a stored 64 / 128 gives fx = 50.
     */
    private void penStrokeDot(byte[] data, Boolean bIsOnline, Boolean bOID4) {
        Dot dot = new Dot();
        int SBID;
        int Angle;
        // Splits SBID back into section and book, e.g. 3077 gives section 3 and book 5.
        SBID = (data[1] & 0xFF) * 256 + (data[3] & 0xFF);
        dot.SectionID = SBID / 1024;
        dot.OwnerID = data[2] & 0xFF;
        dot.BookID = SBID % 1024;
        dot.Counter = data[0] & 0xFF;//笔身点落在纸上点计数的一个int值。
        dot.PageID = data[4] & 0xFF;
        dot.x = (data[5] & 0xFF) + (data[6] & 0xFF) * 256;
        dot.fx = ((data[7] & 0xFF) * 100) / 128;
        dot.y = (data[8] & 0xFF) + (data[9] & 0xFF) * 256;
        dot.fy = ((data[10] & 0xFF) * 100) / 128;
        dot.force = data[12] & 0xFF;
        dot.force <<= 8;
        dot.force += data[11] & 0xFF;

        dot.color = color;
        // Angle comes back from byte 19 (low) and byte 20 (high).
        Angle = (data[19] & 0xFF) | ((data[20] << 8) & 0xFF00);
        dot.angle = Angle;
        String ptType = (dot.force > 0) ? (firstDot == false ? "" : "") : "";
        if (bIsInvalid) {
            ptType = "";
            dot.type = Dot.DotType.PEN_FLY;//假笔点
        }
        String ptdata = dot.PageID + "," + dot.Counter
                + "," + dot.force + "," + dot.x + "," + dot.y + "," + dot.fx + "," + dot.fy + ","
                + dot.angle + "," + ptType;

        if (IsSaveLog) {
            BLEFileUtil.writeTxtToFile(ptdata, path, "log.ptdata");
        }

        if (dot.PageID < 0 || dot.BookID < 0) {
            return;
        }

        if (gXYDataFormat == 0 || gXYDataFormat == 2) {//(pageID*fxSize + X)*1.524/2.8
            int TotalPageID, Row, Column;
            // Format 0 lays pages out 74 per row at 221 by 217 units and clears book and page,
            // e.g. book 0, page 80 is row 1, column 6, so x grows by 1326 and y by 217.
            TotalPageID = dot.BookID * 256 + dot.PageID;
            Row = TotalPageID / 74;
            Column = TotalPageID % 74;
            dot.x = dot.x + Column * 221;
            dot.y = dot.y + Row * 217;

            dot.BookID = 0;
            dot.PageID = 0;
            if (gXYDataFormat == 2)//Compute the new Book/Page/local-coordinate again.
            {
                // Format 2 then re-cuts that plane into 315 by 309 pages, 52 per row, e.g. x =
                // 1400, y = 300 gives column 4, row 0, page 4 with x = 140, y = 300.
                Column = dot.x / 315;
                Row = dot.y / 309;
                TotalPageID = Row * 52 + Column;
                dot.BookID = TotalPageID / 256;
                dot.PageID = TotalPageID % 256;
                dot.x = dot.x % 315;
                dot.y = dot.y % 309;
            }
        }

        // Timestamp in milliseconds from the four little-endian seconds bytes times 1000 plus the
        // two millisecond bytes.
        dot.timelong = (long) (data[13] & 0xFF) + ((data[14] & 0xFF) << 8) + ((data[15] & 0xFF) << 16)
                + ((data[16] & 0xFF) << 24);
        dot.timelong *= 1000;
        dot.timelong += (data[17] & 0xFF) + ((data[18] & 0xFF) << 8);

        dot.force = outputForce(dot.force);

        /************************************** 点阵发生偏移 ************************************************/

        if (!firstDot && dot.force > 0) {
            // firstDot is still false for the first pressured dot of a stroke, since sendDot sets
            // it later, so the tilt offset is taken afresh from this dot's angle and both angle
            // trackers start there.
            gAngleOffsetX = AngleToOffsetX(Angle);
            gAngleOffsetY = AngleToOffsetY(Angle);
            gCurAngle = Angle;
            gPAngle = Angle;
        } else {

            // After that the offset follows only a steady large turn: more than 45 degrees from
            // the angle it was taken at while within 5 of the filtered angle. For example
            // gCurAngle 0, gPAngle 60 and Angle 62 recompute, since 62 > 45 and 2 < 5.
            int AngleDiff = AngleDifferent(Angle, gCurAngle);
            int PreAngleDiff = AngleDifferent(Angle, gPAngle);

            if (AngleDiff > 45 && PreAngleDiff < 5) {
                gAngleOffsetX = AngleToOffsetX(Angle);
                gAngleOffsetY = AngleToOffsetY(Angle);
                gCurAngle = Angle;
            }

            // The filtered angle follows only steps under 10 degrees, so a single jump does not
            // move it.
            if (PreAngleDiff < 10) {
                gPAngle = Angle;
            }
        }

        // The (int) casts truncate toward zero, so whole and hundredth parts share a sign.
        // Example: offset -1.931 gives goxa = -1, goxb = -93; x = 300, fx = 50 become 301 and 143,
        // then carry to 302 and 43, i.e. 300.50 + 1.93.
        goxa = (int) (gAngleOffsetX);
        goxb = (int) ((gAngleOffsetX - goxa) * 100);
        goya = (int) (gAngleOffsetY);
        goyb = (int) ((gAngleOffsetY - goya) * 100);
        dot.x -= goxa;
        dot.fx -= goxb;
        // The borrow or carry keeps the fraction within 0–99.
        if (dot.fx < 0) {
            dot.fx += 100;
            dot.x--;
        } else if (dot.fx >= 100) {
            dot.fx -= 100;
            dot.x++;
        }
        dot.y -= goya;
        dot.fy -= goyb;
        if (dot.fy < 0) {
            dot.fy += 100;
            dot.y--;
        } else if (dot.fy >= 100) {
            dot.fy -= 100;
            dot.y++;
        }
        sendDot(dot, bIsOnline);
    }

    /**
     * Labels the dot from force and firstDot: the first pressured dot is PEN_DOWN and sets
     * firstDot, later pressured dots are PEN_MOVE, and a zero-force dot is PEN_UP and clears
     * firstDot; down and up also call onUpDown. PEN_FLY dots keep their type but still change
     * firstDot. Dots with x or y at or below 0 are dropped before any state changes.
     */
    private void sendDot(Dot dot, boolean bIsOnline) {

        if (IsSaveLog) {
            saveDotsToLog(dot);
        }

        if (dot.force > 0) {
            if (!firstDot) {
                if (dot.x <= 0 || dot.y <= 0) {
                    return;
                }
                firstDot = true;
                if (dot.type != Dot.DotType.PEN_FLY) {
                    dot.type = Dot.DotType.PEN_DOWN;// 下笔
                }
                pensignal.onUpDown(firstDot);
            } else {
                if (dot.x <= 0 || dot.y <= 0) {
                    return;
                }
                if (dot.type != Dot.DotType.PEN_FLY) {
                    dot.type = Dot.DotType.PEN_MOVE;// 移动
                }
            }

        } else {
            if (dot.x <= 0 || dot.y <= 0) {
                return;
            }
            firstDot = false;
            if (dot.type != Dot.DotType.PEN_FLY) {
                dot.type = Dot.DotType.PEN_UP;// 抬笔
            }
            pensignal.onUpDown(firstDot);
        }
        // Online dots go to onReceiveDot and offline ones to onReceiveOfflineStrokes.
        if (dot.type != null || dot.force != 0) {
            if (bIsOnline) {
                pensignal.onReceiveDot(dot);
            } else {
                pensignal.onReceiveOfflineStrokes(dot);
            }
        }
    }

    /**
     * Parses a command reply: byte 0 is the reply code, byte 1 the payload length for variable
     * fields, and the payload starts at byte 2. Reads fill status and call the matching listener
     * method; set results read byte 2, where 0 means success. Nothing is parsed when no listener
     * is set.
     */
    private void penNotifyCommand(byte[] data) {

        byte cmd_flag;
        cmd_flag = data[0];
        Log.i(TAG, "penNotifyCommand ======= " + cmd_flag);
        if (null == pensignal) {
            BLELogUtil.e(TAG, "penSignal Callback is null");
            return;
        }

        boolean success;
        switch (cmd_flag) {
            case (byte) 0xA1: // 笔名称
                // The length is capped to the bytes actually present, e.g. a length byte of 20 in
                // a 12-byte frame gives 10.
                int val_len_name = Math.min(data[1] & 0xFF, Math.max(data.length - 2, 0));

                byte[] val_name = new byte[val_len_name];
                System.arraycopy(data, 2, val_name, 0, val_len_name);

                String penName = null;
                try {
                    penName = new String(val_name, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                Log.e(TAG, "NOTIFY_NAME:" + penName);
                status.mPenName = penName;
                pensignal.onReceivePenName(penName);
                break;
            case (byte) 0xA3: // 设置笔名称结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_NAME_STATUS:" + success);
                pensignal.onPenNameSetupResponse(success);
                break;
            case (byte) 0xA5: // 笔MAC地址
                // MAC bytes are formatted as colon-separated two-digit hex by MacBytesToHexString.
                int mac_len = Math.min(data[1] & 0xFF, Math.max(data.length - 2, 0));
                byte[] rec_mac = new byte[mac_len];
                System.arraycopy(data, 2, rec_mac, 0, mac_len);
                // decode mac address
                String penMac = MacBytesToHexString(rec_mac, mac_len);

                Log.e(TAG, "NOTIFY_MAC:" + penMac);
                status.mPenMac = penMac;
                pensignal.onReceivePenMac(penMac);
                break;
            case (byte) 0xA7: // 蓝牙固件版本
                // Firmware text is decoded with the platform default charset, whereas the name is
                // read as UTF-8.
                int btFirmware_len = Math.min(data[1] & 0xFF, Math.max(data.length - 2, 0));
                byte[] btFirmware_val = new byte[btFirmware_len];
                System.arraycopy(data, 2, btFirmware_val, 0, btFirmware_len);
                // decode firmware
                String penBTFirmware = new String(btFirmware_val);
                Log.e(TAG, "NOTIFY_FIRMWARE:" + penBTFirmware);
                status.mBtFirmware = penBTFirmware;
                pensignal.onReceivePenBtFirmware(penBTFirmware);
                break;
            case (byte) 0xA9: // 电量
                // Battery level is byte 2, and byte 3 equal to 1 means charging.
                byte penBattery = (byte) (data[2] & 0xFF);
                Boolean penCharging = (data[3] == 1);

                Log.e(TAG, "NOTIFY_BATTERY:" + penBattery + ",PEN_CHARGING:" + penCharging);
                status.mPenBattery = penBattery;
                pensignal.onReceivePenBattery(penBattery, penCharging);
                break;
            case (byte) 0xAB: // RTC时间
                // RTC value from bytes 2 to 5, least significant first.
                long penTime = (data[2] & 0xFF) | (data[3] << 8 & 0xFF00) | (data[4] << 16 & 0xFF0000)
                        | (data[5] << 24 & 0xFF000000);

                Log.e(TAG, "NOTIFY_TIME:" + penTime);
                status.mPenTime = penTime;
                pensignal.onReceivePenTime(penTime);
                break;
            case (byte) 0xAD: // 设置RTC结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_TIME_STATUS:" + success);
                pensignal.onPenTimetickSetupResponse(success);
                break;
            case (byte) 0xB1: // 自动关机时间
                byte[] autoOffTime_val = new byte[2];
                System.arraycopy(data, 2, autoOffTime_val, 0, 2);
                // Two bytes are combined least significant first, but the byte cast keeps only the
                // low 8 bits.
                byte penShutdownTime = (byte) ((autoOffTime_val[0] & 0xFF) | (autoOffTime_val[1] << 8 & 0xFF00));

                Log.e(TAG, "NOTIFY_AUTOOFFTIME:" + penShutdownTime);
                status.mPenAutoOffTime = penShutdownTime;
                pensignal.onReceivePenAutoOffTime(penShutdownTime);
                break;
            case (byte) 0xB3: // 设置自动关机时间结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_AUTOOFFTIME_STATUS:" + success);
                pensignal.onPenAutoShutdownSetUpResponse(success);
                break;
            case (byte) 0xB5: // 恢复出厂设置结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_FACTORYRESET_STATUS:" + success);
                pensignal.onPenFactoryResetSetUpResponse(success);
                break;
            case (byte) 0xB7: // 已用存储
                // Used memory is the single byte 2.
                byte penMemory = (byte) (data[2] & 0xFF);
                Log.e(TAG, "NOTIFY_USEDMEM:" + penMemory);
                status.mPenMemory = penMemory;
                pensignal.onReceivePenMemory(penMemory);
                break;
            case (byte) 0xB9: // 自动开机模式
                Boolean bIsOn = (data[2] == 1);
                Log.e(TAG, "NOTIFY_AUTOONMODE:" + bIsOn);
                status.mPenPowerOnMode = bIsOn;
                pensignal.onReceivePenAutoPowerOnModel(bIsOn);
                break;
            case (byte) 0xBB: // 设置自动开机模式结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_AUTOONMODE_STATUS:" + success);
                pensignal.onPenAutoPowerOnSetUpResponse(success);
                break;
            case (byte) 0xBD: // 蜂鸣器
                Boolean bBeepIsOn = (data[2] == 1);
                Log.e(TAG, "NOTIFY_BEEP:" + bBeepIsOn);
                status.mPenBeep = bBeepIsOn;
                pensignal.onReceivePenBeepModel(bBeepIsOn);
                break;
            case (byte) 0xBF: // 设置蜂鸣器结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_BEEP_STATUS:" + success);
                pensignal.onPenBeepSetUpResponse(success);
                break;
            case (byte) 0xC1: // 离线数据量
                byte[] offlineList_val = new byte[4];
                System.arraycopy(data, 2, offlineList_val, 0, 4);
                // The pen reports a 32-bit little-endian byte count; dividing by 10 gives records,
                // e.g. 2000 bytes mean 200 records, which becomes the progress denominator.
                int penOfflineDataList = ((offlineList_val[0] & 0xff) | (offlineList_val[1] << 8 & 0xff00) | (offlineList_val[2] << 16 & 0xff0000) | (offlineList_val[3] << 24 & 0xff000000)) / 10;
                gOfflineNum = penOfflineDataList;
                Log.e(TAG, "NOTIFY_OFFLINE_INFO PEN_OFFLINELIST:" + penOfflineDataList);
                pensignal.onOfflineDataList(penOfflineDataList);
                break;
            case (byte) 0xC3: // 开始离线传输结果
                success = true;

                // get result
                if (data[2] != 0) { // Faliure
                    success = false;
                }
                Log.e(TAG, "NOTIFY_OFFLINE_UPLOAD_STATUS:" + success);

                // A confirmed start re-enables queuing and clears old progress and queued text
                // before new records arrive.
                if (success) {
                    bIsStopOffline = false;
                    gProgressNum = 0;
                    queue.clear();
                    Log.e(TAG, "OFFLINE Start Success");
                } else {
                    Log.e(TAG, "OFFLINE Start Failure");
                }

                pensignal.onStartOfflineDownload(success);
                break;
            case (byte) 0xC4: // 停止离线传输结果
                success = true;

                // get result
                if (data[2] != 0) { // Faliure
                    success = false;
                }

                Log.e(TAG, "NOTIFY_OFFLINE_STOP_STATUS:" + success);

                // Stop clears the queue and progress whatever its result.
                queue.clear();
                gProgressNum = 0;

                if (success) {
                    Log.e(TAG, "NOTIFY_OFFLINE_STOP_STATUS Success");
                } else {
                    Log.e(TAG, "NOTIFY_OFFLINE_STOP_STATUS Failure");
                }
                break;
            case (byte) 0xC5: // 离线传输结束
                success = true;

                // get result
                final boolean offlineStatus = (data[2] != 0);
                if (offlineStatus) { // Faliure
                    success = false;
                }
                Log.e(TAG, "NOTIFY_OFFLINE_END_STATUS:" + success);

                if (success) {
                    Log.e(TAG, "OFFLINE Transfer END");
                } else {
                    Log.e(TAG, "OFFLINE Transfer Failure");
                }

                if(success){
                    // A worker waits until the queue is drained, checking every 10 ms, then
                    // reports completion after 500 ms only if every expected record was counted;
                    // progress is reset either way. The outer loop only repeats after an
                    // interruption.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (true) {
                                try {
                                    //防止通知离线上传结束，但是离线数据还未全部解析完就判断离线结束。
                                    while (!queue.isEmpty()) {
                                        Thread.sleep(10);
                                    }

                                    Log.e(TAG, "NOTIFY_OFFLINE_END_STATUS22:true,gProgressNum="+gProgressNum+",gOfflineNum="+gOfflineNum);

                                    // When the counts differ, no finished callback is made for
                                    // this end notice.
                                    if(gProgressNum==gOfflineNum){
                                        Thread.sleep(500);
                                        pensignal.onFinishedOfflineDownload(true);
                                    }
                                    gProgressNum=0;
                                    return;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }else{
                    // A failed end is reported at once with false.
                    pensignal.onFinishedOfflineDownload(success);
                }
                break;
            case (byte) 0xC7: // 确认接收离线数据结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_OFFLINE_COMFIRM_STATUS:" + success);

                // give notify to client
                pensignal.onPenConfirmRecOfflineDataResponse(success);
                break;
            case (byte) 0xC9: // 删除离线数据结果
                success = true;

                // get result
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_OFFLINE_DELET_STATUS:" + success);

                if (success) {
                    Log.e(TAG, "OFFLINE DELET DATA Success");
                    // With gOfflineNum at 0, later offline batches report no progress until a new
                    // 0xC1 reply.
                    gOfflineNum = 0;
                } else {
                    Log.e(TAG, "OFFLINE DELET DATA Failure");
                }
                pensignal.onPenDeleteOfflineDataResponse(success);
                break;
            case (byte) 0xD1: // 灵敏度
                byte penSensitivity = (byte) (data[2] & 0xFF);

                Log.e(TAG, "NOTIFY_SENSITIVITY:" + penSensitivity);
                // Also stored in mPenSensitivity, so outputForce scales every later dot with it.
                mPenSensitivity = penSensitivity;
                status.mPenSensitivity = penSensitivity;
                pensignal.onReceivePenSensitivity(penSensitivity);
                break;
            case (byte) 0xD3: // 设置灵敏度结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_SENSITIVITY_STATUS:" + success);
                pensignal.onPenSensitivitySetUpResponse(success);
                break;
            case (byte) 0xD5: // LED配置
                byte penLed = (byte) (data[2] & 0xFF);
                Log.e(TAG, "NOTIFY_LED:" + penLed);
                status.mPenLedConfig = penLed;
                pensignal.onReceivePenLedConfig(penLed);

                // Delivers status once when a full request is pending and clears the pending
                // state.
                if (req_step > 0 && bIsReqAllStatus) {//保证这个属性是全部获取完之后再回调
                    bIsReqAllStatus = false;
                    req_step = 0;
                    pensignal.onReceivePenAllStatus(status);
                }
                break;
            case (byte) 0xD7: // 设置LED结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_LED_STATUS:" + success);
                pensignal.onPenLedConfigResponse(success);
                break;
            case (byte) 0xD9: // 压力值
                // Two 16-bit values, most significant byte first unlike the other fields; stored
                // in status without a listener call.
                int penTwenpressure = (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
                int penThreepressure = (data[4] & 0xFF) << 8 | (data[5] & 0xFF);
                Log.e(TAG, "NOTIFY_PRESSURE_VALUE penTwenpressure:" + penTwenpressure
                        + ",penThreepressure:" + penThreepressure);
                status.mPenTwentyPressure = penTwenpressure;
                status.mPenThirdPressure = penThreepressure;
                break;
            case (byte) 0xDB: // MCU固件版本
                // Version = 10 × byte 4 + byte 5; when byte 2 is not 1, byte 7 is appended after
                // an underscore, e.g. bytes 4, 5, 7 = 1, 2, 3 give "12_3", and with byte 2 = 1
                // just "12".
                int mcu_len = data[1] & 0xFF;

                int ver_shi = data[4] & 0xFF;
                int ver_ge = data[5] & 0xFF;

                Log.i(TAG, "========" + (int) data[1] + ", " + (int) data[2] + ", " + (int) data[3] + ", "
                        + (int) data[4] + ", " + (int) data[5] + ", " + (int) data[6] + ", " + (int) data[7]);

                String penMcuFirmwar;

                int flag = data[2] & 0xFF;
                if (flag != 0x1) {
                    Log.i(TAG, "-----confirm MCU type of version----" + flag);
                    int ver_small = data[7] & 0xFF;
                    int var = ver_shi * 10 + ver_ge;
                    if (ver_shi == 0) {
                        penMcuFirmwar = "" + var + "_" + ver_small;
                    } else {
                        penMcuFirmwar = "" + var + "_" + ver_small;
                    }

                } else {
                    Log.i(TAG, "-----confirm MCU type of version----" + flag);
                    int var = ver_shi * 10 + ver_ge;
                    if (ver_shi == 0) {
                        penMcuFirmwar = "" + var;
                    } else {
                        penMcuFirmwar = "" + var;
                    }
                }

                Log.e(TAG, "NOTIFY_MCUFIRMWARE:" + penMcuFirmwar);
                status.mPenMcuVersion = penMcuFirmwar;
                pensignal.onReceivePenMcuVersion(penMcuFirmwar);
                break;
            case (byte) 0xDD: // 客户ID
                // Two 16-bit ids, least significant byte first, reported as "id1 id2".
                int nID1 = (data[2] & 0xFF) | ((data[3] << 8) & 0xFF00);
                int nID2 = (data[4] & 0xFF) | ((data[5] << 8) & 0xFF00);

                String penCustomerID = Integer.toString(nID1) + " " + Integer.toString(nID2);

                Log.e(TAG, "NOTIFY_CUSTOMER_ID:" + penCustomerID);
                status.mPenCustomer = penCustomerID;
                pensignal.onReceivePenCustomer(penCustomerID);
                break;
            case (byte) 0xDF: // 写客户ID结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_WRITE_CUSTOMERID:" + success);
                break;
            case (byte) 0xE1: // OID格式
                long id4 = 0;

                int flag1;

                // The top bit of byte 2 selects the id layout: set reads 46 bits (6 bits of byte
                // 8, then bytes 9 to 13), clear reads 28 bits (low nibble of byte 10, then bytes
                // 11 to 13).
                flag1 = data[2] >> 7 & 0x01;

                if (flag1 == 0x01) {
                    id4 = (long) data[8] << 40;
                    id4 = id4 & 0x3F0000000000L;// 最高到48位0000 0000 0011 1111;
                    id4 = id4 + ((long) data[9] << 32 & 0xFF00000000L);
                    id4 = id4 + (data[10] << 24 & 0xFF000000);
                    id4 = id4 + (data[11] << 16 & 0xFF0000);
                    id4 = id4 + (data[12] << 8 & 0xFF00);
                    id4 = id4 + (data[13] & 0xFF);
                } else if (flag1 == 0x0) {
                    id4 = (data[10] & 0xF) << 24 | (data[11] & 0xFF) << 16
                            | (data[12] & 0xFF) << 8 | (data[13] & 0xFF);
                } else {
                    Log.e(TAG, "" + flag1);
                }

                Log.e(TAG, "NOTIFY_READ_OIDFORMAT:" + id4);
                pensignal.onReceiveOIDFormat(id4);
                break;
            case (byte) 0xE3: // 写OID格式结果
                break;
            case (byte) 0xE5: // 笔类型
                // Also resets the pen geometry used for tilt offsets.
                byte penType = (byte) (data[2] & 0xFF);
                mPenType = penType;
                setPenDisTanceAndAngle(mPenType);
                Log.e(TAG, "NOTIFY_PEN_TYPE penType:" + penType);
                status.mPenType = penType;
                pensignal.onReceivePenType(penType);
                break;
            case (byte) 0xE7: // 点阵类型
                byte penDotType = (byte) (data[2] & 0xFF);
                Log.e(TAG, "NOTIFY_PEN_DOTTYPE :" + penDotType);
                status.mPenDotType = penDotType;
                pensignal.onReceivePenDotType(penDotType);
                break;
            case (byte) 0xE9: // 写数据类型结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }

                Log.e(TAG, "NOTIFY_WRITE_PEN_DATATYPE :" + success);
                pensignal.onPenDotTypeResponse(success);
                break;
            case (byte) 0xEB: // 数据类型
                byte penDataType = (byte) (data[2] & 0xFF);

                Log.e(TAG, "NOTIFY_READ_PEN_DATATYPE :" + penDataType);

                status.mPenDataType = penDataType;
                pensignal.onReceivePenDataType(penDataType);
                break;
            case (byte) 0xED: // LED使能
                // Calls onReceivePenAllStatus on every LED-enable reply, whether or not a full
                // request is pending, and then clears a pending request.
                Boolean penEnableLED = (data[2] == 1);
                Log.e(TAG, "NOTIFY_PENENABLE_LED :" + penEnableLED);
                status.mPenEnableLed = penEnableLED;
                pensignal.onReceivePenEnableLed(penEnableLED);
                pensignal.onReceivePenAllStatus(status);

                if (req_step > 0 && bIsReqAllStatus) {
                    // 所有参数已收集到
                    bIsReqAllStatus = false;
                    req_step = 0;
                }
                break;
            case (byte) 0xEF: // 设置LED使能结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_WRIYE_PENENABLE_LED :" + success);
                pensignal.onPenChangeLedColorResponse(success);
                break;
            case (byte) 0xF0: // 笔迹颜色
                // Reports the colour set through writeChangeAppLED.
                byte color = (byte) (data[2] & 0xFF);
                Log.e(TAG, "NOTIFY_WRIYE_CHANGE_APPLED :" + color);
                pensignal.onReceivePenHandwritingColor(color);
                break;
            case (byte) 0xF3: // 写笔点参数结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }

                Log.e(TAG, "NOTIFY_WRIYE_PENPOINT_PARA :" + success);
                break;
            case (byte) 0xFB: // BLE调试开关结果
                success = true;
                if (data[2] != 0) {
                    success = false;
                }
                Log.e(TAG, "NOTIFY_WRIYE_PENENABLE_BLE_DEBUG :" + success);
                break;

            default:
                Log.e(TAG, "");
                break;
        }
    }

    /************************************
     *  Define Basic information
     ******************************************/
    private void ReqPenName() {
        BLELogUtil.d(TAG, "ReqPenName ...");
        // Each read helper hands its command frame to writeData for curMac; the answer comes back
        // through penNotifyCommand.
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    // Send write Pen Name request to Pen
    private void WritePenName(String pen_name) {
        BLELogUtil.d(TAG, "WritePenName ...");
        byte tmp_name[] = new byte[] {};

        try {
            tmp_name = pen_name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Frame is 0xA2, a length byte and the UTF-8 name, e.g. "Pen1" gives A2 04 50 65 6E 31;
        // the length byte keeps only the low 8 bits of longer names.
        int len = tmp_name.length;
        byte cmd_data[] = new byte[len + 2];
        cmd_data[0] = (byte) 0xA2;

        cmd_data[1] = (byte) len;

        System.arraycopy(tmp_name, 0, cmd_data, 2, len);

        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenMac() {
        BLELogUtil.d(TAG, "ReqPenMac ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenFirmware() {
        BLELogUtil.d(TAG, "ReqPenFirmware ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqMCUPenFirmware() {
        BLELogUtil.d(TAG, "ReqPenMCUFirmware ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenBattery() {
        BLELogUtil.d(TAG, "ReqPenBattery ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenTime() {
        BLELogUtil.d(TAG, "ReqPenTime ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    private void WritePenTime(long rtc_time) {
        BLELogUtil.d(TAG, "WritePenTime ...");
        byte cmd_data[] = new byte[] {};

        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenAutoOffTime() {
        BLELogUtil.d(TAG, "ReqPenAutoOffTime ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    // Send Write Pen Auto Off Time request to Pen
    private void WritePenAutoOffTime(int off_time) // miniute
    {
        BLELogUtil.d(TAG, "WritePenAutoOffTime ...");
        byte cmd_data[] = new byte[] {};

        writeData(curMac, "", "", cmd_data);
    }

    // Send Write Pen Factory Reset request to Pen
    private void WritePenFactoryRst() {
        BLELogUtil.d(TAG, "WritePenFactoryRst ...");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenUsedMem() {
        BLELogUtil.d(TAG, "");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenAutoOnMode() {
        BLELogUtil.d(TAG, "ReqPenAutoOnMode ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    // Send write AutoOn Mode request to Pen
    private void WritePenAutoOnMode(boolean onoff) {
        BLELogUtil.d(TAG, "WritePenAutoOnMode ..." + onoff);
        // Frame: 0xBA, length 1, then 1 for on or 0 for off; the reply is 0xBB, and a failed write
        // maps to error 52.
        byte cmd_data[] = new byte[3];
        cmd_data[0] = (byte) 0xBA;
        cmd_data[1] = 0x1;

        if (onoff) {
            cmd_data[2] = (byte) 0x1;
        } else {
            cmd_data[2] = (byte) 0x0;
        }

        writeData(curMac, "", "", cmd_data);
    }

    // Send Read Pen Beep Mode request to Pen
    private void ReqPenBeep() {
        BLELogUtil.d(TAG, "ReqPenBeep ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    // Send Write Pen Beep Mode request to Pen
    private void WritePenBeep(boolean onoff) {
        BLELogUtil.d(TAG, "WritePenBeep ..." + onoff);
        // Same three-byte shape with code 0xBE; the reply is 0xBF.
        byte cmd_data[] = new byte[3];
        cmd_data[0] = (byte) 0xBE;
        cmd_data[1] = 0x1;

        if (onoff) {
            cmd_data[2] = (byte) 0x1;
        } else {
            cmd_data[2] = (byte) 0x0;
        }

        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenSensitivity() {
        BLELogUtil.d(TAG, "ReqPenSensitivity ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    // Send write L/M/H mode request to Pen
    private void WritePenSensitivity(int sensitivity) {
        BLELogUtil.d(TAG, "WritePenSensitivity ..." + sensitivity);
        byte cmd_data[] = new byte[] {};

        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenLED() {
        BLELogUtil.d(TAG, "");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    public void ReqCustomerID() {
        BLELogUtil.d(TAG, "ReqCustomerID ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }
    /************************************* Define Pen's special info
     * API***************************************/

    private void ReqPenType() {
        BLELogUtil.d(TAG, "ReqPenType ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    private void writePenDotType(byte val) {
        BLELogUtil.d(TAG, "writePenDotType ..." + val);
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void writePenEnableLED(Boolean onoff) {
        BLELogUtil.d(TAG, "writePenEnableLED ..." + onoff);
        // Code 0xEE; the reply is 0xEF.
        byte cmd_data[] = new byte[3];
        cmd_data[0] = (byte) 0xEE;
        cmd_data[1] = 0x1;

        if (onoff) {
            cmd_data[2] = (byte) 0x1;
        } else {
            cmd_data[2] = (byte) 0x0;
        }

        writeData(curMac, "", "", cmd_data);
    }

    private void writeChangeAppLED(Boolean flag) {
        BLELogUtil.d(TAG, "writeChangeAppLED ..." + flag);
        byte cmd_data[] = new byte[3];
        cmd_data[0] = (byte) 0xF1;
        cmd_data[1] = 0x1;
        // Inverted: true sends 0 and false sends 1.
        if (flag) {
            cmd_data[2] = (byte) 0x0;
        } else {
            cmd_data[2] = (byte) 0x1;
        }

        writeData(curMac, "", "", cmd_data);
    }

    private void writePenPointPara() {
        BLELogUtil.d(TAG, "writePenPointPara ...");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void writePenOTA() {

        BLELogUtil.d(TAG, "");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void WriteBLEDebug(Boolean onoff) {
        // Code 0xFA; its 0xFB result is only logged.
        byte cmd_data[] = new byte[3];
        cmd_data[0] = (byte) 0xFA;
        cmd_data[1] = 0x1;
        if (onoff) {
            cmd_data[2] = (byte) 0x1;
        } else {
            cmd_data[2] = (byte) 0x0;
        }

        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenDataType() {
        BLELogUtil.d(TAG, "ReqPenDataType ...");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenEnableLED() {
        BLELogUtil.d(TAG, "ReqPenEnableLED ...");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqPenDotType() {
        BLELogUtil.d(TAG, "ReqPenDotType ...");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void WriteCustomerID(int nID1, int nID2) {
        BLELogUtil.d(TAG, "WriteCustomerID ..." + nID1 + "," + nID2);
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void ReqOID3Format() {
        BLELogUtil.d(TAG, "");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);

    }

    private void ReqPenPressure() {
        BLELogUtil.d(TAG, "ReqPenPressure ...");
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void WriteOID3Format(int nSize, int nOwnerID, int nSectionID) {
        BLELogUtil.d(TAG, "WriteOID3Format ..." + nSize + "," + nOwnerID + ","
                + nSectionID);
        byte cmd_data[] = new byte[] {};
        writeData(curMac, "", "", cmd_data);
    }

    private void WritePenLED(int val) {
        BLELogUtil.d(TAG, "" + val);

        byte cmd_data[] = new byte[] {};

        writeData(curMac, "", "", cmd_data);
    }

    /*********************************************************
     * 00 Define The Offline Data
     **********************************************************/
    // Send Check Offline Data request to Pen
    private void ReqPenOffLineDataList() {
        BLELogUtil.d(TAG, "ReqPenOffLineDataList ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    // Send Transfer Start/Stop command to Pen
    private void WritePenOffLineTransfer(boolean SS) {
        // bIsStopOffline is set before the frame goes out, so packets arriving while the pen
        // handles the stop are already discarded.
        BLELogUtil.d(TAG, "WritePenOffLineTransfer ..." + SS);
        if (SS) {
            bIsStopOffline = false;
            byte cmd_data[] = new byte[] {};
            writeData(curMac, "", "", cmd_data);
        } else {
            bIsStopOffline = true;
            byte cmd_data[] = new byte[] {};
            writeData(curMac, "", "", cmd_data);
        }

    }

    // Delete Offline Data
    private void DeleteOfflineData() {
        BLELogUtil.d(TAG, "DeleteOfflineData ...");
        byte cmd_data[] = new byte[]{};
        writeData(curMac, "", "", cmd_data);
    }

    // Send Offline Confirm request to Pen
    private void WritePenOffLineConfirm(boolean SS) {
        BLELogUtil.d(TAG, "WritePenOffLineConfirm ..." + SS);
        byte cmd_data[] = new byte[] {};
        if (SS) {
            cmd_data = new byte[]{};
            writeData(curMac, "", "", cmd_data);
        } else {
            cmd_data = new byte[]{};
            writeData(curMac, "", "", cmd_data);
        }
    }

    /*********************************************************
     * 00 Define Common function: MAC address Bytes To HexString
     **********************************************************/
    /**
     * getMac : 获取设备XX:XX:XX:XX:XX:XX格式的mac address
     *
     * @param src byte mac 的数组
     * @param len 数组的长度
     * @return String格式的Mac地址
     */
    private String MacBytesToHexString(byte[] src, int len) {
        // Two-digit lowercase hex with a colon after each of the first five bytes, e.g. 0A B1 00
        // 00 00 05 gives "0a:b1:00:00:00:05"; null or empty input gives null, and at most len
        // bytes are used.
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        int count = len < src.length ? len : src.length;
        for (int i = 0; i < count; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            if (i < 5) {
                stringBuilder.append(":");
            }

        }
        return stringBuilder.toString();
    }

    /**
     * Appends a readable line per dot to dot.txt: the time is a reference date plus dot.timelong
     * in 12-hour form, and x and y join their hundredths, e.g. 302 and 43 give 302.43. If the
     * reference date does not parse, the exception is printed and the time text is left unchanged.
     */
    private void saveDotsToLog(Dot dot) {
        String time = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            Date startDate = sdf.parse(time);
            Date date = new Date(startDate.getTime() + dot.timelong);
            time = sdf.format(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        int tmpx = dot.x;
        float pointX = dot.fx;
        pointX = (float) (pointX / 100.0);
        pointX = tmpx + pointX;
        int tmpy = dot.y;
        float pointY = dot.fy;
        pointY = (float) (pointY / 100.0);
        pointY = tmpy + pointY;
        BLEFileUtil.writeTxtToFile("timer: " + time + " BookID: " + dot.BookID + " PageID: " + dot.PageID + " Counter: " + dot.Counter
                + "  pointX: " + pointX + "  pointY: " + pointY + "  force: " + dot.force
                + "  angle: " + dot.angle, "", "dot.txt");
    }

    /***************************************************************
     * Test data using
     *********************************************************************/
    public void readTestData(String path) {

        // Replays a text file of hex packets through the offline decoder on the calling thread;
        // blank lines are skipped, and IsSaveLog is switched off first so replayed packets are not
        // logged again.
        if (path == null || path.equals("")) {
            return;
        }
        String newpath = "" + path;

        IsSaveLog = false;

        try {
            List<String> list = BLEFileUtil.readFileToList(newpath);
            int length;
            if (list != null && list.size() > 0) {
                length = list.size();
                for (int i = 0; i < length; i++) {
                    if (list.get(i) != null && !list.get(i).trim().equals("")) {
                        splitReadTestData(list.get(i));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as splitOfflineData without progress; the dots reach onReceiveOfflineStrokes on
     * the calling thread.
     */
    private void splitReadTestData(String data) {

        String[] lpData = data.split(" ");

        int length = lpData.length;
        int[] tmpData = new int[length];
        byte tmpData1[] = new byte[length];
        for (int i = 0; i < length; i++) {
            tmpData[i] = Integer.parseInt(lpData[i], 16);
            tmpData1[i] = (byte) tmpData[i];
        }

        byte[] tmp;
        if (length % 10 == 0) {
            for (int k = 0; k < length / 10; k++) {
                tmp = new byte[10];
                System.arraycopy(tmpData1, k * 10, tmp, 0, 10);

                split(tmp, false);// 根据类型对数据进行处理并返回笔点
            }
        }

    }


}
