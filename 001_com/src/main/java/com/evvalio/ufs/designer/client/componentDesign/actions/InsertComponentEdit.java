/*
 * Inserts a standalone component into the component being edited, as an undoable Swing edit,
 * either by linking it through a component holder or by embedding its parts. perform inserts the
 * parts, initialises the root component, creates runtime fields for any inserted fields and table
 * fields, and notifies the editor. For components of type one-or-more-pages it also performs a
 * page switch. Undo deletes each inserted object through child delete edits that it records in
 * fields. Redo reinstalls the objects and undoes those child edits, so perform must run before
 * undo, and undo before redo. The change codes given to the constructor decide which Change the
 * editor receives.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteTableFieldControlEdit;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.texts.ComponentText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.log4j.Logger;

/**
 * Holds what is needed to reverse and replay one insertion: the inserted objects, the holder when
 * linking, and the delete edits created while undoing.
 */
public class InsertComponentEdit extends AbstractUndoableEdit implements Edit
{
    private static final Logger log = Logger.getLogger(InsertComponentEdit.class);

    protected ComponentEditor componentEditor;
    /**
     * Read again in undo and redo to choose between part-page notifications and plain change
     * notifications.
     */
    protected StandaloneUFSComponent insertComponent;
    protected ComponentAccepter componentAccepter;
    protected String namePrefix;
    protected boolean link;
    /**
     * Set only when linking; undo uses its id to remove its texts and the local holder, and redo
     * re-adds it to the accepter.
     */
    protected ComponentHolder holder;
    protected UFSComponent insertPoint;
    /**
     * Control the inserted controls are placed before; null when the constructor without it is
     * used.
     */
    protected Control beforeControl;
    /**
     * Objects added by the insert, taken from the holder when linking or from embedComponent
     * otherwise; undo deletes these and redo reinstalls them.
     */
    protected List insertedObjects;
    /**
     * Passed unchanged to the page, control, table-control and field delete edits.
     */
    protected Object srcView;

    /**
     * The delete edits below are created by deleteComponentObjects during undo, and each one that
     * is not null is undone again by redo.
     */
    protected DeleteControlEdit deleteControlEdit;
    protected ArrayList<DeleteFieldControlEdit> deleteFieldControlEdits;
    protected ArrayList<DeleteTableFieldControlEdit> deleteTableControlEdits;
    protected EbaseCompoundEdit fieldDeleteEdit;
    protected EbaseCompoundEdit pageEdit;
    /**
     * Code sent with the Change after insert and redo; undoChange is sent after undo, except for
     * part-page components, which use the part-page codes instead.
     */
    protected int change;
    protected int undoChange;
    protected SwitchPageEdit switchPageEdit;

    /**
     * Inserts with no before control but with change codes chosen by the caller.
     */
    public InsertComponentEdit(ComponentEditor componentEditor,
                               ComponentAccepter componentAccepter,
                               StandaloneUFSComponent insertComponent,
                               String namePrefix, boolean link,
                               UFSComponent insertPoint,
                               Object srcView,
                               int change, int undoChange) {
        this(componentEditor, componentAccepter, insertComponent, namePrefix, link, insertPoint, null, srcView, change, undoChange);
    }

    /**
     * Uses the fixed codes 36 for insert and 37 for undo.
     */
    public InsertComponentEdit(ComponentEditor componentEditor,
                                 ComponentAccepter componentAccepter,
                                 StandaloneUFSComponent insertComponent,
                                 String namePrefix, boolean link,
                                 UFSComponent insertPoint,
                                 Control beforeControl,
                                 Object srcView)
    {
        this(componentEditor, componentAccepter, insertComponent, namePrefix, link, insertPoint, beforeControl, srcView, 36, 37);
    }

    /**
     * Only stores its arguments; nothing is inserted until perform runs.
     */
    public InsertComponentEdit(ComponentEditor componentEditor,
                                    ComponentAccepter componentAccepter,
                                    StandaloneUFSComponent insertComponent,
                                    String namePrefix, boolean link,
                                    UFSComponent insertPoint,
                                    Control beforeControl,
                                    Object srcView,
                                    int change, int undoChange)
    {
        this.componentEditor = componentEditor;
        this.componentAccepter = componentAccepter;
        this.insertComponent = insertComponent;
        this.beforeControl = beforeControl;
        this.namePrefix = namePrefix;
        this.link = link;
        this.insertPoint = insertPoint;
        this.srcView = srcView;
        this.change = change;
        this.undoChange = undoChange;
    }

