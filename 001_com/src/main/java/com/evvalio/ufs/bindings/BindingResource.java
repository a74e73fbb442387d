/*
 * Connects a form's custom resource to a binding implementation and its adapters, moving values
 * between the form's fields and tables and the documents that implementation fills. Every public
 * entry point calls initialise first, which builds or reuses three pieces of state in a fixed
 * order: the resource state (implementation plus resource properties, cached on the runtime custom
 * source), the persisted user info holding the documents, and the unpersisted user info holding
 * adapters and per-field, per-table and per-column bindings. FETCH and UPDATE go straight to
 * fetchOrUpdate. Any other command runs an adapter, with an update before it and a fetch after it
 * when the command's configuration asks for them. fetchTable and updateTable do the same work row
 * by row, using the row pointer that the table binding hands back for each row.
 */
package com.evvalio.ufs.bindings;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.configuration.CommandConfig;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.TableCell;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.mapping.TableRowChangeStatus;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * When an instance of a binding resource is created by a form this class:
 * <p/>
 * 1. Loads up the resource state and creates the document holders.
 * 
 * 2. Implements the CustomResourceInterface so that it can be called by the
 *    forms runtime, and 
 * 
 * 3. Delegates requests for data to the binding implementation and calls
 *    the appropriate adapter for other commands.
 */
public class BindingResource implements CustomResourceInterface {
    /**
     * Shared by every instance on the same runtime custom source, because lazyCacheResourceState
     * keeps it under the "STATE" attribute; the transient fields are left out when an instance is
     * serialized and come back null, and initialise then rebuilds them.
     */
    protected transient ResourceState resourceState;
    /**
     * Not transient, so the documents it holds are kept across serialization, while the bindings
     * that point into them are rebuilt.
     */
    protected PersistedUserInfo persistedUserInfo;
    protected transient UnpersistedUserInfo unpersistedUserInfo;

    /**
     * Called to execute a command on the resource
     */
    public String execute(ResourceRequestInterface resourceRequest, String command) throws FormException {
        // The three state fields may be null on a new or deserialized instance, so they are set up
        // before anything reads them.
        initialise(resourceRequest);

        // Only the exact upper-case strings FETCH and UPDATE take the direct path; every other
        // command, including lower-case variants, is sent to an adapter.
        boolean isFetch = command.equals("FETCH");
        boolean isUpdate = command.equals("UPDATE");
        if (isFetch)
            return fetchOrUpdate(resourceRequest, false);
        else if (isUpdate)
            return fetchOrUpdate(resourceRequest, true);

        //
        // other commands invoke an adapter method
        //
        String adapterName = resourceRequest.getBinding();
        // A null binding name selects the default adapter, which initialiseUnpersistedUserInfo
        // registers under null when its configured name is empty.
        Adapter adapterImpl = unpersistedUserInfo.getAdapter(adapterName);
        AdapterConfig adapterConfig = unpersistedUserInfo.getAdapterConfig(adapterName);
        if (adapterImpl == null || adapterConfig == null) {
            String message = "Error calling custom resource " + resourceRequest.getRequestingResourceId();
            if (adapterName == null)
                message += " - default adapter was not found";
            else
                message += " - adapter " + adapterName + " was not found";

            throw new FormException(message);
        }

        // The command must be listed in the adapter's configuration; that entry also decides
        // whether field values are pushed before the call and pulled after it.
        CommandConfig cc = CommandConfig.findCommandConfig(adapterConfig.getCommands(), command);
        if (cc == null) {
            String message = "Error calling custom resource " + resourceRequest.getRequestingResourceId()
                    + " - command " + command + " is not supported";

            resourceRequest.logFormError(message);
            throw new FormException(message);
        }

        // Writes the form's current field values into the documents first, so the adapter works on
        // what the user has entered.
        if (cc.canUpdate())
            fetchOrUpdate(resourceRequest, true);

        // The adapter receives the whole Documents object for this instance, not just the one its
        // fields are bound to.
        String ret = adapterImpl.execute(command, persistedUserInfo.getDocuments());

        // Reads the documents back into the form fields, so changes the adapter made show up in
        // the form.
        if (cc.canFetch())
            fetchOrUpdate(resourceRequest, false);

        // The adapter's own return value is passed on; the OK returned by fetchOrUpdate is
        // discarded on this path.
        return ret;
    }

