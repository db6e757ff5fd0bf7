/*
 * Reply with result, resultDesc and the list of class subjects in data.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class SubjectResp {

    public String result;
    public String resultDesc;
    public ArrayList<ClassSubject> data;

}
