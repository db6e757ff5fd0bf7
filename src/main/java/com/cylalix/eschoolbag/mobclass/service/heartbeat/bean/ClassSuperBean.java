/*
 * Extends the class heartbeat state with bookkeeping for a class: when its heartbeat was last
 * received, when it last logged in, its IP and an int named from. It is built empty or from a
 * TeacherHeartBeat message through the parent constructor, and neither constructor touches these
 * extra fields.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;

import java.io.Serializable;

/**
 * 班级 心跳包
 *
 */
public class ClassSuperBean extends ClassHeartBeatBean implements Serializable {


    /**
     * Both times start at -1, which marks a value that no setter has stored yet.
     */
    private long lastLiveTime = -1;//最后一次获得班级心跳包的时间
    private long lastLoginTime = -1;//最后一次登录的时间
    private String classIp;
    private int from = 0;

    public ClassSuperBean() {
        super();
    }

    public ClassSuperBean(TeacherHeartBeatProtos.TeacherHeartBeat heartbeat) {
        super(heartbeat);
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public void setLastLoginTime(long lastlogintime) {
        this.lastLoginTime = lastlogintime;
    }


    public String getClassIp() {
        return classIp;
    }

    public void setClassIp(String classIp) {
        this.classIp = classIp;
    }

    /**
     * @return the from
     */
    public int getFrom() {
        return from;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(int from) {
        this.from = from;
    }

}
