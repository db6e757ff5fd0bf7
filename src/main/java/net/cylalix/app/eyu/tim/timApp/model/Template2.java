/*
 * Public-field holder for a custom message: a type, an image URL, a text, a list of key/value
 * pairs and a publish type name.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.List;

/**
 * <p>描述自定义消息的数据结构</p>
 */
public class Template2 {

    public int type;//消息类型

    public String imgUrl;//图片地址

    public String title;//文字内容

    public List<KeyValue> content;//键值对内容

    public String typeName;//发布类型

    public class KeyValue{
        public String key;
        public String value;
    }
}
