package com.evvalio.ufs.runtime.controls.ertc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates a property that return smaller properties. Very useful for handling control formatting, or any
 * where you need to have object that manifest in control designer and has lots of properties.  
 */
@Retention(RetentionPolicy.RUNTIME) 
@Target({ElementType.METHOD})
public @interface NestedControlProperties {
	 
}
