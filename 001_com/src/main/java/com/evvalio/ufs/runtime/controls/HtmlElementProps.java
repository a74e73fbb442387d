/*
 * Runtime method annotation that names an element group through value, with flags choosing which
 * of the id, class, custom attribute, HTML handler and jQuery handler groups apply. Every flag
 * defaults to true.
 */
package com.evvalio.ufs.runtime.controls;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HtmlElementProps {

	public String value() default "";

	boolean id() default true;
	
	boolean classes() default true;
	
	boolean customAttributes() default true;
	
	boolean htmlHandlers() default true;
	
	boolean jQueryHandlers() default true;
}
