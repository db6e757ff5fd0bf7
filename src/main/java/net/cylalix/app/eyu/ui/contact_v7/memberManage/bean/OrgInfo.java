/*
 * Models a JSON reply made of a code, a message and one result object whose many fields describe
 * an organisation: identifiers, parent links, contact details, numeric settings and descriptive
 * text. Gson fills the fields by matching each field name to a JSON key, so the names must stay
 * exactly as they are. The one exception is the nested list that the key "default" is renamed
 * onto. Nothing here computes or validates a value. A missing key leaves a String or list null and
 * an int at 0, and every getter returns just what was parsed or last set.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrgInfo {

    /**
     * Kept as text. Gson also accepts a JSON number or boolean here and stores it as its text, so
     * checks on the code must compare strings, not ints.
     */
    private String code;
    private String message;
    /**
     * Null when the reply has no result key or sets it to JSON null, so check getResult() for null
     * before reading any organisation field.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    /**
     * Setters on the envelope only replace one value each; nothing keeps code, message and result
     * consistent with one another.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static, so Gson or any caller can create it without an enclosing OrgInfo instance.
     */
    public static class ResultBean {

        private String org_id;
        private String union_org_id;
        private String platform_code;
        private String v_platform_code;
        private String org_name;
        private String org_short_name;
        /**
         * An int here, while DepartmentBean keeps org_type as a String, so moving a value between
         * the two needs a conversion such as String.valueOf.
         */
        private int org_type;
        private String create_user_id;
        /**
         * Parsed as a 32-bit int. A JSON value above 2147483647 makes Gson throw instead of
         * truncating, and a missing key leaves 0.
         */
        private int createtime;
        /**
         * Handled like createtime: a value beyond the int range fails the whole parse, and an
         * absent key gives 0.
         */
        private int updatetime;
        /**
         * Like the other int fields, this reads as 0 both when the key is absent and when it is
         * sent as zero, so those two cases cannot be told apart after parsing.
         */
        private int status;
        private int flag;
        /**
         * A separate field from org_level further down. Each is filled from its own key, and
         * neither is derived from or checked against the other.
         */
        private int level;
        private int verify_mode;
        private String top_org_id;
        /**
         * parent_id and org_parent_id below are two distinct keys, filled independently. A reply
         * can set one, both or neither, and nothing here reconciles them.
         */
        private String parent_id;
        private String wps_dept_id;
        private String jx_invite_member_join;
        /**
         * A String, not a boolean: a JSON true arrives as "true" and a number as its digits, so
         * callers compare text instead of testing a flag.
         */
        private String school_is_smart_campus;
        private String group_id;
        private int auto_create_group;
        private int auto_create_wps_group;
        /**
         * A number, while org_category_title further down is separate text from its own key. Gson
         * fills them independently, so nothing here keeps them in step.
         */
        private int org_category;
        private String org_parent_id;
        private int certification;
        private String province_code;
        private String city_code;
        private String area_code;
        private String org_coding;
        private String org_address;
        private String org_telephone;
        private String org_email;
        private String invite_member_join;
        private String org_code_certificate;
        private String org_social_credit_code;
        private String wps_company_id;
        private String wps_edu_company_id;
        private String wps_edu_dept_id;
        /**
         * A plain string here, unlike the object-valued avatar of ContactBean. A JSON object under
         * this key makes Gson fail with a type mismatch instead of filling it.
         */
        private String avatar;
        /**
         * A nested object that is null when the key is missing, so callers of
         * getMember_show_filed() must check it before reading its lists.
         */
        private MemberShowFiledBean member_show_filed;
        private int org_group_member_max;
        private String org_zip_code;
        private String org_contact_person;
        private String org_contact_facsimile;
        private String org_machine_telephone;
        private String org_website_url;
        private String org_record_code;
        private int school_exam_length;
        private String school_year;
        private String school_term;
        /**
         * Held as text with no date parsing, like the other school day and date fields. Any format
         * check is left to whoever reads the value.
         */
        private String school_start_day;
        private String school_end_day;
        private String school_expand_period;
        private String school_master_dept_code;
        private String school_legal_person_code;
        private String school_legal_person_certificate_code;
        private String school_master_name;
        private String school_master_id;
        private String school_party_committee_id;
        private String school_birth_date;
        private String school_birth_time;
        private String school_smart_campus_status;
        private String school_smart_campus_validity;
        private String school_smart_campus_coding;
        private String introduction;
        private String platform_name;
        private String v_platform_name;
        private String org_category_title;
        /**
         * Null, not empty, when the key is missing; only an empty JSON array gives an empty list.
         */
        private List<String> member_custom_field;
        /**
         * The element type is unknown, so Gson builds generic values: objects become maps, arrays
         * become lists and numbers become Double, so a 5 in the reply reads back as 5.0.
         */
        private List<?> org_group_white_member_lists;

        /**
         * These accessors sit above the field they use; declaration order makes no difference to
         * Java or to Gson.
         */
        public int getOrg_level() {
            return org_level;
        }

        public void setOrg_level(int org_level) {
            this.org_level = org_level;
        }

        private int org_level;

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getUnion_org_id() {
            return union_org_id;
        }

        public void setUnion_org_id(String union_org_id) {
            this.union_org_id = union_org_id;
        }

        public String getPlatform_code() {
            return platform_code;
        }

        public void setPlatform_code(String platform_code) {
            this.platform_code = platform_code;
        }

        public String getV_platform_code() {
            return v_platform_code;
        }

        public void setV_platform_code(String v_platform_code) {
            this.v_platform_code = v_platform_code;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getOrg_short_name() {
            return org_short_name;
        }

        public void setOrg_short_name(String org_short_name) {
            this.org_short_name = org_short_name;
        }

        public int getOrg_type() {
            return org_type;
        }

        public void setOrg_type(int org_type) {
            this.org_type = org_type;
        }

        public String getCreate_user_id() {
            return create_user_id;
        }

        public void setCreate_user_id(String create_user_id) {
            this.create_user_id = create_user_id;
        }

        public int getCreatetime() {
            return createtime;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Like every setter here, this only assigns. Any int, including a negative one, is
         * accepted unchanged.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getVerify_mode() {
            return verify_mode;
        }

        public void setVerify_mode(int verify_mode) {
            this.verify_mode = verify_mode;
        }

        public String getTop_org_id() {
            return top_org_id;
        }

        public void setTop_org_id(String top_org_id) {
            this.top_org_id = top_org_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getWps_dept_id() {
            return wps_dept_id;
        }

        public void setWps_dept_id(String wps_dept_id) {
            this.wps_dept_id = wps_dept_id;
        }

        public String getJx_invite_member_join() {
            return jx_invite_member_join;
        }

        public void setJx_invite_member_join(String jx_invite_member_join) {
            this.jx_invite_member_join = jx_invite_member_join;
        }

        public String getSchool_is_smart_campus() {
            return school_is_smart_campus;
        }

        public void setSchool_is_smart_campus(String school_is_smart_campus) {
            this.school_is_smart_campus = school_is_smart_campus;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public int getAuto_create_group() {
            return auto_create_group;
        }

        public void setAuto_create_group(int auto_create_group) {
            this.auto_create_group = auto_create_group;
        }

        public int getAuto_create_wps_group() {
            return auto_create_wps_group;
        }

        public void setAuto_create_wps_group(int auto_create_wps_group) {
            this.auto_create_wps_group = auto_create_wps_group;
        }

        public int getOrg_category() {
            return org_category;
        }

        public void setOrg_category(int org_category) {
            this.org_category = org_category;
        }

        public String getOrg_parent_id() {
            return org_parent_id;
        }

        public void setOrg_parent_id(String org_parent_id) {
            this.org_parent_id = org_parent_id;
        }

        public int getCertification() {
            return certification;
        }

        public void setCertification(int certification) {
            this.certification = certification;
        }

        public String getProvince_code() {
            return province_code;
        }

        public void setProvince_code(String province_code) {
            this.province_code = province_code;
        }

        public String getCity_code() {
            return city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public String getOrg_coding() {
            return org_coding;
        }

        public void setOrg_coding(String org_coding) {
            this.org_coding = org_coding;
        }

        public String getOrg_address() {
            return org_address;
        }

        public void setOrg_address(String org_address) {
            this.org_address = org_address;
        }

        public String getOrg_telephone() {
            return org_telephone;
        }

        public void setOrg_telephone(String org_telephone) {
            this.org_telephone = org_telephone;
        }

        public String getOrg_email() {
            return org_email;
        }

        public void setOrg_email(String org_email) {
            this.org_email = org_email;
        }

        public String getInvite_member_join() {
            return invite_member_join;
        }

        public void setInvite_member_join(String invite_member_join) {
            this.invite_member_join = invite_member_join;
        }

        public String getOrg_code_certificate() {
            return org_code_certificate;
        }

        public void setOrg_code_certificate(String org_code_certificate) {
            this.org_code_certificate = org_code_certificate;
        }

        public String getOrg_social_credit_code() {
            return org_social_credit_code;
        }

        public void setOrg_social_credit_code(String org_social_credit_code) {
            this.org_social_credit_code = org_social_credit_code;
        }

        public String getWps_company_id() {
            return wps_company_id;
        }

        public void setWps_company_id(String wps_company_id) {
            this.wps_company_id = wps_company_id;
        }

        public String getWps_edu_company_id() {
            return wps_edu_company_id;
        }

        public void setWps_edu_company_id(String wps_edu_company_id) {
            this.wps_edu_company_id = wps_edu_company_id;
        }

        public String getWps_edu_dept_id() {
            return wps_edu_dept_id;
        }

        public void setWps_edu_dept_id(String wps_edu_dept_id) {
            this.wps_edu_dept_id = wps_edu_dept_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public MemberShowFiledBean getMember_show_filed() {
            return member_show_filed;
        }

        public void setMember_show_filed(MemberShowFiledBean member_show_filed) {
            this.member_show_filed = member_show_filed;
        }

        public int getOrg_group_member_max() {
            return org_group_member_max;
        }

        public void setOrg_group_member_max(int org_group_member_max) {
            this.org_group_member_max = org_group_member_max;
        }

        public String getOrg_zip_code() {
            return org_zip_code;
        }

        public void setOrg_zip_code(String org_zip_code) {
            this.org_zip_code = org_zip_code;
        }

        public String getOrg_contact_person() {
            return org_contact_person;
        }

        public void setOrg_contact_person(String org_contact_person) {
            this.org_contact_person = org_contact_person;
        }

        public String getOrg_contact_facsimile() {
            return org_contact_facsimile;
        }

        public void setOrg_contact_facsimile(String org_contact_facsimile) {
            this.org_contact_facsimile = org_contact_facsimile;
        }

        public String getOrg_machine_telephone() {
            return org_machine_telephone;
        }

        public void setOrg_machine_telephone(String org_machine_telephone) {
            this.org_machine_telephone = org_machine_telephone;
        }

        public String getOrg_website_url() {
            return org_website_url;
        }

        public void setOrg_website_url(String org_website_url) {
            this.org_website_url = org_website_url;
        }

        public String getOrg_record_code() {
            return org_record_code;
        }

        public void setOrg_record_code(String org_record_code) {
            this.org_record_code = org_record_code;
        }

        public int getSchool_exam_length() {
            return school_exam_length;
        }

        public void setSchool_exam_length(int school_exam_length) {
            this.school_exam_length = school_exam_length;
        }

        public String getSchool_year() {
            return school_year;
        }

        public void setSchool_year(String school_year) {
            this.school_year = school_year;
        }

        public String getSchool_term() {
            return school_term;
        }

        public void setSchool_term(String school_term) {
            this.school_term = school_term;
        }

        public String getSchool_start_day() {
            return school_start_day;
        }

        public void setSchool_start_day(String school_start_day) {
            this.school_start_day = school_start_day;
        }

        public String getSchool_end_day() {
            return school_end_day;
        }

        public void setSchool_end_day(String school_end_day) {
            this.school_end_day = school_end_day;
        }

        public String getSchool_expand_period() {
            return school_expand_period;
        }

        public void setSchool_expand_period(String school_expand_period) {
            this.school_expand_period = school_expand_period;
        }

        public String getSchool_master_dept_code() {
            return school_master_dept_code;
        }

        public void setSchool_master_dept_code(String school_master_dept_code) {
            this.school_master_dept_code = school_master_dept_code;
        }

        public String getSchool_legal_person_code() {
            return school_legal_person_code;
        }

        public void setSchool_legal_person_code(String school_legal_person_code) {
            this.school_legal_person_code = school_legal_person_code;
        }

        public String getSchool_legal_person_certificate_code() {
            return school_legal_person_certificate_code;
        }

        public void setSchool_legal_person_certificate_code(String school_legal_person_certificate_code) {
            this.school_legal_person_certificate_code = school_legal_person_certificate_code;
        }

        public String getSchool_master_name() {
            return school_master_name;
        }

        public void setSchool_master_name(String school_master_name) {
            this.school_master_name = school_master_name;
        }

        public String getSchool_master_id() {
            return school_master_id;
        }

        public void setSchool_master_id(String school_master_id) {
            this.school_master_id = school_master_id;
        }

        public String getSchool_party_committee_id() {
            return school_party_committee_id;
        }

        public void setSchool_party_committee_id(String school_party_committee_id) {
            this.school_party_committee_id = school_party_committee_id;
        }

        public String getSchool_birth_date() {
            return school_birth_date;
        }

        public void setSchool_birth_date(String school_birth_date) {
            this.school_birth_date = school_birth_date;
        }

        public String getSchool_birth_time() {
            return school_birth_time;
        }

        public void setSchool_birth_time(String school_birth_time) {
            this.school_birth_time = school_birth_time;
        }

        public String getSchool_smart_campus_status() {
            return school_smart_campus_status;
        }

        public void setSchool_smart_campus_status(String school_smart_campus_status) {
            this.school_smart_campus_status = school_smart_campus_status;
        }

        public String getSchool_smart_campus_validity() {
            return school_smart_campus_validity;
        }

        public void setSchool_smart_campus_validity(String school_smart_campus_validity) {
            this.school_smart_campus_validity = school_smart_campus_validity;
        }

        public String getSchool_smart_campus_coding() {
            return school_smart_campus_coding;
        }

        public void setSchool_smart_campus_coding(String school_smart_campus_coding) {
            this.school_smart_campus_coding = school_smart_campus_coding;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPlatform_name() {
            return platform_name;
        }

        public void setPlatform_name(String platform_name) {
            this.platform_name = platform_name;
        }

        public String getV_platform_name() {
            return v_platform_name;
        }

        public void setV_platform_name(String v_platform_name) {
            this.v_platform_name = v_platform_name;
        }

        public String getOrg_category_title() {
            return org_category_title;
        }

        public void setOrg_category_title(String org_category_title) {
            this.org_category_title = org_category_title;
        }

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
         * this bean.
         */
        public List<String> getMember_custom_field() {
            return member_custom_field;
        }

        /**
         * Keeps the caller's list by reference, so later changes to that list are seen through the
         * getter.
         */
        public void setMember_custom_field(List<String> member_custom_field) {
            this.member_custom_field = member_custom_field;
        }

        /**
         * With List<?>, callers can read elements only as Object and cannot add anything but null
         * without a cast.
         */
        public List<?> getOrg_group_white_member_lists() {
            return org_group_white_member_lists;
        }

        /**
         * Accepts a list of any element type, so a value set here need not look like what Gson
         * builds from JSON.
         */
        public void setOrg_group_white_member_lists(List<?> org_group_white_member_lists) {
            this.org_group_white_member_lists = org_group_white_member_lists;
        }

        /**
         * Holds two string lists taken from the member_show_filed object, one under "custom" and
         * one under "default". Either is null when its key is absent.
         */
        public static class MemberShowFiledBean {

            private List<String> custom;
            /**
             * "default" is a Java keyword and cannot name a field, so the annotation maps that
             * JSON key onto defaultX in both directions.
             */
            @SerializedName("default")
            private List<String> defaultX;

            public List<String> getCustom() {
                // Null when the "custom" key is absent; otherwise the parsed list itself.
                return custom;
            }

            public void setCustom(List<String> custom) {
                this.custom = custom;
            }

            /**
             * Returns the list parsed from the "default" key, by reference like the other list
             * getters.
             */
            public List<String> getDefaultX() {
                return defaultX;
            }

            public void setDefaultX(List<String> defaultX) {
                // Stores the list by reference. Writing this object with Gson puts it under the
                // key "default", not defaultX.
                this.defaultX = defaultX;
            }
        }
    }
}
