package com.evvalio.ufs.designer.client.template.sections.propertySets;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.evvalio.common.gui.inputValidation.FieldInputValidatorCheck;
import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;

import java.util.ArrayList;
import java.util.Iterator;

public class SimplePropertySetNameDialog extends SimpleEntityNameDialog
{
    public SimplePropertySetNameDialog(String initialName, String title, String message)
    {
        super(initialName, title, message, null);
        addNameValidation();
        forceUppercase(false);
    }

    private void addNameValidation()
    {
        fiv = new FieldInputValidator(this.textField, "Name is invalid");
        fiv.setMaximumLength(250, "Name is too long.");
        fiv.setEmptyIsIllegal("Name cannot be blank");
    }

    public void addPropertyNameValidation(ArrayList<String> controlTypes, PresentationTemplate presentationTemplate, String initialName)
    {
        fiv.addCheck(new ValidateControlPropertySetName(controlTypes, presentationTemplate, initialName));
    }
    
    private class ValidateControlPropertySetName extends FieldInputValidatorCheck
    {
        private ArrayList<String> controlTypes;
        private PresentationTemplate presentationTemplate;
        private String initialName;

        public ValidateControlPropertySetName(ArrayList<String> controlTypes, PresentationTemplate presentationTemplate, String initialName)
        {
            super("Property set name must be unique for each control");
            this.controlTypes = controlTypes;
            this.presentationTemplate = presentationTemplate;
            this.initialName = initialName;
        }

        @Override
        protected boolean doCheck(String value)
        {
            final boolean hasValue = !StringUtil.isStringNullOrEmpty(value);            
            if (hasValue && (StringUtil.isStringNullOrEmpty(initialName) || !StringUtil.areStringsEqual(value, initialName)))
            {
                for (String controlType : controlTypes)
                {
                    final ControlPropertySets propertySets = presentationTemplate.getPropertySetByControlType(controlType);
                    if (propertySets != null)
                    {
                        final Iterator<ControlPropertySet> setIter = propertySets.getControlPropertySetsIter();
                        while (setIter.hasNext())
                        {
                            final ControlPropertySet set = setIter.next();
                            if (StringUtil.areStringsEqual(value, set.getPropertySetId(), true))
                            {
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        }
    }
}
