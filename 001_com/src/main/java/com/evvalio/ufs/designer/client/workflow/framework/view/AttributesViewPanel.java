/*
 * Swing panel that lists a workflow's attributes in a FieldsView tree and offers toolbar, popup
 * and keyboard actions to add, delete, import and sort them and to open the external resource
 * builder. Changes made by its actions go through the editor's performEdit. The panel follows the
 * model as an Observer, and update turns each Change notification into tree inserts, removals,
 * refreshes or resynchronisation. The Action fields are instance fields, so they already exist
 * when the constructor body calls initialise, which places them on the toolbar and binds Ctrl+N
 * and Delete.
 */
package com.evvalio.ufs.designer.client.workflow.framework.view;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.FieldsImportDialog;
import com.evvalio.ufs.designer.client.componentDesign.BuildExternalResourceDialog;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.FieldsView;
import com.evvalio.ufs.designer.client.pageDesign.IFieldsViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFormFieldEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ImportFieldsFromExternalResourceEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ReinstateField;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentHolderHelper;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

public class AttributesViewPanel extends JPanel implements IFieldsViewPanel, Observer {
  /**
   * Editor whose model supplies the component and whose performEdit applies the changes.
   */
  private WorkflowEditor editor;
  /**
   * Tree of attribute fields; created in initialise before the panels that wrap it.
   */
  private FieldsView view;

  public AttributesViewPanel(WorkflowEditor editor) {
    super(new BorderLayout());
    this.editor = editor;
    initialise();
  }

  private void initialise() {
    // The view must exist first, because createViewPanel puts it in a scroll pane and the sort
    // action and update use it.
    view = new FieldsView(editor, this);
    JPanel toolBar = createToolBarPanel();
    JPanel fieldsView = createViewPanel();
    add(toolBar, BorderLayout.NORTH);
    add(fieldsView, BorderLayout.CENTER);
    registerKeyActions();
  }

  private JPanel createToolBarPanel() {
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
    toolBar.setBorder(null);

    // Adds the buttons in this order; only add and delete also appear in the popup menu.
    toolBar.add(addField);
    toolBar.add(sortFields);
    toolBar.add(deleteField);
    toolBar.add(importFields);
    toolBar.add(createResource);

    JPanel panel = new JPanel(new BorderLayout());
    // Placing the toolbar at EAST keeps the buttons at the right edge of the strip.
    panel.add(toolBar, BorderLayout.EAST);

    // Delete starts disabled because nothing is selected yet; setActionsEnabled turns it on once a
    // node is selected in a writable editor.
    deleteField.setEnabled(false);
    return panel;
  }

