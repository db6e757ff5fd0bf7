/*
 * Request body to delete directories by id for one uid, with diskType defaulting to "0".
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.util.ArrayList;
import java.util.List;

public class RemoveCatalogBody {
    private String diskType = "0";
    //目录id 集合
    private List<String> dirIds = new ArrayList<>();
    /* 用户编号*/
    private String uid;


    public RemoveCatalogBody(String uid, String dirId) {
        this.dirIds.add(dirId);
        this.uid = uid;
    }

    public List<String> getDirIds() {
        return dirIds;
    }

    public void setDirIds(List<String> dirIds) {
        this.dirIds = dirIds;
    }

    public String getDiskType() {
        return diskType;
    }

    public void setDiskType(String diskType) {
        this.diskType = diskType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
