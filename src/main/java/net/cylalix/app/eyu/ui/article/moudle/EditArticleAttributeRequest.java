/*
 * Write-only body of three fields. The settings travel together in one Attribute object, which
 * must itself be serializable for Java serialization of this request to succeed.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Body of changing an article's settings (comment, copy, top, visibility ...) without its content.
 */
public class EditArticleAttributeRequest implements Serializable {
    private String id;
    private String access_token;
    private Attribute attribute;

    public void setId(String id) {
        this.id = id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }
}
