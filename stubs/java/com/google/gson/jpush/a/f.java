// Stand-in for the Gson copy bundled in the JPush SDK: its ConstructorConstructor, handing on to Gson's
// ConstructorConstructor (no-argument constructors, collections and maps, else Unsafe allocation).
package com.google.gson.jpush.a;

import com.google.gson.InstanceCreator;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;

public final class f {
	private final ConstructorConstructor constructors = new ConstructorConstructor(
			Collections.<Type, InstanceCreator<?>>emptyMap(), true, Collections.<ReflectionAccessFilter>emptyList());

	@SuppressWarnings("unchecked")
	public <T> ae<T> a(com.google.gson.jpush.b.a<T> type) {
		final ObjectConstructor<T> constructor = constructors.get((TypeToken<T>) TypeToken.get(type.b()));
		return new ae<T>() {
			@Override
			public T a() {
				return constructor.construct();
			}
		};
	}
}
