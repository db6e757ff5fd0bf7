/*
 * Holds one file-list entry and reports its row type and sort order. Entries that are directories
 * or have a non-empty prePath use type 1, and all others use type 2.
 */
package net.cylalix.app.eyu.ui.filemanager.model;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import net.cylalix.edu.common.util.EmptyUtils;

public class FileBean implements MultiItemEntity ,Comparable<FileBean>{
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;

    public String path;//文件路径
    public String fileName;//文件名称
    public long fileSize;
    public long createTime;// 日期
    public boolean isDir;//是否目录
    public boolean choose;//是否选中
    public String resource;//文件来源
    public String prePath;//上层目录

    @Override
    public int getItemType() {
        if (isDir || EmptyUtils.isNotEmpty(prePath)) {
            return TYPE_ONE;
        } else {
            return TYPE_TWO;
        }
    }

    @Override
    public int compareTo(@NonNull FileBean bean) {
        // Sorts newest first: createTime 200 against 100 gives -1, so the 200 entry comes earlier,
        // and equal times give 0.
        return this.createTime>bean.createTime?-1:(this.createTime<bean.createTime?1:0);
    }
}
