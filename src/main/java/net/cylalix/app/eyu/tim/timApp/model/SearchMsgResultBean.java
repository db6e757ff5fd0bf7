package net.cylalix.app.eyu.tim.timApp.model;

/**
 * One message hit from a search; seq and time locate the message inside its conversation.
 */
public class SearchMsgResultBean {

    public String identifier;//(string, optional): 会话名称 ,
    public String name;//(string, optional): 所展示的会话名称 ,
    public String personId;
    public String loginPlatformCode;//  消息发送者所属平台
    public String content;//(string, optional): 所展示的搜索结果 ,
    public String title;//(string, optional): 搜索的结果为群名称或好友备注或昵称 ,
    public long time;//(integer, optional): 所搜索消息的时间戳 ,
    public long seq;//(integer, optional): 所搜索消息的 seq

}
