/*
 * Checks that on the defaults panel, every row in a menu's sharing property group is disabled when
 * the editor is read only. The loader is given a view built on a read-only editor stub. Then init,
 * loadProperties and setControlState are called in that order. Finally the rows of
 * PROP_GROUP_SHARING are read from the view's table model.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu;

import static org.junit.Assert.assertFalse;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.SimpleControlContext;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuControl;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The property rows of a menu.
 */
public class MenuPropertiesLoaderTest {

    @BeforeClass
    public static void readSystemConfiguration() throws Exception {
        SystemConfigInstance.init();
        DesignerState.inst().initialiseForTesting();
    }

    /**
     * Editor stub whose isReadOnly is true. Every other abstract member is a no-op or returns a
     * fixed value, and makeContentPanel returns null, so no panel is built.
     */
    private static AbstractEditor readOnlyEditor() {
        return new AbstractEditor(null) {
            public void initialise(DesignerFunctionFrame frame) { }
            public DefaultEditorActions initActions() { return null; }
            public JPanel makeContentPanel() { return null; }
            public void setValues() { }
            public void stopEdits() { }
            public boolean validate() { return true; }
            public String getFieldTerminology() { return "Field"; }
            public String getFunctionNameSingular() { return "Form"; }
            protected EntityObject getEntityObject() { return null; }
            protected void buildMenu() { }
            public boolean isReadOnly() { return true; }
        };
    }

    @Test
    public void menuNameOfAReadOnlyMenuOnTheDefaultsPanelCannotBeEdited() {
        HorizontalMenuControl menu = Control.newInstance(HorizontalMenuControl.class, new SimpleControlContext());
        MenuPropertiesLoader loader = new MenuPropertiesLoader();
        loader.setDefaultsPanel(true);
        EditPropertiesView view = new EditPropertiesView(readOnlyEditor()) {
            // Returns no loader; the test attaches its own loader through setPropertiesView.
            protected EditPropertiesLoader getPropertiesLoader(Object object) { return null; }
        };
        loader.setPropertiesView(view);
        loader.init(menu);
        loader.loadProperties();
        loader.setControlState();

        // If the group held no rows, the loop would pass without checking anything.
        for (Object row : view.getTable().getTableModel().getRowsForGroup(MenuPropertiesLoader.PROP_GROUP_SHARING)) {
            // The row name is the failure message, so a failing run names the row that is still
            // editable.
            assertFalse(((PropertyTableRow) row).getName(), ((PropertyTableRow) row).isEnabled());
        }
    }
}
