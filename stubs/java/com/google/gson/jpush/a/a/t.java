// Stand-in for the Gson copy bundled in the JPush SDK: a field bound to its JSON name (g) for the
// reflective adapter.
package com.google.gson.jpush.a.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class t {
	final String g;
	final boolean serialized;
	final boolean deserialized;

	t(String name, boolean serialized, boolean deserialized) {
		this.g = name;
		this.serialized = serialized;
		this.deserialized = deserialized;
	}

	/** Whether the field's value in owner is written. */
	abstract boolean writes(Object owner) throws IllegalAccessException;

	abstract void write(JsonWriter out, Object owner) throws IOException, IllegalAccessException;

	abstract void read(JsonReader in, Object owner) throws IOException, IllegalAccessException;
}
