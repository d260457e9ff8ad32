// Stand-in for the Gson copy bundled in the JPush SDK: its Excluder (which classes and fields are left
// out), handing on to Gson's default Excluder (static and transient fields, anonymous and local classes).
package com.google.gson.jpush.a;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Field;

public final class s {
	private final Excluder excluder = Excluder.DEFAULT;

	public boolean a(Class<?> type, boolean serialize) {
		return excluder.excludeClass(type, serialize);
	}

	public boolean a(Field field, boolean serialize) {
		return excluder.excludeField(field, serialize);
	}
}
