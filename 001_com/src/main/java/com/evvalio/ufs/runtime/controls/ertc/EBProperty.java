package com.evvalio.ufs.runtime.controls.ertc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a EB property
 * 
 */
@Retention(RetentionPolicy.RUNTIME) 
@Target({ElementType.METHOD})
public @interface EBProperty {
	 
	/**
	 * Optional xml default value, will be used only when users control is created, not for saved pages. 
	 */
	String  defaultValue() default "";
	
	/**
	 * If set to true, then runtime users will be able to set property value via property set. Defaults to true. 
	 */
	boolean supportPropertySet() default true;
	/**
	 * If set, then component users will be able to set property value via c#/java. Defaults to true.  
	 */
	boolean supportComponent() default true;
	/**
	 * if supportPropertySet and runtimeSettable is set runtime users will be able to change property value. Defaults to true. 
	 * 
	 *   Note runtimeSettable should be set false in following 
	 *   	- Basic layout manner When using nested properties. 
	 *  	- Cases where the property is used by dojo and changing property at runtime will not work. 
	 */
	boolean runtimeSettable() default true;

	/**
	 *  If this is set, then the xml value will be passed something called a PropertyTextSbstitutionTemplate, and if this is done then
	 *  , at runtime, properties and recordsource field  alias can be put into the property by writing %propName% in anyproperty text including case 
	 *  preceeding spaces or %ri.alias%. 
	 */
	boolean doTextSubstitutions() default false;
}
