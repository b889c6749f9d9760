package com.fenvolin.common.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api方法注解标记
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiMethod {
    /**
     * 方法的名称
     */
    String apiName() default "";

    /**
     * 方法是否异步
     */
    boolean apiAsync() default false;
}
