/*
 * Converts a legacy page, stored as a linked chain of fields-on-page, into a tree of runtime
 * controls. The chain holds field groups, template sheets, display columns and embedded component
 * holders. Inner builder classes each create one control and add it to their parent. Their process
 * methods share one cursor in the outer fields fop and prevFop and advance it with nextFop, so
 * each builder consumes a run of fields and leaves the cursor on the last field it used. Template
 * sheets are fetched and adjusted before any builder runs. Afterwards, component-level overrides
 * are copied onto linked controls and a cleanup pass detaches the fields from their groups.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.kernel.ButtonFOPConfig;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.FieldGroup;
import com.evvalio.ufs.kernel.FieldOnPage;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableFOP;
import com.evvalio.ufs.kernel.TableFOPColumn;
import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.Templates;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.runtime.PageContentSerializer;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.DefaultValues;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.panel.PanelControl;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControlProperties;
import com.evvalio.ufs.runtime.controls.panels.PagePanelControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;
import com.evvalio.ufs.utility.entityStore.EntityFetcher;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.evvalio.ufs.validation.Event;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * An instance handles one page conversion: startOfPage is set true only at construction and at the
 * start of the cleanup pass, so the builders walk the chain from its head exactly once.
 */
public class PageControlsConverter {

    private static Logger log = Logger.getLogger(PageControlsConverter.class);

    /**
     * The page being converted; its field chain, groups, form and root component feed every
     * builder.
     */
    private Page page;
    private boolean isPartPageComponent;
    private boolean isFieldsOnlyComponent;
    /**
     * Shared cursor: the field-on-page currently being placed. Builders read and advance it, and a
     * null value means the chain has been fully consumed.
     */
    private FieldOnPage fop;
    /**
     * The field visited just before fop, or null at the head of the page; most boundary checks
     * compare it with fop.
     */
    private FieldOnPage prevFop;
    /**
     * Makes the first nextFop call load the page's first field instead of following a next link.
     */
    private boolean startOfPage = true;
    /**
     * Wraps the supplied fetcher; it is used to load presentation templates and template sheets by
     * id.
     */
    private EntityStore entityStore;
    /**
     * Optional upgrade logger; log falls back to standard output when it is null and the designer
     * is not running.
     */
    private com.evvalio.ufs.upgrade.Logger logger;
    /**
     * First source for property set ids; when it is null, findPropertySetId uses the presentation
     * template instead.
     */
    private TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings;
    /**
     * Second source for property set ids, consulted only when no mappings object was given.
     */
    private PresentationTemplate template;
    /**
     * Sheet id to Template map filled by convertToXml. Every template lookup reads from it, so it
     * must be set before any builder is created.
     */
    private Hashtable templateSheets;
    /**
     * True while a grid is being built, which makes isGridLayoutRequired return false so that grid
     * builders never nest.
     */
    private boolean inGrid;

    /**
     * These three codes tell addPanel which skip rules to apply: a plain page, the top of a
     * component page, or a component deployed inside another page.
     */
    private static final int TYPE_NON_COMPONENT = 1;
    private static final int TYPE_COMPONENT = 2;
    private static final int TYPE_DEPLOYED_COMPONENT = 3;

    /**
     * The component type decides the page kind: "part-page" or "fields-only" set the matching
     * flag, and any other non-empty value leaves both false (a normal page). When the type is
     * empty, a root that is not a Form and a fixed dummy page name mark a component. It counts as
     * fields-only when it has no fields and as part-page otherwise. Field groups are wired into a
     * tree here because the builders later resolve each field's group.
     */
    public PageControlsConverter(Page page, String componentType, com.evvalio.ufs.upgrade.Logger logger,
            EntityFetcher entityFetcher, TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings,
            PresentationTemplate template) {
	entityStore = new EntityStore(entityFetcher);
	this.page = page;
	this.logger = logger;
	this.templateSheetToPropertySetMappings = templateSheetToPropertySetMappings;
	this.template = template;
	// An empty type falls back to detection from the page itself rather than treating the page as
	// normal.
	if (StringUtil.isStringNullOrEmpty(componentType)) {
	    if (!(page.getRootComponent() instanceof Form)) {
		// attempt to detect if this is a part-page component
		if (page.getPageName().equals("DUMMY_PAGE_03102003")) {
		    HashMap<Integer, FieldOnPage> fops = page.getFieldsOnPage();
		    // A null map and an empty map both mean no fields, giving the fields-only case.
		    if (fops == null || fops.size() == 0) {
			isFieldsOnlyComponent = true;
		    } else {
			isPartPageComponent = true;
		    }
		}
	    }
	} else {
	    if (componentType.equals("part-page")) {
		isPartPageComponent = true;
	    } else if (componentType.equals("fields-only")) {
		isFieldsOnlyComponent = true;
	    }
	}

	// build the field groups into a tree structure
	page.setupFieldGroups();
    }

    /**
     * Steps run in a fixed order: load and adjust the template sheets, build the control tree, set
     * the page context on every control, copy component overrides, then clean up. A fields-only
     * component gets null contents and returns before any template work. A null sheet table stops
     * the conversion without building anything.
     */
    public void convertToXml() throws FormException {

	// Fields-only components return here, so the later checks never see this flag set.
	if (isFieldsOnlyComponent) {
	    // leave the page contents for this component empty
	    page.setPageContents(null);
	    return;
	}

	// Sheets are loaded first because every builder resolves templates and property sets through
	// templateSheets.
	templateSheets = getTemplateSheetsFromServer(page.getRootComponent().getTemplateId());
	if (templateSheets == null) {
	    return;
	}

	// Falls back to the DEFAULT presentation template when the page's own template cannot be
	// fetched.
	setTemplateDefaults(page.getRootComponent().getTemplateId());
	// Font sizes are changed on the shared sheet objects before any builder copies font values out
	// of them.
	convertOldFontSizes(templateSheets);

	// build a control structure for this page
	Control rootControl;
	// Normal pages get an EbasePageControl root. Part-page components get a ComponentPageControl
	// root filled by process, and any other component keeps an empty root.
	if (!isPartPageComponent && !isFieldsOnlyComponent) {
	    // normal page
	    EbasePageControlBuilder hpc = new EbasePageControlBuilder(null);
	    // The root control exists once the builder's constructor returns; process later fills this
	    // same object with children.
	    rootControl = hpc.getControl();
	    page.setRootControl(rootControl);
	    hpc.process();
	} else {
	    // part page component
	    ComponentPageControlBuilder cpc = new ComponentPageControlBuilder(null);
	    rootControl = cpc.getControl();
	    page.setRootControl(rootControl);
	    if (isPartPageComponent) {
		cpc.process();
	    }
	}
	// Runs after the whole tree is built so that every descendant control, however deep, receives
	// the page as its context.
	rootControl.deepSetControlContext(page);

	// copy the original component values to the relevant controls
	copyComponentLevelOverrides(rootControl);

	// remove the stuff that's not required anymore.
	CleanupPage cleanPage = new CleanupPage();
	// Runs last because it detaches fields from their groups and clears the page's groups, which
	// the builders still read while building.
	cleanPage.process();
    }

    /**
     * Sets the root component's default values from the named presentation template. If that
     * template fails to fetch, the DEFAULT template is used, and if DEFAULT also fails, the
     * defaults are left unset without another message.
     */
    private void setTemplateDefaults(String templateId) {
	try {
	    page.getRootComponent().setDefaultValues(
		    new DefaultValues(entityStore.getPresentationTemplate(templateId)));
	} catch (FetchException fe) {
	    log("Error :  Presentation Template " + templateId + " not found, using DEFAULT template");
	    try {
		page.getRootComponent().setDefaultValues(
			new DefaultValues(entityStore.getPresentationTemplate("DEFAULT")));
	    } catch (Exception ignore) {
	    }
	}
    }

    /**
     * Base of every builder: it owns one control and the component holder the control belongs to.
     * A builder without a parent takes the page's own containing holder, and a child inherits its
     * parent's holder unless it sets a new one.
     */
    private class BaseControlBuilder {
	protected Control control;
	protected BaseControlBuilder parentControlBuilder;
	protected ComponentHolder componentHolder;

	public BaseControlBuilder(BaseControlBuilder parentControlBuilder) {
	    this.parentControlBuilder = parentControlBuilder;
	    if (parentControlBuilder != null) {
		componentHolder = parentControlBuilder.getComponentHolder();
	    } else {
		componentHolder = page.getContainingComponentHolder();
	    }
	}

	/**
	 * IDs are assigned as soon as the control is stored, so anything that reads this.control, such
	 * as setPropertySetUsingTemplate, must be called after this.
	 */
	public void setControl(Control control, String ctrlId) {
	    this.control = control;
	    setCommonAttributes(control, ctrlId);
	}

	public void setControl(Control control) {
	    setControl(control, null);
	}

	/**
	 * A builder counts as deployed when it has any component holder, whether inherited or set
	 * directly.
	 */
	public boolean isDeployedComponent() {
	    return (componentHolder != null);
	}

	/**
	 * Looks up the property set for the sheet and control class and stores it as a local value. A
	 * null id leaves the control's property set unchanged.
	 */
	public void setPropertySetUsingTemplate(String templateSheetId, Class<? extends Control> controlClass) {
	    String propSet = findPropertySetId(templateSheetId, controlClass);
	    if (propSet != null) {
		EBValueUtil.setToLocalValue(control.getControlProperties().getPropertySet(), propSet);
	    }
	}

	/**
	 * Every control gets a fresh UID. When no ctrl id is given, one is generated per control
	 * class, prefixed by the holder's name prefix inside a deployed component unless the subclass
	 * declines the prefix. Deployed controls also record their holder's id. inheritMsg is set true
	 * here, and builders that want local messages switch it off after calling setControl.
	 */
	protected void setCommonAttributes(Control c, String ctrlIdIn) {

	    String ctrlId = ctrlIdIn;

	    // set the control IDs
	    IdManager manager = IdManager.getIdManager();

	    // A new UID is generated even when the caller supplies a ctrl id; only the ctrl id can be
	    // passed in.
	    String newUid = manager.getControlUIDAssistant(page.getRootComponent()).generateNewName();

	    if (ctrlId == null) {
		String componentPrefix = null;
		if (isDeployedComponent() && shouldPrependComponentPrefixToId()) {
		    componentPrefix = componentHolder.getNamePrefix();
		}
		ctrlId = manager.getControlAssistant(page.getRootComponent(), c.getClass()).generateNewName(
			componentPrefix);
	    }

	    if (isDeployedComponent()) {
		c.setContainingComponentHolderId(componentHolder.getId());
	    }
	    c.setUid(newUid);
	    c.setCtrl(ctrlId);
	    EBValueUtil.setToLocalValue(c.getControlProperties().getInheritMsg(), true);
	}

	/**
	 * Hook that lets a subclass keep the component name prefix out of generated ctrl ids;
	 * GroupPanelControlBuilder turns it off.
	 */
	protected boolean shouldPrependComponentPrefixToId() {
	    return true;
	}

	public Control getControl() {
	    return control;
	}

	public ComponentHolder getComponentHolder() {
	    return componentHolder;
	}

	public void setComponentHolder(ComponentHolder componentHolder) {
	    this.componentHolder = componentHolder;
	}
    }

    /**
     * Builder for controls that hold children. Its helpers create child builders, add each child
     * control to containerControl, and then let the child's process consume fields from the shared
     * cursor.
     */
    private class BaseContainerControlBuilder extends BaseControlBuilder {
	/**
	 * The control that children are added to. A panel builder that skips its own panel points this
	 * at the parent's control, so its fields land in the parent directly.
	 */
	protected Control containerControl;

	public BaseContainerControlBuilder(BaseControlBuilder parentControlBuilder) {
	    super(parentControlBuilder);
	}

