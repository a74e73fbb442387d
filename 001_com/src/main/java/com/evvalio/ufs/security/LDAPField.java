/*
 * Form field whose value is fetched from the LDAP user attribute factory on each read, for the
 * signed-in user, using the field name as the attribute key. It holds no stored value and supplies
 * no transport, topic or container data.
 */
package com.evvalio.ufs.security;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;

// field whose value is the LDAP attribute of the same name for the current user
public class LDAPField extends Field {

    
    private Form _form;
    
    public LDAPField(String fieldName,String inputFormat,Form form) {
        super(fieldName,inputFormat);
        this._form = form;
    }
    
    
    
    
    public String getPresentationValue() throws FormException {
        return getValue();
    }


    private String getValue() throws FormException {
        // With no current user id there is nothing to look up, so the value is null rather than an
        // error.
        if (SecurityUtil.getUserId() == null || SecurityUtil.getUserId().length() == 0) {
            return null;
        } 
        
        UFSServletContextProxy proxy = UFSServletContextProxy.Instance();
        
        // The field name must match a key in the factory's attribute map, such as $USER_DEPT, or
        // the factory throws FormException.
        return proxy.getLDAPUserAttributeFactory().getUserAttributeValue(SecurityUtil.getUserId(),this.fieldName);
        
             
    }

    /**
     * Export and import do nothing, so these fields are not carried through transport.
     */
    public void exportItem(TransportProcessor tp) throws FormException {
    }

    public void importItem(
        TransportProcessor tp,
        IUFSServletContextProxy proxy,
        TransportSelectionItem tsItem)
        throws FormException {
    }

    public String getTopic() {
        return null;
    }

    public ComponentHolder getContainingComponentHolder() {
        return null;
    }
    
   
}
