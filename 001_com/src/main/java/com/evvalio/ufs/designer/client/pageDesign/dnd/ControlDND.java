/*
 * Turns drag and drop of designer controls, palette control types and form fields into undoable
 * edits on the current page. createTransferable packs the uids of the selected controls, and
 * canImport accepts a single recognised flavor. importData first runs canDrop, which checks that
 * the payload belongs to this component model and that the drop parent can nest each item. It then
 * dispatches on the payload type to move controls, create a control, create fields, or create a
 * table and its columns. Each of these performs an edit through the component editor and reads
 * back the uids of the controls now placed before the insertion point; failures are logged, shown
 * in a message and returned as null.
 */
package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddTableAndColumnsControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.MoveControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class for DND actions to do with controls. <p>
 */
public class ControlDND {

    private static final Logger log = Logger.getLogger(ControlDND.class);

    /**
     * The model whose current page model, component and editor every operation reads; canDrop also
     * refuses payloads built for any other model instance.
     */
    private ComponentModel componentModel;

    public ControlDND(ComponentModel componentModel) {
        this.componentModel = componentModel;
    }

    public Transferable createTransferable(List<DesignerControl> controls) {
        // Returns null, meaning nothing to drag, when any selected control is linked component
        // content or any of them is not draggable.
        if (DesignerControl.areAnyLinkedComponentContent(controls))
            return null;

        if (!DesignerControl.areAllDraggable(controls))
            return null;

        int i = 0;
        // Only uids travel in the payload, so the drop side resolves them again against the
        // current page model.
        String[] controlUIds = new String[controls.size()];
        for (DesignerControl control : controls) {
            controlUIds[i++] = control.getUid();
        }
        return new BasicTransferable(new ControlsTransferData(componentModel, controlUIds), ControlsTransferData.FLAVOR);
    }

    /**
     * Can the specified controls be dropped?
     */
    public boolean canDrop(DesignerControl desDropControl, DesignerControl desBeforeControl, Transferable transferable) {
        if (desDropControl == null)
            return false;

        Control dropControl = desDropControl.getControl(); // parent control to drop into
        Control beforeControl = (desBeforeControl == null ? null : desBeforeControl.getControl());

        try {
            // Only the first flavor is read; canImport accepts exactly one flavor, so that is the
            // one offered.
            Object transferData = transferable.getTransferData(transferable.getTransferDataFlavors()[0]);

            // Identity comparison: a payload from another component model instance is refused even
            // if it is for the same component.
            if (!(transferData instanceof TransferData) || ((TransferData) transferData).getModel() != componentModel)
                return false; // external drop of component data

            if (transferData instanceof ControlsTransferData) {
                String[] controlUIds = ((ControlsTransferData) transferData).getUIds(); // dragged ids

                PageModel pageModel = componentModel.getCurrentPageModel();
                for (String controlUId : controlUIds) {
                    // A uid that is not on the current page refuses the whole drop.
                    Control dragControl = pageModel.findControl(controlUId);
                    if (dragControl == null)
                        return false;

                    // Every dragged control must fit before beforeControl; a single failure
                    // refuses them all.
                    if (!dropControl.canNestControl(dragControl, beforeControl, false))
                        return false;
                }

            } else if (transferData instanceof ControlTypesTransferData) {
                String[] controlTypes = ((ControlTypesTransferData) transferData).getTypes(); // dragged types

                for (String controlType : controlTypes)
                    if (!dropControl.canNestControlType(controlType, beforeControl, null))
                        return false;

            } else if (transferData instanceof FieldsTransferData) {
                // Only the FieldControl type is checked, once, however many fields are dragged.
                return dropControl.canNestControlType(FieldControl.class, beforeControl, null);

            } else if (transferData instanceof TableAndColumnsTransferData) {
                StandaloneUFSComponent component = componentModel.getComponent();

                String[] fieldIds = ((TableAndColumnsTransferData) transferData).getFieldIds();

                for (String fieldId : fieldIds) {
                    FormField field = component.getFieldByName(fieldId);
                    // Table fields need the drop parent to nest a table field control. Plain
                    // fields become columns when the parent is a table field or table page
                    // control, and field controls otherwise; for example, a plain field dropped
                    // onto a table page control is tested as a FieldColumnControl.
                    if (field.isTableField()) {
                        if (!dropControl.canNestControlType(TableFieldControl.class, beforeControl, null))
                            return false;
                    } else {
                        if (dropControl instanceof TableFieldControl || dropControl instanceof TablePageControl) {
                            if (!dropControl.canNestControlType(FieldColumnControl.class, beforeControl, field))
                                return false;
                        } else {
                            if (!dropControl.canNestControlType(FieldControl.class, beforeControl, field))
                                return false;
                        }
                    }
                }

                return true;

            } else
                return false;

        } catch (UnsupportedFlavorException ufe) {
            log.warn("importData: unsupported data flavor", ufe);
            return false;
        } catch (IOException ioe) {
            log.warn("importData: I/O exception", ioe);
            return false;
        }

        // Reached from the controls and control-types branches when every item has passed.
        return true;
    }

