/*
 * Integer codes that tag events passed between screens, one constant per kind of event. Each value
 * is distinct, so a receiver can tell events apart by comparing the int alone. The netdisk,
 * textbook and contact codes run from 1 to 13, and the message-board codes start at 101.
 */
package net.cylalix.app.eyu.recast.rx;

/**
 * <RxBus的code></>
 *
 */

public class RxEventCode {


    /**
     * 创建云盘成功
     */
    public static final int CREATE_NETDISK_SUCCCESS = 1;

    /**
     * 创建文件夹成功
     */
    public static final int CREATE_FOLDER_SUCCCESS = 2;

    /**
     * 上传网盘资源成功
     */
    public static final int UPLOAD_NETDISK_RESOURCE_SUCCCESS = 3;

    /**
     * Its value 4 sits inside the 1 to 13 block. A new code must take a value not already used
     * here, or two events would look the same.
     */
    public static final int SCAN_NEW_RESOURCES = 4;

    /**
     * 上传网盘资源
     */
    public static final int UPLOAD_NETDISK_RESOURCES = 5;

    /**
     * 移入到教材中 ，云资源列表刷新
     */
    public static final int MOVE_TO_TEXTBOOK_SUCCESS = 6;

    /**
     * 网盘文件夹移动成功，移动到另一个文件夹，优先刷新目录文件列表
     */
    public static final int NETDISK_RESOURCE_MOVE_SUCCESS = 7;

    /**
     * 教材文件夹移动成功，移动到另一个文件夹，优先刷新目录文件列表
     */
    public static final int TEXTBOOK_RESOURCE_MOVE_SUCCESS = 8;

    /**
     * 文件移动到教材中，教材中上传成功，刷新课件推荐列表
     */
    public static final int UPLOAD_TEXTBOOK_RESOURCE_SUCCESS = 9;

    /**
     * 删除网盘资源成功
     */
    public static final int DELETE_NETDISK_RESOURCE_SUCCESS = 10;

    /**
     * 网盘编辑标签成功
     */
    public static final int EDIT_TAG_SUCCESS = 11;

    /**
     * 加好友成功
     */
    public static final int ADD_BOOK_SUCCESS = 12;

    /**
     * 取消网盘上传成功
     */
    public static final int CANCEL_UPLOAD_NETDISK_RESOURCE_SUCCESS = 13;

    /**
     * 发表留言
     */
    public static final int PUBLISH_LEAVE_MESSAGE = 101;

    /**
     * 留言区删除
     */
    public static final int DELETE_LEAVE_MESSAGE = 102;


}
