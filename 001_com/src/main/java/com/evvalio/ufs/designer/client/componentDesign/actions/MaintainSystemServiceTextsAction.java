/*
 * Texts action for system service editors; it keeps the inherited dialogs and changes only the
 * tooltip text.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.SystemServiceEditor;

public class MaintainSystemServiceTextsAction extends MaintainComponentTextsAction
{
    public MaintainSystemServiceTextsAction(SystemServiceEditor serviceEditor)
    {
        super(serviceEditor);
        putValue(SHORT_DESCRIPTION, "Maintain system service language texts");
    }
}
