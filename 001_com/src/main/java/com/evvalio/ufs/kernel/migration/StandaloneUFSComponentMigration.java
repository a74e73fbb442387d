package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.kernel.AnnotatedEventsSupporter;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentVersionException;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.FieldGroup;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.FormMetadata;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.MetadataElement;
import com.evvalio.ufs.kernel.MissingComponentException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TextItem;
import com.evvalio.ufs.kernel.Version;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.repository.StandaloneUFSComponentRepository;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.upgrade.v340.AllTemplateFormDefaults;
import com.evvalio.ufs.upgrade.v340.ComponentConverterV40;
import com.evvalio.ufs.utility.DateFormatUtility;
import com.evvalio.ufs.validation.Event;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Import/export of standalone components.
 *
 */
public class StandaloneUFSComponentMigration
{
    //Import/export element Strings
    protected static final String ELEMENT_PROJECTID = "projectId";
    protected static final String ELEMENT_VERSION = "version";
    protected static final String ELEMENT_EBASE_VERSION = "ebaseVersion";
    protected static final String ELEMENT_BUSINESSVIEWID = "businessViewId";
    protected static final String ELEMENT_FIRSTPAGEID = "firstPageId";
    protected static final String ELEMENT_TEMPLATEID = "templateId";
    protected static final String ELEMENT_CREATEDUSER = "createdUser";
    protected static final String ELEMENT_CREATEDDATE = "createdDate";
    protected static final String ELEMENT_LASTUPDATEDUSER = "lastUpdatedUser";
    protected static final String ELEMENT_LASTUPDATEDDATE = "lastUpdatedDate";
    protected static final String ELEMENT_PRESENTATIONTEMPLATEID = "presentationTemplateId";
    protected static final String ELEMENT_FIELDS = "fields";
    protected static final String ELEMENT_DYNAMICLISTFIELDMAPPINGS = "dynamicListFieldMappings";
    protected static final String ELEMENT_PAGES = "pages";
    protected static final String ELEMENT_HOLDERS = "holders";
    protected static final String ELEMENT_TEXTITEMS = "textItems";
    protected static final String ELEMENT_METADATA = "metadata";
    protected static final String ELEMENT_COMPONENT_BUSINESS_VIEWS = "componentBusinessViews";
    protected static final String ELEMENT_EVENTS = "events";
    private static final String ELEMENT_TEXTS = "texts";
    protected static final String ELEMENT_FIELDGROUPS = "fieldGroups";

    private static final String ELEMENT_PROPERTIES = "properties";
    private static final String ELEMENT_PROPERTY = "property";
    private static final String ELEMENT_PROPERTY_NAME = "name";
    private static final String ELEMENT_PROPERTY_VALUE = "value";
    private static final String ELEMENT_NEXT_CONTROL_UID = "nextControlUid";


    private final static String DELETE_TEXT_SQL_START = "delete from text_items where";
    private final static String TEXT_ITEM_ID_COL_NAME = "text_item_id";


    /**
     * Export a component. Assumes that the schema has already been
     * advanced so the increment import export item is false.
     *
     * @param tp
     * @param component
     * @throws FormException
     */
    public void exportItem(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        exportItem(tp, null, component);
    }

    /**
     * Export a component.
     *
     * @param tp
     * @param proxy Servlet context proxy used to save the component out to the repository if
     * necessary. If null then the export processor has saved the component independently and
     * will deal with the version advance.
     * @param component
     * @throws FormException
     */
    public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException
    {
        //If the version exists and the proxy is not null then the
        //proxy will be used to store the component. Otherwise it is
        //assumed that the import/export processor has already stored this
        //form.
        if ((component.getVersion() != null) && (proxy != null))
        {
            //For non back stuff the version of the form is updated when
            //it is exported
            component.getVersion().advance();
            saveToRepository(proxy, component);
        }

        tp.addNewElement(ELEMENT_PROJECTID, component.getProjectId());
        tp.addNewElement(ELEMENT_EBASE_VERSION, component.getEbaseVersion());
        tp.addNewElement(ELEMENT_BUSINESSVIEWID, component.getBusinessViewId());
        // Written as decimal text; importComponent reads it back with Integer.parseInt.
        tp.addNewElement(ELEMENT_FIRSTPAGEID, Integer.toString(component.getFirstPageId()));
        tp.addNewElement(ELEMENT_PRESENTATIONTEMPLATEID, component.getPresentationTemplateId());
        // Round-trips through importComponent, where an empty value leaves the uid unchanged.
        tp.addNewElement(ELEMENT_NEXT_CONTROL_UID, Long.toString(component.getNextAvailableControlUid()));
        if (component.getVersion() != null)
        {
            tp.addNewElement(ELEMENT_VERSION, component.getVersion().getExportValue());
        }

        //fields
        exportFields(tp, component);

        //dynamic lists mappings
        exportDynamicListsMappings(tp, component);

        //pages - have to export before children (pages and controls)
        exportPages(tp, component);

        //component holders - have to export after pages as they reference page objects if placed on a page
        exportHolders(tp, component);

        //component events
        exportEvents(tp, component);

        //component business views
        exportComponentBusinessViews(tp, component);

        //texts
        exportTexts(tp, component);

        //export the metadata - a component doesn't have the other extra properties exported
        exportMetadata(tp, component);

        //Export the designer note
        DesignerNoteMigration.exportItem(tp, component.getDesignerNote());

        //Export the component properties
        if (component.getProperties().size() > 0)
        {
            exportProperties(tp, component);
        }

        //Export component stats ...
        EntityStatsMigration.exportItem(tp, component);
    }

