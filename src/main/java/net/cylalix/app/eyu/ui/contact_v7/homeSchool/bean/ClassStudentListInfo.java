/*
 * Models a reply listing a class's students, each with card code, gender, mother and father ids
 * and names, and a map of further family members. Unlike most reply beans here, the student and
 * family entries have setters, so their fields can be changed after parsing. Both entry types
 * build an avatar address by appending a user id to the HttpActions.QUERYHEADBYID prefix.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.utils.HttpActions;

public class ClassStudentListInfo implements Serializable {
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
        private List<MemberListBean> member_list;

        public List<MemberListBean> getMember_list() {
            return member_list;
        }

        public static class MemberListBean implements Serializable {
            private String user_id;
            private String name;
            private String card_code;
            /**
             * Gender is a String here, while ClassStudentDetailsInfo keeps it as an int inside its
             * attr object.
             */
            private String gender;
            private String mather_id;
            private String mather_name;
            private String father_id;
            private String father_name;
            /**
             * The keys are never read here; each value holds the relation type, relation name and
             * bound user's id. There is no setter for the map, so only the parser fills it.
             */
            private Map<String, FamilyBean> family_list;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCard_code() {
                return card_code;
            }

            public void setCard_code(String card_code) {
                this.card_code = card_code;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getMather_id() {
                return mather_id;
            }

            public void setMather_id(String mather_id) {
                this.mather_id = mather_id;
            }

            public String getMather_name() {
                return mather_name;
            }

            public void setMather_name(String mather_name) {
                this.mather_name = mather_name;
            }

            public String getFather_id() {
                return father_id;
            }

            public void setFather_id(String father_id) {
                this.father_id = father_id;
            }

            public String getFather_name() {
                return father_name;
            }

            public void setFather_name(String father_name) {
                this.father_name = father_name;
            }

            public Map<String, FamilyBean> getFamily_list() {
                return family_list;
            }

            /**
             * Concatenates the prefix and user_id with no encoding; a null user_id yields the
             * prefix followed by the text null.
             */
            public String getAvatarUrl() {
                return HttpActions.QUERYHEADBYID + user_id;
            }

            public static class FamilyBean implements Serializable {
                private String relation_type;
                private String relation_name;
                private String bind_user_id;

                public String getRelation_type() {
                    return relation_type;
                }

                public void setRelation_type(String relation_type) {
                    this.relation_type = relation_type;
                }

                public String getRelation_name() {
                    return relation_name;
                }

                public void setRelation_name(String relation_name) {
                    this.relation_name = relation_name;
                }

                public String getBind_user_id() {
                    return bind_user_id;
                }

                public void setBind_user_id(String bind_user_id) {
                    this.bind_user_id = bind_user_id;
                }

                /**
                 * Same scheme as the student's avatar but keyed by bind_user_id, so a family
                 * member without a bound user gets an address ending in null.
                 */
                public String getAvatarUrl() {
                    return HttpActions.QUERYHEADBYID + bind_user_id;
                }
            }
        }
    }
}
