/*
 * Checks that MGson.newGson builds a Gson that tolerates wrongly typed values in server JSON. An
 * empty string for a number, list or object becomes a default, and a number string or number
 * converts to the declared field type. An object read into a String field keeps its JSON text.
 * These are plain JUnit tests without Robolectric, since only parsing runs.
 */
package net.cylalix.app.eyu.utils.lib_mgson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

/** The lenient Gson: wrong-shaped server values read as defaults instead of failing the whole reply. */
public class MGsonTest {

    static class Reply {
        int count;
        long size;
        String name;
        String extra;
        List<String> tags;
        Item item;
    }

    static class Item {
        String id;
    }

    @Test
    public void mismatchedValuesBecomeDefaults() {
        Reply r = MGson.newGson().fromJson("{\"count\":\"\",\"size\":\"42\",\"name\":7,"
                + "\"extra\":{\"k\":1},\"tags\":\"\",\"item\":\"\"}", Reply.class);
        assertEquals(0, r.count);
        assertEquals(42L, r.size);
        assertEquals("7", r.name);
        assertEquals("{\"k\":1}", r.extra);
        assertNull(r.tags);
        assertNull(r.item);
    }

    @Test
    public void wellFormedValuesReadAsUsual() {
        Reply r = MGson.newGson().fromJson("{\"count\":3,\"tags\":[\"a\"],\"item\":{\"id\":\"i1\"}}", Reply.class);
        assertEquals(3, r.count);
        assertEquals("a", r.tags.get(0));
        assertEquals("i1", r.item.id);
    }

    @Test
    public void largeLongReadsExactly() {
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly, so the long has to be
        // read without passing through a double.
        Reply r = MGson.newGson().fromJson("{\"size\":9007199254740993}", Reply.class);
        assertEquals(9007199254740993L, r.size);
    }
}
