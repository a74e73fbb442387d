/*
 * Lets the user pick a resource and some of its fields so they can be turned into ImportField
 * objects for a component. Construction loads from the server either one named table resource or
 * the IDs of the non-tabular resources in the component's business view. It throws
 * NothingToImportException, after an error message, when there is no business view or the view
 * lists nothing. Loaded sources are cached by ID, and choosing one calls sourceSelected, which
 * refreshes the type and description labels and drops the cached field list so getSourceFields
 * rebuilds it. onOK copies the table's selected rows into selectedSourceFields, which createFields
 * combines with the source and the prefix.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.designer.server.SourceCommand;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

/**
 * Dialog for importing fields from a business view.
 * <p>
 */


public class FieldsImportDialog extends ButtonDialog {

    /**
     * Resource IDs returned by the server for the business view; a null or empty list means there
     * is nothing to import.
     */
    private ArrayList<String> importSources; // Source IDs
    private Hashtable<String, Source> sources = new Hashtable<String, Source>(); // Cache so we don't have to go to the server every time.
    protected FieldImportValuesModel sourceFieldsModel;
    private JTable sourceFieldsTable;
    private JLabel sourceFieldType;
    private JLabel sourceFieldDescription;
    private Source selectedSource;
    /**
     * ID of the resource to show; taken from the passed source, or set to the combo box's first
     * entry when that box is built.
     */
    private String sourceId = null;
    /**
     * When set, fields are taken from inside this repeating field and the resource label shows it
     * in brackets.
     */
    private String repeatingFieldId;
    /**
     * Stays null until onOK fills it.
     */
    private Vector<SourceField> selectedSourceFields = null; // Selected by user
    /**
     * Cached result of getSourceFields; reset to null whenever a source is selected.
     */
    private Vector<SourceField> sourceFields; // Fields for selected source
    private JTextField prefix;
    private boolean _isOK;
    /**
     * Combined with a source ID, makes init load only that resource instead of listing the
     * business view.
     */
    private boolean isImportFromTable;

    /**
     * Without an owner the prefix field stays editable; both owner constructors go through the
     * five-argument one, which disables it.
     */
    public FieldsImportDialog(StandaloneUFSComponent component) throws NothingToImportException {
        super(false);
        init(component);
    }

    public FieldsImportDialog(Dialog owner, StandaloneUFSComponent component) throws NothingToImportException {
        this(owner, component, null, null, false);
    }

    public FieldsImportDialog(Dialog owner, StandaloneUFSComponent component, String repeatingFieldId, Source selectedSource, boolean isImportFromTable)
        throws NothingToImportException {
        super(owner, false);
        this.repeatingFieldId = repeatingFieldId;
        this.selectedSource = selectedSource;
        this.isImportFromTable = isImportFromTable;
        if (selectedSource != null) {
            this.sourceId = selectedSource.getSourceId();
        }
        init(component);
        prefix.setEnabled(false);
    }

    private void init(StandaloneUFSComponent component) throws NothingToImportException {

        // A table import without a source falls through to the business view listing.
        if (isImportFromTable && sourceId != null) {
            loadTableResource(sourceId);
        } else {
            loadFieldsResources(component);
        }
        setTitle("Import from external resource");
        super.initialise();

        // sourceSelected writes into the type and description labels, which createContentPanel
        // creates; when sourceId started as null, createImportSourcesComponent has set it to the
        // combo box's first sorted ID.
        if (sourceId != null) {
            sourceSelected(sourceId);
        }

        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }


    /**
     * Fetches the list of resources in the component's business view
     *
     * @throws NothingToImportException
     *
     */
    private void loadFieldsResources(StandaloneUFSComponent component) throws NothingToImportException {


        String importBusinessViewId = component.getBusinessViewId();
        // Without a business view nothing can be listed, so the user is told and construction
        // stops.
        if (importBusinessViewId == null) {
            DesignerHelper.displayErrorMessage(DesignerApplet.APPLET.getDesktop(), getMissingBusinessViewMessage());
            throw new NothingToImportException();
        }

        loadImportSources(importBusinessViewId);
        // The server reply may be null as well as empty; both stop construction.
        if (importSources == null || importSources.size() == 0) {
            DesignerHelper.displayErrorMessage(
                null,
                "The business view is empty - nothing to import");
            throw new NothingToImportException();
        }

    }

    /**
     * If loading fails, getSourceFromServer returns null and nothing is cached, so sourceSelected
     * asks the server again.
     */
    private void loadTableResource(String sourceId) {
        Source source = getSourceFromServer(sourceId);
        if (source != null) {
            sources.put(source.getSourceId(), source);
        }

    }


    protected String getMissingBusinessViewMessage() {
        return "A business view must be assigned (see Form Properties)";
    }

    public Vector<SourceField> getSelectedSourceFields() {
        return selectedSourceFields;
    }

    public Source getSelectedSource() {
        return selectedSource;
    }

    public boolean isOK() {
        return _isOK;
    }

