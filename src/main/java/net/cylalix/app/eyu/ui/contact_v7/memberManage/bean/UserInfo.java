/*
 * Response carrying one user's profile. It holds identity (id, name, gender, account, phone,
 * platform code, avatar), the organisation last in use with the user type held there, every
 * top-level organisation and organisation the user belongs to, and the subject and technical
 * title. The avatar and organisation entries reuse JyUserInfo's nested types, and the top
 * organisations use the package-level UserTopOrgBean. Every field is read-only after
 * deserialisation.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.entity.JyUserInfo;

public class UserInfo implements Serializable {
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
        private String gender;
        private String account;
        private String phone;
        private String platform_code;
        /**
         * Uses JyUserInfo's nested avatar type, so profile data maps onto the same type the app's
         * user entity uses.
         */
        private JyUserInfo.AvatarBean avatar;
        /**
         * These three last_ fields describe one organisation and the user's type in it, so read
         * them together.
         */
        private String last_top_org_id;
        private String last_top_org_name;
        private String last_user_type;
        /**
         * Unlike SearchContactBean's nested type of the same name, this is the package-level
         * UserTopOrgBean with its full field set.
         */
        private List<UserTopOrgBean> user_top_org;
        private List<JyUserInfo.UserOrgBean> user_org;
        /**
         * The subject and technical fields share their names with the entries of SubjectListInfo
         * and TechnicalTitleListInfo, so a profile value can be looked up in those lists by id.
         */
        private String subject_id;
        /**
         * Unlike a subject entry's list of school periods, the profile keeps a single period
         * string.
         */
        private String subject_period;
        private String technical_id;
        private String technical_title;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getPlatform_code() {
            return platform_code;
        }

        public JyUserInfo.AvatarBean getAvatar() {
            return avatar;
        }

        public String getLast_top_org_id() {
            return last_top_org_id;
        }

        public String getLast_top_org_name() {
            return last_top_org_name;
        }

        public String getLast_user_type() {
            return last_user_type;
        }

        public List<UserTopOrgBean> getUser_top_org() {
            return user_top_org;
        }

        public List<JyUserInfo.UserOrgBean> getUser_org() {
            return user_org;
        }

        public String getSubject_id() {
            return subject_id;
        }

        public String getSubject_period() {
            return subject_period;
        }

        public String getTechnical_id() {
            return technical_id;
        }

        public String getTechnical_title() {
            return technical_title;
        }
    }
}
