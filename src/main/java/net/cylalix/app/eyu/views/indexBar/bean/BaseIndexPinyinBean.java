/*
 * Holds the index state of one row in an indexed list. Subclasses supply getTarget, and the tag
 * and its pinyin are stored through setters that return the row so calls can be chained. The
 * stored tag is also the suspension tag, and every row reports that it shows one, so grouping in
 * the list depends only on each row's tag.
 */
package net.cylalix.app.eyu.views.indexBar.bean;

import net.cylalix.app.eyu.views.indexBar.suspension.ISuspensionInterface;

/**
 * A row of an indexed list: getTarget is the text it is sorted by; its pinyin gives the index
 * tag (first letter, or "#"). Rows that need no pinyin keep a tag set by hand, e.g. "↑" for
 * pinned rows; the tag is also the group title the suspension header shows.
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {

    private String baseIndexTag;
    private String baseIndexPinyin;

    public abstract String getTarget();

    /** False for rows whose tag is set by hand and that keep their place at the top. */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    @Override
    public String getSuspensionTag() {
        // This is null until setBaseIndexTag runs, and SuspensionDecoration then draws no title
        // for the row.
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
