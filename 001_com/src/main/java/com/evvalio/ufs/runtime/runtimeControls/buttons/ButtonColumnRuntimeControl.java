/*
 * Runtime behaviour of a table column whose cells each hold a button. Inbound, a posted cell
 * parameter becomes a ButtonColumnRequestAction for the internal row id carried in its key.
 * Outbound, each visible cell on the current horizontal page is written as a button with resolved
 * text, mouse-over text, a per-row name and id, CSS classes and the column data style. The header
 * cell shows the resolved header text. Styling is produced by the ButtonColumnStyleWriter set in
 * the constructor.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnControlUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableHTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.buttons.ButtonColumnStyleWriter;
import com.evvalio.ufs.texts.Txt;

public class ButtonColumnRuntimeControl extends TableColumnRuntimeControl
{
    /**
     * Sub-id for the generated button class and the styling-assistant box; the code passes the
     * same value as the literal "Button".
     */
    public static final String BUTTON_SUB_ID = "Button";
    /**
     * Sub-id for the extra class added to cells on striped rows, passed as the literal
     * "StripedButton" in createCssClasses.
     */
    public static final String STRIPED_BUTTON_SUB_ID = "StripedButton";

    public ButtonColumnRuntimeControl(RuntimePage runtimepage, Control control)
    {
        super(runtimepage, control, TableColumnControlUserState.class);
        setStyleWriter(new ButtonColumnStyleWriter());
    }

    public void inboundParameter(Request request, RequestParameter requestparameter) throws FormException
    {
        String keyParts[] = requestparameter.getKeyParts();
        // Index 4 of the key parts holds the internal row id. A shorter key throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException, and
        // neither is caught here.
        int internalRowId = Integer.parseInt(keyParts[4]);
        RequestAction requestaction = new ButtonColumnRequestAction(this, requestparameter, internalRowId);
        request.setRequestAction(requestaction);
    }

    public void outbound(EbasePageInfo ebasepageinfo, ControlUserState controluserstate, InheritableProperties inheritableproperties, int internalRowId, boolean hidden, boolean columnOnHorizontalPage, boolean stripeRow) throws ControlWriterException
    {
        // Nothing is written for hidden cells or columns outside the current horizontal page
        if (hidden || !columnOnHorizontalPage)
            return;
        // A designer box keyed by this column's ctrl and a styling-assistant box for the "Button"
        // sub-part are registered before the cell's button is written.
        RuntimeFormWrapper runtimeformwrapper = ebasepageinfo.getFormWrapper();
        FormUserState formuserstate = runtimeformwrapper.getUserState();
        ButtonColumnProperties buttoncolumnproperties = (ButtonColumnProperties)getControlProperties();
        DesignerBox designerbox = ebasepageinfo.createBox(control).setMouseEvents(true).setId(getCtrl());
        ebasepageinfo.registerDesignerBoxAttribute(designerbox);
        ebasepageinfo.registerAssistantBoxAttribute(ebasepageinfo.createStylingAssistantBox(control, "Button"));
        Txt txt = buttoncolumnproperties.getButtonText().getRuntimeValue(controluserstate);
        // If no button text resolves, the text of PresConsts.NO_TEXT_SET is used; the mouse-over
        // text below has a null default instead.
        String buttonText = runtimeformwrapper.getText_ignoreError(txt, null, PresConsts.NO_TEXT_SET.getText());
        txt = buttoncolumnproperties.getMouseOverText().getRuntimeValue(controluserstate);
        String mouseOver = runtimeformwrapper.getText_ignoreError(txt, null, null);
        // Name and id both include the internal row id, so each row's button is distinct and a
        // posted name can be traced back to its row.
        String htmlElementName = TableHTMLNames.makeCellHTMLName(formuserstate, this, internalRowId, true, false);
        String htmlElementId = TableHTMLNames.makeCellHTMLId(formuserstate, this, internalRowId);
        String cssClass = createCssClasses(formuserstate, controluserstate, inheritableproperties, stripeRow, internalRowId);
        String style = getColumnDataStyle(controluserstate);
        // The negated flag is handed to writeButton, matching the rule
        // ButtonColumnRequestAction.doInboundValidation applies when the click comes back.
        boolean skipValidation = buttoncolumnproperties.getSkipValidation().getRuntimeValue(controluserstate).booleanValue();
        ebasepageinfo.writeButton(this, buttoncolumnproperties.getButtonHtmlElementProperties(), htmlElementName, htmlElementId, cssClass, style, null, buttonText, null, mouseOver, false, true, !skipValidation, null, false);
    }

    /**
     * Builds the class attribute from the user's column data class, when it is non-empty, followed
     * by the generated "Button" class, and adds the "StripedButton" class on striped rows. For
     * example, user class "big" on a striped row gives "big <Button class> <StripedButton class>",
     * while an empty user class on an unstriped row gives just the Button class.
     */
    private String createCssClasses(FormUserState formuserstate, ControlUserState controluserstate, InheritableProperties inheritableproperties, boolean stripeRow, Integer tableRow)
    {
        String userClass = getColumnDataClass(controluserstate);
        StringBuilder stringbuilder = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(userClass))
            stringbuilder.append(userClass).append(" ");
        String className = StyleWriterUtil.makeClassName(formuserstate, this, inheritableproperties, "Button", tableRow);
        stringbuilder.append(className);
        if (stripeRow)
        {
            stringbuilder.append(" ");
            className = StyleWriterUtil.makeClassName(formuserstate, this, inheritableproperties, "StripedButton", tableRow);
            stringbuilder.append(className);
        }
        return stringbuilder.toString();
    }

    public void outboundHeaderContents(EbasePageInfo ebasepageinfo, ControlUserState columnState, TableRuntimeControl tablecontrol, TableControlProperties tcp, ControlUserState tableState, InheritableProperties inheritableproperties) throws ControlWriterException
    {
        // Writes only the header text resolved from the column's state, with a null default when
        // nothing resolves.
        RuntimeFormWrapper wrapper = ebasepageinfo.getFormWrapper();
        ButtonColumnProperties buttoncolumnproperties = (ButtonColumnProperties)getControlProperties();
        Txt hText = buttoncolumnproperties.getHeaderText().getRuntimeValue(columnState);
        TextValue textValue = wrapper.getTextValue_ignoreError(hText, null, null);
        ebasepageinfo.writeText(textValue);
    }
}
