// Stand-in for the Gson copy bundled in the JPush SDK: its primitive-type check, handing on to Gson's.
package com.google.gson.jpush.a;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class af {
	private af() {
	}

	public static boolean a(Type type) {
		return Primitives.isPrimitive(type);
	}
}
