/*
 * Holds a tool command with an optional pen setting; the one-argument constructor leaves setting
 * null.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Sets the mark tool on the PC: 0 ends, 1 pen with its setting, 3 spotlight shape.
 */
public class MarkTypeBean {
    private int type;
    private SettingBean setting;

    public MarkTypeBean(int type) {
        this.type = type;
    }

    public MarkTypeBean(int type, SettingBean setting) {
        this.type = type;
        this.setting = setting;
    }


    /**
     * Holds the pen setting, filled through setters; any field not set stays null or 0.
     */
    public static class SettingBean {
        private String color;
        private int thickness;
        private int type;

        public void setColor(String color) {
            this.color = color;
        }

        public void setThickness(int thickness) {
            this.thickness = thickness;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
