/*
 * Serializable description of a notebook: its ID, name, page count, page size and start offsets,
 * with only the ID filled in by getNoteInfoByBookId.
 */
package com.jaldazo.bluetooth;

import java.io.Serializable;

public class NoteInfo implements Serializable {

	public  String noteId;
	public  String noteName;
	public  int pages;
	
	public  float width=(float) 119.44;
	public  float height=(float) 168.0;
	public  float startX=0;
	public  float startY=0;
	public int startPageId =0;
	public static final double XDIST_PERUNIT = 1.524;
	
	public String getPagebackImagePath(int pageid)
	{
		String retimagepath="";
		// Even page IDs map to p0.png and odd ones to p1.png; a negative odd ID gives -1 here and
		// also takes the p1 branch.
		if (pageid%2==0)
			retimagepath="file:///android_asset/p0.png";
		else
			retimagepath="file:///android_asset/p1.png";
		return retimagepath;
	}
	
	
	public static NoteInfo getNoteInfoByBookId(String bookid)
	{
		NoteInfo ninfo=new NoteInfo();
		ninfo.noteId=bookid;
		return ninfo;
	}
	
	
	/**
	 * Overwrites this object's fields from srcinfo and returns this for chaining; startPageId is
	 * not copied and keeps its current value.
	 */
	public  NoteInfo copy(NoteInfo srcinfo)
	{
		this.noteId=srcinfo.noteId;
		this.noteName=srcinfo.noteName;
		this.pages=srcinfo.pages;
		this.width=srcinfo.width;
		this.height=srcinfo.height;
		this.startX=srcinfo.startX;
		this.startY=srcinfo.startY;
		return this;
	}
	
	public static String key() {
		return "NoteInfo.key";
	}
}
