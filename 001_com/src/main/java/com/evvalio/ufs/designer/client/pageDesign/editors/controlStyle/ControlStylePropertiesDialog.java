/*
 * Shows a dialog for editing a control's CSS classes and inline style, with the editing itself
 * done by a ControlStylePropertiesPanel. Both constructors funnel into constr, which stores the
 * starting values and override-option maps, builds the content and sizes the dialog. The
 * attribute-based constructor first converts each DesignerAttributeValue into an EBValueData and a
 * map of override options. Callers then read the edited values through getClasses and getStyle,
 * and the has...Changed methods compare them with the starting values. getStringValue is a static
 * helper that formats a classes and style pair for display.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.pageDesign.WestButtonExtensionPanel;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A dialog class that will present the control Classes and Style properties.
 * 
 */
public class ControlStylePropertiesDialog extends ButtonDialog {

  /**
   * Starting classes value, kept so it can be compared with the panel's current value; it is null
   * when no classes attribute was given.
   */
  private EBValueData classes;
  private Map<OverrideOption, Object> classOverrideOptions;

  private EBValueData style;
  private Map<OverrideOption, Object> styleOverrideOptions;
    
  private ClassEditor editor;

  private ControlStylePropertiesPanel stylePanel;

  private boolean includeOverride;

  private static final String CLEAR_LABEL = "Clear All Style";

  /**
   * Builds the dialog from designer attribute values.
   * 
   * @param includeTemplateOverride    // template
   * @param includeComponentOverride   // component
   * @param isFormProperty             // form
   */
  public ControlStylePropertiesDialog(ClassEditor editor, String label, DesignerAttributeValue classesAttributeValue, DesignerAttributeValue styleAttributeValue, 
                                      boolean includeTemplateOverride, boolean includeComponentOverride, boolean isFormProperty) {

    super(false);

    // Each value copies the attribute's source type and raw value. A null attribute yields null,
    // which later makes the matching has...Changed method report false.
    EBValueData classes = classesAttributeValue != null ? new EBValueDataImpl<Object>(classesAttributeValue.getSourceType(), classesAttributeValue.getAttributeValue().getValue()) : null;
    EBValueData style = styleAttributeValue != null ? new EBValueDataImpl<Object>(styleAttributeValue.getSourceType(), styleAttributeValue.getAttributeValue().getValue()) : null;
    Map<OverrideOption, Object> classOverrideOptions = convertOverrideOptions(classesAttributeValue, includeTemplateOverride, isFormProperty);
    Map<OverrideOption, Object> styleOverrideOptions = convertOverrideOptions(styleAttributeValue, includeTemplateOverride, isFormProperty);
    
    constr(editor, label, classes, classOverrideOptions, style, styleOverrideOptions, includeTemplateOverride, includeComponentOverride);
  }

  /**
   * Builds the dialog from values and override options.
   * 
   * @param includeTemplateOverride    // template
   * @param includeComponentOverride   // component
   */
  public ControlStylePropertiesDialog(ClassEditor editor, String label, EBValueData classes, Map<OverrideOption, Object> classOverrideOptions, 
                                      EBValueData style, Map<OverrideOption, Object> styleOverrideOptions, 
                                      boolean includeTemplateOverride, boolean includeComponentOverride) {
    super(false);
    constr(editor, label, classes, classOverrideOptions, style, styleOverrideOptions, includeTemplateOverride, includeComponentOverride);
  }

  private void constr(ClassEditor editor, String label, EBValueData classes, Map<OverrideOption, Object> classOverrideOptions, 
                                      EBValueData style, Map<OverrideOption, Object> styleOverrideOptions, 
                                      boolean includeTemplateOverride, boolean includeComponentOverride) {
    setTitle("Style Configuration - " + label);
    this.editor = editor;
    this.classes = classes;
    this.classOverrideOptions = classOverrideOptions;
    this.style = style;
    this.styleOverrideOptions = styleOverrideOptions;
    // The panel needs only one flag; for example, template false and component true give true.
    this.includeOverride = includeTemplateOverride || includeComponentOverride;
    // The fields above are set first because createContentPanel reads them when it builds the
    // panel.
    initialise();
    packAndSetMinimumSize();
    positionRelativeToOwner();
  }

