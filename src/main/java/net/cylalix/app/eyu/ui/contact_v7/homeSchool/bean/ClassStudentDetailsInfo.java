/*
 * Models a reply describing one student: the result carries id, name, card code, class name, and
 * the ids and phones of father and mother, plus a gender attribute and a list of further family
 * contacts. No field has a setter, so values come only from the parser that fills them.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.io.Serializable;
import java.util.List;

public class ClassStudentDetailsInfo implements Serializable {
    private String code;
    private String message;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String user_id;
        private String name;
        private String card_code;
        private String class_name;
        private String father_id;
        private String father_phone;
        private String mother_id;
        private String mother_phone;
        private AttrBean attr;
        /**
         * Extra family contacts kept apart from the father and mother fields, each with its own
         * type, type name and phone; null if the reply omits it.
         */
        private List<FamilyMoreBean> family_more;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getCard_code() {
            return card_code;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getFather_id() {
            return father_id;
        }

        public String getFather_phone() {
            return father_phone;
        }

        public String getMother_id() {
            return mother_id;
        }

        public String getMother_phone() {
            return mother_phone;
        }

        public AttrBean getAttr() {
            return attr;
        }

        public List<FamilyMoreBean> getFamily_more() {
            return family_more;
        }

        public static class AttrBean implements Serializable {
            /**
             * A plain int, so a missing gender reads as 0 and cannot be told apart from a sent 0.
             */
            private int gender;

            public int getGender() {
                return gender;
            }
        }

        public static class FamilyMoreBean implements Serializable {
            private String type;
            private String family_type_name;
            private String phone;

            public String getType() {
                return type;
            }

            public String getFamily_type_name() {
                return family_type_name;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
