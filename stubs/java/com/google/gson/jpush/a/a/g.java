// Stand-in for the Gson copy bundled in the JPush SDK: makes the adapter a field's JsonAdapter
// annotation names (an adapter, or a factory asked for the field's type); nulls pass it by.
package com.google.gson.jpush.a.a;

import com.google.gson.jpush.a.f;
import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.k;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class g {
	private g() {
	}

	static al<?> a(f constructors, k context, com.google.gson.jpush.b.a<?> type,
			com.google.gson.jpush.annotations.b annotation) {
		Class<?> value = annotation.a();
		Object instance = constructors.a(com.google.gson.jpush.b.a.a(value)).a();
		al<?> adapter;
		if (instance instanceof al) {
			adapter = (al<?>) instance;
		} else if (instance instanceof am) {
			adapter = ((am) instance).a(context, type);
		} else {
			throw new IllegalArgumentException("JsonAdapter value must be an adapter or a factory: " + value.getName());
		}
		return adapter == null ? null : nullSafe(adapter);
	}

	private static <T> al<T> nullSafe(final al<T> adapter) {
		return new al<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				if (value == null) {
					out.nullValue();
				} else {
					adapter.write(out, value);
				}
			}

			@Override
			public T read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				return adapter.read(in);
			}
		};
	}
}
