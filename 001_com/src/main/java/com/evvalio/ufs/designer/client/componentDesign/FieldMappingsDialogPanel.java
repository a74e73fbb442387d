/*
 * Swing panel that shows how the fields of each resource in a component's business view map onto
 * the component's form fields, and turns the user's changes into an Edit. Construction loads the
 * component's saved mappings into allDisplayMappings, asks the server for the business view's
 * resources, and builds a resource combo over a mappings table whose FieldMappingsModel is built
 * on this panel. Choosing a resource loads that Source, which is cached per source and component
 * prefix, adds None rows for its unmapped fields, and refills selectedSourceDisplayMappings for
 * the table. doOK stops any cell edit, writes the visible rows back with
 * collectCurrentSourceChanges, then wraps every changed row in a FieldMappingsEdit. Renderers
 * colour resources and rows red when a resource is outside the business view, a resource field is
 * mapped twice, or a field is absent from its resource.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerFormFieldMapping;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.actions.FieldMappingsEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.designer.server.SourceCommand;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Works in two modes chosen by componentBusinessView: when it is null the panel edits the mappings
 * made in this component, and otherwise it only displays the mappings made in other components,
 * with every editing control disabled.
 */
public class FieldMappingsDialogPanel extends JPanel
{
    /**
     * Supplies the component through its model, the read-only flag used to disable the combo, the
     * buttons and the cell editor, and the target of the FieldMappingsEdit built in update.
     */
    private AbstractEditor editor;

    private StandaloneUFSComponent component;
    /**
     * Choices for the form field column's combo editor: "None" first, then the sorted names of
     * fields that are not buttons or tables. It is empty when the panel is not editable.
     */
    private Vector<String> formFields;
    /**
     * Resources offered in the combo: those the server lists for the business view, marked as in
     * it, plus any resource this component's own mappings use that the server did not list, marked
     * as not in it.
     */
    private Vector<BusinessViewSourceId> businessViewSources;
    private String businessViewId;

    /**
     * Cache of Source objects read from the server, keyed by getSourcesKey, so each source is
     * fetched and merged into allDisplayMappings only once for each panel.
     */
    private Hashtable<String, Source> sources = new Hashtable<String, Source>();
    private JComboBox sourceList;
    private JLabel sourceType;
    private JLabel sourceDescription;

    private JTable mappingsTable;
    private FieldMappingsModel mappingsModel;
    private Source selectedSource;
    /**
     * Rows for every resource, keyed as fieldId:sourceId:sourceFieldId with :prefix appended when
     * a component prefix exists. The key holds the form field, so an entry is found again only
     * while its mapping's fieldId still matches the key.
     */
    private Hashtable<String, DesignerFormFieldMapping> allDisplayMappings;
    /**
     * Rows shown for the selected resource; performAutoMap, removeMappingsForResource and the
     * renderers change and read these same objects, which also live in allDisplayMappings.
     */
    private Vector<DesignerFormFieldMapping> selectedSourceDisplayMappings;

    /**
     * Held apart from isPanelEditable; this class only stores it and returns it through
     * isMappingEditable.
     */
    private boolean _mappingsEditable;

    //--header labels
    private static final int BUSINESS_VIEW = 0;
    /**
     * The constants from BUSINESS_VIEW to RESOURCE_DESCRIPTION index propertiesHeadings when
     * buildHeadingsPanel lays out the labels.
     */
    private static final int RESOURCE = 1;
    private static final int RESOURCE_TYPE = 2;
    private static final int RESOURCE_DESCRIPTION = 3;

    private static final String[] propertiesHeadings =
    {
        "Business view:",
        "Select resource:",
        "Resource type:",
        "Description:"
    };

    private static final int[] COLUMNSTORESIZE =
    {
        0,
        1
    };

    /**
     * Null means the panel edits this component's own mappings; isPanelEditable and the filters in
     * buildInitialFormFieldMappings and validateFieldMappings all turn on this.
     */
    private ComponentBusinessView componentBusinessView;

    /**
     * Names of all known resources, used by resourceExists to order and colour entries whose
     * resource does not exist.
     */
    private ArrayList<String> resourceNames;

/**
 * FieldMappingsDialogPanel constructor (Optionally pass an instance of ComponentBusinessView)
 * @param editor The editor whose model holds the component
 * @param compBV The component business view, or null
 */
    public FieldMappingsDialogPanel(AbstractEditor editor, ComponentBusinessView compBV)
    {
        super(new BorderLayout());

        this.componentBusinessView = compBV;

        this.editor = editor;
        this.component = ((AbstractUFSComponentModel) editor.getModel()).getComponent();
        _mappingsEditable = true;

        // Runs before initialise because validateFieldMappings, initialisePanel and
        // buildSelectedSourceDisplayMappings all read allDisplayMappings or need the same
        // componentBusinessView filter it applies.
        buildInitialFormFieldMappings();

        // Loaded before initialise because initialisePanel sorts businessViewSources, and
        // BusinessViewSourceId.compareTo calls resourceExists on this list.
        resourceNames = CollectionUtil.makeArraylistFromArray(DesignerState.inst().getAllResourceNames());

        initialise();

        // Does nothing when initialise stopped early and built no combo.
        setSelectedSourceColour();
    }

