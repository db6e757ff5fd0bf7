/*
 * Three public string fields, all null until set by the poster.
 */
package edu.cylalix.net.article.event;

public class MusicInfoEvent {

    public String name;
    public String downUrl;
    public String id;

}
