/*
 * Renders a hyperlink control in one of two forms: an anchor pointing at a URL, or a button
 * written by the page context. It also writes the stylesheet rules for the control and for its
 * link, hover, visited and active states. writeControl reads the use-external-URL flag and hands
 * off to one of the two writers. Both writers build the element class from the control's combined
 * classes plus a generated class that uses the same sub-class constant as writeStyle, so the rules
 * match the elements. Form exceptions raised while rendering are rethrown as control writer
 * exceptions.
 */
package com.evvalio.ufs.runtime.controlWriters.hyperlink;

import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.HtmlElementPropertiesUtil;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControlProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkStateProperties;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.Txt;

/**
 * Control writer for hyperlinks
 */
public class HyperlinkControlWriter extends AbstractControlWriter implements StyleWriter {

    /** @see StyleWriter */
    private static final String HYPERLINK_SUB_CLASS = "hyperlinkControl";

    /**
     * @see com.evvalio.ufs.runtime.ControlWriter#writeControl
     */
    public void writeControl(EbasePageInfo context, RuntimeControl runtimeControl,
                             ControlUserState controlState, InheritableProperties inheritedProperties,
                             boolean writingInsideRow) throws ControlWriterException {

        try {
            HyperlinkControlProperties props = (HyperlinkControlProperties) runtimeControl.getControlProperties();
            // The flag is evaluated for this control state; true selects writeExternalUrl and
            // false selects writeClickable.
            boolean useExternal = props.getUseExternalURL().getRuntimeValue(controlState).booleanValue();
            if (useExternal) {
                writeExternalUrl(context, controlState, runtimeControl, inheritedProperties);
            } else {
                writeClickable(context, controlState, runtimeControl, inheritedProperties);
            }
        } catch (FormException fe) {
            // A FormException from either branch is wrapped, so callers see only the
            // ControlWriterException this method declares.
            throw new ControlWriterException(fe);
        }
    }