    /**
     * Stops after showing an error, leaving the panel empty, when no business view id is set or no
     * resources are found. Only when both checks pass does it build the combo and table.
     */
    private void initialise()
    {
        if (componentBusinessView == null)
            businessViewId = component.getBusinessViewId();
        else
            businessViewId = componentBusinessView.getBusinessViewId();

        if (businessViewId == null)
        {
            DesignerHelper.displayErrorMessage(null, "A business view must be assigned (see Form Properties)");
            return;
        }

        buildListFormFields();
        getListOfBusinessViewSources();
        // Runs before the empty check, so resources used only by this component's saved mappings
        // keep the panel open even when the server lists none for the business view.
        validateFieldMappings();
        if (businessViewSources.size() == 0)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Business view $ contains no resources", businessViewId);
            return;
        }

        initialisePanel();
    }

    public boolean validatePanel()
    {
        // The order of the two tests matters: when businessViewId is null,
        // getListOfBusinessViewSources never ran and businessViewSources may still be null.
        if (businessViewId == null || businessViewSources.size() == 0)
            return false;
        else
            return true;
    }

    /**
     * Only in the editable mode, adds each resource used by a mapping made in this component but
     * missing from the business view list, flagged as not in the business view so the combo and
     * the rows show it in red. formFields is empty in the other mode, so the loop then does
     * nothing.
     */
    private void validateFieldMappings()
    {
        for(String fieldName : formFields)
        {
            FormField field = component.getFieldByName(fieldName);
            if (field != null)
            {
                for(FieldMapping mapping : field.getMappings().values())
                {
                    String sourceId = mapping.getSourceId();
                    String mappedInComponentId = mapping.getMappedInComponentId();
                    if (componentBusinessView == null && StringUtil.areStringsEqual(mappedInComponentId, component.getId()))
                        if (!businessViewContainsSource(sourceId))
                            businessViewSources.add(new BusinessViewSourceId(sourceId, false));
                }
            }
        }
    }

    private boolean businessViewContainsSource(String sourceId)
    {
        for (BusinessViewSourceId bvs : businessViewSources)
            if (StringUtil.areStringsEqual(sourceId, bvs.sourceId))
                return true;

        return false;
    }

    private boolean businessViewContainsInvalidSource(String sourceId)
    {
        for (BusinessViewSourceId bvs : businessViewSources)
            if (StringUtil.areStringsEqual(sourceId, bvs.sourceId) && !bvs.isInBusinessView)
                return true;

        return false;
    }

    /**
     * Commits a value still being edited in the table's combo so that the row objects hold it
     * before they are read; every action that reads the rows calls this first.
     */
    public void stopEditing()
    {
        if (mappingsTable != null)
            mappingsTable.editingStopped(new ChangeEvent(mappingsTable));
    }

    /**
     * The order is needed: rows of the resource shown so far are filed in allDisplayMappings
     * before readSelectedSource changes selectedSource, and the new source's None rows are merged
     * before the display list is filtered.
     */
    private void buildAllDisplayMappings()
    {
        collectCurrentSourceChanges();
        readSelectedSource();
        buildSelectedSourceDisplayMappings();
    }

