// Stands in for Tencent IM SDK's TIMGroupPendencyItem; the app only names the type in a view interface.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
}
