/*
 * Fills the properties table for a table control with table-specific rows and keeps their enabled
 * state in step with the editor. loadProperties first runs the base loader with layout rows
 * switched off, then adds the table control group, the events group, the texts group and the PDF
 * group, in that order. Several rows are kept in fields so setControlState can enable or disable
 * them later, which means loadProperties must have run first. The table name, events, texts and
 * filter expression rows are added only when overrideLocalValueUnsupported() is true, and
 * setControlState checks the same condition before touching them.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

/**
 * A table control is passed into here.  This enables it to populate the properties table
 * with rows relevant to a table.
 *
 */
public class TableControlPropertiesLoader extends CommonTableControlPropertiesLoader{

	private final static String TABLE_CONTROL_GROUP = "Table Control";
	private final static String EVENTS_GROUP = "Events";
	private final static String TEXTS_GROUP = "Texts";
    private final static String PDF_GROUP = "PDF";

	/**
	 * These fields are filled by loadProperties and read by setControlState. filterCriteriaRow and
	 * the text rows stay null unless overrideLocalValueUnsupported() held during loading.
	 */
	private ControlPropertyTableRow	filterCriteriaRow;
	private ControlPropertyTableRow	supportsAddRow;
	private ControlPropertyTableRow	supportsDeleteRow;
	private ControlPropertyTableRow	selectableRow;
	private ControlPropertyTableRow	displayColumnHeadersRow;
	private ControlPropertyTableRow	numVisibleEditRows;
    private ControlPropertyTableRow	showPDFHeadersOverPagesRow;
    private ControlPropertyTableRow startNewPDFTableRowOnNextPageRow;

	private PropertyTableRow tableNameRow;
	private final static String TABLE_NAME = "Table Name";
	/**
	 * Rebuilt from the control's event supporter on each events load, one entry per supported
	 * event type.
	 */
	private EventGridProperty[]	supportedEvents;

	private LocalTextPropertyRow headerTextRow;
	private LocalTextPropertyRow infoTextRow;
	private LocalTextPropertyRow trailerTextRow;


	public TableControlPropertiesLoader(){

	}

	/**
	 @return the table control of the designer control being edited
	 */
	public TableFieldControl getTableControl(){
		// Reads the inherited object field, so that object must be a DesignerControl wrapping a
		// TableFieldControl; any other type fails the cast.
		return (TableFieldControl)((DesignerControl) object).getControl();
	}


	@Override
	public void loadProperties(){
		final TableFieldControl		tableControl	= (TableFieldControl)getControl();
		final TableControlProperties tableProperties = tableControl.getControlProperties();

		// Set before the base load runs, so the flag is already in effect when
		// super.loadProperties builds its rows.
		setShowLayoutProperties(false);
		super.loadProperties();

		final PropertyTableModel	model	= getTableModel();

		final boolean linkOrReadOnly = isLinkedOrReadonly(getControl());

		loadTableControlProperties(tableControl);
		loadEventsProperties(model);
		loadTextProperties(model, linkOrReadOnly, tableProperties);

        //PDF specific properties
        loadPDFSpecificProperties(tableProperties);
	}

	private void loadTextProperties(
		final PropertyTableModel	model,
		final boolean				linkOrReadOnly,
		final TableControlProperties tableProperties) {

		if (overrideLocalValueUnsupported()) {
			final Control c		= getControl();

			addGroup(TEXTS_GROUP);
			
			// Each row is keyed by the text ref id taken from the matching table text property,
			// with the control passed for both control arguments.
			headerTextRow		= new LocalTextPropertyRow(componentPropertiesView(), "Header text", EBValueUtil.getTextRefId(tableProperties.getTableHeaderText()), c,c, 20);
			infoTextRow		= new LocalTextPropertyRow(componentPropertiesView(), "Info text", EBValueUtil.getTextRefId(tableProperties.getTableInfoText()), c,c, 20);
			trailerTextRow		= new LocalTextPropertyRow(componentPropertiesView(), "Trailer text", EBValueUtil.getTextRefId(tableProperties.getTableTrailerText()), getControl(),getControl(), 20);
			model.addRow(TEXTS_GROUP, headerTextRow);
			model.addRow(TEXTS_GROUP, infoTextRow);
			model.addRow(TEXTS_GROUP, trailerTextRow);
		}
	}

