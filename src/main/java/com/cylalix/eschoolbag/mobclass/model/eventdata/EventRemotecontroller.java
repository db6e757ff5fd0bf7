/*
 * Holds an IP address and three port strings, for video, events and a reserve, all kept as strings
 * and null until set. isUsed is the only logic, and it tells whether every value has been filled
 * in.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

public class EventRemotecontroller {
    private String ip;
    private String videoPort;
    private String eventPort;
    private String reservePort;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(String videoPort) {
        this.videoPort = videoPort;
    }

    public String getEventPort() {
        return eventPort;
    }

    public void setEventPort(String eventPort) {
        this.eventPort = eventPort;
    }

    public String getReservePort() {
        return reservePort;
    }

    public void setReservePort(String reservePort) {
        this.reservePort = reservePort;
    }

    /**
     * Returns true only when ip and all three ports are non-empty by TextUtil.isEmpty. For
     * example, a set ip, videoPort and eventPort with reservePort left null still gives false.
     */
    public boolean isUsed(){
        if(TextUtil.isEmpty(ip)||TextUtil.isEmpty(videoPort)||TextUtil.isEmpty(eventPort)||TextUtil.isEmpty(reservePort)){
            return false;
        }else {
            return true;

        }
    }
}
