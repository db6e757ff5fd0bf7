package edu.cylalix.net.article.constant;

/**
 * Limits of the image selector.
 */
public class ConstantValue {
    /** The most pictures one selection may hold. */
    public static int mMaxImageNumber = 9;
}
