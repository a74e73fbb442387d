/*
 * Texts action for integration editors; it keeps the inherited dialogs and changes only the
 * tooltip text.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.IntegrationEditor;

public class MaintainIntegrationTextsAction extends MaintainComponentTextsAction
{
    public MaintainIntegrationTextsAction(IntegrationEditor integrationEditor)
    {
        super(integrationEditor);
        putValue(SHORT_DESCRIPTION, "Maintain integration language texts");
    }
}
