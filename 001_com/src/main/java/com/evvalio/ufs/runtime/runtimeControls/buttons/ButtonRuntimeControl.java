/*
 * Runtime behaviour of a standalone button control. The constructor passes one inner
 * ButtonControlWriter to setWriters, and that writer is both an AbstractControlWriter and a
 * StyleWriter. It emits the button HTML and the CSS rules for the generated "Button" class, and
 * both use the same makeClassName call so the rules reach the element. A click arriving as a
 * request parameter becomes a ButtonRequestAction set on the request.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControlProperties;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.Txt;

public class ButtonRuntimeControl extends RuntimeControl
{
    /**
     * writeControl reads the properties from the enclosing control, while writeStyle reads them
     * from its runtimecontrol argument.
     */
    private class ButtonControlWriter extends AbstractControlWriter
        implements StyleWriter
    {

        public void writeControl(EbasePageInfo ebasepageinfo, RuntimeControl runtimecontrol, ControlUserState controluserstate, InheritableProperties inheritableproperties, boolean fill)
            throws ControlWriterException
        {
            RuntimeFormWrapper runtimeformwrapper = ebasepageinfo.getFormWrapper();
            FormUserState formuserstate = runtimeformwrapper.getUserState();
            ButtonControlProperties buttoncontrolproperties = (ButtonControlProperties)ButtonRuntimeControl.this.getControlProperties();
            // This designer box turns on selection and hover highlighting, a hover zone and a
            // drag-and-drop location in addition to mouse events.
            DesignerBox designerbox = ebasepageinfo.createBox(runtimecontrol.getControl()).setMouseEvents(true).setId(runtimecontrol.getCtrl()).setHighlightWhenSelected(true).setHighlightOnHover(true).setHoverZone(true).setDNDLocation(true);
            ebasepageinfo.registerDesignerBoxAttribute(designerbox);
            Txt txt = buttoncontrolproperties.getButtonText().getRuntimeValue(controluserstate);
            // A TextValue is fetched rather than a plain string so its isHtml flag can be passed
            // to writeButton; NO_TEXT_SET is the fallback.
            TextValue textvalue = runtimeformwrapper.getTextValue_ignoreError(txt, null, PresConsts.NO_TEXT_SET);
            txt = buttoncontrolproperties.getMouseOverText().getRuntimeValue(controluserstate);
            String mouseOver = runtimeformwrapper.getText_ignoreError(txt, null, null);
            String htmlElementName = HTMLNames.makeSimpleControlHTMLName(formuserstate, runtimecontrol);
            String htmlElementId = HTMLNames.makeSimpleControlHTMLId(formuserstate, runtimecontrol);
            StringBuilder stringbuilder = new StringBuilder();
            // The class attribute is the combined user classes, when non-empty, then the generated
            // class. For example, "primary" gives "primary <Button class>".
            String userClasses = runtimecontrol.getCombinedCssClasses(ebasepageinfo.getUserForm());
            if (!StringUtil.isStringNullOrEmpty(userClasses))
                stringbuilder.append(userClasses).append(" ");
            String className = StyleWriterUtil.makeClassName(ebasepageinfo.getUserForm(), runtimecontrol, inheritableproperties, "Button");
            stringbuilder.append(className);
            // When fill is true, "100%" is passed into the combined style; otherwise null.
            String style = runtimecontrol.getCombinedStyles(ebasepageinfo.getRequest(), fill ? "100%" : null);
            boolean skipValidation = buttoncontrolproperties.getSkipValidation().getRuntimeValue(controluserstate).booleanValue();
            // The negated skipValidation reflects the same property that ButtonRequestAction reads
            // when the click is submitted.
            ebasepageinfo.writeButton(runtimecontrol, buttoncontrolproperties.getRootHtmlElementProperties(), htmlElementName, htmlElementId, stringbuilder.toString(), style, null, textvalue.getText(), null, mouseOver, false, true, !skipValidation, null, textvalue.isHtml());
        }

        protected void writeStyle(StylingPropertiesSheet stylingpropertiessheet, FormUserState formuserstate, RuntimeControl runtimecontrol, ControlUserState controluserstate, InheritableProperties inheritableproperties)
        {
            ButtonControlProperties buttoncontrolproperties = (ButtonControlProperties)runtimecontrol.getControlProperties();
            // The selector is a dot plus the same class name writeControl emits, so these
            // background, text, border and spacing rules apply to the rendered button.
            String className = (new StringBuilder()).append(".").append(StyleWriterUtil.makeClassName(formuserstate, runtimecontrol, inheritableproperties, "Button")).toString();
            StyleWriterUtil.addBackgroundProperties(stylingpropertiessheet, controluserstate, className, buttoncontrolproperties);
            StyleWriterUtil.addTextProperties(stylingpropertiessheet, controluserstate, className, buttoncontrolproperties);
            StyleWriterUtil.addBorderProperties(stylingpropertiessheet, controluserstate, className, buttoncontrolproperties, "");
            StyleWriterUtil.addPaddingAndMarginProperties(stylingpropertiessheet, controluserstate, className, buttoncontrolproperties);
            // Message styles for this control are added to the same sheet.
            MessageWriter.writeStyles(stylingpropertiessheet, formuserstate, runtimecontrol, controluserstate, inheritableproperties);
            // Adds a cursor value of "pointer" for the button class.
            stylingpropertiessheet.addStyle(className, "pointer", new DefaultHandler("cursor"));
        }
    }


    /**
     * Holds the sub-id "Button", the same value written as a literal in both writer methods.
     */
    private static final String SUB_TEXT = "Button";

    public ButtonRuntimeControl(RuntimePage runtimepage, Control control)
    {
        super(runtimepage, control, ControlUserState.class);
        setWriters(new ButtonControlWriter());
    }

    public void inboundParameter(Request request, RequestParameter requestparameter)
        throws FormException
    {
        // Each inbound parameter for this control becomes a new ButtonRequestAction; the
        // parameter's content is not inspected here.
        ButtonRequestAction buttonrequestaction = new ButtonRequestAction(this, requestparameter);
        request.setRequestAction(buttonrequestaction);
    }
}