    /**
     * Clears every row from the table selection; OK then yields an empty selectedSourceFields.
     */
    protected void deselectAll() {
        sourceFieldsTable.getSelectionModel().clearSelection();
    }


    @SuppressWarnings("unchecked")
    public Vector<SourceField> getSourceFields() {
        if (sourceFields != null) {
            return sourceFields;
        }

        Vector<SourceField> fields;

        if (selectedSource != null) {
            try {
                if (repeatingFieldId == null) {
                    fields = selectedSource.getAllNonRepeatingChildFields(null, true);
                } else {
                    // This branch copies the result into a new Vector, while the branch above
                    // keeps the returned vector itself.
                    fields = new Vector<SourceField>(selectedSource.getAllNonRepeatingChildFields(repeatingFieldId, false));
                }
            } catch (FormException fe) {
                DesignerHelper.displaySubstitutableErrorMessage(
                    null,
                    "Repeating field $ does not exist in resource $",
                    repeatingFieldId,
                    selectedSource.getSourceId());

                fields = new Vector<SourceField>(0);
            }
        } else {
            fields = new Vector<SourceField>(0);
        }
        sourceFields = fields;
        return sourceFields;
    }


    /**
     * Asks the server for one resource by name through a read-only SourceCommand and sorts its
     * fields in place. Any exception yields null, including the NullPointerException raised when
     * the reply is null.
     */
    private Source getSourceFromServer(String sourceName) {

        SourceCommand clientCommand = new SourceCommand(ServerCommander.Instance().getSessionId());

        clientCommand.addParameter("OPEN", sourceName);
        clientCommand.addParameter("RESOURCE_HACK", new Boolean(true));
        clientCommand.addParameter("SF", new Boolean(true));
        clientCommand.setReadOnly(true);

        try {
            Source source =
                (Source) ServerCommander.Instance().callServer(clientCommand);
            Collections.sort(source.getSourceFields());

            return source;
        } catch (Exception e) {
            // If the resource cannot be loaded then return null
            return null;
        }

    }


    @Override
    protected JComponent createContentPanel() {

        // Labels sit in column 2 and values in column 4, between 5dlu gaps; of the fifteen rows,
        // the even ones hold content and only row 10, the fields table, grows.
        FormLayout layout = new FormLayout(
            "5dlu, pref, 5dlu, pref:grow, 5dlu,", // columns
            "5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref:grow, 5dlu, pref, 3dlu, pref, 5dlu"); // rows


        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        // These locals shadow the importSources and sourceFields fields, which this method leaves
        // unchanged.
        JComponent importSources = createImportSourcesComponent();
        sourceFieldType = new JLabel();
        sourceFieldDescription = new JLabel();
        // prefix is created here, so it is null until this method runs; the owner constructors
        // disable it only after init returns.
        prefix = new JTextField();

        JComponent sourceFields = createFieldsTable();

        ButtonPanel buttons = createInternalButtons();

        pb.addLabel("Resource", cc.xy(2, 2));
        pb.add(importSources, cc.xy(4, 2));
        pb.addLabel("Resource type", cc.xy(2, 4));
        pb.add(sourceFieldType, cc.xy(4, 4));
        pb.addLabel("Description", cc.xy(2, 6));
        pb.add(sourceFieldDescription, cc.xy(4, 6));
        pb.addLabel("Field prefix", cc.xy(2, 8));
        pb.add(prefix, cc.xy(4, 8));
        // Spans columns 2 to 4, covering the label column, the gap and the value column.
        pb.add(sourceFields, cc.xyw(2, 10, 3));
        pb.add(buttons, cc.xyw(2, 12, 3));

        pb.addSeparator("", cc.xyw(2, 14, 3));

        return pb.getPanel();
    }


    private JComponent createImportSourcesComponent() {
        if (sourceId == null) {
            JComboBox sourceList = null;
            {
                sourceList = new JComboBox();
                //Fill the JComboBox with the sorted source IDs
                if (importSources != null) {
                    // Sorts the shared ID list in place, so the combo box lists IDs in natural
                    // String order.
                    Collections.sort(importSources);
                    for (String src : importSources) {
                        sourceList.addItem(src);
                    }
                }


            }
            // The listener is attached after filling, so the automatic selection of the first
            // added item does not call sourceSelected; that item is recorded in sourceId instead.
            sourceList.addActionListener(new FieldImportSelectionListener());
            if (sourceList.getSelectedIndex() != -1) {
                sourceId = (String) sourceList.getSelectedItem();
            }

            return sourceList;
        } else {
            if (repeatingFieldId == null) {
                return new JLabel(sourceId);
            } else {
                return new JLabel(sourceId + " (" + repeatingFieldId + ")");
            }
        }

    }

    private JComponent createFieldsTable() {


        sourceFieldsModel = new FieldImportValuesModel(this);
        sourceFieldsTable = new JTable(sourceFieldsModel);
        JScrollPane scrollpane = new JScrollPane(sourceFieldsTable);
        // The same 500 by 350 pixel size is used as the table's preferred viewport size and as the
        // scroll pane's minimum size.
        sourceFieldsTable.setPreferredScrollableViewportSize(new Dimension(500, 350));

        setFieldsPanelColumnWidths(sourceFieldsTable);

        scrollpane.setMinimumSize(new Dimension(500, 350));

        return scrollpane;
    }


