// Stand-in for the Gson copy bundled in the JPush SDK: its TypeAdapterFactory (creates an adapter for a type, or null).
package com.google.gson.jpush;

public interface am {
	<T> al<T> a(k gson, com.google.gson.jpush.b.a<T> type);
}
