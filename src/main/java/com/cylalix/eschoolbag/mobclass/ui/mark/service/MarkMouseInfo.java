/*
 * Holds one message exchanged between devices: pen settings, the sender's width and height, scale,
 * an action status, a single point or a list of points, and an ordering index. Each constructor
 * fills a different subset of fields and leaves the rest at Java defaults (0, 0.0f or null).
 * SendService serializes instances with Gson for sending, and CanvasRecvPen reads status, point
 * and index to rebuild strokes.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import java.util.List;

//传输的数据信息格式
public class MarkMouseInfo implements Cloneable {
	// 缩放比例
	float scale;
	// 旋转角度
	float rage;
	// 动作 0:按下 1:抬起
	int status;
	// 宽度 Receiver接收到的Sender宽度
	int width;
	// 高度 Receiver接收到的Sender高度
	int height;
	// 画笔 颜色
	String penColor;
	// 画笔 直径
	int penDiameter;
	// 画笔 形状 0:笔 1:橡皮
	int penType;
	/**
	 * Set only by the twelve-argument constructor; the class declares no getter or setter for it,
	 * and toString leaves it out.
	 */
	MarkPoint centPoint;
	// 点
	MarkPoint point;
	/**
	 * Stored as the reference passed in, so the caller's list and this object share contents;
	 * cloneInfo shares it too.
	 */
	List<MarkPoint> points;
	/**
	 * No constructor sets this; it changes only through setPathSort and stays 0 otherwise.
	 */
	private int pathSort;
	/**
	 * 索引 用来解决乱序
	 */
	int index;

	/**
	 * CanvasRecvPen.addPath compares this value with its own last index and ignores a message
	 * whose index is smaller.
	 */
	public int getIndex() {
		return index;
	}

	public MarkMouseInfo(float scale, float rage, int status, int width, int height, String penColor,
			int penDiameter, int penType, MarkPoint point, List<MarkPoint> points, int index) {
		super();
		this.scale = scale;
		this.rage = rage;
		this.status = status;
		this.width = width;
		this.height = height;
		this.penColor = penColor;
		this.penDiameter = penDiameter;
		this.penType = penType;
		this.point = point;
		this.points = points;
		this.index = index;
	}

	public MarkMouseInfo(float scale, float rage, int status, int width, int height, String penColor,
			int penDiameter, int penType, MarkPoint centPoint, MarkPoint point, List<MarkPoint> points, int index) {
		super();
		this.scale = scale;
		this.rage = rage;
		this.status = status;
		this.width = width;
		this.height = height;
		this.penColor = penColor;
		this.penDiameter = penDiameter;
		this.penType = penType;
		this.centPoint = centPoint;
		this.point = point;
		this.points = points;
		this.index = index;
	}

	/**
	 * Leaves pen colour null, pen diameter, type, width and height at 0, and both single points
	 * null.
	 */
	public MarkMouseInfo(float scale, int status, List<MarkPoint> points, int index) {
		super();
		this.scale = scale;
		this.status = status;
		this.points = points;
		this.index = index;
	}

	/**
	 * Single-point form: scale stays 0.0f and points stays null.
	 */
	public MarkMouseInfo(int status, MarkPoint point, int index) {
		super();
		this.status = status;
		this.point = point;
		this.index = index;
	}

	/**
	 * Gson uses a no-argument constructor when one exists, so deserialized objects start from
	 * these defaults before their fields are filled.
	 */
	public MarkMouseInfo() {
		super();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public MarkPoint getPoint() {
		return point;
	}

	public void setPoint(MarkPoint point) {
		this.point = point;
	}

	public String getPenColor() {
		return penColor;
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}

	public int getPenDiameter() {
		return penDiameter;
	}

	public void setPenDiameter(int penDiameter) {
		this.penDiameter = penDiameter;
	}

	public int getPenType() {
		return penType;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRage() {
		return rage;
	}

	public void setRage(float rage) {
		this.rage = rage;
	}

	public List<MarkPoint> getPoints() {
		return points;
	}

	public void setPoints(List<MarkPoint> points) {
		this.points = points;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns a shallow copy: point, centPoint and the points list are shared with the original.
	 * The catch branch cannot run because the class implements Cloneable, so the result is not
	 * null.
	 */
	protected MarkMouseInfo cloneInfo() {
		MarkMouseInfo info = null;
		try {
			info = (MarkMouseInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public String toString() {
		return "MouseInfo [scale=" + scale + ", rage=" + rage + ", status=" + status + ", width=" + width + ", height="
				+ height + ", penColor=" + penColor + ", penDiameter=" + penDiameter + ", penType=" + penType
				+ ", point=" + point + ", points=" + points + ", index=" + index + "]";
	}

	public int getPathSort() {
		return pathSort;
	}

	public void setPathSort(int pathSort) {
		this.pathSort = pathSort;
	}

}
