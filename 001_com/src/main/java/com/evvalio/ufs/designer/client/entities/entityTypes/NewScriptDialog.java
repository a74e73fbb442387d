/*
 * Provides the dialog that names a new script and picks its project. Duplicate names are rejected
 * per project: an illegal-strings check is registered empty at construction and refilled at
 * validation with the script names already in the chosen project. The project combo exists only
 * when a project array is supplied.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class NewScriptDialog extends SimpleEntityNameDialog {
  private Entity[] projects;
  private Entity preferredProject;

  private JComboBox projectCombo;

  private FieldInputValidator.IllegalStringsCheck illegalStrings;

  public NewScriptDialog(String title, String initialName, Entity[] projects, Entity preferredProject) {
    // No illegal names are passed to the parent because the list depends on the project chosen
    // later.
    super(initialName, title, null, null);
    this.projects = projects;
    this.preferredProject = preferredProject;

    // The check starts with no values and is added to the inherited validator, so validateInput
    // can update it in place.
    illegalStrings = new FieldInputValidator.IllegalStringsCheck(null, "Name already exists", true);
    fiv.addCheck(illegalStrings);
  }

  /**
   * After validation this returns the combo's selection whenever a project array was given.
   */
  public Entity getSelectedProject() {
    return preferredProject;
  }

  protected boolean validateInput() {
    if (projects!=null) {
      preferredProject = (Entity) projectCombo.getSelectedItem();
    }
    if (preferredProject==null) {
      DesignerHelper.displayErrorMessage(null, "Please select a project");
      return false;
    }
    // Collects the names of the chosen project's script entities and loads them into the check
    // before the parent validation runs, so switching projects changes which names count as taken.
    EntityStoreTreeNode projnode = DesignerState.inst().entityStore().findEntityNode(preferredProject);
    EntityStoreTreeNode[] projScriptNodes = projnode.getEntityNodesForType("ET_SCRIPT");
    String[] names = EntityStoreTreeNode.getEntityNamesFromNodes(projScriptNodes);
    illegalStrings.setCheckValue(names);

    return super.validateInput();
  }

  protected JComponent createContentPanel() {
    if (projects!=null) {
      projectCombo = new JComboBox();
      for (int i = 0; i<projects.length; i++) {
        projectCombo.addItem(projects[i]);
      }
      projectCombo.setSelectedItem(preferredProject);
    }

    // Five columns are declared, and labels start at column 3; the separator in row 5 spans all
    // five.
    FormLayout layout = new FormLayout("pref, 5dlu, pref, 5dlu, 80dlu:grow",
                                       "pref, 3dlu, pref, 6dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 5));

    pb.addLabel("Script name : ", cc.xy(3,1));
    pb.add(textField, cc.xy(5,1));

    if (projects!=null) {
      pb.addLabel("Project : ", cc.xy(3,3));
      pb.add(projectCombo, cc.xy(5,3));
    }

    pb.addSeparator(null, cc.xyw(1,5,5));

    return pb.getPanel();
  }

}
