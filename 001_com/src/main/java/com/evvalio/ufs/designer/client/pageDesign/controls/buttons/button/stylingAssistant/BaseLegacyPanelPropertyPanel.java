/*
 * Shared styling-assistant panel for one button inside a legacy button panel. Subclasses choose
 * which button it is by supplying that button's LegacyButtonProperties and its style, class, image
 * and URL values. The basic tab lays out one SimpleControlPropertyPanel built from the chosen
 * button's properties. The advanced tab lists Style plus, for every subclass except
 * LegacyPanelPropertyPanel, the Display As Image and Image Url entries.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.CheckBoxAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.URLAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.SimpleControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public abstract class BaseLegacyPanelPropertyPanel extends BaseControlPropertyPanel
{
  @Override
  protected JComponent createPropertiesPanel()
  {
    // One content column with 5dlu gutters on each side; one preferred-height row followed by a
    // 5dlu gap, so the panel goes at cell (2, 1).
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", // columns
        "pref, 5dlu"); // rows
    PanelBuilder panelBuilder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    panelBuilder.add(createPanel(), cc.xy(2, 1));
    return panelBuilder.getPanel();

  }

  /**
   * Throws ClassCastException if the assistant control's properties are not
   * LegacyButtonPanelProperties; every advanced property below reads through this cast.
   */
  protected LegacyButtonPanelProperties getButtonPanelProperties()
  {
    return (LegacyButtonPanelProperties) getControl().getControl().getControlProperties();
  }

  protected JComponent createPanel()
  {
    PropertyControlFactory factory = new PropertyControlFactory(this);
    LegacyButtonProperties props = getButtonProperties();
    // The same LegacyButtonProperties object fills all four property-group arguments, so one
    // object feeds every group of editors in the simple panel.
    return SimpleControlPropertyPanel.createPanel(factory, props, props, props, props, true);
  }

  @Override
  protected JComponent createAdvancedPropertiesPanel()
  {
    // An ArrayList keeps insertion order, so Style is always added first.
    Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
    LegacyButtonPanelProperties panelControlProperties = getButtonPanelProperties();
    advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", getCssClass(panelControlProperties), getCssStyle(panelControlProperties)));

    // Image properties are not offered for the panel itself
    if (!(this instanceof LegacyPanelPropertyPanel))
    {
      addDisplayAsImage(advancedProperties);
      addImageUrl(advancedProperties);
    }

    // Holds a single entry keyed by this panel's item name, so the advanced table shows one group.
    Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
    props.put(getItemName(), advancedProperties);

    return new AdvancedPropertyTablePanel(getModel(), props, getControl());
  }

  private void addDisplayAsImage(Collection<AdvancedProperty> advancedProperties)
  {
    // The value comes from the subclass hook, for example getFinishDisplayAsImage for the finish
    // button.
    EBValue display = getDisplayAsImage(getButtonPanelProperties());
    advancedProperties.add(new CheckBoxAdvancedProperty(getModel(), getControl(), "Display As Image", "Display As Image", display));
  }

  private void addImageUrl(Collection<AdvancedProperty> advancedProperties)
  {
    // The value comes from the subclass hook, for example getNextImageUrl for the next button.
    EBValue imageUrl = getImageUrl(getButtonPanelProperties());
    advancedProperties.add(new URLAdvancedProperty(getModel(), getControl(), "Image Url", "Image Url", imageUrl));
  }

  /**
   * Subclass hooks that pick which button's value to read from the shared panel properties; they
   * are called only from createAdvancedPropertiesPanel.
   */
  protected abstract EBValue getCssClass(LegacyButtonPanelProperties buttonProperties);

  protected abstract EBValue getCssStyle(LegacyButtonPanelProperties buttonProperties);

  protected abstract EBValue getDisplayAsImage(LegacyButtonPanelProperties buttonProperties);

  protected abstract EBValue getImageUrl(LegacyButtonPanelProperties buttonProperties);

  /**
   * Supplies the button-level properties used by createPanel for the basic tab.
   */
  protected abstract LegacyButtonProperties getButtonProperties();

  public BaseLegacyPanelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
  {
    super(model, control, itemName, propertiesTitle);
    // initialise() runs inside the constructor, so any override it reaches runs before a subclass
    // constructor body; the subclasses shown keep no fields, so nothing is read early.
    initialise();
  }

}
