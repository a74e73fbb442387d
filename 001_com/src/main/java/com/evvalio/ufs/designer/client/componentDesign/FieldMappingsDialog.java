/*
 * Offers the editor's component field mappings in two tabs: one for its primary business view and
 * one for its component business views. createContentPanel builds a real panel for a tab only when
 * that kind of view exists. Otherwise it adds a disabled placeholder and leaves the matching field
 * null. The constructor shows the dialog modally only when at least one panel validates. onOK
 * gathers the edits of both panels into one compound edit named "resource mappings", performs it
 * if significant, and closes. If the component panel's confirmation is declined, the dialog stays
 * open.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DialogNotOKException;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FieldMappingsDialog extends ButtonDialog {
    private AbstractEditor editor;
    private StandaloneUFSComponent component;
    private FieldMappingsDialogPanel primaryPanel;
    private FieldMappingsComponentPickPanel componentsPanel;
    /**
     * Tab indexes follow the order in which createContentPanel adds the tabs.
     */
    private static final int PRIMARY_TAB = 0;
    private static final int COMPONENT_TAB = 1;

    
    public FieldMappingsDialog(AbstractEditor editor) {
        super(false);
        this.editor = editor;
        // Must be read before initialise(), since createContentPanel tests it.
        component = ((AbstractUFSComponentModel) editor.getModel()).getComponent();

        initialise();
        addStandardButtons(false, true, true, false, this);
        setTitle("Field resource mappings");
        pack();
        setMinimumSize(new Dimension(400, 100));
        this.positionRelativeToOwner();

        // only display the dialog if we have some data to show
        if ((primaryPanel != null && primaryPanel.validatePanel()) ||
                (componentsPanel != null && componentsPanel.validatePanel()))
            showModal();
    }


    protected JComponent createContentPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel panel = new JPanel(new BorderLayout());

        if (this.component.getBusinessViewId() != null) {
            // The primary panel is given no business view, unlike the component tab, which is
            // opened on a specific one.
            primaryPanel = new FieldMappingsDialogPanel(editor, null);
            tabbedPane.add("Primary " + getFieldTerminology() + " mappings", primaryPanel);
        }
        else {
            primaryPanel = null;
            tabbedPane.add("Primary " + getFieldTerminology() + " mappings", new JPanel());
            // A placeholder is still added so the component tab always sits at COMPONENT_TAB.
            tabbedPane.setEnabledAt(PRIMARY_TAB, false);
        }

        if (this.component.getComponentBusinessViewCount() > 0) {
            componentsPanel = new FieldMappingsComponentPickPanel(editor);
            tabbedPane.add("Component  " + getFieldTerminology() + "  mappings", componentsPanel);
        }
        else {
            componentsPanel = null;
            tabbedPane.add("Component  " + getFieldTerminology() + "  mappings", new JPanel());
            tabbedPane.setEnabledAt(COMPONENT_TAB, false);
        }

        // primary bv was not found but a component bv was displayed so set focus to Component tab
        if (primaryPanel == null && componentsPanel != null)
            tabbedPane.setSelectedIndex(1);

        panel.add(tabbedPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Panels are asked in order, primary first; the component panel may throw before anything is
     * performed, which leaves the model and the dialog as they were.
     */
    public void onOK() {
        try {
            EbaseCompoundEdit edit = new EbaseCompoundEdit();
            edit.setDescription("resource mappings");

            if (primaryPanel != null) {
                Edit mappingsEdit = primaryPanel.doOK();
                if (mappingsEdit != null) {
                    edit.addEdit(mappingsEdit);
                }
            }

            if (componentsPanel != null) {
                Edit compEdit = componentsPanel.doOK();
                if (compEdit != null) {
                    edit.addEdit(compEdit);
                }
            }

            // When neither panel returns an edit, nothing is sent to the editor but the dialog
            // still closes.
            if (edit.isSignificant()) {
                editor.performEdit(edit);
            }
            // Reached only when no DialogNotOKException was thrown, so a declined confirmation
            // keeps the dialog open.
            super.onOK();
        } catch (DialogNotOKException e) {
            // deliberately do nothing
        }
    }

    /**
     * Tab titles use the editor's own word for fields.
     */
    private String getFieldTerminology() {
        return editor.getFieldTerminology();
    }

    public StandaloneUFSComponent getComponent() {
        return component;
    }
}