    /**
     * Fetches the rows of a bound table and converts each mapped column
     * value to its Ebase type.
     */
    public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        initialise(resourceRequest);

        // A table that has no runtime info is skipped without error, and the request's table data
        // is left as it was.
        RuntimeTableInfo tableInfo = unpersistedUserInfo.findTable(tableId);
        if (tableInfo == null)
            return;

        Collection columnInfos = tableInfo.getColumns();

        // the table data that the rows are added to
        TableDataInterface tdi = resourceRequest.createNewTableData();

        // fetch the rows from the binding
        List rows = null;
        try {
            rows = tableInfo.getBinding().getRows();
        }
        catch (ValueException e) {
            String message = "Error fetching table ''{0}'', {1}";
            String args[] = new String[]{tableInfo.getName(), e.getMessage()};
            message = MessageFormat.format(message, args);
            resourceRequest.logFormError(message);
            throw new FormException(message);
        }
        // Each row object from the binding is stored on its TableRow, and updateTable later reads
        // it back with getObject to write changes to the same row.
        for (int row = 0; row < rows.size(); row++) {
            Object rowPointer = rows.get(row);
            TableRow tableRow = tdi.createNewRow();
            tableRow.setObject(rowPointer);
            for (Iterator iterator = columnInfos.iterator(); iterator.hasNext();) {
                RuntimeColumnInfo columnInfo = (RuntimeColumnInfo) iterator.next();

                String columnName = columnInfo.getName();
                boolean columnIsMapped = columnInfo.isMapped();
                ColumnBinding columnBinding = columnInfo.getBinding();

                // Columns with no binding, or not mapped on the form, get no cell at all in the
                // fetched row.
                if (columnBinding != null && columnIsMapped) {
                    try {
                        Object value = columnBinding.getValue(rowPointer);
                        // The implementation converts the binding's raw value to the type the form
                        // field expects, using the form field type found when the column info was
                        // built.
                        value = resourceState.getImplementation().convertToEbaseType(value, columnInfo.getFormFieldType());
                        tableRow.addCell(columnName, value);
                    }
                    catch (ValueException e) {
                        String message = "Error fetching table column ''{0}'', {1}";
                        String args[] = new String[]{columnName, e.getMessage()};
                        message = MessageFormat.format(message, args);
                        resourceRequest.logFormError(message);
                        throw new FormException(message);
                    }
                }
            }
            tdi.addRow(tableRow);
        }
        // Rows are added in the order the binding returned them.
        resourceRequest.setTableData(tableId, tdi);
    }

    /**
     * Update the bindings connected to a table from its changed rows.
     * Deleted rows are removed, inserted rows are added and the changed
     * cells of updated and inserted rows are written to the bindings.
     */
    public void updateTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        initialise(resourceRequest);

        // As in fetchTable, an unknown table id makes the call do nothing.
        RuntimeTableInfo tableInfo = unpersistedUserInfo.findTable(tableId);
        if (tableInfo == null)
            return;

        boolean tableIsReadOnly = tableInfo.isReadOnly();
        TableDataInterface tdi = resourceRequest.getTableData(tableId);

        // Only rows the form reports as changed are visited; unchanged rows are never written
        // back.
        for (Iterator it = tdi.getChangedRows(); it.hasNext();) {
            TableRow tableRow = (TableRow) it.next();
            int status = tableRow.getRowChangeStatus();
            Object rowPointer = tableRow.getObject();
            switch (status) {
                // deleted row
                case TableRowChangeStatus.DELETED:
                    if (tableIsReadOnly) {
                        throw new FormException("Cannot delete row,  table " + tableId + " is marked readonly");
                    }
                    try {
                        // The row pointer is the object stored on the row during fetchTable.
                        tableInfo.getBinding().deleteRow(rowPointer);
                    }
                    catch (ValueException e) {
                        String message = "Error updating table ''{0}'', {1}";
                        String args[] = new String[]{tableInfo.getName(), e.getMessage()};
                        message = MessageFormat.format(message, args);
                        resourceRequest.logFormError(message);
                        throw new FormException(message);
                    }
                    break;

                // inserted row
                case TableRowChangeStatus.INSERTED:
                    if (tableIsReadOnly) {
                        throw new FormException("Cannot insert row,  table " + tableId + " is marked readonly");
                    }
                    // create a new row pointer for the inserted row, then set its cells below
                    try {
                        // The binding creates the row and returns its pointer; storing it on the
                        // TableRow lets a later update of this row reach the same object.
                        rowPointer = tableInfo.getBinding().addRow();
                        tableRow.setObject(rowPointer);
                    }
                    catch (ValueException e) {
                        String message = "Error updating table ''{0}'', {1}";
                        String args[] = new String[]{tableInfo.getName(), e.getMessage()};
                        message = MessageFormat.format(message, args);
                        resourceRequest.logFormError(message);
                        throw new FormException(message);
                    }

                // updated row
                case TableRowChangeStatus.UPDATED:

                    // go through each of the changed cells and update them in the table.
                    Iterator cells = tableRow.getTableCells();
                    while (cells.hasNext()) {
                        TableCell tableCell = (TableCell) cells.next();
                        if (status == 3 || tableCell.valueHasChanged()) {
                            // Cells are matched to columns by source field id; a cell whose column
                            // is unknown is skipped because the null checks below turn off the
                            // write.
                            RuntimeColumnInfo columnInfo = tableInfo.findColumn(tableCell.getSourceFieldId());

                            boolean columnIsMapped = (columnInfo == null) ? false : columnInfo.isMapped();
                            boolean columnIsReadonly = (columnInfo == null) ? false : columnInfo.isReadOnly();
                            ColumnBinding columnBinding = (columnInfo == null) ? null : columnInfo.getBinding();

                            // Read-only columns are never written, even when the form changed the
                            // cell.
                            if (columnBinding != null && columnIsMapped && !columnIsReadonly) {
                                try {
                                    Object value = tableCell.getCurrentValue2();
                                    // The reverse of the fetch conversion: the form value is
                                    // turned into the implementation's type before the binding
                                    // stores it.
                                    value = resourceState.getImplementation().convertFromEbaseType(value, columnInfo.getFormFieldType());
                                    columnBinding.setValue(rowPointer, value);
                                }
                                catch (ValueException e) {
                                    String message = "Error updating table column ''{0}'', {1}";
                                    String args[] = new String[]{columnInfo.getName(), e.getMessage()};
                                    message = MessageFormat.format(message, args);
                                    resourceRequest.logFormError(message);
                                    throw new FormException(message);
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public Collection getParameterNames() {
        return null;
    }

    public Collection getCommandNames() {
        return null;
    }

    /**
     * Services the fetch and update of the mapped fields. The data
     * conversion to and from Ebase types is done here.
     */
    protected String fetchOrUpdate(ResourceRequestInterface resourceRequest, boolean update) throws FormException {
        // go through all of the fields and fetch or update them.
        Collection fieldInfos = unpersistedUserInfo.getFields();
        // Every field gets the same treatment; the first failure stops the loop, so fields later
        // in the collection are not processed.
        for (Iterator iterator = fieldInfos.iterator(); iterator.hasNext();) {
            RuntimeFieldInfo fieldInfo = (RuntimeFieldInfo) iterator.next();

            String fieldName = fieldInfo.getName();
            boolean isMapped = fieldInfo.isMapped();
            boolean isReadonly = fieldInfo.isReadOnly();
            FieldBinding fieldBinding = fieldInfo.getBinding();

            // A fetch fills every bound, mapped field, including read-only ones, while an update
            // skips read-only fields so their document values are never overwritten.
            if (fieldBinding != null && isMapped && (!update || !isReadonly)) {
                try {
                    if (update) {
                        Object value = resourceRequest.getFieldValue2(fieldName);
                        value = resourceState.getImplementation().convertFromEbaseType(value, fieldInfo.getFormFieldType());
                        fieldBinding.setValue(value);
                    }
                    else {
                        Object value = fieldBinding.getValue();
                        value = resourceState.getImplementation().convertToEbaseType(value, fieldInfo.getFormFieldType());
                        resourceRequest.setFieldValue(fieldName, value);
                    }
                }
                catch (ValueException e) {
                    // The verb is filled in after the array is built; for example, a failed update
                    // of field NAME gives the message "Error updating field 'NAME', " followed by
                    // the exception text, since the doubled quotes in the pattern print as single
                    // quotes.
                    String message = "Error {0} field ''{1}'', {2}";
                    String args[] = new String[]{null, fieldName, e.getMessage()};
                    args[0] = update ? "updating" : "fetching";
                    message = MessageFormat.format(message, args);
                    resourceRequest.logFormError(message);
                    throw new FormException(message);
                }
            }
        }
        // Returned to execute as the result of the FETCH and UPDATE commands.
        return "OK";
    }

    public ResourceState getResourceState() {
        return resourceState;
    }

    public BindingResourceProp getResourceProps() {
        return resourceState.getResourceProp();
    }

    public Documents getDocuments() {
        return persistedUserInfo.getDocuments();
    }

    public Binding findFieldBinding(String sourceFieldId) {
        RuntimeFieldInfo info = unpersistedUserInfo.findField(sourceFieldId);
        return (info == null) ? null : info.getBinding();
    }

    /**
     * Initialises the resource state and the persisted and unpersisted
     * user info where they have not been set up yet.
     */
    public void initialise(ResourceRequestInterface resourceRequest) throws FormException {
        // The request must also implement the internal interface, or the cast throws
        // ClassCastException before any state is set up.
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
        RuntimeCustomSource runtimeCustomSource = internalRequestInterface.getRuntimeCustomSource();

        // The order matters: the persisted info is built from the resource state, and
        // initialiseUnpersistedUserInfo reads the resourceState field directly, so that field must
        // be set before it runs.
        if (resourceState == null) {
            resourceState = lazyCacheResourceState(runtimeCustomSource);
        }

        if (persistedUserInfo == null) {
            persistedUserInfo = initialisePersistedUserInfo(resourceState);
        }

        if (unpersistedUserInfo == null) {
            // Runs after the documents exist, because the bindings it creates point into their
            // document holders.
            unpersistedUserInfo = initialiseUnpersistedUserInfo(this, resourceRequest, persistedUserInfo);
        }
    }

    /**
     * Stores the resource state on the runtime custom source.
     * <p/>
     * Note this does not initialise the documents
     */
    public void loadUpLazyLoadedStuff(RuntimeCustomSource runtimeCustomSource) throws FormException {
        // Stores this instance's state, loading it first if initialise has not run.
        if (resourceState == null)
            resourceState = lazyCacheResourceState(runtimeCustomSource);
        // Stores the state under the same key that lazyCacheResourceState reads, so other
        // instances on this source reuse it instead of building their own.
        runtimeCustomSource.setAttribute("STATE", resourceState, true);
    }

    /**
     * Get the resource state object, creating and caching it on the
     * runtime source if it is not there yet.
     */
    private synchronized ResourceState lazyCacheResourceState(RuntimeCustomSource runtimeCustomSource) throws FormException {
        // A state already cached on the source is reused, so the implementation and resource
        // properties are built only once per runtime custom source.
        ResourceState resourceState = (ResourceState) runtimeCustomSource.getAttribute("STATE");
        if (resourceState == null) {
            resourceState = initialiseResourceState(runtimeCustomSource.getCustomSource());
            if (resourceState != null)
                runtimeCustomSource.setAttribute("STATE", resourceState, true);
        }
        return resourceState;
    }

    /**
     * Initialise the resource state information
     */
    private ResourceState initialiseResourceState(CustomSource source) throws FormException {
        // The BINDCTX parameter of the custom source names the binding implementation, and the
        // factory builds it from that name.
        String implName = source.getParameterValue("BINDCTX");
        BindingImplementation impl = null;
        try {
            impl = BindingImplementationFactory.makeImplementation(implName);
        }
        catch (BindingException e) {
            // Factory failures become form exceptions that carry the binding exception's message.
            throw new FormException("Faild to construct binding implementation. " + e.getMessage());
        }

        SystemConfig sysConfig = SystemConfigInstance.getInstance();
        // The resource configuration is looked up by the source's resource type id and passed to
        // the implementation along with the source itself.
        ResourceConfig rc = sysConfig.getResourceConfig(source.getResourceTypeId());

        BindingResourceProp resourceProp = impl.getResourceProp(rc, source);
        ResourceState state = new ResourceState(impl, resourceProp);
        // The implementation is told about the new state only after the state has been built
        // around the properties it returned.
        impl.resourceInitialised(state, resourceProp);

        return state;
    }

    /**
     * Create the persisted user info object.
     */
    private PersistedUserInfo initialisePersistedUserInfo(ResourceState state) {
        // Each instance gets its own Documents, unlike the resource state, which is shared through
        // the source; the implementation fills it.
        Documents documents = new Documents();
        state.getImplementation().initialiseDocuments(state, documents);
        return new PersistedUserInfo(documents);
    }

    /**
     * Creates the adapters and places binding objects on all fields,
     * tables and table columns.
     */
    private UnpersistedUserInfo initialiseUnpersistedUserInfo(BindingResource resource, ResourceRequestInterface resourceRequest, PersistedUserInfo persistedUserInfo) throws FormException {
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;

        RuntimeCustomSource runtimeSource = internalRequestInterface.getRuntimeCustomSource();
        CustomSource source = runtimeSource.getCustomSource();

        UnpersistedUserInfo unpersistedUserInfo = new UnpersistedUserInfo();
        // Reads the resourceState field rather than a parameter, which is why initialise sets that
        // field first.
        BindingResourceProp resourceProps = resourceState.getResourceProp();
        SystemConfig sysConfig = SystemConfigInstance.getInstance();

        // 
        // Create the binding context and make binding objects for fields and columns
        //
        BindingContext bindingContext = null;
        try {
            BindingResourceFieldResolver resolver =
                    new BindingResourceFieldResolver(resourceState.getImplementation(), internalRequestInterface.getRuntimeCustomSource());
                    
            // The resolver lets the implementation substitute form field values into binding
            // expressions while it builds the context.
            bindingContext = resourceState.getImplementation().makeContext(resourceProps, resolver);
        }
        catch (BindingException e) {
            throw new FormException("Failed to construct binding context");
        }

        //
        // Create the list of adapters
        //
        try {
            // One adapter object is built and initialised for each adapter listed in the resource
            // properties, and each receives this resource so it can reach its documents and
            // bindings.
            AdapterInfo[] adapters = resourceProps.getAllAdapters();
            for (int i = 0; i < adapters.length; i++) {
                AdapterInfo adapter = adapters[i];
                AdapterConfig adapterConfig = sysConfig.getAdapterConfig(adapter.getAdatperID());
                Adapter adapterImpl = adapterConfig.makeAdapter();
                adapterImpl.initialise(adapter.getProperties(), resourceRequest, resource);

                String adapterName = adapter.getAdapterName();
                // An empty name is stored as null, which makes that adapter the one execute picks
                // when the request names no binding.
                if (adapterName.length() == 0)
                    adapterName = null;

                unpersistedUserInfo.addAdapter(adapterName, adapterConfig, adapterImpl);
            }

        }
        catch (Exception e) {
            // Any failure while building adapters, not only a binding error, ends up here with its
            // message appended.
            throw new FormException("Failed to construct document adapter " + e.getMessage());
        }

        //
        // Create the fields amd tables
        //
        BindingResourceField[] allFields = resourceProps.getFields(true, true, false);
        for (int i = 0; i < allFields.length; i++) {
            BindingResourceField field = allFields[i];

            // find the holder of the document the field is bound to
            Document doc = field.getDocument();
            // A field with no document, or a document with an empty name, gets no holder and so a
            // null binding, which fetchOrUpdate and the table methods skip.
            String docID = (doc == null) ? null : doc.getName();

            DocumentHolder docholder = null;
            if (!StringUtil.isStringNullOrEmpty(docID)) {
                // getDocumentHolder creates and keeps an empty holder when the name is new, so a
                // document name that the implementation did not fill still yields a holder.
                docholder = persistedUserInfo.getDocumentHolder(docID);
            }

            if (field.isField()) {
                // The binding context decides the binding class; the cast assumes it returns a
                // FieldBinding for plain fields.
                FieldBinding binding = (docholder == null) ? null : (FieldBinding) bindingContext.makeBinding(docholder, field);
                SourceField sf = source.getSourceField(field.getName());
                RuntimeFieldMapping runtimeFieldMapping = runtimeSource.getRuntimeFieldMapping(sf);
                // Stays null when the source field has no runtime mapping; that null is then
                // passed on as the type for conversions.
                String fieldType = (runtimeFieldMapping == null) ? null : runtimeFieldMapping.getFormFieldType();

                //Set up if its mapped. 
                boolean isMapped = resourceRequest.isFieldMapped(field.getName());

                RuntimeFieldInfo rfb = new RuntimeFieldInfo(field, binding, fieldType, isMapped);
                unpersistedUserInfo.addField(field.getName(), rfb);
            }

            else if (field.isTable()) {
                // The table and its columns are bound through the same document holder.
                TableBinding binding = (docholder == null) ? null : (TableBinding) bindingContext.makeBinding(docholder, field);
                RuntimeTableInfo rtb = new RuntimeTableInfo(field, binding);
                unpersistedUserInfo.addTable(field.getName(), rtb);

                // now get the columns. Each RuntimeColumnInfo holds the column,
                // a column binding and a field type.
                BindingResourceField[] columns = resourceProps.getColumns(field);
                for (int j = 0; j < columns.length; j++) {
                    BindingResourceField column = columns[j];
                    ColumnBinding columnBinding = (docholder == null) ? null : (ColumnBinding) bindingContext.makeBinding(docholder, column);
                    SourceField sf = source.getSourceField(column.getName());
                    RuntimeFieldMapping runtimeFieldMapping = runtimeSource.getRuntimeFieldMapping(sf);
                    String fieldType = (runtimeFieldMapping == null) ? null : runtimeFieldMapping.getFormFieldType();

                    //Set up if its mapped. 
                    boolean isColumnMapped = resourceRequest.isFieldMapped(column.getName());

                    // Columns are added in the order getColumns returns them, which is the order
                    // fetchTable visits them.
                    RuntimeColumnInfo rci = new RuntimeColumnInfo(column, columnBinding, fieldType, isColumnMapped);
                    rtb.addColumn(rci);
                }
            }
        }
        return unpersistedUserInfo;
    }
}
