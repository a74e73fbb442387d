/*
 * Encodes and decodes EBValueData source types and local values. A source type is a single char,
 * 'L', 'T' or 'C' as the class comment lists, and the set calls here store a local value only with
 * 'L', passing null with 'T' and 'C'. Local values are turned to and from text by a PropertyType
 * looked up by the metadata's value type in a fixed map of four classes. format and parse share
 * one text form: the source char, followed for 'L' by the serialized local value. Other helpers
 * list override options and map property indexes to negative text reference ids and back.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.controls.propertytypes.BooleanType;
import com.evvalio.ufs.runtime.controls.propertytypes.IntegerType;
import com.evvalio.ufs.runtime.controls.propertytypes.PropertyType;
import com.evvalio.ufs.runtime.controls.propertytypes.StringType;
import com.evvalio.ufs.runtime.controls.propertytypes.TxtType;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;

import java.util.HashMap;

/**
 * Helpers for reading, changing and (de)serializing EBValue source types and local values.
 * Source types: 'L' local value, 'T' use default, 'C' use original component value.
 */
public class EBValueUtil {
    /**
     * Keyed by exact class, so a lookup with a subclass or with any type not put in the static
     * block below finds no entry.
     */
    private static HashMap<Class, PropertyType> serializers = new HashMap<>();

    static {
        serializers.put(Integer.class, new IntegerType());
        serializers.put(Boolean.class, new BooleanType());
        serializers.put(String.class, new StringType());
        serializers.put(Txt.class, new TxtType());
    }

    /**
     * Returns null for types without an entry; canFormat, format and parse check for that before
     * using the result.
     */
    public static PropertyType getSerializer(Class valueType) {
        return serializers.get(valueType);
    }
    /**
     * True only for a local source with no value; a 'T' or 'C' source with a null local value
     * gives false.
     */
    public static boolean isNullLocalValue(EBValueData value) {
        return value.getSourceType() == 'L' && value.getLocalValue() == null;
    }

    public static void copyValues(EBValueData destination, EBValueData source) {
        destination.set(source.getSourceType(), source.getLocalValue());
    }

    /**
     * Forces the source type to 'L'. setLocalValue below instead keeps whatever source type is
     * current.
     */
    public static <T> void setToLocalValue(EBValueData<T> value, T localValue) {
        value.set('L', localValue);
    }

    public static <T> void setLocalValue(EBValueData<T> value, T localValue) {
        value.set(value.getSourceType(), localValue);
    }

    public static boolean isLocalValue(EBValueData value) {
        return value.getSourceType() == 'L';
    }

    public static boolean isUseDefaultValue(EBValueData value) {
        return value.getSourceType() == 'T';
    }

    public static boolean isUseOriginalComponentValue(EBValueData value) {
        return value.getSourceType() == 'C';
    }

    /**
     * Stores null as the local value, so format later writes just "T".
     */
    public static void setToUseDefault(EBValueData<?> value) {
        value.set('T', null);
    }

    public static void setToUseOriginalComponentValue(EBValueData<?> value) {
        value.set('C', null);
    }
    /**
     * Values match when they are the same object, or when they have the same source type and local
     * values that are both null or equal by equals. Example: 'L' with "a" against 'L' with null
     * gives false, while two 'T' values with null locals give true.
     */
    public static boolean isEquivalent(EBValueData one, EBValueData two) {
        if (one == two) {
            return true;
        }
        if (one.getSourceType() != two.getSourceType()) {
            return false;
        }
        // Null-aware equality: a null first value matches only a null second one; otherwise equals
        // on the first value decides.
        if ((one.getLocalValue() != null) ? !(one.getLocalValue().equals(two.getLocalValue())): two.getLocalValue() != null) {
            return false;
        }
        return true;
    }

    /**
     * Non-local values format as a single char and need no serializer; a local value needs one for
     * its metadata's value type.
     */
    public static boolean canFormat(EBValue value) {
        return !isLocalValue(value) || EBValueUtil.getSerializer(value.getMetadata().getValueType()) != null;
    }

    public static String format(EBValue value) {
        char sourceType = value.getSourceType();
        // A '\0' source type means none is set, so no text is produced.
        if (sourceType == '\0') {
            return null;
        } else if (!isLocalValue(value)) {
            // Non-local values are just their source char, for example "T" or "C", with nothing
            // after it.
            return new String(new char[] {sourceType});
        } else {
            // Stays empty when there is no serializer or no local value, so both cases format as
            // "L" alone, which parse reads back as a local null.
            String valueStr = "";
            PropertyType serializer = EBValueUtil.getSerializer(value.getMetadata().getValueType());
            Object localValue = value.getLocalValue();
            if (serializer != null && localValue != null) {
                valueStr = serializer.format(localValue);
            }
            // A char plus a String concatenates to text, so a serializer result of "abc" gives
            // "Labc".
            return 'L' + valueStr;
        }
    }

