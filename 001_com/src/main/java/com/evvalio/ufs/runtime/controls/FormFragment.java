package com.evvalio.ufs.runtime.controls;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.ComponentEventsManager;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.FormattedText;
import com.evvalio.ufs.texts.SharedText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.validation.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This holds the objects copied or cut from a form, together with the events, texts, fields and
 * deployed component holders they depend on. It also knows how to attach them to a component and
 * detach them again.
 */
public class FormFragment implements Serializable {
    //
    // When adding new objects or texts to a form, need to keep track of them.
    // In the case of cut...paste also need to track which objects were copied.
    //
    private ComponentEventsManager events = null;
    private HashMap<String, FormattedText> texts = null;
    private ArrayList<ControlTreeFragment> controlTreeFragments;
    private ArrayList<ComponentBusinessView> componentBusinessViews;
    /**
     * TreeSet ordering and duplicate detection use the fields' compareTo. Two fields that compare
     * equal are kept only once.
     */
    private TreeSet<FormField> fields;
    private ArrayList<Page> pages;
    private HashMap<Integer, ComponentHolder> deployedComponents;
    private String componentName;
    private boolean orphanedTableColumns;
    // The object the fragment is pasted at.  When pasting pages, this is the page after which
    // the pasted pages are inserted.
    private Object pasteTarget;

    // Tells what type of object was copied.  For example, if only a single control
    // was copied, object type is OBJECT_TYPE_CONTROL.   If a page was copied, object type is
    //  OBJECT_TYPE_PAGE.
    private int objectType = -1;
    public static final int OBJECT_TYPE_CONTROL = 0;
    public static final int OBJECT_TYPE_FIELD = 1;
    public static final int OBJECT_TYPE_PAGE = 2;
    public static final int OBJECT_TYPE_TABLE = 3;
    public static final int OBJECT_TYPE_COMPONENT_TEXT = 4;
    public static final int OBJECT_TYPE_SHARED_TEXT = 5;


    // Whether objects were copied or cut
    private int actionType = -1;
    public static final int ACTION_TYPE_COPY = 0;
    public static final int ACTION_TYPE_CUT = 1;

    public FormFragment(String componentName, int objectType, int actionType) {
        this.objectType = objectType;
        this.actionType = actionType;
        texts = new HashMap<String, FormattedText>();
        events = new ComponentEventsManager();
        controlTreeFragments = new ArrayList<ControlTreeFragment>();
        componentBusinessViews = new ArrayList<ComponentBusinessView>();
        fields = new TreeSet<FormField>();
        pages = new ArrayList<Page>();
        deployedComponents = new HashMap<Integer, ComponentHolder>();
        this.componentName = componentName;
    }

    public FormFragment cloneIt() {
        return (FormFragment) ObjectCloner.deepCopy(this);
    }

    //---------------------------------------
    // Methods to retrieve objects in fragment
    //---------------------------------------

    /**
     * Returns the UIds of each control tree in the fragment.
     */
    public String[] getCtrlTreeUIds() {
        // UIds are returned in the order the control trees were added.
        String[] uids = new String[controlTreeFragments.size()];
        for (int i = 0; i < controlTreeFragments.size(); i++) {
            uids[i] = controlTreeFragments.get(i).getControlTree().getUid();
        }
        return uids;
    }

    public ArrayList<ControlTreeFragment> getControlTreeFragments() {
        return controlTreeFragments;
    }

    /**
     * Returns an array of the controls at the top of each control tree fragment.
     */
    public Control[] getControls() {
        Control[] controls = new Control[controlTreeFragments.size()];
        for (int i = 0; i < controlTreeFragments.size(); i++) {
            controls[i] = controlTreeFragments.get(i).getControlTree();
        }
        return controls;
    }

    /**
     * Sets the same attach parent control and attach before control on every control tree fragment.
     */
    public void changeAllAttachLocations(String attachParentControlUid,
                                         String attachBeforeControlUid) {
        for (ControlTreeFragment treeFragment : controlTreeFragments) {
            treeFragment.setAttachParentControlUid(attachParentControlUid);
            treeFragment.setAttachBeforeControlUid(attachBeforeControlUid);
        }
    }

