/*
 * Supplies form field values for substitution into strings that belong to a binding resource's
 * custom source, such as its parameters or binding expressions. BindingResource passes one to the
 * binding implementation when it makes the binding context. To resolve a name, the class finds the
 * source field by that name and its runtime mapping to a form field, reads the form field's value
 * from the headless user state, and has the binding implementation format it with the form field's
 * input format. Fields with no mapping cause an error. The remaining settings are taken from the
 * runtime custom source.
 */
package com.evvalio.ufs.bindings;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.ResourceRequestRegister;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

import java.text.MessageFormat;

import org.apache.log4j.Level;

/**
 * An implementation to help resolve the conversion of field values
 * for substitution. Only form fields mapped to the source are supported.
 */
public class BindingResourceFieldResolver implements FieldResolver, RuntimeFieldNameResolver {
    private BindingImplementation impl;
    private RuntimeCustomSource runtimeCustomSource;

    /**
     * Arguments are the field name and the source id.
     */
    private String ERROR_MSG = "Field substitution error, reference to field {0} which has no mapping, source {1}.";
    /**
     * Arguments are the field name and the conversion exception's message.
     */
    private String ERROR_MSG2 = "Field substitution error. Could to convert value for source field {0}. {1}.";

    public BindingResourceFieldResolver(BindingImplementation impl, RuntimeCustomSource runtimeCustomSource) {
        this.impl = impl;
        this.runtimeCustomSource = runtimeCustomSource;
    }

    /**
     * Uses the headless user state registered for the current request, with the substitution
     * string configured on the custom source.
     */
    public boolean hasFields(String inString) {
        HeadlessUserState headlessUserState = ResourceRequestRegister.getHeadlessUserState();
        return new FieldSubstituter(headlessUserState, this,
                runtimeCustomSource.getCustomSource().getParameterSubstitutionString()).hasFields(inString);
    }

    /**
     * Each call builds a new FieldSubstituter that calls back into this resolver for every field
     * reference it finds.
     */
    public String replaceFieldValues(HeadlessUserState state, String textIn) throws InvalidSubstitutionException {
        return new FieldSubstituter(state, this, runtimeCustomSource.getCustomSource().getParameterSubstitutionString()).substitute(textIn);
    }

    public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
        return runtimeCustomSource.doesSubstitutableFieldExist(userState, fieldName);
    }


    /**
     * Same as the three-argument form, using the headless user state registered for the current
     * request.
     */
    public String resolveFieldValue(String fieldName, boolean unquoted) throws InvalidSubstitutionException {
        HeadlessUserState headlessUserState = ResourceRequestRegister.getHeadlessUserState();
        return resolveFieldValue(headlessUserState, fieldName, unquoted);
    }

    public String resolveFieldValue(HeadlessUserState headlessUserState, String fieldName, boolean unquoted) throws InvalidSubstitutionException {
        // The name is looked up among the source's fields, not the form's fields.
        SourceField sourceField = runtimeCustomSource.getSource().getSourceFieldByName(fieldName, false);
        RuntimeFieldMapping runtimeFieldMapping = runtimeCustomSource.getRuntimeFieldMapping(sourceField);
        // A source field without a mapping to a form field cannot supply a value, so the error is
        // logged and substitution fails.
        if (runtimeFieldMapping == null) {
            String msg = MessageFormat.format(ERROR_MSG, new String[]{fieldName, runtimeCustomSource.getSource().getSourceId()});
            ELogger.log(Level.ERROR, msg, true);
            throw new InvalidSubstitutionException(msg);
        }

        // The value is read from the mapped form field, found by its form field name.
        RuntimeFieldWrapper wrapper = headlessUserState.getRuntimeWrapper().getFieldWrapper(runtimeFieldMapping.getField().getFieldName());

        // We get the actual value, along with the input format of the form field.
        // we then use this to format it.
        Object value = wrapper.getObjectValue();
        try {
            // For example, a date value would come out in the form field's input format rather
            // than the implementation's default string form; the unquoted flag is not used here.
            return impl.convertFromEbaseType_ForSubstitutions(value, runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat());
        } catch (ValueException e) {
            // Conversion failures are logged and then raised again as substitution errors.
            String msg = MessageFormat.format(ERROR_MSG2, new String[]{fieldName, e.getMessage()});
            ELogger.log(Level.ERROR, msg, true);
            throw new InvalidSubstitutionException(msg);
        }
    }

    /**
     * This and the following methods pass each substitution setting straight from the runtime
     * custom source.
     */
    public boolean supportsSpacesInSubstitutableFieldNames() {
        return runtimeCustomSource.supportsSpacesInSubstitutableFieldNames();
    }

    public boolean isNullSupportedForSubstitutableField() {
        return runtimeCustomSource.isNullSupportedForSubstitutableField();
    }

    public boolean ignoreMissingSubstitutableFields() {
        return runtimeCustomSource.ignoreMissingSubstitutableFields();
    }

    public String getSubstitutableSourceType() {
        return runtimeCustomSource.getSubstitutableSourceType();
    }

    public String getSubstitutableSourceName() {
        return runtimeCustomSource.getSubstitutableSourceName();
    }
}
