/*
 * Bean of a commenting user: id, name and avatar image address, all strings and null until set.
 * CommentItem and ReplyItem hold it by reference.
 */
package edu.cylalix.net.article.models;

/**
 * The author of a comment or reply as the comment list shows it.
 */
public class User {
    private String id;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
