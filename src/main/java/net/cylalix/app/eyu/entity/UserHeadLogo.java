/*
 * Bundles a user's identifier strings with small and large logo images held as raw bytes, plus
 * opertype and thirdaccount strings.
 */
package net.cylalix.app.eyu.entity;

public class UserHeadLogo {

    private String id;
    private String diandiNo;
    private String usessionid;
    /**
     * The arrays are stored and returned as the same objects, never copied, so writing into an
     * array from getSmallLogo or one passed to setLargeLogo changes what this object holds.
     */
    private byte[] smallLogo;
    private byte[] largeLogo;
    private String opertype;
    private String thirdaccount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiandiNo() {
        return diandiNo;
    }

    public void setDiandiNo(String diandiNo) {
        this.diandiNo = diandiNo;
    }

    public byte[] getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(byte[] smallLogo) {
        this.smallLogo = smallLogo;
    }

    public byte[] getLargeLogo() {
        return largeLogo;
    }

    public void setLargeLogo(byte[] largeLogo) {
        this.largeLogo = largeLogo;
    }

    public String getUsessionid() {
        return usessionid;
    }

    public void setUsessionid(String usessionid) {
        this.usessionid = usessionid;
    }

    public String getOpertype() {
        return opertype;
    }

    public void setOpertype(String opertype) {
        this.opertype = opertype;
    }

    public String getThirdaccount() {
        return thirdaccount;
    }

    public void setThirdaccount(String thirdaccount) {
        this.thirdaccount = thirdaccount;
    }
}
