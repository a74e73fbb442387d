package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;

import java.util.ArrayList;

/**
 * This class is the type of command that operates on a control in ufs. The command can contain the specifier
 * ON pagename,
 * indicating that the command is to operate on a page other than the current page. If the page specifier is
 * not present,
 * then the current page is used. If no current page exists, then the page of the table in the context of the
 * event is used. The control
 * can be
 * a fieldname,
 * a fieldname inside a table, or
 * a table.
 */
public abstract class ControlCommand extends Command {
    private RuntimePage page = null;
    protected String controlId = ""; // name of the control or field the command works on
    private String tableName = ""; // table to which the field belongs or table from which the command works
    private String fopId = ""; // id of the field on the page
    protected String pageName = ""; // page which contains the field
    private boolean isTable;
    private boolean tableCheckedUsingContextOfEvent = false;
    private TableRuntimeControl tableFoundUsingContextOfEvent;

    public ControlCommand(String commandIn, String controlIdIn, String fopIdIn, String tableNameIn, String pageNameIn, String actionScriptIdIn, boolean isTableIn) {
        super(commandIn, actionScriptIdIn);
        controlId = controlIdIn;
        tableName = tableNameIn;
        fopId = fopIdIn;
        pageName = pageNameIn;
        isTable = isTableIn; // true if control is a table
    }

    public FormUserState getFormUserState() {
        return ((RequestScriptContext) scriptContext).getFormUserState();
    }

    @Override
    public String execute(RunnableContext runnableContext) throws FormException {
        performWorkflowCheck();
        if (getForm().isIntegrationForm()) {
            logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
            return "NOT_EXECUTED";
        }

        logInfo("executing " + getCommandText());
        findPage((EventScriptContext) runnableContext);
        // non-table field by default. otherwise get it from its table
        RuntimeControl control = getFieldOnPageControl(runnableContext, false);
        //If not a field in a table, maybe a control on page
        if (control == null) {
            control = page.findRuntimeControlById(this.controlId);

        }
        if (control != null) {
            if (!commandCanBeExecuted(control)) {
                return "NOT_EXECUTED";
            }
        }
        failIfControlNotFound(control);
        if (executeCommand(control)) {
            return "OK";
        } else {
            return "NOT_EXECUTED";
        }
    }

    protected boolean commandCanBeExecuted(RuntimeControl control) throws FormException {
        return true;
    }

    protected abstract boolean executeCommand(RuntimeControl control) throws FormException;

    // look for a field on a page
    private RuntimeControl getFieldOnPageControl(RunnableContext ctx, boolean failIfFopNotFound)
            throws FormException {
        RuntimeControl runtimeControl = null;
        String fieldName = controlId;
        //we are looking for a field on a page or a field in a table that is on a page using the field and look for the table
        if (tableName != null && tableName.length() > 0)// 1. the field is in a table specified in the script
        {
            RuntimeControl tableRTC = page.findRuntimeControlByFieldName(tableName);
            if (tableRTC == null || !(tableRTC instanceof TableRuntimeControl)) {
                String msg = "Table " + tableName +
                        " not found in command >" + getCommandText();
                logError(msg);
                throw new FormException(msg);
            }
            RuntimeControl tableColumnRTC = page.findRuntimeControlByFieldName(controlId);
            if (!(tableColumnRTC instanceof FieldColumnRuntimeControl)) {
                String msg = controlId + " is not a column in table " + tableName + ", command >" + getCommandText();
                logError(msg);
                throw new FormException(msg);
            }
            if (!((TableRuntimeControl) tableRTC).doesTableOwnColumn((FieldColumnRuntimeControl) tableColumnRTC)) {
                String msg = controlId + " is not a column in table " + tableName + ", command >" + getCommandText();
                logError(msg);
                throw new FormException(msg);
            }
            //all is well
            runtimeControl = tableColumnRTC;
        } else //look for a simple field
        {
            if (!StringUtil.isStringNullOrEmpty(fopId))//fopId was specified so lets retrieve the runtime control
            {
                runtimeControl = getControlByFopid();
            }
            if (runtimeControl == null)//we were not able to find it so lets look if we are in the conext of a table
            {
                TableRuntimeControl tableRTC = tableCheckedUsingContextOfEvent
                        ? tableFoundUsingContextOfEvent
                        : getTableRuntimeControl((EventScriptContext) ctx, getFormUserState()); // 3.  the field is in a table which is specified by the event object
                if (tableRTC != null)//Event object is associated to a table so lets look if there is a control with the generic field name
                {
                    RuntimeControl tableColumnRTC = page.findRuntimeControlByFieldName(fieldName);
                    if (tableColumnRTC instanceof FieldColumnRuntimeControl && tableRTC instanceof TableRuntimeControl && tableRTC.doesTableOwnColumn((FieldColumnRuntimeControl) tableColumnRTC))//A control exist OK
                    {
                        runtimeControl = tableColumnRTC;

                    } else //otherwise return the table itself
                    if (isTable)//an attempt to disable a table is supported
                    {
                        runtimeControl = tableRTC;
                    }
                }
            }
            //Not found in a table, so look for the field on the page
            if (runtimeControl == null)// 2. Field on page
            {
                runtimeControl = page.findRuntimeControlByFieldName(fieldName);
            }

        }
        if (runtimeControl != null && !StringUtil.isStringNullOrEmpty(fopId) &&
                runtimeControl.getControl() instanceof ControlWithFieldOrTable) {
            boolean isValid = false;
            String componentPrefix = ((EventScriptContext) scriptContext).getComponentPrefix();
            if (StringUtil.isStringNullOrEmpty(componentPrefix))//local case
            {
                isValid = StringUtil
                        .areStringsEqual(fopId,
                                ((ControlWithFieldOrTable) runtimeControl.getControl()).getFopId());
            } else //component case
            {
                isValid = StringUtil.areStringsEqual(fopId,
                        ((ControlWithFieldOrTable) runtimeControl.getControl()).getSrcFopId());
            }
            if (!isValid) {
                String msg = "Script " + actionScriptId + ": field " + fieldName + " with id " + fopId +
                        " not found in command >" + getCommandText();
                logError(msg);
                throw new FormException(msg);
            }
        }

        if (runtimeControl == null && failIfFopNotFound) {
            String msg = "Script " + actionScriptId + ": field " + fieldName + " not found in command >"
                    + getCommandText();
            logError(msg);
            throw new FormException(msg);
        }
        return runtimeControl;
    }