    /**
     * Always returns null. The page switch is created and performed only after the insert has run,
     * and only for one-or-more-pages components.
     */
    public Object perform() {
        insertComponent(componentAccepter, insertComponent, insertPoint, namePrefix, link);
        if (insertComponent.getComponentType().equals("one-or-more-pages")) {
            switchPageEdit = createSwitchPageEdit();
            switchPageEdit.perform();
        }
        return null;
    }

    /**
     * super.undo checks that the edit can be undone and throws CannotUndoException if not; the
     * inserted objects are removed before the page switch is reversed.
     */
    public void undo() throws CannotUndoException {
        super.undo();
        removeComponent();
        if (switchPageEdit != null) {
            switchPageEdit.undo();
        }
    }

    /**
     * Runs only the base-class undo bookkeeping, without removing anything.
     */
    protected void undo(boolean undo) throws CannotRedoException {
        super.undo();
    }

    /**
     * super.redo throws CannotRedoException unless the edit is in the undone state; the objects
     * are restored before the page switch is replayed.
     */
    public void redo() throws CannotRedoException {
        super.redo();
        reInsertComponentObjects();
        if (switchPageEdit != null) {
            switchPageEdit.redo();
        }
    }

    /**
     * Runs only the base-class redo bookkeeping, without reinserting anything.
     */
    protected void redo(boolean redo) throws CannotRedoException {
        super.redo();
    }

    /**
     * Linking asks the accepter for a ComponentHolder and takes its components as the inserted
     * objects. Embedding takes the list that embedComponent returns. Either way, phase 2 then
     * completes the insert.
     */
    protected void insertComponent(ComponentAccepter componentAccepter,
                                   StandaloneUFSComponent componentToInsert,
                                   UFSComponent insertPoint,
                                   String namePrefix, boolean link)
    {
        if (link) {
            holder = componentAccepter.linkComponent(componentToInsert, insertPoint, beforeControl, namePrefix, null);
            insertedObjects = holder.getComponents();
        } else {
            insertedObjects = componentAccepter.embedComponent(componentToInsert, insertPoint, beforeControl, namePrefix, false);
        }
        insertComponentPhase2(componentAccepter);
    }

    /**
     * Runs once the objects are in place and sends exactly one change notification at the end.
     */
    protected void insertComponentPhase2(ComponentAccepter componentAccepter) {

        // Check that all sub parts that are embedded in to the component
        // are initialised correctly.
        StandaloneUFSComponent root = componentAccepter.getRootComponent();
        root.initialisation();

        // Create runtime fields for any inserted table fields and fields
        createAnyNewRuntimeTableFields();
        createAnyNewRuntimeFields();

        // Notify anyone who's interested, that the controls have changed.
        if (componentEditor.getComponentModel().getCurrentPageModel() != null) {
            componentEditor.getComponentModel().getCurrentPageModel().allControlsChanged();
        }

        // Notify anyone who's interested, that the component has been inserted!
        if (insertComponent.getComponentType().equals("part-page")) {
            // Part-page components report the matching control found in the root's pages rather
            // than the component itself.
            notifyPPCInserted(root);
        } else {
            Change change = new Change(null, this.getChangeType(), insertComponent);
            componentEditor.notifyChanged(change);
        }
    }

    /**
     * Table fields are registered with the user form's runtime wrapper. A failure for one field is
     * logged and the loop moves on, so the insert itself is not rolled back.
     */
    private void createAnyNewRuntimeTableFields() {
        RuntimeHeadlessWrapper wrapper = componentEditor.getComponentModel().getUserState().getUserForm().getRuntimeWrapper();
        for (Object comp : insertedObjects) {
            if (comp instanceof TableField) {
                try {
                    wrapper.addNewTableField((TableField) comp);
                } catch (FormException e) {
                    e.printStackTrace();
                    log.warn("Could not create RuntimeTableField for " + ((TableField) comp).getFieldName() + " when inserting a component");
                }
            }
        }
    }

    /**
     * Form fields other than table fields, which the previous method handles, are added to the
     * runtime form. A failure is logged for that field and the loop moves on.
     */
    private void createAnyNewRuntimeFields() {
        RuntimeForm runtimeForm = componentEditor.getComponentModel().getRuntimeForm();
        for (Object comp : insertedObjects) {
            if (comp instanceof FormField && !(comp instanceof TableField)) {
                try {
                    runtimeForm.addNewRuntimeField((FormField) comp);
                } catch (FormException e) {
                    e.printStackTrace();
                    log.warn("Could not create RuntimeField for " + ((FormField) comp).getFieldName() + " when inserting a component");
                }
            }
        }
    }

