/*
 * Write-only body with setters only. categoryid is an int here, while id and organizationid are
 * strings. An unset categoryid or step reads 0, so the caller must set step to the stage it wants.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Body of "copy an article into my own articles": the article, the target category and organization, and the step.
 */
public class CopyRequest implements Serializable {
    private String id;
    private int categoryid;
    private String organizationid;
    private int step;

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setOrganizationid(String organizationid) {
        this.organizationid = organizationid;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
