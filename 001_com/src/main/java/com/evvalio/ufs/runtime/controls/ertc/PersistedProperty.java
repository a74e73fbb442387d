package com.evvalio.ufs.runtime.controls.ertc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that a field should be serialized by runtime control memo 
 *
 */
@Retention(RetentionPolicy.RUNTIME) 
@Target({ElementType.METHOD})
public @interface PersistedProperty {
	 
}
