/*
 * Sets one property on every table control on a page that matches the given name. It reuses the
 * inherited reflective setter, with each table wrapped in a TableRuntimeControlBean that holds its
 * runtime state. The page is the named one when given, otherwise the current page. Integration
 * forms skip the command and return "NOT_EXECUTED". The first failure on a matching table stops
 * the loop and raises a FormException, so tables already handled keep their new value.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.beans.TableRuntimeControlBean;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;

import java.util.ArrayList;

public class SetTablePropertyCommand extends SetPropertyCommand {

    /**
     * Separate from the inherited pageName, which stays null here because the constructor passes
     * the element name as the inherited fieldName.
     */
    private String pageName;

    public SetTablePropertyCommand(String commandIn,
                                   String elementNameIn,
                                   String propertyNameIn,
                                   String propertyValueIn,
                                   String pageNameIn,
                                   String actionScriptIdIn) {
        super(elementNameIn, null, null, propertyNameIn, propertyValueIn, commandIn, actionScriptIdIn);
        this.pageName = pageNameIn;
    }

    private FormUserState formUserState() {
        return ((RequestScriptContext) scriptContext).getFormUserState();
    }

    /**
     * Unlike the parent, this never takes the control, field or page branches. Every matching
     * table is handled as a control bean.
     */
    public String execute(RunnableContext ctx) throws FormException {
        performWorkflowCheck();

        Form form = getForm();
        if (form.isIntegrationForm()) {
            logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
            return "NOT_EXECUTED";
        }

        logInfo("executing " + getCommandText());

        ArrayList<RuntimeControl> controls = getTableRuntimeControls();
        for (RuntimeControl control : controls) {
            FormUserState userState = (FormUserState) scriptContext.getUserState();

            TableRuntimeControl tableRuntimeControl = (TableRuntimeControl) control;
            ControlUserState state = tableRuntimeControl.getRuntimeState(userState, false, true);
            TableRuntimeControlBean tableFieldControlBean = new TableRuntimeControlBean(tableRuntimeControl, state, userState);
            try {
                // The CONTROL bean type only affects the wording of conversion and
                // missing-property messages.
                setPropertyOnObject(tableFieldControlBean, propertyName, propertyValue, SetPropertyCommand.BeanType.CONTROL);
            } catch (PropertyNotSupportedException e) {
                // Both exception types are rethrown with the same command-text prefix, and the
                // original cause is dropped.
                String msg = "Error processing command " + getCommandText() + " - " + e.getMessage();
                logError(msg);
                throw new FormException(msg);
            } catch (FormException e) {
                String msg = "Error processing command " + getCommandText() + " - " + e.getMessage();
                logError(msg);
                throw new FormException(msg);
            }

        }

        return "OK";
    }

    /**
     * Resolves the page, splits an optional numeric suffix off the table name and asks
     * ControlHelper for matching table controls. An empty match list is an error, so callers
     * always get at least one control.
     */
    private ArrayList<RuntimeControl> getTableRuntimeControls() throws FormException {
        RuntimePage page;
        if (!StringUtil.isStringNullOrEmpty(pageName)) {
            page = formUserState().getRuntimePage(pageName);
        } else {
            page = formUserState().getCurrentRuntimePage();
        }

        // A null page ends the command with an error.
        if (page == null) {
            String msg = "No current page, ON pagename is required in command >" + getCommandText();
            logError(msg);
            throw new FormException(msg);
        }
        // name keeps the full text, including any ":suffix". baseName is set to the
        // part before the colon. For example, "ORDERS:12" gives name "ORDERS:12", baseName
        // "ORDERS" and fopId 12.
        String name = fieldName;
        String baseName = fieldName;
        Integer fopId = null;

        // A suffix is split off only when there is exactly one colon. With more colons, baseName
        // stays whole and fopId stays null. A suffix that is not a number raises
        // NumberFormatException.
        if (fieldName.indexOf(":") != -1) {
            String[] split = fieldName.split(":");
            if (split.length == 2) {
                baseName = split[0];
                fopId = Integer.parseInt(split[1]);
            }
        }

        // Passes the full name, the base name and the suffix number to ControlHelper, which
        // decides which tables on the page match.
        ArrayList<RuntimeControl> controls = ControlHelper.filterRuntimePageControls(page, TableRuntimeControl.class, name, baseName, fopId);

        if (controls.size() == 0) {
            String msg = "Table " + baseName + " not found in command " + getCommandText();
            logError(msg);
            throw new FormException(msg);
        }
        return controls;
    }


    /**
     * Reports the bean type the property is set on: the table control bean, not the parent's field
     * or page beans.
     */
    public Class getBeanClass() {
        return TableRuntimeControlBean.class;
    }
}
