package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * A reason offered in the "not interested" popup; code is empty for free tags and
 * "LaHeiZuoZhe" for blocking the author.
 */
public class DataBean implements Serializable {
    public String code;
    public String name;
    public boolean isSelected;
}
