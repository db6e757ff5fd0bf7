package net.cylalix.app.eyu.entity;

/**
 * Holds the α and β values together with the time from which their one-hour validity is counted.
 */
public class SecurityTokenInfo {
    String α;

    String β;

    long validTime;

    public SecurityTokenInfo(String α, String β, long validTime) {
        this.α = α;
        this.β = β;
        this.validTime = validTime;
    }

    public String getΑ() {
        return α;
    }

    public String getΒ() {
        return β;
    }

    /** The gateway token (α) sent with each request. */
    public String getToken() {
        return α;
    }

    /** The decrypted key (β) that request bodies are encrypted with. */
    public String getTokenKey() {
        return β;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    // valid for one hour after validTime
    public boolean IsValid() {
        return System.currentTimeMillis() < this.validTime + 60 * 60 * 1000;
    }
}
