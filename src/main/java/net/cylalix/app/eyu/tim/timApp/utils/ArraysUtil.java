/*
 * Copies varargs strings into a new mutable ArrayList; a null array yields an empty list.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.util.ArrayList;

public class ArraysUtil {

    public static ArrayList<String> asList(String... items) {
        ArrayList<String> list = new ArrayList<>();
        if(items != null){
            for (String item : items) list.add(item);
        }
        return list;
    }

}
