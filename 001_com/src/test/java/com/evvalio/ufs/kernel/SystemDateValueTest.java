package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/**
 * Date and date-time values as scripts and input set them: an empty date clears the value, and
 * a date-time keeps its milliseconds through the seconds form a script sees.
 */
public class SystemDateValueTest
{
    @Test
    public void emptyTextClearsADate() throws Exception
    {
        SystemDate date = new SystemDate();
        date.setInternalValue(new Date());

        date.setInternalValue("");
        assertNull(date.getInternalValue());
    }

    @Test
    public void dateTimeKeepsItsMillisecondsThroughTheScriptForm() throws Exception
    {
        SystemDateTime value = new SystemDateTime();
        value.setInternalValue(Long.valueOf(1001));

        value.setValueFromScript(value.getScriptValue());
        assertEquals(Long.valueOf(1001), value.getObject());
    }
}
