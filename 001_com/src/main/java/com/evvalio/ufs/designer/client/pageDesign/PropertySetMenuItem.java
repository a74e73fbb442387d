/*
 * Builds a "Property set" submenu that lists the given control actions, with null entries turned
 * into separators. It is enabled only when an editor is present and not read-only, and every
 * selected control's plugin offers a property set dialog.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;

public class PropertySetMenuItem extends JMenu {
    private Control[] controls;
    private AbstractEditor editor;

    public PropertySetMenuItem(Control[] controls, AbstractEditor editor, ControlAction[] controlActions) {
        super();
        this.controls = controls;
        this.editor = editor;
        loadActions(controlActions);
        // The action field is initialised before this constructor body runs, so it is already set
        // here. It drives the menu's enabled state.
        setAction(action);
    }

    private void loadActions(ControlAction[] controlActions) {
        // Array order is kept; e.g. {a, null, b} gives a, then a separator, then b.
        for (ControlAction action : controlActions) {
            if (action == null) {
                addSeparator();
            } else {
                add(action);
            }
        }
    }

    private Action action = new BaseAction() {
        protected String getImageFile() {
            return "images/propertyset.png";
        }

        protected String getItemText() {
            return "Property set";
        }

        public void actionPerformed(ActionEvent e) {
        }

        public boolean isEnabled() {
            // A missing editor counts as read-only.
            boolean isReadOnly = editor == null || editor.isReadOnly();
            boolean available = true;
            // A single control without a plugin or a property set dialog disables the whole menu.
            // An empty controls array leaves it available.
            for (Control control : controls) {
                ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
                // Each control is checked on its own, wrapped in a one-element array, with false
                // as the second argument.
                if (plugin == null || !plugin.isControlPropertySetDialogAvailable(new Control[]{control}, false)) {
                    available = false;
                    break;
                }
            }
            return !isReadOnly && available;
        }
    };
}
