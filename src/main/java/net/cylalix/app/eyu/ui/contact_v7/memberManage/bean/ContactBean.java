/*
 * Holds one person for the contact list. Three of the four constructors fix TYPE_CONTACT and the
 * fourth accepts any type, while chained setters let callers build special rows. The isTop flag
 * drives the index-bar hooks: a top row skips pinyin conversion and its suspension header, and
 * getTarget hands over the name as the text to index. Equality rests on user_id alone. The nested
 * converter lets greenDAO store the avatar object as a JSON string column and read it back.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import android.support.annotation.Nullable;

import java.util.List;

import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ContactBean extends ContactBaseBean {
    private static final long serialVersionUID = 8942626096801879173L;

    private String user_id;
    private String union_user_id;
    private String platform_code;
    private String v_platform_code;
    private String top_org_id;
    private String top_org_name;
    private String user_type;
    private String name;
    private String gender;
    private String phone;
    private String email;
    /**
     * When non-null, this object must itself be Serializable, or Java serialization of the whole
     * bean fails with NotSerializableException; the same holds for the role list below.
     */
    private JyUserInfo.AvatarBean avatar;
    private List<String> role_names;
    private boolean isAdmin;

    /**
     * Goes through the no-argument constructor to get TYPE_CONTACT, so avatar and role_names stay
     * null and callers of their getters must expect null.
     */
    public ContactBean(String user_id, String union_user_id, String platform_code, String v_platform_code,
                       String top_org_id, String top_org_name, String user_type, String name, String gender, String phone,
                       String email) {
        this();
        this.user_id = user_id;
        this.union_user_id = union_user_id;
        this.platform_code = platform_code;
        this.v_platform_code = v_platform_code;
        this.top_org_id = top_org_id;
        this.top_org_name = top_org_name;
        this.user_type = user_type;
        this.name = name;
        this.gender = gender;
        this.phone = phone;
        this.email = email;
    }

    /**
     * Ends with the same TYPE_CONTACT as the shorter constructor but calls super directly, then
     * also stores the avatar and the role list as the very references passed in.
     */
    public ContactBean(String user_id, String union_user_id, String platform_code, String v_platform_code,
                       String top_org_id, String top_org_name, String user_type, String name, String gender, String phone,
                       String email, JyUserInfo.AvatarBean avatar, List<String> role_names) {
        super(ContactBaseBean.TYPE_CONTACT);
        this.user_id = user_id;
        this.union_user_id = union_user_id;
        this.platform_code = platform_code;
        this.v_platform_code = v_platform_code;
        this.top_org_id = top_org_id;
        this.top_org_name = top_org_name;
        this.user_type = user_type;
        this.name = name;
        this.gender = gender;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
        this.role_names = role_names;
    }

    public ContactBean() {
        super(TYPE_CONTACT);
    }

    /**
     * Lets the same fields back a row of another kind, such as TYPE_TOP or TYPE_SEARCH; the
     * index-bar behaviour still follows isTop, not the type passed here.
     */
    public ContactBean(int itemType) {
        super(itemType);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns this so calls chain, e.g. new
     * ContactBean(TYPE_TOP).setName(n).setIconResId(r).setTop(true) builds a fixed top row in one
     * expression.
     */
    public ContactBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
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

    public String getTop_org_id() {
        return top_org_id;
    }

    public void setTop_org_id(String top_org_id) {
        this.top_org_id = top_org_id;
    }

    public String getTop_org_name() {
        return top_org_name;
    }

    public void setTop_org_name(String top_org_name) {
        this.top_org_name = top_org_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * 0 until setIconResId is called, since no constructor sets it.
     */
    private int iconResId;

    public int getIconResId() {
        return iconResId;
    }

    public ContactBean setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public JyUserInfo.AvatarBean getAvatar() {
        return avatar;
    }

    public void setAvatar(JyUserInfo.AvatarBean avatar) {
        this.avatar = avatar;
    }

    public List<String> getRole_names() {
        return role_names;
    }

    public void setRole_names(List<String> role_names) {
        this.role_names = role_names;
    }

    public boolean isTop() {
        return isTop;
    }


    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Passing true makes isNeedToPinyin and isShowSuspension both return false. It returns this so
     * it can end a setter chain.
     */
    public ContactBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    /**
     * Starts false, so every new bean is indexed by pinyin and shows its suspension header until
     * setTop(true) is called.
     */
    private boolean isTop;

    @Override
    public String getTarget() {
        // The name is the text given to the index bar; a null name is passed on unchanged.
        return name;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    /**
     * A bean with a null user_id equals only itself. hashCode is not
     * overridden, so hash-based collections will not treat equal beans as the same key.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ContactBean) {
            // Only user_id is compared, so two beans with the same id are equal even when their
            // item type, name, top flag or checked state differ.
            return obj == this || (user_id != null && user_id.equals(((ContactBean) obj).getUser_id()));
        } else {
            return false;
        }
    }

    /**
     * 自定义一个converter类来支持object和数据库字段的转换
     */
    public static class AvatarConverent implements PropertyConverter<JyUserInfo.AvatarBean, String> {
        //将数据库中的值，转换成实体类对象
        @Override
        public JyUserInfo.AvatarBean convertToEntityProperty(String databaseValue) {
            // A null column becomes a null avatar without calling Gson; any other stored text must
            // be JSON that fits AvatarBean.
            return databaseValue == null ? null : MGson.newGson().fromJson(databaseValue, JyUserInfo.AvatarBean.class);
        }

        //将java对象转换成数据库中对应的值
        @Override
        public String convertToDatabaseValue(JyUserInfo.AvatarBean entityProperty) {
            // A null avatar is stored as a null column, which the method above turns back into
            // null, so a round trip keeps null.
            return entityProperty == null ? null : MGson.newGson().toJson(entityProperty);
        }
    }
}
