// Stands in for Tencent IM SDK's TIMGroupSettings: which custom group and member fields to fetch.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupSettings {
    /**
     * Both options are only stored and nothing reads them, so no field is filtered.
     */
    private Options groupInfoOptions, memberInfoOptions;

    public void setGroupInfoOptions(Options options) {
        groupInfoOptions = options;
    }

    public void setMemberInfoOptions(Options options) {
        memberInfoOptions = options;
    }

    public static class Options {
        private final List<String> customTags = new ArrayList<>();

        public void setCustomTags(List<String> tags) {
            customTags.clear();
            customTags.addAll(tags);
        }

        public void addCustomTag(String tag) {
            customTags.add(tag);
        }
    }
}
