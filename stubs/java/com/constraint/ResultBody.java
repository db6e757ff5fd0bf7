// Stand-in for SingSound's ResultBody: the end code (0 = success) and message of one evaluation.
package com.constraint;

public class ResultBody {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
