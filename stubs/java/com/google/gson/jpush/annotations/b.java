// Stand-in for the Gson copy bundled in the JPush SDK: its JsonAdapter annotation (the adapter or
// factory class to use for a field).
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface b {
	Class<?> a();
}
