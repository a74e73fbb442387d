/*
 * Builds the styling-assistant preview and property panels for a table field control. After the
 * base configuration, configureControls fills the preview control with default header, information
 * and trailer texts and one table page of three sortable, display-only columns. A second, empty
 * page is added only when the original control has more than one table page.
 * createStylingAssistantControls wraps the preview in a CommonTableStylingAssistantControl,
 * attaches eight named property panels and adds it under the model's root control. The control
 * field it sets is what the panel lookups read, so they need it to have run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.propertiesStyling;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.TableControlPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.addRow.TableControlAddRowPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.columns.TableColumnHeaderPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.content.TableContentPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.navigation.NavigationBarPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.texts.TableControlHeaderPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.texts.TableControlInformationPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.texts.TableControlTrailerPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

import java.util.Iterator;

public class TableFieldControlPropertiesForm extends AssistantPropertiesForm
{
    /**
     * Set by createStylingAssistantControls; getInitialControlPropertyPanel fails with a null
     * pointer before that.
     */
    private AssistantControl control;

    public TableFieldControlPropertiesForm( final PresentationTemplate presentationTemplate, final Control originalControl, final int previewHeight, final AssistantStateChanges stylingChanges ) throws PageContentsException
    {
        super( presentationTemplate, originalControl, previewHeight, stylingChanges );
    }

    /**
     * A FormException while building the sample table is shown as a message instead of being
     * thrown, so the base configuration already done stays in place.
     */
    protected void configureControls( final Page page, final Control stylee )
    {
        super.configureControls( page, stylee );
        try
        {
            configureTableFieldsAndColumns( stylee );
        }
        catch( FormException fe )
        {
            DesignerHelper.displayErrorMessage( null, fe.getMessage() );
        }
    }

    protected void createStylingAssistantControls( final Control stylee )
    {
        // The scroll flag is passed as true regardless of the styled control.
        control = new CommonTableStylingAssistantControl( stylee, getModel().getControls(), true );
        TableControlPanel tablePanel = new TableControlPanel( getModel(), control, "Table Control", "Table Properties" );
        TableControlHeaderPanel tableHeaderPanel = new TableControlHeaderPanel( getModel(), control, "Table Header", "Table Header Properties" );
        TableControlInformationPanel tableInformationPanel = new TableControlInformationPanel( getModel(), control, "Table Information", "Table Information Properties" );
        TableControlTrailerPanel tableTrailerPanel = new TableControlTrailerPanel( getModel(), control, "Table Trailer", "Table Trailer Properties" );
        TableControlAddRowPanel addRowPanel = new TableControlAddRowPanel( getModel(), control, "Add Row Button", "Add Row Button Properties" );
        NavigationBarPanel navPanel = new NavigationBarPanel( getModel(), control, "Navigation Bar", "Navigation Bar Properties", true );
        TableColumnHeaderPanel columnHeader = new TableColumnHeaderPanel( getModel(), control, "Column Header", "Column Header Properties" );
        TableContentPanel contentPanel = new TableContentPanel( getModel(), control, "Table Columns", "Table Column Properties" );

        // Panel keys are the names used for lookups, and "tableControl" must match the key read by
        // getInitialControlPropertyPanel.
        control.addControlPropertyPanel( "tableControl", tablePanel );
        control.addControlPropertyPanel( "tableHeader", tableHeaderPanel );
        control.addControlPropertyPanel( "tableInformation", tableInformationPanel );
        control.addControlPropertyPanel( "tableNav", navPanel );
        control.addControlPropertyPanel( "tableColumnHeader", columnHeader );
        control.addControlPropertyPanel( "tableColumn", contentPanel );
        control.addControlPropertyPanel( "addRowButton", addRowPanel );
        control.addControlPropertyPanel( "tableTrailer", tableTrailerPanel );

        getModel().getControls().addChildControl( getModel().getControls().getRootControl(), control );
    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        return control.getControlPropertyPanel( "tableControl" );
    }

    /**
     * The argument is not used: once the wrapper exists every page gets the table control panel,
     * and before that the result is null.
     */
    protected BaseControlPropertyPanel createControlPropertyPanelForPage( final AssistantControl control )
    {
        if ( this.control != null )
        {
            return getInitialControlPropertyPanel();
        }
        else
        {
            return null;
        }
    }

    private void configureTableFieldsAndColumns( final Control stylee ) throws FormException
    {
        configureDefaultTableControl( stylee );

        // Columns get fieldId values 2, 3 and 4, and each is marked sortable and display-only.
        FieldColumnControl col1Control = createNewTableColumnControl( stylee, 2, true, true );
        FieldColumnControl col2Control = createNewTableColumnControl( stylee, 3, true, true );
        FieldColumnControl col3Control = createNewTableColumnControl( stylee, 4, true, true );

        TablePageControl page1 = createTablePage( stylee );
        TablePageControl page2 = createTablePage( stylee );
        ( page1 ).addChildControl( col1Control );
        ( page1 ).addChildControl( col2Control );
        ( page1 ).addChildControl( col3Control );

        stylee.addChildControl( page1 );
        // The second page stays empty; it is added only to mirror an original with several pages,
        // for example three page children give a count of 3, which is above 1, so it is added.
        if ( canHorizontallyScroll() )
        {
            stylee.addChildControl( page2 );
        }

    }

    /**
     * The stylee must be a TableFieldControl. The header, information and trailer text properties
     * are each resolved to a runtime reference for all users, and sample strings are written into
     * the form's texts manager for the default language.
     */
    private void configureDefaultTableControl( final Control stylee )
    {
        ComponentTextsManager textManager = getModel().getForm().getComponentTextsManager();

        //default text for the table header
        TableControlProperties controlProperties = ( ( TableFieldControl ) stylee ).getControlProperties();
        TextReference headertextref = EBValueUtil.getTextReferenceRuntimeForAllUsers( controlProperties.getTableHeaderText() );
        TextUtil.updateLocalTextInDefaultLanguage( textManager, headertextref, "Table Header" );

        //default text for the table information
        TextReference infotextref = EBValueUtil.getTextReferenceRuntimeForAllUsers( controlProperties.getTableInfoText() );
        TextUtil.updateLocalTextInDefaultLanguage( textManager, infotextref, "Table Information" );

        //default text for the table trailer
        TextReference trailertextref = EBValueUtil.getTextReferenceRuntimeForAllUsers( controlProperties.getTableTrailerText() );
        TextUtil.updateLocalTextInDefaultLanguage( textManager, trailertextref, "Table Trailer" );
    }

    /**
     * Creates an unstyled column on the stylee's page through the control plugin. The field id and
     * display-only flag go through setProperty, while sortable is written as a local value in the
     * column properties.
     */
    private FieldColumnControl createNewTableColumnControl( final Control stylee, final int colId, final boolean setSortable, final boolean displayOnly )
    {
        Page page = stylee.getPage();

        final FieldColumnControl colControl = ( FieldColumnControl ) DesignerState.inst().getControlPlugin( FieldColumnControl.class ).createUnstyledControl( page );
        final FieldColumnProperties colProps = colControl.getControlProperties();

        colControl.setProperty( BaseFieldControl.Properties.fieldId, colId );
        if ( setSortable )
        {
            EBValueUtil.setToLocalValue( colProps.getSortable(), true );
        }

        if ( displayOnly )
        {
            colControl.setProperty( Control.Properties.displayOnly, true );
        }

        return colControl;
    }

    /**
     * Unlike the column helper, which asks for getPage, this casts the control context itself to
     * Page, so that context must be a Page.
     */
    private TablePageControl createTablePage( final Control stylee )
    {
        ControlContext context = stylee.getControlContext();
        return ( TablePageControl ) DesignerState.inst().getControlPlugin( TablePageControl.class ).createUnstyledControl( ( Page ) context );
    }


    /**
     * Counts table pages on the original control rather than the preview stylee, whose pages are
     * built here; only a count above one means horizontal scrolling.
     */
    private boolean canHorizontallyScroll()
    {
        int tablePages = 0;
        Iterator<Control> childIter = getOriginalControl().getChildControls();
        while ( childIter.hasNext() )
        {
            Control child = childIter.next();
            if ( child instanceof TablePageControl )
            {
                tablePages++;
            }
        }
        return tablePages > 1;
    }


}
