/*
 * An event holding a source string and a selected flag, both defaulting to null and false.
 */
package edu.cylalix.net.article.event;

public class ImageSelectedEvent {

    public String comeFrom;
    public boolean select;

}
