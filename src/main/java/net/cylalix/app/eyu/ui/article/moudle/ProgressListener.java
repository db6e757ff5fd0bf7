/*
 * Callback interface whose one method receives a progress count, a total and a boolean done flag.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
