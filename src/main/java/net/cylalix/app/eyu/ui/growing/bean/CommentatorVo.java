/*
 * A person reduced to a display name, shared by comments and lights.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class CommentatorVo implements Serializable {
    private String personName;

    public String getPersonName() {
        return personName;
    }
}
