// Stand-in for xUtils 2's @OnRadioGroupCheckedChange: ViewUtils.inject binds the
// method as the views' RadioGroup checked-change listener; the method takes (RadioGroup, int).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
    int[] value();
}
