package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;

/**
 * Replaces the substitutable field references in texts that run as part of a resource.
 */
public interface FieldResolver {

    /**
     * @return the text with each field reference replaced by the field's value
     */
    public String replaceFieldValues(HeadlessUserState state, String text) throws InvalidSubstitutionException;

    /**
     * @return true when the text holds a reference to a field that exists
     */
    public boolean hasFields(String text);
}
