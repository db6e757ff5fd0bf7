package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class UserTypeInfo implements Serializable {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private OrgBean school;
        private OrgBean org;
        private OrgBean company;

        public OrgBean getSchool() {
            return school;
        }

        public OrgBean getOrg() {
            return org;
        }

        public OrgBean getCompany() {
            return company;
        }

        public static class OrgBean implements Serializable {
            private List<TypeListBean> type_list;

            public List<TypeListBean> getType_list() {
                return type_list;
            }

            @SerializedName("default")
            private TypeListBean defaultX;

            public TypeListBean getDefaultX() {
                return defaultX;
            }

            public static class TypeListBean implements Serializable {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                @Override
                public String toString() {
                    return name;
                }
            }
        }
    }
}
