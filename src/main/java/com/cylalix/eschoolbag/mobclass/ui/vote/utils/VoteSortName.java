/*
 * Orders vote members by the pinyin form of their names, ascending, for use when sorting member
 * lists.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;

import java.util.Comparator;

public class VoteSortName implements Comparator<VoteMemberInfo> {

    @Override
    public int compare(VoteMemberInfo member1, VoteMemberInfo member2) {
        return sortByNameUp(member1, member2);
    }

    private int sortByNameUp(VoteMemberInfo member1, VoteMemberInfo member2) {
        // Each name is trimmed, lowercased and converted with an empty separator between
        // syllables, then lowercased again so the comparison ignores case; a null name throws on
        // trim.
        String pinyin1 = Pinyin.toPinyin(member1.getName().trim().toLowerCase(), "").toLowerCase();
        String pinyin2 = Pinyin.toPinyin(member2.getName().trim().toLowerCase(), "").toLowerCase();
        return pinyin1.compareTo(pinyin2);
    }
}
