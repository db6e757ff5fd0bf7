/*
 * Plain mutable holder for two ints, i and sap, with an all-args constructor and getters and
 * setters.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

public class SampleBean {
    private int i;
    private int sap;

    public SampleBean(int i, int sap) {
        this.i = i;
        this.sap = sap;
    }

    public SampleBean() {
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getSap() {
        return sap;
    }

    public void setSap(int sap) {
        this.sap = sap;
    }
}
