/*
 * Holds one JDX object in list, null until setList is called.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class JDXResult {
    private JDX list;

    public JDX getList() {
        return list;
    }

    public void setList(JDX list) {
        this.list = list;
    }
}