	public void setControl(Control control) {
	    setControl(control, null);
	}

	/**
	 * containerControl is recorded before the base class assigns IDs. The debug dump therefore
	 * shows the control before its uid and ctrl id are set, and the logged ctrlId is often null.
	 */
	public void setControl(Control control, String ctrlId) {

	    // this overidden method is being used to perform some debugging
	    // based on whether the log level is DEBUG for this class or not.
	    containerControl = control;
	    if (log.isDebugEnabled()) {
		PageContentSerializer serializer = new PageContentSerializer();
		StringWriter writer = new StringWriter();
		serializer.serializeControl(new PrintWriter(writer), control, true, true);
		log.debug("Writing control: " + ctrlId);
		log.debug(writer.toString());
	    }
	    super.setControl(control, ctrlId);
	}

	/**
	 * Containers with nothing to consume keep this empty default; the page, panel and component
	 * builders override it.
	 */
	protected void process() throws FormException {
	}

	/**
	 * Places the current field in a group panel when it names a group that can be found, and in a
	 * plain panel otherwise. A group id with no matching group is logged and handled as if it had
	 * no group. When a panel is skipped, the child builder reuses this builder's control, so it is
	 * not added as a child here, but process still runs to consume the fields.
	 */
	protected void addPanel(FieldOnPage fop, FieldOnPage lastFop, int componentType) throws FormException {

	    FieldGroup group = null;
	    String groupId = fop.getFieldGroupId();
	    if (!StringUtil.isStringNullOrEmpty(groupId)) {
		group = getFieldGroup(fop);
		if (group == null) {
		    // missing field group
		    log(page.getRootComponentId() + ", page " + page.getPageName() + ", fop "
			    + fop.getField().getFieldName() + " refers to nonexistent group " + groupId);
		}
	    }

	    if (group != null) {
		boolean skipGroupPanel = shouldSkipGroupPanelControl(componentType, lastFop);

		GroupPanelControlBuilder gp = new GroupPanelControlBuilder(this, lastFop, group, skipGroupPanel);
		if (!skipGroupPanel) {
		    // A skipped group panel would hand back this builder's own control, so adding it would
		    // make the control its own child.
		    containerControl.addChildControl(gp.getControl());
		}
		gp.process();

	    } else {
		boolean skipPanel = shoulSkipPanelControl(control, componentType);
		PanelControlBuilder p = new PanelControlBuilder(this, lastFop, skipPanel);
		if (!skipPanel) {
		    containerControl.addChildControl(p.getControl());
		}
		p.process();
	    }
	}

	/**
	 * Normal pages always get a panel. Top-level component pages never do, because
	 * ComponentPageControlBuilder gives its control a FieldLayout that takes fields directly.
	 * Inside a deployed component, the walk goes up from the given control past any component page
	 * controls to the first other container; the panel is skipped only if that container's layout
	 * is a FieldLayout. If no such container exists, a panel is created.
	 */
	private boolean shoulSkipPanelControl(Control control, int componentType) {
	    switch (componentType) {
	    case TYPE_NON_COMPONENT:
		return false;

	    case TYPE_COMPONENT:
		return true;

	    case TYPE_DEPLOYED_COMPONENT:

		for (Control c = control; c != null; c = c.getParentControl()) {
		    if (!(c instanceof ComponentPageControl) && c instanceof ContainerControl) {
			return ((ContainerControl) c).getLayout() instanceof FieldLayout;
		    }
		}

		break;

	    default:
		break;
	    }
	    return false;
	}

	/**
	 * Decides whether a group panel is needed inside a deployed component. Group panels are never
	 * nested, and a component whose fields all continue the group already open before it reuses
	 * that group. Example: prevFop in group G and the component's fields f1..f3 all in G with
	 * lastFop f3 gives true, so no second panel for G is made. If f2 were in group H, the result
	 * is false. This check reads the outer cursor fields fop and prevFop, not a parameter.
	 */
	private boolean shouldSkipGroupPanelControl(int componentType, FieldOnPage lastFop) {
	    switch (componentType) {
	    case TYPE_NON_COMPONENT:
		// for normal pages, we'll need to create a panel for each group
		return false;

	    case TYPE_COMPONENT:
		// needs to be double embedded for components
		return false;

	    case TYPE_DEPLOYED_COMPONENT:
		// The parent is already a group panel, so a second group panel is never placed inside it.
		if (parentControlBuilder instanceof GroupPanelControlBuilder) {
		    return true;
		}

		if (prevFop == null || prevFop.getFieldGroupId() == null) {
		    return false;
		}

		String groupId = prevFop.getFieldGroupId();
		FieldOnPage f = fop;
		while (f != null) {
		    if (f.getFieldGroupId() == null || !groupId.equals(f.getFieldGroupId())) {
			return false;
		    }

		    if (f == lastFop) {
			return true;
		    }
		    f = getNextFieldOnPage(f);
		}

		// The chain ended before lastFop while every field stayed in the same group, which also
		// counts as continuing that group.
		return true;
	    }

	    return false;
	}

	/**
	 * The grid is added to this container before it is processed. inGrid stays true for the whole
	 * build, so no field inside the grid can ask for another grid. addComponentControl tells the
	 * first cell to add the deployed component that starts at the cursor.
	 */
	protected void addGrid(boolean addComponentControl) throws FormException {
	    GridControlBuilder glc = new GridControlBuilder(this);
	    containerControl.addChildControl(glc.getControl());
	    inGrid = true;
	    glc.process(addComponentControl);
	    inGrid = false;

	}

	/**
	 * The first call reads the page's first field by id. Later calls follow the next link and keep
	 * the old field in prevFop. When the chain ends, fop becomes null and callers must stop.
	 */
	protected void nextFop() {
	    if (startOfPage) {
		startOfPage = false;
		fop = getFieldOnPage(page, page.getFirstFieldOnPageId());
		prevFop = null;
	    } else {
		prevFop = fop;
		fop = getNextFieldOnPage(fop);
	    }
	}

	/**
	 * Builds the component that the cursor field belongs to. Its process consumes fields up to the
	 * component's last run, so afterwards the cursor sits on a field of that component.
	 */
	protected void addDeployedComponent() throws FormException {
	    DeployedComponentPageControlBuilder dcpc = new DeployedComponentPageControlBuilder(this, fop
		    .getContainingComponentHolder(false));
	    containerControl.addChildControl(dcpc.getControl());
	    dcpc.process();
	}
    }

    /**
     * Root builder for a normal page. It creates an EbasePageControl that keeps its own messages
     * and takes its property set from the page's template sheet. When the page has a form, empty
     * JSP and panel width settings on the form are filled from the page's sheet, but only where
     * the sheet differs from the DEFAULT sheet.
     */
    private class EbasePageControlBuilder extends BaseContainerControlBuilder {

	public EbasePageControlBuilder(BaseControlBuilder parentControlBuilder) {
	    super(parentControlBuilder);
	    String templateSheetId = getTemplateSheetId(page);
	    EbasePageControl c = Control.newInstance(EbasePageControl.class, page);
	    EbasePageControlProperties cp = c.getControlProperties();

	    c.convertControlToUseDefaultPropertySet();
	    setControl(c);
	    setPropertySetUsingTemplate(templateSheetId, EbasePageControl.class);
	    // Turns off the inheritMsg value that setCommonAttributes just set, and enables local
	    // messages for this control instead.
	    EBValueUtil.setToLocalValue(c.getControlProperties().getInheritMsg(), false);
	    EBValueUtil.setToLocalValue(c.getControlProperties().getLocalMsg(), true);

	    Form form = page.getForm();
	    if (form != null) {
		// getTemplate already falls back to the DEFAULT sheet, so this is null only when DEFAULT
		// is missing as well.
		Template template = getTemplate(page);
		Template defaultTemplate = null;
		// A missing DEFAULT sheet leaves defaultTemplate null, and each setFormValue call then
		// compares the sheet value against null.
		try {
		    defaultTemplate = componentGetTemplate("DEFAULT");
		} catch (FormException e1) {
		}

		setFormValue(cp.getJSPLeftWidth(), form.getJspLeftWidth(), template.getJspLeftWidth(),
			(defaultTemplate != null) ? defaultTemplate.getJspLeftWidth() : null);
		setFormValue(cp.getJSPRightWidth(), form.getJspRightWidth(), template.getJspRightWidth(),
			(defaultTemplate != null) ? defaultTemplate.getJspRightWidth() : null);
		setFormValue(cp.getFormPanelWidth(), form.getFormPanelWidth(), template.getFormWidth(),
			(defaultTemplate != null) ? defaultTemplate.getFormWidth() : null);
		setFormValue(cp.getJSPLeft(), form.getJspLeft(), template.getJspLeft(),
			(defaultTemplate != null) ? defaultTemplate.getJspLeft() : null);
		setFormValue(cp.getJSPRight(), form.getJspRight(), template.getJspRight(),
			(defaultTemplate != null) ? defaultTemplate.getJspRight() : null);
		setFormValue(cp.getJSPTop(), form.getJspTop(), template.getJspTop(),
			(defaultTemplate != null) ? defaultTemplate.getJspTop() : null);
		setFormValue(cp.getJSPBottom(), form.getJspBottom(), template.getJspBottom(),
			(defaultTemplate != null) ? defaultTemplate.getJspBottom() : null);
	    }
	}

	/**
	 * Stores the template value only when the form value is empty, the template value is not, and
	 * the template value differs from the DEFAULT sheet's value. Example: form "", template "30%",
	 * DEFAULT "20%" stores "30%". Template "20%" with DEFAULT "20%" stores nothing, so the default
	 * still applies.
	 */
	private void setFormValue(EBValue property, String formValue, String templateValue,
		String defaultTemplateSheetValue) {
	    if (StringUtil.isStringNullOrEmpty(formValue)) {
		if (!StringUtil.isStringNullOrEmpty(templateValue)) {
		    if (!StringUtil.areStringsEqual(templateValue, formValue, true, true)
			    && !StringUtil.areStringsEqual(templateValue, defaultTemplateSheetValue, true, true)) {

			EBValueUtil.setToLocalValue(property, templateValue);
		    }
		}
	    }
	}

	/**
	 * The page panel consumes the whole field chain first. The legacy button control is added
	 * afterwards, so it is always the last child of the page control.
	 */
	protected void process() throws FormException {

	    // add the PagePanelControl
	    PagePanelControlBuilder pp = new PagePanelControlBuilder(this);
	    containerControl.addChildControl(pp.getControl());
	    pp.process();

	    // add the LegacyButtonControl
	    LegacyButtonControlBuilder lbc = new LegacyButtonControlBuilder(this);
	    containerControl.addChildControl(lbc.getControl());
	}

	/**
	 * The generated id is replaced with the page name plus "_CONTROL", for example "P1_CONTROL"
	 * for page P1. An id is still drawn from the id manager in super first.
	 */
	protected void setCommonAttributes(Control c, String ctrlIdIn) {
	    super.setCommonAttributes(c, ctrlIdIn);

	    String ctrlId = page.getPageName() + "_CONTROL";
	    c.setCtrl(ctrlId);
	}

    }

    /**
     * The single panel under the page control that holds everything built from the page's fields.
     */
    private class PagePanelControlBuilder extends BaseContainerControlBuilder {

	public PagePanelControlBuilder(BaseControlBuilder parentControlBuilder) {
	    super(parentControlBuilder);
	    Control c = Control.newInstance(PagePanelControl.class, page);
	    c.convertControlToUseDefaultPropertySet();
	    setControl(c);
	    String templateSheetId = getTemplateSheetId(page);
	    setPropertySetUsingTemplate(templateSheetId, PagePanelControl.class);
	}