    /**
     * The inserted control's id is the name prefix followed by the ctrl of the inserted
     * component's first-page root control; for example, prefix P1_ and ctrl PANEL1 give P1_PANEL1.
     * The root's pages are searched in iteration order and the first match is sent; if no page
     * matches, the change carries null.
     */
    protected void notifyPPCInserted(StandaloneUFSComponent root) {
        // Find the control of the inserted component within the pages of the root component
        Control rootControl = 	(insertComponent.getFirstPage() != null && insertComponent.getFirstPage().getRootControl() != null) ?
                                	insertComponent.getFirstPage().getRootControl() :
                                	null;
        String ctrlIdOfInsertedComponent = (rootControl != null) ?
                namePrefix + rootControl.getCtrl()  :
                                                    null;
        Control componentControl = null;
        // The loop stops at the first page that holds the id.
        Iterator pageIterator = root.getPages().values().iterator();
        while (pageIterator.hasNext()) {
            Object value = pageIterator.next();
            Page page = (Page) value;
            componentControl = page.getControlById(ctrlIdOfInsertedComponent);
            if (componentControl != null) {
                break;
            }
        }
        Change change = new Change(null, Change.PART_PAGE_COMPONENT_ADDED, componentControl);
        componentEditor.notifyChanged(change);
    }

    /**
     * Deletes the inserted objects, recording the child edits that redo needs. For a link, it then
     * removes the holder's texts and the holder itself from its container.
     */
    protected void removeComponent() {
        deleteComponentObjects(insertedObjects);
        if (link) {
            componentEditor.getComponentModel().getComponent().getComponentTextsManager().removeTextsForComponent(holder.getId());
            holder.getContainerComponent().removeLocalComponentHolder(holder.getId());
        }
        if (insertComponent != null && insertComponent.getComponentType().equals("part-page")) {
            // Part-page deletions carry no object in the change.
            Change change = new Change(null, Change.PART_PAGE_COMPONENT_DELETED, null);
            componentEditor.notifyChanged(change);
        } else {
            Change change = new Change(null, this.getUndoChangeType(), insertComponent);
            componentEditor.notifyChanged(change);
        }
    }

