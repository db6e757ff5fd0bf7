/*
 * A shared instance that gives absolute paths of the working folders, creating each one on demand.
 * It holds at most one read-only RandomAccessFile. Callers open a file with startControl, call
 * getFileSize and read with explicit offsets, then call closeControl; opening a new file closes
 * the previous one. The reader state is shared by every user of the instance and has no locking.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The app's working folders (under FileUtil.BASEPATH, created on first use) and a random-access
 * reader for one file at a time (startControl / read / closeControl).
 */
public class LocalFileControl {
	private static LocalFileControl instance;
	/**
	 * The one open file; while it is null, getFileSize gives 0 and read gives -1.
	 */
	private RandomAccessFile raf;

	private LocalFileControl() {
	}

	public static synchronized LocalFileControl getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFileControl();
		}
		return instance;
	}

	/** Drops the shared instance (closing an open file) so the next getInstance starts afresh. */
	public void clearInstance() {
		// Locks the same monitor as the synchronized static getInstance, so a concurrent
		// getInstance can't return the instance that is being dropped.
		synchronized (LocalFileControl.class) {
			closeControl();
			instance = null;
		}
	}

	/**
	 * Checked on every call; the path is returned whether or not mkdirs succeeded.
	 */
	private static String dir(String name) {
		File f = new File(FileUtil.BASEPATH, name);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	public String getIMGPath() {
		return dir("image");
	}

	public String getUserPhotoPath() {
		return dir("userphoto");
	}

	public String getGroupPhotoPath() {
		return dir("groupphoto");
	}

	public String getClassNoticePath() {
		return dir("classnotice");
	}

	public String getAudioPath() {
		return dir("audio");
	}

	public String getFilePath() {
		return dir("download");
	}

	public String getExceptionPath() {
		return dir("exception");
	}

	/** Opens path for reading; false when it can't be opened. */
	public boolean startControl(String path) {
		// Closing first keeps only one handle open at a time.
		closeControl();
		try {
			raf = new RandomAccessFile(path, "r");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public long getFileSize() {
		try {
			return raf == null ? 0 : raf.length();
		} catch (IOException e) {
			return 0;
		}
	}

	/** Reads up to len bytes at offset into buffer; the count read, -1 at the end or on error. */
	public int read(long offset, byte[] buffer, int len) {
		if (raf == null) {
			return -1;
		}
		try {
			// Seeking on each call keeps every read independent of the previous one; a read at or
			// past the end returns -1.
			raf.seek(offset);
			return raf.read(buffer, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void closeControl() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException ignored) {
			}
			raf = null;
		}
	}
}