    //------------------------------------
    // Methods to attach objects to a form
    //------------------------------------

    public FormFragmentPasteStatus attachToComponent(StandaloneUFSComponent component) {
        // use the default paste options
        return attachToComponent(component, new PasteOptions());
    }

    /**
     * Attaches the objects in this to a component
     */
    public FormFragmentPasteStatus attachToComponent(StandaloneUFSComponent component,
                                                     PasteOptions options) {
        // The paste status allows us to keep track of what has been pasted or rejected
        FormFragmentPasteStatus pasteStatus = new FormFragmentPasteStatus(this);

        // New component holders and business views are created before anything else. Later steps
        // rely on the old-to-new holder map in the paste status, and getTextsForPastedObjects uses
        // it to pick up each holder's texts.
        attachLinkedComponentsPart1(component, options, pasteStatus);

        switch (objectType) {
            case OBJECT_TYPE_CONTROL:
                // This will create any events that are referred to in any of the controls in the fragment.
                attachEventsToComponent(component, pasteStatus);
                // attachOnlyIfMissing is true only when pasting back into the component the
                // fragment came from. In that case fields the target already has are reused rather
                // than attached again.
                attachFieldsToComponent(component, pasteStatus, options,
                        componentNamesMatch(component.getId()));
                attachControlTreeFragmentsToComponent(component, pasteStatus);
                //	need to create any texts used by pasted controls
                attachTextsToComponent(component, pasteStatus);
                // This reads the field and text id maps filled above, so it must stay after both
                // attaches.
                fieldsAttached(component, pasteStatus);
                controlTreeFragmentsAttached(component, pasteStatus);
                break;

            case OBJECT_TYPE_TABLE:
            case OBJECT_TYPE_FIELD:
                // these objects are independent of pages and controls
                attachFieldsToComponent(component, pasteStatus, options, false);
                //	need to create any texts used by pasted fields
                attachTextsToComponent(component, pasteStatus);
                fieldsAttached(component, pasteStatus);
                break;

            case OBJECT_TYPE_PAGE:
                // Events are attached first so the old-to-new event id map is set before the pages
                // and controls that refer to those events are updated.
                attachEventsToComponent(component, pasteStatus);
                attachFieldsToComponent(component, pasteStatus, options,
                        componentNamesMatch(component.getId()));
                attachPagesToComponent(component, pasteStatus);
                attachTextsToComponent(component, pasteStatus);
                fieldsAttached(component, pasteStatus);
                pagesAttached(component, pasteStatus);
                break;
            default:
                break;
        }

        // This runs after the switch because it reads the page id map filled by
        // attachPagesToComponent and the attach parent of the pasted controls. Moving it earlier
        // would leave page-owned holders with no page to join.
        attachLinkedComponentsPart2(component, options, pasteStatus);

        // Do any remaining tasks, such as setting the containers of the text references
        // in the items being pasted.
        objectsAttached(component, options, pasteStatus);

        return pasteStatus;
    }

    public FormFragmentPasteStatus pasteTextsToComponent(StandaloneUFSComponent component,
                                                         ComponentTextsManager componentTextsManager) {
        // The paste status allows us to keep track of what has been pasted or rejected
        FormFragmentPasteStatus pasteStatus = new FormFragmentPasteStatus(this);
        // keeps track of available text ids
        AssistantManager textIdManger = IdManager.getIdManager().
                getComponentTextAssistant(component, componentTextsManager.getAllTextIds());

        switch (objectType) {
            case OBJECT_TYPE_COMPONENT_TEXT:
                pasteStatus.setOldToNewTextIds(
                        componentTextsManager.renameAndAddTexts(texts.values(), this, pasteStatus, textIdManger)
                );
                break;

            case OBJECT_TYPE_SHARED_TEXT:
                // need to convert these to component texts.
                ArrayList<FormattedText> componentTexts = new ArrayList<FormattedText>();
                for (FormattedText text : texts.values()) {
                    // Entries that are not shared texts are skipped in a shared-text paste. Object
                    // types other than the two text types return a status with nothing pasted.
                    if (text instanceof SharedText) {
                        SharedText sharedText = (SharedText) text;
                        ComponentText componentText =
                                ComponentText.makeComponentTextFromSharedText(sharedText);
                        componentTexts.add(componentText);
                    }
                }
                pasteStatus.setOldToNewTextIds(
                        componentTextsManager.renameAndAddTexts(componentTexts, this, pasteStatus, textIdManger)
                );
                break;
        }
        return pasteStatus;
    }

