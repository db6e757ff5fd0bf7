/*
 * Holds the text of a tip dialog: its message and the two button labels. The setters return this
 * so calls can chain, and the labels stay null until set.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog;

public class TipDialogInfo {
    public String content;
    public String submitBtn;
    public String cancelBtn;

    public TipDialogInfo(String content) {
        this.content = content;
    }

    public TipDialogInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialogInfo setSubmitBtn(String submitBtn) {
        this.submitBtn = submitBtn;
        return this;
    }

    public TipDialogInfo setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
        return this;
    }
}
