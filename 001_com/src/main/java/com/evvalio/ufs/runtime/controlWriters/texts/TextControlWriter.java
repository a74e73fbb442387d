/*
 * Renders a text control's resolved text inside a span and contributes that control's stylesheet
 * rules. writeControl resolves the text and, when it is not empty, wraps it in a span whose
 * classes join the control's combined classes with a generated class. writeStyle emits rules under
 * a selector built from the same sub-class name, so the generated rules apply to that span.
 */
package com.evvalio.ufs.runtime.controlWriters.texts;

import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.texts.TextControlProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.Txt;

public class TextControlWriter extends AbstractControlWriter implements StyleWriter {

  /**
   * Shared by writeControl and writeStyle so the class written on the span matches the stylesheet
   * selector; changing it in one place only would unstyle the text.
   */
  private static final String TEXT_SUB_CLASS = "textControl";

  @Override
  public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill) throws ControlWriterException {
    FormUserState userState = pageInfo.getUserForm();
    RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
    
    TextControlProperties textControlProperties = (TextControlProperties)runtimeControl.getControlProperties();
    // The text property's runtime value is resolved through the form wrapper, with
    // PresConsts.NO_TEXT_SET passed as the last argument.
    TextValue textValue = formWrapper.getTextValue_ignoreError(textControlProperties.getText().getRuntimeValue(state), null, PresConsts.NO_TEXT_SET);
    // When the text is null or empty, no span is written at all, so an empty control leaves no
    // markup.
    if (!TextValue.isNullOrEmpty(textValue)) {
        
        String advancedCSSClass = runtimeControl.getCombinedCssClasses(pageInfo.getUserForm());
        String styleSheetClass = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, TEXT_SUB_CLASS);
        String style = runtimeControl.getCombinedStyles(pageInfo.getRequest(), null);
        
        BaseElementWriter writer = pageInfo.wrapWriter(pageInfo.htmlSpanWriter(), runtimeControl, textControlProperties.getRootHtmlElementProperties()); 
        // The span's classes are the control's combined classes followed by the generated class,
        // and its style is the control's combined styles.
        writer.setCSS(CSSUtil.appendClasses(advancedCSSClass, styleSheetClass), style).write();
        pageInfo.writeText(textValue);
        writer.writeAfter();
    } 
  }

  @Override
  protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState,
      RuntimeControl runtimeControl, ControlUserState state,
      InheritableProperties inheritedProperties) {
    String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, 
                       inheritedProperties, TEXT_SUB_CLASS);
    
    TextControlProperties textControl = (TextControlProperties)runtimeControl.getControlProperties();
    
    // Text, background, padding/margin and border properties are all added under one selector.
    StyleWriterUtil.addTextProperties(sheet, state, className, textControl);
    StyleWriterUtil.addBackgroundProperties(sheet, state, className, textControl);
    StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, textControl);
    StyleWriterUtil.addBorderProperties(sheet, state, className, textControl);
  }
  
}
