package com.evvalio.ufs.runtime.controls.ertc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Same as NestedControlProperties but is set to nested format for Layout Designers
 */
@Retention(RetentionPolicy.RUNTIME) 
@Target({ElementType.METHOD})
public @interface NestedLayoutProperties {
	 
}
