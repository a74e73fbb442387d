/*
 * Checks that a style dialog left untouched does not overwrite a box count that differs between
 * the styles being edited. Two styles with counts 4 and 8 are intersected into the dialog's
 * initial style. The change set from the dialog is then merged onto each original and must leave 4
 * and 8 as they were.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;

import java.util.ArrayList;

import org.junit.Test;

public class StyleDialogMainPanelTest
{
    @Test
    public void mixedBoxCountsAreKeptWhenLeftBlank()
    {
        ArrayList features = new ArrayList();
        features.add(StyleFeature.INPUT_TEXT_FIELD);
        Style first = new Style();
        first.setIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS", 4);
        Style second = new Style();
        second.setIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS", 8);
        Style initial = first.getDeepCopy();
        initial.intersectWith(second, features, features);

        StyleChangeSet changes = new StyleDialogMainPanel(features, initial).getStyle().getStyleChangeFrom(initial);

        assertEquals(Integer.valueOf(4), changes.getMergedStyle(first).getIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS"));
        assertEquals(Integer.valueOf(8), changes.getMergedStyle(second).getIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS"));
    }
}