	/**
	 * Main placement loop: each field at the cursor starts a deployed component, a grid or a
	 * panel. The chosen builder consumes its run of fields and leaves the cursor on the last one,
	 * and nextFop at the bottom moves past it. A component that starts together with a new group
	 * is added here only if that group belongs to a component. Otherwise the field goes to
	 * addPanel, whose group panel then adds the component inside itself.
	 */
	protected void process() throws FormException {

	    nextFop();
	    while (fop != null) {
		// Computed first because a component that fits inside one grid column must be built by the
		// grid, not added here.
		boolean nestedComponentInGrid = isNestedComponentInGrid(control, prevFop, fop);

		boolean startNewGroup = isChangeOfGroup(prevFop, fop) && fop.getFieldGroupId() != null;
		boolean startNewComponent = isStartOfComponent(control, prevFop, fop);
		boolean groupInComponent = (startNewGroup && startNewComponent && isGroupInComponent(prevFop, fop));

		// A new group that starts with the component but is not part of it falls through, so the
		// group panel can wrap the component.
		if (!nestedComponentInGrid && startNewComponent) {
		    if (!startNewGroup || groupInComponent) {
			addDeployedComponent();
			// The component builder may have run off the end of the chain, so the loop ends before
			// nextFop would read a null cursor.
			if (fop == null) {
			    break;
			}
			nextFop();
			continue;
		    }
		}

		// A grid is built when this field begins a two-column section. When a component fits
		// inside one grid column, the first grid cell is asked to add it.
		if (isGridLayoutRequired(prevFop, fop)) {
		    addGrid(nestedComponentInGrid);
		} else {
		    FieldOnPage lastFop = null;
		    addPanel(fop, lastFop, TYPE_NON_COMPONENT);
		}
		if (fop == null) {
		    break;
		}
		nextFop();
	    }
	}
    }

    /**
     * Root builder for part-page and fields-only components. Its ComponentPageControl is converted
     * to local values and given a FieldLayout, which is why addPanel skips panels for
     * TYPE_COMPONENT and fields land in this control. For fields-only components process is never
     * called, so the control stays empty.
     */
    private class ComponentPageControlBuilder extends BaseContainerControlBuilder {

	public ComponentPageControlBuilder(BaseControlBuilder parentControlBuilder) {
	    super(parentControlBuilder);
	    ComponentPageControl c = Control.newInstance(ComponentPageControl.class, page);
	    c.convertControlToLocalValues();
	    setControl(c);
	    c.setLayoutType(FieldLayout.class);
	}

	/**
	 * Same placement loop as the page panel but without the group checks. The grid test is passed
	 * null as the previous field, so a column-1 field always looks ahead for column-2 fields and
	 * never reuses an earlier group's grid.
	 */
	protected void process() throws FormException {

	    nextFop();
	    while (fop != null) {
		boolean nestedComponentInGrid = isNestedComponentInGrid(control, prevFop, fop);

		if (!nestedComponentInGrid && isStartOfComponent(control, prevFop, fop)) {
		    addDeployedComponent();
		} else if (isGridLayoutRequired(null, fop)) {
		    addGrid(nestedComponentInGrid);
		} else {
		    FieldOnPage lastFop = null;
		    addPanel(fop, lastFop, TYPE_COMPONENT);
		}
		if (fop == null) {
		    break;
		}
		nextFop();
	    }
	}
    }

    /**
     * Builds the control for a component deployed inside the page. The holder is set before
     * setControl, so ID generation sees it: the control records the holder's id and its ctrl id
     * gets the holder's name prefix. isComponentAlreadyAdded later finds this control by that
     * holder.
     */
    private class DeployedComponentPageControlBuilder extends BaseContainerControlBuilder {

	public DeployedComponentPageControlBuilder(BaseControlBuilder parentControlBuilder,
		ComponentHolder componentHolder) {
	    super(parentControlBuilder);
	    setComponentHolder(componentHolder);
	    ComponentPageControl c = Control.newInstance(ComponentPageControl.class, page);
	    c.convertControlToUseDefaultPropertySet();
	    setControl(c);
	}

	/**
	 * Places fields from the cursor up to the component's last consecutive field. The first field
	 * starts this very component, so it is never treated as the start of a nested one. Later
	 * fields that begin a different component start a nested DeployedComponentPageControlBuilder.
	 * The loop stops on the last field of the run, leaving the cursor there for the caller.
	 */
	protected void process() throws FormException {
	    FieldOnPage lastFopInComponent = getLastFopInComponent(fop, componentHolder.getId());

	    boolean first = true;
	    while (fop != null) {

		// don't treat this as embedded component if it's the first fop
		boolean nestedComponentInGrid = (first) ? false : isNestedComponentInGrid(control, prevFop, fop);

		if (!nestedComponentInGrid && !first && isStartOfComponent(control, prevFop, fop)) {
		    addDeployedComponent();
		} else if (isGridLayoutRequired(prevFop, fop)) {
		    addGrid(nestedComponentInGrid);
		} else {
		    addPanel(fop, lastFopInComponent, TYPE_DEPLOYED_COMPONENT);
		}
		first = false;

		if (fop == null) {
		    break;
		}
		// Stopping here, not after nextFop, leaves the cursor on the component's last field, which
		// callers expect.
		if (fop == lastFopInComponent) {
		    break;
		}
		nextFop();
	    }
	}

	/**
	 * Walks forward while the next field has the same holder id and returns the last one in that
	 * run. Example: a(h5), b(h5), c(h7) returns b. A single-field run or the end of the chain
	 * returns the start field itself.
	 */
	private FieldOnPage getLastFopInComponent(FieldOnPage fopIn, int holderId) {

	    FieldOnPage next;
	    FieldOnPage fop;
	    for (fop = fopIn; fop != null; fop = next) {
		next = getNextFieldOnPage(fop);
		if (next == null) {
		    break;
		}
		if (next.getContainingComponentHolderId() != holderId) {
		    break;
		}
	    }

	    return fop;
	}
    }

    /**
     * Builds a panel over a run of consecutive fields. When skipPanel is set, the builder reuses
     * the parent's control, so its fields are added straight into the parent. lastFop, when not
     * null, is the last field the panel may take, which deployed components use to stop at their
     * own end.
     */
    private class PanelControlBuilder extends BaseContainerControlBuilder {

	protected FieldOnPage lastFop;

	public PanelControlBuilder(BaseControlBuilder parentControlBuilder, FieldOnPage lastFop, boolean skipPanel) {
	    super(parentControlBuilder);
	    this.lastFop = lastFop;
	    if (skipPanel) {
		setControl(parentControlBuilder.getControl());
	    } else {
		PanelControl c = Control.newInstance(PanelControl.class, page);
		c.convertControlToUseDefaultPropertySet();

		// The page's sheet supplies both the optional field width overrides and the panel's
		// property set.
		Template pageTemplate = getTemplate(page);

		try {
		    // Label, editor and info widths are written into the panel's FIELD layout only when
		    // the page overrides its template widths. Any failure while doing so becomes an
		    // IllegalArgumentException.
		    if (page.isOverrideTemplateWidths()) {
			FieldLayout fieldLayout = (FieldLayout) c.getControlProperties().getLayoutProperties()
				.getLayout("FIELD");
			EBValueUtil.setToLocalValue(fieldLayout.getLabelWidth(), page.getLabelWidth(pageTemplate));
			EBValueUtil.setToLocalValue(fieldLayout.getEditorWidth(), page.getFieldWidth(pageTemplate));
			EBValueUtil.setToLocalValue(fieldLayout.getInfoWidth(), page.getHelpWidth(pageTemplate));
		    }
		} catch (Exception e) {
		    throw new IllegalArgumentException("Cannot create layout - FIELD");
		}

		setControl(c);
		setPropertySetUsingTemplate(pageTemplate.getSheetId(), PanelControl.class);
		EBValueUtil.setToLocalValue(c.getControlProperties().getInheritMsg(), false);
		EBValueUtil.setToLocalValue(c.getControlProperties().getLocalMsg(), true);
	    }
	}

	/**
	 * Adds a control for the cursor field: a table with its columns for table fields, a plain
	 * field otherwise. The panel then ends at the end of the chain, a group change, lastFop, a
	 * display column change, or the end of this builder's own component. Otherwise it advances,
	 * adding any component that starts next. On return the cursor is on the last field the panel
	 * used.
	 */
	protected void process() throws FormException {
	    while (fop != null) {
		if (fop.isTable()) {
		    TableFOP tfop = (TableFOP) fop;
		    TableFieldControlBuilder tfc = new TableFieldControlBuilder(this, tfop, tfop.getWidth());
		    containerControl.addChildControl(tfc.getControl());
		    tfc.process();
		} else {
		    FieldControlBuilder fc = new FieldControlBuilder(this, fop);
		    containerControl.addChildControl(fc.getControl());
		}

		FieldOnPage nextFop = getNextFieldOnPage(fop);
		if (nextFop == null) {
		    return;
		}

		if (isChangeOfGroup(fop, nextFop)) {
		    return;
		}
		if (lastFop != null) {
		    if (fop == lastFop) {
			return;
		    }
		}

		if (nextFop == null) {
		    // should never happen
		    return;
		}

		if (isChangeOfDisplayColumn(fop, nextFop)) {
		    return;
		}

		// A field that closes the component this builder belongs to ends the panel, so the
		// enclosing component builder can finish there.
		if (isEndOfComponent(fop, nextFop)) {
		    if (getComponentHolder() != null) {
			if (fop.getContainingComponentHolderId() == getComponentHolder().getId()) {
			    return;
			}
		    }
		}

		boolean shouldExit = advanceToNextFop();

		if (shouldExit) {
		    return;
		}
	    }
	}

	/**
	 * Moves the cursor on. If the new field starts a deployed component, the component is added
	 * and consumes its fields. The panel then continues after the component only when another
	 * component follows and the field before had no group, or when the next field stays in the
	 * same group and lastFop is not yet reached, unless the column changes or this builder's
	 * component ends. The recursion repeats this for components that follow each other. True ends
	 * the panel; false lets the loop place the new cursor field.
	 */
	private boolean advanceToNextFop() throws FormException {

	    nextFop();
	    if (fop != null) {
		// if from now on, we are in a new component
		if (isStartOfComponent(control, prevFop, fop)) {
		    addDeployedComponent();

		    FieldOnPage nextFop = getNextFieldOnPage(fop);
		    if (nextFop == null) {
			return true;
		    }

		    boolean startNewComponent = isStartOfComponent(control, fop, nextFop);
		    if ((startNewComponent && prevFop.getFieldGroupId() == null)
			    || (!isChangeOfGroup(fop, nextFop) && (lastFop == null || fop != lastFop))) {
			if (isChangeOfDisplayColumn(fop, nextFop)) {
			    return true;
			}

			if (isEndOfComponent(fop, nextFop)) {
			    if (getComponentHolder() != null) {
				if (fop.getContainingComponentHolderId() == getComponentHolder().getId()) {
				    return true;
				}
			    }
			}

			return advanceToNextFop();
		    }
		    return true;
		}
	    }

	    return false;
	}
    }

    /**
     * Group variant of the panel. The superclass constructor first builds a plain panel, or reuses
     * the parent's control when skipped. When not skipped, that control is replaced by a
     * GroupPanelControl carrying the group's id, header, info and trailer text references, sheet
     * property set and optional width overrides. Field placement is inherited from
     * PanelControlBuilder.process.
     */
    private class GroupPanelControlBuilder extends PanelControlBuilder {

