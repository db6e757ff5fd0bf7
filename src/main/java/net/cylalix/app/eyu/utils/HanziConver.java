/*
 * Converts text to lower-case pinyin without tones, one entry per character, using pinyin4j. From
 * that it builds the full spelling and the initials used as contact sort keys, and it matches a
 * search keyword against a name either as plain text or by pinyin. syllables is the shared step,
 * so an index into its result is a character index of the input. The single instance keeps the
 * output format that the constructor sets up once.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Chinese to pinyin for sorting and searching contacts (pinyin table of pinyin4j). Other
 * characters stay as they are.
 */
public class HanziConver {
	private static HanziConver inst;
	/**
	 * Set to lower case, no tone marks and ü written as v, so readings compare as plain ASCII
	 * strings.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziConver() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Lazily creates the one shared instance under the class lock.
	 */
	public static synchronized HanziConver getInst(Context context) {
		if (inst == null) {
			inst = new HanziConver();
		}
		return inst;
	}

	/** [0] the whole pinyin ("zhangsan"), [1] the initials ("zs"); "" for each when text is empty. */
	public String[] getPinYinFromFile(String text) {
		String[] syl = syllables(text);
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (String s : syl) {
			full.append(s);
			if (s.length() > 0) {
				initials.append(s.charAt(0));
			}
		}
		return new String[]{full.toString(), initials.toString()};
	}

	/**
	 * Indexes of the characters of name that match keyword: as text (case-insensitive), else by
	 * the initials or the whole pinyin of consecutive characters. Empty when nothing matches.
	 */
	public ArrayList<Integer> matchOrPinyinMatch(String name, String keyword) {
		ArrayList<Integer> hits = new ArrayList<Integer>();
		if (name == null || keyword == null || keyword.length() == 0) {
			return hits;
		}
		String key = keyword.toLowerCase(Locale.US);
		// The plain substring match comes first, and its hits are that run of character indexes;
		// for example "ab" in "Xabc" gives 1 and 2.
		int at = name.toLowerCase(Locale.US).indexOf(key);
		if (at >= 0) {
			for (int i = at; i < at + key.length(); i++) hits.add(i);
			return hits;
		}
		// Otherwise it tries every run of consecutive characters from each start, growing the run
		// one character at a time.
		String[] syl = syllables(name);
		for (int start = 0; start < syl.length; start++) {
			StringBuilder initials = new StringBuilder();
			StringBuilder full = new StringBuilder();
			for (int end = start; end < syl.length; end++) {
				if (syl[end].length() > 0) initials.append(syl[end].charAt(0));
				full.append(syl[end]);
				// && binds tighter than ||. A run matches when its initials equal the key, or when
				// the key is a prefix of the full spelling and reaches into the last syllable. For
				// 张三 and key "zhangs", the run 0..0 gives "zhang", which fails; the run 0..1 gives
				// "zhangsan", which starts with the key, and 5 < 6, so the hits are 0 and 1.
				if (initials.toString().equals(key) || full.toString().startsWith(key) && full.length() - syl[end].length() < key.length()) {
					for (int i = start; i <= end; i++) hits.add(i);
					return hits;
				}
				// Once both strings are longer than the key and this step did not match, no longer
				// run from this start can match.
				if (initials.length() > key.length() && full.length() > key.length()) break;
			}
		}
		return hits;
	}

	/** One entry per character: its first pinyin reading, or the character itself (lower case). */
	private String[] syllables(String text) {
		if (text == null) {
			return new String[0];
		}
		String[] out = new String[text.length()];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String s = null;
			try {
				// For a polyphonic character only the first reading is kept. A null result or the
				// exception falls back to the character itself, so out never holds null and has
				// the text's length.
				String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (all != null && all.length > 0) s = all[0];
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				s = null;
			}
			out[i] = s != null ? s : String.valueOf(Character.toLowerCase(c));
		}
		return out;
	}

	/** The whole pinyin of the text, lower case ("zuoye" for 作业). */
	public String getPinYin(String text) {
		return getPinYinFromFile(text)[0];
	}
}