/**
 * Creates the table columns
 * @param tab Mappings table
 */
    private void buildTableColumns(JTable tab)
    {
        //--field mappings cell renderer and editor
        ComboTableCellRenderer renderer = new FieldCellRenderer();
        // Only the form field column, column 1, is editable through this combo; columns 0 and 2
        // get MappingCellRenderer so they are coloured by the same checks.
        JComboBox fields = new JComboBox(formFields);
        fields.setRenderer(renderer);
        TableCellEditor fieldsEditor = new DefaultCellEditor(fields);
        TableColumn column = tab.getColumnModel().getColumn(1);
        column.setCellRenderer(renderer);
        column.setCellEditor(fieldsEditor);

        if (editor.isReadOnly())
            fields.setEnabled(false);

        //--set colour of the first and third columns
        MappingCellRenderer cellRenderer = new MappingCellRenderer();
        TableColumn firstColumn = tab.getColumnModel().getColumn(0);
        firstColumn.setCellRenderer(cellRenderer);
        TableColumn thirdColumn = tab.getColumnModel().getColumn(2);
        thirdColumn.setCellRenderer(cellRenderer);
    }

    /**
     * Keeps a saved mapping only when it suits the mode: mappings made in this component when
     * componentBusinessView is null, and mappings made in any other component otherwise. Mappings
     * made elsewhere get the field's prefix up to that component, so identical source fields
     * reached through different components give different keys. Rows start with no source field
     * description; mergeNewSourceMappings fills it once the source is loaded.
     */
    private void buildInitialFormFieldMappings()
    {
        allDisplayMappings = new Hashtable<String, DesignerFormFieldMapping>();

        Enumeration e = component.getFields().elements();
        while(e.hasMoreElements())
        {
            FormFieldI f = (FormFieldI)e.nextElement();

            if (f.getMappings() != null)
            {
                Enumeration mappingEnum = f.getMappings().elements();
                while(mappingEnum.hasMoreElements())
                {
                    FieldMapping fm = (FieldMapping)mappingEnum.nextElement();
                    String mappedInComponent = fm.getMappedInComponentId();

                    boolean doMapping = false;

                    if (componentBusinessView == null && (mappedInComponent.equals(component.getId())))
                        doMapping = true;
                    else if (componentBusinessView != null && (!mappedInComponent.equals(component.getId())))
                        doMapping = true;

                    if (!doMapping)
                        continue;

                    boolean table = false;
                    // Table rows stay in allDisplayMappings but buildSelectedSourceDisplayMappings
                    // never shows them.
                    if (f.getDisplayType().equals("TABLE"))
                        table = true;

                    String componentPrefix = null;
                    if (!fm.getMappedInComponentId().equals(component.getId()))
                        componentPrefix = f.getPrefixUpToComponent(fm.getMappedInComponentId());

                    DesignerFormFieldMapping dfm = new DesignerFormFieldMapping(fm.getSourceId(), fm.getDesignerSourceFieldId(), null, fm.getField().getFieldName(), table, componentPrefix);
                    allDisplayMappings.put(getDisplayMappingsKey(fm.getField().getFieldName(), fm.getSourceId(), fm.getDesignerSourceFieldId(), componentPrefix), dfm);
                }
            }
        }
    }

    private String getComponentPrefix()
    {
        if (componentBusinessView == null)
            return null;

        return componentBusinessView.getComponentPrefix();
    }

    /**
     * Without editing rights the list stays empty, so the column's combo offers no choices.
     */
    private void buildListFormFields()
    {
        //--build the list of available target form fields
        if (!isPanelEditable())
        {
            formFields = new Vector<String>();
            return;
        }

        formFields = new Vector<String>(component.getFields().size());
        Enumeration e = component.getFields().elements();
        while(e.hasMoreElements())
        {
            FormFieldI f = (FormFieldI)e.nextElement();

            //--exclude buttons and tables
            if (!f.getDisplayType().equals("BUTTON") && !(f instanceof TableField) &&
                !(f instanceof ProcessTableAttribute))
                    formFields.add(f.getFieldName());
        }
        Collections.sort(formFields);
        // Inserted after sorting so None stays the first choice, e.g. fields ZIP and AGE give
        // None, AGE, ZIP.
        formFields.add(0, "None");    //--add the 'None' option at the start
    }

    /**
     * Keeps an entry only if rebuilding its key with the selected source id and the current
     * component prefix gives back the key it is stored under. This drops other resources, other
     * prefixes and stale keys left when a row's fieldId changed, so each moved row is shown once,
     * under its new key. For example, a row stored under None:CUST:NAME and later set to CNAME is
     * shown only from CNAME:CUST:NAME.
     */
    private void buildSelectedSourceDisplayMappings()
    {
        selectedSourceDisplayMappings = new Vector<DesignerFormFieldMapping>();
        String sourceId = getSelectedSourceId();

        Enumeration e = allDisplayMappings.keys();
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            DesignerFormFieldMapping mapping = allDisplayMappings.get(key);
            String prefix = getComponentPrefix();
            String testKey = getDisplayMappingsKey(mapping.fieldId, sourceId, mapping.sourceFieldId, prefix);
            if (!mapping.table && key.equals(testKey))
                selectedSourceDisplayMappings.add(mapping);
        }

        Collections.sort(selectedSourceDisplayMappings);
    }

    /**
     * Falls back to the combo's selected entry when the source could not be loaded, so rows of a
     * missing resource can still be matched.
     */
    private String getSelectedSourceId()
    {
        return getSelectedSource() != null ? selectedSource.getSourceId() : ((BusinessViewSourceId) sourceList.getSelectedItem()).sourceId;
    }

    /**
     * Files each visible row under the key built from its current form field, so the next call to
     * buildSelectedSourceDisplayMappings finds it. Nothing is filed when the panel is read-only or
     * no source was loaded.
     */
    public void collectCurrentSourceChanges()
    {
        if (!isPanelEditable())
            return;

        if (selectedSourceDisplayMappings != null && selectedSource != null)
        {
            String selectedSourceId = selectedSource.getSourceId();
            for(DesignerFormFieldMapping m : selectedSourceDisplayMappings)
            {
                // The key is built from the row's current form field, so a row given a form field
                // is filed under a new key. Rows at None are filed under the None key.
                String mappingId = getDisplayMappingsKey(m.fieldId, selectedSourceId, m.sourceFieldId, getComponentPrefix());

                if (!m.fieldId.equals("None"))
                {
                    //--user has selected a target field

                    allDisplayMappings.remove(mappingId);
                    allDisplayMappings.put(mappingId, m);
                }
                else
                    allDisplayMappings.put(mappingId, m);
            }
        }
    }

    /**
     * A null reply from the server leaves the list empty, which initialise reports unless
     * validateFieldMappings adds entries.
     */
    private void getListOfBusinessViewSources()
    {
        businessViewSources = new Vector<BusinessViewSourceId>();

        //--get list of Sources in the business view
        BusinessViewCommand clientCommand = new BusinessViewCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("LIST_SOURCES", businessViewId);
        Vector<String> businessViewSourcesFromServer = (Vector<String>) ServerCommander.Instance().callServer(clientCommand);
        if (businessViewSourcesFromServer != null)
            for (String bvs : businessViewSourcesFromServer)
                businessViewSources.add(new BusinessViewSourceId(bvs, true));
    }

    Source getSelectedSource()
    {
        return selectedSource;
    }

    Vector<DesignerFormFieldMapping> getSelectedSourceDisplayMappings()
    {
        return selectedSourceDisplayMappings;
    }

