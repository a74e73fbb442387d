package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * List choices built without a language, as resources and custom functions build them, sort by
 * their sequence.
 */
public class SelectValueOrderTest
{
    @Test
    public void choicesWithoutALanguageSortBySequence()
    {
        List<SelectValue> choices = new ArrayList<SelectValue>();
        choices.add(new SelectValue("Second", "2", 2));
        choices.add(new SelectValue("First", "1", 1));

        Collections.sort(choices);
        assertEquals("First", choices.get(0).getDisplayValue());
    }
}
