/*
 * Editor for one presentation template, built by initialise in a fixed order. It takes the
 * template from the function frame and builds one designer plugin per configured control. It then
 * creates the model and loads the template's style sheets into an XHTML renderer through a user
 * agent reading the model's entity store. Finally it builds the tree and properties views,
 * registers both as observers, and announces COMPONENT_LOADED. The model must exist before the
 * renderer and the views before the observers. Saving goes through the base editor and, on
 * success, marks the template changed in the shared entity cache and refreshes action states.
 */
package com.evvalio.ufs.designer.client.template.editor;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.PresentationTemplateFunctionFrame;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.EbaseWebUserAgent;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.template.PresentationTemplateModel;
import com.evvalio.ufs.designer.client.template.PresentationTemplatePanel;
import com.evvalio.ufs.designer.client.template.PresentationTemplateToolBar;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.editorView.FormDefaultsEditorViewPlugin;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.treeView.FormTreeViewPlugin;
import com.evvalio.ufs.designer.client.template.sections.propertySets.editorView.PropertySetEditorViewPlugin;
import com.evvalio.ufs.designer.client.template.sections.propertySets.treeView.PropertySetTreeViewPlugin;
import com.evvalio.ufs.designer.client.template.sections.webResources.editorView.WebResourcesEditorViewPlugin;
import com.evvalio.ufs.designer.client.template.sections.webResources.treeView.WebResourcesTreeViewPlugin;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;
import com.evvalio.ufs.utility.entityStore.EntityStore;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;

public class PresentationTemplateEditor extends AbstractEditor implements ClassEditor {

	private PresentationTemplateFunctionFrame functionFrame;
	private PresentationTemplate presentationTemplate;
	private PresentationTemplatePanel panel;
	private PresentationTemplateEditorView editorView;
	private PresentationTemplateTreeView treeView;
	/**
	 * Keyed by control config id and filled once by makeControlPlugins; a control whose plugin
	 * could not be built has no entry.
	 */
	private HashMap <String, ControlPlugin> controlPlugins;
	
	private EbaseWebUserAgent webUserAgent;
	/**
	 * Renderer holding a head-only XHTML document whose link elements load the template's style
	 * sheets through webUserAgent.
	 */
	private XHTMLPanel flyingSaucer;

	/**
	 * Sets only what the base class stores; every field here stays null until initialise runs.
	 */
	public PresentationTemplateEditor(PresentationTemplateFunctionFrame functionFrame) {
		super(functionFrame);
	}
	
	public void initialise(DesignerFunctionFrame frame) {
		
		// The frame must be a PresentationTemplateFunctionFrame, or this cast throws
		// ClassCastException.
		PresentationTemplateFunctionFrame functionFrame = (PresentationTemplateFunctionFrame)frame;
		this.functionFrame = functionFrame;
		
		this.presentationTemplate = functionFrame.getPresentationTemplate();

		// Reloads the frame's contents each time it is restored from an icon.
		functionFrame.addInternalFrameListener(new InternalFrameAdapter(){
			public void internalFrameDeiconified(InternalFrameEvent e) {
				functionFrame.reloadFrameContents();
			}
		});
		makeControlPlugins();
		// Created before initialiseWebUserAgent, which reads this model's entity store.
		this.model = new PresentationTemplateModel(functionFrame, this, presentationTemplate);

		initialiseWebUserAgent();
		initialiseViews();
		// Built after initialiseViews, so getTreeView and getTemplatePropertiesView already return
		// the views when the panel is created.
		panel = new PresentationTemplatePanel(this);
		
		setupObservers();
		
		// Sent last, so both views, now observers, can receive the loaded event.
		notifyChanged(new Change(this, Change.COMPONENT_LOADED));
	}
	
	public DefaultEditorActions initActions() {
		return new DefaultEditorActions(this);
	}
	