    private void attachLinkedComponentsPart1(StandaloneUFSComponent component,
                                             PasteOptions options, FormFragmentPasteStatus pasteStatus) {
        attachNewComponentHolders(component, options, pasteStatus);
        attachComponentBusinessViewsToComponent(component, pasteStatus);
    }

    private void attachLinkedComponentsPart2(StandaloneUFSComponent component,
                                             PasteOptions options, FormFragmentPasteStatus pasteStatus) {
        // each new component holder is added to the page that owns it or to the component itself
        for (int sourceHolderId : pasteStatus.getOldToNewComponentHolders().keySet()) {
            // need to associate the new holder with the correct page or common area.
            ComponentAccepter container = null;
            // Every holder id in the paste options must also be a key of deployedComponents,
            // because the source holder is looked up here without a check.
            ComponentHolder sourceHolder = deployedComponents.get(sourceHolderId);
            if (sourceHolder.isPartPageType()) {
                // Get the page in the component that owns this holder
                switch (objectType) {
                    case OBJECT_TYPE_CONTROL:
                        // Only the first fragment is asked for its attach parent.
                        // changeAllAttachLocations gives every fragment the same parent, so the
                        // first one stands for all of them.
                        Control pasteTarget =
                            controlTreeFragments.get(0).getAttachParentControl(component);
                        container = pasteTarget.getPage();
                        break;
                    case OBJECT_TYPE_PAGE:
                        int sourcePageId = sourceHolder.getPageOwnerId();
                        // A holder owned by a page can be placed only if that page was pasted in
                        // this same operation. The page id map must already hold its source page
                        // id, or unboxing the missing entry fails.
                        int targetPageId = pasteStatus.getOldToNewPageIds().get(sourcePageId);
                        container = component.getPage(targetPageId);
                        break;
                }
            } else {
                container = component;
            }
            ComponentHolder targetHolder = pasteStatus.getComponentHolder(sourceHolderId);
            targetHolder.setContainerComponent(container);
            container.addLocalComponentHolder(targetHolder);
        }
    }

    /**
     * Creates a copy of each component holder chosen in the paste options, using the new
     * component prefix given there.
     */
    private void attachNewComponentHolders(StandaloneUFSComponent component,
                                           PasteOptions options, FormFragmentPasteStatus pasteStatus) {
        // With null options no holders are copied, so the part 2 loop has nothing to place.
        if (options == null) {
            return;
        }
        ArrayList<Integer> newHolderIds = new ArrayList<Integer>();
        // Only holders chosen in the paste options are copied. Each copy is given the ids of the
        // copies made earlier in this loop.
        for (int holderId : options.getComponentPrefixes().keySet()) {
            ComponentHolder sourceHolder = deployedComponents.get(holderId);
            String newPrefix = options.getNewComponentPrefix(holderId);
            ComponentHolder newHolder = ComponentHolder.makeHolderCopyForPaste(
                    sourceHolder, newPrefix, component, newHolderIds);
            newHolderIds.add(newHolder.getId());
            pasteStatus.addComponentHolder(holderId, newHolder);
        }
    }

    private void objectsAttached(StandaloneUFSComponent component,
                                 PasteOptions options, FormFragmentPasteStatus pasteStatus) {
        // We need to make sure the owner is set on all referenced texts
        setTextReferenceContainers(pasteStatus);
    }

    //	Need to set the containers on all of the referenced texts in the paste.
    private void setTextReferenceContainers(FormFragmentPasteStatus pasteStatus) {
        // Only objects recorded as added by this paste get their text references pointed at their
        // container. Null references are skipped.
        for (Object obj : pasteStatus.getObjectsAdded()) {
            if (obj instanceof TextContainer) {
                TextContainer tc = (TextContainer) obj;
                for (TextReference textRef : tc.buildUsedTextIdList()) {
                    if (textRef != null) {
                        textRef.setContainer(tc);
                    }
                }
            }
        }
    }

