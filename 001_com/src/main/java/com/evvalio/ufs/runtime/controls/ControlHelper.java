package com.evvalio.ufs.runtime.controls;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.ControlConfigs;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class to provide simple functions for group methods with controls and runtime controls.
 */
public class ControlHelper {

    /**
     * This method iterates over the form and pages for the supplied form user state. In each page it searches for
     * runtime controls of the specified runtime control class and which map to the supplied field name. It returns a
     * list containing all such runtime controls found.
     *
     * @param formUserState    The form user state on which to operate.
     * @param className        The runtime control class name for which to look.
     * @param fieldName        The field name which the control maps to.
     * @return                 The list of runtime controls found.
     */
    public static ArrayList<RuntimeControl> filterRuntimeControlsByFieldName(FormUserState formUserState, Class<? extends RuntimeControl> className, String fieldName) {
        // Pages with no runtime page are skipped, so controls are found only on pages that have
        // runtime state. The result is empty if nothing matches.
        ArrayList<RuntimeControl> filteredControls = new ArrayList<RuntimeControl>();
        // The page names come back as a raw list, and each element is cast to String.
        List pageNames = formUserState.getForm().getPageNames();
        for (Object pageName : pageNames) {
            RuntimePage page = formUserState.getRuntimePage((String) pageName);
            if (page != null) {
                filterRuntimePageControls(page, className, filteredControls, fieldName);
            }
        }
        return filteredControls;
    }

    private static void filterRuntimePageControls(RuntimePage page, Class<? extends RuntimeControl> className, ArrayList<RuntimeControl> controls, String fieldName) {
        RuntimeControl[] runtimeControls = page.getRuntimeControls();
        for (RuntimeControl runtimeControl : runtimeControls) {
            // isAssignableFrom also accepts subclasses of the requested class.
            if (className.isAssignableFrom(runtimeControl.getClass())) {
                FormField field = runtimeControl.getControl().getFieldOrTable();
                // Controls that are bound to no field or table are skipped.
                if (field != null) {
                    if( StringUtil.areStringsEqual(field.getFieldName(), fieldName)){
                        controls.add(runtimeControl);
                    }
                }
            }
        }
    }

    /**
     * This method iterates over the supplied page for runtime controls of the specified runtime control class and
     * which map to the supplied field name for the corresponding fopId.
     * It returns a list containing all such runtime controls found.
     *
     * @param page             The runtime page on which to operate.
     * @param className        The runtime control class name for which to look.
     * @param fieldName        The field name which the control maps to.
     * @param controlId        The control to test.
     * @param fopId            The fopId for the field if the field exists on a table row.
     *
     * @return               The list of runtime controls found.
     */
    public static ArrayList<RuntimeControl> filterRuntimePageControls( RuntimePage page, Class<? extends RuntimeControl> className, String fieldName, String controlId, Integer fopId) {
        // The fop id is compared as text, because getFopId returns a string.
        String strFopId = fopId == null ?  null : fopId.toString();
        ArrayList<RuntimeControl> controls = new ArrayList<RuntimeControl>();
        RuntimeControl[] runtimeControls = page.getRuntimeControls();
        for (RuntimeControl runtimeControl : runtimeControls) {
            if (className.isAssignableFrom(runtimeControl.getClass())) {
                Control control = runtimeControl.getControl();
                boolean isMatch = false;
                // When a fop id is given, both the field name and the fop id must match, and
                // controlId is ignored. Without one, a field-name match wins, with controlId as
                // the fallback. If both are null, nothing matches.
                if (strFopId != null) {
                    isMatch = fieldName != null && control instanceof ControlWithFieldOrTable && control.getFieldOrTable() != null &&
                        fieldName.equals(control.getFieldOrTable().getFieldName()) &&
                        strFopId.equals(((ControlWithFieldOrTable) control).getFopId());
                } else {
                    if (fieldName != null && control instanceof ControlWithFieldOrTable && control.getFieldOrTable() != null &&
                            fieldName.equals(control.getFieldOrTable().getFieldName())) {
                        isMatch = true;
                    } else if (controlId != null && controlId.equals(control.getCtrl())) {
                        isMatch = true;                       
                    }
                }
                if(isMatch){
                    controls.add(runtimeControl);
                }                
            }
        }
        return controls;
    }

    /**
     * Clears the runtime state of all table runtime controls mapped to the given table, on all pages of the form.
     * @param formUserState
     * @param tableName
     */
    public static void removeRuntimeStateFromTables(FormUserState formUserState, String tableName) {
        // A table is found through getFieldName of the control's field or table, so tableName must
        // be the table's name.
        ArrayList<RuntimeControl> controls = ControlHelper.filterRuntimeControlsByFieldName(formUserState, CommonTableRuntimeControl.class, tableName);
        for(RuntimeControl control: controls){
            // The cast holds because the search only admitted CommonTableRuntimeControl and its
            // subclasses.
            CommonTableRuntimeControl ctrc = (CommonTableRuntimeControl)control;
            ctrc.allRowsRemoved(formUserState);
        }
    }

    /**
     * Pages with no runtime page are skipped. Results come in page order, then in each page's
     * control order.
     */
    public static ArrayList<RuntimeControl> filterRuntimeControls(List<String> pageNames, FormUserState formUserState, Class<? extends RuntimeControl> className) {
        ArrayList<RuntimeControl> runtimeControls = new ArrayList<RuntimeControl>();
        for (String pageName : pageNames) {
            RuntimePage page = formUserState.getRuntimePage(pageName);
            if (page != null) {
                filterRuntimePageControls(page, className, runtimeControls);
            }
        }
        return runtimeControls;
    }

    /**
     * Appends to the caller's list instead of returning a new one, so repeated calls accumulate
     * results.
     */
    public static void filterRuntimePageControls(RuntimePage page, Class<? extends RuntimeControl> className, ArrayList<RuntimeControl> runtimeControls) {
        RuntimeControl[] controls = page.getRuntimeControls();
        for (RuntimeControl runtimeControl : controls) {
            if (className.isAssignableFrom(runtimeControl.getClass())) {
                runtimeControls.add(runtimeControl);
            }
        }
    }

    /**
     * Adds a delete edit for every control in each subtree to a single compound edit. Every list
     * element must be a Control, or toArray throws ArrayStoreException.
     */
    public static void addEditsToCleanUpControls(ComponentModel componentModel,Object srcView, List nonLinkedControls, EbaseCompoundEdit edit, boolean notifyChange)
    {
        Control[] deleteControls = (Control[]) nonLinkedControls.toArray(new Control[0]);
        ControlConfigs configs = SystemConfigInstance.getInstance().getControlConfig();

        for (Control deleteControl : deleteControls) {
            Iterator<Control> deleteSubControls = deleteControl.getDeepIterator();

            while (deleteSubControls.hasNext()) {
                Control deleteSubControl = deleteSubControls.next();
                // Every control type id must have a config and a plugin. Otherwise the next calls
                // throw NullPointerException.
                ControlConfig config = configs.getConfig(deleteSubControl.getCtrlTypeId());
                ControlPlugin plug = DesignerState.inst().getControlPlugin(config.getId());
                Edit deleteEdit = plug.createDeleteControlEdit(componentModel.getCurrentPageModel(),deleteSubControl, srcView, notifyChange);

                // Plugins may return null when a control needs no delete edit.
                if (deleteEdit != null) {
                    edit.addEdit(deleteEdit);
                }
            }
        }
    }
}
