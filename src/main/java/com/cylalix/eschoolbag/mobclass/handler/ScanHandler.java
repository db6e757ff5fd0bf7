/*
 * Turns a scanned code into a list of PC network entries and connects to them one IP at a time.
 * handlerResult first tries Base64 plus protobuf decoding, then falls back to Gson JSON.
 * handlerCode stores the port and the entry list and starts a ScanConnectThread on the first IP.
 * The thread's callbacks either run deal on a reply or, through onNetError, drop the failed IP and
 * retry with the next one; all of these share scanIp, scanPort and localNetworkInfosBeanList. deal
 * turns the reply into a ClassSuperBean or AppData settings and posts a numbered message. mHandler
 * then closes the thread, dismisses the waiting dialog and calls the OnScanHandlerListener on the
 * main thread.
 */
package com.cylalix.eschoolbag.mobclass.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.BigFileListenPort;
import com.cylalix.eschoolbag.mobclass.model.bean.ScanCodeBean;
import com.cylalix.eschoolbag.mobclass.model.protobuf.RemoteControlNetParams;
import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.ScanConnectThread;
import com.cylalix.eschoolbag.mobclass.service.model.ScanRevData;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.Gzip;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a scanned code into the PC's network entries and tries each IP in turn. Results are
 * reported through mHandler messages on the main looper: 1 is class login, 2 is all IPs failed, 3
 * is the PC's remote control is not started, 4 is teacher entry. Case 0 is sent when a reply
 * cannot be handled.
 */
public class ScanHandler {
    private final String TAG = "ScanHandler";
    private Activity mContext;
    private Handler mHandler;
    private ScanConnectThread scanThread;
    private OnScanHandlerListener listener;

    private ScanCodeBean codeBean;
    private int scanPort;
    private WaitingDialog waitDialog;
    private Toast toast;
    /**
     * Remaining candidate networks. onNetError removes entries as their IPs fail, and index 0 is
     * the next IP to try in both handlerCode and onNetError.
     */
    private List<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfosBeanList;
    private String scanIp;
    private String scanSsid;
    /**
     * Last non-empty SSID seen by handlerCode, passed to onConnectError. It is not reset between
     * scans, so a code whose entries all lack an SSID keeps the earlier value, or null on the
     * first scan.
     */
    private String valuedSsid;

    public interface OnScanHandlerListener {
        void onLoginClass(ClassSuperBean classSuperBean);

        void onConnectError(String valuedSsid);

        void onRestartPreview();

        void onEntry();

        void onFinish();
    }

    public ScanHandler(Activity context) {
        mContext = context;
        // mHandler is created here so it exists before any connection thread can post to it.
        initHandler();
    }

    public void setOnScanHandlerListener(OnScanHandlerListener l) {
        this.listener = l;
    }