/**
 * Get a Source from the server
 * @param sourceName Source name
 */
    private Source getSourceFromServer(String sourceName)
    {
        SourceCommand clientCommand = new SourceCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("OPEN", sourceName);
        clientCommand.addParameter("SF", new Boolean(true));
        clientCommand.setReadOnly(true);

        try
        {
            return (Source)ServerCommander.Instance().callServer2(clientCommand);
        }
        catch (Exception e)
        {
        }

        return null;
    }

    //--build the top panel, containing properties headings and source list
    private JPanel buildHeadingsPanel()
    {
        // Nine columns and seven rows: rows 1, 3 and 5 hold the business view, resource, type and
        // description labels, and row 7 puts the helper buttons in the last, growing column.
        FormLayout layout = new FormLayout(
                        "pref, 5dlu, default:grow, 10dlu, pref, 5dlu, pref, 10dlu, pref:grow",
                        "pref, 5dlu, pref, 5dlu, pref, 5dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        //--business view
        pb.addLabel(propertiesHeadings[BUSINESS_VIEW], cc.xy(1, 1));
        pb.add(new JLabel(businessViewId), cc.xyw(3, 1, 6));

        //--resource id
        pb.addLabel(propertiesHeadings[RESOURCE], cc.xy(1, 3));
        pb.add(sourceList, cc.xy(3, 3));

        pb.addLabel(propertiesHeadings[RESOURCE_TYPE], cc.xy(5, 3));
        pb.add(sourceType, cc.xyw(7, 3, 3));

        pb.addLabel(propertiesHeadings[RESOURCE_DESCRIPTION], cc.xy(1, 5));
        pb.add(sourceDescription, cc.xyw(3, 5, 6));

        JPanel mappingsPanel = buildHelperPanel();
        pb.add(mappingsPanel, cc.xy(9, 7));

        return pb.getPanel();
    }

    private void initialisePanel()
    {
        // Clears what an earlier call built, since fireBusinessViewChanged runs initialise again
        // on the same panel.
        removeAll();

        Collections.sort(businessViewSources);
        // The listener is attached only after the items are added, so filling the combo cannot run
        // it while mappingsModel is still unset.
        sourceList = new JComboBox();
        sourceList.setRenderer(new SourceListRenderer());
        for(BusinessViewSourceId src : businessViewSources)
            sourceList.addItem(src);
        FieldMappingsSelectionListener listener = new FieldMappingsSelectionListener();
        sourceList.addActionListener(listener);
        if (editor.isReadOnly())
            sourceList.setEnabled(false);

        // The labels must exist before buildAllDisplayMappings, because readSelectedSource writes
        // the source's type and description into them.
        sourceType = new JLabel();

        sourceDescription = new JLabel();

        JLabel descr = new JLabel();

        buildAllDisplayMappings();

        // Built after buildAllDisplayMappings so the selected source's rows are ready when the
        // model is created.
        mappingsModel = new FieldMappingsModel(this);
        mappingsTable = new JTable(mappingsModel);
        if (!isPanelEditable())
            mappingsTable.setBackground(descr.getBackground());
        buildTableColumns(mappingsTable);
        SwingUtil.autoSizeTableColumns(mappingsTable, 1, COLUMNSTORESIZE);

        JPanel heading = buildHeadingsPanel();
        JScrollPane scrollpane = new JScrollPane(mappingsTable);

        FormLayout layout = new FormLayout(
                        "5dlu, pref:grow, 5dlu",
                        "5dlu, pref, 5dlu, pref:grow, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(heading, cc.xy(2, 2));
        pb.add(scrollpane, cc.xy(2, 4));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    //--this panel contains the auto-map button, its prefix label and field, and a remove button
    private JPanel buildHelperPanel()
    {
        // Declared final so both button listeners can read it; the prefix is read at click time.
        final JTextField autoMapPfx = new JTextField(10);

        JButton removeButton = new JButton("Remove all mappings for resource");
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                removeMappingsForResource();
            }
        });

        JButton automapButton = new JButton("Auto-map");
        automapButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                performAutoMap(autoMapPfx.getText());
            }
        });

        // The buttons and prefix field are disabled both when the editor is read-only and when the
        // panel only displays mappings from another component.
        boolean readonly = editor.isReadOnly() || !isPanelEditable();
        removeButton.setEnabled(!readonly);
        automapButton.setEnabled(!readonly);
        autoMapPfx.setEnabled(!readonly);

        FormLayout layout = new FormLayout(
                        "pref, 3dlu, pref, 3dlu, pref, 8dlu, pref",
                        "pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(automapButton, cc.xy(1, 1));
        pb.add(new JLabel("Auto-map prefix:"), cc.xy(3, 1));
        pb.add(autoMapPfx, cc.xy(5, 1));
        pb.add(removeButton, cc.xy(7, 1));

        //--build with the buttons aligned right
        JPanel p1 = pb.getPanel();
        JPanel p2 = new JPanel(new BorderLayout()) ;
        p2.add(p1, BorderLayout.EAST);

        return p2;
    }

    /**
     * Maps each row still at None to the form field named prefix plus the source field id in upper
     * case, skipping fields another row already holds. For example, prefix cust_ and source field
     * name give CUST_NAME. If the selected resource feeds a table field of this component, the
     * typed prefix is replaced by that table's column prefix and a dash, e.g. ORD and qty give
     * ORD-QTY. Field names are compared exactly, so a field only matches when its name is in that
     * case.
     */
    private void performAutoMap(String prefix)
    {
        stopEditing();

        if (prefix == null)
            prefix = "";
        else
            prefix = prefix.toUpperCase();

        if (selectedSourceDisplayMappings == null)
            return;

        // isTableResource and getTablePrefix search with the same test, so getTablePrefix returns
        // a value whenever this branch is taken.
        if (isTableResource())
            prefix = getTablePrefix();

        for(DesignerFormFieldMapping m : selectedSourceDisplayMappings)
        {
            if (m.fieldId.equals("None"))
            {
                Iterator<FormFieldI> iter = component.getFields().values().iterator();
                while (iter.hasNext())
                {
                    FormFieldI f = iter.next();
                    // mappingExistsForField reads the same rows being assigned here, so a field
                    // taken earlier in this loop cannot be given to a second row.
                    if (f.getFieldName().equals(prefix + m.sourceFieldId.toUpperCase()) &&
                        !mappingExistsForField(f.getFieldName()))
                    {
                        m.fieldId = f.getFieldName();
                        m.setChanged(true);
                        // Marks the model changed so that update builds an Edit; the row's own
                        // flag picks it for the Edit's list.
                        mappingsModel.changed = true;
                    }
                }
            }
        }
        // Fired once after all rows are assigned rather than once for each row.
        mappingsModel.fireTableDataChanged();
    }

    /**
     * True when a non-linked table field of this component takes its data from the selected
     * resource.
     */
    private boolean isTableResource()
    {
        Iterator<FormFieldI> iter = component.getFields().values().iterator();
        while (iter.hasNext())
        {
            FormFieldI f = iter.next();
            if (!f.isLinkedComponent() && f instanceof TableField)
            {
                TableField tf = (TableField)f;
                if (tf.getSourceId() != null && tf.getSourceId().equals(getSelectedSourceId()))
                    return true;
            }
        }
        return false;
    }

    private String getTablePrefix()
    {
        Iterator<FormFieldI> iter = component.getFields().values().iterator();
        while (iter.hasNext())
        {
            FormFieldI f = iter.next();
            if (!f.isLinkedComponent() && f instanceof TableField)
            {
                TableField tf = (TableField)f;
                if (tf.getSourceId() != null && tf.getSourceId().equals(getSelectedSourceId()))
                    return tf.getTableColumnPrefix() + "-";
            }
        }
        return null;
    }

    /**
     * Checks only the selected resource's rows, so a form field mapped from another resource can
     * still be chosen here.
     */
    private boolean mappingExistsForField(String fieldName)
    {
        for(DesignerFormFieldMapping m : selectedSourceDisplayMappings)
            if (m.fieldId.equals(fieldName))
                return true;

        return false;
    }

