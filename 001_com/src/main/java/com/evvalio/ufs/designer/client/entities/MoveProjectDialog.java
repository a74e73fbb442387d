/*
 * Modal dialog with one combo box listing project entities from the entity store. The caller can
 * exclude the global project from the list. After OK, the caller reads the chosen Entity from
 * getSelectedProject.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class MoveProjectDialog extends ButtonDialog {

    private JComboBox projectCombo;
    private boolean includeGlobalProject;

    /**
     * The flag is stored before initialise() runs, so content built from that point reads the
     * caller's choice.
     */
    public MoveProjectDialog(boolean includeGlobalProject) {
        super(false);
        this.includeGlobalProject = includeGlobalProject;
        initialise();
        setTitle("Move to Project");
        addStandardButtons(false, true, true, false, this);
        pack();
        Dimension dimension = getSize();
        // Passes the packed height as both the minimum and the maximum height, and
        // Integer.MAX_VALUE as the maximum width, so only the width can grow.
        setMinMaxSizes(dimension.width, dimension.height, Integer.MAX_VALUE, dimension.height);
        positionRelativeToOwner();
    }

    public Entity getSelectedProject() {
        // The combo holds only Entity items, so the cast holds; it returns null if nothing is
        // selected.
        return (Entity) projectCombo.getSelectedItem();
    }

    @Override
    protected JComponent createContentPanel() {

        EntityStoreTreeNode[] projectNodes = DesignerState.inst().entityStore().getProjectNodes(includeGlobalProject ,true,false,false);
        Entity[] projects =  EntityStoreTreeNode.getEntitiesFromNodes(projectNodes);
        projectCombo = new JComboBox();
        for (int i = 0; i < projects.length; i++) {
            projectCombo.addItem(projects[i]);
        }
        // JComboBox.setSelectedIndex(0) throws IllegalArgumentException on an empty combo, so at
        // least one project node must be returned.
        projectCombo.setSelectedIndex(0);

        // Five columns: the label sits in column 3 and the combo in column 5, which grows from
        // 80dlu with the dialog width. Row 3 holds a separator spanning all five columns.
        FormLayout layout = new FormLayout("pref, 5dlu, pref, 5dlu, 80dlu:grow", "pref, 6dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 5));

        pb.addLabel("Project : ", cc.xy(3,1));
        pb.add(projectCombo, cc.xy(5,1));

        pb.addSeparator(null, cc.xyw(1,3,5));

        return pb.getPanel();
    }

}
