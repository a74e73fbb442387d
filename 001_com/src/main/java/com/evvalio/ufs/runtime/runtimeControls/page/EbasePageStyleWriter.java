/*
 * Writes the stylesheet rules for a page control. writeStyle first adds the global rules that do
 * not depend on a user: an img border reset, two spacer classes and one @page print rule. It then
 * adds rules for the page body, then for either the body table or the surround, then for the form
 * header, the contents area and the PDF body. Each helper builds a selector from the user state,
 * the control and the inherited properties plus a fixed suffix such as "Body" or "FormHeader". It
 * then adds that selector's declarations to the shared sheet, directly or through StyleWriterUtil
 * and value handlers. The sheet passed in is the only state the helpers share, and each call only
 * adds rules to it.
 */
package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.page.PageProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.Txt;

import java.util.ArrayList;

public class EbasePageStyleWriter extends ContainerControlWriter implements StyleWriter
{
    @Override
    protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
                              ControlUserState state, InheritableProperties inheritedProperties)
    {
        EbasePageControlProperties pageControlProperties = (EbasePageControlProperties) runtimeControl.getControlProperties();

        writeAllUserGlobalStyles(sheet, userState.getRuntimeFormWrapper(), state, runtimeControl, pageControlProperties, inheritedProperties);

        PageProperties props = (PageProperties) runtimeControl.getControlProperties();

        writeBodyStyles(sheet, userState, runtimeControl, state, inheritedProperties, props);

        // Forms rendered through JSPs get table-based "BodyTable" rules. All other forms get only
        // background rules on the "Surround" selector.
        if (runtimeControl.getRuntimeForm().isUseJSPs())
            writeBodyTableStyles(sheet, userState, runtimeControl, state, inheritedProperties, props);
        else
            writeSurroundStyles(sheet, userState, runtimeControl, state, inheritedProperties, props);

        writeFormHeaderStyles(sheet, userState, runtimeControl, state, inheritedProperties, props);
        writeContentsStyles(sheet, userState, runtimeControl, state, inheritedProperties, props);
        writePDFStyles(sheet, userState, runtimeControl, state, inheritedProperties, props);
    }

    private void writeAllUserGlobalStyles(StylingPropertiesSheet sheet, RuntimeFormWrapper formWrapper, ControlUserState state, RuntimeControl runtimeControl, EbasePageControlProperties pageControlProperties, InheritableProperties inheritedProperties)
    {

        // Global rules are written only when the sheet is being built for all users. Per-user
        // sheets skip them, so these selectors are not added again for each user.
        if (inheritedProperties.isForAllUsers())
        {
            sheet.addStyle("img", "border:none;");

            addSpacers(sheet);

            addPageMediaStyle(sheet, formWrapper, state, runtimeControl, pageControlProperties);
        }
    }

    private void addSpacers(StylingPropertiesSheet sheet)
    {
        // The selector is built with null user state and null suffix, so these classes get the
        // same selector whatever the user or control.
        sheet.addStyle(StyleWriterUtil.makeStyleSheetSelector(null, "spacer8", null), "padding-left:8px");
        sheet.addStyle(StyleWriterUtil.makeStyleSheetSelector(null, "spacer4", null), "padding-left:4px");
    }

    private void addPageMediaStyle(StylingPropertiesSheet sheet, RuntimeFormWrapper formWrapper, ControlUserState state, RuntimeControl runtimeControl, EbasePageControlProperties pageControlProperties)
    {

        // Collects every @page declaration first, so that size, margin, border and margin boxes
        // all end up in one "@page" rule.
        ArrayList<String> pageStyles = new ArrayList<String>();

        // page size
        String sizestyle = createSizeAndOrientationStyle(state, pageControlProperties);
        // Size and orientation are joined into one value and passed to
        // convertPropertyValueIntoCssStyle with "size" as the CSS property name. For example, "A4
        // landscape" is passed with "size".
        pageStyles.add(StyleWriterUtil.convertPropertyValueIntoCssStyle(sizestyle, "size"));

        // margin
        addStyleToList(pageStyles, pageControlProperties.getPdfMargin().getRuntimeValue(state));

        // border
        addStyleToList(pageStyles, pageControlProperties.getPdfBorder().getRuntimeValue(state));

        // handle the header and the footer
        addHeaderFooterMarginCSSToList(pageStyles, state, runtimeControl, formWrapper, pageControlProperties.getPdfHeaderText(), "top-left");
        addHeaderFooterMarginCSSToList(pageStyles, state, runtimeControl, formWrapper, pageControlProperties.getPdfFooterText(), "bottom-left");

		// convert the pageStyles to a string to add into the sheet
		String[] styles = new String[0];
		sheet.addStyle("@page", pageStyles.toArray(styles));
    }

    /**
     * Joins the page size and orientation with a space. For example, size "A4" and orientation
     * "landscape" give "A4 landscape". An empty or null orientation leaves just "A4".
     */
    private String createSizeAndOrientationStyle(ControlUserState state, EbasePageControlProperties pageControlProperties)
    {
        String size = pageControlProperties.getPdfPageSize().getRuntimeValue(state);
        String orientation = pageControlProperties.getPdfOrientation().getRuntimeValue(state);

        StringBuilder sb = new StringBuilder();
        sb.append(size);

        if (!StringUtil.isStringNullOrEmpty(orientation))
            sb.append(" ").append(orientation);

        return sb.toString();
    }

    private void addStyleToList(ArrayList<String> list, String style)
    {
        if (!StringUtil.isStringNullOrEmpty(style))
        {
            list.add(style);
        }
    }

    private void addHeaderFooterMarginCSSToList(ArrayList<String> list, ControlUserState state, RuntimeControl runtimeControl, RuntimeFormWrapper formWrapper, EBValue<Txt> text, String location)
    {
        TextValue textValue = formWrapper.getTextValue_ignoreError(text.getRuntimeValue(state), null, PresConsts.NO_TEXT_SET);
        if (!textValue.isEmpty())
        {
            StringBuilder content = new StringBuilder();
            content.append("content: element(");
            content.append("eb-").append(runtimeControl.getRuntimePage().getPage().getPageName())
                   .append(location);
            content.append(")");

            StringBuilder css = new StringBuilder();
            css.append('@').append(location);
            css.append("{ ").append(content.toString()).append(" }");

            list.add(css.toString());
        }
    }

    private void writeBodyStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, PageProperties props)
    {
        // Builds the "Body" selector. Width, borders and alignment margins all go on this same
        // selector.
        String bodyClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Body");

        sheet.addStyle(bodyClassName, determineWidth(state, props), new DefaultHandler("width"));

        StyleWriterUtil.addBorderProperties(sheet, state, bodyClassName, props);

        // more complex alignment handling
        String alignment = props.getAlignment().getRuntimeValue(state);
		if (alignment != null && "left".equalsIgnoreCase(alignment))
			sheet.addStyle(bodyClassName, "margin-right:auto;");
		else if (alignment != null && "right".equalsIgnoreCase(alignment))
			sheet.addStyle(bodyClassName, "margin-left:auto;");
		else if (alignment != null && "center".equalsIgnoreCase(alignment))
			sheet.addStyle(bodyClassName, "margin-left:auto;margin-right:auto");
    }

    /**
     * Returns the trimmed width, or null when the width is null, empty, "Fill" or "Child"
     * (case-insensitive). For example, " 800px " gives "800px" and " fill " gives null.
     */
    private String determineWidth(ControlUserState state, PageProperties props)
    {
        String styledWidth = props.getWidth().getRuntimeValue(state);
        String width = null;
        if (!StringUtil.isStringNullOrEmpty(styledWidth))
        {
            styledWidth = styledWidth.trim();
            if (!"Fill".equalsIgnoreCase(styledWidth) && !"Child".equalsIgnoreCase(styledWidth))
                width = styledWidth;
        }

        return width;
    }

    private void writeBodyTableStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, PageProperties props)
    {
        // The "BodyTable" rule collapses borders and fills the full width.
        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "BodyTable");

        sheet.addStyle(className, "border-collapse:collapse;width:100%;border-width:0px");
        // These tr and td selectors carry no class. The zero padding and margin therefore reach
        // every table row and cell the sheet applies to, not just the body table.
        sheet.addStyle("tr", "padding:0px;margin:0px;");
        sheet.addStyle("td", "padding:0px;margin:0px;");

        StyleWriterUtil.addBackgroundProperties(sheet, state, className, props);
    }

    private void writeSurroundStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, PageProperties props)
    {
        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Surround");

        StyleWriterUtil.addBackgroundProperties(sheet, state, className, props);
    }

    /**
     * Header background, text and padding come from the form header property group. Horizontal
     * alignment goes through HorizontalAlignHandler. FormPanelWriter emits the "FormHeader" and
     * "FormHeaderTable" class names these selectors style.
     */
    private void writeFormHeaderStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, PageProperties props)
    {
        String headerClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "FormHeader");

        StyleWriterUtil.addBackgroundProperties(sheet, state, headerClassName, props.getFormHeaderProperties());
        StyleWriterUtil.addTextProperties(sheet, state, headerClassName, props.getFormHeaderProperties());
        StyleWriterUtil.addPaddingProperties(sheet, state, headerClassName, props.getFormHeaderProperties());

        sheet.addStyle(headerClassName, props.getFormHeaderProperties().getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());

        String headerTableClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "FormHeaderTable");

        // The page contents gap becomes margin-bottom on "FormHeaderTable", which spaces the
        // header away from the page contents below it.
        sheet.addStyle(headerTableClassName, props.getFormHeaderProperties().getPageContentsGap().getRuntimeValue(state), new DefaultHandler("margin-bottom"));
    }

    private void writeContentsStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, PageProperties props)
    {
        // Contents takes its background, border and text from three separate property groups, and
        // its height through the "height" handler.
        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "Contents");

        StyleWriterUtil.addBackgroundProperties(sheet, state, className, props.getContentsBackgroundProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, className, props.getContentsBorderProperties());
        StyleWriterUtil.addTextProperties(sheet, state, className, props.getContentsTextProperties());

        sheet.addStyle(className, props.getContentsHeight().getRuntimeValue(state), new DefaultHandler("height"));
    }

    private void writePDFStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, PageProperties props)
    {
        // The "PDFBody" selector takes background, border, padding and margin from the PDF page
        // style group. This is separate from the @page rule written in addPageMediaStyle.
        String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "PDFBody");

        StyleWriterUtil.addBackgroundProperties(sheet, state, className, props.getPDFPageStyleProperties());
        StyleWriterUtil.addBorderProperties(sheet, state, className, props.getPDFPageStyleProperties());
        StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, props.getPDFPageStyleProperties());
    }
}
