/*
 * A medal reduced to its name, read-only here.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class MedalVo implements Serializable {
    private String medalName;

    public String getMedalName() {
        return medalName;
    }
}
