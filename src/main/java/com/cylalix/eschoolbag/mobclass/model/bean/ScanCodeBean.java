/*
 * Holds the contents of a scanned code: the PC ip, port and ssid as strings, plus a list of
 * per-network entries. The port stays a string and is parsed only when getPort is called.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

/**
 * What a classroom QR code holds: the PC address, command port, wifi and its networks.
 */
public class ScanCodeBean {
    private String ip;
    private String port;
    private String ssid;
    /**
     * One entry per network; null until setLocalNetworkInfos is called, and the getter returns
     * this same list.
     */
    private List<LocalNetworkInfosBean> localNetworkInfos;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public List<LocalNetworkInfosBean> getLocalNetworkInfos() {
        return localNetworkInfos;
    }

    public void setLocalNetworkInfos(List<LocalNetworkInfosBean> localNetworkInfos) {
        this.localNetworkInfos = localNetworkInfos;
    }

    /** The command port, 0 when the code has none or it is not a number. */
    public int getPort() {
        try {
            // " 8080 " gives 8080 after the trim; a null port or text like "abc" throws and yields
            // 0.
            return Integer.parseInt(port.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * One network's ip and ssid, which can be read, and its encryptKey and hotspot flag, which
     * only have setters here.
     */
    public static class LocalNetworkInfosBean {
        private String ip;
        private String ssid;
        private String encryptKey;
        private boolean hotspot;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
        }

        public void setHotspot(boolean hotspot) {
            this.hotspot = hotspot;
        }
    }
}
