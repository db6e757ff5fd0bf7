/*
 * Opens one TCP connection to an ip and port, after which a RecvThread reads a single
 * length-prefixed reply. The reply is decoded as UTF-8 text, or DES-decrypted if that fails, and
 * handed to the listener. isComnConntent is the shared run flag for both loops and starts false,
 * so setComnConntent(true) must be called before start or run returns at once. A failed connect
 * reports onNetError instead, and closeThead after the reply stops both threads.
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.util.Log;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ScanConnectThread extends Thread {
	private String ip;
	private int port;
	boolean isComnConntent = false;
	public Socket cmmSocket = null;
	RecvThread recvThread = null;
	private OnScanConnectThreadListener listener;
	InputStream ips;
	OutputStream ops;
	/**
	 * Counts the connect attempts allowed; with its starting value of 1, the first failure in run
	 * goes straight to onNetError and ends the thread.
	 */
	private int reConnectNum = 1;	// 重连次数标识

	public ScanConnectThread(String ip, int port, TextView test) {
		setIpPort(ip, port);
	}

	public void setOnScanConnectThreadListener(
			OnScanConnectThreadListener scanListener) {
		listener = scanListener;
	}

	public interface OnScanConnectThreadListener {
		public void onResult(String result);
		public void onNetError();
	}

	public void log(String msg) {
		Log.d("ScanConnectThread", msg);
	}

	public void setIpPort(String scanIp, int scanPort) {
		log("setIpPort scanIp=" + scanIp + " scanPort=" + scanPort);
		this.ip = scanIp;
		this.port = scanPort;
	}

	public void run() {
		super.run();
		while (isComnConntent) {
			try {
				if (cmmSocket == null) {
					log("ScanConnectThread cmmSocket  Connected() 1...");
					cmmSocket = new Socket();
					SocketAddress socketAddress = new InetSocketAddress(ip,
							port);
					// The connect waits up to 6000 ms, and reads on this socket then time out
					// after 6000 ms.
					cmmSocket.connect(socketAddress, 6000);
					cmmSocket.setSoTimeout(6000);
					cmmSocket.setKeepAlive(true);
				}
				if (cmmSocket.isConnected()) {
					isComnConntent = true;
					// startRecvThread creates a receiver only while recvThread is null, so
					// repeated passes of this 2 s loop don't start a second one.
					startRecvThread();
					sleep(2000);
				} else {
					log("ScanConnectThread cmmSocket  Connected() 3...");
					cmmSocket.close();
					cmmSocket = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				log("ScanConnectThread  ..." + ex.toString());
				log("ScanConnectThread line 724 注意、连接断开。。。");
				// While more than one attempt is left, a failure only drops the socket so the next
				// pass reconnects.
				if (reConnectNum > 1) {
					cmmSocket = null;
					reConnectNum--;
				} else {
					cmmSocket = null;
					if (listener != null) {
						listener.onNetError();
					}
					break;
				}
			}
		}
	}

	public void setComnConntent(boolean flag) {
		isComnConntent = flag;
	}

	public void cutCommunication() {
		isComnConntent = false;
		if (cmmSocket != null) {
			try {
				cmmSocket.close();
				cmmSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		recvThread = null;
	}

	/**
	 * Reads the bytes as an unsigned little-endian value, e.g. {0x10, 0x01, 0x00, 0x00} gives 0x10
	 * + (0x01 << 8) = 272.
	 */
	public static int toInt(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;

		for (int i = 0; i < bRefArr.length; i++) {
			bLoop = bRefArr[i];
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}
		return iOutcome;
	}

	public void startRecvThread() {
		if (recvThread == null) {
			log("ScanConnectThread recvThread start ...");
			recvThread = new RecvThread();
			recvThread.start();
		}
	}

	public void stopRecvThread() {
		// Only drops the reference; the receiver itself stops when isComnConntent becomes false.
		if (recvThread != null) {
			recvThread = null;
		}
	}

	public void closeThead() {
		setComnConntent(false);
		closeSocket();

		stopRecvThread();
	}

	public void closeSocket() {
		if (cmmSocket != null) {
			try {
				cmmSocket.close();
				cmmSocket = null;
			} catch (Exception e) {

			}
		}
	}

	public class RecvThread extends Thread {
		public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
			byte[] data = new byte[byte_1.length + byte_2.length];
			System.arraycopy(byte_1, 0, data, 0, byte_1.length);
			System.arraycopy(byte_2, 0, data, byte_1.length, byte_2.length);
			return data;
		}

		public void run() {

			log("ScanConnectThread RecvThread start ...");
			while (isComnConntent) {
				try {
					// 检测socket连接是否已断开
					boolean isSocket = cmmSocket.isConnected();
					if (isSocket == false) {
						log("ScanConnectThread line 833  连接中断，请检查网络环境或是否已有教师控制");
						cmmSocket = null;
					}
					int len = 0;

					try {
						ips = cmmSocket.getInputStream();

						// Skips reading until bytes are waiting, so the reads below start only
						// once data has arrived.
						int availableLength = ips.available();
						if (availableLength == 0) {
							continue;
						}
					} catch (IOException e) {
						log("ScanConnectThread InputStream()  err..."
								+ e.toString());
						e.printStackTrace();
						continue;
					}
					// 前4字节为数据长度（小端）
					byte[] bufFile = new byte[4];
					if (ips != null) {
						ips.read(bufFile);
						len = toInt(bufFile);
					}
					// A length of 0, or a negative one from a high bit set in the last byte, reads
					// no body.
					if (len > 0) {
						log("ScanConnectThread len..." + len);
						int datalen = 0;
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						while (datalen < len) {

							// 检测socket连接是否已断开
							if (cmmSocket != null){
								boolean isSocket2 = cmmSocket.isConnected();
								if (isSocket2 == false) {
									log("ScanConnectThread line 892  连接中断，请检查网络环境");
									len = 0;
									listener.onResult(null);
								}
							}

							// Reads in chunks of at most 8 KiB and never past len, e.g. len 20000
							// reads 8192, 8192 and then 3616 bytes.
							int temp = 8 * 1024;
							byte[] bt;
							if (len - datalen > temp)
								bt = new byte[temp];
							else
								bt = new byte[len - datalen];
							int index = ips.read(bt);
							if (index != -1) {
								outputStream.write(bt, 0, index);
								datalen += index;
							} else {
								// The PC closed the stream before the whole reply arrived.
								closeThead();
								listener.onResult(null);
								return;
							}
						}
						outputStream.close();
						byte[] bytes = null;

						 bytes = outputStream.toByteArray();
							String result = null;
							try {
								// A decoder from newDecoder throws on malformed input instead of
								// replacing it, which is what sends non-text replies to the DES
								// branch.
								result = Charset.forName("utf-8").newDecoder()
										.decode(ByteBuffer.wrap(bytes)).toString();
								CCLog.d("result=" + result + " ****");
								// closeThead runs before the callback so both loops end after this
								// one reply.
								closeThead();
								listener.onResult(result);
								sleep(3000);
							} catch (Exception e) {
								try {
									log("ScanConnectThread des...0 " + e.toString());
									result = new String(DES.decrypt(bytes, "<DES_KEY>", "<DES_IV>"), "utf-8");
									log("ScanConnectThread des...1 " + result);
									log("result=" + result + " ****");
									closeThead();
									listener.onResult(result);
								} catch (Exception e2) {
									closeThead();
									listener.onResult(null);
								}
								
							}
						
						
						log("ScanConnectThread result..." + result);
					}
				} catch (Exception ex) {
					log("ScanConnectThread recv eorr  ..." + ex.toString());
				}

			}
		}
	}

}
