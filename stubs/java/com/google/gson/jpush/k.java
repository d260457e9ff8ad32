// Stand-in for the Gson copy bundled in the JPush SDK: its Gson instance, which hands out adapters.
// Gson itself supplies every adapter, except where Gson would bind a class's fields by reflection:
// there the given factories (e.g. ReflectiveAdapterFactory) are asked first, also for the elements
// of collections and maps.
package com.google.gson.jpush;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class k {
	private final Gson gson;

	public k(Gson gson, final am... factories) {
		this.gson = gson.newBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> TypeAdapter<T> create(Gson own, TypeToken<T> type) {
				if (!(own.getDelegateAdapter(this, type) instanceof ReflectiveTypeAdapterFactory.Adapter)) return null;
				com.google.gson.jpush.b.a<?> token = com.google.gson.jpush.b.a.a(type.getType());
				for (am factory : factories) {
					al<?> adapter = factory.a(k.this, token);
					if (adapter != null) return (TypeAdapter<T>) adapter;
				}
				return null;
			}
		}).create();
	}

	@SuppressWarnings("unchecked")
	public <T> al<T> a(com.google.gson.jpush.b.a<T> type) {
		final TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type.b()));
		if (adapter instanceof al) return (al<T>) adapter;
		return new al<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				adapter.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				return adapter.read(in);
			}
		};
	}
}
