/*
 * Supplies the layout editor for table containers, keeping all of BaseLayoutEditor's behaviour
 * except that it adds no drag-and-drop destinations for a table's children.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewPanel;
import com.evvalio.ufs.runtime.controls.ContainerControl;

import java.awt.Rectangle;
import java.util.ArrayList;

public class TableLayoutEditor extends BaseLayoutEditor
{
    public TableLayoutEditor(ContainerControl control, PageModel model)
    {
        super(control, model);
    }

    /**
     * Returning false without touching dndDestinations or locations means nothing can be dropped
     * into a design-time table.
     */
    @Override
    protected  boolean addDNDDestinationsForChildren(
            FlyingViewPanel flyingViewPanel,
            Rectangle dropzone, DesignerControl container,
            SLComponents dndDestinations,
            ArrayList<DesignerControl> locations)
    {
        // the design-time tables do not support drop zones
        return false;
    }
}
