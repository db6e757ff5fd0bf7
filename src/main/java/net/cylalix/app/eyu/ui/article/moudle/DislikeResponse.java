/*
 * Holds result and desc text plus obj, a list of inner Dislike entries, each with a code, type and
 * name.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

public class DislikeResponse {
    public String result;	//	String  结果
    public String desc;	//	String  说明

    public List<Dislike> obj;

    public class Dislike{
        public String code;
        public String type;
        public String name;
    }

}