  @Override
  protected JComponent createContentPanel() {

    JPanel panel = new JPanel(new BorderLayout());
    stylePanel = new ControlStylePropertiesPanel(this.editor, this, this.classes, this.classOverrideOptions, this.style, this.styleOverrideOptions, this.includeOverride);
    panel.add(stylePanel, BorderLayout.CENTER);

    return panel;
  }
  
  @Override
  protected void initialise() {
    super.initialise();
    
    // The clear button is added after the standard buttons and empties all style in the panel
    // through clear().
    addStandardButtons(false, true, true, false, this);
    
    JButton clear = new JButton(CLEAR_LABEL);
    clear.addActionListener(new ClearListener());
    addButton(clear);
  }

  private class ClearListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      clear();
    }
  }

  
  public EBValueData getClasses() {
    // Returns the panel's current value, so it reflects the user's edits. It relies on stylePanel,
    // which exists only once createContentPanel has run.
    return stylePanel.getClasses();
  }

  public EBValueData getStyle() {
    return stylePanel.getStyle();
  }

  public boolean hasClassChanged() {
    // A null starting value counts as unchanged even if the panel now holds classes; otherwise
    // EBValueUtil.isEquivalent decides.
    if(this.classes != null && !EBValueUtil.isEquivalent(this.classes, getClasses())) {
      return true;
    }
    return false;
  }

  public boolean hasStyleChanged() {
    // Same rule as hasClassChanged, applied to the style value.
    if(this.style != null && !EBValueUtil.isEquivalent(this.style, getStyle())) {
      return true;
    }
    return false;
  }

  public boolean hasValuesChanged() {
    return hasClassChanged() || hasStyleChanged();
  }
  
  private Map<OverrideOption, Object> convertOverrideOptions(DesignerAttributeValue designerAttributeValue, boolean includeTemplateOverride, boolean isFormProperty) {
    // Returns an empty map for a null attribute, so the panel always receives a map.
    Map<OverrideOption, Object> overrideOptionsMap = new HashMap<OverrideOption, Object>();  
    if(designerAttributeValue != null) {
      OverrideOption[] overrideOptions = designerAttributeValue.initialiseOverrideOptions(false, includeTemplateOverride, isFormProperty);
      for(OverrideOption overrideOption:overrideOptions) {
        // Each option from initialiseOverrideOptions is mapped to the value the attribute returns
        // for that option's type. An option that equals an earlier one replaces its entry.
        Object value = designerAttributeValue.getOverrideValueOrComponentValue(overrideOption.getType());
        overrideOptionsMap.put(overrideOption, value);
      }
    }
    return overrideOptionsMap;
  }

  public static final String getStringValue(String classesVal, String styleVal) {
    StringBuilder sb = new StringBuilder();
    boolean writeClasses = !StringUtil.isStringNullOrEmpty(classesVal);
    boolean writeStyle = !StringUtil.isStringNullOrEmpty(styleVal);
    // Style comes first, with classes in brackets: classes btn primary and style color:red give
    // color:red (btn primary). If only one is set, it is returned alone, and if neither is set the
    // result is empty.
    if (writeClasses && writeStyle) {
      sb.append(styleVal);
      sb.append(" (");
      sb.append(classesVal);
      sb.append(")");
    } else if (writeStyle) {
      sb.append(styleVal);
    } else if (writeClasses) {
      sb.append(classesVal);
    }
    return sb.toString();
  }

  @Override
  protected ButtonPanel createButtonPanel() {
    // Replaces the default button panel with a WestButtonExtensionPanel.
    return new WestButtonExtensionPanel();
  }

  private void clear(){
     // Delegates to the panel, which owns the displayed values. The starting values held by this
     // dialog are untouched, so has...Changed compares the cleared panel against them.
     stylePanel.clearAllStyle();
  }
}
