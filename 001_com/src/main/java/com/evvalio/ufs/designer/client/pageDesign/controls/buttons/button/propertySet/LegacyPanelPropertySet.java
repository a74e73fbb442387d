/*
 * Opens the property-set dialog for a legacy button panel. The dialog supplies its
 * styling-assistant form by building a LegacyPanelPropertyForm around the control being
 * configured.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant.LegacyPanelPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class LegacyPanelPropertySet extends ControlPropertySetDialog
{

  public LegacyPanelPropertySet(ComponentEditor editor,
                    Control[] controls,
                    Object srcView,
                    boolean copy) throws PageContentsException
  {
     // Two ints, 200 and 150, pick a different superclass constructor from the single int used by
     // ButtonPropertySet; the values are passed through unchanged.
     super(editor,
           controls,
           srcView,
           200,150,
           copy);
  }

  @Override
protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
  {
    // The dialog itself is handed to the form as its AssistantStateChanges sink, so edits in the
    // form flow back here.
    return new LegacyPanelPropertyForm(getPresentationTemplate(),configureControl, xhtmlHeight,this);
  }
}
