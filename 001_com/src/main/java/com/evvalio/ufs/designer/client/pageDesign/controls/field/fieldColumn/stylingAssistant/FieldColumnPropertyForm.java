/*
 * Sets up the styling preview for one field column inside a table. After the inherited setup, it
 * obtains a column field with id 2 named COLUMN_1, either cloned from the original or newly made.
 * It gives that field a local header text, registers it with the form and the table field, and
 * points the styled control at it through the fieldId property. It then registers the property
 * panels: column and column header on the table control, and editor and sometimes calendar on the
 * column control. The column panel is both the initial panel and the one used for an open page.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant;

import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.ColumnPropertyForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

/**
 * Handles the control's properties.
 */
public class FieldColumnPropertyForm extends ColumnPropertyForm
{
    //~ Constants ------------------------------------------------------------------------------------------------------

    private static final int COLUMN_FIELD_ID = 2;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Instansiate the form
     */
    public FieldColumnPropertyForm(
        PresentationTemplate   presentationTemplate,
        Control                originalControl,
        int                    previewHeight,
        AssistantStateChanges  stylingChanges)
        throws PageContentsException
    {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    /**
     * Configure the controls for styling.
     */
    @Override protected void configureControls(
        Page     page,
        Control  stylee)
    {
        // The inherited setup runs before the preview column is built and added to the table field
        // returned by getTableField().
        super.configureControls(page, stylee);

        // The preview column is always given id COLUMN_FIELD_ID (2), and the stylee is pointed at
        // that same id at the end of createColumnField.
        createColumnField(stylee, this.getTableField());
    }

    /**
     * Texts are created before the label reference is attached and text 1 is written. The field
     * joins the form lists and the table before the stylee's fieldId is set to COLUMN_FIELD_ID, so
     * the id the control refers to belongs to the field just added.
     */
    private void createColumnField(
        Control     stylee,
        TableField  tableField)
    {
        // 2nd column
        TableColumnField colField = getField();
        // The name is fixed to COLUMN_1, the same name getField passes when cloning.
        colField.setFieldName("COLUMN_1");
        colField.createNewTexts();

        TextReference textRef = TextUtil.createLocalTextReference(getModel().getForm(), colField);
        colField.setFieldLabelTextReference(textRef);

        // Writes the placeholder header caption into the column's text reference 1 through the
        // stylee's text manager, in the default language only.
        TextUtil.updateLocalTextInDefaultLanguage(stylee.getTextManager(), colField.getTextReference(1), "Column Header");

        getForm().addFieldToLists(colField);

        tableField.addTableColumnField(colField);

        stylee.setProperty(BaseFieldControl.Properties.fieldId, COLUMN_FIELD_ID);
    }

    /**
     * Chooses where the preview column comes from. When the original control's context is a Page,
     * it clones that control's field into this form with id 2 and name COLUMN_1 and casts the
     * result. Otherwise it builds a fresh TableColumnField with id 2 and false.
     */
    private TableColumnField getField()
    {
        if (this.getOriginalControl().getControlContext() instanceof Page)
        {

            return (TableColumnField)this.getOriginalControl().getFieldOrTable().clone(COLUMN_FIELD_ID, getForm(), "COLUMN_1", null);
        }
        else
        {
            return new TableColumnField(COLUMN_FIELD_ID, getForm(), false);
        }
    }

    /**
     * Tops up this method to create the styling assistant controls.
     */
    protected void createStylingAssistantControls(Control stylee)
    {
        // The base assistant controls are created first; column and header panels then go on the
        // table control, and editor and calendar panels on the column control.
        super.createStylingAssistantControls(stylee);

        // The key tableColumn is the one getInitialControlPropertyPanel looks up, so the two must
        // match.
        this.getTableControl().addControlPropertyPanel("tableColumn", new CellPropertyPanel(getModel(), getControl(), "Column", "Column Properties"));
        this.getTableControl().addControlPropertyPanel("tableColumnHeader", new HeaderPropertyPanel(getModel(), getControl(), "Column Header", "Column Header Properties"));

        this.getControl().addControlPropertyPanel("Editor", new EditorPropertyPanel(this.getModel(), this.getControl(), "Editor Cell", "Editor Properties"));

        // The calendar tab is added only when all three checks hold. For example, a password field
        // is skipped even if shouldShowCalendar is true, and a calendar field is skipped when
        // JavaScript is off.
        if (!FieldDisplayTypes.isPassword(stylee.getFieldOrTable().getDisplayType()) &&
                (stylee.getFieldOrTable().shouldShowCalendar()) &&
                this.getModel().getUserState().isJavascriptEnabled())
        {
            this.getControl().addControlPropertyPanel("Calendar", new CalendarPropertyPanel(this.getModel(), this.getControl(), "Calendar", "Calendar Properties"));
        }
    }

    /**
     * Returns the control property panel on which the form should initially appear.
     *
     * @return the control property panel on which the form should initially appear.
     */
    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        // Returns the panel stored under tableColumn on the table control by
        // createStylingAssistantControls.
        return this.getTableControl().getControlPropertyPanel("tableColumn");
    }

    /**
     * Returns the control property panel for the control being styled on an open page.
     *
     * @param control the relevant control (null if the page is not opend).
     *
     * @return the control property panel for the control being styled on an open page.
     */
    protected BaseControlPropertyPanel createControlPropertyPanelForPage(AssistantControl control)
    {
        // The control argument is ignored, so an open page starts on the same column panel as
        // every other case.
        return this.getInitialControlPropertyPanel();
    }

}