    public static <T> void parse(EBValue<T> value, String formattedValue) {
        // Null or empty text leaves the value untouched rather than clearing it.
        if (!StringUtil.isStringNullOrEmpty(formattedValue)) {
            // The first char is taken as the source type as it stands, with no check that it is
            // 'L', 'T' or 'C'.
            char sourceType = formattedValue.charAt(0);
            T localvalue = null;
            PropertyType serializer = getSerializer(value.getMetadata().getValueType());
            // Only 'L' text carries a payload; for other types, or when no serializer exists, the
            // local value set is null. Example: "Labc" parses "abc", "L" yields a local null, and
            // "T" yields 'T' with null.
            if (sourceType == 'L' && serializer != null) {
                String strLocalValue = formattedValue.substring(1);
                if (!StringUtil.isStringNullOrEmpty(strLocalValue)) {
                    localvalue = (T)serializer.parse(strLocalValue);
                }
            }
            value.set(sourceType, localvalue);
        }
    }
    /**
     * Unlike parse, the whole string is the value with no source-type prefix, and the type is
     * forced to 'L'; with no serializer nothing changes, and null text stores a local null.
     */
    public static <T> void parseToLocalValue(EBValue<T> value, String formattedValue) {
        PropertyType serializer = getSerializer(value.getMetadata().getValueType());
        if (serializer != null) {
            setToLocalValue(value, (formattedValue == null) ? null : (T)serializer.parse(formattedValue));
        }
    }

    public static <T> T parseValue(EBValue<T> ebvalue, String value) {
        return parseValue((Class<T>)ebvalue.getMetadata().getValueType(), value);
    }

    /**
     * Needs a serializer registered for valueType, because the lookup result is used without a
     * null check.
     */
    public static <T> T parseValue(Class<T> valueType, String value) {
        return (T)EBValueUtil.getSerializer(valueType).parse(value);
    }

    /**
     * Counts only the template and component options, since includeLocal is false here.
     */
    public static boolean hasOverrideOptions(EBValue ebvalue) {
        return getOverrideOptions(ebvalue, false).length > 0;
    }

    public static boolean hasPropertySetValue(EBValue ebvalue) {
        return ebvalue.getPropertySetEBValue() != null;
    }

    public static boolean hasComponentValue(EBValue ebvalue) {
        return ebvalue.getOriginalComponentValue() != null;
    }

    /**
     * Sizes the array with the same three tests used to fill it, so it has no empty slots. The
     * order is LOCAL, TEMPLATE, COMPONENT for whichever apply; with includeLocal true, no
     * property-set value and a component value, the result is [LOCAL, COMPONENT].
     */
    public static OverrideOption[] getOverrideOptions(EBValue ebvalue, boolean includeLocal) {
        boolean fromPropertySet = EBValueUtil.hasPropertySetValue(ebvalue);
        boolean fromComponent = EBValueUtil.hasComponentValue(ebvalue);

        int size = 0;
        if (includeLocal) {
            size++;
        }
        if (fromPropertySet) {
            size++;
        }
        if (fromComponent) {
            size++;
        }
        OverrideOption[] options = new OverrideOption[size];
        int i = 0;
        if (includeLocal) {
            options[i++] = OverrideOptions.LOCAL;
        }
        if (fromPropertySet) {
            options[i++] = OverrideOptions.TEMPLATE;
        }
        if (fromComponent) {
            options[i++] = OverrideOptions.COMPONENT;
        }
        return options;
    }

    /**
     * Casts the runtime value, so it must be a TextReference; getTextIdRuntimeForAllUsers also
     * needs it to be non-null.
     */
    public static TextReference getTextReferenceRuntimeForAllUsers(EBValue value) {
        return (TextReference) value.getRuntimeValueForAllUsers();
    }

    public static String getTextIdRuntimeForAllUsers(EBValue value) {
        return getTextReferenceRuntimeForAllUsers(value).getTextId();
    }

    /**
     * Maps property index n to -n-1, so index 0 gives -1 and index 5 gives -6; non-negative
     * indexes always land on negative ids.
     */
    public static int getTextRefId(EBValue value) {
        short propIndex = value.getPropertyIndex();
        return -1 * propIndex - 1;
    }

    /**
     * Inverse of getTextRefId: -6 gives 5 and -1 gives 0, with the result narrowed to short.
     */
    public static short getPropertyIndex(int textRefId) {
        return (short)(-1 * textRefId - 1);
    }
}
