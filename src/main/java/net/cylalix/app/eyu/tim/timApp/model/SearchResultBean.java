/*
 * Describes one row of a search result list; type picks the row kind, and saveSearchItem reads
 * type, id, name and isGroup to record a recent search.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;

public class SearchResultBean {

    public MsgType type;
    public String content;
    public String attribute;
    public String id;
    public String name;
    public boolean divide;
    public int count;
    public SearchHistoryRecordActivity.SearchModel subType;
    public String userStatus;
    public boolean isGroup;
    public long targetSeq;

    /**
     * Only Contact and GroupOrChat rows are ever saved as recent searches.
     */
    public enum MsgType{
        Title,
        Contact,
        More,
        GroupOrChat,
        Empty,
        Divide
    }
}