    /**
     * Returns true if all controls in the fragment can be pasted into the specified component
     */
    public boolean canPasteControls(StandaloneUFSComponent component) {
        for (ControlTreeFragment controlTree : controlTreeFragments) {
            if (!controlTree.canAttach(component)) {
                return false;
            }
        }
        return true;
    }

    //
    // methods to call during a copy action
    //
    /**
     * Clones each of the items in the array of controls.
     */
    public void copy(Control[] controls, boolean includeControlChildren,
                     boolean fieldsAndTables, boolean events, boolean texts) {
        for (Control control : controls) {
            control.copyToFormFragment(this, includeControlChildren,
                    fieldsAndTables, events, texts);
        }
    }

    /**
     * Clones each of the items in the array of fields.
     */
    public void copy(FormField[] fields, boolean includeAssociations) {
        for (FormField field : fields) {
            field.copyToFormFragment(this, includeAssociations);
        }
        // The check runs after all fields are added, because a table may come after its columns in
        // the array.
        checkForOrphanedTableColumns();
    }

    /**
     * Clones each of the items in the array of pages.
     */
    public void copy(Page[] pages, boolean includeControls, boolean includeFieldsAndTables,
                     boolean events, boolean texts) {
        for (Page page : pages) {
            page.copyToFormFragment(this, includeControls, includeFieldsAndTables, events, texts);
        }
        // Holders are considered only after the pages themselves have been copied into the
        // fragment.
        copyOOMPComponent(pages);
    }

    public void copy(Text[] texts) {
        for (Text text : texts) {
            text.copyToFormFragment(this);
        }
    }

    private void copyOOMPComponent(Page[] pages) {
        // a linked component's holder is copied only when all of its pages are being copied
        HashMap<Integer, ComponentHolder> holders = new HashMap<Integer, ComponentHolder>();
        for (Page page : pages) {
            if (page.isLinkedComponent()) {
                int holderId = page.getContainingComponentHolderId();
                holders.put(holderId, page.getContainingComponentHolder());
            }
        }

        for (ComponentHolder holder : holders.values()) {
            List<Page> compPages = holder.getComponentObjectsByClass(Page.class);
            boolean containsAllPagesOfComponent = true;
            for (Page compPage : compPages) {
                if (!ArrayUtil.contains(pages, compPage)) {
                    containsAllPagesOfComponent = false;
                    break;
                }
            }
            if (containsAllPagesOfComponent) {
                holder.copyToFormFragment(this, false, true, false, true, true);
            }
        }
    }

    //
    // methods to call during a cut action
    //
    /**
     * Detaches the objects of this fragment that were added by the paste.
     */
    public void detachFromComponent(FormFragmentPasteStatus pasteFragmentStatus,
                                    boolean events, boolean texts) {
        // Only control, field and table fragments detach anything. A page fragment is left in
        // place.
        switch (objectType) {
            case OBJECT_TYPE_CONTROL:
                // Need to do all the controls first and then the fields, in reverse order
                // to how the objects were added.
                detachControlsFromComponent(true, events, texts);
                detachFieldsFromComponent(pasteFragmentStatus, texts);
                break;

            case OBJECT_TYPE_FIELD:
                // only objects that were just pasted are detached.
                detachFieldsFromComponent(pasteFragmentStatus, texts);
                break;
            case OBJECT_TYPE_TABLE:
                // only objects that were just pasted are detached.
                detachFieldsFromComponent(pasteFragmentStatus, texts);
                break;
        }
    }

    //---------------------------------------------
    // methods to add objects to the clipboard/fragment
    //---------------------------------------------
    public void addControlTreeFragment(ControlTreeFragment tree) {
        controlTreeFragments.add(tree);
    }

    public void addFormField(FormField f) {
        fields.add(f);
    }

    public void addText(FormattedText text) {
        // Texts are keyed by text id, so a second text with the same id replaces the first.
        texts.put(text.getTextId(), text);
    }

    public void addEvent(Event event) {
        events.addEvent(event);
    }

    public void addPage(Page p) {
        pages.add(p);
    }

