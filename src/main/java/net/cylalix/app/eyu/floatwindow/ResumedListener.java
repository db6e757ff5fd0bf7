/*
 * Package-private callback with a single method that signals a resume.
 */
package net.cylalix.app.eyu.floatwindow;

interface ResumedListener {
    void onResumed();
}
