package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * A number field's value as the user types it and as it is shown: parsed and formatted in the
 * user's language, rounded to the field's decimal digits.
 */
public class SystemNumberFormattingTest
{
    @Test
    public void valueIsParsedRoundedAndShownInTheUsersLanguage() throws Exception
    {
        SystemNumber value = new SystemNumber();
        value.initialise(2, BigDecimal.ROUND_HALF_UP);

        value.setValueFromPresentation("1,234.567", SystemValueFormatter.getFormatter("NUMBER", "en"));
        assertEquals("1234.57", value.getInternalValue());
        assertEquals("1.234,57", value.getPresentationValue(SystemValueFormatter.getFormatter("NUMBER", "de")));

        try
        {
            value.setValueFromScript("twelve");
            fail("a value that is not a number was accepted");
        }
        catch (FormValueConversionException expected)
        {
            assertEquals("1234.57", value.getInternalValue());
        }
    }

    @Test
    public void longValueIsKeptExactly() throws Exception
    {
        SystemNumber value = new SystemNumber();
        value.initialise(0, BigDecimal.ROUND_HALF_UP);

        value.setInternalValue(Long.valueOf(9007199254740993L));
        assertEquals("9007199254740993", value.getInternalValue());
    }
}
