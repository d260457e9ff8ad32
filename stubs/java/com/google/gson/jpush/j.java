// Stand-in for the Gson copy bundled in the JPush SDK: its FieldNamingStrategy (a field's JSON name).
// Gson's own policies serve as one, e.g. FieldNamingPolicy.IDENTITY::translateName.
package com.google.gson.jpush;

import java.lang.reflect.Field;

public interface j {
	String a(Field field);
}
