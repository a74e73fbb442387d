/*
 * Plugs the image control into the designer under the display name "Image Control". It supplies
 * the properties loader shared by image controls, a styling assistant dialog and a property-set
 * dialog, and builds a new instance of each on every call.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.image;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.BaseImagePlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.BaseImagePropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.image.propertySets.ImagePropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.image.stylingAssistant.ImageStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ImagePlugin extends BaseImagePlugin
{
    private static final String CONTROL_NAME = "Image Control";

    public ImagePlugin()
    {
        super(CONTROL_NAME);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader()
    {
        return new BaseImagePropertiesLoader();
    }

    /**
     * Returns true without inspecting the argument, so the styling assistant is offered for every
     * control this plugin handles.
     */
    public boolean isStylingAssistantDialogAvailable(Control control)
    {
        return true;
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        return new ImageStylingAssistantDialog(srcView, editor, control);
    }

    /**
     * The argument order differs from this method's: the ImagePropertySetDialog constructor takes
     * the editor first and srcView third.
     */
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean appliedEarly) throws PageContentsException
    {
        return new ImagePropertySetDialog(editor, controls, srcView, appliedEarly);
    }
}
