/*
 * Gives a sort letter for one character using the Pinyin library: a Chinese character maps to the
 * first letter of its pinyin.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Letters for sorting names: a Chinese character gives the first letter of its pinyin.
 */
public class StringSort {

    public static char getFirstLetter(char c) {
        String pinyin = Pinyin.toPinyin(String.valueOf(c), "");
        // When the library returns null or an empty string, the character is kept unchanged.
        return pinyin == null || pinyin.isEmpty() ? c : pinyin.charAt(0);
    }
}
