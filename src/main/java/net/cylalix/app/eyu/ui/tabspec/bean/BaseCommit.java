package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * One row under a post: comments, replies, praises and forwards share the lists of the detail
 * screen and are told apart by their type.
 */
public interface BaseCommit {
    int getType();

    String getId();

    String getUserId();

    String getName();
}
