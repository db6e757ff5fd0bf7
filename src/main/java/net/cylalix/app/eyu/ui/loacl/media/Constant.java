/*
 * Holds a single string constant and nothing else; changing its text changes what every receiver
 * matches.
 */
package net.cylalix.app.eyu.ui.loacl.media;

/**
 * Values the upload screens put in the bundles they post when a file is up; the receivers compare
 * them by value (WorkIndependentCreateWorkActivity.UPLOAD_SUCCESS is the same "success").
 */
public class Constant {
    public static final String UPLOAD_SUCCESS = "success";
}
