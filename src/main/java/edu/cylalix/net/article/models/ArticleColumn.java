package edu.cylalix.net.article.models;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A column (class, studio, JDX entry) an article can be put in; a mainCategory item is the group
 * header of the columns whose parentid is its id. As the server sends them, a column carries its
 * sub-columns in child (list) or son (map by id), and its name in catname.
 */
public class ArticleColumn implements Serializable {
    public boolean mainCategory;
    public boolean checked;
    private String id;
    private String name;
    private String url;
    private String parentid;
    private boolean showDivider;
    private String catname;
    private List<ArticleColumn> child;
    private Map<String, ArticleColumn> son;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public String getCatname() {
        return catname;
    }

    public List<ArticleColumn> getChild() {
        return child;
    }

    public Map<String, ArticleColumn> getSon() {
        return son;
    }
}
