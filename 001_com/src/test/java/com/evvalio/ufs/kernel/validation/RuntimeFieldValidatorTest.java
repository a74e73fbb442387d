package com.evvalio.ufs.kernel.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.kernel.FormField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Field validation as the runtime sets it up from the system configuration (sysConfig.xml): a
 * character field always gets the required maximum length validator, which checks the length of
 * the entered text; a property that is not valid for the validator is refused.
 */
public class RuntimeFieldValidatorTest
{
    @BeforeClass
    public static void readSystemConfiguration() throws Exception
    {
        SystemConfigInstance.init();
    }

    @Test
    public void maximumLengthOfACharacterField() throws Exception
    {
        FormField field = new FormField("NAME", "CHAR", null);
        field.setFieldMaxLength(5);

        RuntimeFieldValidator maxLength = RuntimeFieldValidator.getRuntimeValidator(
                RuntimeFieldValidator.makeRuntimeFieldValidators(field), ValidatorConfigs.VALIDATOR_MAX_LENGTH);
        assertEquals("5", maxLength.getValidatorProperty());
        Validator validator = maxLength.makeValidator();
        assertTrue(validator.validate(null, "abcde", null));
        assertFalse(validator.validate(null, "abcdef", null));

        try
        {
            maxLength.setPropertyValue("five");
            fail("a length that is not a number was accepted");
        }
        catch (IllegalPropertyValueException expected)
        {
            assertEquals(5, field.getFieldMaxLength());
        }
    }

    @Test
    public void requiredValidatorDefaultsWhenTheFieldHasNone() throws Exception
    {
        FormField field = new FormField("CODE", "CHAR", null);

        RuntimeFieldValidator maxLength = RuntimeFieldValidator.getRuntimeValidator(
                RuntimeFieldValidator.makeRuntimeFieldValidators(field), ValidatorConfigs.VALIDATOR_MAX_LENGTH);
        assertEquals("30", maxLength.getValidatorProperty());
    }
}
