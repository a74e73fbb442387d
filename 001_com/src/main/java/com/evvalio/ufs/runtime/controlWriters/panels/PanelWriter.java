/*
 * Writes a panel control as a div wrapping its children: writeBefore opens the div and writeAfter
 * closes it, while writeStyle adds the panel's background, border, spacing, text and height rules
 * to the style sheet under a selector built from the "panel" sub class. The Width property steers
 * layout in both places. An empty or "Child" width gives inline-block styling and an extra empty
 * div written before and after the panel, with both methods testing the same condition so these
 * pairs match. Any other width except "Fill" becomes an inline width, and fill adds display:block.
 */
package com.evvalio.ufs.runtime.controlWriters.panels;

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
import com.evvalio.ufs.runtime.controls.panel.PanelProperties;
import com.evvalio.ufs.runtime.runtimeControls.panels.PanelRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class PanelWriter extends ContainerControlWriter {

    /**
     * Used for both the style sheet selector and the div's class name, so the rules written by
     * writeStyle match the class written by writeBefore.
     */
    private static final String PANEL_SUB_CLASS = "panel";

    @Override
    protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
                              ControlUserState state, InheritableProperties inheritedProperties) {
        final String className = StyleWriterUtil.makeStyleSheetSelector(userState,
                                                                        runtimeControl,
                                                                        inheritedProperties,
                                                                        PANEL_SUB_CLASS);
        final PanelProperties panelControl = (PanelProperties) runtimeControl.getControlProperties();

        StyleWriterUtil.addBackgroundProperties(sheet, state, className, panelControl);
        StyleWriterUtil.addBorderProperties(sheet, state, className, panelControl);
        StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, panelControl);
        StyleWriterUtil.addTextProperties(sheet, state, className, panelControl);
        sheet.addStyle(className, panelControl.getHeight().getRuntimeValue(state), new DefaultHandler("height"));

        final String width = panelControl.getWidth().getRuntimeValue(state);
        // Same condition as in writeBefore and writeAfter; an empty or "Child" width lets the
        // panel shrink to fit its content inline.
        if (StringUtil.isStringNullOrEmpty(width) || "Child".equals(width)) {
            sheet.addStyle(className, "display:inline-block;zoom:1;*display:inline;");
        }
    }

    @Override
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
        // The designer box is registered in writeBefore() instead
        return null;
    }

    @Override
    public void writeBefore(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state,
                            InheritableProperties properties, boolean fill) throws ControlWriterException {
        final PanelProperties panelControl = (PanelProperties) runtimeControl.getControlProperties();
        final String styledWidth = panelControl.getWidth().getRuntimeValue(state);

        // When filling, or when Width is "Child", the width is set to auto; otherwise any explicit
        // width other than "Fill" is used.
        String width = null;
        // Traces: fill true or "Child" gives "auto"; "200px" gives "200px"; " fill " is trimmed
        // and matches "Fill" regardless of case, giving null; an empty width also gives null. The
        // "Child" test is case-sensitive.
        if (fill || "Child".equals(styledWidth)) {
                width = "auto";
        } else if (!StringUtil.isStringNullOrEmpty(styledWidth) && !"Fill".equalsIgnoreCase(styledWidth.trim())) {
                width = styledWidth;
        }

        final PanelRuntimeControl container = (PanelRuntimeControl) runtimeControl;
        final String styleSheetClass = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), runtimeControl, properties, PANEL_SUB_CLASS);

        // Writes an empty div, its opening tag followed at once by its closing tag, ahead of the
        // panel; writeAfter writes a matching one after it.
        if (StringUtil.isStringNullOrEmpty(styledWidth) || "Child".equals(styledWidth)) {
            final DivWriter div = pageInfo.htmlDivWriter();
            div.write();
            div.writeAfter();
        }

        // The control's box is registered here, just before the wrapper div opens, because
        // createDesignerBoxForControl returns null.
        pageInfo.registerDesignerBoxAttribute(super.createDesignerBoxForControl(pageInfo, runtimeControl));

        pageInfo.wrapWriter(pageInfo.htmlDivWriter(), container, panelControl.getRootHtmlElementProperties())
                .setCssClass(container.getCombinedCssClasses(pageInfo.getUserForm(), styleSheetClass))
                .setStyle(createStyle(pageInfo, container, width, fill))
                .increaseIndent()
                .write()
                .newLine();

        // When the panel has children, the div's content comes from them instead.
        if (!runtimeControl.hasChildren()) {
            // If there is no child control then we do not want the div to collapse when there is no
            // content so just add a &nbsp;.
            pageInfo.writeNbsp();
        }
    }

    private String createStyle(final EbasePageInfo pageInfo, final PanelRuntimeControl container, final String width, final boolean fill) {
        final String block = fill ? "display:block" : null;
        // For example, combined styles "color:red", width "200px" and fill false append the
        // generated width style to "color:red" with no display rule; a null width or block value
        // is passed through to appendStyles unchanged.
        return CSSUtil.appendStyles(container.getCombinedStyles(pageInfo.getRequest(), null), CSSUtil.generateStyle("width", width), block);
    }

    @Override
    public void writeAfter(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state,
                           InheritableProperties properties) throws ControlWriterException {

        // The wrapper div is closed first so that the trailing empty div lands outside the panel.
        pageInfo.htmlDivWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();

        // The width is read again here and tested with the same condition as writeBefore, so the
        // empty divs before and after the panel are either both written or both skipped.
        String styledWidth = ((PanelProperties) runtimeControl.getControlProperties()).getWidth().getRuntimeValue(state);

        if (StringUtil.isStringNullOrEmpty(styledWidth) || "Child".equals(styledWidth)) {
            final DivWriter div = pageInfo.htmlDivWriter();
            div.write();
            div.writeAfter();
        }
    }
}
