/*
 * Builds the Swing panel that shows a component's form fields as a FieldsView tree, with a
 * toolbar, keyboard shortcuts and a popup menu, and turns user commands into edits passed to the
 * component editor's performEdit. Each BaseAction field wraps one private operation, and several
 * override isEnabled so they refuse work while the component is read-only. Copy and cut put a
 * FormFragment on the system clipboard under FormFieldsFragmentTransferData.FLAVOR, and paste
 * reads it back through getFragmentFromClipboard. As an Observer, update receives Change
 * notifications and mirrors field additions, deletions, renames and structural changes into the
 * tree. The action fields are instance initialisers, so they exist before the constructor calls
 * initialise, which puts them on the toolbar and key map.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.FieldsImportDialog;
import com.evvalio.ufs.designer.client.componentDesign.BuildExternalResourceDialog;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.fields.wizard.FieldsWizardDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFormFieldEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ConvertLinkToEmbeddedControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.FieldsWizardEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ImportFieldsFromExternalResourceEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.PasteFieldsEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ReinstateField;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.FormFieldsFragmentTransferData;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentHolderHelper;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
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

/**
 * Key Class For changes to Fields panel
 */

@SuppressWarnings("rawtypes")
public class FieldsViewPanel extends JPanel implements Observer, IFieldsViewPanel
{
    /**
     * Source of the component editor, the component and the read-only check; every edit this panel
     * performs goes through it.
     */
    private ComponentModel model;
    /**
     * The field tree, created in initialise with this panel as its owner; selection queries, focus
     * changes and tree rebuilds all go through it.
     */
    private FieldsView view;


    /**
     * The BorderLayout lets initialise place the toolbar in the north and the tree in the centre.
     */
    public FieldsViewPanel(ComponentModel model)
        {
            super(new BorderLayout());
            this.model = model;
            // Runs after model is assigned, because the FieldsView constructor needs
            // model.getComponentEditor().
            initialise();
        }


    private void initialise()
        {
            // The view must exist before createViewPanel wraps it in a scroll pane and before any
            // action reads its selection.
            this.view = new FieldsView(model.getComponentEditor(), this);
            JPanel toolBar = createToolBarPanel();
            JPanel fieldsView = createViewPanel();
            add(toolBar, BorderLayout.NORTH);
            add(fieldsView, BorderLayout.CENTER);
            registerKeyActions();
        }


    private JPanel createToolBarPanel()
        {
            // The toolbar is fixed in place, borderless and laid out left to right.
            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
            toolBar.setBorder(null);

            // add the actions
            toolBar.add(addField);
            // The toolbar order is: add, wizard, sort, delete, import, create resource. Copy, cut,
            // paste, convert and references appear only in the popup or as keys.
            toolBar.add(fieldsWizard);
            toolBar.add(sortFields);
            toolBar.add(deleteField);
            toolBar.add(importFields);
            toolBar.add(createResource);

            JPanel panel = new JPanel(new BorderLayout());
            // In the east slot the buttons line up against the right edge of the panel.
            panel.add(toolBar, BorderLayout.EAST);
            // These actions start disabled because nothing is selected yet. setActionsEnabled
            // turns them on once the view reports a selection.
            deleteField.setEnabled(false);
            convertLinkToEmbedded.setEnabled(false);
            references.setEnabled(false);
            return panel;
        }


    private JPanel createViewPanel()
        {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

            // The tree scrolls inside a lowered bevel border.
            JScrollPane scrollPane = JTreeUtil.putInAScrollPane(view, 1);
            panel.add(scrollPane, BorderLayout.CENTER);
            return panel;
        }


    /**
     * Satisfies IFieldsViewPanel, so code holding only the interface can reach the tree.
     */
    public FieldsView getFieldsView()
        {
            return view;
        }


    /**
     * Does nothing while the view reports an edit in progress. Otherwise an AddFormFieldEdit for
     * the current component goes through the editor.
     */
    private void addField()
        {
            if (!view.isEditing())
                {
                    model.getComponentEditor().performEdit(
                            new AddFormFieldEdit(model.getComponentEditor(), view, model.getComponent()));
                }
        }


