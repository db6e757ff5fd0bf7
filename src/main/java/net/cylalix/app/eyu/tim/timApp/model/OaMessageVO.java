/*
 * One key-value text pair, each side with its own Attribute giving font color, font size and line.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * @see WorkMsgItem#convert(CustomMessage, net.cylalix.app.eyu.entity.JyUser)
 */
public class OaMessageVO {

    public String key;
    public Attribute keyAttribute;


    public String value;
    public Attribute valueAttribute;


   public class Attribute{
     public   String fontColor;
     public   int fontSize;
     public   int line;
    }


}
