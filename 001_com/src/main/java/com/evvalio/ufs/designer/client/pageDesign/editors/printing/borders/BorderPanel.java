/*
 * Builds a grid editor for CSS border properties, with a row for the shorthand properties and one
 * for each box side, each holding a style, width and colour control, and a final row for
 * border-collapse. makeContentPanel places the labels, calls makeBorderControls once per border
 * row, then adds the collapse combo box through the labelled addControl overload. Every control is
 * bound to the inherited model, so each edit the user makes is applied to that model's
 * declarations as it happens.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors.printing.borders;

import com.evvalio.css.CSSConstants;
import com.evvalio.css.CSSDef;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.ColourControl;
import com.evvalio.cssgui.controls.NamedSizeControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.SinglePropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.editors.printing.PropertyCSSComboBox;
import com.evvalio.ufs.designer.client.pageDesign.editors.printing.PropertyColourControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.printing.PropertyNamedSizeControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Property panel for Border Properties
 */
public class BorderPanel extends SinglePropertyPanel
{
  public BorderPanel( String propertyValue, boolean enabled )
  {
    super( propertyValue, enabled );
  }


  /**
   * Layout and return a panel containing the controls for this editor
   * @return the panel to use
   */
  protected JPanel makeContentPanel( CSSDef cssDef )
  {

    //                                      col1   sep  col2   sep  col3   sep  col4
    FormLayout leftLayout = new FormLayout("pref, 3dlu, pref, 3dlu, pref, 3dlu, pref","pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
    // Odd columns and rows hold content and even ones are 3dlu gaps, so column 1 takes the row
    // labels, columns 3, 5 and 7 take style, width and colour, and rows 3 to 11 take the five
    // border rows.
    PanelBuilder panelBuilder = new PanelBuilder( leftLayout );
    CellConstraints cc = new CellConstraints();

    /* =============== add Labels ==================== */
    panelBuilder.addLabel( "style:", cc.xy( 3, 1 ) );
    panelBuilder.addLabel( "width:", cc.xy( 5, 1 ) );
    panelBuilder.addLabel( "color:", cc.xy( 7, 1 ) );

    panelBuilder.addLabel( "all:", cc.xy( 1, 3 ) );
    panelBuilder.addLabel( "top:", cc.xy( 1, 5 ) );
    panelBuilder.addLabel( "right:", cc.xy( 1, 7 ) );
    panelBuilder.addLabel( "bottom:", cc.xy( 1, 9 ) );
    panelBuilder.addLabel( "left:", cc.xy( 1, 11 ) );

    // The description is placed between "Border" and the aspect, so " top " gives "Border top
    // style" and " " gives "Border style" for the shorthand row.
    makeBorderControls( cssDef, " ", "border-style", "border-width", "border-color", panelBuilder, cc, 3 );
    makeBorderControls( cssDef, " top ", "border-top-style", "border-top-width", "border-top-color", panelBuilder, cc, 5 );
    makeBorderControls( cssDef, " right ", "border-right-style", "border-right-width", "border-right-color", panelBuilder, cc, 7 );
    makeBorderControls( cssDef, " bottom ", "border-bottom-style", "border-bottom-width", "border-bottom-color", panelBuilder, cc, 9 );
    makeBorderControls( cssDef, " left ", "border-left-style", "border-left-width", "border-left-color", panelBuilder, cc, 11 );

    // border collapse
    CSSComboBox borderCollapse = new PropertyCSSComboBox( "border-collapse", "Border collapse",
                                         cssDef.findProperty( "border-collapse" ).getValues(), false, true, model );
    // Unlike the border rows, collapse is placed through the labelled overload, which puts its
    // label in column 1 and the box in column 3.
    addControl( borderCollapse, panelBuilder, "collapse:", 13 );

    return panelBuilder.getPanel();
  }


  private void makeBorderControls( CSSDef cssDef, String description, String style, String width, String color,
                                   PanelBuilder panelBuilder,  CellConstraints cc, int row )
  {
    // set up default controls

      CSSComboBox styleCtrl = new PropertyCSSComboBox( style, "Border"+description+"style",
                                     cssDef.findProperty( "border-style" ).getValues(), false, true, model );

      // Every side offers the same keyword sizes from the generic border-width definition, and raw
      // unitless numbers are not allowed.
      NamedSizeControl widthCtrl = new PropertyNamedSizeControl( width, "Border"+description+"width", false,
                                    cssDef.findProperty( "border-width" ).getValues(), CSSConstants.LENGTH_UNTS, model );

      ColourControl colorCtrl = new PropertyColourControl( color, "Border"+description+"color", this, model );

      // These calls use the inherited single-argument addControl, which registers the controls
      // with the base panel without touching the layout.
      addControl( styleCtrl );
      addControl( widthCtrl );
      addControl( colorCtrl );

     panelBuilder.add( styleCtrl, cc.xy( 3, row  ) );
     panelBuilder.add( widthCtrl, cc.xy( 5, row ) );
     panelBuilder.add( colorCtrl, cc.xy( 7, row ) );
  }


  /**
   * The control must also be a JComponent, or the cast below fails at runtime.
   */
  public void addControl( CSSControl control, PanelBuilder panelBuilder, String text, int yrow )
  {
    super.addControl( control );

    panelBuilder.addLabel( text, new CellConstraints( 1, yrow ) );
    panelBuilder.add( (JComponent)control, new CellConstraints( 3, yrow ) );
  }
}