    /**
     * An empty selection does nothing. If the selection holds more than one linked component, the
     * method returns silently. A single linked component needs the user's confirmation before its
     * holder is passed on. Otherwise holder stays null.
     */
    private void deleteFields()
        {
            FormField[] selectedFields = view.getSelectedFields();
            if (selectedFields.length > 0)
                {
                    ComponentHolder holder = null;
                    // if we are deleting ANY linked components - confirm we really want to do this
                    if (ComponentHelper.selectionIncludesLinkedComponents(selectedFields))
                        {
                            if ((ComponentHelper.selectionIncludesMultipleLinkedComponents(selectedFields)))
                                {
                                    return;
                                }
                            holder = ComponentHelper.getComponentHolderFromSelection(selectedFields);
                            if (!ComponentHolderHelper.confirmComponentDelete(holder, false))
                                {
                                    return;
                                }
                        }

                    // createDeleteEdit may return null, and in that case no edit is performed.
                    EbaseCompoundEdit edit = FieldUtility.createDeleteEdit(model.getComponentEditor(), selectedFields, holder,
                            model.getComponent(), view);
                    if (edit != null)
                        {
                            model.getComponentEditor().performEdit(edit);
                        }
                }
        }


    /**
     * Same as cutFields except for the third FormFragment constructor argument and the absence of
     * a delete. Does nothing when no field is selected.
     */
    private void copyFields()
        {
            FormField[] selectedFields = view.getSelectedFields();
            if (selectedFields.length > 0)
                {
                    FormFragment fragment = new FormFragment(model.getComponent().getId(), 1, 0);
                    fragment.copy(selectedFields, true);

                    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
                    BasicTransferable tr = new BasicTransferable(new FormFieldsFragmentTransferData(null, fragment),
                            FormFieldsFragmentTransferData.FLAVOR);
                    // The BasicTransferable is given as both the clipboard contents and its owner.
                    clip.setContents(tr, tr);
                }

        }


    /**
     * Clipboard contents are set before the delete edit runs. The holder is passed as null, so no
     * linked-component confirmation is asked. The cutField action disables itself when linked
     * components are selected.
     */
    private void cutFields()
        {
            FormField[] selectedFields = view.getSelectedFields();
            if (selectedFields.length > 0)
                {
                    FormFragment fragment = new FormFragment(model.getComponent().getId(), 1, 1);
                    fragment.copy(selectedFields, true);

                    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
                    BasicTransferable tr = new BasicTransferable(new FormFieldsFragmentTransferData(null, fragment),
                            FormFieldsFragmentTransferData.FLAVOR);
                    clip.setContents(tr, tr);

                    EbaseCompoundEdit edit = FieldUtility.createDeleteEdit(model.getComponentEditor(), selectedFields, null,
                            model.getComponent(), view);
                    if (edit != null)
                        {
                            // The description is replaced so the cut is labelled as such rather
                            // than as a plain delete.
                            edit.setDescription("cut field(s)");
                            model.getComponentEditor().performEdit(edit);
                        }
                }
        }


    /**
     * The fragment is null when the clipboard holds no field fragment, and it is passed to
     * PasteFieldsEdit unchanged. The pasteField action stays disabled in that case.
     */
    private void pasteFields()
        {
            FormFragment frag = getFragmentFromClipboard();
            PasteFieldsEdit edit = new PasteFieldsEdit(model, frag, view);
            model.getComponentEditor().performEdit(edit);
        }


    private void showHelpPage()
        {
            DocumentationHelper.showDocumentationPage("Fields_View.htm");
        }


    /**
     * Only an "OK" close of the dialog continues, and an empty ImportField array performs no edit.
     * NothingToImportException is caught and ignored, so that case ends quietly with no edit.
     */
    private void importFields()
        {
            try
                {
                    FieldsImportDialog importDialog = new FieldsImportDialog(model.getComponent());
                    String result = importDialog.showModal();
                    if (StringUtil.areStringsEqual(result, "OK"))
                        {
                            ImportField[] fields = importDialog.createFields(model.getComponent());
                            if (fields.length > 0)
                                {
                                    model.getComponentEditor().performEdit(
                                            new ImportFieldsFromExternalResourceEdit(model.getComponentEditor(), model.getComponent(),
                                                    fields, view));
                                }
                        }
                }
            catch (FieldsImportDialog.NothingToImportException ntie)
                {
                }
        }


