/*
 * Renders an image control as one of three HTML shapes and contributes its stylesheet rules.
 * writeControl picks the shape from the control's runtime properties: an anchor wrapping an img, a
 * submit-style image input that posts an action, or a bare img. The clickable path also registers
 * an ActionInputField on the request so the posted input name can be recognised later. writeStyle
 * repeats the same shape decision to choose between an input or img selector, and both paths build
 * their class names through createStyleClassName, so the page markup and the style rules share the
 * generated class.
 */
package com.evvalio.ufs.runtime.controlWriters.images;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageControlProperties;
import com.evvalio.ufs.runtime.inputs.ActionInputField;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.Txt;

/**
 * Writes a control of type BaseImageControl
 */
public class ImageWriter extends AbstractControlWriter implements StyleWriter {
    /**
     * Passed to StyleWriterUtil.makeClassName so the generated style class for this control is
     * built with this text.
     */
    private static final String SUB_TEXT = "Image";

    public ImageWriter() {}

    /**
     * The fill flag is accepted but not used by any of the three image paths.
     */
    public void writeControl(EbasePageInfo pageStuff, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties inheritedProperties, boolean fill) throws ControlWriterException {
        try {
            RuntimeFormWrapper formWrapper = pageStuff.getFormWrapper();
            ImageControlProperties props = (ImageControlProperties) runtimeControl.getControlProperties();
            BaseImageControl control = (BaseImageControl) runtimeControl.getControl();

            // Hyperlink display takes precedence: a control set to show as a hyperlink renders as
            // a link even when it also has an on-click event, and the on-click path is reached
            // only when the event id is non-null.
            if (props.getDisplayAsHyperlink().getRuntimeValue(controlUserState)) {
                writeHyperlinkImage(pageStuff, formWrapper, runtimeControl, inheritedProperties, props, controlUserState);
            } else if (control.getOnClickEventId() != null) {
                writeClickableImage(pageStuff, formWrapper, runtimeControl, inheritedProperties, props, controlUserState);
            } else {
                writeImage(pageStuff, formWrapper, runtimeControl, inheritedProperties, props, controlUserState, false);
            }
        } catch (FormException fe) {
            throw new ControlWriterException(fe);
        } catch (ClassCastException e) {
            throw new ControlWriterException(e);
        }
    }

