// Stand-in of the ThinkAndroid library's field annotation: BaseActivity, BaseFragment and MyBaseAdapter
// read it by reflection and give the marked view their click listener.
package com.ta.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TAInject {
}
