// Stands in for Tencent IM SDK's TIMGroupTipsGroupInfoType: which group field a tip reports.
package com.tencent.imsdk;

public enum TIMGroupTipsGroupInfoType {
    ModifyName, ModifyNotification, ModifyOwner, ModifyCustom
}
