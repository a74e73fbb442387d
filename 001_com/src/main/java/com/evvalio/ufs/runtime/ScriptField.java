/*
 * Field operations for scripts: reading, writing and resetting a value against a given runtime and
 * user state, plus input type and name. RuntimeField implements it for getColumnsByName.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.kernel.FormException;

public interface ScriptField {
    FieldInputType getScriptFieldInputType();

    Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState userState) throws FormException;

    void setValue(RuntimeHeadless runtimeHeadless, HeadlessUserState userState, Object newValue) throws FormException;

    void resetValue(RuntimeHeadless runtimeHeadless, HeadlessUserState userState) throws FormException;

    String getTrueName();
}
