/*
 * Parses JSON with a shared Gson instance into single objects or lists, and provides an adapter
 * that reads long values leniently.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.edu.common.util.EmptyUtils;

/**
 * Gson parsing of the chat server's JSON.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * Empty input gives null without parsing; malformed JSON still throws from Gson.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        if (EmptyUtils.isEmpty(json)) return null;
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        // A List-of-clazz type is built at runtime because T is erased; a null result, such as
        // from empty input, becomes an empty list.
        List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Reads a long given as number, numeric string, or empty/null (0).
     */
    public static class LongAdapter extends TypeAdapter<Long> {
        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            // A null value is written as 0.
            out.value(value == null ? 0 : value);
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0L;
            }
            // JsonReader's nextString also accepts number tokens, so both 12 and "12" are read
            // here.
            String s = in.nextString();
            try {
                // Parsing through double lets "12.7" become 12 (truncated); text that is not a
                // number, or empty text, gives 0.
                return EmptyUtils.isEmpty(s) ? 0L : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
    }
}
