package com.yunos.tv.core.aqm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * At most getCount instances of the annotated activity live; a new one finishes the oldest.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActGlobalCount {
    /**
     * A count of 0 or less sets no limit; ActGloballyUnique wins when both are present.
     */
    int getCount();
}
