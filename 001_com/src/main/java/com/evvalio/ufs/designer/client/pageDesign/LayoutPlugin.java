package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * A LayoutPlugin provides an integration point with an external Layout framework.
 * 
 */
public interface LayoutPlugin
{

    /**
     * Allows us to return the LayoutEditor. The LayoutEditor adds an additional layer on top of the
     * LayoutPlugin - namely the ability to add the designer/editor widget into the FlyingView
     * window.
     * 
     * @param parent
     * @param model
     * @return a layout editor
     */
    public LayoutEditor makeLayoutEditor(ContainerControl parent, PageModel model);


    /**
     * <p>
     * Return true if this plugin implements a form layout dialog (i.e. a proper form properties
     * dialog).
     * </p>
     * 
     * @return true, if this plugin implements a dialog for defining layout properties of the form
     */
    public boolean hasLayoutDialog();


    /**
     * Returns a dialog for defining the layout style attributes of the form.
     * 
     * @param data
     * @param container
     * @param delegate
     */
    public AssistantDialog getLayoutDialog(final Object data, AbstractEditor container, Control delegate);


    /**
     * <p>
     * Returns true if the layout plugin supports manipulation of control layout properties (e.g.
     * layout properties for controls in tables/lists that can be adjusted independently of the form
     * layout properties).
     * </p>
     * 
     * Manipulation of such layout style properties are provided by this dialog
     */
    public boolean hasLayoutCellDialog();


    /**
     * Returns a dialog for defining the layout styling properties of controls that are flyingView
     * workspaces.
     * 
     * @param data
     * @param container
     * @param delegate
     */
    public AssistantDialog getLayoutCellDialog(final Object data, AbstractEditor container, Control delegate);

}