	public GroupPanelControlBuilder(BaseControlBuilder parentControlBuilder, FieldOnPage lastFop,
		FieldGroup group, boolean skipGroupPanel) {
	    super(parentControlBuilder, lastFop, skipGroupPanel);

	    if (!skipGroupPanel) {
		// A group with its own sheet uses that sheet; otherwise getTemplate falls back to the
		// page's sheet, then DEFAULT.
		Template groupTemplate = getTemplate(group);

		GroupPanelControl c = Control.newInstance(GroupPanelControl.class, page);
		GroupPanelControlProperties groupProperties = c.getControlProperties();

		c.convertControlToUseDefaultPropertySet();
		setControl(c);

		EBValueUtil.setToLocalValue(groupProperties.getGrpId34(), group.getFieldGroupId());
		setPropertySetUsingTemplate(groupTemplate.getSheetId(), GroupPanelControl.class);
		EBValueUtil.setToLocalValue(groupProperties.getGroupHeaderText(), group
			.getGroupHeaderTextReference());
		EBValueUtil.setToLocalValue(groupProperties.getGroupInfoText(), group.getGroupInfoTextReference());
		EBValueUtil.setToLocalValue(groupProperties.getGroupTrailerText(), group
			.getGroupTrailerTextReference());

		try {
		    if (group.isOverrideTemplateWidths()) {
			FieldLayout fieldLayout = (FieldLayout) c.getControlProperties().getLayoutProperties()
				.getLayout("FIELD");
			EBValueUtil.setToLocalValue(fieldLayout.getLabelWidth(), group.getLabelWidth(groupTemplate));
			EBValueUtil.setToLocalValue(fieldLayout.getEditorWidth(), group.getFieldWidth(groupTemplate));
			EBValueUtil.setToLocalValue(fieldLayout.getInfoWidth(), group.getHelpWidth(groupTemplate));
		    }
		} catch (Exception e) {
		    throw new IllegalArgumentException("Cannot create layout - FIELD");
		}

		EBValueUtil.setToLocalValue(c.getControlProperties().getInheritMsg(), false);
		EBValueUtil.setToLocalValue(c.getControlProperties().getLocalMsg(), true);
	    }
	}

	/**
	 * Group panel ids never take the component name prefix, even inside a deployed component.
	 */
	protected boolean shouldPrependComponentPrefixToId() {
	    return false;
	}

	/**
	 * When the group opens on a component's first field, the component is added inside the group
	 * panel first. If the field after it leaves the group or the chain ends, the panel is
	 * finished. Otherwise the cursor moves on and the normal panel loop continues inside the same
	 * group.
	 */
	protected void process() throws FormException {
	    if (fop != null) {
		if (isStartOfComponent(control, prevFop, fop)) {
		    addDeployedComponent();
		    FieldOnPage nextFop = (fop == null) ? null : getNextFieldOnPage(fop);
		    if (nextFop == null) {
			return;
		    }
		    if (isChangeOfGroup(fop, nextFop)) {
			return;
		    }
		    nextFop();
		}
	    }
	    super.process();
	}
    }

    /**
     * Holds the columns of one horizontal page of a table; it is created lazily by
     * TableFieldControlBuilder.process.
     */
    private class TablePageControlBuilder extends BaseControlBuilder {

	public TablePageControlBuilder(BaseControlBuilder parentControlBuilder) {
	    super(parentControlBuilder);
	    TablePageControl pageControl = Control.newInstance(TablePageControl.class, page);
	    pageControl.convertControlToUseDefaultPropertySet();
	    setControl(pageControl);
	}
    }

    /**
     * Builds the table control from a table field: ids, events for before, after and add-row,
     * flags, row settings, text references and width. The table's sheet settings for striping,
     * icons and scrolling are copied as local values only when the table's sheet is not DEFAULT.
     */
    private class TableFieldControlBuilder extends BaseControlBuilder {

	TableFOP tfop;

	public TableFieldControlBuilder(BaseControlBuilder parentControlBuilder, TableFOP tfop, int widthValue) {
	    super(parentControlBuilder);
	    this.tfop = tfop;

	    Template tableTemplate = getTemplate(tfop);
	    TableFieldControl tfc = Control.newInstance(TableFieldControl.class, page);
	    TableControlProperties tfcp = tfc.getControlProperties();

	    tfc.convertControlToUseDefaultPropertySet();
	    setControl(tfc);

	    tfc.setFieldId(tfop.getField().getFieldId());
	    tfc.setFopId(Integer.toString(tfop.getFieldOnPageId()));

	    if (tfop.isLinkedComponent()) {
		tfc.setSrcFopId(Integer.toString(tfop.getSourceFieldOnPageId()));
	    }

	    setPropertySetUsingTemplate(tableTemplate.getSheetId(), TableFieldControl.class);

	    EventSupporter eventSupporter = tfc.getEventSupporter();
	    makeAndSetNewEvent(eventSupporter, 'B', tfop.getBeforeFieldEventId());
	    makeAndSetNewEvent(eventSupporter, 'A', tfop.getAfterFieldEventId());
	    makeAndSetNewEvent(eventSupporter, 'R', tfop.getAddRowEventId());

	    // These two flags are read from the shared cursor, which is the same object as tfop when
	    // the table is built from PanelControlBuilder.process.
	    tfc.setProperty(Control.Properties.hidden, fop.isHidden());
	    tfc.setProperty(Control.Properties.displayOnly, fop.isDisplayOnly());

	    EBValueUtil.setToLocalValue(tfcp.getNumVisibleRows(), tfop.getNumVisibleRows());
	    EBValueUtil.setToLocalValue(tfcp.getInsertable(), tfop.isInsertable());
	    EBValueUtil.setToLocalValue(tfcp.getDeletable(), tfop.isDeletable());
	    EBValueUtil.setToLocalValue(tfcp.getSelectable(), tfop.isSelectable());
	    EBValueUtil.setToLocalValue(tfcp.getShowInfoMessage(), tfop.isShowInfoMessage());
	    EBValueUtil.setToLocalValue(tfcp.getShowColumnHeaders(), tfop.isShowColumnHeaders());

	    // Selectable and deletable columns each take 5%, the same amount that
	    // getGridCellWidthFactor removes from the data columns.
	    if (tfop.isSelectable()) {
		EBValueUtil.setToLocalValue(tfcp.getSelectableWidth(), "5%");
	    }

	    if (tfop.isDeletable()) {
		EBValueUtil.setToLocalValue(tfcp.getDeletableWidth(), "5%");
	    }

	    EBValueUtil.setToLocalValue(tfcp.getTableHeaderText(), tfop.getTableHeaderTextReference());
	    EBValueUtil.setToLocalValue(tfcp.getTableInfoText(), tfop.getTableInfoTextReference());
	    EBValueUtil.setToLocalValue(tfcp.getTableTrailerText(), tfop.getTableTrailerTextReference());

	    EBValueUtil.setToLocalValue(tfc.getControlProperties().getInheritMsg(), false);
	    EBValueUtil.setToLocalValue(tfc.getControlProperties().getLocalMsg(), true);

	    // The incoming number is written as a percentage, for example 80 becomes "80%".
	    EBValueUtil.setToLocalValue(tfcp.getWidth(), widthValue + "%");

	    String templateSheetId = getTemplateSheetId(tfop);

	    // we only need to initialise the overridable properties if the table's template id is different to default
	    setStripeColour(tfcp, templateSheetId);

	    // we only need to initialise the overridable properties if the table's template id is different to default
	    setScrollingImages(tfcp, templateSheetId);

	    // we only need to initialise the overridable properties if the table's template id is different to default
	    setSortingImages(tfcp, templateSheetId);

	    // we only need to initialise the overridable properties if the table's template id is different to default
	    setTableScrollingAttributes(tfcp, templateSheetId);
	}

	/**
	 * When the table's sheet turns striping on, its colour is copied. When striping is off but the
	 * root component's DEFAULT sheet has it on, the colour is set to null as a local value, so the
	 * table does not take stripes from the default.
	 */
	private void setStripeColour(TableControlProperties tfc, String templateSheetId) {
	    if (StringUtil.areStringsEqual(templateSheetId, "DEFAULT")) {
		return;
	    }

	    Template template = getTemplate(tfop);
	    if (template.isTableRowStriping()) {
		String templateStripeColour = template.getTableRowStripingColour();
		EBValueUtil.setToLocalValue(tfc.getStripeColor(), templateStripeColour);
	    } else {
		// Row striping is not enabled on this template sheet.
		Template defaultTemplate = getTemplate(page.getRootComponent());
		if (defaultTemplate.isTableRowStriping() == true) {
		    // Row striping was enabled at the default template sheet level,
		    // so clear the stripe colour.
		    EBValueUtil.setToLocalValue(tfc.getStripeColor(), null);
		}
	    }
	}

	/**
	 * Copies the left and right scroll icons from the table's sheet; calls for a DEFAULT sheet
	 * return at once.
	 */
	private void setScrollingImages(TableControlProperties tfc, String templateSheetId) {
	    if (StringUtil.areStringsEqual(templateSheetId, "DEFAULT")) {
		return;
	    }

	    Template template = getTemplate(tfop);
	    String leftScrollImage = template.getImageTableScrollLeft();
	    EBValueUtil.setToLocalValue(tfc.getScrollLeftIcon(), leftScrollImage);

	    String rightScrollImage = template.getImageTableScrollRight();
	    EBValueUtil.setLocalValue(tfc.getScrollRightIcon(), rightScrollImage);

	}

	private void setSortingImages(TableControlProperties tfc, String templateSheetId) {
	    if (StringUtil.areStringsEqual(templateSheetId, "DEFAULT")) {
		return;
	    }
	    Template template = getTemplate(tfop);
	    String sortAscendingImage = template.getImageTableSortAscending();
	    EBValueUtil.setToLocalValue(tfc.getSortAscendingIcon(), sortAscendingImage);

	    String sortDescendingImage = template.getImageTableSortDescending();
	    EBValueUtil.setToLocalValue(tfc.getSortDescendingIcon(), sortDescendingImage);

	    String unsortedImage = template.getImageTableUnsorted();
	    EBValueUtil.setToLocalValue(tfc.getUnsortedIcon(), unsortedImage);
	}

	/**
	 * Copies page count, navigation position and alignment, and page number and prefix options
	 * from the table's sheet. Each first, last, next and previous icon is copied only when the
	 * sheet shows that control as an image, and is set to null otherwise.
	 */
	private void setTableScrollingAttributes(TableControlProperties tfc, String templateSheetId) {
	    if (StringUtil.areStringsEqual(templateSheetId, "DEFAULT")) {
		return;
	    }

	    Template template = getTemplate(tfop);

	    int maxNumberOfPages = template.getTableMaxNoOfResultPages();
	    EBValueUtil.setToLocalValue(tfc.getMaxNumberOfResultPages(), maxNumberOfPages);

	    String templateNavigationDisplay = template.getTableScrollDisplayOption();

	    // "None displayed" is stored as null rather than as text.
	    if (StringUtil.areStringsEqual(templateNavigationDisplay, "None displayed")) {
		templateNavigationDisplay = null;
	    }

	    EBValueUtil.setToLocalValue(tfc.getNavigationDisplay(), templateNavigationDisplay);

	    String alignTop = template.getTableScrollTopAlign();
	    EBValueUtil.setToLocalValue(tfc.getNavigationAlignTop(), alignTop);

	    String alignBottom = template.getTableScrollUnderneathAlign();
	    EBValueUtil.setToLocalValue(tfc.getNavigationAlignBottom(), alignBottom);

	    boolean templateIncludePageNumbers = template.isTableScrollDisplayPages();
	    EBValueUtil.setToLocalValue(tfc.getIncludePageNumbers(), templateIncludePageNumbers);

	    EBValueUtil.setToLocalValue(tfc.getDisplayScrollTopBottomIcons(), template
		    .isTableScrollDisplayTopBottom());

	    Boolean templateDisplayInfoPrefix = template.isTableScrollDisplayPagesPrefix();
	    EBValueUtil.setToLocalValue(tfc.getDisplayInfoPrefix(), templateDisplayInfoPrefix);

	    boolean displayScollToBottomAsImage = template.isTableScrollDisplayLastPageAsImage();
	    String templateScrollToBottomIcon = (displayScollToBottomAsImage) ? template
		    .getImageTableScrollToBottom() : null;
	    EBValueUtil.setToLocalValue(tfc.getScrollToBottomIcon(), templateScrollToBottomIcon);

	    boolean displayScollToTopAsImage = template.isTableScrollDisplayFirstPageAsImage();
	    String templateScrollToTopIcon = (displayScollToTopAsImage) ? template.getImageTableScrollToTop()
		    : null;
	    EBValueUtil.setToLocalValue(tfc.getScrollToTopIcon(), templateScrollToTopIcon);

	    boolean displayScrollDownAsImage = template.isTableScrollDisplayNextPageAsImage();
	    String templateScrollDownIcon = (displayScrollDownAsImage) ? template.getImageTableScrollDown()
		    : null;
	    EBValueUtil.setToLocalValue(tfc.getScrollDownIcon(), templateScrollDownIcon);

	    boolean displayScrollUpAsImage = template.isTableScrollDisplayPreviousPageAsImage();
	    String templateScrollUpIcon = (displayScrollUpAsImage) ? template.getImageTableScrollUp() : null;
	    EBValueUtil.setToLocalValue(tfc.getScrollUpIcon(), templateScrollUpIcon);

	}

