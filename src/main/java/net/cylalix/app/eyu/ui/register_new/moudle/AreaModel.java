/*
 * Plain data holder for one area record, with public fields set by name; list nests areas of the
 * same type, so records can form a tree of areas.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.util.List;

public class AreaModel {
	/**
     * areaCode : X
     * note : 西藏
     * areaName : 西藏
     * showIndex : 10
     * parentId : 156540000
     * pkid : 156542000
     * createTime : -4404004713658380301
     * createUser : null
     * state : 1
     */

    public String areaCode;
    public String note;
    public String areaName;
    public int showIndex;
    public String parentId;
    public String pkid;
    public String createTime;
    public String createUser;
    public String state;
    public String weather;
    public String updateUser;
    public String updateTime;
    public List<AreaModel> list;
}
