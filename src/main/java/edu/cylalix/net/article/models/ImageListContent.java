/*
 * Keeps a static, process-wide list of images and a separate list of chosen ones, shared by every
 * caller. Selection is tracked by matching the path field, not object identity.
 * toggleImageSelected adds an item to the chosen list or removes it. clear empties only the image
 * list, so the chosen list survives it.
 */
package edu.cylalix.net.article.models;

import java.util.ArrayList;
import java.util.List;

public class ImageListContent {
    public static boolean bReachMaxNumber = false;
    /**
     * 图片列表
     */
    public static final ArrayList<ImageItem> IMAGES = new ArrayList<>();

    /**
     * 选择列表
     */
    public static final ArrayList<ImageItem> SELECTED_IMAGES = new ArrayList<>();

    public static void clear() {
        IMAGES.clear();
    }

    public static void addItem(ImageItem item) {
        IMAGES.add(item);
    }

    public static void addAll(List<ImageItem> list) {
        IMAGES.addAll(list);
    }

    /**
     * 在集合特定位置上插入数据
     *
     * @param item
     * @param index
     */
    public static void addSortItem(ImageItem item, int index) {
        // index must be from 0 to the current size, or ArrayList throws IndexOutOfBoundsException;
        // later items shift one place right.
        IMAGES.add(index, item);
    }

    /**
     * 当前图片是否在列表中已经被选择
     *
     * @param filename
     * @return
     */
    public static boolean isImageSelected(ImageItem filename) {
        boolean isContain = false;
        for (ImageItem i : SELECTED_IMAGES) {
            if (i.path.equals(filename.path)) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * 在列表中移除选中项或在列表中添加选中项
     *
     * @param filename
     */
    public static void toggleImageSelected(ImageItem filename) {
        if (isImageSelected(filename)) {
            for (ImageItem i : SELECTED_IMAGES) {
                if (i.path.equals(filename.path)) {
                    // The break right after remove leaves the for-each loop before its iterator
                    // runs again, which would otherwise throw ConcurrentModificationException.
                    SELECTED_IMAGES.remove(i);
                    break;
                }
            }
        } else {
            SELECTED_IMAGES.add(filename);
        }
    }

    public static final ImageItem cameraItem = new ImageItem("", "/CAMERA/CAMERA", 0L);

}
