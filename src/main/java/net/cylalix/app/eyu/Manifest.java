package net.cylalix.app.eyu;

/**
 * 存放一些自定义的权限
 */
public final class Manifest {
    /**
     * 权限
     */
    public static final class permission {

        /**
         * 自定义权限（推送）
         */
        public static final String C2D_MESSAGE = "net.cylalix.app.eyu.shanghai.permission.C2D_MESSAGE";
        /**
         * 小米推送权限
         */
        public static final String MIPUSH_RECEIVE = "net.cylalix.app.eyu.shanghai.permission.MIPUSH_RECEIVE";
        /**
         * 推送权限
         */
        public static final String PROCESS_PUSH_MSG = "net.cylalix.app.eyu.shanghai.permission.PROCESS_PUSH_MSG";
        /**
         * 推送权限
         */
        public static final String MESSAGE = "net.cylalix.app.eyu.shanghai.push.permission.MESSAGE";
        /**
         * 通讯录选人广播权限（仅本应用持有）
         */
        public static final String SELECT_BROADCAST = "net.cylalix.app.eyu.permission.SELECT_BROADCAST";
    }
}