/**
 * Remove all mappings for the current resource
 */
    private void removeMappingsForResource()
    {
        stopEditing();

        if (selectedSourceDisplayMappings == null)
            return;

        // Only rows that had a form field are flagged as changed, so clearing rows already at None
        // adds nothing to the Edit.
        for(DesignerFormFieldMapping m : selectedSourceDisplayMappings)
        {
            if (!m.fieldId.equals("None"))
            {
                mappingsModel.changed = true;
                m.setChanged(true);
            }
            m.fieldId = "None";
        }
        mappingsModel.fireTableDataChanged();
    }

/**
 * Add all mappings to the display list for the new source
 * not already there from the saved field mappings
 */
    private void mergeNewSourceMappings()
    {
        String sourceId = getSelectedSourceId();
        String componentPrefix = getComponentPrefix();

        Enumeration e = selectedSource.getSourceFields().elements();
        while(e.hasMoreElements())
        {
            SourceField sf = (SourceField)e.nextElement();

            //--no repeatable fields allowed
            boolean hasSourceFieldDescription = false;
            if (!sf.isRepeatable() && !containsMappingKey(sourceId, sf.getSourceFieldId(), componentPrefix) &&
                !allDisplayMappings.containsKey(getDisplayMappingsKey("None", sourceId, sf.getSourceFieldId(), getComponentPrefix())))
            {
                allDisplayMappings.put(getDisplayMappingsKey("None", sourceId, sf.getSourceFieldId(), getComponentPrefix()),
                        new DesignerFormFieldMapping(sourceId, sf.getSourceFieldId(), sf.getSourceFieldDescription(),
                        "None", getComponentPrefix()));
                hasSourceFieldDescription = true;
            }

            if (!sf.isRepeatable() && !hasSourceFieldDescription)
                setSourceFieldDescription(sourceId, sf.getSourceFieldId(), sf.getSourceFieldDescription());
        }
    }

    /**
     * Matches on source and source field only, so rows under every component prefix receive the
     * description.
     */
    private void setSourceFieldDescription(String sourceId, String sourceFieldId, String sourceFieldDescription)
    {
        for(DesignerFormFieldMapping mapping : allDisplayMappings.values())
            if (StringUtil.areStringsEqual(sourceId, mapping.sourceId) &&
                StringUtil.areStringsEqual(sourceFieldId, mapping.sourceFieldId))
                mapping.sourceFieldDescription = sourceFieldDescription;
    }

    private boolean containsMappingKey(String sourceId, String sourceFieldId, String componentPrefix)
    {
        for(DesignerFormFieldMapping mapping : allDisplayMappings.values())
            if (StringUtil.areStringsEqual(sourceId, mapping.sourceId) &&
                StringUtil.areStringsEqual(sourceFieldId, mapping.sourceFieldId) &&
                StringUtil.areStringsEqual(componentPrefix, mapping.componentPrefix))
                return true;

        return false;
    }

    /**
     * Field, source and source field joined with colons, with :prefix appended only when a prefix
     * exists, e.g. NAME:CUST:FNAME or NAME:CUST:FNAME:P1.
     */
    private String getDisplayMappingsKey(String fieldId, String sourceId, String sourceFieldId, String componentPrefix)
    {
        return fieldId + ":" + sourceId + ":" + sourceFieldId + (componentPrefix == null ? "" : ":" + componentPrefix);
    }

    private String getDisplayMappingsKey(String sourceId, String sourceFieldId, String componentPrefix)
    {
        return sourceId + ":" + sourceFieldId + (componentPrefix == null ? "" : ":" + componentPrefix);
    }

    /**
     * Cache key for sources: the source id alone, or id:prefix when a component prefix exists.
     */
    private String getSourcesKey(String sourceId, String componentPrefix)
    {
        return sourceId + (componentPrefix == null ? "" : ":" + componentPrefix);
    }

    /**
     * Reads the combo's entry from the cache or, the first time, from the server, merging the new
     * source's fields into allDisplayMappings only on that first load. A source that cannot be
     * read is not cached, so it is asked for again next time.
     */
    private void readSelectedSource()
    {
        BusinessViewSourceId sourceId = (BusinessViewSourceId) sourceList.getSelectedItem();
        String key = getSourcesKey(sourceId.sourceId, getComponentPrefix());

        if (sources.containsKey(key))
        {
            selectedSource = sources.get(key);
        }
        else
        {
            selectedSource = getSourceFromServer(sourceId.sourceId);

            if (selectedSource != null)
            {
                sources.put(key, selectedSource);
                mergeNewSourceMappings();
            }
        }

        if (selectedSource != null)
        {
            // One-letter type codes are shown as names; a null or unmatched code leaves the type
            // label's text as it was.
            String type = selectedSource.getSourceType();
            if (type != null)
            {
                if (type.equals("D"))
                    sourceType.setText("Database");
                else if (type.equals("M"))
                    sourceType.setText("MQSeries Queue");
                else if (type.equals("C"))
                    sourceType.setText("Custom");
                else if (type.equals("S"))
                    sourceType.setText("Stored Procedure");
                else if (type.equals("P"))
                    sourceType.setText("Print");
                else if (type.equals("E"))
                    sourceType.setText("Email");
                else if (type.equals("X"))
                    sourceType.setText("XML");
            }

            if (selectedSource.getSourceDescription() != null)
                sourceDescription.setText(selectedSource.getSourceDescription());
            else
                sourceDescription.setText("");
        }
        else //--probably doesn't exist
        {
            sourceDescription.setText("");
        }
    }

    /**
     * Returns null when there is nothing to apply: no table yet, a read-only panel, or no change
     * recorded by the model. Otherwise it takes changed rows from all resources, not just the
     * selected one, so changes made before switching resources are kept.
     */
    public Edit update()
    {
        if (mappingsModel != null && isPanelEditable() && mappingsModel.changed)
        {
            ArrayList<DesignerFormFieldMapping> changedList = new ArrayList<DesignerFormFieldMapping>();
            for(DesignerFormFieldMapping m : allDisplayMappings.values())
            {
                if (m.isChanged())
                    changedList.add(m);
            }
            return new FieldMappingsEdit(editor, changedList);
        }
        return null;
    }

    /**
     * Stops the cell edit first so the pending value reaches its row, then files the visible rows
     * before update reads allDisplayMappings.
     */
    public Edit doOK()
    {
        stopEditing();
        if (isPanelEditable())
        {
            collectCurrentSourceChanges();
            return update();
        }
        return null;
    }

    /**
     * The panel edits mappings only when no component business view was given.
     */
    private boolean isPanelEditable()
    {
        return componentBusinessView == null;
    }

    public void setComponentBusinessView(ComponentBusinessView componentBusinessView)
    {
        this.componentBusinessView = componentBusinessView;
    }

    public void setMappingsEditable(boolean b)
    {
        _mappingsEditable = b;
    }

    /**
     * Runs initialise again, which reloads the business view id and its resources and rebuilds the
     * panel. allDisplayMappings and the source cache are kept, so a source cached earlier is not
     * merged again.
     */
    public void fireBusinessViewChanged()
    {
        initialise();

        if (validatePanel())
            buildAllDisplayMappings();

        revalidate();
    }

    public boolean isMappingEditable()
    {
        return _mappingsEditable;
    }

    public String getFieldTerminology()
    {
        return editor.getFieldTerminology();
    }

    public StandaloneUFSComponent getComponent()
    {
        return component;
    }

    /**
     * Colours the closed combo to match SourceListRenderer: red when the chosen entry is not in
     * the business view, otherwise the default.
     */
    private void setSelectedSourceColour()
    {
        if (sourceList == null)
            return;

        BusinessViewSourceId bvs = (BusinessViewSourceId) sourceList.getSelectedItem();
        if (bvs != null)
            sourceList.setForeground(bvs.isInBusinessView ? null : Color.RED);
        else
            sourceList.setForeground(null);
    }

    /**
     * Counts displayed rows with this source field id that are mapped to a form field.
     */
    private boolean containsResourceIdMoreThanOnce(String sourceFieldId)
    {
        int count = 0;
        for (DesignerFormFieldMapping mapping : selectedSourceDisplayMappings)
            if (StringUtil.areStringsEqual(sourceFieldId, mapping.sourceFieldId) &&
                !StringUtil.areStringsEqual(mapping.fieldId, "None"))
                count++;

        return count > 1;
    }

    /**
     * False when no source could be loaded, so every mapped row of that resource counts as missing
     * its field.
     */
    private boolean sourceFieldInSource(String sourceFieldId)
    {
        Source source = getSelectedSource();
        if (source != null)
            for (SourceField sourceField : source.getSourceFields())
                if (StringUtil.areStringsEqual(sourceField.getSourceFieldId(), sourceFieldId))
                    return true;

        return false;
    }

    /**
     * Reads the source field, form field and source id from model columns 0, 1 and 3 of the row.
     * Rows at None are never shown red; otherwise the tooltip reports the first problem found, in
     * the order: resource outside the business view, source field mapped twice, source field
     * missing from the resource. The tooltip is cleared in the normal case because the renderer is
     * reused for every cell.
     */
    private void setTableCellColour(JTable table, Component comp, int row, boolean isSelected)
    {
        String sourceFieldId = (String) mappingsModel.getValueAt(row, 0);
        String sourceId = (String) mappingsModel.getValueAt(row, 3);

        String fieldId = (String) mappingsModel.getValueAt(row, 1);
        boolean formFieldNone = StringUtil.areStringsEqual(fieldId, "None");

        boolean invalidSource = businessViewContainsInvalidSource(sourceId);
        boolean containsMoreThanOnce = containsResourceIdMoreThanOnce(sourceFieldId);
        boolean sourceFieldNotInSource = !sourceFieldInSource(sourceFieldId);

        // The cast relies on every renderer that calls this method being a JLabel.
        JLabel toolTip = ((JLabel)comp);
        if (!formFieldNone && (invalidSource || containsMoreThanOnce || sourceFieldNotInSource))
        {
            comp.setForeground(Color.RED);

            if (invalidSource)
                toolTip.setToolTipText(getSelectedSourceId() + " does not exist in the Business View");
            else if (containsMoreThanOnce)
                toolTip.setToolTipText("Resource field is mapped to more than one form field. Set duplicate(s) to None.");
            else if (sourceFieldNotInSource)
                toolTip.setToolTipText("Resource field does not exist in resource: " + getSelectedSourceId());
            else
                toolTip.setToolTipText(null);
        }
        else
        {
            if (isSelected)
                comp.setForeground(table.getSelectionForeground());
            else
                comp.setForeground(table.getForeground());

            toolTip.setToolTipText(null);
        }
    }

    /**
     * Rebuilds the mappings table when another resource is selected
     */
        public class FieldMappingsSelectionListener implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                stopEditing();
                buildAllDisplayMappings();
                mappingsModel.fireTableDataChanged();
                SwingUtil.autoSizeTableColumns(mappingsTable, 1, COLUMNSTORESIZE);
                setSelectedSourceColour();
            }
        }

    private class MappingCellRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            // Sets the colour and tooltip on the renderer itself before the super call fills in
            // the value.
            setTableCellColour(table, this, row, isSelected);

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    private class FieldCellRenderer extends ComboTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            // Coloured after the super call because the component it returns is the one drawn.
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            setTableCellColour(table, comp, row, isSelected);

            return comp;
        }
    }

    /**
     * Combo entry for one resource; isInBusinessView is false for resources used only by saved
     * mappings.
     */
    private class BusinessViewSourceId implements Comparable<BusinessViewSourceId>
    {
        private String sourceId;
        private boolean isInBusinessView;

        private BusinessViewSourceId(String sourceId, boolean isInBusinessView)
        {
            this.sourceId = sourceId;
            this.isInBusinessView = isInBusinessView;
        }

        /**
         * Sources in the business view are placed ahead of the others, then sources whose resource
         * exists, and otherwise the ids are compared. For example, an existing source B in the
         * business view sorts before an existing source A outside it.
         */
        public int compareTo(BusinessViewSourceId o)
        {
            final int BEFORE = -1;
            final int EQUAL = 0;
            final int AFTER = 1;

            if (this == o)
                return EQUAL;

            if (isInBusinessView != o.isInBusinessView)
                return isInBusinessView ? BEFORE : AFTER;
            else if (resourceExists(sourceId) != resourceExists(o.sourceId))
                return resourceExists(sourceId) ? BEFORE : AFTER;
            else
                return sourceId.compareTo(o.sourceId);
        }

        public String toString()
        {
            return sourceId;
        }
    }

    /**
     * Linear search of the list loaded once in the constructor.
     */
    private boolean resourceExists(String resourceName)
    {
        return resourceNames.contains(resourceName);
    }

    /**
     * Marks each resource in the dropdown: red with a tooltip when it is outside the business
     * view, or else when no resource by that name exists.
     */
    private class SourceListRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
        {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            BusinessViewSourceId bvs = (BusinessViewSourceId) value;
            if (!bvs.isInBusinessView)
            {
                comp.setForeground(Color.RED);
                setToolTipText(bvs.sourceId + " does not exist in the Business View");
            }
            else if (!resourceExists(bvs.sourceId))
            {
                comp.setForeground(Color.RED);
                setToolTipText(bvs.sourceId + " does not exist");
            }
            else
                setToolTipText(null);

            return comp;
        }
    }
}