    protected void toast(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    public void showToast(String text) {
        // A single Toast is reused and its text replaced, so quick successive messages overwrite
        // each other instead of queueing.
        if (toast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void handlerResult(String result) {
        Log.i(TAG, "ScanConnectThread handleDecode result=" + result);

        // The waiting dialog is created lazily; every failure branch below dismisses it again.
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(mContext);
        }
        waitDialog.show();
        ScanCodeBean scanCodeBean = null;
        try {
            String decodeStr = result;
            Log.i(TAG, "handlerResult: decodeStr= " + decodeStr);
            // Text that is not valid Base64 throws here; the outer catch leaves scanCodeBean null,
            // so the JSON path is taken.
            byte[] bs = Base64.decode(decodeStr, Base64.DEFAULT);
            RemoteControlNetParams.ScanCode scanCode = null;
            try {
                scanCode = RemoteControlNetParams.ScanCode.parseFrom(bs);
                Log.i(TAG, "handlerResult: scanCode= " + scanCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scanCode != null) {
                // The top-level ip and ssid come from entry 0 only. A code with no network
                // settings throws here, and the outer catch again sends it to the JSON fallback.
                String ip = NetUtil.longToIp(scanCode.getLocalNetSettings(0).getHostAddress());
                Log.i(TAG, "handlerResult: ip=" + ip);

                scanCodeBean = new ScanCodeBean();
                scanCodeBean.setIp(ip);
                // The port is stored as text by concatenation; handlerCode reads it back through
                // getPort as an int.
                scanCodeBean.setPort("" + scanCode.getServerPort());
                scanCodeBean.setSsid(scanCode.getLocalNetSettings(0).getSsid());

                List<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfos = new ArrayList<>();
                for (int i = 0; i < scanCode.getLocalNetSettingsCount(); i++) {
                    ScanCodeBean.LocalNetworkInfosBean tempBean = new ScanCodeBean.LocalNetworkInfosBean();
                    tempBean.setIp(NetUtil.longToIp(scanCode.getLocalNetSettings(i).getHostAddress()));
                    tempBean.setSsid(scanCode.getLocalNetSettings(i).getSsid());
                    tempBean.setEncryptKey(scanCode.getLocalNetSettings(i).getEncryptKey());
                    tempBean.setHotspot(scanCode.getLocalNetSettings(i).getIsHotspot());
                    tempBean.toString();
                    localNetworkInfos.add(tempBean);
                }
                scanCodeBean.setLocalNetworkInfos(localNetworkInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 解码失败转json
        if (scanCodeBean != null) {
            Log.i(TAG, "handlerResult: scanCodeBean  " + scanCodeBean);
            handlerCode(scanCodeBean);
        } else {

            ScanCodeBean scanCodeBean1 = null;
            try {
                // Gson returns null for empty input and throws on malformed JSON; both lead to the
                // invalid-code branch below.
                scanCodeBean1 = new Gson().fromJson(result, ScanCodeBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scanCodeBean1 != null) {

                handlerCode(scanCodeBean1);
            } else {
                if (listener != null) {

                    listener.onRestartPreview();
                }
                CCToast.toast(R.string.scanqrcode_invalid);
                waitDialog.dismiss();
            }
        }
    }

    /**
     * Port 0 marks a code without a usable server port. An empty or null network list is treated
     * as an invalid code.
     */
    public void handlerCode(ScanCodeBean scanCodeBean) {
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(mContext);
        }
        waitDialog.show();
        // handlerCode is public and shows the dialog itself, so it also works when called directly
        // with a bean built elsewhere.
        codeBean = scanCodeBean;
        scanPort = codeBean.getPort();
        if (scanPort == 0) {
            if (listener != null) {

                listener.onRestartPreview();
            }
            CCToast.toast(R.string.scanqrcode_invalid);
            CCLog.d(TAG, "handleDecode: invalid qr codes");
            waitDialog.dismiss();
        } else {
            localNetworkInfosBeanList = (codeBean.getLocalNetworkInfos());
            if (localNetworkInfosBeanList == null || (localNetworkInfosBeanList.isEmpty())) {
                if (listener != null) {
                    listener.onRestartPreview();
                }
                CCToast.toast(R.string.scanqrcode_invalid);
                waitDialog.dismiss();
                return;
            }
            // The connection starts with entry 0, while the loop below checks every entry for
            // valuedSsid; SSIDs "A", "" and "B" give "B".
            ScanCodeBean.LocalNetworkInfosBean tempBean = localNetworkInfosBeanList.get(0);
            for (ScanCodeBean.LocalNetworkInfosBean bean : localNetworkInfosBeanList) {
                if (!TextUtils.isEmpty(bean.getSsid())) {
                    valuedSsid = bean.getSsid();
                }
            }
            scanIp = tempBean.getIp();
            scanSsid = tempBean.getSsid();

            connectNew();
        }
    }


    private void connectNew() {
        CCLog.d(TAG, "ScanConnectThread scanIp =" + scanIp + " scanPort=" + scanPort + " scanSsid=" + scanSsid);
        if (scanThread != null) {

            scanThread = null;
        }
        scanThread = new ScanConnectThread(scanIp, scanPort, null);
        scanThread.setIpPort(scanIp, scanPort);
        scanThread.setComnConntent(true);
        scanThread.setOnScanConnectThreadListener(new ScanConnectThread.OnScanConnectThreadListener() {
            @Override
            public void onResult(String result) {
                CCLog.d(TAG, "ScanConnectThread scanThread result=  " + result);
                deal(result);
            }

            // Parses the reply as a ScanRevData. If the remote side is not started it sends 3.
            // Types 0 and 1 build a heartbeat bean and send 1, and type 2 fills AppData and sends
            // 4. Any other type sends no message.
            public void deal(String result) {
                ScanRevData scanRevData = null;
                CCLog.d(TAG, "0000000000000000");
                Gson gson = new Gson();
                try {
                    CCLog.d(TAG, "111111111111111:   " + result);
                    // Gson returns null for an empty reply; toString then throws, and the outer
                    // catch sends message 0.
                    scanRevData = gson.fromJson(result, ScanRevData.class);
                    Log.e(TAG, "scanRevData.toString():      " + scanRevData.toString());
                    if (!scanRevData.isRemoteStarted()) {

                        mHandler.sendEmptyMessage(3);
                    } else {
                        CCLog.d(TAG, "12121212121212");

                        Message msg = new Message();
                        // The object type is stored in AppData before branching, so it is set even
                        // for types that the branches below do not handle.
                        AppData.getData().setRemoteControlObjetType(scanRevData.getRemoteControlObjectType());
                        //RemoteControlObjectType: 0=当班心跳;1=班级课程;2=老师
                        if (scanRevData.getRemoteControlObjectType() == 0 || scanRevData.getRemoteControlObjectType() == 1) {//当班心跳; 班级课程 需要返回心跳
                            // When pulseInfo is present it replaces result as the heartbeat
                            // payload; otherwise the raw reply text itself is Base64-decoded
                            // below.
                            if (scanRevData.getPulseInfo() != null) {//解析
                                CCLog.d(TAG, "33333333333333");

                                CCLog.d(TAG, "ScanConnectThread scanThread result=teacherHeartBeat  2  ");
                                result = scanRevData.getPulseInfo();
                                CCLog.d(TAG, "result=   " + result);

                            }
                            // Expects 8 header bytes and then a payload that is gzipped twice.
                            // Fewer than 8 decoded bytes makes the array size negative, and the
                            // exception is reported by the outer catch with message 0.
                            byte[] prot = Base64.decode(result, Base64.DEFAULT);
                            CCLog.d(TAG, "deal BASE64: prot.length = " + prot.length);
                            // The first 8 bytes are skipped: 108 decoded bytes give a 100-byte
                            // gzipData copied from offset 8.
                            byte[] gzipData = new byte[prot.length - 8];
                            System.arraycopy(prot, 8, gzipData, 0, prot.length - 8);

                            TeacherHeartBeatProtos.TeacherHeartBeat teacherHeartBeatProt = null;
                            try {
                                // If either unGZip or parseFrom fails, teacherHeartBeatProt stays
                                // null and the JSON fallback below is used instead.
                                byte[] unGZip1 = Gzip.unGZip(gzipData);
                                byte[] unGZip2 = Gzip.unGZip(unGZip1);

                                teacherHeartBeatProt = TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(unGZip2);
                                CCLog.i("scanhandler isAuthorized = " + teacherHeartBeatProt.getIsAuthorized());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CCLog.d(TAG, "222222222222222222");

                            ClassSuperBean teacherHeartBeat;
                            if (teacherHeartBeatProt != null) {
                                teacherHeartBeat = new ClassSuperBean(teacherHeartBeatProt);
                                CCLog.i("prot : " + teacherHeartBeat.toString());
                            } else {
                                // Fallback for when the protobuf decode fails: result is parsed as
                                // JSON. A null from Gson makes setClassIp throw, and the outer
                                // catch reports that too.
                                teacherHeartBeat = gson.fromJson(result, ClassSuperBean.class);
                            }

                            // The class IP is set to scanIp, the address that answered, and the
                            // live time is stamped with the current clock.
                            teacherHeartBeat.setClassIp(scanIp);
                            teacherHeartBeat.setLastLiveTime(System.currentTimeMillis());
                            CCLog.i(TAG, "teacherHeartBeat  =  " + teacherHeartBeat.toString());
                            // Case 1 casts obj back to ClassSuperBean, so this branch must always
                            // attach that type.
                            msg.what = 1;
                            msg.obj = teacherHeartBeat;
                            mHandler.sendMessage(msg);
                        } else if (scanRevData.getRemoteControlObjectType() == 2) {//老师 需要生成假的登录班级

                            Log.e(TAG, "scanRevData.getRemoteControlObjectType()==2");
                            // For a teacher an empty ClassSuperBean becomes the current class, and
                            // the big-file port, command port and class IP are taken from the
                            // reply and scanIp.
                            AppData.getData().setCurrentClass(new ClassSuperBean());


                            BigFileListenPort bigFileListenPort = new BigFileListenPort();
                            bigFileListenPort.setMultiBigFileListenPort(scanRevData.getReservedListenPort1());


                            AppData.getData().setBigFileListenPort(bigFileListenPort);
                            AppData.getData().setRemoteControlCommandListenPort(scanRevData.getRemoteControlCommandListenPort());

                            AppData.getData().setCurrentClassIP(scanIp);

                            msg.what = 4;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }

            }


            @Override
            public void onNetError() {
                //连接不上，移除失败的ip，并换下一个ip继续连接，当所有ip都无法连接的时候，发送2号消息，终止连接
                for (ScanCodeBean.LocalNetworkInfosBean bean : localNetworkInfosBeanList) {
                    if (TextUtils.equals(scanIp, bean.getIp())) {
                        localNetworkInfosBeanList.remove(bean);
                        break;
                    }
                }
                if (!localNetworkInfosBeanList.isEmpty()) {
                    ScanCodeBean.LocalNetworkInfosBean tempBean = localNetworkInfosBeanList.get(0);
                    scanIp = tempBean.getIp();
                    scanSsid = tempBean.getSsid();
                    connectNew();
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });


        try {
            // Each attempt builds a new thread in connectNew, so start is called once per thread;
            // any exception is only logged.
            scanThread.start();
        } catch (Exception e) {
            CCLog.d(TAG, "connectNew: " + e.toString());
        }
    }

    private void initHandler() {
        // Bound to the main looper so that dialog, toast and listener calls from the connection
        // callbacks run on the UI thread.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Of all the messages, only case 0 asks the listener to restart the
                        // preview; it does not close scanThread.
                        if (listener != null) {

                            listener.onRestartPreview();
                        }
                        CCToast.toast(R.string.scanqrcode_connect_failed_check_wifi);
                        waitDialog.dismiss();
                        break;
                    case 1:
                        if (scanThread != null) {

                            scanThread.closeThead();
                            scanThread = null;
                        }
                        ClassSuperBean curInfo = (ClassSuperBean) msg.obj;
                        waitDialog.dismiss();
                        if (listener != null) {
                            listener.onLoginClass(curInfo);
                        }
                        break;
                    case 2:
                        waitDialog.dismiss();
                        if (scanThread != null) {

                            scanThread.closeThead();
                            scanThread = null;
                        }
                        if (listener != null) {
                            // valuedSsid can be null here when no entry of any scan had an SSID.
                            listener.onConnectError(valuedSsid);
                        }
                        break;
                    case 3:
                        waitDialog.dismiss();
                        if (scanThread != null) {

                            scanThread.closeThead();
                            scanThread = null;
                        }
                        // Case 3 only shows a toast; the listener is not called and the preview is
                        // not restarted.
                        CCToast.toast(R.string.scanqrcode_pc_offline_need_restart);
                        break;
                    case 4:
                        if (scanThread != null) {

                            scanThread.closeThead();
                            scanThread = null;
                        }
                        waitDialog.dismiss();
                        if (listener != null) {
                            listener.onEntry();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }
}