    /**
     * The selection is read before the confirmation prompt. The conversion edit is performed only
     * if the user agrees.
     */
    private void convertLinkToEmbedded()
        {
            FormField[] selectedFields = view.getSelectedFields();
            if (ComponentHelper.confirmChangeLinkToEmbedded())
                {
                    model.getComponentEditor().performEdit(new ConvertLinkToEmbeddedControlEdit(model, selectedFields, view));
                }
        }


    /**
     * Only the first selected field is shown in the references tab, refreshed against the editor's
     * function frame.
     */
    private void references()
        {
            FormField[] selectedFields = view.getSelectedFields();
            DesignerApplet.APPLET.getReferencesTabPane().refreshFieldUsagesPanel(model.getComponentEditor().getFunctionFrame(),
                    selectedFields[0]);
        }


    /**
     * Only opens the dialog. No edit is performed here.
     */
    private void createResource()
        {
            new BuildExternalResourceDialog(model.getComponentEditor());
        }


    /**
     * Continues only when the wizard closes with "OK". It performs one FieldsWizardEdit when
     * either the new fields or the imported fields are non-empty; when both are null or empty,
     * nothing happens.
     */
    private void fieldsWizard()
        {
            FieldsWizardDialog dialog = new FieldsWizardDialog(model, "New field(s) wizard");
            String close = dialog.showModal();
            if (StringUtil.areStringsEqual(close, "OK"))
                {
                    FormField[] fields = dialog.createFields();
                    ImportField[] importedFields = dialog.getImportedFields();
                    if (!CollectionUtil.isEmptyOrNull(fields) || !CollectionUtil.isEmptyOrNull(importedFields))
                        {
                            model.getComponentEditor().performEdit(
                                    new FieldsWizardEdit(model, model.getComponent(), fields, importedFields, view));
                        }
                }
        }

    // ///////////////////////
    // / ACTIONS ///
    // ///////////////////////