    /**
     * Saves the component to the repository.
     *
     * @param proxy
     * @param component
     * @throws FormException
     */
    protected void saveToRepository(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException
    {
        //save any changes - e.g. version advance

        //Create for repository access/functions
        StandaloneUFSComponentRepository repository = new  StandaloneUFSComponentRepository();
        repository.save(proxy, component);
    }

    /**
     * Exports the meta data if the component has any metadata elements
     *
     * @param tp
     */
    private void exportMetadata(TransportProcessor tp, StandaloneUFSComponent component)
    {
        // The metadata element is written only when there is at least one element; importMetadata
        // copes with its absence.
        if (!component.getFormMetadata().getElements().isEmpty())
        {
            tp.addNewElementAndRename(ELEMENT_METADATA, true);
            for (Iterator elIter = component.getFormMetadata().getElements().iterator(); elIter.hasNext();)
            {
                MetadataElement element = (MetadataElement)elIter.next();
                element.exportItem(tp);
            }
            tp.moveUpOneLevel(ELEMENT_METADATA);
        }
    }

    /**
     * exports all local component holders
     * Assumes the schema has already been advanced so exacts the holder by the
     * standard method as it assumed the target of the holder has also been advanced
     * and so should now exist
     * @param tp
     */
    private void exportHolders(TransportProcessor tp, StandaloneUFSComponent component)
    {
        tp.addNewElement(ELEMENT_HOLDERS, true);
        for (Iterator holderIter = component.getLocalComponentHolders().values().iterator(); holderIter.hasNext();)
        {
            ComponentHolder holder = (ComponentHolder)holderIter.next();
            holder.exportItem(tp);
        }
        tp.moveUpOneLevel();
    }

    /**
     * Version of export pages intended uninitialised usage.
     *
     * @param tp
     * @throws FormException
     */
    private void exportPages(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        tp.addNewElement(ELEMENT_PAGES, true);
        for (Iterator pageIter = component.getPages().values().iterator(); pageIter.hasNext();)
        {
            Page page = (Page)pageIter.next();
            page.exportItem(tp);
        }
        tp.moveUpOneLevel();
    }

    /**
     * exports the fields while skipping table column fields
     * Assumes the form is initialised.
     * @param tp
     * @throws FormException
     */
    private void exportFields(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        tp.addNewElement(ELEMENT_FIELDS, true);
        //start from the all fields hashtable
        //Note. Skip table column fields.
        for (Iterator iter = component.getFields().values().iterator(); iter.hasNext();)
        {
            FormFieldI field = (FormFieldI)iter.next();
            // Table column fields are left out of the fields list. Every field, including these,
            // is still visited for dynamic list mappings.
            if (!(field instanceof TableColumnFieldI))
            {
                (FormFieldMigrationFactory.getMigration((Field)field)).exportItem((Field)field, tp);
            }
        }
        tp.moveUpOneLevel();
    }

    /**
     * Exports the dynamic list mappings of all fields
     *
     * @param tp
     */
    private void exportDynamicListsMappings(TransportProcessor tp, StandaloneUFSComponent component)
    {
        tp.addNewElement(ELEMENT_DYNAMICLISTFIELDMAPPINGS, true);
        for (Iterator iter = component.getFields().values().iterator(); iter.hasNext();)
        {
            FormField formField = (FormField)iter.next();
            FormFieldMigration.exportDynamicListFieldMappings(formField, tp);
        }
        tp.moveUpOneLevel();
    }

    /**
     * Exports the component properties as name/value pairs
     *
     * @param tp
     * @param component
     */
    private void exportProperties(TransportProcessor tp, StandaloneUFSComponent component)
    {
        tp.addNewElement(ELEMENT_PROPERTIES, true);

        Set keySet = component.getProperties().keySet();
        for (Iterator keyIter = keySet.iterator(); keyIter.hasNext();)
        {
            String key = (String)keyIter.next();
            String value = component.getPropertyValue(key);

            tp.addNewElementAndRename(ELEMENT_PROPERTY, true);
            tp.addNewElement(ELEMENT_PROPERTY_NAME, key);
            tp.addNewElement(ELEMENT_PROPERTY_VALUE, value);

            tp.moveUpOneLevel(ELEMENT_PROPERTY);
        }

        tp.moveUpOneLevel();
    }

    /**
     * Exports all the component's business views
     * @param tp
     */
    protected void exportComponentBusinessViews(TransportProcessor tp, StandaloneUFSComponent component)
    {
        //Export the business views only if there are any
        if (component.getComponentBusinessViewCount() > 0)
        {
            tp.addNewElement(ELEMENT_COMPONENT_BUSINESS_VIEWS, true);
            for (Iterator iter = component.getComponentBusinessViews(); iter.hasNext();)
            {
                ComponentBusinessView fcbv = (ComponentBusinessView)iter.next();
                fcbv.exportItem(tp);
            }
            tp.moveUpOneLevel();
        }
    }

    /**
     * Export the component texts, skipping those flagged to bypass save
     *
     * @param tp
     * @throws FormException
     */
    protected void exportTexts(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        tp.addNewElement(ELEMENT_TEXTS, true);
        for (Iterator textIterator = component.getComponentTextsManager().getComponentTexts().values().iterator(); textIterator.hasNext();)
        {
            Text t = (Text)textIterator.next();
            ComponentText textObject = (ComponentText)t;
            //skip texts flagged to bypass save
            if (!textObject.bypassSave())
            {
                textObject.exportItem(tp);
            }
        }
        tp.moveUpOneLevel();
    }

    /**
     * Exports all events of the component
     * @param tp
     */
    protected void exportEvents(TransportProcessor tp, StandaloneUFSComponent component)
    {
        tp.addNewElement(ELEMENT_EVENTS, true);
        for (Iterator iter = component.getEventsManager().getAllEvents().iterator(); iter.hasNext();)
        {
            Event event = (Event)iter.next();
            EventMigration.exportItem(event, tp);
        }
        tp.moveUpOneLevel();
    }

    /**
     * Import a component
     *
     * @param tp
     * @throws FormException
     */
    public void importComponent(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        importComponent(tp, null, component);
    }

    /**
     * Import a component
     *
     * @param tp
     * @throws FormException
     */
    public void importComponent(TransportProcessor tp, TransportSelectionItem tsItem, StandaloneUFSComponent component) throws FormException
    {
        //base form details
        //project id and version is set by the super class
        component.setBusinessViewId(tp.getValueOfElement(ELEMENT_BUSINESSVIEWID));
        // Required element: a non-numeric first page id throws NumberFormatException.
        component.setFirstPageId(Integer.parseInt(tp.getValueOfElement(ELEMENT_FIRSTPAGEID)));
        component.setTemplateId(tp.getValueOfOptionalElement(ELEMENT_TEMPLATEID));

        //stats
        component.setCreatedByUser(tp.getValueOfOptionalElement(ELEMENT_CREATEDUSER));
        Date createdDate = DateFormatUtility.convertStringToDate(tp.getValueOfOptionalElement(ELEMENT_CREATEDDATE));
        component.setCreatedOnDate(createdDate);
        component.setModifiedByUser(tp.getValueOfOptionalElement(ELEMENT_LASTUPDATEDUSER));
        Date modifiedDate = DateFormatUtility.convertStringToDate(tp.getValueOfOptionalElement(ELEMENT_LASTUPDATEDDATE));
        component.setModifiedOnDate(modifiedDate);

        //version
        String val = tp.getValueOfOptionalElement(ELEMENT_VERSION);
        // Version is optional on import because export writes it only when the component has one.
        if (val != null)
        {
            component.setVersion(new Version(val));
        }

        val = tp.getValueOfOptionalElement(ELEMENT_PRESENTATIONTEMPLATEID);
        if (val != null)
        {
            component.setPresentationTemplateId(val);
        }

        val = tp.getValueOfOptionalElement(ELEMENT_EBASE_VERSION);
        if (val != null)
        {
            component.setEbaseVersion(val);
        }

        val = tp.getValueOfOptionalElement(ELEMENT_NEXT_CONTROL_UID);

        // An absent or empty value keeps the component's current next control uid.
        if (!StringUtil.isStringNullOrEmpty(val))
        {
            component.setNextAvailableControlUid((Long.parseLong(val)));

        }

        EntityStatsMigration.importItem(tp, tsItem, component);
    }

    /**
     * Generic in style to the import forms
     *
     * @param tp
     * @param proxy
     * @param tsItem
     * @param component
     * @throws FormException
     */
    public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem, StandaloneUFSComponent component) throws FormException
    {
        // The owning project is created in the repository if it does not exist yet, before
        // anything is imported into it.
        Project p = new Project(component.getProjectId());
        if (!p.projectExistsInRepository(proxy))
        {
            p.saveProject(proxy);
        }

        //standalone component stuff
        importComponent(tp, tsItem, component);
        importComponentBusinessViews(tp, component);
        importFields(tp, tsItem, component);
        // Must follow importFields because each mapping looks its primary field up by id on the
        // component.
        importDynamicListFieldMappings(tp, component);
        // Field groups are registered on the transport processor, not the component, before pages
        // are imported.
        importFieldGroups(tp);
        // Pages must be imported before holders: importHolders resolves each holder's insertion
        // point with component.getPage.
        importPages(tp, proxy, tsItem, component);
        importHolders(tp, component);

        //Don't do this if ignore component versions flag is set to true
        if (!tsItem.isIgnoreComponentVersions())
        {
            // Runs after importHolders because it walks the local holders that were just imported.
            validateVersions(proxy, tp, component);
        }
        else
        {
            // With the check disabled, a warning is logged in its place so the skipped check is
            // still recorded in the transport log.
            tp.log("Warning: component version check has been disabled for the import of form/component " + component.getId());
        }

        importEvents(tp, component);

        importTexts(tp, proxy, component);

        //Import and extract the metadata
        importMetadata(tp, proxy, tsItem, component);
        importDesignerNote(tp, proxy, tsItem, component);
        importProperties(tp, component);

        //restore the page for all controls
        for (Iterator pageIt = component.getPages().values().iterator(); pageIt.hasNext();)
        {
            Page page = (Page) pageIt.next();
            Control root = page.getRootControl();
            //may be null during form design
            if (root != null)
            {
                //ensure the context is correct throughout the hierarchy
                root.deepSetControlContext(page);
            }
        }

        //Phase I of post import version4 conversion that requires the component to be partially initialised
        performPostImportConversionsPhaseI(tp, proxy, component);

        component.initialisation();

        //Save the imported item to the repository
        proxy.getElementFactory().saveEntity(component.getEntity(), component, isImportPreVersion4(tp));
    }