	/**
	 * Each column becomes a FieldColumnControl. Fixed columns go directly under the table. Other
	 * columns are collected into one TablePageControl per horizontal page number, stored at that
	 * index in pages. A page control is added to the table when its first column appears, so pages
	 * follow column order: columns on pages 1 then 0 add page 1 first. Column widths are then
	 * repaired.
	 */
	protected void process() throws FormException {

	    TableFieldControl fieldControl = (TableFieldControl) control;

	    ArrayList<TablePageControl> pages = new ArrayList<TablePageControl>();

	    Vector columns = tfop.getAllOriginalColumns();
	    TableFOPColumn columnFop;

	    boolean selectable = tfop.isSelectable();
	    boolean deletable = tfop.isDeletable();
	    // Scales data columns into the width left after the select and delete columns, for example
	    // 0.9 when one of them is present.
	    double gridCellWidthFactor = getGridCellWidthFactor(selectable, deletable);

	    for (Object obj : columns) {
		columnFop = (TableFOPColumn) obj;
		FieldColumnControlBuilder columnBuilder = new FieldColumnControlBuilder(this, columnFop,
			gridCellWidthFactor, tfop);
		FieldColumnControl columnControl = (FieldColumnControl) columnBuilder.getControl();

		if (columnFop.isFixed()) {
		    fieldControl.addChildControl(columnControl);
		} else {
		    int pageNumber = columnFop.getHorizontalPageNumber();
		    TablePageControl pageControl = (pageNumber < pages.size()) ? pages
			    .get(pageNumber) : null;
		    boolean newPage = false;
		    if (pageControl == null) {
			newPage = true;
			pageControl = (TablePageControl) new TablePageControlBuilder(this).getControl();
			// The list is grown to pageNumber + 1 entries so set can store the new page at that
			// index.
			CollectionUtil.growArrayList(pages, pageNumber + 1);
			pages.set(pageNumber, pageControl);
		    }

		    pageControl.addChildControl(columnControl);
		    if (newPage) {
			fieldControl.addChildControl(pageControl);
		    }
		}
	    }

	    fixBrokenWidths(pages, fieldControl);
	}

	/**
	 * Fixed columns written as "0%" become "5%", and the remaining total is 100 minus all fixed
	 * widths. Each page then shares what is left after its own non-zero columns equally among its
	 * "0%" columns, with 1% as the floor. Example: fixed 20% and 0% gives 75. A page with 30%, 0%
	 * and 0% leaves 45 for 2 columns, so each becomes "22%".
	 */
	private void fixBrokenWidths(ArrayList<TablePageControl> pages, TableFieldControl tableControl) {

	    // adjust broken width columns
	    int totalPercent = 100;

	    for (Iterator<Control> controls = tableControl.getChildControls(); controls.hasNext();) {
		Control control = controls.next();
		if (control instanceof FieldColumnControl) {
		    FieldColumnControl col = (FieldColumnControl) control;
		    if (StringUtil.areStringsEqual("0%", col.getColumnWidth())) {
			col.setColumnWidth("5%");
			totalPercent -= 5;
		    } else {
			totalPercent -= getWidth(col.getColumnWidth());
		    }
		}
	    }

	    // now loop through each page and fix pages with broken widths
	    for (Iterator it = pages.iterator(); it.hasNext();) {
		TablePageControl page = (TablePageControl) it.next();
		int available = totalPercent;
		// Starts from all children; the next loop subtracts each column that already has a width,
		// so noCols ends as the count of "0%" columns.
		int noCols = page.getChildCount();

		for (Iterator<Control> controls = page.getChildControls(); controls.hasNext();) {
		    Control control = controls.next();
		    if (control instanceof FieldColumnControl) {
			FieldColumnControl col = (FieldColumnControl) control;
			if (!StringUtil.areStringsEqual("0%", col.getColumnWidth())) {
			    available -= getWidth(col.getColumnWidth());
			    noCols--;
			}
		    }
		}

		for (Iterator<Control> controls = page.getChildControls(); controls.hasNext();) {
		    Control control = controls.next();
		    if (control instanceof FieldColumnControl) {
			FieldColumnControl col = (FieldColumnControl) control;
			if (StringUtil.areStringsEqual("0%", col.getColumnWidth())) {
			    // Integer division truncates, and a zero or negative share falls back to "1%".
			    int newWidth = available / noCols;
			    if (newWidth > 0) {
				col.setColumnWidth(newWidth + "%");
			    } else {
				col.setColumnWidth("1%");
			    }
			}
		    }
		}
	    }
	}

	/**
	 * Parses the digits before the first '%', so "25%" gives 25. A value without '%' makes
	 * substring throw.
	 */
	private int getWidth(String value) {
	    int index = value.indexOf("%");
	    String val = value.substring(0, index);
	    return Integer.parseInt(val);
	}

	/**
	 * Example: selectable and deletable both true gives (100 - 10) / 100 = 0.9; neither gives 1.0.
	 */
	private double getGridCellWidthFactor(boolean selectable, boolean deletable) {
	    double pctTotal = 0;
	    if (selectable) {
		pctTotal += 5.0;
	    }
	    if (deletable) {
		pctTotal += 5.0;
	    }

	    return (100.0 - pctTotal) / 100.0;
	}
    }

    /**
     * Builds the control for one field. The control class comes from getControlClass through
     * makeControl, which runs in this constructor, so subclasses get their own class. IDs are
     * assigned, then the property set from the field's sheet. The ctrl id may be replaced for
     * fields named with a component prefix. Then field and fop ids, events, flags, hyperlink fonts
     * and button settings are set.
     */
    private class FieldControlBuilder extends BaseControlBuilder {

	public FieldControlBuilder(BaseControlBuilder parentControlBuilder, FieldOnPage fop) {
	    super(parentControlBuilder);

	    BaseFieldControl bfc = makeControl();
	    setControl(bfc);
	    Template template = getTemplate(fop);
	    setPropertySetUsingTemplate(template.getSheetId(), getControlClass());
	    // Must follow setControl because it replaces the ctrl id that setCommonAttributes
	    // generated.
	    adjustControlidForEmbeddedComponents(control, fop);

	    bfc.setFieldId(fop.getField().getFieldId());
	    bfc.setProperty(BaseFieldControl.Properties.fopId, Integer.toString(fop.getFieldOnPageId()));

	    // A linked component field also records the fop id it was linked from.
	    if (fop.isLinkedComponent()) {
		bfc.setProperty(BaseFieldControl.Properties.srcFopId, Integer.toString(fop.getSourceFieldOnPageId()));
	    }

	    EventSupporter eventSupporter = bfc.getEventSupporter();
	    // The event type characters are passed through unchanged, and types the control does not
	    // support are skipped inside makeAndSetNewEvent.
	    makeAndSetNewEvent(eventSupporter, 'B', fop.getBeforeFieldEventId());
	    makeAndSetNewEvent(eventSupporter, 'A', fop.getAfterFieldEventId());
	    makeAndSetNewEvent(eventSupporter, 'M', fop.getImmedFieldEventId());

	    bfc.setProperty(Control.Properties.hidden, fop.isHidden());
	    bfc.setProperty(Control.Properties.displayOnly, fop.isDisplayOnly());
	    bfc.setProperty(BaseFieldControl.Properties.mandatory, fop.isMandatory());
	    bfc.setProperty(BaseFieldControl.Properties.hyperlink, fop.isHyperlink());

	    EBValueUtil.setToLocalValue(bfc.getControlProperties().getNewLine(), fop.isNewLine());

	    bfc.setProperty(BaseFieldControl.Properties.immediateValidation, fop.isImmediateValidation());

	    setCssClasses(bfc, fop);

	    // Button settings are copied only when the field has a button config; other fields leave
	    // them unset.
	    ButtonFOPConfig but = fop.getButtonConfig();
	    if (but != null) {
		bfc.setProperty(BaseFieldControl.Properties.buttonSkipValidation, but.isSkipValidation());
		bfc.setProperty(BaseFieldControl.Properties.buttonDisplayAsImage, but.isDisplayAsImage());
		bfc.setProperty(BaseFieldControl.Properties.buttonImageUrl, but.getImage());
		bfc.setProperty(BaseFieldControl.Properties.buttonText, but.getButtonTextReference());
	    }
	}

	/**
	 * Only a label field shown as a hyperlink gets this treatment: the hyperlink text font, size,
	 * bold and italic come from the sheet's field label settings, written as "Bold"/"Normal" and
	 * "Italic"/"Normal".
	 */
	protected void setCssClasses(BaseFieldControl bfc, FieldOnPage fop) {
	    String displayType = fop.getField().getDisplayType();

	    if (FieldDisplayTypes.isLabel(displayType) && fop.isHyperlink()) {
		Template templateSheet = getTemplate(fop);
		HyperlinkProperties props = bfc.getControlProperties().getHyperlinkProperties();

		EBValueUtil.setToLocalValue(props.getTextFont(), templateSheet.getFieldLabelFontFace());
		EBValueUtil.setToLocalValue(props.getTextSize(), templateSheet.getFieldLabelFontSize());
		EBValueUtil.setToLocalValue(props.getTextBold(), templateSheet.isFieldLabelBold() ? "Bold"
			: "Normal");
		EBValueUtil.setToLocalValue(props.getTextItalic(), templateSheet.isFieldLabelItalic() ? "Italic"
			: "Normal");
	    }
	}

	protected Class<? extends BaseFieldControl> getControlClass() {
	    return FieldControl.class;
	}

	/**
	 * Called from the constructor, so an override of getControlClass must not depend on subclass
	 * fields that are not yet initialised.
	 */
	protected BaseFieldControl makeControl() {
	    BaseFieldControl fieldControl = (BaseFieldControl) Control.newInstance(getControlClass(), page);
	    fieldControl.convertControlToUseDefaultPropertySet();
	    return fieldControl;
	}
    }

    /**
     * Builds one table column. The field set-up runs first through the superclass, using the
     * column's own sheet and class FieldColumnControl. Then sortable, the scaled width and
     * immediate validation are set. The image-style validation flag is stored locally only when
     * the table's sheet differs from DEFAULT. Finally the table sheet's property set is applied,
     * replacing the one chosen from the column's sheet whenever a set is found.
     */
    private class FieldColumnControlBuilder extends FieldControlBuilder {

