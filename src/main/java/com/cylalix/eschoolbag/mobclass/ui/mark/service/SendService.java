/*
 * Sends and receives UDP text datagrams to one configured host and port through a lazily created
 * shared instance. init must supply ip and port first, since every outgoing and incoming packet
 * resolves ip with InetAddress.getByName. send and receive share one socket, created on first use,
 * so datagrams arriving at its local port reach the receive loop, which hands each decoded string
 * to the OnServiceListener. stopReceive ends the loop by closing that socket; the next send or
 * receive then opens a new one.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.util.Log;

import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.Queue;

public class SendService {

	private String TAG = "SendService";

	public static SendService sendService;

	private String ip;
	private int port;

	public void setOnServiceListener(OnServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	/**
	 * Synchronized so two first calls racing from different threads still create a single
	 * instance.
	 */
	public static synchronized SendService getServices() {
		if (sendService == null) {
			sendService = new SendService();
		}
		return sendService;
	}

	/**
	 * 发送
	 */
	DatagramSocket send_ds = null;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void init(String ip, int port) {
		setIp(ip);
		setPort(port);
	}

	public Queue<byte[]> msgQueue = new LinkedList<byte[]>();

	/**
	 * 初始化第一条面网络通信数据
	 */
	public void initMessage() {
		// Status 2, index 1, point (0,0) and colour ff0000; Gson's default naming uses the Java
		// field names as JSON keys, and the text goes out as platform-charset bytes.
		MarkMouseInfo info = new MarkMouseInfo(1.0f, 0, 2, 0, 0, "ff0000", 0, 0,
				new MarkPoint(0, 0), null, null, 1);
		Gson gson = new Gson();
		String result = gson.toJson(info);
		send(result.getBytes());
	}

	/**
	 * Each call starts its own thread, so the order in which datagrams leave is not fixed.
	 */
	public void send(final byte[] data) {
		Log.i(TAG, "UDP    发送...." + new String(data));
		try {
			//初始化发送对象
			if (send_ds == null) {
				send_ds = new DatagramSocket();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.d(TAG, "IP=" + ip + " port=" + port);
						// Name lookup and sending happen on the worker thread because Android
						// rejects network calls on the main thread.
						DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
						//发送
						send_ds.send(dp);
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e) {
			Log.w(TAG, "UDP    send exception...." + e.toString());
		}
	}

	DatagramSocket receive_ds = null;

	private Thread receiveThread;

	private boolean receiveFlag = false;
	private OnServiceListener serviceListener;

	public void receive() {
		try {
			Log.d(TAG, "receive: start");
			if (send_ds == null) {
				send_ds = new DatagramSocket();
			}

			Log.d(TAG, "receive: init thread");
			receiveFlag = true;
			// The loop keeps this socket even after stopReceive nulls the field; closing it makes
			// the blocked receive throw and isClosed then ends the loop.
			final DatagramSocket ds = send_ds;
			receiveThread = new Thread() {
				public void run() {
					try {
						while (receiveFlag && !ds.isClosed()) {
							try {
								//接收数据包的最大大小
								byte[] data = new byte[65536];
								// receive overwrites the address and port given here with the
								// sender's; the 65536-byte buffer holds any UDP payload.
								DatagramPacket dp = new DatagramPacket(data, 0, data.length, InetAddress.getByName(ip), port);
								//接收数据
								ds.receive(dp);
								String result = new String(dp.getData(), 0, dp.getLength());
								if (serviceListener != null) {
									// Called on the receive thread, not the UI thread.
									serviceListener.onRecieve(result);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "UDP    receive exception...." + e.toString());
					}
				}
			};
			receiveThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "UDP    receive exception...." + e.toString());
		}
	}

	/**
	 * Closes the socket so that a blocked receive returns, then waits for the thread to end.
	 */
	public void stopReceive() {
		receiveFlag = false;
		if (send_ds != null) {
			send_ds.close();
			send_ds = null;
		}
		// Joining on a separate thread keeps the caller from blocking until the loop exits.
		final Thread oldThread = receiveThread;
		receiveThread = null;
		new Thread() {
			public void run() {
				if (oldThread != null) {
					try {
						oldThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	public interface OnServiceListener {
		void onRecieve(String result);
	}

}
