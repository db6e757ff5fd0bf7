/*
 * Checked exception that carries a numeric error code and its text separately, so callers can
 * branch on the code.
 */
package net.cylalix.app.eyu.ui.facedetect.parser;

/**
 * 人脸接口错误：错误码与错误信息
 */
public class FaceError extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        // The message joins both parts, e.g. code 7 and text "bad" give "7:bad".
        super(errorCode + ":" + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
