/*
 * Writes the HTML and stylesheet entries for a repeating table: an outer div carrying its borders,
 * background, width and combined classes, with navigation above and below the rows. writeBefore
 * may emit an empty spacer div, registers the designer and assistant boxes, opens the main div and
 * writes the header navigation. writeAfter writes the footer navigation and closes that div, so
 * the two must run as a pair. write wraps the inherited pass so the control's uid is queued as
 * pending input on the request even if rendering throws. Navigation markup and styles both come
 * from CommonTableNavigationWriter.
 */
package com.evvalio.ufs.runtime.runtimeControls.repeating;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.DivWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.CommonTableProperties;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableNavigationWriter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

public class RepeatingTableControlWriter extends ContainerControlWriter implements StyleWriter {
    /**
     * Suffix used both for the element class in writeBefore and for the stylesheet selector in
     * writeStyle, so the class written and the rule generated refer to the same name.
     */
    public static final String REPEATER_SUB_CLASS = "repeaterControl";

    /**
     * Ignores the result of the inherited write and returns true. The finally block registers the
     * control's uid as pending input on the request whether or not rendering throws.
     */
    public boolean write(EbasePageInfo context,
                         RuntimeControl control,
                         ControlUserState state,
                         InheritableProperties inheritedProperties,
                         boolean fill) throws ControlWriterException {


        Request request = context.getRequest();
        try {
            super.write(context, control, state, inheritedProperties, fill);
        } finally {
            request.addPendingInputs(control.getControl().getUid());
        }
        return true;
    }

