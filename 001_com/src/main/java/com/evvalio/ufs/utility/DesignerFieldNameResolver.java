package com.evvalio.ufs.utility;

/**
 * Used to determine if a field name used within a designer string does exist,
 * and if it does exist if it short or a long field name.
 */
public interface DesignerFieldNameResolver {

    /**
     * Part of the contract is a method which specifies if this resolver supports spaces in
     * substitutable field names. If it does not then no spaces are allowed in substitutable field rename,
     * this is used to detect if the field should be considered for substitutable fields, for example consider
     * the label:
     * "Click here to find item: F22C99AB89"
     * Now should the substitutable field rule name be "22C99AB89" or "F22C99AB89", if colon is not used as a
     * terminator then it is not clear where the actual field name was to begin with. To avoid this ambiguity,
     * simply reject any substitutable fields with spaces (however this does not allow the use of long label names
     * within form labels).
     * @return true if spaces are allowed in substitutable field names, otherwise false.
     */
    public boolean supportsSpacesInSubstitutableFieldNames();

    /**
     * Checks if the field or long name field name exists. For example consider
     * the field LOGA_MARK_DELETED which has a long field name RMXCO_MARK_DELETED,
     * when this method is called with the field LOGA_MARK_DELETED or RMXCO_MARK_DELETED
     * the method should return true, otherwise false.
     *
     * Note: it can be possible for this method to be called without the form name part, so
     * fieldName could be LOGA_MARK_DELETED without the LOGA form name part, in this case it is upto
     * the resolver to assume the form is LOGA, or just detect all long and short field names for all loaded
     * forms. If the application already has a notion (from a different source) that fields must have
     * a 'current form name' then you can expect the 'form name' (being 'LOGA' in this example) to be automatically prepended.
     *
     * The following must return true:
     *
     * doesSubstitutableFieldExist("LOGA_MARK_DELETED")
     * and/or
     * doesSubstitutableFieldExist("LOGAx\LOGA\LOGA_MARK_DELETED")
     *  and/or
     * doesSubstitutableFieldExist("RMXCO_MARK_DELETED")
     * and/or
     * doesSubstitutableFieldExist("LOGAx\LOGA\RMXCO_MARK_DELETED")
     *
     * At least one must be supported.
     *
     * @param fieldName Field name (of any format) to check.
     * @return True if the field exists, otherwise false.
     */
    public boolean doesSubstitutableFieldExist(String fieldName);
}
