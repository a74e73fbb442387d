package com.evvalio.ufs.kernel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an UFSComponent that implicitly supports an event type.
 * The elements of the annotation describe that event type and are
 * available at runtime.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventType {
    
	/** Name of property that can generate the event. */
	String property();
	/** description noting what this event type does */
	String description() default "";
	// check if eventtype is supported/enabled for this object
	String isAvailable() default "true";
	//eventTypePrefId pref
	String pref() default "false";
	//passed to special containers, can be anything
	String containerTxt() default "";
	//id to use for new events of this type
	String newId() default "";
}
