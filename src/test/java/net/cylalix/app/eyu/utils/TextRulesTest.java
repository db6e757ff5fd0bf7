/*
 * Checks text helpers under Robolectric. HanziConver turns Chinese names into full pinyin plus
 * initials and reports which characters a search key matches. NetUtil builds query maps from URLs,
 * EmptyUtils judges emptiness across several types, and EncryptUtils round-trips a password hash
 * with a key. HanziConver.getInst takes a Context, which the Robolectric application supplies.
 */
package net.cylalix.app.eyu.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pinyin for contact sorting and search, URL query maps, emptiness, reversible password encryption. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void pinyinGivesWholeSpellingAndInitials() {
        HanziConver conver = HanziConver.getInst(RuntimeEnvironment.getApplication());
        assertArrayEquals(new String[]{"zhangsan", "zs"}, conver.getPinYinFromFile("张三"));
        assertArrayEquals(new String[]{"", ""}, conver.getPinYinFromFile(""));
        // Matching returns character indexes. zs hits the initials of 张 and 三, giving 0 and 1; san
        // hits the full spelling of 三, giving 1; li matches nothing and gives an empty list.
        assertEquals(Arrays.asList(0, 1), conver.matchOrPinyinMatch("张三丰", "zs"));
        assertEquals(Arrays.asList(1), conver.matchOrPinyinMatch("张三丰", "san"));
        assertTrue(conver.matchOrPinyinMatch("张三丰", "li").isEmpty());
    }

    @Test
    public void queryMapsKeepOrLowerTheKeys() {
        // URLRequest lower-cases the keys and leaves out the #top fragment, so platformcode maps
        // to 33, not 33#top.
        Map<String, String> lower = NetUtil.URLRequest("http://h/a?articleId=9&platformCode=33#top");
        assertEquals("9", lower.get("articleid"));
        assertEquals("33", lower.get("platformcode"));
        // URLRequest3 takes a bare query string, keeps the case of its keys and percent-decodes
        // the values, so %E7%8F%AD becomes 班.
        Map<String, String> asIs = NetUtil.URLRequest3("groupId=g1&name=%E7%8F%AD");
        assertEquals("g1", asIs.get("groupId"));
        assertEquals("班", asIs.get("name"));
    }

    @Test
    public void emptinessCoversTextCollectionsAndArrays() {
        assertTrue(EmptyUtils.isEmpty(""));
        assertTrue(EmptyUtils.isEmpty(new int[0]));
        assertTrue(EmptyUtils.isEmpty(new java.util.HashMap<String, String>()));
        assertTrue(EmptyUtils.isNotEmpty(Arrays.asList("a")));
        // isNotEmpty(0) is true: a zero number does not count as empty.
        assertTrue(EmptyUtils.isNotEmpty(0));
    }

    @Test
    public void encryptedPasswordDecodesOnlyWithItsKey() {
        String enc = EncryptUtils.getInstance().encode("E10ADC3949BA59ABBE56E057F20F883E", "k1");
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", EncryptUtils.getInstance().decode(enc, "k1"));
        // Decoding with a different key gives an empty string, not an exception or scrambled text.
        assertEquals("", EncryptUtils.getInstance().decode(enc, "k2"));
    }
}
