/*
 * Wraps Gson's reflective adapter factory so the app's model classes read as null instead of
 * failing when a field holds a non-object. create first filters the type with isBean, then asks
 * the delegate, then wraps the delegate's adapter. Writing passes through unchanged.
 */
package net.cylalix.app.eyu.utils.lib_mgson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson's reflective adapter for the app's own classes, made lenient: where an object is expected
 * but the JSON holds something else ("", a number, an array), the value is skipped and read as null.
 */
public class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
	private final com.google.gson.internal.bind.ReflectiveTypeAdapterFactory delegate;

	public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
	                                    FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
		// The delegate gets its own JsonAdapterAnnotationTypeAdapterFactory, so @JsonAdapter
		// annotations on fields are still honoured.
		delegate = new com.google.gson.internal.bind.ReflectiveTypeAdapterFactory(constructorConstructor,
				fieldNamingPolicy, excluder, new JsonAdapterAnnotationTypeAdapterFactory(constructorConstructor));
	}

	/** Only plain classes: not JDK/Android/Gson types, arrays, enums or interfaces, which Gson's own factories handle. */
	static boolean isBean(Class<?> raw) {
		if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface()) {
			return false;
		}
		String n = raw.getName();
		// The check is by package prefix only, so any class outside these packages, third-party
		// ones included, counts as a bean.
		return !(n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.")
				|| n.startsWith("com.google.gson.") || n.startsWith("org.json."));
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		if (!isBean(type.getRawType())) {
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
				JsonToken t = in.peek();
				// A JSON null also takes this path: it is skipped and returned as null.
				if (t != JsonToken.BEGIN_OBJECT) {
					in.skipValue();
					return null;
				}
				// Only objects reach the delegate, which builds the instance and binds its fields.
				return inner.read(in);
			}
		};
	}
}