    /**
     * Drag n drop move a control node (i.e. cut n paste)
     */
    public String[] importData(DesignerControl dropParent, DesignerControl beforeControl, Transferable transferable) {
        // canDrop also reads the transfer data, so it is fetched twice; passing canDrop also
        // guarantees that dropParent is non-null below.
        if (!canDrop(dropParent, beforeControl, transferable)) return null;

        try {
            String destinationCtrl = dropParent.getUid(); // parent control to drop into
            String beforeCtrl = beforeControl == null ? null : beforeControl.getUid();

            Object transferData = transferable.getTransferData(transferable.getTransferDataFlavors()[0]);

            if (transferData instanceof ControlsTransferData) {
                String[] controlUIds = ((ControlsTransferData) transferData).getUIds(); // dragged ids
                // The before control may itself be one of the dragged controls, so the insertion
                // point moves to the first following sibling that stays where it is.
                beforeCtrl = getNextControlNotBeingDragged(beforeControl, controlUIds);
                return moveNode(controlUIds, destinationCtrl, beforeCtrl);

            } else if (transferData instanceof ControlTypesTransferData) {
                String[] controlTypes = ((ControlTypesTransferData) transferData).getTypes(); // dragged types
                return createControl(controlTypes, destinationCtrl, beforeCtrl);

            } else if (transferData instanceof FieldsTransferData) {
                String[] fieldIds = ((FieldsTransferData) transferData).getFieldIds();
                return createFields(fieldIds, destinationCtrl, beforeCtrl);

            } else if (transferData instanceof TableAndColumnsTransferData) {
                String[] fieldIds = ((TableAndColumnsTransferData) transferData).getFieldIds();
                return createTableAndColumnFields(fieldIds, destinationCtrl, beforeCtrl);
            } else
                return null;

        } catch (UnsupportedFlavorException ufe) {
            log.warn("importData: unsupported data flavor", ufe);
        } catch (IOException ioe) {
            log.warn("importData: I/O exception", ioe);
        }
        return null;
    }

    public boolean canImport(DataFlavor[] flavors) {
        // Exactly one flavor must be offered, and it must be one of the four payload kinds that
        // importData handles.
        return flavors != null && flavors.length == 1 && (
                ArrayUtil.indexOf(flavors, ControlsTransferData.FLAVOR) != -1 ||
                        ArrayUtil.indexOf(flavors, FieldsTransferData.FLAVOR) != -1 ||
                        ArrayUtil.indexOf(flavors, TableAndColumnsTransferData.FLAVOR) != -1 ||
                        ArrayUtil.indexOf(flavors, ControlTypesTransferData.FLAVOR) != -1);
    }