	private void loadEventsProperties(final PropertyTableModel model) {
	    if (overrideLocalValueUnsupported()) {
	        addGroup(EVENTS_GROUP);
	        initialiseEvents();
	        for(EventGridProperty property : supportedEvents) {
	            model.addRow(EVENTS_GROUP, property);
	        }
	    }
	}

	private void loadTableControlProperties(
            final TableFieldControl tableControl) {

        final TableControlProperties tableProperties = tableControl.getControlProperties();
        addGroup(TABLE_CONTROL_GROUP);

		if (overrideLocalValueUnsupported()) {
            // A hyperlink row showing the bound field or table name. Clicking it raises a
            // table-field-selected change instead of opening an editor.
            this.tableNameRow = new PropertyTableRow(
                    propertiesView,
                    TABLE_NAME,
                    getControl().getFieldOrTable().getFieldName(),
                    HYPERLINK,
                    STRING);
            // The listener is attached to the row returned by addPropertyRow, which replaces the
            // field.
            this.tableNameRow = addPropertyRow(TABLE_CONTROL_GROUP, tableNameRow);
            tableNameRow.setClickListener(new PropertyTableRowClickListener() {
               public void clicked(final PropertyTableRow row) {
                   tableNameClicked();
               }
            });
		}

		// These five rows are added whatever overrideLocalValueUnsupported() returns, so
		// setControlState can enable them without a null check.
		numVisibleEditRows
			= addControlPropertyRow(TABLE_CONTROL_GROUP, "No. visible rows", TEXT, INTEGER, null, tableProperties.getNumVisibleRows(), true, false, false);
		supportsAddRow
			= addControlPropertyRow(TABLE_CONTROL_GROUP, "Show add row button", CHECK, BOOLEAN, null, tableProperties.getInsertable(), true, false, false);
		supportsDeleteRow
			= addControlPropertyRow(TABLE_CONTROL_GROUP, "Show delete column", CHECK, BOOLEAN, null, tableProperties.getDeletable(), true, false, false);
		selectableRow
			= addControlPropertyRow(TABLE_CONTROL_GROUP, "Show select column", CHECK, BOOLEAN, null, tableProperties.getSelectable(), true, false, false);
		displayColumnHeadersRow
			= addControlPropertyRow(TABLE_CONTROL_GROUP, "Show column headers", CHECK, BOOLEAN, null, tableProperties.getShowColumnHeaders(), true, false, false);


		if(overrideLocalValueUnsupported()) {
			filterCriteriaRow
				= addControlPropertyRow(TABLE_CONTROL_GROUP, "Filter expression", EDITABLE_POPUP, STRING, null, tableProperties.getFilterExpression());
			// A click on the popup routes to showFilterPopup with the same table control that
			// built the row.
			filterCriteriaRow.setClickListener(new PropertyTableRowClickListener(){
				public void clicked(final PropertyTableRow row){
					showFilterPopup(tableControl);
				}
			});
		}
	}

