/*
 * Writes the style rules for a group or page panel into a stylesheet, one selector per region.
 * writeStyle casts the control's properties to GroupAndPagePanelProperties and builds selectors
 * for the Panel, Header, Contents, Info and Trailer parts with
 * StyleWriterUtil.makeStyleSheetSelector. It fills each selector with property groups resolved for
 * the current ControlUserState. The header, info and trailer each get text, padding, background,
 * border and horizontal alignment; the panel gets width, background, margin and border; the
 * contents get padding, height and text.
 */
package com.evvalio.ufs.runtime.styleWriters.panels;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.panels.GroupAndPagePanelProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

/**
 * Responsible for making the correct style class for the Group and Page types of panels
 * @exclude
 */
public class GroupAndPageStyleWriter extends StyleWriterImpl {

    protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) {
        // The cast throws ClassCastException if this writer is attached to a control whose
        // properties are of another type.
        GroupAndPagePanelProperties props = (GroupAndPagePanelProperties) runtimeControl.getControlProperties();
        String controlClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Panel");

        // Width is emitted only when it is non-empty and not "Child" in any letter case: "300px"
        // becomes a width rule through DefaultHandler, while "child" or "" writes nothing.
        String width = props.getWidth().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(width) && !"Child".equalsIgnoreCase(width))
            sheet.addStyle(controlClassName, props.getWidth().getRuntimeValue(state), new DefaultHandler("width"));
        StyleWriterUtil.addBackgroundProperties(sheet, state, controlClassName, props);
        StyleWriterUtil.addMarginProperties(sheet, state, controlClassName, props);
        StyleWriterUtil.addBorderProperties(sheet, state, controlClassName, props);
        sheet.addStyle(controlClassName, "border-collapse:collapse;"); // for interior table line formatting

        // header style
        String headerClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Header");
        // Header styling reads its own property group, separate from the panel's background and
        // border.
        StyleWriterUtil.addPaddingProperties(sheet, state, headerClassName, props.getHeaderProperties());
        StyleWriterUtil.addTextProperties(sheet, state, headerClassName, props.getHeaderProperties());
        StyleWriterUtil.addBackgroundProperties(sheet, state, headerClassName, props.getHeaderProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, headerClassName, props.getHeaderProperties());
        // Alignment goes through HorizontalAlignHandler, which maps the choices Center, Left and
        // Right to the text-align keywords.
        sheet.addStyle(headerClassName, props.getHeaderProperties().getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());


        // contents style
        String contentClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Contents");
        StyleWriterUtil.addPaddingProperties(sheet, state, contentClassName, props.getContentPadding());
        // Unlike width, content height gets no empty or "Child" check here; the value goes to
        // DefaultHandler("height") as is.
        sheet.addStyle(contentClassName, props.getContentHeight().getRuntimeValue(state), new DefaultHandler("height"));
        StyleWriterUtil.addTextProperties(sheet, state, contentClassName, props.getContentText());

        // info style
        String infoClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Info");

        // The info and trailer regions follow the same pattern as the header, each reading its own
        // property group.
        StyleWriterUtil.addTextProperties(sheet, state, infoClassName, props.getInfoProperties());
        StyleWriterUtil.addPaddingProperties(sheet, state, infoClassName, props.getInfoProperties());
        StyleWriterUtil.addBackgroundProperties(sheet, state, infoClassName, props.getInfoProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, infoClassName, props.getInfoProperties());

        sheet.addStyle(infoClassName, props.getInfoProperties().getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());

        // trailer
        String trailerClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Trailer");

        StyleWriterUtil.addTextProperties(sheet, state, trailerClassName, props.getTrailerProperties());
        StyleWriterUtil.addPaddingProperties(sheet, state, trailerClassName, props.getTrailerProperties());
        StyleWriterUtil.addBackgroundProperties(sheet, state, trailerClassName, props.getTrailerProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, trailerClassName, props.getTrailerProperties());

        sheet.addStyle(trailerClassName, props.getTrailerProperties().getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
    }
}
