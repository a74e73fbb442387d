/*
 * Renders a title panel as an HTML table of three rows and three columns, split across two calls
 * from the container rendering. writeBefore opens the table, writes its column widths and the
 * whole first row, then opens the middle row and leaves its center cell open so the child controls
 * are written inside it. writeAfter closes that content cell and finishes the middle and bottom
 * rows before closing the table. Each increaseIndent is paired with a decreaseIndent in the
 * matching close step, so the two calls must run in this order and once each. Designer boxes are
 * registered per part instead of once for the whole control.
 */
package com.evvalio.ufs.runtime.controlWriters.titlepanel;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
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
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.Txt;

/**
 * Writes out a TitlePanel. The TitlePanel is a container written as a table of nine cells: the top center cell holds 
 * the title text and optional image, and the center cell holds the subcontrols.
 */
public class TitlePanelWriter extends ContainerControlWriter implements StyleWriter
{

    /** Override createDesignerBoxForControl so that there is no designerBox written here. 
     * The designer boxes are created while writing the individual parts of the table. */
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo pi, RuntimeControl runtimeControl)
    {
        // Returning null stops the container base from registering its own box; writeBefore,
        // writeTopCenterCell and openContentCell register their boxes just before writing the
        // element each one belongs to.
        return null;
    }

    /**
     * The table stays open when this returns: the center cell of the middle row is still open, and
     * writeAfter closes it and everything outside it.
     */
    public void writeBefore(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState cxt, InheritableProperties ip,
            boolean fill) throws ControlWriterException
    {
        FormUserState userState = pageInfo.getUserForm();
        RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
        TitlePanelProperties titlePanelProperties = (TitlePanelProperties)runtimeControl.getControlProperties();

        // This box is registered before the table tag is written. It covers the whole panel and is
        // the only one of the three boxes marked as a drag-and-drop location.
        DesignerBox box = pageInfo.createBox(runtimeControl.getControl())
                .setHighlightOnHover(true)
                .setHighlightWhenSelected(true)
                .setSelectZone(true)
                .setShowControlWidget(true)
                .setHoverZone(true)
                .setDNDLocation(true);
        pageInfo.registerDesignerBoxAttribute(box);

        // Write the main table 
        pageInfo.wrapWriter(pageInfo.htmlTableWriter(), runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties())
            .setCssClass(CSSUtil.makeCSSClass(userState,
                    titlePanelProperties.getCssClass().getRuntimeValue(cxt),
                    runtimeControl,
                    ip,
                    "TitleTable"))
            .setStyle(createStyle(cxt, runtimeControl, determineTotalWidth(runtimeControl, cxt, fill)))
            .increaseIndent()
            .write()
            .newLine();

        // The column group must come before the first row so the outer columns get their fixed
        // widths.
        writeWidths(pageInfo);
        // Ends with the content cell open, ready for the subcontrols.
        writeCellsUpToContents(pageInfo, formWrapper, runtimeControl, titlePanelProperties, cxt, ip);
    }

    /**
     * Picks the table width. fill wins and gives "100%". Otherwise the value "Child", in any case,
     * gives null so no width is written. Any other value, null included, is passed through
     * unchanged.
     */
    private String determineTotalWidth(RuntimeControl runtimeControl, ControlUserState cxt, boolean fill)
    {
        String styledWidth = ((TitlePanelProperties)runtimeControl.getControlProperties()).getWidth().getRuntimeValue(cxt);
        String width;
        if (fill)
        {
            width = "100%";
        }
        else
        {
            // For example, with fill false and a width of "child", the result is null, and
            // createStyle then writes only the control's own style.
            if ("Child".equalsIgnoreCase(styledWidth))
            {
                width = null;
            }
            else
            {
                width = styledWidth;
            }
        }
        return width;
    }

    /**
     * Builds the inline style as an optional width rule followed by the control's style. For
     * example, width "300px" and style "color:red" give "width:300px;color:red". A null or empty
     * width adds nothing, so a null width and a null style give "".
     */
    private String createStyle(ControlUserState cxt, RuntimeControl runtimeControl, String width)
    {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(width))
        {
            sb.append("width:");
            sb.append(width);
            sb.append(';');
        }
        String style = runtimeControl.getControlProperties().getStyle().getRuntimeValue(cxt);
        if (StringUtil.isStringNullOrEmpty(style))
        {
            style = "";
        }
        sb.append(style);
        return sb.toString();
    }

    /**
     * The three cols match the three cells in each row: two 8px edge columns and a middle column
     * with no width set, which takes the rest.
     */
    private void writeWidths(EbasePageInfo pageInfo)
    {
        pageInfo.htmlColGroupWriter()
                .increaseIndent()
                .write()
                .newLine();

        pageInfo.htmlColWriter()
                .setStyle("width:8px;")
                .write();
        pageInfo.htmlColWriter()
                .write();
        pageInfo.htmlColWriter()
                .setStyle("width:8px")
                .write();

        pageInfo.htmlColGroupWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * Writes the full top row, then the left cell and opening tag of the middle row's center cell.
     * A FormException from the title lookup or the image URL is rethrown wrapped in a
     * ControlWriterException.
     */
    private void writeCellsUpToContents(EbasePageInfo pageInfo, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl,
            TitlePanelProperties titlePanelProperties, ControlUserState cxt, InheritableProperties ip) throws ControlWriterException
    {
        try
        {
            // Used as the id of the title bar's designer box.
            String controlId = runtimeControl.getCtrl();

            openRow(pageInfo);
            writeCell(pageInfo, runtimeControl, ip, "left", "top");
            writeTopCenterCell(pageInfo, formWrapper, runtimeControl, titlePanelProperties, cxt, ip, controlId, "center", "top");
            writeCell(pageInfo, runtimeControl, ip, "right", "top");
            closeRow(pageInfo);

            openRow(pageInfo);
            writeCell(pageInfo, runtimeControl, ip, "left", "middle");
            openContentCell(pageInfo, runtimeControl, titlePanelProperties, cxt, ip, "center", "middle");
        }
        catch (FormException e)
        {
            throw new ControlWriterException(e);
        }
    }

    private void openRow(EbasePageInfo pageInfo)
    {
        pageInfo.htmlTrWriter()
                .increaseIndent()
                .write()
                .newLine();
    }

    private void closeRow(EbasePageInfo pageInfo)
    {
        pageInfo.htmlTrWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * Writes a filler cell holding a non-breaking space. Its class is built from the horizontal
     * and vertical position joined together, for example "left" and "top" give "lefttop". This is
     * used for the four corners and the two side cells.
     */
    private void writeCell(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties ip, String horizontalPosition,
            String verticalPosition)
    {
        String cssClass = StyleWriterUtil
                .makeClassName(pageInfo.getUserForm(), runtimeControl, ip, new StringBuffer().append(horizontalPosition).append(verticalPosition).toString());
        pageInfo.htmlTdWriter()
                .setCssClass(cssClass)
                .increaseIndent()
                .write()
                .newLine();
        pageInfo.writeNbsp();
        pageInfo.htmlTdWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * The title bar cell takes three classes: the position class, the configured titlebar class,
     * and the generated "HeaderPanel" class. Its designer box carries the control id and mouse
     * events but is not a drag-and-drop location.
     */
    private void writeTopCenterCell(EbasePageInfo pageInfo, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl,
            TitlePanelProperties titlePanelProperties, ControlUserState cxt, InheritableProperties ip, String controlId, String horizontalPosition,
            String verticalPosition) throws FormException, ControlWriterException
    {
        FormUserState userState = pageInfo.getUserForm();
        String cssClass = StyleWriterUtil.makeClassName(userState, runtimeControl, ip, new StringBuffer().append(horizontalPosition).append(verticalPosition)
                .toString());
        String assistantClass = StyleWriterUtil.makeClassName(userState, runtimeControl, ip, "HeaderPanel");
        DesignerBox box = pageInfo.createBox(runtimeControl.getControl())
                .setDNDLocation(false)
                .setHoverZone(true)
                .setSelectZone(true)
                .setId(controlId)
                .setMouseEvents(true);
        pageInfo.registerDesignerBoxAttribute(box);
        pageInfo.htmlTdWriter()
                .setCssClass(CSSUtil.appendClasses(cssClass,
                        titlePanelProperties.getTitlebarClass().getRuntimeValue(cxt),
                        assistantClass))
                .setStyle(titlePanelProperties.getTitlebarStyle().getRuntimeValue(cxt))
                .increaseIndent()
                .write()
                .newLine();
        writeTitleAndImage(pageInfo, formWrapper, runtimeControl, titlePanelProperties, cxt, ip);
        pageInfo.htmlTdWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * Opens the middle center cell and deliberately does not close it. closeContentCell in
     * writeAfter writes the matching end tag after the subcontrols. Its designer box marks this
     * cell as the drop zone for child controls.
     */
    private void openContentCell(EbasePageInfo pageInfo, RuntimeControl runtimeControl, TitlePanelProperties titlePanelProperties,
            ControlUserState cxt, InheritableProperties ip, String horizontalPosition, String verticalPosition)
    {
        DesignerBox box = pageInfo.createBox(runtimeControl.getControl())
                .setSelectZone(true)
                .setHoverZone(true)
                .setChildDropzone(true)
                .setChildDropzoneLocation(true);
        pageInfo.registerDesignerBoxAttribute(box);

        FormUserState userState = pageInfo.getUserForm();
        // The class list is the position class, the configured panel class, then the generated
        // "ContentsPanel" class.
        String assistantClass = StyleWriterUtil.makeClassName(userState, runtimeControl, ip, "ContentsPanel");
        String cssClass = StyleWriterUtil.makeClassName(userState, runtimeControl, ip, new StringBuffer().append(horizontalPosition).append(verticalPosition)
                .toString());
        pageInfo.htmlTdWriter()
                .setCssClass(CSSUtil.appendClasses(cssClass,
                        titlePanelProperties.getPanelClass().getRuntimeValue(cxt),
                        assistantClass))
                .setStyle(titlePanelProperties.getPanelStyle().getRuntimeValue(cxt))
                .increaseIndent()
                .write()
                .newLine();
    }

    /**
     * Writes the title text in a span, with the image before it when the position is "Left" or
     * after it when "Right". Any other position value, null included, writes no image.
     */
    private void writeTitleAndImage(EbasePageInfo pageInfo, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl,
            TitlePanelProperties titlePanelProperties, ControlUserState cxt, InheritableProperties ip) throws FormException, ControlWriterException
    {
        FormUserState userState = pageInfo.getUserForm();
        String imagePos = ((TitlePanelProperties)runtimeControl.getControlProperties()).getImagePosition().getRuntimeValue(cxt);

        // Lookup the text for the image first.
        String alt = formWrapper.getText_ignoreError(titlePanelProperties.getImageAltText().getRuntimeValue(cxt), null, null);
        // Alt and mouse-over texts are resolved once here so either image position uses the same
        // values.
        String mouseOverText = formWrapper.getText_ignoreError(titlePanelProperties.getImageMouseOverText().getRuntimeValue(cxt), null, null);       
               
        if (StringUtil.areStringsEqual("Left", imagePos, true))
        {
            writeImage(pageInfo, formWrapper, runtimeControl, titlePanelProperties, cxt, ip, alt, mouseOverText);    
        }

        // Open a <span> for the text heading.
        String advancedCSSClass = titlePanelProperties.getTextClass().getRuntimeValue(cxt);
        // The configured text class comes first in the class list, followed by the generated
        // "TitleText" class.
        String styleSheetClass = StyleWriterUtil.makeClassName(userState, runtimeControl, ip, "TitleText");

        pageInfo.htmlSpanWriter()
                .setCssClass(CSSUtil.appendClasses(advancedCSSClass,
                        styleSheetClass))
                .setStyle(titlePanelProperties.getTextStyle().getRuntimeValue(cxt))
                .increaseIndent()
                .write()
                .newLine();
        TextValue title = formWrapper.getTextValue_ignoreError(titlePanelProperties.getText().getRuntimeValue(cxt), null,
                PresConsts.NO_TEXT_SET);
        // An empty or unset title is replaced by a non-breaking space, so the span is never empty.
        if (!TextValue.isNullOrEmpty(title))
        {
            pageInfo.writeText(title);
        }
        else
        {
            pageInfo.writeNbsp();
        }
        pageInfo.htmlSpanWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
        
        if (StringUtil.areStringsEqual("Right", imagePos, true))
        {
            writeImage(pageInfo, formWrapper, runtimeControl, titlePanelProperties, cxt, ip, alt, mouseOverText);    
        }
    }
    
    /**
     * Writes the title image only when the URL is non-empty after variables are replaced. A
     * position of "Left" or "Right" with no URL therefore produces no img element and no error. A
     * FormException from the replacement passes to the caller.
     */
    private void writeImage(EbasePageInfo pageInfo, RuntimeFormWrapper formWrapper, RuntimeControl runtimeControl,
            TitlePanelProperties titlePanelProperties, ControlUserState cxt, InheritableProperties ip, String alt, String mouseOverText) throws FormException
    {
        FormUserState userState = pageInfo.getUserForm();
        String url = titlePanelProperties.getImageURL().getRuntimeValue(cxt);
        // Variables are replaced before the empty check, so a URL made only of variables that
        // resolve to nothing also writes no image.
        url = formWrapper.replaceVariablesInText(url);
        if (!StringUtil.isStringNullOrEmpty(url))
        {
            String imgStyle = titlePanelProperties.getImageStyle().getRuntimeValue(cxt);

            pageInfo.htmlImgWriter()
                    .setSrc(url)
                    .setAlt(alt)
                    .setTitle(mouseOverText)
                    .setCssClass(CSSUtil.makeCSSClass(userState,
                            titlePanelProperties.getImageClass().getRuntimeValue(cxt),
                            runtimeControl,
                            ip,
                            "TitleText"))
                    .setStyle(imgStyle)
                    .increaseIndent()
                    .write()
                    .newLine();
        }
    }

    /** Write the remaining cells and the end tags for the table. */
    protected void writeAfter(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState cxt, InheritableProperties ip)
            throws ControlWriterException
    {
        // Closes the center cell opened by openContentCell; the subcontrols have been written into
        // it by this point.
        closeContentCell(pageInfo);
        writeCell(pageInfo, runtimeControl, ip, "right", "middle");
        closeRow(pageInfo);

        openRow(pageInfo);
        writeCell(pageInfo, runtimeControl, ip, "left", "bottom");
        // The bottom center cell is written like the other filler cells: a position class such as
        // "centerbottom" and a non-breaking space.
        writeBottomCenterCell(pageInfo, runtimeControl, ip, "center", "bottom");
        writeCell(pageInfo, runtimeControl, ip, "right", "bottom");
        closeRow(pageInfo);

        // Undoes the increaseIndent from the table tag written in writeBefore.
        closeTable(pageInfo);
    }

    private void closeContentCell(EbasePageInfo pageInfo)
    {
        pageInfo.htmlTdWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * Same output shape as writeCell; it is kept as a separate method only for the bottom center
     * position.
     */
    private void writeBottomCenterCell(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties ip, String horizontalPosition,
            String verticalPosition)
    {
        String cssClass = StyleWriterUtil
                .makeClassName(pageInfo.getUserForm(), runtimeControl, ip, new StringBuffer().append(horizontalPosition).append(verticalPosition).toString());
        pageInfo.htmlTdWriter()
                .setCssClass(cssClass)
                .increaseIndent()
                .write()
                .newLine();
        pageInfo.writeNbsp();
        pageInfo.htmlTdWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

    /**
     * Writes the table end tag, matching the opening tag from writeBefore.
     */
    private void closeTable(EbasePageInfo pageInfo)
    {
        pageInfo.htmlTableWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
    }

}