    public void addComponentBusinessView(ComponentBusinessView cbv) {
        componentBusinessViews.add(cbv);
    }
    //---------------------------------------------
    // Methods for attaching objects to a component
    //---------------------------------------------

    private void attachTextsToComponent(StandaloneUFSComponent component,
                                        FormFragmentPasteStatus status) {
        Collection<FormattedText> textsToAdd = getTextsForPastedObjects(status);
        // keeps track of available text ids
        AssistantManager textIdManger = IdManager.getIdManager().
                getComponentTextAssistant(component, null);

        status.setOldToNewTextIds(
                component.getComponentTextsManager().renameAndAddTexts(textsToAdd, this, status,
                        textIdManger));
    }

    /**
     * Returns a list of the texts that need to be included with the objects that were added.  This
     * will include a set of texts used by the objects plus any texts for component holders that
     * were added.
     */
    private Collection<FormattedText> getTextsForPastedObjects(FormFragmentPasteStatus status) {
        HashSet<FormattedText> textsToAdd = new HashSet<FormattedText>();
        // get the texts used by each object that was added
        for (Object obj : status.getObjectsAdded()) {
            if (obj instanceof TextContainer) {
                List<TextReference> objectTexts = ((TextContainer) obj).buildUsedTextIdList();
                for (TextReference tr : objectTexts) {
                    // If the textreference is local text, then it should be in this form fragment
                    // texts list
                    if (tr != null) {
                        String textId = tr.getTextId();
                        if (tr.isLocalText()) {
                            if (texts.containsKey(textId)) {
                                // A local text id is expected to map to a ComponentText in this
                                // fragment. The HashSet keeps a text used by several objects from
                                // being added twice.
                                textsToAdd.add((ComponentText) texts.get(textId));
                            }
                        }
                    }
                }
            }
        }

        // if any component holders were added, then their texts should also be added
        for (int holderId : status.getOldToNewComponentHolders().keySet()) {
            // Keys of the holder map are source holder ids, which match the holder id stored on
            // the copied component texts.
            List compTexts = getAllTextsForComponent(holderId);
            textsToAdd.addAll(compTexts);
        }

        return textsToAdd;
    }

    private List getAllTextsForComponent(int holderId) {
        List compTexts = new ArrayList();
        for (FormattedText text : texts.values()) {
            if (text instanceof ComponentText) {
                if (((ComponentText) text).getContainingComponentHolderId() == holderId) {
                    compTexts.add(text);
                }
            }
        }
        return compTexts;
    }

    /**
     * Adds all of the events in the cut or copied form fragment to the component and records
     * the old to new event ids.
     */
    private void attachEventsToComponent(StandaloneUFSComponent component,
                                         FormFragmentPasteStatus status) {
        HashMap<String, String> oldToNewEventIds =
                component.getEventsManager().renameAndAddEvents(events);
        status.setOldToNewEventIds(oldToNewEventIds);
    }


    private void attachControlTreeFragmentsToComponent(StandaloneUFSComponent component,
                                                       FormFragmentPasteStatus status) {
        Collection<String> newUIdsAdded = new HashSet<String>();
        HashMap<String, String> oldToNewCtrlUids = new HashMap<String, String>();
        for (ControlTreeFragment treeFragment : controlTreeFragments) {
            HashMap<String, String> oldToNewUids = treeFragment.attachToComponent(component,
                    this, status);
            newUIdsAdded.addAll(oldToNewUids.values());
            // If two fragments report the same old uid, the later fragment's new uid wins. The
            // HashSet keeps each new uid once.
            oldToNewCtrlUids.putAll(oldToNewUids);
        }
        status.setNewUIdsAdded(newUIdsAdded);
        status.setOldToNewCtrlUids(oldToNewCtrlUids);
    }

    private void attachPagesToComponent(StandaloneUFSComponent component,
                                        FormFragmentPasteStatus status) {
        // For page pastes the paste target must be a Page or null. Each pasted page becomes the
        // insertion point for the next one, so the pages keep their fragment order.
        Page insertionPoint = (Page) getPasteTarget();
        for (Page page : pages) {
            int oldPageId = page.getPageId();
            int newPageId = page.attachToComponent(component, this, status, insertionPoint);
            // subsequent pages in this fragment should attach after this one
            insertionPoint = page;
            // Part 2 of the linked-component step uses this map to find the new page for holders
            // owned by a page.
            status.getOldToNewPageIds().put(oldPageId, newPageId);
        }
    }


