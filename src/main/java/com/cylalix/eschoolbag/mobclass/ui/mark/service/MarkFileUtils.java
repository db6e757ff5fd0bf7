/*
 * Static helpers that map board image names to files in one folder on external storage and keep
 * every resolved path inside that folder. The fragment uses isFileExit and getFileByName to decide
 * whether a finished image can be shown. MarkBoardService uses isNeedAppend to choose between
 * continuing a file and overwriting it.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.os.Environment;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;

import java.io.File;
import java.io.IOException;

public class MarkFileUtils {
    private static String mFolderName = Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang" + File.separator + "board" + File.separator;
    /**
     * Creates the folder and an empty file when they are missing, so the result can be a
     * zero-length file; returns null only when fileName resolves outside the folder.
     */
    public static File getFileByName(String fileName) {
        File folder = new File(mFolderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File boardFile = new File(folder, fileName);
        if (!isInsideFolder(folder, boardFile)) {
            return null;
        }
        if (!boardFile.exists()) {
            try {
                boardFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("MarkFileUtils", "getFileByName: " + e.toString());
            }
        }
        return boardFile;
    }

    /**
     * True only when the file exists with exactly getBoardImageSize bytes. A longer file is
     * deleted, and a shorter one is kept. For example, with size 300000, a 300000-byte file gives
     * true, a 310000-byte file is deleted, and a 200000-byte file stays and gives false.
     */
    public static boolean isFileExit(MarkBoardImageBean boardImageBean) {
        File folder = new File(mFolderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File boardFile = new File(folder, boardImageBean.getBoardMD5());
        if (!isInsideFolder(folder, boardFile)) {
            return false;
        }
        if (boardFile.exists()) {
            if (boardFile.length() == boardImageBean.getBoardImageSize()) {
                return true;
            } else if (boardFile.length() > boardImageBean.getBoardImageSize()) {
                boardFile.delete();
                return false;
            }
        }
        return false;
    }

    /**
     * Same canonical-path prefix test as in MarkBoardService; the trailing separator keeps sibling
     * folders with similar names out.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The threshold is 1024 * 255 = 261120 bytes, so a 261120-byte file is appended to, while a
     * 261119-byte or missing file is not.
     */
    public static boolean isNeedAppend(File file) {
        return (file != null && file.exists() && file.length() >= 1024 * 255);
    }
}
