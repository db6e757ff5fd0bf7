/*
 * Identifies one notebook page by section, owner, book code and page number, and derives its two
 * image paths and a string ID such as "1_2_3_4" for (1,2,3,4).
 */
package com.jaldazo.bluetooth;

import java.io.Serializable;

public class BookPage implements Serializable {

	public  int SectionId=-1;
	public  int OwnerId=-1;
	public  int BookcodeId=-1;
	public  int Pagenumber=-1;
	public  String ID="";
	public  NoteInfo noteInfo;
	public  String imagePath;
	public String imageSavePath;
	public BookPage(int sectionid,int ownerid,int bookid,int pagenumber)
	{
		SectionId=sectionid;
		OwnerId=ownerid;
		BookcodeId=bookid;
		Pagenumber=pagenumber;
		// Both path lookups create missing parent directories on disk, so constructing a page
		// touches storage.
		imagePath=PenDataStorageUtil.getPageImagePath(SectionId, OwnerId, BookcodeId, Pagenumber);
		imageSavePath=PenDataStorageUtil.getPageImageSavePath(SectionId, OwnerId, BookcodeId, Pagenumber);
		ID=String.format("%d_%d_%d_%d", SectionId,OwnerId,BookcodeId,Pagenumber);
		noteInfo=NoteInfo.getNoteInfoByBookId(ID);
	}
}
