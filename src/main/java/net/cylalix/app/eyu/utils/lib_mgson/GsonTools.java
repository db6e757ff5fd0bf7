/*
 * Builds two tolerant TypeAdapters, one for strings and one for the numeric kinds. Each peeks at
 * the next JSON token and converts whatever it finds rather than throwing; writing is plain.
 */
package net.cylalix.app.eyu.utils.lib_mgson;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient adapters for MGson: a string field takes any JSON value (numbers and booleans as text,
 * objects and arrays as their JSON); number fields take numbers or numeric text, anything else
 * (null, "", words, objects) reads as 0.
 */
public class GsonTools {

	public static TypeAdapter<String> stringTypeAdapter() {
		return new TypeAdapter<String>() {
			@Override
			public void write(JsonWriter out, String value) throws IOException {
				out.value(value);
			}

			@Override
			public String read(JsonReader in) throws IOException {
				JsonToken t = in.peek();
				if (t == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				if (t == JsonToken.BOOLEAN) {
					return Boolean.toString(in.nextBoolean());
				}
				if (t == JsonToken.BEGIN_OBJECT || t == JsonToken.BEGIN_ARRAY) {
					// The nested value is read as a JsonElement and returned as its JSON text, so
					// {"a":1} stays that text.
					return TypeAdapters.JSON_ELEMENT.read(in).toString();
				}
				// Numbers and strings both come back through nextString, so 12.50 reads as the
				// text 12.50.
				return in.nextString();
			}
		};
	}

	/** kind: 0 int, 1 short, 2 long, 3 double, 4 float. */
	public static TypeAdapter<Number> longAdapter(final int kind) {
		return new TypeAdapter<Number>() {
			@Override
			public void write(JsonWriter out, Number value) throws IOException {
				out.value(value);
			}

			@Override
			public Number read(JsonReader in) throws IOException {
				// d stays 0 for null, booleans, objects and arrays, which are skipped whole.
				double d = 0;
				JsonToken t = in.peek();
				if (t == JsonToken.NUMBER || t == JsonToken.STRING) {
					String s = in.nextString().trim();
					// Longs are parsed exactly first, because a double rounds values above 2^53.
					// Text like 1.5 fails here and falls through to the double path, giving 1.
					if (kind == 2) {
						try {
							return Long.parseLong(s);
						} catch (NumberFormatException ignored) {
						}
					}
					try {
						d = Double.parseDouble(s);
					} catch (NumberFormatException e) {
						d = 0;
					}
				} else {
					in.skipValue();
				}
				// Narrowing casts truncate toward zero; for example, "3.9" gives 3 for int and
				// "-3.9" gives -3.
				switch (kind) {
					case 0:
						return (int) d;
					case 1:
						return (short) d;
					case 2:
						return (long) d;
					case 3:
						return d;
					default:
						return (float) d;
				}
			}
		};
	}
}
