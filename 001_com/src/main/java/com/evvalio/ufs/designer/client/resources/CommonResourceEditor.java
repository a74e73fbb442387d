package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.mapping.Source;

/**
 * 
 *
 * A common resource editor. Common to both DesignerResources (such as a Query or 
 * Procedure) and External Resources (such as Oracle, DB2, CICS files)
 * 
 */
public abstract class CommonResourceEditor extends AbstractEditor
{
    /**
     * Retrieve the resource associated with the editor.
     * @return the resource
     */
    public abstract Source getSource();

    public CommonResourceEditor(DesignerFunctionFrame frame)
    {
        super(frame);
    }
}
