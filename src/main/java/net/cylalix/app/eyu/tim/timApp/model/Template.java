package net.cylalix.app.eyu.tim.timApp.model;

/**
 * <p>描述自定义消息的数据结构</p>
 */
public class Template {

    /**
     * Public fields with no accessors, so anything that maps by field name depends on these exact
     * names.
     */
    public int type;//消息类型

    public String headUrl;//发送方头像

    public String title;//通知标题

    public String smallImg;//小图地址

    public String bigImg;//大图地址

    public String typeName;//发布类型
}
