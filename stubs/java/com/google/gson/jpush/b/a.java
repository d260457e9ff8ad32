// Stand-in for the Gson copy bundled in the JPush SDK: its TypeToken, handing on to Gson's TypeToken.
package com.google.gson.jpush.b;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class a<T> {
	private final TypeToken<T> token;

	private a(TypeToken<T> token) {
		this.token = token;
	}

	@SuppressWarnings("unchecked")
	public static a<?> a(Type type) {
		return new a<Object>((TypeToken<Object>) TypeToken.get(type));
	}

	/** The raw class. */
	public final Class<? super T> a() {
		return token.getRawType();
	}

	/** The full (generic) type. */
	public final Type b() {
		return token.getType();
	}
}
