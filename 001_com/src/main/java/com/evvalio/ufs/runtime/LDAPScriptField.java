/*
 * A script field whose value is an LDAP attribute of the current user, read by field name through
 * the servlet context proxy's LDAP attribute factory. It always reports the character input type.
 * resetValue and setValue do nothing, so the field can only be read. getLDAPField returns a field
 * only when the factory reports that the upper-cased name exists, and returns null otherwise.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.security.SecurityUtil;

public class LDAPScriptField implements ScriptField {
    private String fieldName;
    private static FieldInputType charType =
        FieldInputTypes.findInputType(FieldInputTypes.sCHAR_TYPE);
    
    public LDAPScriptField(String fieldName) {
        this.fieldName = fieldName;
    }
    
    public FieldInputType getScriptFieldInputType() {
        return charType;
    }
    
    public Object getValue(RuntimeHeadless headless,
                           HeadlessUserState userState) throws FormException {
        // With no current user id, or an empty one, the value is null and the factory is not
        // called.
        if (SecurityUtil.getUserId() == null || SecurityUtil.getUserId().length() == 0)
            return null;
        UFSServletContextProxy proxy = UFSServletContextProxy.Instance();
        return proxy.getLDAPUserAttributeFactory().getUserAttributeValue(SecurityUtil.getUserId(), fieldName);
    }
    
    public void resetValue(RuntimeHeadless headless,
                           HeadlessUserState userState) throws FormException {
    }
    
    public void setValue(RuntimeHeadless headless,
                         HeadlessUserState userState,
                         Object value) throws FormException {
    }
    
    public static ScriptField getLDAPField(String fieldName) {
    	UFSServletContextProxy proxy = UFSServletContextProxy.Instance();
        // The existence check uses the upper-cased name, but the field keeps the name as given,
        // and getValue and getTrueName use that name.
        if (!proxy.getLDAPUserAttributeFactory().existsLDAPField(fieldName.toUpperCase())) 
        	return null;

        return new LDAPScriptField(fieldName);
    }

    public String getTrueName() {
        return fieldName;
    }
}
