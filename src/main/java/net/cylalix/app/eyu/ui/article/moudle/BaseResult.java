/*
 * Generic reply envelope. Subclasses fix T, as ManageCategoryResponse does with Integer and
 * SubmitCommentResponse with Object, and add their own fields. Success is read from code, so
 * callers check it before trusting result.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Reply of the article service: a code ("000000" on success), a message, and the result.
 */
public class BaseResult<T> implements Serializable {

    private String code;
    private String message;
    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
