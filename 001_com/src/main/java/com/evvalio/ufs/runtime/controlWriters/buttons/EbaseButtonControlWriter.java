/*
 * Writes an enabled page button as an image or as text, and supplies the CSS rule for its
 * generated class. writeControl writes nothing for a disabled control. For an enabled one it joins
 * the control's combined CSS classes with a generated class name, builds the inline style and
 * picks an image URL or a button label before passing everything to pageInfo.writeButton.
 * writeStyle builds the same class name, using the shared "Button" suffix, into a selector. It
 * registers background, text, border, padding, margin and cursor rules under it, so the HTML class
 * and the stylesheet selector match. A FormException is rethrown as a ControlWriterException.
 */
package com.evvalio.ufs.runtime.controlWriters.buttons;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.buttons.EbaseButtonRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

/**
 * This control writer writes out the buttons.
 *
 */
public class EbaseButtonControlWriter extends AbstractControlWriter implements StyleWriter
{
  /**
   * Both writeControl and writeStyle pass this suffix to makeClassName. If they used different
   * suffixes, the button's class would no longer match its stylesheet rule.
   */
  private static final String SUB_TEXT = "Button";
  
  @Override
  public void writeControl( EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, 
      InheritableProperties parentInheritableProperties, boolean fillStyle
  )throws ControlWriterException
  {
    try
    {
      FormUserState userForm = pageInfo.getUserForm();
      RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
      
      
      EbaseButtonRuntimeControl ebRuntimeControl = (EbaseButtonRuntimeControl) runtimeControl;
      EbaseButtonControlProperties controlProperties = (EbaseButtonControlProperties) (ebRuntimeControl.getControl().getControlProperties());
      
      // A disabled button produces no output at all.
      if( ebRuntimeControl.isEnabled(pageInfo) )
      {
        
        String htmlName = ebRuntimeControl.getHtmlName();
        String htmlId = HTMLNames.makeSimpleControlHTMLId(userForm, ebRuntimeControl);
        String imgUrl = null;
        boolean displayAsImage = controlProperties.getDisplayAsImage().getRuntimeValue(controlUserState);
        
        String text = null;

        String cssClass = ebRuntimeControl.getCombinedCssClasses(pageInfo.getUserForm());
        StringBuilder styleClass = new StringBuilder();
        // The separating space is added only when other classes exist, e.g. "myCls " followed by
        // the generated name. Otherwise the generated name stands alone.
        if( !StringUtil.isStringNullOrEmpty(cssClass))
        {
          styleClass.append(cssClass).append(" ");
        }
        styleClass.append(StyleWriterUtil.makeClassName(userForm, runtimeControl, parentInheritableProperties, SUB_TEXT));        
        String style = createButtonStyle(pageInfo, ebRuntimeControl, fillStyle);
        String altText = ebRuntimeControl.getAlternateText(pageInfo);

        boolean doOptionalValidation = ebRuntimeControl.doOptionalValidation(); 
        
        if (displayAsImage)
        {
          imgUrl = (controlProperties.getImageUrl().getRuntimeValue(controlUserState));
          // In image mode a missing image URL writes nothing; the code does not fall back to a
          // text button.
          if (StringUtil.isStringNullOrEmpty(imgUrl))
            return;
          // Variables are replaced only after the empty check, so a URL made only of variables is
          // still written even if it resolves to empty text.
          imgUrl = formWrapper.replaceVariablesInText(imgUrl);
        }
        else
            if (pageInfo.getFormEngine().isStylingAssistant())
            {// use the control name as the button text
                
                // If the control is not an EbaseButtonControl, the text stays null in styling
                // assistant mode.
                if( ebRuntimeControl.getControl() instanceof EbaseButtonControl )
                {
                    text = ((EbaseButtonControl)ebRuntimeControl.getControl()).getControlName();
                }
            }
            else
            {// otherwise use the text of the control
                text = ebRuntimeControl.getButtonText(pageInfo);
            }
                
        
        // Exactly one of imgUrl and text is normally set: imgUrl in image mode and text otherwise.
        // The trailing literal arguments are the same for every button written here.
        pageInfo.writeButton(runtimeControl, 
          controlProperties.getRootHtmlElementProperties(), 
          htmlName, htmlId, 
          styleClass.toString(), 
          style, 
          imgUrl, 
          text, 
          altText, null, false, true, doOptionalValidation, "PAGE", false); 
      }
    } catch (FormException fe)
    {
      throw new ControlWriterException(fe);
    }
  }

  private String createButtonStyle( EbasePageInfo pageInfo, EbaseButtonRuntimeControl ebRuntimeControl, boolean fillStyle )
  {
    // The starting point is the control's combined inline styles for this request.
    String style = ebRuntimeControl.getCombinedStyles(pageInfo.getRequest(), null);
    if (fillStyle)
    {
      // fillStyle stretches the button to its container by appending width:100% to any existing
      // style, e.g. after "color:red".
      style = CSSUtil.appendStyles(style, "width:100%");
    }
    return style;
  }

  @Override
  protected void writeStyle( StylingPropertiesSheet sheet, FormUserState userForm, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties properties )
  {
    // The leading dot turns the generated class name into a CSS class selector.
    String className = '.' + StyleWriterUtil.makeClassName(userForm, runtimeControl, properties, SUB_TEXT);

    // These four casts require the control's properties to implement every style interface;
    // otherwise a ClassCastException is thrown.
    StyleWriterUtil.addBackgroundProperties(sheet, controlUserState, className, (BackgroundStyleProperties) runtimeControl.getControlProperties());
    StyleWriterUtil.addTextProperties(sheet, controlUserState, className, (TextStyleProperties) runtimeControl.getControlProperties());
    StyleWriterUtil.addBorderProperties(sheet, controlUserState, className, (BorderStyleProperties) runtimeControl.getControlProperties());
    StyleWriterUtil.addPaddingAndMarginProperties(sheet, controlUserState, className, (PaddingAndMarginStyleProperties) runtimeControl.getControlProperties());

    // Adds a cursor rule with the value pointer through a DefaultHandler bound to the cursor
    // property.
    sheet.addStyle(className, "pointer", new DefaultHandler("cursor"));
  }
  
}
