// Stands in for Tencent IM SDK's TIMImageElem: an image kept at its sender's local path (the receiver sees none), offered as thumb, large and original.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final String uuid = IMStandIn.uuid();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return local(path);
    }

    /** 0 sends the original, 1 a compressed copy; the stand-in keeps the file as it is. */
    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (path != null) {
            for (TIMImageType t : TIMImageType.values()) {
                list.add(new TIMImage(t, uuid + "_" + t.ordinal(), path));
            }
        }
        return list;
    }
}
