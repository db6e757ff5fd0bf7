/*
 * Sorts HonorBean entries by sub-score ascending and breaks ties by the pinyin of the formatted
 * name. For sub-scores 3 and 7 it returns -1, so 3 sorts first.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

public class SortSubScore implements Comparator<HonorBean> {

    @Override
    public int compare(HonorBean o1, HonorBean o2) {
        return sortByNameUp(o1, o2);
    }

    private int sortByNameUp(HonorBean o1, HonorBean o2) {
        if (o1.getSubScore() > o2.getSubScore()) {
            return 1;
        } else if (o1.getSubScore() < o2.getSubScore()) {
            return -1;
        } else {
            // Equal sub-scores fall through to the same pinyin name comparison that SortName uses.
            String pinyin1 = Pinyin.toPinyin(o1.getFormatName().trim().toLowerCase(), "").toLowerCase();
            String pinyin2 = Pinyin.toPinyin(o2.getFormatName().trim().toLowerCase(), "").toLowerCase();
            return pinyin1.compareTo(pinyin2);
        }
    }

}
