/*
 * Renders the current page's panel as an HTML table of single-cell rows: an optional header row,
 * an optional info row, a content row holding the child controls, and an optional trailer row.
 * writeControl resolves the three page texts first, then writes the rows in that fixed order
 * between openTable and closeTable. Each row helper pairs an opening call with a closing one that
 * also raises or lowers indentation, so these calls must stay balanced. In styling-assistant mode
 * the text rows are written even when their text is empty, showing a placeholder label in place of
 * the text.
 */
package com.evvalio.ufs.runtime.controlWriters.panels;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.panels.GroupAndPagePanelProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.TextReference;

public class PagePanelWriter extends ContainerControlWriter {

    /**
     * The fill flag only affects the table's inline style, where it adds a 100% width; the rows
     * themselves ignore it.
     */
    @Override
    public void writeControl(final EbasePageInfo pageInfo, final RuntimeControl runtimeControl,
                             final ControlUserState state, final InheritableProperties inheritedProperties,
                             boolean fill) throws ControlWriterException {

        final FormUserState userForm = pageInfo.getUserForm();
        final RuntimeFormWrapper rtForm = pageInfo.getFormWrapper();
        // The texts come from the user form's current page, not from the runtime control being
        // written.
        final Page page = userForm.getCurrentPage();

        // Text numbers: 1 = header, 2 = info, 3 = trailer
        final TextReference headerTextRef = page.getTextReference(1);
        final TextReference infoTextRef = page.getTextReference(2);
        final TextReference trailerTextRef = page.getTextReference(3);

        // Each lookup passes its own PresConsts constant for its text; the result may be null or
        // empty, and each row writer checks for that before deciding whether to write its row.
        final TextValue titleText = rtForm.getTextValue_ignoreError(headerTextRef, null, PresConsts.NO_PAGE_HEADER);
        final TextValue infoText = rtForm.getTextValue_ignoreError(infoTextRef, null, PresConsts.NO_PAGE_INFO);
        final TextValue trailerText = rtForm.getTextValue_ignoreError(trailerTextRef, null, PresConsts.NO_PAGE_TRAILER);

        // The order of these calls is the order of the rows in the output; openTable must come
        // first and closeTable last, or the rows fall outside the table element.
        openTable(pageInfo, runtimeControl, state, inheritedProperties, fill);
        writeTitleText(pageInfo, state, runtimeControl, inheritedProperties, titleText);
        writeInfoText(pageInfo, state, runtimeControl, inheritedProperties, infoText);
        writeContent(pageInfo, runtimeControl, state, inheritedProperties);
        writeTrailerText(pageInfo, state, runtimeControl, inheritedProperties, trailerText);
        closeTable(pageInfo);
    }

