/*
 * Writes one row of a repeating table as a div carrying the row's borders, background, width and
 * classes, and adds the row's stylesheet entries. writeBefore may emit an empty spacer div,
 * registers the designer and assistant boxes and opens the row div; writeAfter closes it, so the
 * two must be paired. In print mode outside the designer, the parent table's
 * start-new-row-on-next-page setting adds page-break-inside: avoid to the row's inline style.
 * Unlike the table writer it writes no navigation.
 */
package com.evvalio.ufs.runtime.runtimeControls.repeating;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.DivWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableControlProperties;
import com.evvalio.ufs.runtime.controls.repeating.RepeatingTableRowControlProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

public class RepeatingTableRowControlWriter extends ContainerControlWriter implements StyleWriter {
    /**
     * Suffix shared by the class name in writeBefore and the selector in writeStyle, so the
     * generated rule matches the written element.
     */
    public static final String REPEATER_ROW_SUB_CLASS = "repeaterRow";

    public void writeBefore(EbasePageInfo context,
                            RuntimeControl runtimeControl,
                            ControlUserState state,
                            InheritableProperties inheritedProperties,
                            boolean fill) throws ControlWriterException {

        RepeatingTableRowControlProperties repeater = (RepeatingTableRowControlProperties) runtimeControl.getControlProperties();
        String styledWidth = repeater.getWidth().getRuntimeValue(state);
        String width = null;
        // Same width rule as the table: an explicit width is kept only when not filling and the
        // trimmed value is neither Child nor, ignoring case, Fill. For example "50%" is kept,
        // while "FILL" or an empty value leave width null.
        if (!fill && !StringUtil.isStringNullOrEmpty(styledWidth) && !"Child".equals(styledWidth.trim()) && !"Fill".equalsIgnoreCase(styledWidth.trim())) {
            width = styledWidth;
        }
        // Spacer div for an unset or exact Child width; this check does not trim, unlike the width
        // check above it.
        if (StringUtil.isStringNullOrEmpty(styledWidth) || "Child".equals(styledWidth)) {
            DivWriter div = context.htmlDivWriter();
            div.write();
            div.writeAfter();
        }

        FormUserState userState = context.getUserForm();
        // Calls the superclass directly because this class's own override returns null.
        DesignerBox designerBox = super.createDesignerBoxForControl(context, runtimeControl);

        context.registerDesignerBoxAttribute(designerBox);

        context.registerAssistantBoxAttribute(context.createStylingAssistantBox(runtimeControl.getControl()).setId(REPEATER_ROW_SUB_CLASS));

        String styleClass = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, REPEATER_ROW_SUB_CLASS);
        String printModeStyles = null;
        // Only print mode outside the designer reads the table setting. It reads the parent's
        // properties and state, so the row's parent must be a repeating table, and the table state
        // uses the inherited for-all-users flag. When the setting is on, page-break-inside: avoid
        // keeps each row on one printed page; otherwise the fragment stays null.
        if(context.isPrintMode() && !context.getFormEngine().isDesigner()) {
            RepeatingTableControlProperties table = (RepeatingTableControlProperties) runtimeControl.getParent().getControlProperties();
            ControlUserState tableState = runtimeControl.getParent().getRuntimeState(context.getUserForm(), inheritedProperties.isForAllUsers(), false);
            printModeStyles = table.getStartNewRowOnNextPage().getRuntimeValue(tableState) ? "page-break-inside: avoid;" : null;
        }
        // write a div for borders and background
        context.wrapWriter(context.htmlDivWriter(), runtimeControl, repeater.getRootHtmlElementProperties())
                .setCssClass(runtimeControl.getCombinedCssClasses(userState,styleClass))
                .setStyle(createStyle(context, runtimeControl, width, fill, printModeStyles))
                .increaseIndent().write().newLine();

        // An empty row gets a non-breaking space as its only content.
        if(!runtimeControl.hasChildren()) {
            context.writeNbsp();
        }
    }

    /**
     * Same composition as the table writer's style, with one more fragment for the print-mode page
     * break. Each optional fragment is passed as null when it does not apply.
     */
    private String createStyle(EbasePageInfo ctx, RuntimeControl runtimeControl, String width, boolean fill, String startNewRowOnPage) {
        String block = null;
        if (fill) {
            block = "display:block";
        }
        return CSSUtil.appendStyles(runtimeControl.getCombinedStyles(ctx.getRequest(), null),
                CSSUtil.generateStyle("width", width),
                block, startNewRowOnPage);
    }

    protected DesignerBox createDesignerBoxForControl(EbasePageInfo context, RuntimeControl runtimeControl) {
        // the designer box is registered in writeBefore instead
        return null;
    }

    /**
     * Only closes the row div and undoes the indent from writeBefore, since rows carry no footer
     * navigation.
     */
    public void writeAfter(EbasePageInfo context, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) throws ControlWriterException {
        context.htmlDivWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Same rules as the table's writeStyle under the row selector, including inline-block for an
     * unset or Child width, but with no navigation styles.
     */
    protected void writeStyle(StylingPropertiesSheet styleSheet,
                              FormUserState userState,
                              RuntimeControl runtimeControl,
                              ControlUserState state,
                              InheritableProperties inheritedProperties) {

        RepeatingTableRowControlProperties repeatingControl = (RepeatingTableRowControlProperties) runtimeControl.getControlProperties();
        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, REPEATER_ROW_SUB_CLASS);

        String width = repeatingControl.getWidth().getRuntimeValue(state);
        if (StringUtil.isStringNullOrEmpty(width) || "Child".equals(width)) {
            styleSheet.addStyle(className, "display:inline-block;zoom:1;*display:inline;");
        }

        StyleWriterUtil.addBackgroundProperties(styleSheet, state, className, repeatingControl);
        StyleWriterUtil.addTextProperties(styleSheet, state, className, repeatingControl);
        StyleWriterUtil.addPaddingAndMarginProperties(styleSheet, state, className, repeatingControl);
        StyleWriterUtil.addBorderProperties(styleSheet, state, className, repeatingControl);
    }
}
