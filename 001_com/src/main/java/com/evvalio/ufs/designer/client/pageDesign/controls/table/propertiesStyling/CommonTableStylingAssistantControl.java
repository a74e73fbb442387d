/*
 * Wraps a control for the styling assistant and adds one flag, fixed when constructed, that panels
 * can read through canScroll; the table properties form in this document always passes true.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.propertiesStyling;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Assistant control for table styling that records whether the table can scroll.
 */
public class CommonTableStylingAssistantControl extends AssistantControl
{
    /**
     * Assigned only in the constructor; there is no setter, so the value never changes afterwards.
     */
    private boolean canScroll;

    public CommonTableStylingAssistantControl( final Control control, final AssistantControls controls, final boolean canScroll )
    {
        super( control, controls );
        this.canScroll = canScroll;
    }

    public boolean canScroll()
    {
        return canScroll;
    }
}
