/*
 * One light on a post, holding only the person who gave it.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class LightingV2Vo implements Serializable {
    private CommentatorVo lightingPerson;

    public CommentatorVo getLightingPerson() {
        return lightingPerson;
    }
}