    /**
     * Imports all the component's business views
     * @param tp
     */
    protected void importComponentBusinessViews(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        if (tp.moveToOptionalChild(ELEMENT_COMPONENT_BUSINESS_VIEWS))
        {
            int fcbvCount = tp.getChildrenCount();
            for (int i = 0; i < fcbvCount; i++)
            {
                //Create the business view with the component
                ComponentBusinessView fcbv = new ComponentBusinessView(component);
                fcbv.importItem(tp, null, null);
                component.addComponentBusinessView(fcbv);
            }
            tp.moveUpOneLevel();
        }
    }

    /**
     * Import fields only. fields are suffixed with their id and cannot
     * be added until all the ids are known. First pass creates each
     * field with the id name otherwise leaves the field uninitialised.
     * The table lookups are skipped on the first pass to ensure the
     * table field exists at the time the link is created (e.g. VIS&MLM)
     * @throws FormException
     */
    protected void importFields(TransportProcessor tp, TransportSelectionItem tsItem, StandaloneUFSComponent component) throws FormException
    {
        // Existing fields are discarded; the import replaces them rather than merging.
        component.clearFields();

        //attributes
        tp.moveToChild(ELEMENT_FIELDS);
        int fieldCount = tp.getChildrenCount();
        //can't use the standard add attribute as each attribute must be added separately
        Collection fields = new ArrayList(fieldCount);

        //pre v4 code that used the display type to determine form/table
        //this will only occur if the schema has not been advanced
        if (isImportPreVersion4(tp))
        {
            importPreVersion4FieldsAndTables(tp, tsItem, fieldCount, component);
        }
        else
        {
            //If the name is required it will be accessed directly by the class
            //no need to build up a hashtable here and do an extra lookup
            for (int i = 0; i < fieldCount; i++)
            {
                tp.moveToChildAndRename("field");
                int fieldId = Integer.parseInt(tp.getValueOfAttribute("fieldId"));
                FormField field = null;
                String type = tp.getValueOfOptionalElement("fieldType");
                // A missing or unrecognised fieldType creates no field. The child is skipped, but
                // the cursor still moves back up.
                if ("T".equals(type))
                {
                    field = component.createNewTableField(fieldId, false);
                }
                else if ("F".equals(type))
                {
                    field = component.createNewFormField(fieldId, false);
                }

                if (field != null)
                {
                    //skip table lookup skipped first pass
                    FormFieldMigrationFactory.getMigration(field).importItem(field, tp, null, tsItem);

                    fields.add(field);
                }
                tp.moveUpOneLevel();
            }
        }

        // Fields are added only after every field element has been read. In the pre-4.0 path
        // fields are added as they are read, so this list stays empty.
        for (Iterator iter = fields.iterator(); iter.hasNext();)
        {
            FormFieldI field = (FormFieldI) iter.next();
            component.addFieldToLists(field);
        }

        tp.moveUpOneLevel();
    }

