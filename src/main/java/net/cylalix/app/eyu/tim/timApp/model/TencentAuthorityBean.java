/*
 * Holds login credentials for the IM account (signature, identifier, expiry value) together with a
 * person id and an initialisation timestamp. It is filled either all at once through the
 * five-argument constructor or field by field after the empty constructor.
 */
package net.cylalix.app.eyu.tim.timApp.model;

public class TencentAuthorityBean {
    //腾讯账号密钥
    private String sig;
    //用户账号
    private String identifier;
    //过期时间
    private int expireTime;
    private String personId;
    /**
     * A long, unlike the int expireTime; nothing in this class combines the two or checks whether
     * the credentials have expired.
     */
    private long initTime;



    /**
     * Takes the values in field order: sig, identifier, expireTime, personId, initTime.
     */
    public TencentAuthorityBean(String sig,String identifier,int expireTime,String personId,long initTime) {
        this.sig = sig;
        this.identifier = identifier;
        this.expireTime = expireTime;
        this.personId = personId;
        this.initTime = initTime;
    }

    public TencentAuthorityBean() {
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }
}
