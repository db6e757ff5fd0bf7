/*
 * Wraps the shared SocketClient so callers work through one lazily created MainSocket.
 * startConnect reads the address and the encryption setting from AppData and then connects.
 * sendData and isConnected pass straight through to the client, and release disconnects and drops
 * the instance.
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientAddress;
import com.cylalix.eschoolbag.mobclass.util.CCLog;

public class MainSocket {

	private final String TAG = "MainSocket";

	public static MainSocket mainSocket;

	public MainSocket() {
	}

	public boolean isConnected() {
		return SocketClient.getClient().isConnected();
	}

	/**
	 * Synchronized so that concurrent callers get the same instance; once release sets the field
	 * to null, the next call builds a fresh one.
	 */
	public synchronized static MainSocket getSocket() {
		if (mainSocket == null)
			mainSocket = new MainSocket();
		return mainSocket;
	}

	public void setReconnectNum(int num) {
		SocketClient.getClient().setReconnectCount(num);
	}

	/**
	 * <br>
	 * Description: 开始连接移动讲台socket<br>
	 * 
	 */
	public void startConnect() {
		CCLog.setFlushFlag(true);
		CCLog.d("开始连接控制移动讲台");
		String ip = AppData.getData().getCurrentClassIP();
		int port = 0;
		int remoteControlObjetType = AppData.getData()
				.getRemoteControlObjetType();
		Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
		// Types 0 and 1 take the port from the current class and type 2 takes it from AppData
		// itself; any other type leaves the port at 0.
		if (remoteControlObjetType == 0 || remoteControlObjetType == 1) {
			port = AppData.getData().getCurrentClass()
					.getRemoteControlCommandListenPort();
		}
		if (remoteControlObjetType == 2) {
			port = AppData.getData().getRemoteControlCommandListenPort();
			Log.i(TAG, "getRemoteControlCommandListenPort:" + port);
		}
		Log.i(TAG, "ip:" + ip + "   port:" + port);
		// Encryption is on only when the teacher software version is above 1.7.0, as judged by
		// SocketUtils.isAppDESVersion.
		SocketClient.getClient().setEncrypt(
				SocketUtils.isAppDESVersion(AppData.getData()
						.getCurrentClass()));
		SocketClient.getClient().setSocketClientAddress(
				new SocketClientAddress(ip, port, 10000));
		SocketClient.getClient().connect();
	}

	public void release() {
		// Logging failures are caught here so the disconnect and the reset of the shared instance
		// below still run.
		try {
			CCLog.d("结束控制移动讲台");
			CCLog.d("**********************************");
			CCLog.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SocketClient.getClient().disconnect(true);
		mainSocket = null;
	}

	public boolean sendData(byte[] data) {
		return SocketClient.getClient().sendCommand(data);
	}
}
