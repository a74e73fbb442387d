package com.evvalio.ufs.runtime.controls;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime access and inheritance settings for a control property field.
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface RuntimeSettings {

    /**
     * Whether runtime code may set the property.
     */
    boolean isSettable() default true;

    /**
     * Whether runtime code may get the property.
     */
    boolean isGettable() default true;

    /**
     * Whether the getter for this property checks inherited properties.
     */
    boolean checkParents() default false;

    /**
     * Whether variables in runtime String values are replaced with the
     * variable's value.
     */
    boolean replaceVariables() default false;

    /**
     * Whether the property can be set from the layout sections of an FPL.
     */
    boolean fplSettable() default true;

    /**
     * Whether the property can be read from the layout sections of an FPL.
     */
    boolean fplGettable() default true;

    /**
     * Whether the property is runtime only.
     */
    boolean isRuntimeOnly() default false;

    /**
     * The name of the parent property that a specific value may inherit from.
     */
    String getParentProperty() default "labelCellStyle";
}