	/**
	 * A failure to parse or load the document is shown as an error message and swallowed, so
	 * initialise carries on.
	 */
	public void initialiseWebUserAgent() {
			
		webUserAgent = new EbaseWebUserAgent(((PresentationTemplateModel)model).getEntityStore());
		
		String xHtml = initialiseStyleSheetsXHTML();
		
		flyingSaucer = new XHTMLPanel(webUserAgent);
		try {
			// Relative hrefs such as StyleSheet?time=... resolve against the server URL made from
			// an empty path.
			String baseUrl = DesignerState.inst().makeServerURL("");
			flyingSaucer.setDocumentFromString(xHtml, baseUrl, new XhtmlNamespaceHandler());
		}
		catch (Exception e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}
	
	/**
	 * Builds a document with only a head of stylesheet links, one per resolved sheet. If fetching
	 * the sheets fails, an error is shown and the head is still closed, so the result stays
	 * well-formed.
	 */
	private String initialiseStyleSheetsXHTML() {
		StringBuilder xhtml = new StringBuilder();
		xhtml.append( "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" );
		xhtml.append( "\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>" );
		
		try {
			ArrayList<StyleSheet> styleSheets  = getStyleSheets(((PresentationTemplateModel)model).getEntityStore());
			for (StyleSheet styleSheet: styleSheets) {
				// Putting the last-modified time in the href means the link text changes whenever
				// the sheet is modified.
				long timestamp = styleSheet.getLastModifiedTime();
				StringBuilder href = new StringBuilder();
				// External sheets link straight to their own URL and ignore the timestamp.
				if (styleSheet.isExternal()) {
					href.append(styleSheet.getExternalUrl());
				}
				else {				
					// Gives e.g. StyleSheet?time=1000&amp;sheetid=42; the ampersand is an entity
					// because the page is parsed as XHTML.
					href.append("StyleSheet?");
					href.append("time=");
					href.append(timestamp);
					href.append("&amp;");
					href.append("sheetid");
					href.append("=");
					href.append(styleSheet.getStyleSheetId());
				}

				xhtml.append("\n<link ");
				xhtml.append("rel=\"stylesheet\" type=\"text/css\" ");
				xhtml.append("href=\"" + href.toString() + "\"");
				xhtml.append("/>");
			}
		}
		catch (Exception e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
		xhtml.append( "\n</head></html>" );
		return xhtml.toString();
	}
	
	/**
	 * Ids the entity store cannot resolve are skipped, and a null template yields an empty list. A
	 * FormException from the store propagates to the caller.
	 */
	private ArrayList<StyleSheet> getStyleSheets(EntityStore entityStore) throws FormException {
		
		ArrayList<StyleSheet> styleSheets = new ArrayList<StyleSheet>();
		if (presentationTemplate != null) {
			ArrayList<PresentationTemplateStyleSheet> templateSheets = presentationTemplate.getStyleSheets();
			for (PresentationTemplateStyleSheet templateSheet: templateSheets) {
				StyleSheet styleSheet = entityStore.getStyleSheet(templateSheet.getStyleSheetId());
				if (styleSheet != null)
					styleSheets.add(styleSheet);
			}
		}
		return styleSheets;
	}
	
	/**
	 * Editor view plugins are asked in registration order and the first to return a loader wins,
	 * so property sets are tried before form defaults and web resources.
	 */
	private void initialiseViews() {

		treeView = new PresentationTemplateTreeView(this);
		treeView.registerPlugin(new PropertySetTreeViewPlugin());
		treeView.registerPlugin(new WebResourcesTreeViewPlugin());
		treeView.registerPlugin(new FormTreeViewPlugin());
		
		editorView = new PresentationTemplateEditorView(this);
		editorView.registerPlugin(new PropertySetEditorViewPlugin(editorView));
		editorView.registerPlugin(new FormDefaultsEditorViewPlugin(editorView));
		editorView.registerPlugin(new WebResourcesEditorViewPlugin(editorView));
	}

	/**
	 * Must run after initialiseViews so that neither view is still null when registered.
	 */
	private void setupObservers() {
		addObserver(treeView);
		addObserver(editorView);
	}
	
	public PresentationTemplateEditorView getTemplatePropertiesView() {
		return editorView;
	}

	public PresentationTemplateTreeView getTreeView() {
		return treeView;
	}
	
	/**
	 * Instantiates each configured control's designer class by reflection, using BaseControlPlugin
	 * when the config names none. Each plugin is given its config through init before being stored
	 * under the control id.
	 */
	private void makeControlPlugins() {

		controlPlugins = new HashMap <String, ControlPlugin> ();

		//  Loop through SystemConfig Controls to  get available controls
		for ( ControlConfig ctrlConfig : SystemConfigInstance.getInstance().getControlConfig().getAllControlConfigs())  {
			String clss = ctrlConfig.getDesignerClass();
			if (StringUtil.isStringNullOrEmpty(clss)) {
				// no designer class configured for the control, use the default plugin
				clss = BaseControlPlugin.class.getName();
			}
			
			// Any failure to load, cast or init a plugin is swallowed and that control gets no map
			// entry. A repeated control id replaces the plugin stored earlier.
			try {
				ControlPlugin plug = (ControlPlugin) ReflectionUtil.instantiateConstructorAndCheckCast(clss, new Class[] {ControlPlugin.class});
				plug.init(ctrlConfig);
				// Add the control to the controlPlugins map
				controlPlugins.put(ctrlConfig.getId(), plug);
			} catch (Exception e) {}  //Ignore
		}
		
	}
	
	/**
	 * Puts the toolbar above the template panel. Key bindings for the default actions, plus save
	 * and close, are registered on the outer panel.
	 */
	public JPanel makeContentPanel() {
		
		PresentationTemplateToolBar toolbar  = new PresentationTemplateToolBar(this);
		
		JPanel templatePanel = new JPanel(new BorderLayout());
	    templatePanel.add(toolbar, BorderLayout.NORTH);
	    templatePanel.add(panel, BorderLayout.CENTER);
	    
	    registerKeyboardActions(templatePanel);
	    registerKeyboardAction(templatePanel, actions.saveAction);
	    registerKeyboardAction(templatePanel, actions.closeAction);
	    
	    return templatePanel;		
	}

	/**
	 * Only a successful base save marks the template entity changed in the shared cache and
	 * refreshes action enable states; a failed save returns false and touches neither.
	 */
	public boolean save() {
	
		boolean saved = super.save();
		if (saved) {
			DesignerState.inst().getEntityCache().entityChanged( PresentationTemplate.makePresentationTemplateEntity(presentationTemplate.getTemplateId()));
			actions.setActionStates();
			return true;
		}
		
		return false;
	}

	public void setValues() {
		// no op!
	}

	public boolean validate() {
		return true; // no op!
	}

	public String getFunctionNameSingular() {
		return getFunctionNameSingular(false);
	}

	/**
	 * The flag chooses the title-case form, e.g. "Presentation Template", over the lower-case
	 * "presentation template".
	 */
	public String getFunctionNameSingular(boolean capitaliseFirstLetter) {
		
		if (capitaliseFirstLetter) {
			return "Presentation Template";
		}
		else {
			return "presentation template";
		}
	}
	
	public PresentationTemplateFunctionFrame getFunctionFrame() {
		return functionFrame;
	}

	public DefaultEditorActions getActions() {
		return actions;
	}
	
	public String getFieldTerminology() {
		return null; // no op!
	}

	public void stopEdits() {
		// no op!
	}

	public PresentationTemplateModel getModel() {
		return (PresentationTemplateModel)model;
	}
	
	public PresentationTemplate getPresentationTemplate() {
		return presentationTemplate;
	}

	/**
	 * Returns null for any id without a plugin, including controls whose plugin failed to build.
	 */
	public ControlPlugin getControlPlugin(String controlId) {
		return controlPlugins.get(controlId);
	}

	public EntityStore getEntityStore() {
		return ((PresentationTemplateModel)model).getEntityStore();
	}

	public ArrayList<String> getStyleSheetIds() {
		return presentationTemplate.getStyleSheetIds();
	}

	public boolean supportsDefaults() {
		return false;
	}

	public String getHTMLPlus() {
		return null;
	}

	/**
	 * The property set travels as the change's payload with a null source.
	 */
	public void setPropertySetSelected(PropertySet propertySet) {
		notifyChanged(new Change(null, Change.PROPERTY_SET_SELECTED, propertySet));
	}

	public boolean supportsAdvancedClassesSelector() {
		return true;
	}

	@Override
	protected EntityObject getEntityObject() {
		return presentationTemplate;
	}
}
