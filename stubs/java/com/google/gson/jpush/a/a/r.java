// Stand-in for the Gson copy bundled in the JPush SDK: the field binding ReflectiveAdapterFactory
// makes; it reads and writes the field through the field's adapter (its annotated one, else Gson's).
package com.google.gson.jpush.a.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t {
	private final ReflectiveAdapterFactory factory;
	private final k context;
	private final Field field;
	private final com.google.gson.jpush.b.a<?> fieldType;
	private final boolean primitive;
	private al<Object> adapter;

	r(ReflectiveAdapterFactory factory, String name, boolean serialized, boolean deserialized, k context, Field field,
			com.google.gson.jpush.b.a<?> fieldType, boolean primitive) {
		super(name, serialized, deserialized);
		this.factory = factory;
		this.context = context;
		this.field = field;
		this.fieldType = fieldType;
		this.primitive = primitive;
	}

	/** Looked up on first use, so a class may hold fields of its own type. */
	@SuppressWarnings("unchecked")
	private al<Object> adapter() {
		if (adapter == null) {
			adapter = ReflectiveAdapterFactory.getFieldAdapter(factory, context, field, fieldType);
		}
		return adapter;
	}

	@Override
	boolean writes(Object owner) throws IllegalAccessException {
		return serialized && field.get(owner) != owner;
	}

	@Override
	void write(JsonWriter out, Object owner) throws IOException, IllegalAccessException {
		adapter().write(out, field.get(owner));
	}

	@Override
	void read(JsonReader in, Object owner) throws IOException, IllegalAccessException {
		Object value = adapter().read(in);
		if (value != null || !primitive) {
			field.set(owner, value);
		}
	}
}
