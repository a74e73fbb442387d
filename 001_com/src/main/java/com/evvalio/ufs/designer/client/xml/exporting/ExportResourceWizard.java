/*
 * Turns the fields of an open form into generated XML schemas and then into a new or updated
 * custom resource, with field mappings from the form to that resource. Before the wizard opens,
 * doWizard makes sure the form has a business view, creating one if needed, and locks it; close
 * releases every lock gathered. While pages are shown, the shared ExportFormUserData collects the
 * resource name, the current adapter and the fields picked per document. On finish, schemas are
 * built from those fields, an ExportXMLResource writes the resource, and one compound edit
 * replaces the mappings before the form is saved.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.Tree;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.BuildExternalResourceHelper;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.actions.BuildExternalResourceEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.BuildTableExternalResourceEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.RemoveMappingsEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.entities.CreateNewAction;
import com.evvalio.ufs.designer.client.integration.ExportIntegrationWizard;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.client.xml.schema.FieldNode;
import com.evvalio.ufs.designer.client.xml.schema.FieldNodeTree;
import com.evvalio.ufs.designer.client.xml.schema.SchemaStructureGenerator;
import com.evvalio.ufs.designer.server.WebServiceCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.xmlresource.core.client.builtinxsd.BuiltinID;
import com.evvalio.ufs.xmlresource.core.client.builtinxsd.BuiltinXSDs;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLNamespace;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDUserData;
import com.evvalio.xmlgui.importing.ImportXSDWizard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class will display a wizard for exporting field values on a form to a
 * XSD resource.
 * 
 * It uses the XML importing framework and wizard. A resource will be created
 * using the generated XSDs, with the new resource id etc taken from the
 * resource configuration that has been passed in.
 * 
 * Each of the steps in the wizard is associated with a different panel that
 * displays information to the user: the resource name, the adapter
 * configuration and the fields to export.
 * 
 */

