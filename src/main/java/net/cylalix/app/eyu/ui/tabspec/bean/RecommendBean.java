/*
 * Carries result and desc strings and two Goods lists, rcmds and topList, alongside three int
 * constants 0, 1 and 2.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.ArrayList;

public class RecommendBean {

    public String desc;
    public ArrayList<Goods> rcmds;
    public String result;

    public ArrayList<Goods> topList;

    public static final int FLAG_CUSTOM = 0;
    public static final int FLAG_TOP = 1;
    public static final int BIG_VIDEO = 2;

    /**
     * Prints topList before rcmds, each through Goods.toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "RecommendBean{" +
                "result='" + result + '\'' +
                ", desc='" + desc + '\'' +
                ", topList=" + topList +
                ", rcmds=" + rcmds +
                '}';
    }
}
