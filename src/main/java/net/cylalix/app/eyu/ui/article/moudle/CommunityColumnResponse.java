/*
 * Pairs one CommunityActList page with a list of CommunityGroupList groups.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

public class CommunityColumnResponse{

    public CommunityActList snsAct;
    public List<CommunityGroupList> snsGroup;

}
