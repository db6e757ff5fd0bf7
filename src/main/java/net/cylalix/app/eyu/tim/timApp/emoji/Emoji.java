/*
 * Pairs the bracketed text code that stands for a face in message text with the asset file name
 * its picture was read from.
 */
package net.cylalix.app.eyu.tim.timApp.emoji;

/**
 * One face: its text code in a message (e.g. "[微笑]") and its picture file.
 */
public class Emoji {

    private String filter;
    private String fileName;

    public Emoji(String filter, String fileName) {
        this.filter = filter;
        this.fileName = fileName;
    }

    public String getFilter() {
        return filter;
    }

    public String getFileName() {
        return fileName;
    }
}
