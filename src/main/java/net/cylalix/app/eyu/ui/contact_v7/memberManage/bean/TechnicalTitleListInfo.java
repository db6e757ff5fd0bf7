/*
 * Response listing technical titles, each with an id and a title. The title is also its toString,
 * so the list can feed a picker or adapter directly.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class TechnicalTitleListInfo implements Serializable {
    private String code;
    private String message;
    /**
     * Unlike the sibling responses, the result here is the list itself, with no wrapping
     * ResultBean.
     */
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String technical_id;
        private String technical_title;

        public String getTechnical_id() {
            return technical_id;
        }

        public String getTechnical_title() {
            return technical_title;
        }

        /**
         * Returns the title alone, so any view that renders items by toString shows it; a missing
         * title gives null.
         */
        @Override
        public String toString() {
            return technical_title;
        }
    }
}
