/*
 * Models the volume query reply: result, resultDesc and a list of volumes, each with an id and a
 * name. toString returns the name, so a picker can show the bean directly.
 */
package net.cylalix.app.eyu.ui.settings.bean;

import java.util.List;

/**
 * Reply of the textbook service's volume query: result code, description and the choices.
 */
public class VolumeListInfo {
    private String result;
    private String resultDesc;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String volumeId;
        private String volumeName;

        public String getVolumeId() {
            return volumeId;
        }

        public String getVolumeName() {
            return volumeName;
        }

        /** The text the picker wheel shows. */
        @Override
        public String toString() {
            // A missing name gives null here.
            return volumeName;
        }
    }
}
