package com.evvalio.ufs.designer.client.fields.wizard;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.configuration.SystemConfigInstance;

import org.junit.BeforeClass;
import org.junit.Test;

public class FieldsWizardTableTest
{
    @BeforeClass
    public static void readSystemConfiguration() throws Exception
    {
        SystemConfigInstance.init();
    }

    @Test
    public void aClearedLengthKeepsTheRowsLength()
    {
        FieldsWizardTable table = new FieldsWizardTable(null, null);
        table.setValueAt(null, 0, 2);
        assertEquals(255, table.getFields()[0].getLength());
    }
}