    /**
     * Import the dynamic list field mappings
     *
     * @throws FormException
     */
    private void importDynamicListFieldMappings(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        tp.moveToChild(ELEMENT_DYNAMICLISTFIELDMAPPINGS);
        // The child count is re-read on every pass, so each iteration must return to this level
        // before the condition is checked again. The same holds for the nested loop and the other
        // loops written this way.
        for (int i = 0; i < tp.getChildrenCount(); i++)
        {
            tp.moveToChildAndRename("dynamicList");
            for (int j = 0; j < tp.getChildrenCount(); j++)
            {
                tp.moveToChildAndRename("dynamicListFieldMapping");
                //now lookup the field using the dynamic primary field
                int fieldId = Integer.parseInt(tp.getValueOfElement("primaryFieldId"));
                FormFieldMigration.importDynamicListFieldMappings(component.getField(fieldId), tp);
                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();
    }

    /**
     * Traverse the field groups and add them to the import transport so they are available
     * for link generation.
     *
     * @param tp
     * @throws FormException
     */
    private void importFieldGroups(TransportProcessor tp) throws FormException
    {
        if (tp.moveToOptionalChild(ELEMENT_FIELDGROUPS))
        {
            tp.setFieldGroupsAtFormLevel();
            for (int i = 0; i < tp.getChildrenCount(); i++)
            {
                tp.moveToChildAndRename("fieldGroup");
                String fieldGroupId = tp.getValueOfAttribute("fieldGroupId");
                FieldGroup fg = new FieldGroup(null, fieldGroupId);
                String optVal = tp.getValueOfOptionalElement("templateSheetId");
                // The template sheet id is kept even when empty. The text ids below are skipped
                // when empty, and a non-numeric one throws NumberFormatException.
                if (optVal != null)
                {
                    fg.setTemplateSheetId(optVal);
                }
                optVal = tp.getValueOfOptionalElement("fieldGroupDescriptionTextId");
                if (!StringUtil.isStringNullOrEmpty(optVal))
                {
                    fg.setFieldGroupDescriptionTextId(Integer.parseInt(optVal));
                }
                optVal = tp.getValueOfOptionalElement("fieldGroupTextId");
                if (!StringUtil.isStringNullOrEmpty(optVal))
                {
                    fg.setFieldGroupTextId(Integer.parseInt(optVal));
                }
                optVal = tp.getValueOfOptionalElement("fieldGroupBottomTextId");
                if (!StringUtil.isStringNullOrEmpty(optVal))
                {
                    fg.setFieldGroupBottomTextId(Integer.parseInt(optVal));
                }

                //Now add the field group against its id
                tp.addFieldGroup(fieldGroupId, fg);

                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
        }
    }

    /**
     * import all pages partially initialised
     *
     * @param tp
     * @param proxy Needed to import hashtables
     * @param tsItem
     * @throws FormException
     */
    private void importPages(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem, StandaloneUFSComponent component) throws FormException
    {
        tp.moveToChild(ELEMENT_PAGES);
        // Pages are collected first and swapped in only after all of them import. If a page import
        // throws, the existing pages are left intact.
        Collection pages = new ArrayList(tp.getChildrenCount());
        for (int i = 0; i < tp.getChildrenCount(); i++)
        {
            tp.moveToChildAndRename("page");
            Page page = new Page(component, false);
            page.importItem(tp, proxy, tsItem);
            pages.add(page);
            tp.moveUpOneLevel();
        }
        //replace all with the imports
        component.clearPages();

        //add all the imported pages
        for (Iterator pgIter = pages.iterator(); pgIter.hasNext();)
        {
            Page pg = (Page) pgIter.next();
            component.addPage(pg);
        }
        tp.moveUpOneLevel();
    }

    /**
     * Checks for version problems, e.g. importing older versions over newer.
     * For entities this requires valid version numbers
     *
     * @param proxy
     * @param tp
     * @param component
     * @throws FormException
     */
    private void validateVersions(IUFSServletContextProxy proxy, TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        //check global components if the current schema is global
        if (component.getProjectId().equals("GLOBAL"))
        {
            for (Iterator holderIter = StandaloneUFSComponentRepository.getRemoteComponentHolders(proxy, component).values().iterator(); holderIter.hasNext();)
            {
                ComponentHolder holder = (ComponentHolder)holderIter.next();
                Version v = holder.getComponentVersion();
                // Requires the imported component to have a version. If any remote holder records
                // a newer version than the one being imported, the import stops with error code 1.
                if (component.getVersion().isOlderThan(v))
                {
                    String containingComponentId = holder.getContainerComponentId();
                    // Keeps only the part of the container id before the first '-' for the
                    // message, so "ABC-2" becomes "ABC". An id with no '-' is used whole.
                    int index = containingComponentId.indexOf('-');
                    if (index > -1)
                    {
                        containingComponentId = containingComponentId.substring(0, index);
                    }
                    //throw exception
                    ComponentVersionException ex = new ComponentVersionException(ComponentVersionException.IMPORT_OF_SOURCE_COMPONENT, component.getId(), containingComponentId);
                    tp.log("Warning: " + ex.getComponentVersionErrorMessage());
                    throw ex;
                }
            }
        }

        //now local components (standalones in the same project only)
        for (Iterator holderIt = component.getLocalComponentHolders().values().iterator(); holderIt.hasNext();)
        {
            ComponentHolder holder = (ComponentHolder)holderIt.next();
            String sourceComponentId = holder.getSourceComponentId();
            //load each component and check version
            StandaloneUFSComponent sourceComponent;
            try
            {
                sourceComponent = proxy.getElementFactory().getComponent(sourceComponentId);
            }
            catch (EntityNotFoundException nfe)
            {
                tp.log("Warning: source component " + sourceComponentId + " required by form/component  " + component.getId() + " is missing");
                throw new MissingComponentException(sourceComponentId, component.getId());
            }
            if (sourceComponent != null)
            {
                Version sourceVersion = sourceComponent.getVersion();
                //the source component could be an older version
                //than that specified in the attached form!
                if (sourceVersion.isOlderThan(holder.getComponentVersion()))
                {
                    //throw exception
                    ComponentVersionException ex = new ComponentVersionException(ComponentVersionException.IMPORT_OF_TARGET_COMPONENT, holder.getSourceComponentId(), component.getId());
                    tp.log(ex.getComponentVersionErrorMessage());
                    throw ex;
                }
            }
        }
    }

    /**
     * All events to the component's events manager
     *
     * @param tp
     */
    private void importEvents(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        if (tp.moveToOptionalChild(ELEMENT_EVENTS))
        {
            // The loop does not move into each child itself; that is left to
            // EventMigration.importItem.
            for (int i = 0; i < tp.getChildrenCount(); i++)
            {
                Event e = new Event(null);
                EventMigration.importItem(e, tp);
                component.getEventsManager().addEvent(e);
            }
            tp.moveUpOneLevel();
        }
    }

    /**
     * Used to import an event exported in the pre-version 4 format.
     * This involves reading the old event Id from the events supporter,
     * then calling importItem on the event but using a special version
     * of the import where the event Id is retained.
     *
     * @param tp Used to read the event element
     * @param elementName Name of event element to import
     * @param eventType FormEvent type the event represents
     * @param annotatedEventsSupporter The element that can support this event
     * (it has to implement this)
     */
    public static void importPreV4Event(TransportProcessor tp,
                                        String elementName,
                                        char eventType,
                                        AnnotatedEventsSupporter annotatedEventsSupporter)
        throws FormException
    {
        String eventId = annotatedEventsSupporter.getEventId(eventType);

        // An event is read only when the supporter already holds a non-empty id for this type and
        // the element exists. Otherwise the supporter is left untouched.
        if ((!StringUtil.isStringNullOrEmpty(eventId)) && tp.childExists(elementName))
        {
            tp.moveToChild(elementName);
            // The pre-4.0 id is kept rather than generating a new one.
            Event event = new Event(eventId); //retain the old id
            EventMigration.importItemPreV4(event, tp);

            //Now that the eventId is present, set the event as the
            //particular type
            annotatedEventsSupporter.setEvent(event, eventType);

            tp.moveUpOneLevel();
        }
    }

    /**
     * import fields in a pre-version4 export style
     *
     * @param tp
     * @param tsItem
     * @param fieldCount
     * @throws FormException
     */
    protected void importPreVersion4FieldsAndTables(TransportProcessor tp, TransportSelectionItem tsItem, int fieldCount, StandaloneUFSComponent component) throws FormException
    {
        // Pre-4.0 exports have no fieldType, so displayType "TABLE" decides table against form
        // field. Any other value gives a form field, and displayType is required.
        for (int i = 0; i < fieldCount; i++)
        {
            tp.moveToChildAndRename("field");
            int fieldId = Integer.parseInt(tp.getValueOfAttribute("fieldId"));
            FormField field;
            String displayType = tp.getValueOfElement("displayType");
            if (displayType.equals("TABLE"))
            {
                field = component.createNewTableField(fieldId, false);
            }
            else
            {
                field = component.createNewFormField(fieldId, false);
            }
            //skip table lookup skipped first pass
            FormFieldMigrationFactory.getMigration(field)
                .importItem(field, tp, null, tsItem);
            //add the new attribute/table column
            component.addField(field);

            tp.moveUpOneLevel();
        }
    }

    /**
     * Determine if the import is from a pre-version 4 package
     *
     * @param tp
     * @return true if the transport is sourced from a pre version 4 system.
     */
    private boolean isImportPreVersion4(TransportProcessor tp)
    {
        String sourceVersion = tp.getUFSRelease();
        // String comparison, not numeric: a release of "3.4" counts as pre-4.0 and "4.0" does not.
        // A major number of two or more digits, such as "10.0", is never pre-4.0. A null or empty
        // release is never treated as pre-4.0.
        return (!StringUtil.isStringNullOrEmpty(sourceVersion) && (sourceVersion.compareTo("4.0") < 0)
                && !sourceVersion.matches("\\d{2,}.*"));
    }


    /**
     * Import all texts associated with this component adding to the
     * component's text manager.
     *
     * @param tp
     * @param proxy
     * @throws FormException
     */
    protected void importTexts(TransportProcessor tp, IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException
    {
        ComponentTextsManager textManager = component.getComponentTextsManager();
        //Import all texts into the component's text manager
        if (tp.moveToOptionalChild(ELEMENT_TEXTS))
        {
            int textCount = tp.getChildrenCount();
            for (int i = 0; i < textCount; i++)
            {
                ComponentText t = new ComponentText();
                t.importItem(tp, proxy, null);
                textManager.addComponentText(t);
            }

            tp.moveUpOneLevel();
        }
    }

    /**
     * Imports the metadata and associates with the form
     *
     * @param tp
     * @param proxy
     * @throws FormException
     */
    protected void importMetadata(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem, StandaloneUFSComponent component) throws FormException
    {
        component.setMetadata(new FormMetadata(component));
        //check and cope with no metadata
        String optVal = tp.getValueOfOptionalElement(ELEMENT_METADATA);
        if (optVal != null)
        {
            tp.moveToChild(ELEMENT_METADATA);
            int count = tp.getChildrenCount();
            // Display order is renumbered from 1 in file order, so three elements get 1, 2 and 3
            // whatever order they were exported with.
            int displayOrder = 1;
            for (int i = 0; i < count; i++)
            {
                tp.moveToChildAndRename("metadataElement");
                MetadataElement el = new MetadataElement();
                el.importItem(tp, proxy, tsItem);
                el.setDisplayOrder(displayOrder); //Force the display order due to difference in model
                displayOrder++;
                component.getFormMetadata().addElement(el);
                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
        }
    }

    /**
     * Imports the designer note and associates with the form
     *
     * @param tp
     * @param proxy
     * @throws FormException
     */
    private void importDesignerNote(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem, StandaloneUFSComponent component) throws FormException
    {
        component.setDesignerNote(new DesignerNote());

        DesignerNoteMigration.importItem(tp, tsItem, component.getDesignerNote());
    }


    /**
     * Import all properties into the component
     *
     * @param tp
     * @throws FormException
     */
    private void importProperties(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        // Existing properties are cleared only when the transport carries a properties element.
        // Exports omit it when there are no properties, so in that case the current values remain.
        if (tp.moveToOptionalChild(ELEMENT_PROPERTIES))
        {
            component.clearProperties();

            int count = tp.getChildrenCount();
            for (int i = 0; i < count; i++)
            {
                tp.moveToChildAndRename(ELEMENT_PROPERTY);
                String name = tp.getValueOfElement(ELEMENT_PROPERTY_NAME);
                String value = tp.getValueOfElement(ELEMENT_PROPERTY_VALUE);
                component.setPropertyValue(name, value);
                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
        }


        //If this is a pre-4.0 import - add in the default properties
        if (isImportPreVersion4(tp))
        {
            component.addDefaultPropertiesPreV40();
        }
    }

    /**
     * Import the holders, ensuring that the page association is valid - e.g. if from the
     * current form to a page then the destination page must have already been created
     * @param tp
     * @throws FormException
     */
    private void importHolders(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        if (tp.moveToOptionalChild(ELEMENT_HOLDERS))
        {
            for (int i = 0; i < tp.getChildrenCount(); i++)
            {
                tp.moveToChildAndRename("holder");
                ComponentHolder holder = new ComponentHolder(component);
                holder.importItem(tp);
                //reference the inserting pages on import, if the page cannot be found for the holder then
                //ignore the insertionPageId
                if (!StringUtil.isStringNullOrEmpty(holder.getInsertPointId()))
                {
                    Page insertPage = null;
                    //find the page
                    try
                    {
                        int ip = Integer.parseInt(holder.getInsertPointId());
                        insertPage = component.getPage(ip);
                    }
                    catch (NumberFormatException nfe)
                    {
                        //ignore, defaults to null
                    }
                    holder.setInsertPoint(insertPage);
                }
                component.addLocalComponentHolder(holder);
                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
        }
    }


    /**
     * Perform all necessary conversions that must occur post import but
     * while the components are partially initialised.
     *
     * @param tp
     * @param proxy
     * @param component
     * @throws FormException
     */
    private void performPostImportConversionsPhaseI(TransportProcessor tp, IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException
    {
        // Conversion applies only to pre-4.0 transports; other imports pass through unchanged.
        if (isImportPreVersion4(tp))
        {
            //import Text items if we are reading in a pre-version 4 schema
            Hashtable texts = importTextItems(tp, proxy, component);

            //Convert component
            try
            {
                //Must init before the allTemplateFormDefaults extraction
                component.initialisation();

                // Must come after initialisation, as the existing note requires.
                AllTemplateFormDefaults allTemplateFormDefaults =
                    extractJSPValuesFromTemplate(proxy, component);

                //Convert the pre-4.0 component into a post-4.0 format structure
                ComponentConverterV40 converter = new ComponentConverterV40(proxy, component, null/*V4FormConverter*/, null/*formTemplateDefaults*/, allTemplateFormDefaults, null/*tmProcessor*/, true/*deployRuntimeUsing*/, false/*preProjectComponent*/, loadPresentationTemplate(proxy, component), texts);
                converter.convertComponent();
            }
            catch (Exception e)
            {
                String msg = "Error converting component " + component.getId() + " during import";
                if (!StringUtil.isStringNullOrEmpty(e.getMessage()))
                {
                    msg += " - " + e.getMessage();
                }
                throw new FormException(msg);
            }
        }
    }

    /**
     * Load the presentation template, returning null on any error - leave the validation
     * to  the component level processor
     *
     * @param proxy
     * @param component
     * @return the presentation template or null
     */
    private PresentationTemplate loadPresentationTemplate(IUFSServletContextProxy proxy, StandaloneUFSComponent component)
    {
        try
        {
            // A FormException yields null instead of failing, and the converter is given null.
            return proxy.getElementFactory().getPresentationTemplate(component.getTemplateId());
        }
        catch (FormException fe)
        {
            return null;
        }
    }

    /**
     * Import older texts to enable text availability for format attributes
     *
     * @param tp
     * @param proxy
     * @throws FormException
     */
    private Hashtable importTextItems(TransportProcessor tp, IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException
    {
        int textItemId;
        TextItem textItem;
        //Prepare for the main processing, and build up hash of existing texts
        Hashtable oldComponentTexts = initialiseAllTexts(component);

        //Loop thru and process each export text item
        tp.moveToChild(ELEMENT_TEXTITEMS);
        for (int i = 0; i < tp.getChildrenCount(); i++)
        {
            tp.moveToChildAndRename("textItem");
            textItemId = Integer.parseInt(tp.getValueOfAttribute("textItemId"));

            textItem = new TextItem(textItemId);
            textItem.importItem(tp);

            textItem.checkForDynamicSubstitutions(proxy);

            // Entries read from the transport replace the placeholders that share their id. Ids
            // that are not in the component's list are added as new entries.
            oldComponentTexts.put(Integer.valueOf(textItemId), textItem);

            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();

        return oldComponentTexts;
    }

    /**
     * Initialise all texts, and return.
     *
     * @return Hashtable of texts initialised
     * @throws FormException
     */
    private Hashtable initialiseAllTexts(StandaloneUFSComponent component) throws FormException
    {
        Hashtable oldComponentTexts = new Hashtable();

        //Build up list of associated text Ids
        Vector textIds = new Vector();

        // Every old text id the component references gets an empty TextItem. Ids that have no text
        // item in the transport still resolve to a placeholder.
        component.buildOldTextIdList(textIds);

        for (Iterator iterator = textIds.iterator(); iterator.hasNext();)
        {
            Integer textId = (Integer)iterator.next();
            oldComponentTexts.put(textId, new TextItem(textId.intValue()));
        }

        return oldComponentTexts;
    }

    /**
     * Returns empty AllTemplateFormDefaults for the component's template.
     *
     * @return AllTemplateFormDefaults
     */
    protected AllTemplateFormDefaults extractJSPValuesFromTemplate(IUFSServletContextProxy proxy, StandaloneUFSComponent component)
    {
        //the conversion requires an AllTemplateFormDefaults, but nothing is extracted here
        return new AllTemplateFormDefaults();

    }

    /**
     * Deletes the specified texts. Texts are deleted from the database.
     * Assumes that the textsToDelete collection will contain TextItems
     *
     * @param textsToDelete List of texts to delete
     * @param proxy Holds DB connection to use
     * @throws FormException if unable to connect to db or error
     * deleting text
     */
    private static void deleteTexts(ArrayList textsToDelete, IUFSServletContextProxy proxy) throws FormException
    {
        Statement stmt = null;
        Iterator iter;
        StringBuffer query = null;
        TextItem textItem;
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try
        {
            iter = textsToDelete.iterator();
            if (iter.hasNext())
            {
                // The query is built only when the list has at least one item, so an empty list
                // runs no statement. Items 5 and 9 give "delete from text_items where
                // text_item_id=5 OR text_item_id=9".
                query = new StringBuffer(DELETE_TEXT_SQL_START);
                textItem = (TextItem)iter.next();
                query.append(" ").append(TEXT_ITEM_ID_COL_NAME).append("=").append(textItem.getTextItemId());

                while (iter.hasNext())
                {
                    textItem = (TextItem)iter.next();
                    query.append(" OR ").append(TEXT_ITEM_ID_COL_NAME).append("=").append(textItem.getTextItemId());
                }
            }

            // Still null when the list was empty. The connection is closed in finally either way.
            if (query != null)
            {
                stmt = con.createStatement();
                stmt.execute(query.toString());
            }
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "Error deleting text item", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL deleting text item record, " + se.getMessage());
        }
        finally
        {
            // Close failures are swallowed so they cannot replace the SQLException already being
            // thrown.
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e) {}

            try
            {
                if (con != null)
                {
                    con.close();
                }
            }
            catch (Exception e) {}
        }
    }
}
