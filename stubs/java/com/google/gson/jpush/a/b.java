// Stand-in for the Gson copy bundled in the JPush SDK: its type utilities, handing on to Gson's.
package com.google.gson.jpush.a;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class b {
	private b() {
	}

	/** Resolves toResolve (e.g. a field's generic type) as seen from context, whose raw class is contextRawType. */
	public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
		return $Gson$Types.resolve(context, contextRawType, toResolve);
	}
}
