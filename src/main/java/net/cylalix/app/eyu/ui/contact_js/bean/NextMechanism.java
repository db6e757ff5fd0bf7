/*
 * Response holder with a result string and a list of organisation entries, each an orgaid and an
 * organame, read only through getters. The entry class is Serializable as well, since serializing
 * this object writes each list element.
 */
package net.cylalix.app.eyu.ui.contact_js.bean;

import java.io.Serializable;
import java.util.List;

public class NextMechanism implements Serializable {
    private String result;
    private List<OrgalistBean> orgalist;

    public String getResult() {
        return result;
    }

    public List<OrgalistBean> getOrgalist() {
        return orgalist;
    }

    public static class OrgalistBean implements Serializable {
        private String orgaid;
        private String organame;

        public String getOrgaid() {
            return orgaid;
        }

        public String getOrganame() {
            return organame;
        }
    }
}
