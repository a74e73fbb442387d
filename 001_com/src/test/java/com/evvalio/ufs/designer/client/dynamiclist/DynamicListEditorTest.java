/*
 * Checks that getWordsFromCommaDelimitedList yields each column's alias or name. A bracketed name
 * containing a space is kept whole, brackets included.
 */
package com.evvalio.ufs.designer.client.dynamiclist;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DynamicListEditorTest
{
    @Test
    public void bracketedColumnWithASpaceKeepsItsName()
    {
        assertArrayEquals(new String[]{"[first name]", "[Cust Name]", "CNAME"},
                DynamicListEditor.getWordsFromCommaDelimitedList("t.[first name], name [Cust Name], t.name CNAME"));
    }
}
