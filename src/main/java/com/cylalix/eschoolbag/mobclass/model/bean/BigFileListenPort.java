/*
 * Holds the port numbers and live-stream settings for one class session and turns them into stream
 * addresses. Each URL builder reads the class IP from AppData at call time, so the result follows
 * whichever class is current when it is called. The port, application name and stream name must be
 * set first, because StringBuffer writes an unset field as the text "null".
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import com.cylalix.eschoolbag.mobclass.AppData;

public class BigFileListenPort  {
	/**
	 * Has no constructor parameter and stays 0 until setMultiBigFileListenPort is called.
	 */
	private int multiBigFileListenPort;
	int bigFileListenPort;
	/**
	 * Kept as a String and appended to the URL text unchanged, unlike the int port fields.
	 */
	String liveServerPort;   //直播服务器端口号
	String liveApplicationName; //直播应用名称
	String liveStreamName;  //直播流名称

	/**
	 * Sets only the big-file port; the live-stream fields and the multi port stay unset.
	 */
	public BigFileListenPort(int bigFileListenPort) {
		super();
		this.bigFileListenPort = bigFileListenPort;
	}

	public BigFileListenPort() {
	}

	public int getBigFileListenPort() {
		return bigFileListenPort;
	}
	public void setLiveStreamName(String liveStreamName) {
		this.liveStreamName = liveStreamName;
	}
	
	public void setLiveServerPort(String liveServerPort) {
		this.liveServerPort = liveServerPort;
	}
	
	public void setLiveApplicationName(String liveApplicationName) {
		this.liveApplicationName = liveApplicationName;
	}
	
	
	
	public String getLiveStreamName() {
		return liveStreamName;
	}

	public String getLiveServerPort() {
		return liveServerPort;
	}

	public String getLiveApplicationName() {
		return liveApplicationName;
	}

	public void setBigFileListenPort(int bigFileListenPort) {
		this.bigFileListenPort = bigFileListenPort;
	}

	public int getMultiBigFileListenPort() {
		return multiBigFileListenPort;
	}

	public void setMultiBigFileListenPort(int multiBigFileListenPort) {
		this.multiBigFileListenPort = multiBigFileListenPort;
	}

	@Override
	public String toString() {
		return "BigFileListenPort [bigFileListenPort=" + bigFileListenPort + "] "
				+ "liveStreamName:"+liveStreamName+" "
				+ "liveServerPort:"+liveServerPort+" "
				+ "liveServerPort:"+liveServerPort;
	}
	
	public String getLiveURL(){
		StringBuffer sb=new StringBuffer();
		sb.append("rtmp://");
		sb.append(AppData.getData().getCurrentClassIP());
		sb.append(":");
		sb.append(getLiveServerPort());
		sb.append("/");
		sb.append(getLiveApplicationName());
		sb.append("/");
		sb.append(getLiveStreamName());
		return sb.toString();
	}
	public String getLiveURL2(){
		StringBuffer sb=new StringBuffer();
		sb.append("tcp://");
		sb.append(AppData.getData().getCurrentClassIP());
		sb.append(":");
		sb.append(getLiveServerPort());
		return sb.toString();
	}

	public String getLiveURL3(int vlcPortAll) {
		StringBuffer sb=new StringBuffer();
		sb.append("tcp://");
		sb.append(AppData.getData().getCurrentClassIP());
		sb.append(":");
		sb.append(vlcPortAll);
		return sb.toString();
	}
}
