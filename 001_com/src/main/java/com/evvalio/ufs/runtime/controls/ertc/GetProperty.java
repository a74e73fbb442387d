/*
 * Marks a getter method for an EB property; it is kept at runtime so reflection can read its
 * property name and its static and transient flags.
 */
package com.evvalio.ufs.runtime.controls.ertc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a method used for getting EB property
 * 
 */
@Retention(RetentionPolicy.RUNTIME) 
@Target({ElementType.METHOD})
public @interface GetProperty {
	 
	String property() default "";
	boolean staticField() default false;
	boolean transientField() default false;
}