	public FieldColumnControlBuilder(BaseControlBuilder parentControlBuilder, TableFOPColumn columnFop,
		double gridCellWidthFactor, TableFOP tfop) {
	    super(parentControlBuilder, columnFop);
	    FieldColumnControl columnControl = (FieldColumnControl) getControl();
	    FieldColumnProperties fieldColProps = columnControl.getControlProperties();
	    EBValueUtil.setToLocalValue(fieldColProps.getSortable(), columnFop.isSortable());
	    columnControl.setColumnWidth(getHorizonalWidth(columnFop.getWidthOnHorizontalPage(), gridCellWidthFactor));
	    columnControl.setProperty(BaseFieldControl.Properties.immediateValidation, columnFop
		    .isImmediateValidation());

	    Template template = getTemplate(tfop);
	    Template defaultTemplate = getTemplate(page.getRootComponent());
	    boolean isIvAsImage = template.isIvSimulationAsImage();
	    boolean defaultIsIvAsImage = defaultTemplate.isIvSimulationAsImage();

	    // the immediate validation display is overridable at a field/table level
	    if (isIvAsImage != defaultIsIvAsImage) {
		columnControl.getPropertyAsAttributeValue(BaseFieldControl.Properties.displayIvAsImage)
			.setLocalValue(isIvAsImage);
	    }

	    setPropertySetUsingTemplate(template.getSheetId(), FieldColumnControl.class);
	}

	protected Class<? extends BaseFieldControl> getControlClass() {
	    return FieldColumnControl.class;
	}

	/**
	 * Columns do not copy hyperlink fonts from the sheet.
	 */
	protected void setCssClasses(BaseFieldControl bfc, FieldOnPage fop) {
	    // no op
	}

	/**
	 * The product is truncated to an int: 50 * 0.9 gives "45%", and 33 * 0.9 = 29.7 gives "29%".
	 */
	private String getHorizonalWidth(int width, double gridCellWidthFactor) {
	    return String.valueOf(new Double((width * gridCellWidthFactor)).intValue()) + "%";
	}
    }

    /**
     * One-row, two-column grid for fields placed in display columns 1 and 2. Each column is filled
     * by a GridCellControlBuilder.
     */
    private class GridControlBuilder extends BaseContainerControlBuilder {

	public GridControlBuilder(BaseControlBuilder parentControlBuilder) {
	    super(parentControlBuilder);

	    GridControl c = Control.newInstance(GridControl.class, page);
	    c.convertControlToUseDefaultPropertySet();
	    c.setRows(1);
	    c.setColumns(2);
	    setControl(c);
	}

	/**
	 * Both column widths come from the cursor field's sheet, for example "30%,70%". A section that
	 * starts in column 1 fills the left cell first. It then fills the right cell only if the field
	 * after the left cell's last one is in column 2; otherwise the right cell stays empty. The
	 * grid ends early when the left cell's last field closes this builder's component. A section
	 * that starts in column 2 gets an empty left cell and a filled right cell.
	 */
	protected void process(boolean addComponentControl) throws FormException {

	    String leftColumnWidth = getLeftColumnWidth(fop);
	    String rightColumnWidth = getRightColumnWidth(leftColumnWidth);

	    EBValueUtil.setToLocalValue(((GridControl) containerControl).getControlProperties().getColumnWidths(),
		    leftColumnWidth + "," + rightColumnWidth);

	    if (fop.getDisplayColumn() == 1) {
		GridCellControlBuilder gc1 = new GridCellControlBuilder(this, leftColumnWidth, "top", 1, 1);
		EBValueUtil.setToLocalValue(((GridCellControl) gc1.getControl()).getControlProperties()
			.getRightPadding(), "11px");
		containerControl.addChildControl(gc1.getControl());
		boolean advanceFop = gc1.process(false, addComponentControl);
		// Only the first cell may add the component that starts at the cursor; later cells find
		// components on their own.
		addComponentControl = false;

		FieldOnPage f;
		// A true result leaves the cursor on the left cell's last field. A false result means the
		// cursor has already moved one field past it, so that field is prevFop.
		if (advanceFop) {
		    f = fop;
		} else {
		    f = prevFop;
		}

		if (f != null && isEndOfComponent(f, getNextFieldOnPage(f))) {
		    if (getComponentHolder() != null) {
			if (f.getContainingComponentHolderId() == getComponentHolder().getId()) {
			    return;
			}
		    }
		}

		int nextDispCol = -1;

		if (f != null) {
		    if (getNextFieldOnPage(f) != null) {
			nextDispCol = getNextFieldOnPage(f).getDisplayColumn();
		    }
		}

		if (nextDispCol == 2) {
		    GridCellControlBuilder gc2 = new GridCellControlBuilder(this, null, "top", 1, 2);
		    containerControl.addChildControl(gc2.getControl());
		    boolean startOfComponent;
		    // With the cursor still on the left cell's last field, the right cell must advance
		    // first, so the component check looks at the next field. Otherwise the cursor field
		    // itself is checked.
		    if (advanceFop) {
			FieldOnPage nextFop = getNextFieldOnPage(fop);
			startOfComponent = (nextFop != null && isStartOfComponent(control, fop, nextFop));
		    } else {
			startOfComponent = isStartOfComponent(control, prevFop, fop);
		    }
		    gc2.process(advanceFop, startOfComponent);
		} else {
		    GridCellControlBuilder gc2 = new GridCellControlBuilder(this, null, "top", 1, 2);
		    containerControl.addChildControl(gc2.getControl());
		}

	    } else if (fop.getDisplayColumn() == 2) {
		GridCellControlBuilder gc1 = new GridCellControlBuilder(this, null, "top", 1, 1);
		containerControl.addChildControl(gc1.getControl());

		GridCellControlBuilder gc2 = new GridCellControlBuilder(this, null, "top", 1, 2);
		containerControl.addChildControl(gc2.getControl());
		gc2.process(false, addComponentControl);
	    }
	}

	/**
	 * "30%" gives "70%". The input must be a percentage string, which getLeftColumnWidth and
	 * calculatePercentWidth always return.
	 */
	private String getRightColumnWidth(String leftColumnWidth) {
	    int n = getNumericPercentValue(leftColumnWidth);
	    int x = 100 - n;
	    return x + "%";
	}

	/**
	 * An empty or unreadable sheet value gives "50%", a percentage is kept as it is, and a plain
	 * number is converted through calculatePercentWidth.
	 */
	private String getLeftColumnWidth(FieldOnPage fop) {
	    String templateWidth = getTemplate(fop).getLeftColumnWidth();

	    if (StringUtil.isStringNullOrEmpty(templateWidth)) {
		return "50%";
	    }

	    if (isPercentValue(templateWidth)) {
		return templateWidth;
	    }

	    // if numeric, calculate % based on form width and return
	    if (isNumericValue(templateWidth)) {
		return calculatePercentWidth(Integer.parseInt(templateWidth), fop);
	    }

	    // any other value, return 50%
	    return "50%";
	}

	/**
	 * Example: width 300 with form width "90%" gives 1080, and 300 * 100 / 1080 = 27, so "27%".
	 * With form width "600" the result is 300 * 100 / 600 = "50%". Integer arithmetic truncates
	 * each step.
	 */
	private String calculatePercentWidth(int templateWidth, FieldOnPage fop) {
	    // 0 - all widths are 0
	    if (templateWidth == 0) {
		return "0%";
	    }

	    // 1 - all widths are 50%
	    if (templateWidth == 1) {
		return "50%";
	    }

	    String formWidth = getTemplate(fop).getFormWidth();
	    if (StringUtil.isStringNullOrEmpty(formWidth)) {
		return "50%";
	    }

	    if (formWidth.equals("0%") || formWidth.equals("0")) {
		return "50%";
	    }

	    if (isPercentValue(formWidth)) {
		// get the numeric perentage value - eg. if value is 90%, number will be 90
		int fwpc = getNumericPercentValue(formWidth);

		// get the real form width - eg. 0.9 * 1200 = 1080
		int fw = 1200 * fwpc / 100;
		// if this number is 0, we don't want to divide by 0, so return 50%
		if (fw == 0) {
		    return "50%";
		}

		// calculate the left column percenage and return
		return templateWidth * 100 / fw + "%";
	    }

	    if (isNumericValue(formWidth)) {
		int fw = Integer.parseInt(formWidth);
		return templateWidth * 100 / fw + "%";
	    }

	    // anything else, just return 50%
	    return "50%";
	}

	/**
	 * Drops the last character and parses the rest, so "45%" gives 45.
	 */
	private int getNumericPercentValue(String s) {
	    String x = s.substring(0, s.length() - 1);
	    return Integer.parseInt(x);
	}

	private boolean isNumericValue(String templateWidth) {
	    try {
		Integer.parseInt(templateWidth);
		return true;
	    } catch (NumberFormatException e) {
		return false;
	    }
	}

	/**
	 * "%" alone and "abc%" both give false, and "90%" gives true.
	 */
	private boolean isPercentValue(String templateWidth) {
	    if (templateWidth.endsWith("%")) {
		if (templateWidth.length() > 1) {
		    String n = templateWidth.substring(0, templateWidth.length() - 1);
		    return isNumericValue(n);
		}
	    }
	    return false;
	}
    }

    /**
     * One grid cell with a vertical box layout, 20px spacing and an optional width style. Its
     * process fills the cell from the cursor until the display column changes, the chain ends or
     * its component ends. TRUE, FALSE and CONTINUE are the three results of nextFopInGridCell.
     */
    private class GridCellControlBuilder extends BaseContainerControlBuilder {

	int column;

	private static final int TRUE = 0;
	private static final int FALSE = 1;
	private static final int CONTINUE = 2;

	public GridCellControlBuilder(BaseControlBuilder parentControlBuilder, String width, String valign, int row,
		int column) {
	    super(parentControlBuilder);
	    this.column = column;

	    GridCellControl gc = Control.newInstance(GridCellControl.class, page);
	    gc.convertControlToUseDefaultPropertySet();
	    gc.setRow(row);
	    gc.setColumn(column);

	    VerticalBoxLayout v = (VerticalBoxLayout) gc.getControlProperties().getLayoutProperties().getLayout(
		    "VERTICAL_BOX");
	    EBValueUtil.setToLocalValue(v.getSpacerSize(), "20px");

	    StringBuilder sb = new StringBuilder();

	    if (!StringUtil.isStringNullOrEmpty(width)) {
		sb.append("width:").append(width).append(";");
	    }

	    EBValueUtil.setToLocalValue(gc.getControlProperties().getStyle(), sb.toString());
	    setControl(gc);
	}

	/**
	 * With advanceFop, the cursor is first moved off the previous cell's last field, and a
	 * component starting there is added; the cell ends if that component closes it. With
	 * addComponentControl, the component at the cursor is added before anything else unless a
	 * non-component group starts there. The remaining fields go into panels. True leaves the
	 * cursor on the cell's last field; false means it already points one field past the cell.
	 */
	protected boolean process(boolean advanceFop, boolean addComponentControl) throws FormException {

	    if (advanceFop) {
		// Moving the cursor here means the component check is done by that step, so the flag is
		// cleared to avoid adding a component twice.
		addComponentControl = false;
		nextFop();
		if (fop != null) {

		    boolean startNewGroup = isChangeOfGroup(prevFop, fop) && fop.getFieldGroupId() != null;
		    boolean startNewComponent = isStartOfComponent(control, prevFop, fop);
		    boolean groupInComponent = (startNewGroup && startNewComponent && isGroupInComponent(prevFop,
			    fop));

		    if (startNewComponent) {
			if (!startNewGroup || groupInComponent) {
			    addDeployedComponent();
			    if (isEndOfGridCell(fop, getNextFieldOnPage(fop))) {
				return true;
			    } else {
				nextFop();
			    }
			}
		    }
		}
	    }

	    if (addComponentControl) {
		boolean startNewGroup = isChangeOfGroup(prevFop, fop) && fop.getFieldGroupId() != null;
		boolean groupInComponent = (startNewGroup && isGroupInComponent(prevFop, fop));
		if (!startNewGroup || groupInComponent) {
		    addDeployedComponent();
		    int shouldReturn = nextFopInGridCell();
		    switch (shouldReturn) {
		    case TRUE:
			return true;
		    case FALSE:
			return false;
		    default:
			break;
		    }
		}

	    }

	    while (fop != null) {

		FieldOnPage lastFop = null;

		addPanel(fop, lastFop, TYPE_NON_COMPONENT);

		int shouldReturn = nextFopInGridCell();
		switch (shouldReturn) {
		case TRUE:
		    return true;
		case FALSE:
		    return false;
		default:
		    continue;
		}

	    }
	    return true;
	}

