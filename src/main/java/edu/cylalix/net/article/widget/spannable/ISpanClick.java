/*
 * Callback interface that receives the integer index of a clicked span.
 */
package edu.cylalix.net.article.widget.spannable;

public interface ISpanClick {
    void onClick(int index);
}