	protected void showFilterPopup(final TableFieldControl tableControl){
		final TableControlProperties tableProperties = tableControl.getControlProperties();
		// The dialog starts from the filter as stored for all users.
		final String	originalFilter	= tableProperties.getFilterExpression().getRuntimeValueForAllUsers();
		final TableFilterDialog	dia	= new TableFilterDialog("Specify filter expression", originalFilter);
		// isOk is read straight after the dialog is constructed. When it is false, the control is
		// left untouched.
		if(dia.isOk()){
			final EBValueData newFilter = EBValueDataImpl.makeLocalValue(dia.getText());
			// get the path name of the filter expression
			final String path = tableProperties.getFilterExpression().getMetadata().getPath();
			// The new filter is stored as a local value. It is applied through a
			// ControlPropertyEdit addressed by the property path and sent to the component editor,
			// not set on the control directly.
			final ControlPropertyEdit edit = new ControlPropertyEdit(propertiesView, componentPropertiesView().getComponentEditor(), tableControl, path, newFilter);
			componentPropertiesView().getComponentEditor().performEdit(edit);
		}
	}

    private void loadPDFSpecificProperties(final TableControlProperties tableProperties){
        addGroup(PDF_GROUP);
        // Both PDF rows are always added, and setControlState enables them from the editor's
        // read-only flag alone.
        showPDFHeadersOverPagesRow = addControlPropertyRow(PDF_GROUP, "Show column headers on each page", CHECK, BOOLEAN, null, tableProperties.getShowTableHeadersOverPDFPages(), true, false, false);
        startNewPDFTableRowOnNextPageRow = addControlPropertyRow(PDF_GROUP, "Page break only on new row", CHECK, BOOLEAN, null, tableProperties.getStartNewRowOnNextPage(), true, false,false);
    }

    // ************************
    //      PRIVATE METHODS
    // ************************

	private void initialiseEvents() {
	    final EventSupporter eventSupporter = getControl().getEventSupporter();
	    final char[] eventTypes = eventSupporter.getSupportedEventTypes();
	    // The array is sized to the supported event types, so a control with no event types gives
	    // an empty events group.
	    supportedEvents		= new EventGridProperty[eventTypes.length];
	    for (int i = 0; i< eventTypes.length; i++) {
	        final char eventType = eventTypes[i];
	        // Each row gets the event's display name, the linked-component flag, and the event
	        // type character that identifies it.
	        final String eventName = eventSupporter.getTextForEvent(eventType, false);
	        supportedEvents[i] = new EventGridProperty(
	            componentPropertiesView(),
	            eventSupporter,
	            getControl().isLinkedComponent(),
	            eventName,
	            STRING,
	            null,
	            eventType,
	            5,
	            getControl());
	    }
	}

	@Override
	public void setControlState() {
		super.setControlState();

		final Control control = getControl();
		// editable is also false for linked controls, while readOnly reflects only the editor.
		// Table and PDF rows follow readOnly, and text and filter rows follow editable. Example: a
		// linked control in a writable editor keeps its visible-rows and checkbox rows enabled but
		// disables the header, info, trailer and filter rows.
		final boolean editable = !isLinkedOrReadonly(control);
		final boolean readOnly = propertiesView().getEditor().isReadOnly();

			numVisibleEditRows.setEnabled(!readOnly);

			supportsAddRow.setEnabled(!readOnly);
			supportsDeleteRow.setEnabled(!readOnly);
			selectableRow.setEnabled(!readOnly);
			displayColumnHeadersRow.setEnabled(!readOnly);

			// Same condition as during loading, so the guarded fields are non-null here only if it
			// gives the same answer both times.
			if (overrideLocalValueUnsupported()) {
				headerTextRow.setEnabled(editable);
				infoTextRow.setEnabled(editable);
				trailerTextRow.setEnabled(editable);

				filterCriteriaRow.setEnabled(editable);
			}

		   showPDFHeadersOverPagesRow.setEnabled(!readOnly);
           startNewPDFTableRowOnNextPageRow.setEnabled(!readOnly);
	}

	private void tableNameClicked() {
       // Tells the component editor that the control's field or table was selected, with this
       // loader as the change source.
       this.componentPropertiesView().getComponentModel().getComponentEditor().notifyChanged(
               new Change(
                       this,
                       Change.TABLE_FIELD_SELECTED,
                       getControl().getFieldOrTable()));
    }
}
