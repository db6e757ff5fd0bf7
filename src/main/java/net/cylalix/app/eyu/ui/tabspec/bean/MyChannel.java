/*
 * Serializable, cloneable record for one app or channel entry: names, several portal and logo
 * URLs, organisation and platform codes, top-pinning times, category data, and integer ordering
 * and state values. The natural ordering sorts entries by appseq in ascending order, so a plain
 * Collections.sort on a list of them follows that number alone. clone relies on Object.clone, and
 * every field is a String, Long, int or long, so the copy can be changed without touching the
 * original. Most fields are public with matching accessors; isSubscrible, isFix and defcommon are
 * private and reachable only through their getters and setters or the full constructor.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class MyChannel implements Comparable<MyChannel>, Cloneable, Serializable {
    /**
     * Fixed serialization version. Serialized instances can only be read back into a class
     * declaring the same value, and private fields are written too.
     */
    private static final long serialVersionUID = 1L;
    /**
     * _id is a boxed Long, so unlike the primitive fields it can be null, which is its state after
     * the no-argument constructor.
     */
    public Long _id;
    public String name;
    public int order;//初始化顺等位置 取消与订购互转
    public String url;
    public String logourl;
    public String appportalurl;
    private int isSubscrible; //1:表示已经订阅了  0:表示没有订阅     +：表示订阅   -：表示没有订阅
    public String isdefault;//代表此中转应用
    public String platformcode;
    public String orgaid;
    public String personClassify;
    /**
     * appseq is the only value compareTo reads, so changing it through setAppseq moves this entry
     * on the next sort; order and seq play no part in the natural ordering.
     */
    public int appseq;

    /**
     * id is a String distinct from the Long _id; this class never keeps the two in step.
     */
    public String id;
    public String summary;
    public String isplatform;
    public String istop;
    /**
     * The top-pinning start and end times are Strings, unlike createtime and updatetime, which are
     * longs; topstarttimestr is stored separately and is not derived from topstarttime.
     */
    public String topstarttime;
    public String topstarttimestr;
    public String topendtime;
    public String type;
    public String manageurl;
    public String portalurl;
    public String apppartalurl;
    public String sight;
    /**
     * createtime is a long while createtimestr is a String; setting either leaves the other
     * unchanged.
     */
    public long createtime;
    public String strategyid;
    public String createtimestr;
    public String logosize;
    public long updatetime;
    public String logoclass;
    public String phonecode;
    public String appid;
    public String isde;
    public String h5urltype;
    public String versionnum;
    public String isadmin;
    public String loginplatforCode;
    public String classify;
    public String personid;
    public String content;
    public String sourceid;
    /**
     * seq is a third ordering number beside order and appseq; nothing here keeps them consistent.
     */
    public int seq;
    public int channelType;
    private int isFix;// 1 :always subscrible  0 : not
    public int resId;
    private int defcommon;//置顶标记
    /**
     * categorys here is a single String, whereas MainAppResponse uses the same name for a list of
     * AppCategoryBean objects, so the two are not interchangeable.
     */
    public String categorys;
    public String categoryType;
    public String categoryName;
    /**
     * flag is a String in this class, unlike the int flag in Goods.
     */
    public String flag;

    /**
     * Returns a field-by-field copy from Object.clone. Because the class implements Cloneable,
     * super.clone does not throw here. All fields are primitive or immutable, so the copy shares
     * no mutable state, and editing the clone's name or appseq leaves the original as it was.
     * Callers must cast the Object result back to MyChannel.
     */
    @Override
    public Object clone(){
        MyChannel stu = null;
        try{
            stu = (MyChannel)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    /**
     * Assigns each of the 50 arguments to the same-named field, in the same order the fields are
     * declared. Long runs of adjacent String parameters mean a swapped pair still compiles, so
     * check calls against this list.
     */
    public MyChannel(Long _id, String name, int order, String url, String logourl, String appportalurl, int isSubscrible, String isdefault, String platformcode, String orgaid, String personClassify, int appseq, String id, String summary, String isplatform, String istop, String topstarttime, String topstarttimestr, String topendtime, String type, String manageurl, String portalurl, String apppartalurl, String sight, long createtime, String strategyid, String createtimestr, String logosize, long updatetime, String logoclass, String phonecode, String appid, String isde, String h5urltype, String versionnum, String isadmin, String loginplatforCode, String classify, String personid, String content, String sourceid, int seq, int channelType, int isFix, int resId, int defcommon, String categorys, String categoryType, String categoryName, String flag) {
        this._id = _id;
        this.name = name;
        this.order = order;
        this.url = url;
        this.logourl = logourl;
        this.appportalurl = appportalurl;
        this.isSubscrible = isSubscrible;
        this.isdefault = isdefault;
        this.platformcode = platformcode;
        this.orgaid = orgaid;
        this.personClassify = personClassify;
        this.appseq = appseq;
        this.id = id;
        this.summary = summary;
        this.isplatform = isplatform;
        this.istop = istop;
        this.topstarttime = topstarttime;
        this.topstarttimestr = topstarttimestr;
        this.topendtime = topendtime;
        this.type = type;
        this.manageurl = manageurl;
        this.portalurl = portalurl;
        this.apppartalurl = apppartalurl;
        this.sight = sight;
        this.createtime = createtime;
        this.strategyid = strategyid;
        this.createtimestr = createtimestr;
        this.logosize = logosize;
        this.updatetime = updatetime;
        this.logoclass = logoclass;
        this.phonecode = phonecode;
        this.appid = appid;
        this.isde = isde;
        this.h5urltype = h5urltype;
        this.versionnum = versionnum;
        this.isadmin = isadmin;
        this.loginplatforCode = loginplatforCode;
        this.classify = classify;
        this.personid = personid;
        this.content = content;
        this.sourceid = sourceid;
        this.seq = seq;
        this.channelType = channelType;
        this.isFix = isFix;
        this.resId = resId;
        this.defcommon = defcommon;
        this.categorys = categorys;
        this.categoryType = categoryType;
        this.categoryName = categoryName;
        this.flag = flag;
    }

    /**
     * Required because the explicit constructor removes the implicit default. It leaves _id and
     * every String null and every number 0, so isSubscrible starts at 0.
     */
    public MyChannel() {
    }

    /**
     * Orders by appseq in ascending order through subtraction: with this.appseq 2 and o.appseq 7
     * the result is -5, so this sorts first, and equal appseq values give 0. o must not be null,
     * since reading o.appseq on null throws NullPointerException. Because equals is not
     * overridden, a TreeSet or TreeMap using this ordering treats two distinct channels with the
     * same appseq as the same key.
     */
    @Override
    public int compareTo(@NonNull MyChannel o) {
        return   this.appseq-o.appseq;
    }

    /**
     * Returns null for an instance made by the no-argument constructor until set_id is called.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getAppportalurl() {
        return appportalurl;
    }

    public void setAppportalurl(String appportalurl) {
        this.appportalurl = appportalurl;
    }

    /**
     * The only read path for the private isSubscrible; per its field note 1 means subscribed and 0
     * not subscribed, and nothing here rejects other values.
     */
    public int getIsSubscrible() {
        return isSubscrible;
    }

    public void setIsSubscrible(int isSubscrible) {
        this.isSubscrible = isSubscrible;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getPlatformcode() {
        return platformcode;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public void setOrgaid(String orgaid) {
        this.orgaid = orgaid;
    }

    public String getPersonClassify() {
        return personClassify;
    }

    public void setPersonClassify(String personClassify) {
        this.personClassify = personClassify;
    }

    public int getAppseq() {
        return appseq;
    }

    /**
     * Changing appseq changes this entry's place under compareTo; a list that is already sorted is
     * not reordered until it is sorted again.
     */
    public void setAppseq(int appseq) {
        this.appseq = appseq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIsplatform() {
        return isplatform;
    }

    public void setIsplatform(String isplatform) {
        this.isplatform = isplatform;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getTopstarttime() {
        return topstarttime;
    }

    public void setTopstarttime(String topstarttime) {
        this.topstarttime = topstarttime;
    }

    public String getTopstarttimestr() {
        return topstarttimestr;
    }

    public void setTopstarttimestr(String topstarttimestr) {
        this.topstarttimestr = topstarttimestr;
    }

    public String getTopendtime() {
        return topendtime;
    }

    public void setTopendtime(String topendtime) {
        this.topendtime = topendtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getManageurl() {
        return manageurl;
    }

    public void setManageurl(String manageurl) {
        this.manageurl = manageurl;
    }

    public String getPortalurl() {
        return portalurl;
    }

    public void setPortalurl(String portalurl) {
        this.portalurl = portalurl;
    }

    public String getApppartalurl() {
        return apppartalurl;
    }

    public void setApppartalurl(String apppartalurl) {
        this.apppartalurl = apppartalurl;
    }

    public String getSight() {
        return sight;
    }

    public void setSight(String sight) {
        this.sight = sight;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getStrategyid() {
        return strategyid;
    }

    public void setStrategyid(String strategyid) {
        this.strategyid = strategyid;
    }

    public String getCreatetimestr() {
        return createtimestr;
    }

    public void setCreatetimestr(String createtimestr) {
        this.createtimestr = createtimestr;
    }

    public String getLogosize() {
        return logosize;
    }

    public void setLogosize(String logosize) {
        this.logosize = logosize;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getLogoclass() {
        return logoclass;
    }

    public void setLogoclass(String logoclass) {
        this.logoclass = logoclass;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getIsde() {
        return isde;
    }

    public void setIsde(String isde) {
        this.isde = isde;
    }

    public String getH5urltype() {
        return h5urltype;
    }

    public void setH5urltype(String h5urltype) {
        this.h5urltype = h5urltype;
    }

    public String getVersionnum() {
        return versionnum;
    }

    public void setVersionnum(String versionnum) {
        this.versionnum = versionnum;
    }

    public String getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getLoginplatforCode() {
        return loginplatforCode;
    }

    public void setLoginplatforCode(String loginplatforCode) {
        this.loginplatforCode = loginplatforCode;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    /**
     * Reads the private isFix; its setter stores any int without checking it against 1 or 0.
     */
    public int getIsFix() {
        return isFix;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * defcommon is private like isFix and isSubscrible, so these accessors are its only route in
     * and out apart from the full constructor.
     */
    public int getDefcommon() {
        return defcommon;
    }

    public void setDefcommon(int defcommon) {
        this.defcommon = defcommon;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