    /**
     * Overrides the inherited hook with null; writeBefore calls the superclass version directly
     * and registers the box itself, after any spacer div.
     */
    @Override
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo context, RuntimeControl control) {
        return null;
    }

    protected void writeBefore(EbasePageInfo context,
                               RuntimeControl runtimeControl,
                               ControlUserState state,
                               InheritableProperties inheritedProperties,
                               boolean fill) throws ControlWriterException {

        RepeatingTableControlProperties repeater = (RepeatingTableControlProperties) runtimeControl.getControlProperties();
        String styledWidth = repeater.getWidth().getRuntimeValue(state);
        String width = null;
        // Keeps an explicit width only when not filling and the value is set and is neither Child
        // nor Fill, comparing trimmed and, for Fill, ignoring case. For example "300px" is used,
        // while " Child ", "fill" or any value under fill leave width null.
        if (!fill && !StringUtil.isStringNullOrEmpty(styledWidth) && !"Child".equals(styledWidth.trim()) && !"Fill".equalsIgnoreCase(styledWidth.trim())) {
            width = styledWidth;
        }
        // Emits an empty opened-and-closed div before the table div for an unset or exact Child
        // width. This test does not trim, so " Child " skips the spacer even though the check
        // above ignored it as a width.
        if (StringUtil.isStringNullOrEmpty(styledWidth) || "Child".equals(styledWidth)) {
            DivWriter div = context.htmlDivWriter();
            div.write();
            div.writeAfter();
        }

        DesignerBox designerBox = super.createDesignerBoxForControl(context, runtimeControl);
        context.registerDesignerBoxAttribute(designerBox);

        FormUserState userState = context.getUserForm();
        // Built with the same suffix that writeStyle uses for the selector, so the styles
        // generated there apply to this div.
        String styleClass = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, REPEATER_SUB_CLASS);

        context.registerAssistantBoxAttribute(context.createStylingAssistantBox(runtimeControl.getControl()).setId(REPEATER_SUB_CLASS));

        // write a div for borders and background
        context.wrapWriter(context.htmlDivWriter(), runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties())
                .setCssClass(runtimeControl.getCombinedCssClasses(userState, styleClass))
                .setStyle(createStyle(context, runtimeControl, width, fill))
                .increaseIndent()
                .write()
                .newLine();

        // A table with no children writes a non-breaking space as its only content and no
        // navigation. Otherwise the header navigation goes inside the div, and writeAfter writes
        // the matching footer.
        if(!runtimeControl.hasChildren()) {
            context.writeNbsp();
        } else {
            writeNavigation(context, runtimeControl, state, inheritedProperties, true);
        }
    }


    /**
     * Joins the control's combined styles, a width declaration and display:block when filling.
     * Width arrives as null whenever fill is set or no explicit width was kept.
     */
    private String createStyle(EbasePageInfo ctx, RuntimeControl runtimeControl, String width, boolean fill) {
        String block = null;
        if (fill) {
            block = "display:block";
        }
        return CSSUtil.appendStyles(runtimeControl.getCombinedStyles(ctx.getRequest(), null),
                CSSUtil.generateStyle("width", width),
                block);
    }

    protected void writeAfter(EbasePageInfo context,
                              RuntimeControl runtimeControl,
                              ControlUserState state,
                              InheritableProperties inheritedProperties) throws ControlWriterException {

        // Mirrors writeBefore: only a table with children gets footer navigation, so header and
        // footer appear together or not at all.
        if(runtimeControl.hasChildren()) {
            writeNavigation(context, runtimeControl, state, inheritedProperties, false);
        }

        // Closes the div opened in writeBefore and undoes its indent.
        context.htmlDivWriter().decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * In designer mode scrolling is assumed so that navigation is always considered; otherwise the
     * runtime control decides. FormException from these checks is rethrown as
     * ControlWriterException. runtimeControl must be a RepeatingTableRuntimeControl or the casts
     * fail.
     */
    private void writeNavigation(EbasePageInfo context,
                                 RuntimeControl runtimeControl,
                                 ControlUserState state,
                                 InheritableProperties inheritedProperties,
                                 boolean isHeader) throws ControlWriterException {
        try {
            FormUserState userState = context.getUserForm();
            boolean isDesignerMode = context.getFormEngine().isDesigner();
            boolean canScroll = isDesignerMode || ((RepeatingTableRuntimeControl) runtimeControl).canScroll(userState, state);

            if (canScroll && isNavigationNeeded(context, runtimeControl, state, isHeader)) {
                new CommonTableNavigationWriter().write(context, (RepeatingTableRuntimeControl) runtimeControl, state, inheritedProperties, isHeader);
            }
        } catch (FormException e) {
            throw new ControlWriterException(e);
        }

    }


    /**
     * Because && binds tighter than ||, this is (designer or more than one vertical page) and
     * doWriteNavigation, or else the header's info message. For example, outside the designer with
     * one page and showInfoMessage on, the header still gets navigation but the footer does not.
     */
    private boolean isNavigationNeeded(EbasePageInfo context, RuntimeControl runtimeControl, ControlUserState state, boolean isHeader) throws FormException {
        FormUserState userState = context.getUserForm();
        RepeatingTableRuntimeControl runtime = (RepeatingTableRuntimeControl) runtimeControl;
        CommonTableProperties tableControl = (CommonTableProperties) runtime.getControlProperties();
        boolean isDesignerMode = context.getFormEngine().isDesigner();
        boolean showInfoMsg = tableControl.getShowInfoMessage().getRuntimeValue(state) && isHeader;
        return (isDesignerMode || runtime.calculateRequiredNumberOfVerticalPages(userState, state) > 1) && (runtime.doWriteNavigation(state, isHeader)) || showInfoMsg;
    }

    /**
     * An unset or exact Child width makes the table shrink to its content as an inline-block, and
     * the zoom and *display declarations are the usual hack for old Internet Explorer. Background,
     * text, spacing and border properties then go under the same selector, followed by the
     * navigation styles.
     */
    protected void writeStyle(StylingPropertiesSheet styleSheet,
                              FormUserState userState,
                              RuntimeControl runtimeControl,
                              ControlUserState state,
                              InheritableProperties inheritedProperties) {

        RepeatingTableControlProperties repeatingControl = (RepeatingTableControlProperties) runtimeControl.getControlProperties();
        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, REPEATER_SUB_CLASS);

        String width = repeatingControl.getWidth().getRuntimeValue(state);
        if (StringUtil.isStringNullOrEmpty(width) || "Child".equals(width)) {
            styleSheet.addStyle(className, "display:inline-block;zoom:1;*display:inline;");
        }

        StyleWriterUtil.addBackgroundProperties(styleSheet, state, className, repeatingControl);
        StyleWriterUtil.addTextProperties(styleSheet, state, className, repeatingControl);
        StyleWriterUtil.addPaddingAndMarginProperties(styleSheet, state, className, repeatingControl);
        StyleWriterUtil.addBorderProperties(styleSheet, state, className, repeatingControl);

        new CommonTableNavigationWriter().writeStyles(styleSheet, userState, (CommonTableRuntimeControl) runtimeControl, state, inheritedProperties);
    }
}
