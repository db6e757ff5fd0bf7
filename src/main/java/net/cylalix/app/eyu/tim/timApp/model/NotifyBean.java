/*
 * Pairs a change kind, such as one of the delete, update, add or look-or-read constants below,
 * with the id of the group it concerns. Both fields are public and can be changed after
 * construction.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * desc :通知的数据模型
 */

public class NotifyBean {

    public static final  String  DATA_DELETE_FINISH = "data_delete_finish";
    public static final  String  DATA_DELETE_FINISH2 = "data_delete_finish2";
    public static final  String  DATA_UPDATE_FINISH = "data_update_finish";
    public static final  String  DATA_ADD_FINISH = "data_add_finish";
    public static final  String  DATA_UPDATE_LOOK_OR_READ = "data_update_look_or_read";

    public String type;
    public String groupId;
    public NotifyBean( String type, String groupId) {
        this.type = type;
        this.groupId = groupId;
    }
}
