// Stand-in for the Gson copy bundled in the JPush SDK: the reflective adapter, which writes a new
// instance's bound fields as one JSON object and reads them back by name (alternate names included).
package com.google.gson.jpush.a.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.jpush.a.ae;
import com.google.gson.jpush.al;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

final class s<T> extends al<T> {
	private final ae<T> constructor;
	private final Map<String, t> boundFields;

	/** The byte only tells this constructor apart at the factory's call. */
	s(ae<T> constructor, Map<String, t> boundFields, byte unused) {
		this.constructor = constructor;
		this.boundFields = boundFields;
	}

	@Override
	public T read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		T instance = constructor.a();
		try {
			in.beginObject();
			while (in.hasNext()) {
				t field = boundFields.get(in.nextName());
				if (field == null || !field.deserialized) {
					in.skipValue();
				} else {
					field.read(in, instance);
				}
			}
		} catch (IllegalStateException e) {
			throw new JsonSyntaxException(e);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		in.endObject();
		return instance;
	}

	@Override
	public void write(JsonWriter out, T value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		out.beginObject();
		try {
			for (t field : boundFields.values()) {
				if (field.writes(value)) {
					out.name(field.g);
					field.write(out, value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		out.endObject();
	}
}
