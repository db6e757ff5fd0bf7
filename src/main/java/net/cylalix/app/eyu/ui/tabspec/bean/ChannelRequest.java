package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * One app of the saveApp body: which app, where from, its place and whether it is the user's own.
 */
public class ChannelRequest {
    public String id;
    public String sourceid;
    public int appseq;
    public String personClassify;

    public ChannelRequest(String id, String sourceid, int appseq, String personClassify) {
        this.id = id;
        this.sourceid = sourceid;
        this.appseq = appseq;
        this.personClassify = personClassify;
    }
}