	/**
	 * At the end of the cell, meaning no next field, a column change or the end of this builder's
	 * component, it returns TRUE without moving. Otherwise it moves on. If the new field starts a
	 * component, not preceded by a new non-component group, the component is added and the cursor
	 * steps once more. That step gives FALSE if it left the cell and CONTINUE if not; any other
	 * move gives CONTINUE.
	 */
	private int nextFopInGridCell() throws FormException {
	    if (fop != null) {
		FieldOnPage nextFop = getNextFieldOnPage(fop);
		if (!isEndOfGridCell(fop, nextFop)) {
		    nextFop();
		    if (fop != null) {
			boolean startNewGroup = isChangeOfGroup(prevFop, fop) && fop.getFieldGroupId() != null;
			boolean startNewComponent = isStartOfComponent(control, prevFop, fop);
			boolean groupInComponent = (startNewGroup && startNewComponent && isGroupInComponent(prevFop,
				fop));

			if (startNewComponent) {
			    if (!startNewGroup || groupInComponent) {
				addDeployedComponent();
				boolean ret = nextFopInGridCell2();
				if (!ret) {
				    return FALSE;
				}
			    }
			}
		    }
		} else {
		    return TRUE;
		}
		return CONTINUE;
	    } else {
		return TRUE;
	    }
	}

	/**
	 * Moves the cursor past a just-added component and reports false when that left the cell, with
	 * the cursor already on the first field outside it.
	 */
	private boolean nextFopInGridCell2() {
	    nextFop();
	    if (isEndOfGridCell(prevFop, fop)) {
		return false;
	    }
	    return true;
	}

	/**
	 * A cell ends when there is no next field, when the display column changes, or when the
	 * previous field closes the component this builder belongs to.
	 */
	private boolean isEndOfGridCell(FieldOnPage previous, FieldOnPage current) {
	    if (current == null) {
		return true;
	    }
	    if (isChangeOfDisplayColumn(previous, current)) {
		return true;
	    }

	    if (isEndOfComponent(previous, current)) {
		if (getComponentHolder() != null) {
		    if (previous.getContainingComponentHolderId() == getComponentHolder().getId()) {
			return true;
		    }
		}
	    }

	    return false;
	}
    }

    /**
     * Builds the legacy button panel. Finish, save/restore, next and previous are each set to show
     * as images only when the form or page asks for it; other flags keep their defaults.
     */
    private class LegacyButtonControlBuilder extends BaseControlBuilder {

	public LegacyButtonControlBuilder(BaseControlBuilder parentControlBuilder) {
	    super(parentControlBuilder);

	    LegacyButtonControl lbc = Control.newInstance(LegacyButtonControl.class, page);
	    LegacyButtonPanelProperties panelProperties = lbc.getControlProperties();
	    lbc.convertControlToUseDefaultPropertySet();

	    Form form = page.getForm();
	    if (form != null) {
		if (form.isCommitAsImage()) {
		    EBValueUtil.setToLocalValue(panelProperties.getFinishDisplayAsImage(), true);
		}

		if (form.isSaveRestoreAsImage()) {
		    EBValueUtil.setToLocalValue(panelProperties.getSaveDisplayAsImage(), true);
		    EBValueUtil.setToLocalValue(panelProperties.getRestoreDisplayAsImage(), true);
		}
	    }

	    if (page.isNextPageAsImage()) {
		EBValueUtil.setToLocalValue(panelProperties.getNextDisplayAsImage(), true);
	    }

	    if (page.isPrevPageAsImage()) {
		EBValueUtil.setToLocalValue(panelProperties.getPrevDisplayAsImage(), true);
	    }

	    setControl(lbc);
	    String templateSheetId = getTemplateSheetId(page);
	    setPropertySetUsingTemplate(templateSheetId, LegacyButtonControl.class);
	}
    }

    /**
     * Column 0 never needs a grid. A column-1 field continuing the previous field's group stays in
     * the current layout; otherwise it starts a grid only if a column-2 field follows before the
     * next column-0 field. A column-2 field starts a grid when it comes first or right after a
     * different column. Other column values, and any field inside a grid, return false.
     */
    public boolean isGridLayoutRequired(FieldOnPage previousFop, FieldOnPage fop) {
	if (inGrid) {
	    return false;
	}

	switch (fop.getDisplayColumn()) {
	case 0:
	    return false;

	case 1:
	    if (previousFop == null) {
		return existsDisplayColumn2Fields(fop);
	    }
	    if (previousFop.getFieldGroupId() != null && previousFop.getFieldGroupId().equals(fop.getFieldGroupId())) {
		return false;
	    }
	    return existsDisplayColumn2Fields(fop);

	case 2:
	    if (previousFop == null) {
		return true;
	    }

	    return previousFop.getDisplayColumn() != fop.getDisplayColumn();
	}

	return false;
    }

    /**
     * True when the field belongs to a component, the previous field is absent or in another
     * holder, and no ComponentPageControl for that same holder is found walking up from the given
     * control.
     */
    private boolean isStartOfComponent(Control control, FieldOnPage prevFop, FieldOnPage fop) {
	if (fop.getContainingComponentHolder(false) != null) {
	    if (prevFop == null) {
		return !isComponentAlreadyAdded(control, fop.getContainingComponentHolder(false));
	    }
	    if (prevFop.getContainingComponentHolderId() != fop.getContainingComponentHolderId()) {
		return !isComponentAlreadyAdded(control, fop.getContainingComponentHolder(false));
	    }
	}
	return false;
    }

