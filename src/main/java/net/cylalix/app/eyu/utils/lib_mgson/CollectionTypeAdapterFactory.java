/*
 * Wraps Gson's own collection adapter factory so that collection fields tolerate unexpected JSON.
 * Reading peeks at the next token and hands only arrays to Gson's adapter; writing passes straight
 * through.
 */
package net.cylalix.app.eyu.utils.lib_mgson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;

/** Gson's collection adapter, made lenient: a value that is not a JSON array ("", {}, 0) reads as null. */
public class CollectionTypeAdapterFactory implements TypeAdapterFactory {
	private final com.google.gson.internal.bind.CollectionTypeAdapterFactory delegate;

	public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
		delegate = new com.google.gson.internal.bind.CollectionTypeAdapterFactory(constructorConstructor);
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		// Non-collection types return null, so Gson asks the next factory.
		if (!Collection.class.isAssignableFrom(type.getRawType())) {
			return null;
		}
		final TypeAdapter<T> inner = delegate.create(gson, type);
		if (inner == null) {
			return null;
		}
		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				inner.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				// For example, [1,2] reads normally, while "", {}, 0 or a JSON null all give null.
				if (in.peek() != JsonToken.BEGIN_ARRAY) {
					// skipValue consumes the whole value, nested objects included, so the reader
					// stays positioned at the next field.
					in.skipValue();
					return null;
				}
				return inner.read(in);
			}
		};
	}
}