    /**
     * @see com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter#createDesignerBoxForControl
     */
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo context, RuntimeControl runtimeControl) {
        // This override yields no designer box; the two rendering paths instead call the parent
        // implementation through super and register that box themselves, and writeClickable does
        // so only when it actually writes a button.
        return null;
    }

    /**
     * Writes an external url
     */
    private void writeExternalUrl(EbasePageInfo context, ControlUserState controlState, RuntimeControl runtimeControl,
            InheritableProperties inheritedProperties) throws FormException, ControlWriterException {
        FormUserState userState = context.getUserForm();
        RuntimeFormWrapper formWrapper = context.getFormWrapper();
        HyperlinkControlProperties props = (HyperlinkControlProperties) runtimeControl.getControlProperties();

        //Add a designer box
        context.registerDesignerBoxAttribute(super.createDesignerBoxForControl(context, runtimeControl));

        //Get the CSS values needed
        String advancedCSSClass = runtimeControl.getCombinedCssClasses(userState);
        // The stylesheet class is built from the same sub-class constant as the selector in
        // writeStyle, which ties this element to the rules written there.
        String styleSheetClass = StyleWriterUtil.makeClassName(userState, runtimeControl,
                inheritedProperties, HYPERLINK_SUB_CLASS);
        String style = runtimeControl.getCombinedStyles(context.getRequest(), null);

        TextValue titleVal = formWrapper.getTextValue_ignoreError(props.getTitle().getRuntimeValue(
                controlState), null, PresConsts.NO_TEXT_SET);
        // The href has its variables replaced by the form wrapper before it is set on the anchor.
        String urlVal = formWrapper.replaceVariablesInText(props.getHref().getRuntimeValue(controlState));
        //Get the ID and Name of the control
        String name = HtmlElementPropertiesUtil.getLocatorId(runtimeControl.getControl(),
                props.getRootHtmlElementProperties());
        // On this path the anchor's name is the locator id from the root element properties, while
        // the generated id is passed to addIdToCssClass below.
        String id = HTMLNames.makeSimpleControlHTMLId(userState, runtimeControl);

        //Initialize the writer
        BaseElementWriter writer = context.htmlAWriter()
                .setHref(urlVal)
                .setTarget(props.getTarget().getRuntimeValue(controlState))
                .setTitle(titleVal.getText())
                .setName(name);
        // The returned wrapper, not the original writer, receives the later class, style, indent
        // and write calls.
        writer = context.wrapWriter(writer, runtimeControl, props.getRootHtmlElementProperties());

        // Advanced classes come first and the stylesheet class is appended; the context then
        // combines the control id with that class string.
        String cssClass = CSSUtil.appendClasses(advancedCSSClass, styleSheetClass);
        cssClass = context.addIdToCssClass(cssClass, id);
        writer.setCssClass(cssClass);

        //Generate the text
        writer.setStyle(style);
        // The open tag is written, the text is written one indent deeper, then the indent is
        // restored and the closing tag written; keeping this order is what makes the anchor
        // enclose its text.
        writer.increaseIndent();
        writer.write();
        writeExternalContent(context, controlState, runtimeControl);
        writer.decreaseIndent().writeAfter();
    }
    
    /**
     * Writes the content inside the tags
     */
    private void writeExternalContent(EbasePageInfo context, ControlUserState controlState,
            RuntimeControl runtimeControl) throws FormException, ControlWriterException {
        RuntimeFormWrapper formWrapper = context.getFormWrapper();
        HyperlinkControlProperties props = (HyperlinkControlProperties) runtimeControl.getControlProperties();
        
        //Generate the text
        TextValue t = formWrapper.getTextValue_ignoreError(props.getText().getRuntimeValue(controlState),
                null, PresConsts.NO_TEXT_SET);
        // The text resolves with NO_TEXT_SET as the fallback and is passed to writeText as a whole
        // TextValue rather than a plain string.
        context.writeText(t);
    }

    /**
     * Writes an internal URL
     */
    private void writeClickable(EbasePageInfo context, ControlUserState controlState, RuntimeControl runtimeControl,
            InheritableProperties inheritedProperties) throws FormException {
        FormUserState userState = context.getUserForm();
        RuntimeFormWrapper formWrapper = context.getFormWrapper();
        HyperlinkControlProperties props =
            (HyperlinkControlProperties) runtimeControl.getControlProperties();

        //Get the CSS values needed
        String advancedCSSClass = runtimeControl.getCombinedCssClasses(userState);
        String styleSheetClass = StyleWriterUtil.makeClassName(userState, runtimeControl,
                inheritedProperties, HYPERLINK_SUB_CLASS);
        String style = runtimeControl.getCombinedStyles(context.getRequest(), null);

        //Get the ID and Name of the control
        String name = HTMLNames.makeSimpleControlHTMLName(userState, runtimeControl);
        // On this path both name and id come from HTMLNames, not from the locator id used for
        // external links.
        String id = HTMLNames.makeSimpleControlHTMLId(userState, runtimeControl);

        TextValue titleVal = formWrapper.getTextValue_ignoreError(props.getTitle().getRuntimeValue(
                controlState), null, PresConsts.NO_TEXT_SET);
        TextValue textVal = formWrapper.getTextValue_ignoreError(props.getText().getRuntimeValue(
                controlState), null, PresConsts.NO_TEXT_SET);

        // A button is written only when the resolved text is non-empty; otherwise there is no
        // output, not even the designer box registered just below.
        if (!TextValue.isNullOrEmpty(textVal)) {
            String cssClass = CSSUtil.appendClasses(advancedCSSClass, styleSheetClass);

            context.registerDesignerBoxAttribute(super.createDesignerBoxForControl(context, runtimeControl));

            // The button receives the text's string and, as the last argument, whether that text
            // is HTML; the title resolves with NO_TEXT_SET like the text, and the remaining
            // positional arguments are fixed null or true values.
            context.writeButton(runtimeControl,
                props.getRootHtmlElementProperties(),
                name,
                id,
                cssClass,
                style,
                null,
                textVal.getText(),
                null,
                titleVal.getText(),
                true,
                true,
                true,
                null,
                textVal.isHtml());
        }
    }

    /** @see com.evvalio.ufs.runtime.styleWriters.StyleWriter */
    protected void writeStyle(StylingPropertiesSheet styleSheetProperties, FormUserState formState,
            RuntimeControl runtimeControl, ControlUserState controlState,
            InheritableProperties inheritedProperties) {

        // Padding and margin are written only for this base selector, never for the four state
        // selectors that follow.
        String className = StyleWriterUtil.makeStyleSheetSelector(formState, runtimeControl, inheritedProperties,
                HYPERLINK_SUB_CLASS);

        HyperlinkProperties hyperlinkControlProperties =
                (HyperlinkProperties) runtimeControl.getControlProperties();

        //Write the properties
        StyleWriterUtil.addTextProperties(styleSheetProperties, controlState, className, hyperlinkControlProperties);
        StyleWriterUtil.addBackgroundProperties(styleSheetProperties, controlState, className, hyperlinkControlProperties);
        StyleWriterUtil.addBorderProperties(styleSheetProperties, controlState, className, hyperlinkControlProperties);
        StyleWriterUtil.addPaddingAndMarginProperties(styleSheetProperties, controlState, className, hyperlinkControlProperties);

        //Link
        HyperlinkStateProperties linkProps = hyperlinkControlProperties.getLinkedTextStyle();
        // Each state selector is the base selector plus a CSS pseudo-class; for a base selector of
        // .x this gives .x:link, and the hover, visited and active blocks follow the same pattern
        // with their own property sets.
        String linkClassName = className + ":link";
        StyleWriterUtil.addTextProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBackgroundProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBorderProperties(styleSheetProperties, controlState, linkClassName, linkProps);

        //Hover
        linkProps = hyperlinkControlProperties.getHoverTextStyle();
        linkClassName = className + ":hover";
        StyleWriterUtil.addTextProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBackgroundProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBorderProperties(styleSheetProperties, controlState, linkClassName, linkProps);

        //Visited
        linkProps = hyperlinkControlProperties.getVisitedTextStyle();
        linkClassName = className + ":visited";
        StyleWriterUtil.addTextProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBackgroundProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBorderProperties(styleSheetProperties, controlState, linkClassName, linkProps);

        //Active
        linkProps = hyperlinkControlProperties.getActiveTextStyle();
        // After the four states, a fixed cursor: pointer declaration is added to the base
        // selector, whatever the control's properties say.
        linkClassName = className + ":active";
        StyleWriterUtil.addTextProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBackgroundProperties(styleSheetProperties, controlState, linkClassName, linkProps);
        StyleWriterUtil.addBorderProperties(styleSheetProperties, controlState, linkClassName, linkProps);

        //Hardcoded properties
        styleSheetProperties.addStyle(className, "pointer", new DefaultHandler("cursor"));
    }
}
