/*
 * Holds an online value, a count and an auto value, all integers with accessors.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendRandomStatus {
    private int online;

    private int num;

    private int auto;

    /**
     * Fills num with 1 and auto with 0. For example, new SendRandomStatus(3) gives online 3, num 1
     * and auto 0.
     */
    public SendRandomStatus(int model) {
        super();
        setOnline(model);
        setNum(1);
        setAuto(0);
    }

    public SendRandomStatus(int model, int num, int auto) {
        super();
        setOnline(model);
        setNum(num);
        setAuto(auto);
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int model) {
        this.online = model;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }
}
