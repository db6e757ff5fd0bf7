/*
 * Request body to create a disk for one uid, with diskType "0" and a capacity limit, each
 * replaceable through setters.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

public class CreateNetdiskBody {
    private String uid;
    private String diskType;
    private String maxCapacity;


    public CreateNetdiskBody(String uid) {
        this.diskType = "0";
        this.uid = uid;
        // The capacity is a decimal string of bytes: 15 × 1073741824 = 16106127360, so "15G" here
        // means 15 GiB.
        this.maxCapacity = "16106127360";//15G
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

    public String getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(String maxCapacity) {
        this.maxCapacity = maxCapacity;
    }
}
