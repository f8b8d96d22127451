// Stand-in for xUtils 2's @OnTouch: ViewUtils.inject binds the
// method as the views' touch listener; the method takes (View, MotionEvent) and returns boolean.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnTouch {
    int[] value();
}
