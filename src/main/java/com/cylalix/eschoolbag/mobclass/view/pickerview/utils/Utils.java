/*
 * Static helpers that compare the leading date fields of a WheelCalendar, hide views, decode a
 * bitmap from a file path, and write a bitmap to disk as a full-quality JPEG.
 */
package com.cylalix.eschoolbag.mobclass.view.pickerview.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.view.pickerview.data.WheelCalendar;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {
	
	public static boolean isTimeEquals(WheelCalendar wCal, int... params) {
		boolean result = false;
		// Compares only as many leading fields as values are passed: (y, m) checks year and month
		// but ignores day; zero values, or more than three, return false.
		switch (params.length) {
			case 1:
				result = wCal.year == params[0];
				break;
			case 2:
				result = wCal.year == params[0] && wCal.month == params[1];
				break;
			case 3:
				result = wCal.year == params[0] && wCal.month == params[1] && wCal.day == params[2];
				break;
		}
		return result;
	}
	
	public static void hideViews(View... views) {
		for(int i = 0 ; i < views.length; i++) {
			// Uses GONE, so the views also stop taking layout space.
			views[i].setVisibility(View.GONE);
		}
	}
	
	public static Bitmap getBmpFromLocal(String localPath) {
		Bitmap bmp = null;
        try {  
        	// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        	// so callers must handle null even when nothing is thrown.
        	bmp = BitmapFactory.decodeFile(localPath);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return bmp;
	}
	
	 public static String saveBitmap(String dirs, String fileName,Bitmap bitmap) {  
	     FileOutputStream out = null;
	     File f = new File(dirs);
	     // Creates any missing parent directories before the file is opened.
	     if(!f.exists()){
	    	 f.mkdirs();
	     }
		 f = new File(dirs, fileName);
		 String fileAbPath = null;
		 try {
		   // An existing file is deleted and recreated so the new JPEG fully replaces it.
		   if (f.exists()) {
		      f.delete();
		   }
		   f.createNewFile();
		   out = new FileOutputStream(f);
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		   out.flush();
		   fileAbPath = f.getAbsolutePath();
		 } catch (Exception e) {      
		   	e.printStackTrace();
		 }finally{
			 if (out != null) {
				 try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		 }
		 // Null if any step threw; otherwise the absolute path of the written file.
		 return fileAbPath;
	  }
}
