/*
 * Represents one comment on a class notification and turns a JSON reply into a list of them.
 * getCommentList reads the "info" array and maps each upper-case key onto the matching field, for
 * example PUBDATE into pubdata and PID_UNAME into pid_name.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassNotifyCommentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id and tid come from ID and TID through getInt, so a non-numeric value ends parsing.
     */
    private int id;
    private int tid;
    private String user_sys_code;
    private String userName;
    private String content;
    private int pubdata;
    private String pid;
    private String pid_name;
    private String pid_ucode;
    public String getPid_ucode() {
        return pid_ucode;
    }

    public void setPid_ucode(String pid_ucode) {
        this.pid_ucode = pid_ucode;
    }
  
    public String getPid_name() {
        return pid_name;
    }

    public void setPid_name(String pid_name) {
        this.pid_name = pid_name;
    }

 
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getUser_sys_code() {
        return user_sys_code;
    }

    public void setUser_sys_code(String user_sys_code) {
        this.user_sys_code = user_sys_code;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPubdata() {
        return pubdata;
    }

    public void setPubdata(int pubdata) {
        this.pubdata = pubdata;
    }

    /**
     * Returns an empty list for null, malformed or info-less input. Each key is read with a getter
     * that throws when the key is absent or of the wrong type, and the single catch ends the whole
     * loop. A bad third item therefore yields a list holding only the first two. Exceptions are
     * swallowed without logging.
     */
    public static ArrayList<ClassNotifyCommentBean> getCommentList(String data) {
        ArrayList<ClassNotifyCommentBean> commentBeanList = new ArrayList<ClassNotifyCommentBean>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray info = jsonObject.getJSONArray("info");
            for (int i = 0; i < info.length(); i++) {
                JSONObject infoItem = info.getJSONObject(i);
                ClassNotifyCommentBean commentBean = new ClassNotifyCommentBean();
                commentBean.setId(infoItem.getInt("ID"));
                commentBean.setTid(infoItem.getInt("TID"));
                commentBean.setUser_sys_code(infoItem.getString("USER_SYS_CODE"));
                commentBean.setUserName(infoItem.getString("USER_NAME"));
                commentBean.setContent(infoItem.getString("CONTENT"));
                commentBean.setPubdata(infoItem.getInt("PUBDATE"));
                commentBean.setPid(infoItem.getString("PID"));
                commentBean.setPid_ucode(infoItem.getString("PID_UCODE"));
                commentBean.setPid_name(infoItem.getString("PID_UNAME"));
                commentBeanList.add(commentBean);
            }
        } catch (Exception e) {
        }
        return commentBeanList;
    }
}