    private RuntimeControl getControlByFopid()
            throws FormException {
        RuntimeControl control;
        String fieldName = controlId;
        String componentPrefix = ((EventScriptContext) scriptContext).getComponentPrefix();
        control = page.findRuntimeControlByFieldAndFopId(controlId, fopId, componentPrefix);
        if (control == null) {
            String msg = "Script " + actionScriptId + ": field " + fieldName + " with id " + fopId +
                    " not found in command >" + getCommandText();
            logError(msg);
            throw new FormException(msg);
        }
        return control;
    }

    private void findPage(EventScriptContext ctx) throws FormException {
        if (!StringUtil.isStringNullOrEmpty(pageName)) {
            page = ((RequestScriptContext) scriptContext).getFormUserState().getRuntimePage(pageName);
            if (page == null) {
                String msg = "Script " + actionScriptId
                        + ": cannot find page in command >" + getCommandText();
                logError(msg);
                throw new FormException(msg);
            }
        } else {
            page = ((RequestScriptContext) scriptContext).getFormUserState().getCurrentRuntimePage();
        }

        if (page == null)//context is a table ? check and get if is the case
        {
            tableCheckedUsingContextOfEvent = true;
            tableFoundUsingContextOfEvent = getTableRuntimeControl(ctx, getFormUserState());
            if (tableFoundUsingContextOfEvent != null) {
                page = tableFoundUsingContextOfEvent.getRuntimePage();
            }
        }
        //Still cannot be found
        if (page == null) {
            String msg = "No current page, therefore ON pagename is required "
                    + "in command >" + getCommandText();
            logError(msg);
            throw new FormException(msg);
        }
    }

    protected void failIfControlNotFound(RuntimeControl control) throws FormException {
        if (control == null) {
            String msg = "Script " + actionScriptId +
                    ": control " + controlId + " not found in command >" + getCommandText();
            logError(msg);
            throw new FormException(msg);
        }
    }

    protected RuntimePage getRuntimePage() {
        return page;
    }

    /**
     * returns the corresponding RuntimeTableFieldControl object based on the field name specified in the scriptcontext
     * null if not found or cannot be resolved uniquely
     * When the table occurs more than once, it is looked up on the current page
     *
     * @param event         Object containing the context of the event processed or being processed. This can be null when
     *                      the command is run for
     *                      things which are not related to an event like generated init
     * @param formUserState the associated form
     * @return the table control, or null
     * @throws FormException
     */
    private static TableRuntimeControl getTableRuntimeControl(EventScriptContext event, FormUserState formUserState)
            throws FormException {
        RuntimeTableFieldWrapperInterface wrapperInterface = TableCommandHelper.getTableFieldWrapper(event);
        if (wrapperInterface == null) {
            return null;
        }
        if (!(wrapperInterface instanceof RuntimeTableFieldWrapper)) {
            return null;
        }
        RuntimeTableFieldWrapper wrapper = (RuntimeTableFieldWrapper) wrapperInterface;
        TableField tf = wrapper.getRuntimeTableField().getTableField();
        ArrayList<RuntimeControl> runtimeControls =
                ControlHelper.filterRuntimeControlsByFieldName(formUserState, TableRuntimeControl.class, tf.getFieldName());
        int controlCount = runtimeControls.size();
        if (controlCount == 1) {
            return (TableRuntimeControl) runtimeControls.get(0);
        } else if (controlCount > 1) {
            //the table is on more than one page, so without additional information
            //only the current page can be used to resolve it
            RuntimePage page = formUserState.getCurrentRuntimePage();
            if (page != null) {
                return (TableRuntimeControl) page.findRuntimeControlByFieldName(tf.getFieldName());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
