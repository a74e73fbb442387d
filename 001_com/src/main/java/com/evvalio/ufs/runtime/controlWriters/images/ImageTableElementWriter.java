/*
 * Renders one cell of an image table column in one of three forms: an anchor wrapping an image, an
 * image input that submits a form action, or a plain image. writeTableImageElement picks the form
 * from the column's display-as-hyperlink flag and the control's click event. Each form takes its
 * source, alternative and title texts from the column properties for the current control state.
 * Since a row id is needed to name the cell, callers must use writeTableImageElement rather than
 * writeControl.
 */
package com.evvalio.ufs.runtime.controlWriters.images;

import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageColumnProperties;
import com.evvalio.ufs.runtime.inputs.ActionInputField;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableHTMLNames;
import com.evvalio.ufs.texts.Txt;

/**
 * Writes an Image control in a Table (as a table element writer)
 */
public class ImageTableElementWriter extends AbstractControlWriter {

    /**
     * Create a new ImageTableElementWriter
     */
    public ImageTableElementWriter() {
        super();
    }

    /**
     * @see com.evvalio.ufs.runtime.ControlWriter#writeControl
     */
    public void writeControl(EbasePageInfo context, RuntimeControl runtimeControl,
            ControlUserState controlState, InheritableProperties inheritedProperties,
            boolean writingInsideRow) throws ControlWriterException {
        // No row id is available here to build a cell name or id, so this entry point always
        // throws.
        throw new ControlWriterException("Cannot write an Image table element - unknown row");
    }

    /**
     * Writes an Image control for a table
     */
    public void writeTableImageElement(EbasePageInfo context, RuntimeControl runtimeColumn,
            Integer rowId, String cssClass, String style, ControlUserState controlState)
            throws ControlWriterException {

        try {
            RuntimeFormWrapper formWrapper = context.getFormWrapper();
            ImageColumnProperties column =
                    (ImageColumnProperties) runtimeColumn.getControlProperties();
            BaseImageControl imageControl = (BaseImageControl) runtimeColumn.getControl();

            Boolean displayAsHyperlink =
                    column.getDisplayAsHyperlink().getRuntimeValue(controlState);

            // The hyperlink flag is checked first, so when it is true the click event is ignored;
            // only when it is false does a non-null click event id choose the input form over the
            // plain image.
            if (displayAsHyperlink.booleanValue()) {
                writeHyperlinkImage(context, formWrapper, runtimeColumn, rowId.intValue(),
                        cssClass, style, column, controlState);
            } else {
                if (imageControl.getOnClickEventId() != null) {
                    writeClickableImage(context, formWrapper, runtimeColumn, rowId, cssClass,
                            style, column, controlState);
                } else {
                    writeImage(context, formWrapper, runtimeColumn, cssClass, style,
                            column, controlState);
                }
            }
        } catch (FormException fe) {
            throw new ControlWriterException(fe);
        } catch (ClassCastException e) {
            throw new ControlWriterException(e);
        }
    }

    /**
     * Write an image with an action event
     */
    private void writeClickableImage(EbasePageInfo context, RuntimeFormWrapper formWrapper,
            RuntimeControl runtimeColumn, Integer rowId, String tableCssClass, String style,
            ImageColumnProperties imageColumnProps, ControlUserState controlState)
            throws FormException {

        FormUserState userState = context.getUserForm();
        // The id and the name are both built from the column and the row id, so they identify this
        // particular cell.
        String elemId = TableHTMLNames.makeCellHTMLId(userState, runtimeColumn, rowId);
        String name = TableHTMLNames.makeCellHTMLName(userState, runtimeColumn, rowId, true, false);

        // The element is an input of image type; its src has variables replaced by the form
        // wrapper, and alt and title are resolved texts with a null fallback.
        BaseElementWriter inputWriter = context.htmlInputWriter()
            .setName(name)
            .setType(InputWriter.TYPE_IMAGE)
            .setSrc(formWrapper.replaceVariablesInText(
                imageColumnProps.getImageURL().getRuntimeValue(controlState)))
            .setAlt(formWrapper.getText_ignoreError(imageColumnProps.getAlternativeText()
                .getRuntimeValue(controlState), null, null))
            .setTitle(formWrapper.getText_ignoreError(imageColumnProps.getMouseOverText()
                .getRuntimeValue(controlState), null, null))
            .setCssClass(context.addIdToCssClass(elemId, tableCssClass))
            .setStyle(style);
        inputWriter = context.wrapWriter(inputWriter, runtimeColumn,
            imageColumnProps.getImageHtmlElementProperties());
        // After the element is written, an ActionInputField with the same name is added to the
        // request, with validation on unless the column's skip-validation flag is true; the
        // element and the field have to share that name.
        inputWriter.write().newLine();

        ActionInputField inputField = new ActionInputField(name,
            !imageColumnProps.getSkipValidation().getRuntimeValue(controlState), null);
        context.getRequest().addInput(inputField, null);
    }

    /**
     * Write an image without an action event
     */
    private void writeImage(EbasePageInfo context, RuntimeFormWrapper formWrapper,
            RuntimeControl runtimeColumn, String tableCssClass, String style,
            ImageColumnProperties imageColumnProps, ControlUserState controlState)
            throws FormException {

        // The plain image takes the table class and style as given, with no id or name, and
        // resolves its src and texts the same way as the clickable input.
        BaseElementWriter imgWriter = context.htmlImgWriter()
            .setSrc(formWrapper.replaceVariablesInText(
                imageColumnProps.getImageURL().getRuntimeValue(controlState)))
            .setAlt(formWrapper.getText_ignoreError(imageColumnProps.getAlternativeText()
                .getRuntimeValue(controlState), null, null))
            .setTitle(formWrapper.getText_ignoreError(imageColumnProps.getMouseOverText()
                .getRuntimeValue(controlState), null, null))
            .setCssClass(tableCssClass)
            .setStyle(style);
       imgWriter = context.wrapWriter(imgWriter, runtimeColumn,
            imageColumnProps.getImageHtmlElementProperties());
       imgWriter.write().newLine();
    }

    /**
     * Write an image with an a href and action event is ignored if used
     */
    private void writeHyperlinkImage(EbasePageInfo context, RuntimeFormWrapper formWrapper,
            RuntimeControl runtimeColumn, int rowId, String tableCssClass, String style,
            ImageColumnProperties imageColumnProps, ControlUserState controlState)
            throws FormException {

        FormUserState userState = context.getUserForm();
        String elemId = TableHTMLNames.makeCellHTMLId(userState, runtimeColumn, rowId);

        // The anchor's href and target are taken straight from the column's runtime values, and
        // the cell id is set as its CSS class.
        BaseElementWriter aWriter = context.htmlAWriter()
            .setHref(imageColumnProps.getHyperlinkURL().getRuntimeValue(controlState))
            .setTarget(imageColumnProps.getHyperlinkTarget().getRuntimeValue(controlState))
            .setCssClass(elemId);
        aWriter = context.wrapWriter(aWriter, runtimeColumn,
            imageColumnProps.getImageHtmlElementProperties());
        // The opening anchor is written and the indent raised, writeImage then writes the img
        // inside it, and the closing tag follows, so the image is nested in the link.
        aWriter.write().increaseIndent();
            writeImage(context, formWrapper, runtimeColumn, tableCssClass,
            style, imageColumnProps, controlState);
        context.htmlAWriter().decreaseIndent().writeAfter().newLine();
    }
}