    /**
     * Reverses removeComponent. It re-adds the holder when linking and reinstalls the objects. It
     * then undoes the recorded field, field-control, table-control, control and page delete edits
     * in that order, and finally sends the same notification as the insert.
     */
    protected void reInsertComponentObjects() throws CannotUndoException {
        if (link)
            componentAccepter.addLocalComponentHolder(holder);

        if (insertedObjects != null)
            componentAccepter.reInstallComponentObjects(insertedObjects);

        if (fieldDeleteEdit != null)
            fieldDeleteEdit.undo();

        if (deleteFieldControlEdits != null) {
            Iterator<DeleteFieldControlEdit> fieldControls = deleteFieldControlEdits.iterator();
            while (fieldControls.hasNext()) {
                DeleteFieldControlEdit e = fieldControls.next();
                e.undo();
            }
        }
        if (deleteTableControlEdits != null) {
            Iterator<DeleteTableFieldControlEdit> tableControls = deleteTableControlEdits.iterator();
            while (tableControls.hasNext()) {
                DeleteTableFieldControlEdit e = tableControls.next();
                e.undo();
            }
        }
        if (deleteControlEdit != null)
            deleteControlEdit.undo();

        if (pageEdit != null)
            pageEdit.undo();

        if (insertComponent != null && insertComponent.getComponentType().equals("part-page")) {
            notifyPPCInserted(componentAccepter.getRootComponent());
        } else {
            Change change = new Change(null, this.getChangeType(), insertComponent);
            componentEditor.notifyChanged(change);
        }
    }
    /**
     * Returns at once for a null list. Each element must be a UFSComponent or the cast fails.
     * Objects are sorted by the first matching type, in the order page, field, business view,
     * text, control. Each group with members gets its delete work done now, and the edits for
     * pages, controls and fields are kept in fields for redo.
     */
    public void deleteComponentObjects(List objects) {
        if (objects == null)
            return;

        ArrayList<FormFieldI> fields = new ArrayList<>();
        ArrayList<Page> pages = new ArrayList<>();
        ArrayList<ComponentBusinessView> bvs = new ArrayList<>();
        ArrayList<ComponentText> texts = new ArrayList<>();
        ArrayList<Control> controls = new ArrayList<>();
        Iterator iter = objects.iterator();

        while (iter.hasNext()) {
            // Elements of any other UFSComponent type are left in place.
            UFSComponent comp = (UFSComponent)iter.next();
            if (comp instanceof Page)
                pages.add((Page)comp);
            else if (comp instanceof FormFieldI)
                fields.add((FormFieldI)comp);
            else if (comp instanceof ComponentBusinessView)
                bvs.add((ComponentBusinessView)comp);
            else if (comp instanceof ComponentText)
                texts.add((ComponentText)comp);
            else if (comp instanceof Control)
                controls.add((Control)comp);
        }

        // Pages are deleted before controls, fields etc.
        pages = getPagesInDeletionOrder(pages);

        // When any page is deleted, the separate control, field-control and table-control delete
        // edits are skipped.
        boolean multiPage = false;
        if (pages.size() > 0)  {
            multiPage = true;
            pageEdit = new EbaseCompoundEdit();
            // Pages are added in reverse chain order; for chain A, B, C the edits run C, B, A.
            for (int i = pages.size() - 1;i>=0;i--)  {
                Page page = pages.get(i);
                DeletePageEdit edit = new DeletePageEdit(componentEditor.getComponentModel(), page, srcView, true);
                pageEdit.addEdit(edit);
            }
            pageEdit.perform();
        }

        // All controls are removed in one edit. Then each field control that is not a field column
        // control, and each table field control, gets its own delete edit.
        if (controls.size() > 0 && multiPage==false)  {
            deleteControlEdit = new DeleteControlEdit(componentEditor.getComponentModel(),
                    controls.toArray(new Control[0]), srcView, false, false);
            deleteControlEdit.perform();

            deleteFieldControlEdits = new ArrayList<DeleteFieldControlEdit>();
            deleteTableControlEdits = new ArrayList<DeleteTableFieldControlEdit>();
            Iterator<Control> iter1 = controls.iterator();
            while (iter1.hasNext()) {
                Control c = iter1.next();

                if (c instanceof BaseFieldControl && !(c instanceof FieldColumnControl)) {
                    Page page = c.getPage();
                    DeleteFieldControlEdit dfce = new DeleteFieldControlEdit(componentEditor.getComponentModel(),
                            page.getPageId(), (BaseFieldControl)c);
                    deleteFieldControlEdits.add(dfce);
                    dfce.perform();
                }
                if (c instanceof TableFieldControl) {
                    DeleteTableFieldControlEdit dtfce = new DeleteTableFieldControlEdit(componentEditor.getComponentModel(),
                            c.getPage().getPageId(), (TableFieldControl)c, srcView, false);
                    deleteTableControlEdits.add(dtfce);
                    dtfce.perform();
                }
            }
        }
        // All fields are deleted through one compound edit built by FieldUtility.
        if (fields.size() > 0)  {
            // The list holds FormFieldI, so toArray into FormField[] throws ArrayStoreException
            // for any element that is not a FormField.
            FormField[] fieldsArray = fields.toArray(new FormField[fields.size()]);
            fieldDeleteEdit = FieldUtility.createDeleteEdit(componentEditor, fieldsArray, null, componentEditor.getComponentModel().getComponent(), srcView, false, true);
            fieldDeleteEdit.perform();
        }
        // Business views and texts are removed directly and no child edit is recorded for them, so
        // redo has none to undo for these.
        Iterator<ComponentBusinessView> it = bvs.iterator();
        while (it.hasNext())
            componentEditor.getComponentModel().getComponent().removeComponentBusinessView(it.next());

        Iterator<ComponentText> it1 = texts.iterator();
        while (it1.hasNext())
            componentEditor.getComponentModel().getComponent().getComponentTextsManager().deleteText(it1.next().getTextId());
    }

    /**
     * Keeps the component's chained-page order and returns only pages from the list. For example,
     * chain P1, P2, P3 with list {P3, P1} gives P1, P3. A listed page that is not in the chain is
     * dropped and so is not deleted.
     */
    private ArrayList<Page> getPagesInDeletionOrder(ArrayList<Page> pagesToDelete) {
        ArrayList<Page> delete = new ArrayList<Page>();
        List<Page> chainedPages = componentEditor.getComponentModel().getComponent().getChainedPages();
        for(Page page: chainedPages) {
            if(pagesToDelete.contains(page))
                delete.add(page);
        }
        return delete;
    }

    /**
     * With no insert point, the switch goes from -1 to the component's first page. Otherwise it
     * goes from the insert point's page to that page's next page id, so the insert point must then
     * be a Page or the cast fails.
     */
    private SwitchPageEdit createSwitchPageEdit() {
        int toPageId;
        int fromPageId;
        if (insertPoint == null)  {
            toPageId = componentEditor.getComponentModel().getComponent().getFirstPageId();
            fromPageId = -1;
        } else  {
            toPageId = ((Page)insertPoint).getNextPageId();
            fromPageId = ((Page)insertPoint).getPageId();
        }
        return new SwitchPageEdit(componentEditor.getComponentModel(), toPageId, fromPageId);
    }

    public String toString() {
        return "Insert component "+insertComponent.getId();
    }
    public int getChangeType() {
        return change;
    }
    public int getUndoChangeType() {
        return undoChange;
    }
}