    private ButtonPanel createInternalButtons() {
        JButton selectButton = new JButton("Select All");

        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });


        JButton deselectButton = new JButton("De-select All");

        deselectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deselectAll();
            }
        });

        ButtonPanel panel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.WEST);
        panel.addButton(selectButton);
        panel.addButton(deselectButton);

        return panel;
    }

    /**
     * Loads the IDs of the non-tabular resources in the business view.
     *
     * @param importBusinessViewId
     */
    private void loadImportSources(String importBusinessViewId) {
        // The reply is cast unchecked to an ArrayList of IDs; a null reply is left for
        // loadFieldsResources to reject.
        BusinessViewCommand clientCommand =
            new BusinessViewCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("LIST_NON_TABULAR_SOURCES", importBusinessViewId);
        clientCommand.setReadOnly(true);

        importSources = (ArrayList) ServerCommander.Instance().callServer(clientCommand);

    }

    protected void selectAll() {
        // Guarded because setRowSelectionInterval(0, -1) would throw on an empty table; otherwise
        // rows 0 to n - 1 are selected, taking the field count as the row count.
        int numElements = getSourceFields().size();
        if (numElements > 0) {
            sourceFieldsTable.setRowSelectionInterval(0, numElements - 1);
        }
    }

    protected void setFieldsPanelColumnWidths(JTable table) {
        // Only columns 0 and 1 get preferred widths, 200 and 400 pixels; any further columns keep
        // their defaults.
        for (int i = 0; i < FieldImportValuesModel.NUM_FIELDS_LIST_VIEW; i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == 0) {
                col.setPreferredWidth(200);
            }
            if (i == 1) {
                col.setPreferredWidth(400);
            }
        }
    }

    /**
     * Takes the source from the cache, or loads it and caches it; a failed load leaves
     * selectedSource null and the labels showing their previous text.
     */
    public void sourceSelected(String sourceId) {
        if (sources.containsKey(sourceId)) {
            selectedSource = sources.get(sourceId);
        } else {
            selectedSource = getSourceFromServer(sourceId);
            if (selectedSource != null) {
                sources.put(selectedSource.getSourceId(), selectedSource);
            }
        }

        if (selectedSource != null) {
            String type = selectedSource.getSourceType();

            // One-letter type codes map to display names; a null or unrecognised code leaves the
            // previous text in place.
            if (type != null) {
                if (type.equals("D")) {
                    sourceFieldType.setText("Database");
                } else if (type.equals("C")) {
                    sourceFieldType.setText("Custom");
                } else if (type.equals("E")) {
                    sourceFieldType.setText("Email");
                } else if (type.equals("S")) {
                    sourceFieldType.setText("Stored Procedure");
                } else if (type.equals("P")) {
                    sourceFieldType.setText("Print");
                } else if (type.equals("M")) {
                    sourceFieldType.setText("MQ");
                } else if (type.equals("X")) {
                    sourceFieldType.setText("XML");
                }
            }

            if (selectedSource.getSourceDescription() != null) {
                sourceFieldDescription.setText(selectedSource.getSourceDescription());
            } else {
                sourceFieldDescription.setText("");
            }
        }
        // Cleared even when loading failed, so the next getSourceFields call rebuilds from the new
        // selectedSource or returns an empty vector.
        sourceFields = null;

    }


    @Override
    public void onOK() {
        selectedSourceFields = new Vector<SourceField>();
        // Each selected row index picks the field at the same position in getSourceFields: rows
        // [0, 2] take fields 0 and 2.
        int[] selections = sourceFieldsTable.getSelectedRows();
        for (int i = 0; i < selections.length; i++) {
            selectedSourceFields.add(getSourceFields().get(selections[i]));
        }

        // The flag is set before handing on to super.onOK.
        this._isOK = true;
        super.onOK();
    }

    public String getPrefix() {
        return prefix.getText();
    }

    /**
     * Uses the selection stored by onOK; before OK, selectedSourceFields is still null.
     */
    public ImportField[] createFields(StandaloneUFSComponent component) {
        return ImportField.createFields(component, selectedSourceFields, selectedSource, prefix.getText());
    }

    /**
     * Inner, non-static exception thrown during construction after the user has been shown why
     * there is nothing to import.
     */
    public class NothingToImportException extends Exception {

    }


    /**
     * After loading the newly chosen source and clearing the field cache, it tells the table model
     * that its data has changed.
     */
    private class FieldImportSelectionListener implements ActionListener {
        /**
         * Called when the user selects another source
         */
        public void actionPerformed(ActionEvent e) {
            JComboBox sources = (JComboBox) e.getSource();

            String sourceId = (String) sources.getSelectedItem();
            sourceSelected(sourceId);
            sourceFieldsModel.fireTableDataChanged();

        }
    }


}
