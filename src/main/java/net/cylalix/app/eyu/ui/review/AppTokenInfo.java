/*
 * Holds the marking service's token reply, read-only: a return code and the token text in result.
 */
package net.cylalix.app.eyu.ui.review;

/**
 * The reply giving the marking service's token.
 */
public class AppTokenInfo {
    private String retCode;
    private String result;

    public String getRetCode() {
        return retCode;
    }

    public String getResult() {
        return result;
    }

}
