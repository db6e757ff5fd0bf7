/*
 * Process-wide single instance that wraps one CanvasData, so board drawing history can be reloaded
 * from a file by document guid and saved back. read, save, setPathStack and getPathStack do
 * nothing, or return null, unless setSave(true) was called and NewVersion.isLow250() is false.
 * getPathSort and clear skip that check. read loads the file only when the guid changes and the
 * file carries the same guid.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasAction;

import java.util.List;

public class CanvasRecord {

    private static CanvasRecord record = null;

    public static synchronized CanvasRecord getRecord() {
        if (record == null) {
            record = new CanvasRecord();
        }
        return record;
    }

    private static final String TAG = "CanvasRecord";
    private boolean save = false;
    private CanvasData mData = new CanvasData();

    /**
     * 读取
     * @param guid
     */
    public void read(String guid) {
        if (!save || NewVersion.isLow250()) {
            return;
        }
        // A null guid throws here; the same guid as the one held means the data is already loaded,
        // so the file is not read again.
        if (guid.equals(mData.getGuid())) {
            return;
        }
        // The guid is stored even if the file is missing or belongs to another document, so a
        // repeated read with this guid returns early.
        mData.setGuid(guid);
        CanvasData tempData = CanvasDataUtils.readFormFile();
        if (tempData != null && guid.equals(tempData.getGuid())) {
            // Existing boards are dropped, the loaded actions are rebuilt by format, and the
            // counter is restored so new numbers carry on from the saved ones.
            mData.clearMap();
            tempData.format();
            mData.addMap(tempData.getPathMap());
            mData.setPathSort(tempData.getPathSort());
        }
        Log.d(TAG, "read: ");
    }

    /**
     * 写入
     */
    public void save() {
        if (!save || NewVersion.isLow250()) {
            return;
        }
        Log.d(TAG, "save: ");
        CanvasDataUtils.saveToFile(mData);
    }

    /**
     * 添加  path
     * @param boardId
     * @param list
     */
    public void setPathStack(String boardId, List<CanvasAction> list) {
        if (!save || NewVersion.isLow250()) {
            return;
        }
        mData.setPathStack(boardId, list);
    }

    /**
     * 获取  path
     * @param boardId
     * @return
     */
    public List<CanvasAction> getPathStack(String boardId) {
        if (!save || NewVersion.isLow250()) {
            return null;
        }
        return mData.getPathStack(boardId);
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public int getPathSort() {
        // Advances the shared counter on every call: with a fresh CanvasData the first call
        // returns 1.
        int index = 1;
        if (mData != null) {
            index = mData.addPathSort();
        }
        return index;
    }

    public void clear() {
        if (mData != null) {
            mData.clear();
        }
    }
}