  private JPanel createViewPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    JScrollPane scrollPane = JTreeUtil.putInAScrollPane(view, 1);
    panel.add(scrollPane, BorderLayout.CENTER);
    return panel;

  }

  public FieldsView getFieldsView() {
    return view;
  }

  private void addField() {
    // Does nothing while the tree is in node-editing mode.
    if (!view.isEditing()) {
      AbstractUFSComponentModel model = (AbstractUFSComponentModel) editor.getModel();
      // The field is created by an edit run through the editor, not added to the view directly.
      editor.performEdit(new AddFormFieldEdit(editor, view, model.getComponent()));
    }
  }

  private void deleteFields() {
    FormField[] selectedFields = view.getSelectedFields();
    // An empty selection does nothing.
    if (selectedFields.length > 0) {
      // Check for linked component. Fields belonging to a linked component must
      // have the component deleted first.
      ComponentHolder holder = null;
      if (ComponentHelper.selectionIncludesLinkedComponents(selectedFields)) {
        // A selection spanning more than one linked component is ignored without a message.
        if (ComponentHelper.selectionIncludesMultipleLinkedComponents(selectedFields)) {
          // Cannot have multiple component holders in selection
          return;
        } else {
          holder = ComponentHelper.getComponentHolderFromSelection(selectedFields);

          // Ask user to confirm the link component holder is to be deleted
          if (!ComponentHolderHelper.confirmComponentDelete(holder, false)) {
            // Declining the confirmation cancels the whole delete, including any selected fields
            // outside the linked component.
            return;
          }
        }
      }
      AbstractUFSComponentModel model = (AbstractUFSComponentModel) editor.getModel();
      // The helper may return null, in which case no edit is performed.
      EbaseCompoundEdit edit = FieldUtility.createSimpleDeleteEdit(editor, selectedFields, model.getComponent());
      if (edit != null) {
        editor.performEdit(edit);
      }
    }
  }

  private void importFields() {
    try {
      AbstractUFSComponentModel model = (AbstractUFSComponentModel) editor.getModel();
      // The dialog constructor throws NothingToImportException when there is nothing to import;
      // the catch below then ends the method without any change.
      FieldsImportDialog importDialog = new AttributesImportDialog(model.getComponent());
      String result = importDialog.showModal();
      // Fields are only created when the dialog closed with "OK".
      if (StringUtil.areStringsEqual(result, "OK")) {
        ImportField[] fields = importDialog.createFields(model.getComponent());
        // An empty result sends no edit to the editor.
        if (fields.length > 0) {
          editor.performEdit(new ImportFieldsFromExternalResourceEdit(editor, model.getComponent(), fields, view));
        }
      }
    } catch (FieldsImportDialog.NothingToImportException ntie) {
    }
  }

  private void createResource() {
    // The dialog is constructed and no reference to it is kept.
    new BuildExternalResourceDialog(editor);
  }

  /**
   * Import dialog that differs from FieldsImportDialog only in the message shown when no business
   * view is assigned.
   */
  class AttributesImportDialog extends FieldsImportDialog {
    public AttributesImportDialog(StandaloneUFSComponent component) throws NothingToImportException {
      super(component);
    }

    protected String getMissingBusinessViewMessage() {
      return "A business view must be assigned (see Process Properties)";
    }

  }

  // ****************************************
  // Actions
  // ****************************************

  private Action addField = new BaseAction() {

    protected KeyStroke getAccelerator() {
      // Same Ctrl+N stroke as the one bound in registerKeyActions.
      return KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
    }

    protected String getImageFile() {
      return "images/Add24.gif";
    }

    protected String getItemText() {
      return "New attribute";
    }

    protected String getTooltip() {
      return "New attribute";
    }

    public void actionPerformed(ActionEvent e) {
      addField();
    }

    public boolean isEnabled() {
      // Enablement is computed from the editor's read-only state whenever it is asked.
      return !editor.isReadOnly();
    }

  };

  /**
   * Unlike the other actions it does not override isEnabled; its state is set in
   * createToolBarPanel and setActionsEnabled.
   */
  private Action deleteField = new BaseAction() {

    protected KeyStroke getAccelerator() {
      // The plain Delete key with no modifier.
      return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    }

    protected String getImageFile() {
      return "images/remove.gif";
    }

    protected String getItemText() {
      return "Delete attribute(s)";
    }

    protected String getTooltip() {
      return "Delete attribute(s)";
    }

    public void actionPerformed(ActionEvent e) {
      deleteFields();
    }

  };

  private Action importFields = new BaseAction() {

    protected String getImageFile() {
      return "images/Import24.gif";
    }

    protected String getItemText() {
      return "Import attributes from external resource";
    }

    protected String getTooltip() {
      return "Import attributes from external resource";
    }

    public void actionPerformed(ActionEvent e) {
      importFields();
    }

    public boolean isEnabled() {
      return !editor.isReadOnly();
    }

  };

  private Action createResource = new BaseAction() {

    protected String getImageFile() {
      return "images/Export24.gif";
    }

    protected String getItemText() {
      return "Create resource";
    }

    protected String getTooltip() {
      return "Create an external resource and attribute mappings";
    }

    public void actionPerformed(ActionEvent e) {
      createResource();
    }

    public boolean isEnabled() {
      return !editor.isReadOnly();
    }

  };

  private Action sortFields = new BaseAction() {

    protected String getImageFile() {
      return "images/alpha_sort.gif";
    }

    protected String getItemText() {
      return "Sort attributes";
    }

    protected String getTooltip() {
      return "Sort attributes";
    }

    public void actionPerformed(ActionEvent e) {
      // The sort button runs the same tree synchronisation that update uses when a component loads
      // or the workflow version changes.
      view.syncronizeTree();
    }

    public boolean isEnabled() {
      return !editor.isReadOnly();
    }

  };

  private void registerKeyActions() {
    // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, these keys fire while focus is anywhere
    // inside this panel, including the tree.
    this.registerKeyboardAction(addField, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK),
        WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    this.registerKeyboardAction(deleteField, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
        WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Only add and delete are offered in the context menu.
   */
  public JPopupMenu makePopup() {
    JPopupMenu popup = new JPopupMenu();
    popup.add(addField);
    popup.add(deleteField);
    return popup;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.evvalio.ufs.designer.client.pageDesign.IFieldsViewPanel#getEditor()
   */
  public AbstractEditor getEditor() {
    return editor;
  }

  public void setActionsEnabled() {
    // sortFields and createResource are not set here; their isEnabled overrides read the editor
    // state directly.
    boolean isReadOnly = editor.isReadOnly();
    // Delete needs both a writable editor and a selected node.
    deleteField.setEnabled(!isReadOnly && view.isNodeSelected());
    addField.setEnabled(!isReadOnly);
    importFields.setEnabled(!isReadOnly);
  }

  // ****************************************

  // Update when the model changes
  /*
   * (non-Javadoc)
   *
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  public void update(Observable obs, Object obj) {
    // Every notification is expected to carry a Change; change types not listed below are ignored.
    Change change = (Change) obj;
    switch (change.getChange()) {
      case Change.FORM_FIELD_ADDED: {
        FormField field = (FormField) change.getHint();
        // A null hint skips the insert.
        if (field != null) {
          view.insertNewFields(new FormField[] { field });
          view.setFieldFocusedAndEdit(field.getFieldId(), true);
        }
        break;
      }
      case Change.FORM_FIELD_DELETED: {
        FormField field = (FormField) change.getHint();
        view.removeFields(new FormField[] { field });
        break;
      }
      case Change.FORM_FIELD_RENAMED: {
        FormField f = (FormField) change.getHint();
        // Column and table fields are skipped; other attributes are redrawn, and one left with an
        // empty name is refocused for editing.
        if (f != null && !f.isColumnField() && !f.isTableField()) {
          view.fireFieldValueChanged(f.getFieldId());
          if (StringUtil.isStringNullOrEmpty(f.getFieldName())) {
            view.setFieldFocusedAndEdit(f.getFieldId(), true);
          }
        }
        break;
      }
      case Change.FORM_FIELD_PROP_CHANGED: {
        FormField f = (FormField) change.getHint();
        if (f != null) {
          view.fireFieldValueChanged(f.getFieldId());
          // Same as a rename, except that refocusing passes false instead of true.
          if (StringUtil.isStringNullOrEmpty(f.getFieldName())) {
            view.setFieldFocusedAndEdit(f.getFieldId(), false);
          }
        }
        break;
      }
      case Change.COMPONENT_LOADED: {
        view.syncronizeTree();
        break;
      }
      case Change.FORM_FIELDS_ADDED: {
        // Bulk insert for several fields in one notification; no field is focused.
        FormField[] fields = (FormField[]) change.getHint();
        view.insertNewFields(fields);
        break;
      }
      case Change.FORM_FIELD_REINSTATED: {
        ReinstateField reinstate = (ReinstateField) change.getHint();
        // Table attributes, column fields and table fields are not put back here; only plain
        // attributes are reinserted.
        if (!(reinstate.getField() instanceof ProcessTableAttribute)) {
          ProcessAttribute field = (ProcessAttribute) reinstate.getField();
          if (!field.isColumnField() && !field.isTableField()) {
            // The index carried by the reinstate hint sets where the attribute goes in the tree.
            int index = reinstate.getIndex();
            view.insertNewFields(new FormField[] { field }, index, true);
            view.setFieldFocusedAndEdit(field.getFieldId(), true);
          }
        }
        break;
      }
      case Change.WORKFLOW_VERSION_CHANGED: {
        // change the toolbars
        setActionsEnabled();
        // Ensure that the fields view tree is correctly synchronized
        view.syncronizeTree();
        break;
      }
    }
  }
}
