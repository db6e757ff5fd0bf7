/*
 * Keeps one shared receiver that, on each connectivity broadcast, asks NetWorkUtil for the network
 * type and logs only when it differs from the last one seen.
 */
package net.cylalix.app.eyu.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.utils.NetWorkUtil;

/** Receiver of connectivity changes registered by the application; keeps the last known state. */
public class NetworkChange extends BroadcastReceiver {
	private static final NetworkChange INSTANCE = new NetworkChange();
	/**
	 * Starts at -2 until the first broadcast is handled; volatile so that a change made on the
	 * receiving thread is seen by other threads.
	 */
	private volatile int type = -2;

	public static NetworkChange getInstance() {
		return INSTANCE;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int now = NetWorkUtil.networkType(context);
		if (now != type) {
			type = now;
			Log.i("NetworkChange", "network type " + now);
		}
	}
}
