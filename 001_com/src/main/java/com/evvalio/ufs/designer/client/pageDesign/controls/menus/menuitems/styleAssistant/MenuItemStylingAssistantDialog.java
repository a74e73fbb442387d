/*
 * Styling assistant dialog for a menu item. The constructor hands the editor, control and fixed
 * settings to the base dialog and then calls initialise(). The properties form it creates is a
 * MenuItemPropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.styleAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class MenuItemStylingAssistantDialog extends AssistantDialog
{

    public MenuItemStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        super(srcView, editor, control, null, null, 100);
        initialise();
    }

    /**
     * Builds this dialog's form from the template, control and preview height, and passes the
     * dialog itself into the form. A PageContentsException from the form's constructor goes to the
     * caller.
     */
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
                                                                  Control originalControl,
                                                                  int previewHeight)
            throws PageContentsException
    {
        return new MenuItemPropertyForm(template, originalControl, previewHeight, this);
    }
}
