// Stand-in for the Gson copy bundled in the JPush SDK: its ObjectConstructor (makes a new instance).
package com.google.gson.jpush.a;

public interface ae<T> {
	T a();
}
