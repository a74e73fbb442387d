/*
 * Writes the HTML for a form's header title. write returns without output unless the user form is
 * a form and its header text resolves to something non-empty. writeBlockTitle then picks one of
 * two layouts. The first is a one-row table with a title cell, three image navigation button cells
 * (previous, next, commit) and a spacer cell. The second is a single div holding the title. Both
 * layouts register a designer box with id "FORM_TITLE" before writing. Each element is opened with
 * write and closed with writeAfter on the writers supplied by pageInfo. CSS classes combine the
 * form's configured header class with the generated "FormHeader" and "FormHeaderTable" names.
 */
package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.buttons.EbaseButtonControlWriter;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControlProperties;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.runtimeControls.buttons.EbaseButtonRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.TextReference;

public class FormPanelWriter
{
    public void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, EbasePageControl ebasePageControl)
            throws ControlWriterException
    {
        // Non-form user forms get no header at all.
        if (!pageInfo.getUserForm().isForm())
            return;
		
        FormUserState formUser = pageInfo.getUserForm();

        TextReference formHeaderRef = formUser.getForm().getTextReference(1);
        // Text reference 1 of the form is resolved with NO_FORM_HEADER passed as the fallback. A
        // null or empty result skips the header.
        TextValue formHeaderText = pageInfo.getFormWrapper().getTextValue_ignoreError(formHeaderRef, null, PresConsts.NO_FORM_HEADER);
        if (!TextValue.isNullOrEmpty(formHeaderText))
        {
            writeBlockTitle(pageInfo, runtimeControl, inheritedProperties, formHeaderText, ebasePageControl);
        }
    }

    private void writeBlockTitle(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, TextValue formTitle, EbasePageControl ebasePageControl)
            throws ControlWriterException
    {
        FormUserState userState = pageInfo.getUserForm();
        // The table layout is used only when all four conditions hold. The page is not the final
        // page, top navigation buttons are enabled, and at least one navigation image is
        // configured. Finally, the title is not the NO_FORM_HEADER placeholder, a check that
        // applies only in the designer. Anything else falls through to the div layout.
        if (!ebasePageControl.isFinalPage() &&
                userState.getRuntimeHeadless().isShowTopNavButtons() &&
                topImagesExist(pageInfo) &&
                (!pageInfo.getFormEngine().isDesigner() || !formTitle.equals(PresConsts.NO_FORM_HEADER)))
        {
            // The table and row opened here must be closed in reverse order with decreaseIndent
            // and writeAfter further down. Otherwise the markup and the indentation stay
            // unbalanced.
            pageInfo.htmlTableWriter().setBorder(0)
                .setSummary("")
                .setWidth("100%")
                .setCellspacing("0")
                .setCellpadding("0")
                .setCssClass(createFormHeaderTableClass(userState, runtimeControl, inheritedProperties))
                .write()
                .increaseIndent()
                .newLine();

            pageInfo.htmlTrWriter()
                .write()
                .increaseIndent()
                .newLine();
			
            pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(ebasePageControl).setMouseEvents(true).setId("FORM_TITLE").setHoverZone(true));
			
            // title td
            writeFormTitleTableCell(pageInfo, runtimeControl, inheritedProperties, "92%", formTitle, userState.getRuntimeHeadless().getFormHeaderClass(), userState.getRuntimeHeadless().getFormHeaderStyle());

            writeNavigationButtonTableCell(pageInfo, runtimeControl, inheritedProperties, "2%", "PrevPage");

            writeNavigationButtonTableCell(pageInfo, runtimeControl, inheritedProperties, "2%", "NextPage");

            writeNavigationButtonTableCell(pageInfo, runtimeControl, inheritedProperties, "2%", "Commit");

            writeEmptyTableCell(pageInfo, "2%", createCssClass(userState, runtimeControl, inheritedProperties, userState.getRuntimeHeadless().getFormHeaderClass()), userState.getRuntimeHeadless().getFormHeaderStyle());


            pageInfo.htmlTrWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();


            pageInfo.htmlTableWriter()
                .decreaseIndent()
                .writeAfter()
                .newLine();
        }
        else
        {
            // else write as a div
            pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(ebasePageControl).setMouseEvents(true).setId("FORM_TITLE").setHoverZone(true));
            writeFormTitleDiv(pageInfo, runtimeControl, inheritedProperties, formTitle, userState.getRuntimeHeadless().getFormHeaderClass(), userState.getRuntimeHeadless().getFormHeaderStyle());
        }
    }

    private boolean topImagesExist(EbasePageInfo pageInfo)
    {
        return !StringUtil.isStringNullOrEmpty(pageInfo.getUserForm().getRuntimeHeadless().getNextPageImage()) ||
                !StringUtil.isStringNullOrEmpty(pageInfo.getUserForm().getRuntimeHeadless().getPrevPageImage()) ||
                !StringUtil.isStringNullOrEmpty(pageInfo.getUserForm().getRuntimeHeadless().getFinishImage());
    }

    private void writeFormTitleDiv(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, TextValue formTitle, String headerClass, String headerStyle)
    {
        // The div carries both the header class list and the FormHeaderTable class, so it receives
        // the FormHeader rules and the margin-bottom gap rule in one element.
        pageInfo.htmlDivWriter().setCssClass(CSSUtil.appendClasses(createCssClass(pageInfo.getUserForm(), runtimeControl, inheritedProperties, headerClass), createFormHeaderTableClass(pageInfo.getUserForm(), runtimeControl, inheritedProperties))).setStyle(headerStyle).newLine().write();

        // An empty title writes a non-breaking space so the element is not left with no content.
        if (!TextValue.isNullOrEmpty(formTitle))
            pageInfo.writeText(formTitle);
        else
            pageInfo.writeNbsp();

        pageInfo.htmlDivWriter().newLine().writeAfter();
    }


    /**
     * Writes a cell holding only a non-breaking space. It pads the end of the header row with the
     * header class and style.
     */
    private void writeEmptyTableCell(EbasePageInfo pageInfo, String width, String cssClass, String cssStyle)
    {
        pageInfo.htmlTdWriter().setWidth(width).setCssClass(cssClass).setStyle(cssStyle).write();
        pageInfo.writeNbsp();
        pageInfo.htmlTdWriter().writeAfter().newLine();
    }


    private void writeFormTitleTableCell(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, String width, TextValue formTitle, String headerClass, String headerStyle) throws ControlWriterException
    {
        pageInfo.htmlTdWriter().setWidth(width)
            .setNoWrap(true)
            .setCssClass(createCssClass(pageInfo.getUserForm(), runtimeControl, inheritedProperties, headerClass))
            .setStyle(headerStyle)
            .write();

        // The title text sits inside a span within a no-wrap cell, so a long title does not wrap
        // inside its 92% cell.
        pageInfo.htmlSpanWriter().write();

        if (!TextValue.isNullOrEmpty(formTitle))
            pageInfo.writeText(formTitle);
        else
            pageInfo.writeNbsp();

        pageInfo.htmlSpanWriter().writeAfter();

        pageInfo.htmlTdWriter().writeAfter().newLine();
    }

    /**
     * Every navigation cell is written, whether or not its button is usable. A disabled button
     * leaves a non-breaking space, so the row keeps its five columns.
     */
    private void writeNavigationButtonTableCell(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties properties, String width, String type) throws ControlWriterException
    {
        pageInfo.htmlTdWriter().setWidth(width)
            .setCssClass(createCssClass(pageInfo.getUserForm(), runtimeControl, properties, pageInfo.getUserForm().getRuntimeHeadless().getFormHeaderClass()))
            .setStyle(pageInfo.getUserForm().getRuntimeHeadless().getFormHeaderStyle())
            .write();

        EbaseButtonRuntimeControl buttonControl = makeButtonRuntimeControl(pageInfo, type);
        if (buttonControl.isEnabled(pageInfo))
        {
            EbaseButtonControlWriter buttonWriter = new EbaseButtonControlWriter();
            // The button state is built from this user form, using the inherited for-all-users
            // flag with false as the final argument, and the button is written with the inherited
            // properties.
            buttonWriter.writeControl(pageInfo, buttonControl, buttonControl.getRuntimeState(pageInfo.getUserForm(), properties.isForAllUsers(), false), properties, false);
        }
        else
        {
            pageInfo.writeNbsp();
        }

        pageInfo.htmlTdWriter().writeAfter().newLine();
    }

    /**
     * Builds a button runtime control for the given type and forces it to display as an image. The
     * image URL is set from the headless settings: NextPage uses the next image, PrevPage the
     * previous image and Commit the finish image. Any other type keeps its image URL unchanged.
     */
    private EbaseButtonRuntimeControl makeButtonRuntimeControl(EbasePageInfo pageInfo, String type)
    {
        EbaseButtonRuntimeControl rc = EbaseButtonRuntimeControl.makeButtonRuntimeControl(pageInfo, type);

        EbaseButtonControlProperties controlProps = (EbaseButtonControlProperties) rc.getControl().getControlProperties();
        EBValueUtil.setToLocalValue(controlProps.getDisplayAsImage(), true);

        if ("NextPage".equals(type))
            EBValueUtil.setToLocalValue(controlProps.getImageUrl(), pageInfo.getUserForm().getRuntimeHeadless().getNextPageImage());
        else if ("PrevPage".equals(type))
            EBValueUtil.setToLocalValue(controlProps.getImageUrl(), pageInfo.getUserForm().getRuntimeHeadless().getPrevPageImage());
        else if ("Commit".equals(type))
            EBValueUtil.setToLocalValue(controlProps.getImageUrl(), pageInfo.getUserForm().getRuntimeHeadless().getFinishImage());

        return rc;
    }

    /**
     * Prefixes any user classes, followed by a space, to the generated "FormHeader" class name.
     * For example, userClasses "hdr" gives "hdr " followed by that name. Null or empty userClasses
     * give the generated name alone.
     */
    private String createCssClass(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties, String userClasses)
    {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(userClasses))
        {
            sb.append(userClasses).append(" ");
        }

        sb.append(StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "FormHeader"));
        return sb.toString();
    }

    private String createFormHeaderTableClass(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties)
    {
        return StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, "FormHeaderTable");
    }
}
