package com.evvalio.ufs.configuration;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.SystemValue;

import java.io.Serializable;

/**
 * Defines a field input type. Field types are used to create the SystemValue objects
 * for fields. So, for example, a field that is used to hold a date can have a field
 * type of DATE.
 */

public class FieldInputType implements Serializable {

    /**
     * Equality depends on this ID alone, so it must be non-null for equals to work.
     */
    private String typeID;
    private String name;
    private String systemValueClass;
    private int defaultDisplayLength;
    private Integer invMsg;
    private Integer invMsgJS;

    public FieldInputType(String typeID, String name, String systemValueClass, int defaultDisplayLength, Integer invMsg, Integer invMsgJS) {
        this.typeID = typeID;
        this.name = name;
        this.systemValueClass = systemValueClass;
        this.defaultDisplayLength = defaultDisplayLength;
        this.invMsg = invMsg;
        this.invMsgJS = invMsgJS;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getName() {
        return name;
    }

    /** Returns the default display length for fields of this type.
     *
     *  @return  The default display length for fields of this type.
     */
    public int getDefaultDisplayLength() {
        return defaultDisplayLength;
    }

    public Integer getInvMsg() {
        return invMsg;
    }

    public Integer getInvMsgJS() {
        return invMsgJS;
    }

    /**
     * Creates a SystemValue object for this field type and assigns the passed field to the SystemValue.
     *
     * @param field The field that the SystemValue object will wrap around.
     * @return A SystemValue object.
     */
    public SystemValue makeSystemValue(FormFieldI field) {
        try {
            // A new SystemValue is created by reflection on every call. Any failure, including
            // during initialise, is rethrown as an unchecked RuntimeException.
            SystemValue value = (SystemValue) ReflectionUtil.instantiateConstructorAndCheckCast(systemValueClass, new Class[]{SystemValue.class});
            // With a null field the value is returned without initialise being called.
            if (field != null) {
                value.initialise(field);
            }
            return value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldInputType)) return false;

        final FieldInputType fieldInputType = (FieldInputType) o;

        // Two input types are equal when their IDs are equal; name, class and message numbers are
        // ignored.
        return typeID.equals(fieldInputType.typeID);
    }

    @Override
    public int hashCode() {
        return typeID.hashCode();
    }

    @Override
    public String toString() {
        // Returns the display name, not the type ID.
        return name;
    }

}
