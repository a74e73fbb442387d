/*
 * Renders a spacer as an inline-block div and supplies its size through the style sheet.
 * writeControl emits the element with a class name built by StyleWriterUtil.makeClassName from the
 * user form, the control, the inherited properties and SUB_TEXT, and writeStyle attaches width and
 * height rules to that same name as a class selector. The two methods stay linked only because
 * they build the name from the same inputs.
 */
package com.evvalio.ufs.runtime.controlWriters.spacers;

import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.spacers.SpacerProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

/**
 *  Writes a Spacer control.
 */
public class SpacerControlWriter extends AbstractControlWriter implements StyleWriter {

  /// Sub text key for spacer
  public static final String SUB_TEXT = "Spacer";

  /**
   * Opens the div, sets its class and inline style, optionally writes designer content, then
   * closes the div with the same wrapped writer.
   */
  @Override
  public void writeControl(
    final EbasePageInfo pageInfo, 
    final RuntimeControl runtimeControl,
    final ControlUserState state,
    final InheritableProperties inheritedProperties,
    final boolean fill ) 
  throws ControlWriterException
  {
    final CtrlProperties properties = runtimeControl.getControlProperties();
    final FormUserState userState = pageInfo.getUserForm();
    final HtmlElementProperties props = 
      runtimeControl.getControlProperties().getRootHtmlElementProperties();
      
    final BaseElementWriter inlineBlockWriter = pageInfo.wrapWriter(pageInfo.htmlInlineBlockDivWriter(),
                                                   runtimeControl,
                                                   props);
    // This name must equal what createClassName builds, less the leading dot, or the width and
    // height rules from writeStyle would not reach this div.
    inlineBlockWriter.setCssClass(StyleWriterUtil.makeClassName(userState,
                                          runtimeControl,
                                          inheritedProperties,
                                          SUB_TEXT))
                     .setStyle(properties.getStyle()
                                                          .getRuntimeValue(state))
                     .write();
                     
    // The non-breaking space is written only in the designer, so outside it the div has no content
    // and takes its size from the sheet rules.
    if(pageInfo.getFormEngine().isDesigner()) {
        pageInfo.writeNbsp();
    }
    
    inlineBlockWriter.writeAfter();
  }

  
  
  
  /**
   * Adds the spacer's width and height style rules to the style sheet.
   * @param sheet Style sheet to add the rules to
   * @param userState User state for control
   * @param runtimeControl Runtime control to generate styles for.
   * @param state Control user state
   * @param inheritedProperties Inheritance from container stack.
   */
  @Override
  protected void writeStyle(
    final StylingPropertiesSheet sheet,
    final FormUserState userState,
    final RuntimeControl runtimeControl,
    final ControlUserState state,
    final InheritableProperties inheritedProperties) {
    final String className = createClassName(userState, runtimeControl, inheritedProperties);
    final SpacerProperties spacer
        = (SpacerProperties)runtimeControl.getControlProperties();
    // Width and height each become a separate rule, named for its CSS property through
    // DefaultHandler, with values resolved against the control user state.
    sheet.addStyle(className,
                   spacer.getWidth().getRuntimeValue(state),
                   new DefaultHandler("width"));
    sheet.addStyle(className,
                   spacer.getHeight().getRuntimeValue(state),
                   new DefaultHandler("height"));
  }

  /// Create class name
  private String createClassName(FormUserState userState, RuntimeControl runtimeControl,
    InheritableProperties inheritedProperties) {
    // The leading dot makes the name a class selector; a class name X becomes the selector .X.
    return "." + StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, SUB_TEXT);
  }

}