    /**
     * Returns null, but the write methods below call the superclass version explicitly when they
     * register the designer box, so they do not go through this override.
     */
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageStuff, RuntimeControl runtimeControl) {return null;}


    /**
     * Writes an input of type image, so clicking the picture submits the form under inputName; src
     * has form variables replaced, while alt and title are looked up as texts with errors ignored.
     */
    private void writeClickableImage(EbasePageInfo pageStuff, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, ImageControlProperties props, ControlUserState controlUserState) throws FormException {
        FormUserState userForm = formWrapper.getUserState();
        String inputName = HTMLNames.makeSimpleControlHTMLName(userForm, runtimeControl);
        String inputId = HTMLNames.makeSimpleControlHTMLId(userForm, runtimeControl);
        // The element id is folded into the class list through addIdToCssClass, which only this
        // path does; the other paths pass the plain class list.
        String className = pageStuff.addIdToCssClass(createCssClass(userForm, controlUserState, runtimeControl, inheritedProperties), inputId);

        // The designer box is registered before the element is written so it applies to the
        // element that follows.
        pageStuff.registerDesignerBoxAttribute(super.createDesignerBoxForControl(pageStuff, runtimeControl));
        pageStuff.wrapWriter(
            pageStuff.htmlInputWriter().setName(inputName)
                .setType(InputWriter.TYPE_IMAGE)
                .setSrc(formWrapper.replaceVariablesInText(props.getImageURL().getRuntimeValue(controlUserState)))
                .setAlt(formWrapper.getText_ignoreError(props.getAlternativeText().getRuntimeValue(controlUserState), null, null))
                .setTitle(formWrapper.getText_ignoreError(props.getMouseOverText().getRuntimeValue(controlUserState), null, null)),
            runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties()
        ).setCSS(className, props.getStyle().getRuntimeValue(controlUserState)
        ).write();
        // Closes the input element opened by write() above.
        pageStuff.htmlInputWriter().writeAfter();

        // Records the input name as an action field on the request; the boolean is the inverse of
        // the skip-validation property, so it is true unless validation is to be skipped.
        pageStuff.getRequest().addInput(new ActionInputField(inputName, !props.getSkipValidation().getRuntimeValue(controlUserState).booleanValue(), null), null);
    }


    /**
     * When hyperlink is true the img is being written inside an anchor that has already received
     * the root element properties, so the img is written without that wrapper to avoid applying
     * them twice.
     */
    private void writeImage(EbasePageInfo pageStuff, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, ImageControlProperties props, ControlUserState controlUserState, boolean hyperlink) throws FormException {
        FormUserState userForm = formWrapper.getUserState();
        String src = formWrapper.replaceVariablesInText(props.getImageURL().getRuntimeValue(controlUserState));
        String alt = formWrapper.getText_ignoreError(props.getAlternativeText().getRuntimeValue(controlUserState), null, null);
        String title = formWrapper.getText_ignoreError(props.getMouseOverText().getRuntimeValue(controlUserState), null, null);

        pageStuff.registerDesignerBoxAttribute(super.createDesignerBoxForControl(pageStuff, runtimeControl));
        BaseElementWriter writer;
        if (!hyperlink) {
            writer = pageStuff.wrapWriter(pageStuff.htmlImgWriter().setSrc(src).setAlt(alt).setTitle(title), runtimeControl, props.getRootHtmlElementProperties());
        } else {
            writer = pageStuff.htmlImgWriter().setSrc(src).setAlt(alt).setTitle(title);
        }
        // The class list combines the designer's CSS class with the generated style class, and the
        // inline style comes from the control's style property.
        writer.setCSS(createCssClass(userForm, controlUserState, runtimeControl, inheritedProperties), props.getStyle().getRuntimeValue(controlUserState)
        ).write();
        // Closes the img element written above.
        pageStuff.htmlImgWriter().writeAfter();
    }


    /**
     * Opens an anchor, writes the image inside it, then closes the anchor; the order matters
     * because the img must fall between the anchor's write and its writeAfter.
     */
    private void writeHyperlinkImage(EbasePageInfo pageStuff, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, ImageControlProperties props, ControlUserState controlUserState) throws FormException {
        FormUserState userForm = formWrapper.getUserState();
        String inputId = HTMLNames.makeSimpleControlHTMLId(userForm, runtimeControl);
        // Unlike the image URL, href and target are used as returned, without form variable
        // replacement.
        String href = props.getHyperlinkURL().getRuntimeValue(controlUserState);
        String target = props.getHyperlinkTarget().getRuntimeValue(controlUserState);

        // The anchor's class is set to the element id alone, while the designer and generated
        // classes go on the inner img.
        pageStuff.wrapWriter(
            pageStuff.htmlAWriter().setHref(href).setTarget(target), runtimeControl, props.getRootHtmlElementProperties()
        ).setCssClass(inputId).increaseIndent().write();
        writeImage(pageStuff, formWrapper, runtimeControl, inheritedProperties, props, controlUserState, true);
        // Restores the indent raised for the anchor and writes its closing tag.
        pageStuff.htmlAWriter().decreaseIndent().writeAfter();
    }

    /**
     * Shared by the input and img paths so both carry the same generated class that writeStyle
     * targets.
     */
    private String createCssClass(FormUserState userForm, ControlUserState controlUserState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties) {
        return CSSUtil.appendClasses(
            runtimeControl.getControlProperties().getCssClass().getRuntimeValue(controlUserState),
            createStyleClassName(userForm, runtimeControl, inheritedProperties)
        );
    }

    private String createStyleClassName(FormUserState userForm, RuntimeControl runtimeControl, InheritableProperties inheritedProperties) {
        return StyleWriterUtil.makeClassName(userForm, runtimeControl, inheritedProperties, SUB_TEXT);
    }

    /**
     * Adds image, margin and, for interactive images, cursor rules for this control under a
     * tag-qualified class selector.
     */
    protected void writeStyle(StylingPropertiesSheet propertiesSheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties inheritedProperties) {
        ImageControlProperties props = (ImageControlProperties)runtimeControl.getControlProperties();
        BaseImageControl control = (BaseImageControl) runtimeControl.getControl();

        // Uses input only when the control is not a hyperlink and has a non-empty on-click event
        // id; for example, if makeClassName returns X the selector is input.X for a clickable
        // image and img.X otherwise.
        String tag = !props.getDisplayAsHyperlink().getRuntimeValue(controlUserState) && !StringUtil.isStringNullOrEmpty(control.getOnClickEventId()) ? "input." : "img.";
        String className = tag
            + createStyleClassName(userState, runtimeControl, inheritedProperties);

        StyleWriterUtil.addImageProperties(propertiesSheet, controlUserState, className, props);
        StyleWriterUtil.addMarginProperties(propertiesSheet, controlUserState, className, props);
        // Hyperlink and clickable images get a pointer cursor; a plain image keeps the default
        // cursor.
        if (props.getDisplayAsHyperlink().getRuntimeValue(controlUserState) || control.getOnClickEventId() != null) {
            propertiesSheet.addStyle(className, "pointer", new DefaultHandler("cursor"));
        }
    }
}