    private Action addField = new BaseAction()
    {
        // Ctrl+N for a new field; the same keystroke is registered again in registerKeyActions.
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
        }
        @Override
        protected String getImageFile()
        {
            return "images/Add24.gif";
        }
        @Override
        protected String getItemText()
        {
            return "New field";
        }
        @Override
        protected String getTooltip()
        {
            return "New field";
        }
        public void actionPerformed(ActionEvent e)
        {
            addField();
        }
        // Enablement is computed on each call rather than stored, so it follows the component's
        // current read-only state.
        @Override
        public boolean isEnabled()
        {
            return (!model.getEditor().isReadOnlyElement(model.getComponent()));
        }
    };

    /**
     * No isEnabled override here; enablement comes from the setEnabled calls in createToolBarPanel
     * and setActionsEnabled.
     */
    private Action deleteField = new BaseAction()
    {
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        }
        @Override
        protected String getImageFile()
        {
            return "images/remove.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Delete field(s)";
        }
        @Override
        protected String getTooltip()
        {
            return "Delete field(s)";
        }
        public void actionPerformed(ActionEvent e)
        {
            deleteFields();
        }
    };

    /**
     * No isEnabled override, unlike cut and paste; the read-only and linked-component checks are
     * not applied to copy.
     */
    private Action copyField = new BaseAction()
    {
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
        }
        @Override
        protected String getImageFile()
        {
            return "images/copy16.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Copy";
        }
        @Override
        protected String getTooltip()
        {
            return "Copy";
        }
        public void actionPerformed(ActionEvent e)
        {
            copyFields();
        }
    };

    private Action cutField = new BaseAction()
    {
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
        }
        @Override
        protected String getImageFile()
        {
            return "images/cuticon.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Cut";
        }
        @Override
        protected String getTooltip()
        {
            return "Cut";
        }
        public void actionPerformed(ActionEvent e)
        {
            cutFields();
        }
        // Disabled when the selection includes linked components, because cutFields deletes with a
        // null holder and never asks for confirmation. Also disabled when the component is
        // read-only.
        @Override
        public boolean isEnabled()
        {
            if (ComponentHelper.selectionIncludesLinkedComponents(view.getSelectedFields()))
                {
                    return false;
                }
            if (model.getEditor().isReadOnlyElement(model.getComponent()))
                {
                    return false;
                }
            return true;
        }
    };

    private Action pasteField = new BaseAction()
    {
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
        }
        @Override
        protected String getImageFile()
        {
            return "images/paste16.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Paste";
        }
        @Override
        protected String getTooltip()
        {
            return "Paste";
        }
        public void actionPerformed(ActionEvent e)
        {
            pasteFields();
        }
        // Reads the system clipboard on every check and needs both an editable component and a
        // field fragment present.
        @Override
        public boolean isEnabled()
        {
            return (!model.getEditor().isReadOnlyElement(model.getComponent()) && (getFragmentFromClipboard() != null));
        }
    };

    /**
     * Help has only the F1 key, bound in registerKeyActions; it is not on the toolbar or popup.
     */
    private Action help = new BaseAction()
    {
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        }
        public void actionPerformed(ActionEvent e)
        {
            showHelpPage();
        }
    };

    /**
     * No accelerator; reachable only from the toolbar.
     */
    private Action importFields = new BaseAction()
    {
        @Override
        protected String getImageFile()
        {
            return "images/Import24.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Import fields from external resource";
        }
        @Override
        protected String getTooltip()
        {
            return "Import fields from external resource";
        }
        public void actionPerformed(ActionEvent e)
        {
            importFields();
        }
        @Override
        public boolean isEnabled()
        {
            return (!model.getEditor().isReadOnlyElement(model.getComponent()));
        }
    };

    private Action createResource = new BaseAction()
    {
        @Override
        protected String getImageFile()
        {
            return "images/Export24.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Create resource";
        }
        @Override
        protected String getTooltip()
        {
            return "Create an external resource and field mappings";
        }
        public void actionPerformed(ActionEvent e)
        {
            createResource();
        }
        @Override
        public boolean isEnabled()
        {
            return (!model.getEditor().isReadOnlyElement(model.getComponent()));
        }
    };

    /**
     * Enabled only through setActionsEnabled, and added to the popup only when the view reports
     * that conversion applies.
     */
    private Action convertLinkToEmbedded = new BaseAction()
    {
        @Override
        protected String getImageFile()
        {
            return "images/linktoembed.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Convert link to embedded";
        }
        @Override
        protected String getTooltip()
        {
            return "Convert link to embedded";
        }
        public void actionPerformed(ActionEvent e)
        {
            convertLinkToEmbedded();
        }
    };

    /**
     * Ctrl+Alt+R; disabled until setActionsEnabled sees a selected node, since references reads
     * the first selected field.
     */
    private Action references = new BaseAction()
    {
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
        }
        @Override
        protected String getImageFile()
        {
            return "images/ref.gif";
        }
        @Override
        protected String getItemText()
        {
            return "References";
        }
        @Override
        protected String getTooltip()
        {
            return "Show References";
        }
        public void actionPerformed(ActionEvent e)
        {
            references();
        }
    };

    private Action fieldsWizard = new BaseAction()
    {
        @Override
        protected KeyStroke getAccelerator()
        {
            return KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
        }
        @Override
        protected String getImageFile()
        {
            return "images/defaultfieldicon.gif";
        }
        @Override
        protected String getItemText()
        {
            return "New field(s) wizard";
        }
        @Override
        protected String getTooltip()
        {
            return "New field(s) wizard";
        }
        public void actionPerformed(ActionEvent e)
        {
            fieldsWizard();
        }
        @Override
        public boolean isEnabled()
        {
            return (!model.getEditor().isReadOnlyElement(model.getComponent()));
        }
    };

    /**
     * Re-sorting is done by rebuilding the tree with syncronizeTree, the same call update uses for
     * structural changes.
     */
    private Action sortFields = new BaseAction()
    {
        @Override
        protected String getImageFile()
        {
            return "images/alpha_sort.gif";
        }
        @Override
        protected String getItemText()
        {
            return "Sort fields";
        }
        @Override
        protected String getTooltip()
        {
            return "Sort fields";
        }
        public void actionPerformed(ActionEvent e)
        {
            view.syncronizeTree();
        }
        @Override
        public boolean isEnabled()
        {
            return (!model.getEditor().isReadOnlyElement(model.getComponent()));
        }
    };


    /**
     * These keystrokes repeat the actions' accelerators, so changing one means changing both
     * places. With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT they fire while focus is anywhere inside
     * this panel, such as the tree. Import, create resource, sort and convert have no key here.
     */
    private void registerKeyActions()
        {
            registerKeyboardAction(addField, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK),
                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(deleteField, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(fieldsWizard, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK | InputEvent.ALT_MASK),
                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(references, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.ALT_MASK),
                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(help, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(copyField, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(cutField, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(pasteField, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        }


    /**
     * A new popup is built on every call, so the convert item reflects the view's state at that
     * moment. For example, it appears only when isConvertedLinkEnabled is true.
     */
    public JPopupMenu makePopup()
        {
            JPopupMenu popup = new JPopupMenu();
            popup.add(addField);
            popup.add(deleteField);
            popup.addSeparator();
            popup.add(cutField);
            popup.add(copyField);
            popup.add(pasteField);

            if (view.isConvertedLinkEnabled())
                {
                    popup.addSeparator();
                    popup.add(convertLinkToEmbedded);
                }
            popup.addSeparator();
            popup.add(references);
            return popup;
        }


    public AbstractEditor getEditor()
        {
            return model.getComponentEditor();
        }


    /**
     * Editability gates delete and convert but not references. For example, on a read-only
     * component with a node selected, delete is off and references is on.
     */
    public void setActionsEnabled()
        {
            boolean editable = (!model.getEditor().isReadOnlyElement(model.getComponent()));
            deleteField.setEnabled(editable && view.isNodeSelected());
            convertLinkToEmbedded.setEnabled(editable && view.isConvertedLinkEnabled());
            references.setEnabled(view.isNodeSelected());
        }


    @SuppressWarnings("unchecked")
    public void update(Observable observed, Object object)
        {
            // The notification argument must be a Change; any other object fails this cast.
            Change change = (Change) object;
            switch (change.getChange())
                {
                case Change.FIELD_SELECTED:
                    {
                        FormField field = (FormField) change.getHint();
                        Object srcView = change.getSourceView();
                        // The test reduces to: the source is null, or its class is not FieldsView.
                        // Selections raised by a FieldsView are not echoed back. Table and column
                        // fields are never focused in this tree.
                        if (((srcView != null) && !ReflectionUtil.areClassesTheSame(srcView.getClass(), FieldsView.class))
                                || srcView == null)
                            {
                                if (field != null)
                                    {
                                        if ((!field.isTableField()) && (!field.isColumnField()))
                                            {
                                                view.setFocusField(field.getFieldId());
                                            }
                                    }
                            }
                        break;
                    }
                case Change.FORM_FIELD_ADDED:
                    {
                        FormField field = (FormField) change.getHint();
                        if (field != null)
                            {
                                // The new field is inserted in every panel. Only focus and
                                // in-place editing are limited by the source check below.
                                view.insertNewFields(new FormField[]{field});
                                Object srcView = change.getSourceView();
                                if (srcView instanceof FieldsView)
                                    {
                                        // When the addition came from another panel's FieldsView,
                                        // this panel returns before focusing. Null or
                                        // non-FieldsView sources fall through and the field is
                                        // focused for editing.
                                        if (((FieldsView) srcView).getFieldsViewPanel() != this)
                                            {
                                                return;
                                            }
                                    }
                                view.setFieldFocusedAndEdit(field.getFieldId(), true);
                            }
                        break;
                    }
                case Change.FORM_FIELD_DELETED:
                    {
                        FormField field = (FormField) change.getHint();
                        // Removes just the single field carried by the hint.
                        view.removeFields(new FormField[]{field});
                        break;
                    }
                case Change.FORM_FIELD_RENAMED:
                    {
                        FormField f1 = (FormField) change.getHint();
                        if (f1 != null)
                            {
                                if ((!f1.isColumnField()) && (!f1.isTableField()))
                                    {
                                        // Refreshes the renamed node. If the name is now null or
                                        // empty, the node is reopened for editing so a name can be
                                        // entered.
                                        view.fireFieldValueChanged(f1.getFieldId());
                                        if (StringUtil.isStringNullOrEmpty(f1.getFieldName()))
                                            {
                                                view.setFieldFocusedAndEdit(f1.getFieldId(), true);
                                            }
                                    }
                            }
                        break;
                    }
                case Change.FORM_FIELD_PROP_CHANGED:
                    {
                        FormField f2 = (FormField) change.getHint();
                        if (f2 != null)
                            {
                                // No table or column filter here, unlike rename. An empty name
                                // focuses the field with false passed as the second argument,
                                // where the other cases pass true.
                                view.fireFieldValueChanged(f2.getFieldId());
                                if (StringUtil.isStringNullOrEmpty(f2.getFieldName()))
                                    {
                                        view.setFieldFocusedAndEdit(f2.getFieldId(), false);
                                    }
                            }
                        break;
                    }
                case Change.COMPONENT_LOADED:
                case Change.CONVERT_FIELD_TO_EMBEDDED:
                case Change.COMPONENT_ADDED:
                case Change.COMPONENT_DELETED:
                case Change.COMPONENT_PAGE_DELETED:
                case Change.PART_PAGE_COMPONENT_ADDED:
                case Change.PART_PAGE_COMPONENT_DELETED:
                case Change.CONTROLS_PASTED:
                case Change.UNDO_CONTROLS_PASTED:
                case Change.PAGES_PASTED:
                case Change.UNDO_PAGES_PASTED:
                    {
                        // Each of these changes may alter many fields at once, so the whole tree
                        // is rebuilt.
                        view.syncronizeTree();
                        break;
                    }
                case Change.FORM_FIELDS_ADDED:
                    {
                        // Here the hint is an array rather than a single FormField.
                        FormField[] fields = (FormField[]) change.getHint();
                        view.insertNewFields(fields);
                        break;
                    }
                case Change.FIELDS_OR_TABLES_PASTED:
                    {
                        FormField[] f = (FormField[]) change.getHint();
                        ArrayList l = new ArrayList();
                        // Table columns and table fields are dropped. For example, pasting three
                        // fields where one is a table column selects the other two, and a paste of
                        // only table items changes nothing.
                        for (FormField ff : f)
                            {
                                if ((!ff.isTableColumn()) && (!ff.isTableField()))
                                    {
                                        l.add(ff);
                                    }
                            }
                        if (l.size() > 0)
                            {
                                view.syncronizeTree();
                                view.selectFields((FormField[]) l.toArray(new FormField[l.size()]));
                            }
                        break;
                    }
                case Change.FORM_FIELD_REINSTATED:
                    {
                        ReinstateField reinstate = (ReinstateField) change.getHint();
                        FormField field = (FormField) reinstate.getField();
                        if ((!field.isColumnField()) && (!field.isTableField()))
                            {
                                // The field goes back in at the position recorded in the
                                // ReinstateField, then is focused for editing.
                                int index = reinstate.getIndex();
                                view.insertNewFields(new FormField[]{field}, index, true);
                                view.setFieldFocusedAndEdit(field.getFieldId(), true);
                            }
                        break;
                    }
                // All other change codes are ignored by this panel.
                default:
                    {
                        break;
                    }
                }
        }


    /**
     * Returns null when the clipboard is empty or holds another flavour. A failure while reading
     * supported data is rethrown unchecked. Called both by pasteFields and by every
     * pasteField.isEnabled check.
     */
    private FormFragment getFragmentFromClipboard()
        {
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable tr = clip.getContents(null);
            if (tr != null && tr.isDataFlavorSupported(FormFieldsFragmentTransferData.FLAVOR))
                {
                    try
                        {
                            FormFieldsFragmentTransferData td = (FormFieldsFragmentTransferData) tr
                                    .getTransferData(FormFieldsFragmentTransferData.FLAVOR);
                            return td.getFragment();
                        }
                    catch (Exception e1)
                        {
                            throw new RuntimeException(e1);
                        }
                }
            return null;
        }

}