    /**
     * True when the previous field belongs to a component and the next field is absent or has a
     * different holder id. A nested component's first field therefore also ends the outer run.
     */
    private boolean isEndOfComponent(FieldOnPage prevFop, FieldOnPage fop) {
	if (prevFop != null) {
	    if (prevFop.getContainingComponentHolder(false) != null) {
		if (fop == null) {
		    return true;
		}
		if (prevFop.getContainingComponentHolderId() != fop.getContainingComponentHolderId()) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * A group belongs to a component when its holder id is positive.
     */
    public boolean isGroupInComponent(FieldOnPage prevFop, FieldOnPage fop) {
	FieldGroup fg = fop.getFieldGroup();
	return (fg != null && fg.getContainingComponentHolderId() > 0);
    }

    /**
     * Tells whether the component starting at the cursor lies within one column of the grid
     * starting there, so the grid should add it inside a cell. Example: a(col 1, h3), b(col 1,
     * h3), c(col 2, none) stops at c with true. If b were in column 2, the result is false.
     * Reaching the grid's last field while still in the component gives true only if the component
     * ends there too.
     */
    public boolean isNestedComponentInGrid(Control control, FieldOnPage prevFop, FieldOnPage fop) {

	if (fop == null) {
	    return false;
	}

	if (!isStartOfComponent(control, prevFop, fop)) {
	    return false;
	}

	if (!isGridLayoutRequired(prevFop, fop)) {
	    return false;
	}

	FieldOnPage lastGridFop = getLastFopInGrid();
	int holderId = fop.getContainingComponentHolderId();
	int col = fop.getDisplayColumn();

	FieldOnPage nextFop;
	FieldOnPage f = fop;
	boolean nested = false;
	while (f != null) {
	    if (f.getContainingComponentHolderId() == holderId) {
		if (f.getDisplayColumn() != col) {
		    nested = false;
		    break;
		}
	    } else {
		nested = true;
		break;
	    }

	    nextFop = getNextFieldOnPage(f);
	    if (f == lastGridFop) {
		return nextFop == null || nextFop.getContainingComponentHolderId() != holderId;
	    }
	    f = nextFop;
	}

	return nested;
    }

    /**
     * From the cursor, columns 1 and 2 belong to the grid until a column-0 field appears or a
     * column-1 field comes after a column 2. The field before that point is returned. Example:
     * columns 1, 1, 2, 2, 1 return the fourth field. A start in column 2 counts as already having
     * seen column 2.
     */
    private FieldOnPage getLastFopInGrid() {
	FieldOnPage f = fop;
	FieldOnPage prev = null;
	boolean col2FieldFound = false;

	if (fop.getDisplayColumn() == 2) {
	    col2FieldFound = true;
	}

	while (f != null) {

	    switch (f.getDisplayColumn()) {
	    case 0:
		return prev;

	    case 1:
		if (col2FieldFound) {
		    return prev;
		}
		break;

	    case 2:
		col2FieldFound = true;
		break;
	    }

	    prev = f;
	    f = getNextFieldOnPage(f);
	}

	return prev;
    }

    /**
     * A page with no field map, or no entry for the id, gives null.
     */
    private static FieldOnPage getFieldOnPage(Page page, int id) {
	HashMap<Integer, FieldOnPage> fops = page.getFieldsOnPage();

	if (fops == null) {
	    return null;
	}

	return fops.get(id);
    }

    /**
     * An id of zero or less ends the chain, and so does a field that belongs to a different page
     * object.
     */
    private static FieldOnPage getNextFieldOnPage(FieldOnPage fieldOnPage) {
	int nextId = fieldOnPage.getNextFieldOnPageId();
	if (nextId > 0) {
	    FieldOnPage nextFOP = getFieldOnPage(fieldOnPage.getPage(), nextId);
	    if (nextFOP != null) {
		if (nextFOP.getPage() == fieldOnPage.getPage()) {
		    return nextFOP;
		}
	    }
	}
	return null;
    }

    /**
     * null to G counts as a change, G to null counts as a change, G to G does not, and null to
     * null does not. A null prevFop counts as no group.
     */
    private boolean isChangeOfGroup(FieldOnPage prevFop, FieldOnPage fop) {

	String prevGroup;
	if (prevFop == null) {
	    prevGroup = null;
	} else {
	    prevGroup = prevFop.getFieldGroupId();
	}

	if (prevGroup == null) {
	    return fop.getFieldGroupId() != null;
	}

	return !prevGroup.equals(fop.getFieldGroupId());
    }

    private boolean isChangeOfDisplayColumn(FieldOnPage prevFop, FieldOnPage fop) {
	return prevFop.getDisplayColumn() != fop.getDisplayColumn();
    }

    /**
     * True only when the first string is non-empty and the strings do not compare equal.
     */
    public boolean valuesAreDifferentAndNotNull(String str1, String str2) {
	if (!StringUtil.isStringNullOrEmpty(str1)) {
	    if (!StringUtil.areStringsEqual(str1, str2, false, true)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Scans the fields after fop. Column 0 means no. Column 2 means yes. A column-1 field that
     * moves into a group with an aligned group id also means no, as the comment below says.
     */
    private boolean existsDisplayColumn2Fields(FieldOnPage fop) {

	FieldOnPage previousFop = fop;
	FieldOnPage currentFop = getNextFieldOnPage(fop);

	// start from the current fop, and check if there are any display column 2 fields before the next display column 0.

	while (currentFop != null) {
	    switch (currentFop.getDisplayColumn()) {
	    case 0:
		return false;

	    // if the next/current fop is a display column 1, then we need to
	    // check if there might be a group on the current fop being aligned with a group on the next fop, in which
	    // case we return false (groups cannot be nested inside each other on the grid).
	    case 1:
		if (isChangeOfGroup(previousFop, currentFop)) {
		    String nextfg = currentFop.getFieldGroupId();
		    if (nextfg != null) {
			FieldGroup fg = page.getFieldGroup(nextfg);
			if (fg != null) {
			    if (fg.getAlignedGroupId() != null) {
				return false;
			    }
			}
		    }
		}
		break;

	    case 2:
		return true;
	    }
	    previousFop = currentFop;
	    currentFop = getNextFieldOnPage(currentFop);
	}

	return false;
    }

    /**
     * Sheet lookup by object kind. A table uses its own sheet, then its group's, then the page's.
     * A plain field uses its group's sheet, then the page's. A page uses its own sheet. The root
     * component uses DEFAULT. A missing sheet is logged once per component and sheet id when a
     * logger is present, and DEFAULT is used instead. The result is null only when DEFAULT is
     * missing or the object is none of these kinds.
     */
    private Template getTemplate(Object object) {

	Template t = null;
	StandaloneUFSComponent component = null;

	try {
	    if (object instanceof FieldOnPage) {
		FieldOnPage fop = (FieldOnPage) object;
		component = fop.getPage().getRootComponent();
		if (fop instanceof TableFOP) {
		    t = tableFopGetTemplate((TableFOP) fop);
		} else {
		    t = fopGetTemplate(fop);
		}
	    } else if (object instanceof FieldGroup) {
		FieldGroup fg = (FieldGroup) object;
		component = fg.getPage().getRootComponent();
		t = fieldGroupGetTemplate(fg);
	    } else if (object instanceof Page) {
		Page p = (Page) object;
		component = p.getRootComponent();
		t = pageGetTemplate(p);
	    } else if (object instanceof StandaloneUFSComponent) {
		component = (StandaloneUFSComponent) object;
		t = componentGetTemplate("DEFAULT");
	    }
	} catch (FormException e) {
	    // componentGetTemplate puts the missing sheet id in the exception message, so it serves as
	    // both the log text and part of the key.
	    String templateId = e.getMessage();
	    String msgKey = component.getId() + "/" + templateId;
	    if (logger == null || !logger.isMessageLogged(msgKey)) {
		log("Error :  Template sheet " + templateId + " not found, using DEFAULT sheet");
		if (logger != null) {
		    logger.setMessageLogged(msgKey);
		}
	    }
	}

	if (t == null && component != null) {
	    try {
		t = componentGetTemplate("DEFAULT");
	    } catch (FormException e1) {
		log("Error :  DEFAULT template sheet not found, unrecoverable error, expect exceptions");
	    }
	}

	return t;
    }

    /**
     * A field's group sheet wins over its page's sheet.
     */
    private Template fopGetTemplate(FieldOnPage fop) throws FormException {
	FieldGroup fieldGroup = fop.getFieldGroup();
	if (fieldGroup != null) {
	    return fieldGroupGetTemplate(fieldGroup);
	}

	return pageGetTemplate(fop.getPage());
    }

    private Template tableFopGetTemplate(TableFOP fop) throws FormException {
	String templateSheetId = fop.getTemplateSheetId();
	if (templateSheetId != null) {
	    return componentGetTemplate(templateSheetId);
	}

	return fopGetTemplate(fop);
    }

    private Template fieldGroupGetTemplate(FieldGroup fg) throws FormException {
	String templateSheetId = fg.getTemplateSheetId();
	if (templateSheetId != null) {
	    return componentGetTemplate(templateSheetId);
	}

	return pageGetTemplate(fg.getPage());
    }

    /**
     * A page without its own sheet id uses DEFAULT; a sheet id that is set but missing throws
     * FormException.
     */
    private Template pageGetTemplate(Page page) throws FormException {
	String templateSheetId = page.templateSheetId;
	if (templateSheetId != null) {
	    return componentGetTemplate(templateSheetId);
	}

	return componentGetTemplate("DEFAULT");
    }

    /**
     * Throws FormException with the sheet id as its message when templateSheets has no entry for
     * it.
     */
    private Template componentGetTemplate(String templateSheetId) throws FormException {
	Template t = (Template) templateSheets.get(templateSheetId);
	if (t == null) {
	    throw new FormException(templateSheetId);
	}

	return t;
    }

    /**
     * Gives "DEFAULT" when no template could be found at all.
     */
    private String getTemplateSheetId(Object object) {
	Template t = getTemplate(object);
	if (t == null) {
	    return "DEFAULT";
	}
	return t.getSheetId();
    }

    /**
     * The mappings are used whenever present, even if they give null, and the presentation
     * template is used only when no mappings were supplied. Null from here leaves the control's
     * property set as it was.
     */
    private String findPropertySetId(String templateSheetId, Class<? extends Control> controlClass) {
	if (templateSheetToPropertySetMappings != null) {
	    return finalPropertySetIdFromMappings(templateSheetId, controlClass);
	}
	if (template != null) {
	    return findPropertySetIdFromTemplate(templateSheetId, controlClass);
	}
	return null;
    }

    /**
     * The lookup key combines the root component's presentation template id, the sheet id and the
     * control class.
     */
    private String finalPropertySetIdFromMappings(String templateSheetId, Class<? extends Control> controlClass) {
	return templateSheetToPropertySetMappings.findPropertySetId_ForTemplateSheet(page.getRootComponent()
		.getTemplateId(), templateSheetId, controlClass);
    }

    /**
     * The control class is turned into a control type id through the system control configuration.
     * An unconfigured class gives null.
     */
    private String findPropertySetIdFromTemplate(String templateId, Class<? extends Control> controlClass) {
	ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(controlClass);
	if (config != null) {
	    String controlType = config.getId();
	    ControlPropertySets sets = template.getPropertySetByControlType(controlType);
	    // fall back to the DEFAULT property set when none matches the template sheet
	    ControlPropertySet set = sets.findControlPropertySet(templateId) != null ? sets
		    .findControlPropertySet(templateId) : sets.getPropertySetById("DEFAULT");
	    if (set != null) {
		return set.getPropertySetId();
	    }
	}
	return null;
    }

    /**
     * Retrieve a hashtable of template sheets
     */
    public Hashtable getTemplateSheetsFromServer(String templateId) throws FetchException {
	Templates templates = null;
	try {
	    templates = entityStore.getTemplates(templateId);
	} catch (FetchException e) {
	    log("Error :  Presentation Template " + templateId + " not found, using DEFAULT template");
	    try {
		templates = entityStore.getTemplates("DEFAULT");
	    } catch (Exception ex) {
		log("Error :  Presentation Template DEFAULT not found, creating empty DEFAULT template");
		templates = Templates.makeBasicTemplates("DEFAULT");
	    }
	}
	return (templates != null ? templates.getTemplateSheets() : null);
    }

    /**
     * Walks every control in the finished tree and, for each linked component control, runs the
     * four copy and clone steps in this order. It runs after the page context has been set on
     * every control.
     */
    private void copyComponentLevelOverrides(Control rootControl) {

	for (Iterator<Control> controlIter = rootControl.getDeepIterator(); controlIter.hasNext();) {
	    Control control = controlIter.next();

	    if (control.isLinkedComponent()) {
		control.copyOverridableComponentProperties();
		control.copyToComponentOriginals();
		control.clonePropertiesForUpgrade();
		control.setControlAttributeAsComponentValue();
	    }
	}
    }

    /**
     * Final pass that restarts the cursor at the page head and removes each field from its group,
     * then clears the page's groups. Its own nextFop, unlike the builders' one, does not update
     * prevFop.
     */
    private class CleanupPage {

	public CleanupPage() {
	}

	protected void process() throws FormException {

	    startOfPage = true;

	    nextFop();
	    while (fop != null) {
		fop.removeFromFieldGroup();
		if (fop == null) {
		    break;
		}
		nextFop();
	    }
	    page.clearFieldGroups();
	}

	private void nextFop() {
	    if (startOfPage) {
		startOfPage = false;
		fop = getFieldOnPage(page, page.getFirstFieldOnPageId());
	    } else {
		fop = getNextFieldOnPage(fop);
	    }
	}
    }

    /**
     * Creates an event on the control for one event type, carrying the action script names of the
     * old event with the given id. Nothing happens when the id is null, the type is unsupported,
     * the old event cannot be found or it has no script names. The new event id is built by the
     * event supporter, not copied from the old one.
     */
    private void makeAndSetNewEvent(EventSupporter eventSupporter, char eventType, String oldEventId) {

	if (oldEventId == null) {
	    return;
	}

	if (!eventSupporter.supportsEventType(eventType)) {
	    return;
	}

	Event oldEvent = page.getRootComponent().getEvent(oldEventId);
	if (oldEvent != null) {
	    ArrayList<String> actionScriptNames = oldEvent.getActionScriptNames();
	    if (actionScriptNames != null) {
		String eventId = eventSupporter.buildEventId(eventType);
		Event event = new Event(eventId);
		event.setActionScriptNames(actionScriptNames);
		eventSupporter.setEvent(event, eventType);
	    }
	}
    }

    /**
     * A group already linked to the field wins; otherwise the page is searched by group id. A
     * field without a group id gives null.
     */
    private FieldGroup getFieldGroup(FieldOnPage fop) {
	String groupId = fop.getFieldGroupId();
	if (groupId == null) {
	    return null;
	}
	FieldGroup fg = fop.getFieldGroup();
	if (fg != null) {
	    return fg;
	}
	fg = fop.getPage().getFieldGroup(groupId);
	return fg;
    }

    /**
     * Every sheet is changed in place: stylesheets are turned on and font sizes converted. This
     * runs before any builder copies font values from the sheets.
     */
    private void convertOldFontSizes(Hashtable templateSheets) {
	for (Object o : templateSheets.values()) {
	    Template t = (Template) o;
	    t.setUseStylesheets(true);
	    t.changeFontSizes();
	}
    }

    /**
     * Holders are compared by identity while walking up from the given control, so a component
     * already open anywhere above counts as added.
     */
    private boolean isComponentAlreadyAdded(Control control, ComponentHolder holder) {
	for (Control c = control; c != null; c = c.getParentControl()) {
	    if (c instanceof ComponentPageControl) {
		if (c.getContainingComponentHolder() == holder) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Messages go to the designer when it is running, otherwise to the upgrade logger, otherwise
     * to standard output prefixed with the first 19 characters of the current Date string.
     */
    private void log(String message) {
	if (DesignerState.inst().isDesigner()) {
	    DesignerHelper.displayInfoMessage(null, message);
	} else if (logger != null) {
	    logger.log(message);
	} else {
	    Date date = new Date();
	    String ts = date.toString().substring(0, 19);
	    System.out.println(ts + ' ' + message);
	}
    }

    /**
     * For a field that is not a linked component and whose field is not one either, the name up to
     * and including its last "__" becomes the prefix of a new ctrl id. Example: "ADDR__STREET"
     * gives prefix "ADDR__". Names without "__" keep the id from setCommonAttributes.
     */
    private void adjustControlidForEmbeddedComponents(Control control, FieldOnPage fop) {
	String componentPrefix = null;

	// make sure the control is not a linked component control or we're linking a linked component field
	if (!fop.isLinkedComponent() && !fop.getField().isLinkedComponent()) {
	    String fieldName = fop.getField().getFieldName();

	    // get last delimeter, if any
	    int separatorIndex = fieldName.lastIndexOf("__");
	    if (separatorIndex > -1) {
		componentPrefix = fieldName.substring(0, separatorIndex + "__".length());
		IdManager manager = IdManager.getIdManager();
		String newCtrlId = manager.getControlAssistant(page.getRootComponent(), control.getClass())
			.generateNewName(componentPrefix);
		control.setCtrl(newCtrlId);
	    }
	}
    }
}
