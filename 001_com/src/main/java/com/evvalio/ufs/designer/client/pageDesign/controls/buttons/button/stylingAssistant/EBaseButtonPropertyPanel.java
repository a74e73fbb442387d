/*
 * Ebase button panel that keeps ButtonPropertyPanel's basic tab. It rebuilds the advanced tab from
 * EbaseButtonControlProperties as three entries: Style, Display As Image and Image Url.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.CheckBoxAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.URLAdvancedProperty;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControlProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class EBaseButtonPropertyPanel extends ButtonPropertyPanel
{
  public EBaseButtonPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
  {
    // No initialise() call here because the ButtonPropertyPanel constructor already makes it.
    super(model,
        control,
        itemName,
        propertiesTitle);
  }

  @Override
  protected JComponent createAdvancedPropertiesPanel()
  {
    AssistantControl sasControl = getControl();
    Control control = sasControl.getControl();
    // Throws ClassCastException unless the control's properties are EbaseButtonControlProperties.
    EbaseButtonControlProperties cProps = (EbaseButtonControlProperties) control.getControlProperties();

    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

    // The ArrayList keeps insertion order, so the entries are added Style, then Display As Image,
    // then Image Url.
    advancedProperties.add(new LayoutStyleAndClassProperty(getModel(),
                                                           sasControl,
                                                           "Style",
                                                           "Style",
                                                           cProps.getCssClass(),
                                                           cProps.getStyle()));

    advancedProperties.add(new CheckBoxAdvancedProperty(getModel(),
                                                        sasControl,
                                                        "Display As Image",
                                                        "Display As Image",
                                                        cProps.getDisplayAsImage()));

    // Unlike the legacy panel, the image entries are always added here, with no check on the panel
    // type.
    advancedProperties.add(new URLAdvancedProperty(getModel(), sasControl, "Image Url", "Image Url", cProps.getImageUrl()));

    // A single group keyed by the item name.
    Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
    props.put(getItemName(), advancedProperties);

    return new AdvancedPropertyTablePanel(getModel(), props, sasControl);
  }
}