public class ExportResourceWizard extends ImportXSDWizard implements
																																														DocumentListener
{
	/**
	 * Cast from the editor's component in the constructor, so the editor must hold a Form.
	 */
	protected Form						form;
	protected com.evvalio.ufs.designer.client.componentDesign.ComponentEditor	editor;
	/**
	 * Set by doWizard and used later when a new source is added to the view; its entity is the
	 * first lock taken.
	 */
	protected BusinessView				view;
	protected DesignerApplet			applet;
	protected ResourceConfig			resourceConfig;

	private static final String			RESOURCE_WIZARD_TITLE			= "Export Form to Resource";

	protected static final String		RESOURCE_NAME_PAGE				= "RESOURCE_PAGE_NAME";
	protected static final String		RESOURCE_FIELDS_PAGE			= "RESOURCE_FIELDS_PAGE";
	protected static final String		ADAPTER_CONFIG_PAGE				= "ADAPTER_CONFIG_PAGE";

	/**
	 * Every entity locked while the wizard runs; close releases them all.
	 */
	private ArrayList<Entity>					locks							= new ArrayList<Entity>();

	/**
	 * Construtor for Resource Wizard
	 * 
	 * @param applet
	 *          Host Applet
	 * @param editor
	 *          Editor of the form which we want to create a Resource on
	 * @param resourceConfig
	 *          Resource configuration
	 */
	public ExportResourceWizard(DesignerApplet applet,
		ComponentEditor editor, ResourceConfig resourceConfig)
	{
		// No parent is passed to the superclass. The fields below are assigned before doWizard
		// runs, because doWizard reads applet, form and editor.
		super(null);
		this.applet = applet;
		form = (Form) editor.getComponent();
		this.editor = editor;
		this.resourceConfig = resourceConfig;
		setTitle(getWizardTitle());
		// The wizard is run from inside the constructor, so an override in a subclass runs before
		// that subclass's own field initialisers.
		doWizard();
	}

	@Override
	protected boolean finishWizard()
	{
		// The same user data object is filled in by the pages and read by every step below.
		ExportFormUserData userData = getExportUserData(this);

		// Sits outside the try, so an exception thrown here is not shown through the error dialog.
		createSchemas(userData);
		try
		{
			// An empty hook, called after the generated schemas exist and before the exporter
			// reads them, so subclasses can add built-in schemas.
			addAdditionalSchemasAndDocuments(userData);
			ExportXMLResource export = createExporter(userData.getResourceName());
			// The user data decides between building a fresh source and rewriting the one already
			// chosen.
			if (userData.isNewResource())
			{
				export.createSource();
			}
			else
			{
				export.modifyResource();
			}
			// Mappings are only made after the resource has been written, because they refer to
			// the source held in the user data.
			return createMappings(userData, userData.isNewResource());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure is shown to the user and finish returns false.
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}

		return false;
	}

	@Override
	protected SchemaTextSet getSchemas(String url) throws Exception
	{
		// The url is ignored; the schema set comes from the user data, which createSchemas or
		// addBuiltinSchema filled.
		ExportFormUserData userData = getExportUserData(this);
		return userData.getSchemaTexts();
	}

	@Override
	protected void initialiseWizard()
	{
		// One server call; the same namespace is passed to both the name page and the adapter
		// page.
		String tns = getDefaultTNSFromServer();
		ExportFormUserData userData = getExportUserData(this);
		userData.setForm(form);
		// Pages are registered in the order name, adapter config, fields, and the last call below
		// uses that order for Next and Back.
		registerResourceNamePanel(tns);
		registerAdapterConfigPage(tns);
		registerResourceFieldsPanel();
		sequencePanelsInRegisteredOrder();
	}


	protected void registerResourceFieldsPanel()
	{
		ExportFieldsPanel exportFields = new ExportFieldsPanel();
		exportFields.setPanelDescriptorIdentifier(RESOURCE_FIELDS_PAGE);
		registerWizardPanel(exportFields.getPanelDescriptorIdentifier(), exportFields);
	}

	protected void registerResourceNamePanel(String tns)
	{
		ExportResourcePage doc = new ExportResourcePage(form
																																											.getBusinessViewId(), resourceConfig, applet,
			tns);
		// The wizard listens to this page's text, so Next or Finish is enabled only while the text
		// is non-empty.
		doc.registerTextListener(this);
		doc.setPanelDescriptorIdentifier(RESOURCE_NAME_PAGE);
		registerWizardPanel(doc.getPanelDescriptorIdentifier(), doc);
		// Makes the name page the first page shown.
		setCurrentPanel(doc.getPanelDescriptorIdentifier());
	}

	protected void registerAdapterConfigPage(String tns)
	{
		ExportAdapterPanel adapterP = new ExportAdapterPanel(resourceConfig
																																														.getAdapterConfigs(),
			resourceConfig, tns);
		// The adapter page's text drives the same Next or Finish check as the name page.
		adapterP.registerTextListener(this);
		adapterP.setPanelDescriptorIdentifier(ADAPTER_CONFIG_PAGE);
		registerWizardPanel(adapterP.getPanelDescriptorIdentifier(), adapterP);
	}

	// DocumentListener for Resource Name
	public void changedUpdate(DocumentEvent e)
	{
	}

	public void insertUpdate(DocumentEvent e)
	{
		checkEnableNextButton(e);
	}

	public void removeUpdate(DocumentEvent e)
	{
		checkEnableNextButton(e);
	}

	private void checkEnableNextButton(DocumentEvent e)
	{
		// Length comes from the whole document, not from the change, so deleting the last
		// character gives 0 and disables the button.
		int len = e.getDocument().getLength();
		setNextFinishButtonEnabled(len != 0);
	}

	protected ImportXSDUserData makeUserData()
	{
		// The returned type must be ExportFormUserData, because getExportUserData casts to it.
		return new ExportFormUserData(null);
	}

	public static ExportFormUserData getExportUserData(Wizard wizard)
	{
		// Casts whatever user data the wizard holds, so it fails with a ClassCastException if
		// makeUserData was overridden with another type.
		return ((ExportFormUserData) ImportWizard.getXSDUserData(wizard));
	}

	/**
	 * Create the Mappings to the source, also add this source to the
	 * business view if it is a new resource. Will save any changes to the
	 * component
	 * 
	 * @param userData
	 *          Wizard user data
	 * @param newResource
	 *          Whether the resource has just been created
	 * @return the result of saving the component
	 */
	protected boolean createMappings(ExportFormUserData userData, boolean newResource)
	{
		// Mappings are built first; the source is then added to the view only for a new resource,
		// and the result of saving the component is returned.
		createMappings(userData);
		if (newResource)
		{
			addCustomSourceToBusinessView(userData);
		}
		return save();
	}

	// For each document
	// Create schema structure and store in the wizard
	protected void createSchemas(ExportFormUserData userData)
	{
		// Document index i here becomes the document slot i in the user data.
		String docs[] = userData.getTabbedDocumentNames();
		ExportAdapter adapter = userData.getCurrentAdapter();
		ArrayList<ExportField> genFields = new ArrayList<ExportField>();
		ArrayList<String[]> fieldPaths = new ArrayList<String[]>();

		for (int i = 0; i < docs.length; i++)
		{
			String doc = docs[i];
			// Mapped fields are keyed by adapter name plus document name, for example adapter "A"
			// and document "Order" give the key "AOrder".
			FieldNode fields[] = userData.getMappedFields(adapter
					.getAdapterName()
																														+ doc);
			Tree tree = FieldNodeTree.createTree(fields);
			// genFields and fieldPaths are shared across all documents, so the names are made
			// unique over the whole resource, not per document.
			XsSchemaNode schemaField = createSchemaStructure(tree, doc, adapter
					.getAdapterName(), adapter.getTargetNamespace(),
				userData.getResourceName(), genFields, fieldPaths, adapter
						.createUniqueNamespaces());
			// Store schem in user data
			userData.setDocumentDetails(i, schemaField, adapter.getAdapterName()
																													+ doc, null);
		}
		// Unique names are only assigned after every document has added its fields and paths.
		ensureUniqueFieldNames(fieldPaths, genFields);
		userData.setGeneratedFields(genFields);
	}

	// Generates a schema structure using a field node visitor, collecting the
	// generated fields and their paths
	private XsSchemaNode createSchemaStructure(Tree fieldsTree,
		String documentName, String adapterName, String targetNamespace,
		String resourceName, ArrayList<ExportField> genFields,
		ArrayList<String[]> fieldPaths, boolean createUniqueNamespace)
	{

		// With adapter "A" and document "Order" the document name is "AOrder"; a null adapter name
		// leaves "Order".
		String doc = adapterName != null ? adapterName + documentName
																	: documentName;

		// With unique namespaces on, a namespace "ns", resource "R" and document "AOrder" give
		// "ns/R/AOrder"; otherwise every document shares the namespace as given.
		String namespace = createUniqueNamespace ? targetNamespace + "/"
																																				+ resourceName + "/"
																																				+ doc : targetNamespace;
		SchemaStructureGenerator generator = new SchemaStructureGenerator(doc,
			namespace, genFields, fieldPaths);
		fieldsTree.visitAllNodes(generator);
		return generator.getRootElement();
	}

	// Given a suggestion and a list of current strings create a Unique Name for
	// the resource
	private String createUniqueName(String suggestion,
		ArrayList<String> uniqueNames)
	{
		// A suggestion over 250 characters is cut to its final 247 characters
		if (suggestion.length() > 250)
		{
			// For a 300-character suggestion this keeps the characters from index 53 on, that is
			// the last 247.
			suggestion = suggestion.substring(suggestion.length() - 247);
		}
		// Ensures uniqueness of the suggesion
		String existingNames[] = uniqueNames
				.toArray(new String[uniqueNames.size()]);
		// The current names and the pattern "{0}.{1}" are passed to StringUtil.makeUniqueName,
		// which builds the unique result.
		String pattern = "{0}" + "." + "{1}";
		return StringUtil.makeUniqueName(suggestion, existingNames, true, pattern);
	}

	// Create a new set of unique fields based on the string array list passed in
	private void ensureUniqueFieldNames(ArrayList<String[]> fieldPaths,
		ArrayList<ExportField> genFields)
	{

		// Each path array is made into one string, and made unique, with '_' as the separator.
		String[] paths = StringArrayUtil
				.makeStringsUnique(fieldPaths
						.toArray(new String[fieldPaths.size()][]), '_');

		ArrayList<String> uniqueNames = new ArrayList<String>();

		// paths[i] is used for genFields.get(i), so both lists must be filled in the same order.
		for (int i = 0; i < genFields.size(); i++)
		{
			ExportField field = genFields.get(i);
			// A null entry gets no name, and its path is not added to the names already taken.
			if (field != null)
			{
				String uniqueFieldName = createUniqueName(paths[i], uniqueNames);
				// Set the Unique Fields Names
				field.uniqueFieldName = uniqueFieldName;
				// add it to the unique names
				uniqueNames.add(uniqueFieldName);
			}
		}
	}

	@Override
	public int doWizard()
	{
		try
		{
			// The business view must exist and be locked before any page is shown; each failure
			// below returns 2 without opening the wizard.
			view = BuildExternalResourceHelper.loadBusinessView(applet, form);
			if (view == null)
			{
				// Declining to create a view ends the wizard at once.
				if (!DesignerHelper
						.displayConfirmationMessage(null,
							"No business view exists for the form. Therefore it will not be possible to  add\n"
																													+ "the new resource to the view or create field mappings. Do you want to create one now ?"))
				{
					return 2;
				}

				// Asks the user to create an entity of type ET_BUSINESS_VIEW; wasCreated reports
				// whether that happened.
				CreateNewAction action = new CreateNewAction("ET_BUSINESS_VIEW",
					CreateNewAction.SHOW_NAME, null, false, false);
				action.actionPerformed(null);

				if (!action.wasCreated())
				{
					return 2;
				}

				String name = action.getCreatedEntity().getEntity().getIdentity();
				// The new view's identity is stored on the form, and the view is reloaded from it
				// before the form is saved.
				form.setBusinessViewId(name);

				// Reload the view
				view = BuildExternalResourceHelper.loadBusinessView(applet, form);

				// Save the form.
				if (!editor.getFunctionFrame().save())
				{
					// If the form cannot be saved with its new view id, the wizard does not open.
					return 2;
				}
			}
			// The view entity is locked for the whole wizard and released in close.
			addLock(view.makeEntity());
		}
		catch (Exception e)
		{
			return 2;
		}

		// Only reached once a view exists and is locked.
		return super.doWizard();
	}

	protected void close(int code)
	{
		// Locks are released before the superclass closes, whatever code the wizard ends with.
		releaseAllLocks();
		super.close(code);
	}

	private boolean save()
	{
		// Saves the whole function frame of the editor, not only the mappings.
		return editor.getFunctionFrame().save();
	}

	private void createMappings(ExportFormUserData userData)
	{
		CustomSource source = userData.getSource();
		FieldNode nodes[] = userData.getMappedFields();
		ArrayList<ExportField> exportFields = userData.getGenerateFields();

		HashMap<String, String> fieldsToBeMapped = new HashMap<String, String>();

		// Every change below goes into this one compound edit, so removing old mappings and adding
		// new ones is done as a single step.
		EbaseCompoundEdit edit = new EbaseCompoundEdit();

		// Remove any existing Mappings to this source
		ArrayList<FormFieldI> mappedFields = findExistingFieldMappingsForSource(source);
		// Existing mappings to the source are removed first, so that fields dropped from the
		// export lose their mapping.
		if (!CollectionUtil.isEmptyOrNull(mappedFields))
		{
			edit.addEdit(new RemoveMappingsEdit(editor, source, mappedFields));
		}

		// Each generated field is looked up by name among the mapped form fields; if none is
		// found, the field is skipped.
		for (ExportField fn : exportFields)
		{
			FormField f = FieldNodeHelper
					.getFieldName(fn.fieldName, nodes);

			// A table field gets its own table edit; any other field is collected into the map
			// from form field name to unique resource name.
			if (f != null)
			{
				if (f.isTableField())
				{
					ArrayList<String> tableMappings = new ArrayList<String>();
					tableMappings.add(f.getFieldName());
					edit
							.addEdit(new BuildTableExternalResourceEdit(editor, tableMappings, source, (TableField) f, null));
				}
				else
				{
					// Add map fields to a mapping
					fieldsToBeMapped.put(f.getFieldName(), fn.uniqueFieldName);
				}
			}
		}

		// One edit for all the simple fields, and only if there is at least one. A form field name
		// seen twice keeps the last unique name.
		if (CollectionUtil.isEmptyOrNull(fieldsToBeMapped.keySet()) == false)
		{
			edit.addEdit(new BuildExternalResourceEdit(editor, fieldsToBeMapped, source));
		}

		// Nothing is sent to the editor when no edit was added.
		if (edit.isSignificant())
		{
			editor.performEdit(edit);
		}
	}

	private ArrayList<FormFieldI> findExistingFieldMappingsForSource(Source source)
	{
		ArrayList<FormFieldI> existingFieldMappings = new ArrayList<FormFieldI>();

		StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor
				.getModel()).getComponent();
		// The boolean flags choose which fields the component lists; each field is then checked
		// for a mapping.
		List<FormFieldI> fields = comp.getFieldList(false, true, true, false, true,
			true);
		for (FormFieldI ff : fields)
		{
			// Will only get a mapping back for that source
			FieldMapping mapping = ff.getMapping(source, comp.getId());

			// A field is collected only when getMapping returns a mapping for this source.
			if (mapping != null)
			{
				existingFieldMappings.add(ff);
			}
		}

		return existingFieldMappings;
	}

	protected boolean addCustomSourceToBusinessView(ExportFormUserData userData)
	{
		CustomSource source = userData.getSource();
		// The view holds the source under the upper-case resource name, for example "orders"
		// becomes "ORDERS".
		String sourceName = userData.getResourceName().toUpperCase();
		return BuildExternalResourceHelper.addSourceToBusinessView(sourceName, view,
			source);
	}

	// Asks the server for the default target namespace
	public String getDefaultTNSFromServer()
	{
		// The command carries the session id and a GET_DEFAULT_TNS parameter with an empty value.
		WebServiceCommand command = new WebServiceCommand(ServerCommander
																																																													.Instance()
																																																													.getSessionId());
		command.addParameter("GET_DEFAULT_TNS", "");

		// The server reply is cast to String, so a reply of any other type throws
		// ClassCastException.
		return (String) ServerCommander.Instance().callServer(command);
	}

	protected String getWizardTitle()
	{
		return RESOURCE_WIZARD_TITLE;
	}

	/**
	 * An empty hook, run during finish between schema generation and resource creation.
	 */
	protected void addAdditionalSchemasAndDocuments(ExportFormUserData userData)
																																																																						throws IOException,
																																																																										XMLException
	{
	}

	protected void addBuiltinSchema(BuiltinXSDs builtins, String builtinname,
		XMLNamespace namespace) throws IOException, XMLException
	{
		String xstext = builtins.getResourceText(builtinname);
		// A null namespace gives a null namespace URI in the built-in id.
		String namespaceURI = namespace == null ? null : namespace
																																						.getNamespaceUri();
		String builtinName = new BuiltinID(builtinname, namespaceURI).toString();
		SchemaText st = new SchemaText(builtinName, xstext, true);
		ExportFormUserData userData = ExportIntegrationWizard
																																				.getExportUserData(this);
		SchemaTextSet texts = userData.getSchemaTexts();
		// When no schema set exists yet, a new one is created; setSchemas below stores it back.
		if (texts == null)
		{
			texts = new SchemaTextSet();
		}
		texts.setSchemaText(st, true);

		// The user data's namespace array is replaced by one holding only this namespace, and only
		// when both the namespace and its prefix are non-null.
		if (namespace != null && namespace.getPrefix() != null)
		{
			XMLReverseNamespaceResolver resolver = new XMLReverseNamespaceResolver();
			resolver.addNamespace(namespace);
			userData.setNamespaces(resolver.toXMLNamespaceArray());
		}
		// Needed for the new-set case, since the new set is not yet in the user data.
		userData.setSchemas(texts);
	}
	
	protected ExportXMLResource createExporter(String resourceName)
	{
		// A hook that subclasses can override to supply their own exporter; it gets this wizard so
		// it can read the shared user data.
		return new ExportXMLResource(applet, resourceConfig, resourceName, this);
	}

	private void releaseAllLocks()
	{
		// Each lock is tried in turn; a failure on one does not stop the rest from being released.
		for (Entity entity : locks)
		{
			try
			{
				ServerCall.releaseLock(entity);
			}
			catch (Exception e)
			{
			}
		}
	}

	public void addLock(Entity lock)
	{
		// Locks are only appended, so the same entity added twice is released twice.
		locks.add(lock);
	}

	public BusinessView getBusinessView()
	{
		return view;
	}

}
