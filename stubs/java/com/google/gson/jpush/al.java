// Stand-in for the Gson copy bundled in the JPush SDK: its TypeAdapter, which is Gson's own TypeAdapter.
package com.google.gson.jpush;

import com.google.gson.TypeAdapter;

public abstract class al<T> extends TypeAdapter<T> {
}
