/*
 * Android service that keeps the app in the foreground with a persistent notification and carries
 * a loop for reconnecting the shared SocketClient. The static startService and stopService helpers
 * send the start and stop requests and set the static isRunning flag, and onDestroy clears that
 * flag too. ConnectThread reads the flag on each pass. While it is true, the thread tries to
 * connect whenever the client reports it is disconnected and then waits five seconds; once it is
 * false, the thread ends.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientAddress;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientState;
import com.cylalix.eschoolbag.mobclass.util.CCLog;

import java.net.Socket;

public class NetManagerService extends Service {

    private static String TAG = "NetManagerService";
    /**
     * Shared by the static helpers, onDestroy and ConnectThread; it is the only condition that
     * breaks the thread's loop.
     */
    private static boolean isRunning = false;

    private Socket runningSocket;
    ConnectThread connectThread;
    NetManagerService netManagerService;

    private  NotificationManager notificationManager;
    /**
     * Channel id used on Android 8.0 and later; the builder in getNotification sets the same
     * string, so it must match the channel created in onCreate.
     */
    private String notificationId = "1001";
    private String notificationName = "mobclass";


    /**
     * The flag is set right after the start request is sent, so it is already true before onCreate
     * runs, which happens later on the main thread.
     */
    public static void startService(Context context) {
        CCLog.e(TAG,"startService...........  ");
        context.startService(new Intent(context, NetManagerService.class));
        isRunning = true;
    }
    /**
     * The flag is cleared here only if stopService returns without throwing; onDestroy clears it
     * as well once the service is actually destroyed.
     */
    public static void stopService(Context context) {
        CCLog.e(TAG,"stopService...........  ");
        try {
            context.stopService(new Intent(context, NetManagerService.class));
            isRunning = false;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service is driven only through start and stop requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG,"onCreate...........");
        netManagerService = this;
        Log.d(TAG,"onStartCommand()");
        try {
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification must name an existing channel, so the channel is
            // created before startForeground posts the notification that uses it.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel mChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }

            // The int 1001 is the notification id and is independent of the string channel id. Any
            // failure in this block is logged and swallowed, which leaves the service running
            // without foreground status.
            startForeground(1001, getNotification());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"Notification:   "+e.toString());

        }

    }

    private Notification getNotification()
    {

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.main_projection)
                .setContentTitle("移动讲台")
                .setContentText("后台保持");

        // setChannelId exists only from API 26, hence the same version check as in onCreate.
        if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        Notification notification = builder.build();
        return notification;
    }
    private class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            CCLog.d(TAG,"run: ConnectThread "+isRunning);
            while (true) {
                // isRunning is checked once per pass, so after it turns false the loop can still
                // finish one connect attempt and a five-second sleep before it breaks.
                if(isRunning == true) {
                    CCLog.e(TAG,"while  isRunning......."+isRunning+"   "+SocketClient.getClient().isConnected());
                    // While connected, only poll again after the delay
                    if(!SocketClient.getClient().isConnected()) {
                        CCLog.e(TAG,"run: ConnectThread.......");
                        try {
                            SocketClientAddress socketClientAddress = SocketClient.getClient().getSocketClientAddress();
                            // Thread.interrupted() also clears the interrupt flag, so each check
                            // consumes any interrupt it sees and ends the thread.
                            if (Thread.interrupted())
                                return;
                            // connect blocks for at most the address's connection timeout. The
                            // same value becomes the read timeout, so a later blocking read on
                            // this socket throws after that long without data instead of waiting
                            // indefinitely.
                            SocketClient.getClient().getRunningSocket().connect(socketClientAddress.getInetSocketAddress(), socketClientAddress.getConnectionTimeout());
                            SocketClient.getClient().getRunningSocket().setSoTimeout(socketClientAddress.getConnectionTimeout());
                            SocketClient.getClient().getRunningSocket().setKeepAlive(true);
                            if (Thread.interrupted())
                                return;
                            // State, the last-receive time and the onConnected callback are set
                            // only after the socket is connected and configured. Stamping the
                            // receive time now means time since the last message is counted from
                            // this connection, not from an older value.
                            SocketClient.getClient().setState(SocketClientState.Connected);
                            SocketClient.getClient().setLastRecvMessageTime(System.currentTimeMillis());
                            SocketClient.getClient().onConnected();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CCLog.e(TAG,"connect failed:  "+e.toString());
                            SocketClient.getClient().disconnect();
                        }
                    }

                    try {
                        // An InterruptedException here is caught and printed, and that clears the
                        // interrupt flag. The Thread.interrupted() checks above therefore do not
                        // see that interrupt, and the loop continues.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    break;
                }
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy............");
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
        // Clearing the flag lets a running ConnectThread leave its loop on its next pass.
        isRunning = false;
    }



}