    /**
     * Get the UId of the next control after <code>control</code> that is not being dragged in the drag n drop move
     */
    private String getNextControlNotBeingDragged(DesignerControl control, String[] ctrlUIds) {
        // Example: siblings A, B, C, D with B and C dragged and before control B: B and C are
        // skipped and D's uid is returned; if no later sibling remains, null means append at the
        // end.
        while (control != null) {
            if (StringArrayUtil.findString(ctrlUIds, control.getUid(), false) == -1)
                return control.getUid();
            else
                control = control.getNextSibling();

        }
        return null;
    }

    /**
     * Move the dragged controls
     */
    private String[] moveNode(String[] sourceCtrlUids, String destinationCtrl, String beforeCtrl) {
        // If parents are being moved as well, then don't move children as they are automatically moved.
        String[] moveUids = removeControlsWhoseParentsAreBeingMoved(sourceCtrlUids);

        // The edit receives the page id rather than the page, together with the reduced uid list
        // and this helper.
        int pageId = componentModel.getCurrentPageModel().getPage().getPageId();
        MoveControlEdit edit = new MoveControlEdit(componentModel, pageId, moveUids, destinationCtrl, beforeCtrl, this);
        try {
            componentModel.getComponentEditor().performEdit(edit);
            // The count comes from the reduced list, so the returned uids cover only the top-level
            // moved controls.
            return findNewControlUIds(destinationCtrl, beforeCtrl, moveUids.length);
        } catch (Exception e) {
            log.error("Failed to move controls", e);
            DesignerHelper.displayErrorMessage(null, "Sorry, cannot move selected control(s)");
            return null;
        }
    }


    //Now remove children of parents that are also being moved (for easy drag n drop)
    private String[] removeControlsWhoseParentsAreBeingMoved(String[] sourceCtrlUids) {
        // Example: dragging a panel P together with its child X keeps only P, since X moves with P
        // anyway; dragging X alone keeps X.
        List<String> movees = new ArrayList<String>();

        for (String source : sourceCtrlUids) {
            if (!isParentBeingMoved(componentModel.getCurrentPageModel().findControl(source), sourceCtrlUids)) {
                movees.add(source);
            }
        }

        return (movees.toArray(new String[movees.size()]));
    }

    // Is the parent of this control being moved?
    private boolean isParentBeingMoved(Control control, String[] controls) {

        // The direct parent is only tested for null; the search then covers every ancestor, so a
        // dragged grandparent also counts.
        Control parent = control.getParentControl();
        if (parent != null) {
            //Get a list of the control's parents
            Collection<String> parentids = getListOfParentIds(control);

            for (String id : controls) {
                if (parentids.contains(id))
                    return true;
            }
        }

        return false;
    }

    private Collection<String> getListOfParentIds(Control control) {
        Collection<String> parents = new HashSet<String>();

        // Starts from the parent, so the control's own uid is never in the set.
        Control parent = getParent(control);
        while (parent != null) {
            parents.add(parent.getUid());
            parent = parent.getParentControl();
        }

        return parents;
    }

    private Control getParent(Control control) {
        if (control != null)
            return control.getParentControl();
        return null;
    }

    /**
     * Create fields into the page and return the ids of the control nodes created for the fields
     */
    private String[] createFields(String[] fieldIds, String destinationCtrl, String beforeCtrl) {
        try {
            // A single null or empty field id aborts the whole drop with a message before any edit
            // is made.
            boolean haveIdsBeenSet = true;
            for (String field : fieldIds) {
                if (StringUtil.isStringNullOrEmpty(field)) {
                    haveIdsBeenSet = false;
                    break;
                }
            }
            if (haveIdsBeenSet) {
                Page page = componentModel.getCurrentPageModel().getPage();
                // The final false argument is passed to the edit as given.
                AddFieldControlEdit edit = new AddFieldControlEdit(componentModel, page.getPageId(), fieldIds, destinationCtrl, beforeCtrl, this, false);
                componentModel.getComponentEditor().performEdit(edit);
                return findNewControlUIds(destinationCtrl, beforeCtrl, fieldIds.length);
            } else {
                DesignerHelper.displayErrorMessage(null, "Please enter a field name before dragging to the page.");
                return null;
            }
        } catch (Exception e) {
            log.error("Failed to create fields", e);
            DesignerHelper.displayErrorMessage(null, "Sorry, cannot create selected field(s)");
            return null;
        }
    }

