// Stand-in for the Gson copy bundled in the JPush SDK: its SerializedName annotation (a field's JSON
// name, a(), and alternate names accepted when reading, b()).
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface c {
	String a();

	String[] b() default {};
}
