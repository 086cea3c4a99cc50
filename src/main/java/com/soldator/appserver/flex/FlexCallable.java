/*
 * Marks a method with a string value, kept in source only and therefore invisible at runtime.
 */
package com.soldator.appserver.flex;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface FlexCallable {
  String value();
}
