/*
 * Variant of the field name selection list titled "Attributes selection", whose candidate names
 * come from the form's getFieldNameList called with a fixed set of flags.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.FieldNameList;
import com.evvalio.ufs.kernel.Form;

import java.util.List;

import javax.swing.JDialog;

public class ProcessAttributeNameList extends FieldNameList {
	private final static String ATTRIBUTES_POPUP_TITLE = "Attributes selection";

    public ProcessAttributeNameList(JDialog parent, List writeableFields, Form form) {
		super(parent, writeableFields, form);
	}
 
    /**
     * Overrides the list source with this fixed flag combination on the form supplied to the
     * constructor.
     */
    protected List getFormFields(){
    	return form.getFieldNameList(false, true, false, false, true);
    }
    
    protected String getPopupTitle(){
    	return ATTRIBUTES_POPUP_TITLE;
    }
}
