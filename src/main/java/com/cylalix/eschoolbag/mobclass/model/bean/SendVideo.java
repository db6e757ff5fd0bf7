/*
 * Carries the file name and size details sent when a video or audio transfer starts. Both sizes
 * are int, so a total above 2147483647 bytes cannot be represented. The name-only and no-argument
 * constructors leave both counts at 0 until their setters are called.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * 开始接收视频或者音频时发送给服务端的 实体
 * 封装视频名字,文件总大小,每次传送字节数等信息
 */
public class SendVideo<T> {
	
	String fileName;//文件名字
	int totalByteCount;//总大小
	int onceByteCount;//每次发送字节数
	
	public SendVideo (String fileName,int totalByteCount,int onceByteCount ){
				this.fileName = fileName;
				this.totalByteCount = totalByteCount;
				this.onceByteCount = onceByteCount;
	}
	
	public SendVideo (String fileName) {
		this.fileName = fileName;
	}
	
	public SendVideo () {}

	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public int getTotalByteCount() {
		return totalByteCount;
	}
	
	public void setTotalByteCount(int totalByteCount) {
		this.totalByteCount = totalByteCount;
	}
	
	public int getOnceByteCount() {
		return onceByteCount;
	}
	
	public void setOnceByteCount(int onceByteCount) {
		this.onceByteCount = onceByteCount;
	}

	@Override
	public String toString() {
		return "SendVideo [fileName=" + fileName + ", totalByteCount="
				+ totalByteCount + ", onceByteCount=" + onceByteCount + "]";
	}
	
}
