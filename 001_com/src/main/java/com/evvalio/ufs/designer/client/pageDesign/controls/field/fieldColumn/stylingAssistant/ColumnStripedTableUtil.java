/*
 * Builds the shared column-stripe table used by the column styling panels. It has six rows, for
 * text, background, border, padding, horizontal alignment and vertical alignment. Each row pairs a
 * control bound to the normal properties with one bound to the stripe properties. Each row is
 * declared before it is filled, a spacer follows every row but the last, and the headings are
 * added once all rows exist.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.properties.AllStyleProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;

import javax.swing.JComponent;

public class ColumnStripedTableUtil
{
  /**
   * CellPropertyPanel passes a column's properties as normal and that column's stripe properties
   * as stripe; each row's left control edits normal and its right control edits stripe.
   */
  public static JComponent createStateTablePanel(PropertyControlFactory factory, AllStyleProperties normal,
                                                 AllStyleProperties stripe)
  {
    PanelBuilder pb = AssistantUtil.createColumnStripeTable();

    //Text
    AssistantUtil.addRow(pb, "pref");

    AssistantUtil.addRowToColumnStripeTable(pb, "Text:", factory.createTextDialogPopupControl(normal, "Text:"),
      factory.createTextDialogPopupControl(stripe, "Stripe Text:"));

    AssistantUtil.addRowSpacer(pb);

    //Background
    AssistantUtil.addRow(pb, "pref");

    AssistantUtil.addRowToColumnStripeTable(pb, "Background:", factory.createBackgroundDialogPopupControl(normal, "Background:"),
      factory.createBackgroundDialogPopupControl(stripe, "Stripe Background:"));

    AssistantUtil.addRowSpacer(pb);


    //Border
    AssistantUtil.addRow(pb, "pref");

    // Both border popups get the same false flag, so the normal and stripe sides are set up alike.
    AssistantUtil.addRowToColumnStripeTable(pb, "Border:", factory.createBorderDialogPopupControl(normal, "Border:",false),
      factory.createBorderDialogPopupControl(stripe, "Stripe Border:",false));

    AssistantUtil.addRowSpacer(pb);


    //Padding
    AssistantUtil.addRow(pb, "pref");

    AssistantUtil.addRowToColumnStripeTable(pb, "Padding:", factory.createPaddingDialogPopupControl(normal, "Padding:"),
      factory.createPaddingDialogPopupControl(stripe, "Stripe Padding:"));

    AssistantUtil.addRowSpacer(pb);


    //Horizontal Alignment
    AssistantUtil.addRow(pb, "pref");

    // Each side edits its own "hAlign" property through a separate HorizontalAlignHandler
    // instance.
    AssistantUtil.addRowToColumnStripeTable(pb, "Horizontal Alignment:", factory.createComboPropertyControl(normal, "hAlign", "Horizontal Alignment:", null, new HorizontalAlignHandler()),
      factory.createComboPropertyControl(stripe, "hAlign", "Stripe Horizontal Alignment:", null, new HorizontalAlignHandler()));

    AssistantUtil.addRowSpacer(pb);

    //Vertical Alignment
    AssistantUtil.addRow(pb, "pref");

    // Vertical alignment is the last row, so no spacer is added before the headings.
    AssistantUtil.addRowToColumnStripeTable(pb, "Vertical Alignment:", factory.createComboPropertyControl(normal, "vAlign", "Vertical Alignment:", null, new VerticalAlignHandler()),
      factory.createComboPropertyControl(stripe, "vAlign", "Stripe Vertical Alignment:", null, new VerticalAlignHandler()));


    AssistantUtil.createColumnStripeTableHeadings(pb);

    return pb.getPanel();
  }
 }
