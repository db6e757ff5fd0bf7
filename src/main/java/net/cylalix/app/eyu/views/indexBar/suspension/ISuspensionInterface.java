package net.cylalix.app.eyu.views.indexBar.suspension;

/**
 * 这里缩小暴露给开发者的api
 */
public interface ISuspensionInterface {
    /**
     * 当前item中悬浮栏显示的tag
     *
     * @return tag
     */
    String getSuspensionTag();

    /**
     * 当前item中是否需要显示Suspension的ui<br/>
     * 悬浮在ui之上显示
     *
     * @return 是否显示
     */
    boolean isShowSuspension();
}
