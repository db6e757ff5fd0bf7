/*
 * Keeps the drawing history of each board as an ordered list of CanvasAction under its board id,
 * together with a document identifier and a running counter. CanvasRecord holds one instance and
 * edits it through setPathStack and getPathStack, while addPath, removeOnce and removeAll change a
 * single board's list in place. After a copy is read back from a file, format() must run on it
 * before its map is merged in, as CanvasRecord.read does. Lists are shared by reference:
 * getPathMap and getPathStack return the live objects, and addMap stores the source map's lists
 * rather than copies.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "CanvasData";

    /**
     * 文件的唯一标识
     */
    private String guid;
    /**
     * 每个画布的绘图path
     */
    private Map<String, List<CanvasAction>> pathMap = new HashMap<>();
    /**
     * Counter handed out by addPathSort; it starts at 0, so the first call returns 1.
     */
    private int pathSort = 0;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Map<String, List<CanvasAction>> getPathMap() {
        return pathMap;
    }

    public void setPathMap(Map<String, List<CanvasAction>> pathMap) {
        this.pathMap = pathMap;
    }

    /**
     * 清除
     */
    public void clearMap() {
        pathMap.clear();
    }

    /**
     * 添加map
     * @param tempMap
     */
    public void addMap(Map<String, List<CanvasAction>> tempMap) {
        // A null or empty map leaves the current entries untouched; otherwise putAll replaces, not
        // merges, the list of any board id already present.
        if (tempMap == null || tempMap.isEmpty()) {
            return;
        }
        pathMap.putAll(tempMap);
    }

    /**
     * 添加path
     * @param boardId
     * @param path
     */
    public void addPath(String boardId, CanvasAction path) {
        // The list for an unseen board is created on first use, so later calls for that id reuse
        // the same object.
        List<CanvasAction> list = pathMap.get(boardId);
        if (list == null) {
            list = new ArrayList<>();
            pathMap.put(boardId, list);
        }
        list.add(path);
    }

    /**
     * 添加  path
     * @param boardId
     * @param data
     */
    public void setPathStack(String boardId, List<CanvasAction> data) {
        List<CanvasAction> list = pathMap.get(boardId);
        if (list == null) {
            list = new ArrayList<>();
            pathMap.put(boardId, list);
        }
        // Clearing and refilling keeps the stored list the same object; a null data list makes
        // addAll throw NullPointerException.
        list.clear();
        list.addAll(data);
    }

    public List<CanvasAction> getPathStack(String board) {
        // Returns null for an unknown board; the returned list is the stored one, so changes made
        // by the caller alter the history.
        return pathMap.get(board);
    }

    /**
     * 移除最后一个
     * @param boardId
     */
    public void removeOnce(String boardId) {
        List<CanvasAction> list = pathMap.get(boardId);
        // Drops only the newest action; a missing or empty list is left as it is.
        if (list != null && list.size() > 0) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * 移除所有
     * @param boardId
     */
    public void removeAll(String boardId) {
        List<CanvasAction> list = pathMap.get(boardId);
        if (list != null) {
            list.clear();
        }
    }

    /**
     * 拼装path 组装canvas
     */
    public void format() {
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "开始拼装本地留存笔记路径Path ");
        for (Map.Entry<String, List<CanvasAction>> entry : pathMap.entrySet()) {
            Log.d(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
            for (CanvasAction path : entry.getValue()) {
                path.format();
            }
        }
        Log.d(TAG, "结束拼装本地留存笔记路径Path ，耗时 " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Resets the guid and the boards but not pathSort, so numbering continues after a clear.
     */
    public void clear() {
        setGuid(null);
        clearMap();
    }

    public int getPathSort() {
        return pathSort;
    }

    public void setPathSort(int pathSort) {
        this.pathSort = pathSort;
    }

    /**
     * Increments before returning: from 0 it gives 1, then 2, and so on.
     */
    public int addPathSort() {
        pathSort = pathSort + 1;
        return pathSort;
    }

}
