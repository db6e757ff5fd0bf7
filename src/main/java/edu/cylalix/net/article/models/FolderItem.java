/*
 * Album entry whose display name and path are public and set directly.
 */
package edu.cylalix.net.article.models;

/**
 * An album of the image selector.
 */
public class FolderItem {
    public String name;
    public String path;
}
