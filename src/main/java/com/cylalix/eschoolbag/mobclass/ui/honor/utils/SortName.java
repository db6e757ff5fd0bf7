/*
 * Sorts HonorBean entries alphabetically by the pinyin spelling of each trimmed, lower-cased
 * formatted name. Chinese names therefore order by pronunciation rather than by character code.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

public class SortName implements Comparator<HonorBean> {

    @Override
    public int compare(HonorBean o1, HonorBean o2) {
        return sortByNameUp(o1, o2);
    }

    private int sortByNameUp(HonorBean o1, HonorBean o2) {
        String pinyin1 = Pinyin.toPinyin(o1.getFormatName().trim().toLowerCase(), "").toLowerCase();
        String pinyin2 = Pinyin.toPinyin(o2.getFormatName().trim().toLowerCase(), "").toLowerCase();
        return pinyin1.compareTo(pinyin2);
    }
}
