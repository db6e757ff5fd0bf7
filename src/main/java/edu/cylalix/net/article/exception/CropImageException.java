/*
 * A checked exception whose only constructor takes a message string.
 */
package edu.cylalix.net.article.exception;

public class CropImageException extends Exception {
    /**
     * Package-private, so only classes in this package can create it.
     */
    CropImageException(String msg){
        super(msg);
    }
}