    private void attachComponentBusinessViewsToComponent(StandaloneUFSComponent component,
                                                         FormFragmentPasteStatus status) {
        for (ComponentBusinessView view : componentBusinessViews) {
            view.attachToComponent(component, this, status);
        }
    }

    private void controlTreeFragmentsAttached(StandaloneUFSComponent component,
                                              FormFragmentPasteStatus status) {
        for (ControlTreeFragment treeFragment : controlTreeFragments) {
            treeFragment.controlsAttached(status);
        }
    }

    /**
     * Moves any fields in the fragment to the target component.
     */
    private void attachFieldsToComponent(StandaloneUFSComponent component,
                                         FormFragmentPasteStatus status,
                                         PasteOptions options,
                                         boolean attachOnlyIfMissing) {
        HashMap<Integer, Integer> oldToNewFieldIds = new HashMap<Integer, Integer>();
        // attach fields that are table fields first.
        for (FormField field : fields) {
            if (!shouldAttachField(options, field, component, attachOnlyIfMissing)) {
                continue;
            }
            if (!field.isTableField()) {
                continue;
            }
            // Get the ids now since it may change below when other fields are added.
            int oldFieldId = field.getFieldId();
            int newFieldId = field.attachToComponent(
                    component, this, options, status);
            oldToNewFieldIds.put(oldFieldId, newFieldId);
        }
        // table fields were added above, now do all the rest
        for (FormField field : fields) {
            if (!shouldAttachField(options, field, component, attachOnlyIfMissing)) {
                continue;
            }
            if (field.isTableField()) {
                continue;
            }
            // Get the ids now since it may change below when other fields are added.
            int oldFieldId = field.getFieldId();
            int newFieldId = field.attachToComponent(
                    component, this, options, status);
            oldToNewFieldIds.put(oldFieldId, newFieldId);
        }
        status.setOldToNewFieldIds(oldToNewFieldIds);
    }

    private boolean shouldAttachField(PasteOptions options, FormField field,
                                      StandaloneUFSComponent component,
                                      boolean attachOnlyIfMissing) {
        // A field that is part of a component being deployed as a new instance is always
        // brought over.  Otherwise, when attachOnlyIfMissing is set, the field is only brought
        // over if the target component does not already have it.
        if (options != null) {
            if (options.deployingNewComponentInstance(field)) {
                return true;
            }
        }
        if (!attachOnlyIfMissing) {
            return true;
        }
        return (component.getField(field.getFieldId()) == null);  // brought over if not there already
    }


    /**
     * Invoked for the fields that have been pasted or imported into the component.
     * Each field is informed of the text ids and field ids that have changed.
     *
     * @param status contains the set of field that have just been added as a result of the
     *               last paste to the component
     */
    private void fieldsAttached(StandaloneUFSComponent component, FormFragmentPasteStatus status) {
        Collection<FormField> newFieldsAdded = status.getNewFieldsAdded();
        for (FormField field : newFieldsAdded) {
            field.textIdsChanged(status.getOldToNewTextIds());
            // need to inform the field of any field ids that have changed.
            // When cutting within the same component, missing references are not removed.
            boolean removeIfMissing = !isCut() || !field.getRootComponent().getId().equals(
                    componentName);
            field.fieldIdsChanged(status.getOldToNewFieldIds(), newFieldsAdded, removeIfMissing);
        }
    }

    private void pagesAttached(StandaloneUFSComponent component, FormFragmentPasteStatus status) {
        Collection<Page> newPagesAdded = status.getNewPagesAdded();
        for (Page page : newPagesAdded) {
            page.textIdsChanged(status.getOldToNewTextIds());
            page.eventIdsChanged(status.getOldToNewEventIds());

            // update every control in the page
            Iterator<Control> controlIterator = page.getRootControl().getDeepIterator();
            while (controlIterator.hasNext()) {
                Control control = controlIterator.next();
                control.controlUidsChanged(status.getOldToNewCtrlUids());
                control.textIdsChanged(status.getOldToNewTextIds());
                control.eventIdsChanged(status.getOldToNewEventIds());
                control.fieldIdsChanged(status.getOldToNewFieldIds());
                control.resetAllTransientProperties();
            }
        }
    }

