/*
 * Checked exception that wraps a cause with an int code; the message field stays null unless set.
 */
package net.cylalix.app.eyu.recast.exception;

public class ResponseException extends Exception {

    public int code;
    public String message;

    public ResponseException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
