package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.validation.RuntimeFieldValidator;

/**
 * A field validator as the designer edits it: the validator with its config, plus whether the
 * user has it switched on for the field.
 */
public class ValidatorInfo extends RuntimeFieldValidator
{
    private boolean enabled;

    public ValidatorInfo(FieldValidator fieldValidator, FormField field, String validatorID, boolean enabled)
    {
        super(fieldValidator, field, validatorID);
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
