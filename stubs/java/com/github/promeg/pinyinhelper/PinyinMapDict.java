// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper) PinyinMapDict: custom readings of words, one syllable per character.
package com.github.promeg.pinyinhelper;

import java.util.Map;

public abstract class PinyinMapDict {
    public abstract Map<String, String[]> mapping();
}
