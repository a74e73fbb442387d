/*
 * Registers the page panel with the page designer. It supplies PagePanelEditor,
 * PagePanelPropertiesLoader, and the styling-assistant and property-set dialogs shared with the
 * group panel. Add and delete edit factories and styling-assistant configuration are not
 * overridden here, so ContainerPlugin's versions apply.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.page;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.propertySet.GroupAndPagePanelPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.stylingAssistant.GroupAndPagePanelStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

public class PagePanelPlugin extends ContainerPlugin
{
    @Override
    public Editor makeControlEditor(DesignerControl control, PageModel model)
    {
        return new PagePanelEditor(control, model);
    }

    @Override
    public ControlPropertiesLoader makeControlPropertiesLoader()
    {
        return new PagePanelPropertiesLoader();
    }

    @Override
    public boolean isStylingAssistantDialogAvailable(Control control)
    {
        // Always true, whatever control is passed.
        return true;
    }

    @Override
    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        return new GroupAndPagePanelStylingAssistantDialog(srcView, editor, control);
    }

    @Override
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy)
    throws PageContentsException
    {
        // The dialog takes the editor first and the source view third, unlike this method's
        // parameter order.
        return new GroupAndPagePanelPropertySetDialog(editor, controls, srcView, copy);
    }

    @Override
    public boolean isHeightOnWholeContainer(ContainerControl control)
    {
        // Returns false for every container passed in.
        return false;
    }    
}
