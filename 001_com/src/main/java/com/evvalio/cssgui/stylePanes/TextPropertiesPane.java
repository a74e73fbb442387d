/*
 * Builds a form of eight labelled controls for CSS text properties and places it in the pane's
 * content area. As in the font pane, the constructor sets a BorderLayout on the inherited content
 * panel before building. Each control's allowed keywords come from the CSS definition singleton,
 * and the size controls share the common unit list. Controls go through the local addControl,
 * which passes them to the inherited addControl and then puts the label in column 1 and the
 * control in column 3 of the given row.
 */
package com.evvalio.cssgui.stylePanes;

import com.evvalio.css.CSSConstants;
import com.evvalio.css.CSSDef;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.NamedSizeControl;
import com.evvalio.cssgui.controls.TextDecorationControl;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneCssComboBox;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneNamedSizeControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * An editor pane for editing the CSS text properties.
 */
public class TextPropertiesPane extends AbstractCSSStyleEditorPane implements CSSStyleEditorPane
{
   /**
    * Creates a text properties editor pane.
    */
   public TextPropertiesPane()
   {
      super("Text");
      this.content.setLayout(new BorderLayout());

      this.buildPanel();
   }

   /**
    * Build the panel.
    */
   private void buildPanel()
   {
      CSSDef cssDef = CSSDef.getSingleton();

      NamedSizeControl wordSpacing = new StylePaneNamedSizeControl("word-spacing", "Word spacing", false,
         cssDef.findProperty("word-spacing").getValues(), CSSConstants.SIZE_UNITS);
      NamedSizeControl letterSpacing = new StylePaneNamedSizeControl("letter-spacing", "Letter spacing", false,
         cssDef.findProperty("letter-spacing").getValues(), CSSConstants.SIZE_UNITS);
      // Text decoration is the only control here built without a value list from the CSS
      // definition.
      TextDecorationControl decoration = new TextDecorationControl("text-decoration", "Text decoration");
      CSSComboBox transform = new StylePaneCssComboBox("text-transform", "Text transform",
         cssDef.findProperty("text-transform").getValues(), false, true);
      NamedSizeControl verticalAlign = new StylePaneNamedSizeControl("vertical-align", "Vertical align", false,
         cssDef.findProperty("vertical-align").getValues(), CSSConstants.SIZE_UNITS);
      CSSComboBox textAlign = new StylePaneCssComboBox("text-align", "Text align",
         cssDef.findProperty("text-align").getValues(), false, true);
      NamedSizeControl textIndent = new StylePaneNamedSizeControl("text-indent", "Text indent", false,
         cssDef.findProperty("text-indent").getValues(), CSSConstants.SIZE_UNITS);

      // Line height is the only size control here that accepts numbers without units, matching
      // CSS, where a bare multiplier is a valid line-height.
      NamedSizeControl lineHeight = new StylePaneNamedSizeControl("line-height", "Line height", true,
         cssDef.findProperty("line-height").getValues(), CSSConstants.SIZE_UNITS);

      // Controls occupy odd rows 1 to 15 with 3dlu spacer rows between them. Row 5, the Decoration
      // row, is top-aligned, so its label and control align to the top of the row rather than
      // being centred.
      FormLayout leftLayout = new FormLayout("pref, 3dlu, pref",
         "pref, 3dlu, pref, 3dlu, top:pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");

      PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
      panelBuilder.setDefaultDialogBorder();

      this.addControl(wordSpacing, panelBuilder, "Word spacing:", 1);
      this.addControl(letterSpacing, panelBuilder, "Letter spacing:", 3);
      this.addControl(decoration, panelBuilder, "Decoration:", 5);
      this.addControl(transform, panelBuilder, "Transform:", 7);
      this.addControl(verticalAlign, panelBuilder, "Vertical align:", 9);
      this.addControl(textAlign, panelBuilder, "Text align:", 11);
      this.addControl(textIndent, panelBuilder, "Indent:", 13);
      this.addControl(lineHeight, panelBuilder, "Line height:", 15);

      this.content.add(panelBuilder.getPanel(), BorderLayout.CENTER);
   }

   /**
    * Add a control to the panel.
    *
    * @param control      The control to add.
    * @param panelBuilder The panel builder.
    * @param txt          Its label text.
    * @param yrow         The row on the panel for the control.
    */
   @SuppressWarnings("SameParameterValue")
   public void addControl(CSSControl control, PanelBuilder panelBuilder, String txt, int yrow)
   {
      // The parameter order differs from the font pane's addControl, with the builder before the
      // label text. The cast requires each control to also be a JComponent.
      super.addControl(control);
      panelBuilder.addLabel(txt, new CellConstraints(1, yrow));
      panelBuilder.add((JComponent)control, new CellConstraints(3, yrow));
   }
}
