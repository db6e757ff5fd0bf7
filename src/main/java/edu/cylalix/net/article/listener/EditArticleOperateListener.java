/*
 * Callbacks for article editing actions. Each callback takes a position, and add and edit also
 * pass a text string.
 */
package edu.cylalix.net.article.listener;

public interface EditArticleOperateListener {


    void up(int position);

    void down(int position);

    void delete(int position);

    void select(int position);

    void add(String text, int position);

    void edit(String content, int position);

    void lastIndexClick(int position);

}
