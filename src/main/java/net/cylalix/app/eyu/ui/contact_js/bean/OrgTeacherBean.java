/*
 * Response holder with a result string and a list of user entries, each carrying a person id,
 * name, account and user type as strings, all read only through getters.
 */
package net.cylalix.app.eyu.ui.contact_js.bean;

import java.io.Serializable;
import java.util.List;

public class OrgTeacherBean implements Serializable {
    private String result;
    private List<UserinfolistBean> userinfolist;

    public String getResult() {
        return result;
    }

    public List<UserinfolistBean> getUserinfolist() {
        return userinfolist;
    }

    /**
     * This must be Serializable too, because serializing the outer bean writes each list element,
     * and a non-serializable element would throw NotSerializableException.
     */
    public static class UserinfolistBean implements Serializable {
        private String personid;
        private String name;
        private String account;
        private String usertype;

        public String getPersonid() {
            return personid;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getUsertype() {
            return usertype;
        }
    }
}
