/*
 * Builds a form of six labelled controls, each bound to one CSS font property, and places it in
 * the pane's content area. The constructor names the pane, sets a BorderLayout on the inherited
 * content panel and then builds the form. Each control's allowed values come from the CSS
 * definition singleton, except the family list, which comes from CSSUtil. Each control is passed
 * to the inherited addControl before it is placed in the label and control columns of a JGoodies
 * form.
 */
package com.evvalio.cssgui.stylePanes;

import com.evvalio.css.CSSConstants;
import com.evvalio.css.CSSDef;
import com.evvalio.css.CSSUtil;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.ColourControl;
import com.evvalio.cssgui.controls.NamedSizeControl;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneColourControl;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneCssComboBox;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneNamedSizeControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * An editor pane for editing the CSS font properties.
 */
public class FontPropertiesPane extends AbstractCSSStyleEditorPane implements CSSStyleEditorPane
{
   /**
    * Creates a font properties editor pane.
    */
   public FontPropertiesPane()
   {
      super("Font");
      // The layout must be set before buildPanel runs, because the finished form is added with the
      // BorderLayout.CENTER constraint.
      this.content.setLayout(new BorderLayout());

      this.buildPanel();
   }

   /**
    * Build the panel.
    */
   private void buildPanel()
   {
      CSSDef cssDef = CSSDef.getSingleton();

      // Font family is the only editable combo here, so a family name that is not in the list can
      // be typed; every combo in this pane is given an empty item.
      CSSComboBox familyCombo = new StylePaneCssComboBox("font-family", "Font family",
         CSSUtil.getListOfFontFamilies(), true, true);
      // The colour control alone receives this pane as its owning editor pane.
      ColourControl colourControl = new StylePaneColourControl("color", "Font color", this);
      CSSComboBox styleCombo = new StylePaneCssComboBox("font-style", "Font style",
         cssDef.findProperty("font-style").getValues(), false, true);
      CSSComboBox weightCombo = new StylePaneCssComboBox("font-weight", "Font weight",
         cssDef.findProperty("font-weight").getValues(), false, true);
      CSSComboBox variantCombo = new StylePaneCssComboBox("font-variant", "Font variant",
         cssDef.findProperty("font-variant").getValues(), false, true);
      NamedSizeControl sizeControl = new StylePaneNamedSizeControl("font-size", "Font size", false,
         cssDef.findProperty("font-size").getValues(), CSSConstants.SIZE_UNITS);

      // Column 1 holds labels and column 3 the controls, with a 3dlu gap between them. Controls
      // sit on odd rows 1 to 11 and the even rows are 3dlu spacers, so adding a control means
      // adding two row specs and using the next odd row number.
      FormLayout leftLayout = new FormLayout("pref, 3dlu, pref",
         "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");

      PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
      panelBuilder.setDefaultDialogBorder();

      this.addControl(familyCombo, "Family:", panelBuilder, 1);
      this.addControl(colourControl, "Color:", panelBuilder, 3);
      this.addControl(styleCombo, "Style:", panelBuilder, 5);
      this.addControl(weightCombo, "Weight:", panelBuilder, 7);
      this.addControl(variantCombo, "Variant:", panelBuilder, 9);
      this.addControl(sizeControl, "Size:", panelBuilder, 11);

      this.content.add(panelBuilder.getPanel(), BorderLayout.CENTER);
   }

   /**
    * Add a control to the panel.
    *
    * @param control      The control to add.
    * @param txt          Its label text.
    * @param panelBuilder The panel builder.
    * @param yrow         The row on the panel for the control.
    */
   @SuppressWarnings("SameParameterValue")
   public void addControl(CSSControl control, String txt, PanelBuilder panelBuilder, int yrow)
   {
      // The control reaches the inherited addControl before it is laid out. The cast means each
      // control must also be a JComponent, or a ClassCastException is thrown.
      super.addControl(control);
      panelBuilder.addLabel(txt, new CellConstraints(1, yrow));
      panelBuilder.add((JComponent)control, new CellConstraints(3, yrow));
   }
}
