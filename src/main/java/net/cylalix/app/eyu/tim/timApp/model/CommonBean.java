/*
 * Generic holder of two strings, a boolean and two ints; the second constructor fills only the
 * first string and the boolean.
 */
package net.cylalix.app.eyu.tim.timApp.model;

public class CommonBean {
    public String strField1;
    public boolean booField1;

    public String strField2;
    public int intField1;
    public int intField2;

    public CommonBean() {
    }

    public CommonBean(String strField, boolean booField) {
        this.strField1 = strField;
        this.booField1 = booField;
    }

}
