/*
 * Wraps a SpeechStatisticsBean for a sectioned list adapter. The three-argument constructor builds
 * a header row with a count and a showBtn flag. The bean constructors build item rows, with
 * isStudentLink false unless passed. expand and isFirst start false and change only through their
 * setters.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class  SpeechSectionEntity extends SectionEntity<SpeechStatisticsBean> {

    public boolean expand;
    public boolean isFirst;

    public int count ;
    public boolean showBtn ;
    public boolean isStudentLink;

    public SpeechSectionEntity(String header, int count,boolean showBtn) {
        super(true, header);
        this.count = count;
        this.showBtn = showBtn;
    }

    public SpeechSectionEntity(SpeechStatisticsBean baseBoutique) {
       this(baseBoutique,false);
    }

    public SpeechSectionEntity(SpeechStatisticsBean baseBoutique,boolean isStudentLink) {
        super(baseBoutique);
        this.isStudentLink = isStudentLink;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
