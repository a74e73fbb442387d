/*
 * Offers a submenu that adds table column controls for fields of the owning table that no column
 * control uses yet. createMenuItem builds the submenu from
 * TableFieldControl.getColumnsNotBeingUsed and passes a CreateColumnControls callback to
 * FieldsListMenu. When fields are picked, the callback works out where the columns go and performs
 * a single AddFieldColumnControlEdit through the component editor. The insertAsChild flag is fixed
 * at construction and drives both the menu label and where the new columns are placed.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldColumnControlEdit;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class AddColumnControlAction extends ControlAction {
    private boolean insertAsChild;
    private String menuLabel;
    private Object srcView;

    public AddColumnControlAction(Control[] controls, ComponentModel model, ControlView srcView, boolean insertAsChild) {
        super(controls, model, srcView);
        this.insertAsChild = insertAsChild;
        // "Add" wording means the columns go inside the selected control; "Insert" wording means
        // they go beside it in its parent.
        this.menuLabel = insertAsChild ? "Add column(s)" : "Insert column(s)";
        this.srcView = srcView;

        setNameAndToolTip(menuLabel, menuLabel);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public JMenuItem createMenuItem() {
        // Only the first selected control is used. supportsMultipleControlSelection returns false,
        // so a larger selection disables the submenu through the base isActionEnabled check below.
        Control sourceControl = getControls()[0];
        TableFieldControl tableControl = TableFieldControl.getOwnerTableControl(sourceControl);

        JMenu addColumn = new JMenu(menuLabel);
        // The submenu is disabled when the control has no owning table, the component is
        // read-only, more than one control is selected, or any selected control belongs to a
        // linked component.
        if (tableControl == null || !super.isActionEnabled() || this.isLinkedComponentControlSelected()) {
            addColumn.setEnabled(false);
        } else {
            ArrayList<TableColumnFieldI> columnsNotBeingUsed = tableControl.getColumnsNotBeingUsed();

            ArrayList<String> fieldNames = new ArrayList<String>();
            for (TableColumnFieldI column : columnsNotBeingUsed) {
                fieldNames.add(column.getFieldName());
            }

            addColumn.setIcon(DesignerIconFactory.Instance().getImageIcon("images/ctrls/tablecolctrl.png"));

            // When every column is already in use there is nothing to offer, so the submenu is
            // disabled rather than shown empty; the icon has still been set.
            if (fieldNames.size() == 0) {
                addColumn.setEnabled(false);
            } else {
                FieldsListMenu fieldList = new FieldsListMenu(fieldNames.toArray(new String[fieldNames.size()]),
                        new CreateColumnControls(sourceControl));
                addColumn.add(fieldList);
            }
        }

        return addColumn;
    }

    @Override
    protected boolean supportsMultipleControlSelection() {
        return false;
    }

    protected class CreateColumnControls implements FieldsListMenu.CreateControl {
        private Control control;

        /**
         * Creates the callback for the given control
         *
         * @param control the control the new columns are placed relative to
         */
        private CreateColumnControls(Control control) {
            this.control = control;
        }

        /**
         * @see com.evvalio.ufs.designer.client.pageDesign.menus.actions.FieldsListMenu.CreateControl#createControls(java.lang.String[])
         */
        public void createControls(String[] fields) {
            // A null or empty field list does nothing, so no edit is performed.
            if (!CollectionUtil.isEmptyOrNull(fields)) {
                ComponentModel model = getComponentModel();

                Control destinationControl = this.getDestinationControl(this.control, insertAsChild);

                // Example: the selected control C sits in parent P with children A, C, D. With
                // insertAsChild the destination is C and the new columns go before C's first
                // child; otherwise the destination is P and the before control is D, which places
                // them right after C.
                Control beforeControl = this.getBeforeControl(destinationControl, this.control, insertAsChild);

                TableColumnField[] columns = new TableColumnField[fields.length];
                StandaloneUFSComponent component = model.getComponent();
                int i = 0;
                for (String field : fields) {
                    // Each name comes from the table's unused columns, and the lookup result is
                    // cast to TableColumnField, so the field found by that name must be of that
                    // type.
                    columns[i++] = (TableColumnField) component.getFieldByName(field);
                }

                // The page id is read when the fields are chosen, from whichever page model is
                // current at that moment, not when the menu was built.
                int pageId = model.getCurrentPageModel().getPage().getPageId();
                AddFieldColumnControlEdit edit = new AddFieldColumnControlEdit(model, pageId, columns, destinationControl, beforeControl, srcView, true);
                model.getComponentEditor().performEdit(edit);
            }
        }

        /**
         * Method to get the Control to which the new columns are to be added
         *
         * @param control (the control relative)
         * @param insertAsChild (identifies that control is parent for the new control)
         *
         * @return Control
         */
        private Control getDestinationControl(Control control, boolean insertAsChild) {
            if (insertAsChild) {
                return control;
            } else {
                return control.getParentControl();
            }
        }

        /**
         * Method to get the Control next to which the added control is to be added
         *
         * @return Control
         */
        private Control getBeforeControl(Control parent, Control control, boolean insertAsChild) {
            if (insertAsChild) {
                return parent.getFirstChild();
            } else {
                return control.getNextSibling();
            }
        }
    }
}
