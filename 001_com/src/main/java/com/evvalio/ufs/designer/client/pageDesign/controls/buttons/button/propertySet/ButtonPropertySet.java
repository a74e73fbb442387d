/*
 * Opens the property-set dialog for a button control. The dialog supplies the button's
 * styling-assistant form by building a ButtonPropertyForm around the control being configured.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant.ButtonPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ButtonPropertySet extends ControlPropertySetDialog
{
  public ButtonPropertySet(ComponentEditor editor,
                           Control[] controls,
                           Object srcView,
                           boolean copy)
    throws PageContentsException
  {
    // The single int 130 selects the one-size constructor of ControlPropertySetDialog, unlike
    // LegacyPanelPropertySet, which passes two ints.
    super(editor,
          controls,
          srcView,
          130,
          copy);
  }

  @Override
protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
  {
    // Passing this as the form's AssistantStateChanges means styling edits made in the form are
    // reported back to this dialog; xhtmlHeight is inherited from the base dialog.
    return new ButtonPropertyForm(getPresentationTemplate(),configureControl, xhtmlHeight,this);
  }
}
