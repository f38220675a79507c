// Stand-in of an obfuscated annotation of the ThinkAndroid library (used as it stands by OrderListActivity
// on view fields, in the same place as TAInject): a runtime field marker.
package com.ta.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {
}
