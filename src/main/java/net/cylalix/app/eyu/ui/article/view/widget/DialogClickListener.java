/*
 * Callback from DislikeDialog: either a built ReportRequest or a request to cancel following.
 */
package net.cylalix.app.eyu.ui.article.view.widget;

import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;

public interface DialogClickListener {
    void onClick(ReportRequest request);

    void cancelAttent();
}
