/*
 * Receives pending group items: either the latest one together with the group's read time, or the
 * full list.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView {
    void onGetGroupManageLastMessage(final TIMGroupPendencyItem timGroupPendencyItem, final long groupReadTime);

    void onGetGroupManageMessage(List<TIMGroupPendencyItem> itemList);
}
