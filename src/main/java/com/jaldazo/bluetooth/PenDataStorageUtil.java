/*
 * Lays out page images on disk under a root folder on external storage, with a "notebooks" subtree
 * and a "save" subtree, each keyed by section, owner and book code. Init creates the root or, when
 * it already exists, clears the files under the notebooks subtree. The two path getters build file
 * paths and create missing parent directories. copyFile and deleteFile are standalone file
 * helpers.
 */
package com.jaldazo.bluetooth;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PenDataStorageUtil {
	
	private static final String SAVEPATH="save";
	private static final String NOTEBOOKPATH="notebooks";
	private static String PenStrokesRootPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "whty_notes";
	
	public static void Init(Context context)
	{
		// Falls back to the app's internal files directory when the root string is empty.
		if (TextUtils.isEmpty(PenStrokesRootPATH))
		{
			File rootfile=context.getFilesDir();
			PenStrokesRootPATH = rootfile.getAbsolutePath()+ File.separator+ "whty_notes";
		}
		File file=new File(PenStrokesRootPATH);
		if (!file.exists())
			file.mkdirs();
		else
		{
			String notepath=PenStrokesRootPATH+File.separator+NOTEBOOKPATH;
			File notefile=new File(notepath);
			// deleteFile removes only regular files, so the per-book directories under notebooks
			// remain after this call.
			deleteFile(notefile);
		}
		
	}

	public static String getPageImagePath(int sectionId, int ownerId, int bookcodeId, int pageId) {
		// For section 1, owner 2, book code 3 and page 4 this gives root/notebooks/1_2_3/4.png.
		String path=String.format("%s/%s/%d_%d_%d/%d.png", //字符串的格式化
				PenStrokesRootPATH, NOTEBOOKPATH,sectionId,ownerId,bookcodeId,pageId);

		File strokesfile = new File(path);
		if (!strokesfile.getParentFile().exists()) {
			strokesfile.getParentFile().mkdirs();
		}
		return path;
	}

	public static String getPageImageSavePath(int sectionId, int ownerId, int bookcodeId, int pageId) {
		String path = String.format("%s/%s/%d_%d_%d/%d.png", //字符串的格式化
				PenStrokesRootPATH, SAVEPATH, sectionId, ownerId, bookcodeId, pageId);
		File strokesfile = new File(path);
		if (!strokesfile.getParentFile().exists()) {
			strokesfile.getParentFile().mkdirs();
		}
		return path;
	}
	/**
	 * 复制文件
	 * 
	 * @param sourceFilePath
	 * @param destFilePath
	 */
	public static boolean copyFile(String sourceFilePath, String destFilePath) {
		// Stays false unless the whole copy loop finishes without an exception; errors are
		// printed, not thrown.
		boolean result = false;
		InputStream is = null;
		OutputStream os = null;

		try {
			is = new FileInputStream(new File(sourceFilePath));
			os = new FileOutputStream(new File(destFilePath));
			byte[] buffer = new byte[1024 * 1024]; // 1M存储空间
			int length;

			// read returns -1 at end of stream, which ends the loop; each pass writes at most one
			// full 1 MB buffer.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 删除文件
	 * @param file
	 */
	public static void deleteFile(File file){
		// A null or missing file is a no-op, so Init can call this on a directory that was never
		// created.
		if (file==null||!file.exists()){
			return;
		}
		if(file.isDirectory()){
			// listFiles can return null on an I/O error; such a directory is skipped.
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (File file2 : files) {
				deleteFile(file2);
			}
		}else{
			file.delete();
		}
	}
}
