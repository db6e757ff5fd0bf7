/*
 * Holds one code entry as nine public Strings, including previous and next QR codes and lessonId,
 * pageId and queId. forTeacher and doAction are strings too, not booleans.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ResCodeInfo implements Serializable {
	public String resId;
	public String resCodeDesc;
	public String preQRCode;
	public String nextQRCode;
	public String forTeacher;
	public String doAction;
	public String lessonId;
	public String pageId;
	public String queId;
}