    //---------------------------------------------------
    // Methods for detaching objects from a component
    //---------------------------------------------------
    public void detachFieldsFromComponent(FormFragmentPasteStatus pasteFragmentStatus,
                                          boolean texts) {
        // First detach all non-table fields and then detach table fields
        for (FormField field : pasteFragmentStatus.getNewFieldsAdded()) {
            if (!field.isTableField()) {
                field.detachFormFragment(this, texts);
            }
        }
        for (FormField field : pasteFragmentStatus.getNewFieldsAdded()) {
            if (field.isTableField()) {
                field.detachFormFragment(this, texts);
            }
        }
    }

    public void detachControlsFromComponent(boolean includeChildren, boolean events,
                                            boolean texts) {
        for (ControlTreeFragment controlTreeFragment : controlTreeFragments) {
            controlTreeFragment.getControlTree().detachFormFragment(
                    this, includeChildren, events, texts);
        }
    }

    public boolean isCut() {
        return (actionType == ACTION_TYPE_CUT);
    }

    public boolean isCopy() {
        return (actionType == ACTION_TYPE_COPY);
    }

    public Set<FormField> getFields() {
        return fields;
    }

    public boolean componentNamesMatch(String name) {
        // The name passed in must not be null. A null componentName in this fragment simply never
        // matches.
        return name.equals(componentName);
    }

    public boolean containsField(FormField field) {
        // Fields are matched by field id, not by object identity or equality.
        for (FormField f : fields) {
            if (f.getFieldId() == field.getFieldId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When a table is copied, flags the fragment if it contains table columns whose table
     * is not in the fragment.
     */
    private void checkForOrphanedTableColumns() {
        // The orphan check applies only to table copies. Once the flag is set, nothing in this
        // class clears it.
        if (objectType != OBJECT_TYPE_TABLE) {
            return;
        }
        for (FormField field : fields) {
            if (field.isColumnField()) {
                TableColumnField col = (TableColumnField) field;
                TableField table = getTableFieldForColumn(col);
                if (table == null) {
                    orphanedTableColumns = true;
                }
            }
        }
    }

    private TableField getTableFieldForColumn(TableColumnField col) {
        String tableName = col.getTableFieldId();
        for (FormField field : fields) {
            if (field.isTableField()) {
                // A column's getTableFieldId value is matched against the table's field name, not
                // its field id.
                if (field.getFieldName().equals(tableName)) {
                    return (TableField) field;
                }
            }
        }
        return null;
    }

    public boolean containsOrphanedTableColumns() {
        return orphanedTableColumns;
    }

    public void setPasteTarget(Object pasteTarget) {
        this.pasteTarget = pasteTarget;
    }

    public Object getPasteTarget() {
        return pasteTarget;
    }

    public void addDeployedComponent(ComponentHolder componentHolder) {
        // Holders are keyed by holder id. Adding a holder with an existing id replaces the earlier
        // one.
        deployedComponents.put(componentHolder.getId(), componentHolder);
    }

    public ComponentHolder getSourceComponentHolder(int holderId) {
        return deployedComponents.get(holderId);
    }

    public boolean requiresPasteOptions(StandaloneUFSComponent component) {
        // paste options are needed if a deployed component in the fragment uses a name prefix
        // that already exists in the target component
        if (deployedComponents.isEmpty()) {
            return false;
        }
        for (ComponentHolder holder : deployedComponents.values()) {
            // One deployed holder whose name prefix is already used in the target is enough to
            // require paste options.
            if (component.getAllComponentPrefixes().contains(holder.getNamePrefix())) {
                return true;
            }
        }
        return false;
    }

    public HashMap<Integer, ComponentHolder> getDeployedComponents() {
        return deployedComponents;
    }

    public boolean existsCopiedTexts() {
        return texts.size() > 0;
    }

    public Collection<FormattedText> getTexts() {
        return texts.values();
    }
}
