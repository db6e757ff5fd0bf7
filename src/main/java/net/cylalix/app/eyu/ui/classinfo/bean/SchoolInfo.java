/*
 * Holds a school's record as text: id, name, address, postal and region codes, contact details,
 * picture and creation time. SchoolResp carries one in its orgainfo field, and the class only
 * stores values without checks or conversion.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class SchoolInfo {

    /**
     * The school id, stored as text like every other field.
     */
    public String orgaid;
    public String weburl;             //学校网址
    public String orgaddr;             //学校地址
    public String zipcode;             //邮编
    /**
     * Region codes are strings, so values with leading zeros keep them.
     */
    public String areacode;            //区镇代码
    /**
     * Picture reference as text; nothing here loads it.
     */
    public String orgapic;             //学校头像
    /**
     * Creation time as text; no date parsing happens here.
     */
    public String createtime;          //创建时间
    public String citycode;            //城市代码
    public String organame;            //学校名称
    public String email;            //电 子 邮 箱
    public String provincecode;            //省份代码

    /**
     * Leaves every field null.
     */
    public SchoolInfo() {
    }
    /**
     * Takes the 11 values in field order from orgaid to provincecode. All are Strings, so swapped
     * arguments compile without error; match the order by name.
     */
    public SchoolInfo(String orgaid, String weburl, String orgaddr, String zipcode, String areacode, String orgapic, String createtime, String citycode, String organame, String email, String provincecode) {
        this.orgaid = orgaid;
        this.weburl = weburl;
        this.orgaddr = orgaddr;
        this.zipcode = zipcode;
        this.areacode = areacode;
        this.orgapic = orgapic;
        this.createtime = createtime;
        this.citycode = citycode;
        this.organame = organame;
        this.email = email;
        this.provincecode = provincecode;
    }

    /**
     * The accessors below only read or write the matching public field, with no validation.
     */
    public String getOrgaid() {
        return orgaid;
    }

    public void setOrgaid(String orgaid) {
        this.orgaid = orgaid;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getOrgaddr() {
        return orgaddr;
    }

    public void setOrgaddr(String orgaddr) {
        this.orgaddr = orgaddr;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getOrgapic() {
        return orgapic;
    }

    public void setOrgapic(String orgapic) {
        this.orgapic = orgapic;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getOrganame() {
        return organame;
    }

    public void setOrganame(String organame) {
        this.organame = organame;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }
}