    /**
     * Returning null stops the base writer from registering a box here; openTable registers the
     * control's box itself through the superclass implementation, and writeContent registers the
     * box that marks the children's location.
     */
    @Override
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
        // We will set child dropzone location in the call to openTable above
        return null;
    }

    private void writeTitleText(EbasePageInfo pageInfo, ControlUserState state, RuntimeControl runtimeControl,
                                InheritableProperties inheritedProperties, TextValue titleText)
            throws ControlWriterException {
        // The row is skipped only when the title is empty and styling-assistant mode is off, so
        // the assistant always has a header cell to style.
        if (!TextValue.isNullOrEmpty(titleText) || pageInfo.getFormEngine().isStylingAssistant()) {
            FormUserState userState = pageInfo.getUserForm();
            GroupAndPagePanelProperties panelProps = (GroupAndPagePanelProperties) runtimeControl.getControlProperties();

            // The id PAGE_TITLE separates this hover zone from the PAGE_INFO and PAGE_TRAILER
            // zones registered by the sibling row writers.
            pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(runtimeControl.getControl()).setMouseEvents(true).setId("PAGE_TITLE").setHoverZone(true));

            startTableRow(pageInfo);
            // The cell class is built from the user's header class plus a generated name for the
            // "Header" sub id; for example, a user class "big" gives "big " followed by that
            // generated name.
            startTableCell(pageInfo, createClasses(userState, runtimeControl, inheritedProperties, panelProps.getHeaderClass().getRuntimeValue(state), "Header"), panelProps.getHeaderStyle().getRuntimeValue(state));

            // The assistant shows the literal label "Header" in place of the resolved page text.
            if (pageInfo.getFormEngine().isStylingAssistant()) {
                pageInfo.addText("Header", false, false);
            } else {
                pageInfo.writeText(titleText);
            }

            endTableCell(pageInfo);
            endTableRow(pageInfo);
        }
    }

    /**
     * Follows the same steps as writeTitleText, using the info class, info style, the PAGE_INFO id
     * and the "Info" sub id.
     */
    private void writeInfoText(EbasePageInfo pageInfo, ControlUserState state, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, TextValue infoText) throws ControlWriterException {
        if (!TextValue.isNullOrEmpty(infoText) || pageInfo.getFormEngine().isStylingAssistant()) {
            FormUserState userState = pageInfo.getUserForm();
            GroupAndPagePanelProperties panelProps = (GroupAndPagePanelProperties) runtimeControl.getControlProperties();

            pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(runtimeControl.getControl()).setMouseEvents(true).setId("PAGE_INFO").setHoverZone(true));

            startTableRow(pageInfo);
            startTableCell(pageInfo, createClasses(userState, runtimeControl, inheritedProperties, panelProps.getInfoClass().getRuntimeValue(state), "Info"), panelProps.getInfoStyle().getRuntimeValue(state));

            if (pageInfo.getFormEngine().isStylingAssistant()) {
                pageInfo.addText("Info", false, false);
            } else {
                pageInfo.writeText(infoText);
            }

            endTableCell(pageInfo);
            endTableRow(pageInfo);
        }
    }

    /**
     * Follows the same steps as writeTitleText, using the trailer class, trailer style, the
     * PAGE_TRAILER id and the "Trailer" sub id.
     */
    private void writeTrailerText(EbasePageInfo pageInfo, ControlUserState state, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, TextValue trailerText) throws ControlWriterException {
        if (!TextValue.isNullOrEmpty(trailerText) || pageInfo.getFormEngine().isStylingAssistant()) {
            FormUserState userState = pageInfo.getUserForm();
            GroupAndPagePanelProperties panelProps = (GroupAndPagePanelProperties) runtimeControl.getControlProperties();

            pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(runtimeControl.getControl()).setMouseEvents(true).setId("PAGE_TRAILER").setHoverZone(true));

            startTableRow(pageInfo);
            startTableCell(pageInfo, createClasses(userState, runtimeControl, inheritedProperties, panelProps.getTrailerClass().getRuntimeValue(state), "Trailer"), panelProps.getTrailerStyle().getRuntimeValue(state));

            if (pageInfo.getFormEngine().isStylingAssistant()) {
                pageInfo.addText("Trailer", false, false);
            } else {
                pageInfo.writeText(trailerText);
            }

            endTableCell(pageInfo);
            endTableRow(pageInfo);
        }
    }

    /**
     * Unlike the text rows, the content row is always written, even when the panel has no
     * children.
     */
    private void writeContent(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties) throws ControlWriterException {
        final GroupAndPagePanelProperties panelProps = (GroupAndPagePanelProperties) runtimeControl.getControlProperties();

        startTableRow(pageInfo);
        // Registered after the row opens but before the cell, with child dropzone location set to
        // true, so the content cell is flagged as the place where children go.
        pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(runtimeControl.getControl()).setChildDropzoneLocation(true));

        final FormUserState userState = pageInfo.getUserForm();
        startTableCell(pageInfo, createClasses(userState, runtimeControl, properties, panelProps.getContentClass().getRuntimeValue(state), "Contents"), panelProps.getContentStyle().getRuntimeValue(state));
        // The child controls are written inside the open content cell, so they must come between
        // startTableCell and endTableCell.
        writeChildren(pageInfo, runtimeControl, state, properties);
        endTableCell(pageInfo);
        endTableRow(pageInfo);
    }

    /**
     * Raises indentation after writing the opening row tag; endTableRow lowers it again, so the
     * two calls must come in pairs.
     */
    private void startTableRow(EbasePageInfo pageInfo) {
        pageInfo.htmlTrWriter().increaseIndent().write().newLine();
    }

    private void endTableRow(final EbasePageInfo pageInfo) {
        pageInfo.htmlTrWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * The class and style are set on the shared cell writer before each write, so every cell gets
     * the values from its own call.
     */
    private void startTableCell(EbasePageInfo pageInfo, String cssClass, String cssStyle) {
        pageInfo.htmlTdWriter()
                .setCssClass(cssClass)
                .setStyle(cssStyle)
                .increaseIndent()
                .write().newLine();
    }

    private void endTableCell(EbasePageInfo pageInfo) {
        pageInfo.htmlTdWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    private void openTable(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state,
                           InheritableProperties inheritedProperties, boolean fill) {
        final CtrlProperties controlProperties = runtimeControl.getControlProperties();
        // The dropzone flag is false here because children go into the content cell, not directly
        // into the table.
        pageInfo.registerDesignerBoxAttribute(super.createDesignerBoxForControl(pageInfo, runtimeControl)
                .setChildDropzoneLocation(false));

        final FormUserState userState = pageInfo.getUserForm();
        // The table writer is wrapped with the control's root HTML element properties and given an
        // empty summary before its class and style are set.
        pageInfo.wrapWriter(pageInfo.htmlTableWriter().setSummary(""), runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties())
                .setCssClass(createClasses(userState, runtimeControl, inheritedProperties, controlProperties.getCssClass().getRuntimeValue(state), "Panel"))
                .setStyle(createTableStyle(runtimeControl, state, fill))
                .increaseIndent()
                .write().newLine();
    }

    /**
     * With fill true and a user style "color:red", the result is appendStyles("color:red",
     * "width:100%"); with fill false the user style is returned unchanged.
     */
    private String createTableStyle(final RuntimeControl runtimeControl, final ControlUserState state, final boolean fill) {
        final String userStyle = runtimeControl.getControlProperties().getStyle().getRuntimeValue(state);
        return fill ? CSSUtil.appendStyles(userStyle, "width:100%") : userStyle;
    }

    private void closeTable(EbasePageInfo pageInfo) {
        pageInfo.htmlTableWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /*
     * Combines the user's classes with the generated class name for the given sub id.
     */
    private String createClasses(final FormUserState userState, final RuntimeControl runtimeControl, final InheritableProperties inheritedProperties, final String userClasses, final String subId) {
        // If userClasses is "a b" the result is "a b " plus the generated name; a null or empty
        // userClasses yields the generated name alone.
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(userClasses)) {
            sb.append(userClasses).append(" ");
        }
        sb.append(StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, subId));
        return sb.toString();
    }
}