    private String[] createTableAndColumnFields(String[] fieldIds, String destinationCtrl, String beforeCtrl) {
        try {
            Page page = componentModel.getCurrentPageModel().getPage();
            AddTableAndColumnsControlEdit edit = new AddTableAndColumnsControlEdit(componentModel, page.getPageId(), fieldIds, destinationCtrl, beforeCtrl, this, false);
            componentModel.getComponentEditor().performEdit(edit);
            // One new control per field id is looked up, counted back from the insertion point.
            return findNewControlUIds(destinationCtrl, beforeCtrl, fieldIds.length);
        } catch (Exception e) {
            log.error("Failed to create table or table columns", e);
            DesignerHelper.displayErrorMessage(null, "Sorry, cannot create selected table & table column(s)");
            return null;
        }
    }

    /**
     * Create control into the page and return the ids of the control nodes created for the controlType
     */
    private String[] createControl(String[] controlTypeIds, String destinationCtrl, String beforeCtrl) {
        try {
            // Only the first type id is used; any further dragged types are ignored.
            if (CollectionUtil.isEmptyOrNull(controlTypeIds))
                return null;

            ControlPlugin plug = DesignerState.inst().getControlPlugin(controlTypeIds[0]);

            // The plugin builds the control against the current page and then supplies the edit
            // that inserts it.
            Control control = plug.createControl(componentModel.getCurrentPageModel().getPage());

            Edit edit = plug.createNewControlEdit(componentModel.getCurrentPageModel(), control, destinationCtrl, beforeCtrl, this);
            // When the edit is null nothing is performed, yet the lookup below still runs and can
            // return the uid of a neighbouring existing control.
            if (edit != null)
                componentModel.getComponentEditor().performEdit(edit);

            return findNewControlUIds(destinationCtrl, beforeCtrl, 1);

        } catch (Exception e) {
            log.error("Failed to create controls", e);
            DesignerHelper.displayErrorMessage(null, "Sorry, cannot create selected control(s)");
            return null;
        }
    }


    /**
     * Find the control UIds of the new controls created. This is very brittle, but the number of new controls and before control as that what was
     * asked for for creation, but could be placed elsewhere if the before control does not exist in the newly created location.
     */
    private String[] findNewControlUIds(String destinationCtrlUid, String beforeCtrlUId, int count) {

        // Get point to search for new control from
        Control lastCtrl; // last newly created ctrl
        PageModel pageModel = componentModel.getCurrentPageModel();

        // With no before control, the new controls are taken to be the last children of the drop
        // parent; otherwise they are taken to sit directly before the before control.
        if (beforeCtrlUId == null) {
            DesignerControl desctrl = pageModel.findDesignerControl(destinationCtrlUid); // drop parent
            Control ctrl = desctrl == null ? null : desctrl.getControl();
            lastCtrl = ctrl == null ? null : ctrl.getLastChild();
        } else {
            DesignerControl desBefore = pageModel.findDesignerControl(beforeCtrlUId);
            Control before = desBefore == null ? null : desBefore.getControl();
            lastCtrl = before == null ? null : before.getPreviousSibling();
        }

        ArrayList<Control> controls = new ArrayList<Control>();
        // Walks backwards over up to count siblings and stops adding when they run out, so the
        // list can be shorter. Example: count 2, with parent children A, N1, N2, B and before
        // control B, it collects N2 and then N1.
        for (int i = 0; i < count; i++) {
            if (lastCtrl != null) {
                controls.add(lastCtrl);
                lastCtrl = lastCtrl.getPreviousSibling();
            }
        }

        String[] ctrlUIds = new String[controls.size()];
        // Filled from the end so that the result is in page order, N1 then N2 for the example
        // above.
        int i = controls.size() - 1;
        for (Control control : controls)
            ctrlUIds[i--] = control.getUid();

        return ctrlUIds;
    }

}
