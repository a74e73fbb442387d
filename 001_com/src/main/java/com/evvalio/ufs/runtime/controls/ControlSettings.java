package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.propertytypes.BooleanType;
import com.evvalio.ufs.runtime.controls.propertytypes.IntegerType;
import com.evvalio.ufs.runtime.controls.propertytypes.LayoutType;
import com.evvalio.ufs.runtime.controls.propertytypes.ObjectType;
import com.evvalio.ufs.runtime.controls.propertytypes.PropertyType;
import com.evvalio.ufs.runtime.controls.propertytypes.StringType;
import com.evvalio.ufs.runtime.controls.propertytypes.TextRefType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets the annotation be read by reflection from annotated fields.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ControlSettings {

    /**
     * Types of control properties.
     */
    public static enum Types {

        /** integer type */
        INTEGER(new IntegerType()),

        /** string type */
        STRING(new StringType()),

        /** boolean type */
        BOOLEAN(new BooleanType()),

        /** layout type */
        LAYOUT(new LayoutType()),

        /** object type */
        OBJECT(new ObjectType()),

        /** A particular type of object - a direct reference to a text in the text manager.
         */
        TEXTREF(new TextRefType());

        /**
         * One PropertyType instance is shared by every property declared with this constant.
         */
        private final PropertyType type;

        private Types(PropertyType type) {
            this.type = type;
        }
        
        public PropertyType getPropertyType() {
            return type;
        }
    }


    /**
     * This has no default, so every use must state it explicitly.
     */
    boolean isComponentOverridable();
    boolean isFormOverridable() default false;

    /**
     * Instances of this type can be defaulted via the defaultable set of definitions
     */
    boolean isDefaultable() default true;


    /** marks the property as a styling property */
    boolean isStylingProperty() default true;


    /**
     * This property is transient
     */
    boolean isTransient() default false;


    /**
     * The type is STRING when none is given.
     */
    public Types type() default Types.STRING;
    public int textReferenceId() default 0;

    public String value() default "";

}
