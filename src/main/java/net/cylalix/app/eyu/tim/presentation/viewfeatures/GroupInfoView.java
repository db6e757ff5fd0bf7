/*
 * Receives a list of fetched IM group details for the screen to show.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos);
    }
