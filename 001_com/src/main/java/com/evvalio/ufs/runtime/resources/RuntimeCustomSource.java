/*
 * Runs a custom resource by passing each resource operation as a named command to a Java
 * implementation that is kept in the user's resource state for this source. Each call gets that
 * CustomResourceUserState and registers it together with the user state in ResourceRequestRegister
 * for the length of the call, removing it in a finally block. The implementation receives a
 * ResourceRequestInterfaceImpl bound to this source. Table data moves between the implementation
 * and the form's table fields through TableDataImpl objects held in the resource state, and
 * createNewTableData must be called before setTableData. Log records from the implementation are
 * passed on to ELogger through a java.util.logging handler.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.BindingResource;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.CustomSourceCmd;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.TableDataImpl;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableDataState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.Level;

public class RuntimeCustomSource extends RuntimeSource {

    private CustomSource customSource;

    public RuntimeCustomSource(RuntimeBusinessView runtimeBusinessView, Source source) {
        super(runtimeBusinessView, source);
        // The definition must be a CustomSource; any other Source fails this cast in the
        // constructor.
        this.customSource = (CustomSource) source;
    }

    public CustomSource getCustomSource() {
        return customSource;
    }

    @Override
    public void initialise() throws FormException {
        super.initialise();
        // Validity is checked after the base initialisation. An invalid definition is logged and
        // thrown, so RuntimeBusinessView never caches this instance.
        if (!customSource.isValid()) {
            String msg = "Custom resource " + customSource.getSourceId() + " is invalid";
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
    }

    /**
     * Each operation sends a fixed upper-case command name; checkCommandAccepted compares it with
     * the configured commands ignoring case.
     */
    @Override
    public String exec(String binding, HeadlessUserState state) throws FormException {
        return executeCommand(state, "EXEC", binding);
    }

    @Override
    public String call(String bindingNameIn, HeadlessUserState state) throws FormException {
        return executeCommand(state, "CALL", bindingNameIn);
    }

    @Override
    public String delete(String binding, HeadlessUserState state) throws FormException {
        return executeCommand(state, "DELETE", binding);
    }

    @Override
    public String fetch(String binding, HeadlessUserState state) throws FormException {
        return executeCommand(state, "FETCH", binding);
    }

    @Override
    public String insert(String binding, HeadlessUserState state) throws FormException {
        return executeCommand(state, "INSERT", binding);
    }

    @Override
    public String print(HeadlessUserState state) throws FormException {
        // PRINT and the no-binding WRITE go through the two-argument overload, which passes a null
        // binding.
        return executeCommand(state, "PRINT");
    }

    @Override
    public String read(String binding, HeadlessUserState state) throws FormException {
        return executeCommand(state, "READ", binding);
    }

    @Override
    public String update(String binding, HeadlessUserState state) throws FormException {
        return executeCommand(state, "UPDATE", binding);
    }

    public String write(HeadlessUserState state) throws FormException {
        return executeCommand(state, "WRITE");
    }

    @Override
    public String write(String binding, HeadlessUserState state) throws FormException {
        return executeCommand(state, "WRITE", binding);
    }

    /**
     * Calls the implementation's table fetch directly, with no command check and no binding set.
     * It returns OK unless the call throws, and any exception propagates unchanged instead of
     * being wrapped as in executeCommand.
     */
    public String fetchTable(String tableId, HeadlessUserState state) throws FormException {
        try {
            CustomResourceUserState customSourceState = (CustomResourceUserState) state.getResourceUserState(this, true);
            ResourceRequestRegister.setResourceRequest(customSourceState, state);
            // Data interface passed to the custom resource implementation
            ResourceRequestInterfaceImpl resourceRequestInterface = new ResourceRequestInterfaceImpl(this);
            getCustomResourceImpl(state).fetchTable(resourceRequestInterface, tableId);
            return "OK";
        } finally {
            ResourceRequestRegister.remove();
        }
    }

    /**
     * Same flow as fetchTable, but calls the implementation's table update.
     */
    public String updateTable(String tableId, HeadlessUserState state) throws FormException {
        try {
            CustomResourceUserState customSourceState = (CustomResourceUserState) state.getResourceUserState(this, true);
            ResourceRequestRegister.setResourceRequest(customSourceState, state);
            // Data interface passed to the custom resource implementation
            ResourceRequestInterfaceImpl resourceRequestInterface = new ResourceRequestInterfaceImpl(this);
            getCustomResourceImpl(state).updateTable(resourceRequestInterface, tableId);
            return "OK";
        } finally {
            ResourceRequestRegister.remove();
        }
    }

    // -----------------------------
    // Internals
    // ------------------
    public String executeCommand(HeadlessUserState state, String command) throws FormException {
        return executeCommand(state, command, null);
    }

    /**
     * The binding is stored in the resource state so the implementation can read it during the
     * call. The finally block clears the binding and removes the register entry after the command
     * runs. Any exception from the implementation, including a FormException, is printed, logged
     * and rethrown as a new FormException. Its message carries the command, the source id, and
     * either the original message or a pointer to the server log when that message is null or
     * empty.
     */
    public String executeCommand(HeadlessUserState state, String command, String bindingName) throws FormException {
        CustomResourceUserState customSourceState = (CustomResourceUserState) state.getResourceUserState(this, true);
        customSourceState.setBinding(bindingName);
        checkCommandAccepted(command);
        try {
            logStartedDebugMessage(command);
            ResourceRequestRegister.setResourceRequest(customSourceState, state);
            // Data interface passed to the custom resource implementation
            ResourceRequestInterfaceImpl resourceRequestInterface = new ResourceRequestInterfaceImpl(this);
            // The returned status is whatever string the implementation gives back; it is not
            // checked here.
            String status = getCustomResourceImpl(state).execute(resourceRequestInterface, command);
            logEndedDebugMessage(command);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            String detailMessage = e.getMessage();
            String message = "Error occurred executing command " + command + " for resource " + customSource.getSourceId() + (!StringUtil.isStringNullOrEmpty(detailMessage) ? " - " + detailMessage : " - see server log");
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        } finally {
            customSourceState.setBinding(null);
            ResourceRequestRegister.remove();
        }
    }

    /**
     * An empty command table accepts every command. Otherwise the command must match one entry
     * ignoring case; for example, a table holding "fetch" accepts FETCH, while INSERT is logged
     * and rejected.
     */
    private void checkCommandAccepted(String command) throws FormException {
        boolean found = false;
        Hashtable commands = customSource.getCommands();
        if (commands.size() == 0)
            return; // User not tied to entering command values
        Enumeration e = commands.elements();
        while (e.hasMoreElements()) {
            CustomSourceCmd csc = (CustomSourceCmd) e.nextElement();
            if (csc.getCommand().equalsIgnoreCase(command)) {
                found = true;
                break;
            }
        }
        if (!found) {
            String message = "Error calling custom resource " + customSource.getSourceId() + " - command " + command + " is not supported";
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
    }

    /**
     * The implementation is created from the definition the first time it is needed for a user
     * state and stored there. Each user state therefore keeps one instance across all its calls.
     */
    public CustomResourceInterface getCustomResourceImpl(HeadlessUserState state) throws FormException {
        CustomResourceUserState customSourceState = (CustomResourceUserState) state.getResourceUserState(this, true);
        CustomResourceInterface customResourceImpl = customSourceState.getCustomResourceImpl();
        if (customResourceImpl == null) {
            customResourceImpl = CustomResourceUtil.initialiseJavaClass(customSource);
            customSourceState.setCustomResourceImpl(customResourceImpl);
        }
        return customResourceImpl;
    }

    @Override
    public ResourceUserState createState() {
        return new CustomResourceUserState();
    }

    public Vector getResourceBackedTableColumns(CustomResourceUserState customSourceState) {
        return customSourceState.getResourceBackedTableColumns();
    }

    public void setResourceBackedTableColumns(HeadlessUserState state, Vector resourceBackedTableColumns) {
        CustomResourceUserState customSourceState = (CustomResourceUserState) state.getResourceUserState(this, true);
        customSourceState.setResourceBackedTableColumns(resourceBackedTableColumns);
    }

    /**
     * Initialises the state's table-id-to-data map, which setTableData requires, and returns an
     * empty table object bound to this source and state.
     */
    public TableDataInterface createNewTableData(CustomResourceUserState resourceState, HeadlessUserState headlessUserState) throws FormException {
        resourceState.initialiseTableIdToTableData();
        return new TableDataImpl(this, resourceState);
    }

    /**
     * Returns null when no table state is stored for the id. Otherwise it finds the form table
     * field mapped to the id and records that field's column-to-source-field-name list as the
     * resource-backed columns in the user's resource state. It then wraps the stored state
     * together with the field's runtime wrapper.
     */
    public TableDataInterface getTableData(HeadlessUserState userState, CustomResourceUserState resourceState, String tableId) throws FormException {
        TableDataState tableState = resourceState.getTableStateDataForTable(tableId);
        if (tableState == null) return null;

        FormField field = getField(tableId);
        RuntimeTableFieldWrapper wrapper = userState.getRuntimeWrapper().getTableFieldWrapper(field.getFieldName());
        Vector columnToSourceFN = wrapper.getTableFieldStorageManager().getColumnToSourceFieldName();
        setResourceBackedTableColumns(userState, columnToSourceFN);

        return new TableDataImpl(this, resourceState, tableState, wrapper);
    }


    /**
     * Checks in order that the map exists, that the source field exists, and that the form field
     * and its runtime wrapper exist; each failure is logged and thrown. Only then is the table
     * state stored under the id and the wrapper attached. The table object must be a
     * TableDataImpl.
     */
    public void setTableData(CustomResourceUserState resourceState, String tableId, TableDataInterface tableDataCustom, HeadlessUserState userState) throws FormException {
        if (resourceState.getTableIdToTableData() == null) {
            String message = "Before setTableData is used, must call createNewTableData first  for custom resource " + getSource().getSourceId() + " tableId " + tableId;
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }

        SourceField sf = getSource().getSourceField(tableId);
        if (sf == null) {
            String errorMsg = "Source Field for table " + tableId + " not found while trying to set the table data";
            ELogger.log(Level.ERROR, errorMsg, true);
            throw new FormException(errorMsg);
        }

        FormField field = getField(tableId);
        RuntimeTableFieldWrapper wrapper = userState.getRuntimeWrapper().getTableFieldWrapper(field.getFieldName());
        if (wrapper == null) {
            String errorMsg = "Runtime Table Field for table " + tableId + " not found while trying to set the table data";
            ELogger.log(Level.ERROR, errorMsg, true);
            throw new FormException(errorMsg);
        }
        resourceState.setTableStateDataForTable(tableId, ((TableDataImpl) tableDataCustom).getTableState());
        ((TableDataImpl) tableDataCustom).setTableWrapper(wrapper);
    }

    /**
     * Resolves the form field mapped to a table id through this source's field mapping, and throws
     * when the mapping has no form field.
     */
    private FormField getField(String tableId) throws FormException {
        SourceField sf = getSource().getSourceField(tableId);

        RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sf);
        FormField field = runtimeFieldMapping.getField();
        if (field == null) {
            String errorMsg = "Field for table " + tableId + " not found while trying to set the table data";
            ELogger.log(Level.ERROR, errorMsg, true);
            throw new FormException(errorMsg);
        }
        return field;
    }


    /**
     * With substitution allowed, field values from the user state are put into the configured
     * value. An invalid substitution returns the raw configured value instead of raising an error.
     */
    public String getParameterValue(HeadlessUserState state, String paramName, boolean allowSubstitution) {
        String parmValue = getCustomSource().getParameterValue(paramName);
        if (!allowSubstitution) return parmValue;
        try {
            return replaceFieldValues(state, parmValue);
        } catch (InvalidSubstitutionException e) {
            return parmValue;
        }
    }

    @Override
    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping) throws FormException {
        return convertInternalToSource(userState, runtimeFieldMapping, false);
    }

    @Override
    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping, boolean unquoted) throws FormException {
        this.checkLegalConversion(runtimeFieldMapping);
        FieldUserState fieldUserState = runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, false);
        return runtimeFieldMapping.getRuntimeField().getInternalValue(fieldUserState);
    }


    public void logFormDebug(String infoMsg) {
        ELogger.log(Level.DEBUG, infoMsg, true);
    }

    public void logFormError(String errorMsg) {
        ELogger.log(Level.ERROR, errorMsg, true);
    }

    public void logFormInfo(String infoMsg) {
        ELogger.log(Level.INFO, infoMsg, true);

    }

    /**
     * Each call creates a new anonymous logger with a new LoggingHandler. With withDebug the level
     * is FINE, so debug records pass; otherwise it is CONFIG, and FINE records are dropped before
     * they reach the handler.
     */
    public Logger getLogger(boolean withDebug) {
        Logger logger = Logger.getAnonymousLogger();
        LoggingHandler handler = new LoggingHandler();
        logger.addHandler(handler);
        if (withDebug) {
            logger.setLevel(java.util.logging.Level.FINE);
        } else {
            logger.setLevel(java.util.logging.Level.CONFIG);
        }
        return logger;
    }


    /**
     * Maps java.util.logging levels to ELogger by numeric value. FINE and below go to debug,
     * CONFIG and INFO go to info, and WARNING and SEVERE go to error. For example, WARNING (900)
     * is above INFO (800) and at most SEVERE (1000), so it is logged as an error. Levels above
     * SEVERE are not forwarded.
     */
    private class LoggingHandler extends Handler {

        @Override
        public void close() throws SecurityException {
        }

        @Override
        public void flush() {
        }

        @Override
        public void publish(LogRecord record) {
            // Applies the handler's own level and filter before the level mapping.
            if (!isLoggable(record)) return;
            int recordLevel = record.getLevel().intValue();
            if (recordLevel <= java.util.logging.Level.FINE.intValue()) {
                logFormDebug(record.getMessage());
            } else if (recordLevel <= java.util.logging.Level.INFO.intValue()) {
                logFormInfo(record.getMessage());
            } else if (recordLevel <= java.util.logging.Level.SEVERE.intValue()) {
                logFormError(record.getMessage());
            }
        }
    }

    @Override
    public void loadUpLazyLoadedStuff() throws FormException {
        // If its the implementations then lazy load
        CustomResourceInterface i = CustomResourceUtil.initialiseJavaClass(customSource);
        if (i instanceof BindingResource) {
            ((BindingResource) i).loadUpLazyLoadedStuff(this);
        }
    }
}
