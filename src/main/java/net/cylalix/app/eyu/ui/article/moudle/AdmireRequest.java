/*
 * Public fields of a request about one resource, with coin as text; type is the only Integer and
 * may be null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class AdmireRequest {
   public String resId;
   public String userId;
   public String source;
   public Integer type;
   public String sourceTrans;
   public String produceReasonTrans;
   public String produceReason;
   public String coin;
   public String transUserId;

}
