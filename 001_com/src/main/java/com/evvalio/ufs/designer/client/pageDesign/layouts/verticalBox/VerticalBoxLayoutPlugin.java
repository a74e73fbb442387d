package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Layout plug-in for vertical box containers. It supplies the layout editor and dialogs for both
 * the layout itself and its individual cells.
 */
public class VerticalBoxLayoutPlugin extends BaseLayoutPlugin {
    /**
     * Default constructor
     */
    public VerticalBoxLayoutPlugin() {
    }

    @Override
    public LayoutEditor makeLayoutEditor(ContainerControl destination, PageModel pageModel) {
        // Each call builds a new editor bound to the given destination container and page model.
        return new VerticalBoxLayoutEditor(destination, pageModel);
    }

    @Override
    public boolean hasLayoutDialog() {
        return true;
    }

    /**
     * hasLayoutDialog returns true, so this always returns a new dialog and never null.
     */
    @Override
    public AssistantDialog getLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
        return new VerticalBoxLayoutDialog(srcView, editor, control);
    }

    /**
     * Returns true if the plug-in supports a dialog for editing the 
     * properties of a layout cell.
     * 
     * @return true
     */
    @Override
    public boolean hasLayoutCellDialog() {
        return true;
    }

    /**
     * Return a dialog for editing the properties of a layout cell,
     * or null if the plug-in does not supply such a dialog. 
     * 
     * @param srcView the view to which the dialog should belong
     * @param editor the editor to inform when the dialog wants to apply changes
     * @param control a control containing a layout cell to be edited
     * @return a dialog
     */
    @Override
    public AssistantDialog getLayoutCellDialog(Object srcView, AbstractEditor editor, Control control) {
        return new VerticalBoxLayoutCellDialog(srcView, editor, control);
    }
}
