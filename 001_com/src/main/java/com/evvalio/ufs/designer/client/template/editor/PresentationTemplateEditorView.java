/*
 * Properties panel of the presentation template editor, which hands most work to registered
 * section plugins. getPropertiesLoader asks the plugins in registration order and uses the first
 * non-null loader, and each observed change is passed to all plugins. changeProperties refreshes
 * the shown object, informs listeners of the change and adds a "Properties" suffix to the title.
 * Help requests choose a documentation page by the type of the object currently shown.
 */
package com.evvalio.ufs.designer.client.template.editor;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.documentation.HelpDocumentation;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.designer.client.template.sections.webResources.WebResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

public class PresentationTemplateEditorView extends EditPropertiesView implements Observer {

	private PresentationTemplateEditor editor;
	
	private List<PresentationTemplateEditorViewPlugin> plugins = new ArrayList<PresentationTemplateEditorViewPlugin>();
	
	
	public PresentationTemplateEditorView(PresentationTemplateEditor editor) {
		super(editor);
		this.editor = editor;
	}

	
	public void registerPlugin(PresentationTemplateEditorViewPlugin plugin) {
		plugins.add(plugin);
	}
	
	
	@Override
	protected EditPropertiesLoader getPropertiesLoader(Object obj) {
		
		for (PresentationTemplateEditorViewPlugin plugin : plugins) {
			EditPropertiesLoader loader = plugin.getPropertiesLoader(obj);
			if (loader != null) {
				return loader;
			}
		}
		
		// Null when no plugin recognises the object.
		return null;
	}


	public void update(Observable o, Object arg) {
		
		for (PresentationTemplateEditorViewPlugin plugin : plugins) {
			plugin.update(o, arg);
		}
	}

	
	@Override
	public PresentationTemplateEditor getEditor() {
		return editor;
	}

	
	public void changeProperties(Object obj, boolean cancelEditing, Change change) {
		
		super.updateProperties(obj, cancelEditing);
		// Listeners are skipped only for CONTROL_SELECTION_CHANGED with no hint; every other
		// change type is passed on.
		if (change.getChange() != Change.CONTROL_SELECTION_CHANGED || change.getHint() != null) {
			informListenersOfChange(change);
		}
		
		// The suffix is applied only when there is more than one title label. "Web Resources"
		// becomes "Web Resources Properties", while an empty title or one already ending in
		// "properties" or "Properties" is left unchanged.
		if (propertiesTitle != null && propertiesTitle.length > 1) {
			
			String currentTitle = propertiesTitle[0].getText();
			if (!StringUtil.isStringNullOrEmpty(currentTitle) && !Pattern.matches(".*[pP]roperties", currentTitle)) {
				propertiesTitle[0].setText(propertiesTitle[0].getText() + " Properties");
			}
		}
	}
	
	
	/**
	 * Web resources and form defaults open anchors in the template page, and designer controls and
	 * help documentation use the base view's page. Anything else, including null, opens the
	 * template page itself.
	 */
	public void showHelpPage() {
		
		Object propertyObject = getCurrentObject();

		if (propertyObject != null && propertyObject instanceof WebResources) {
			DocumentationHelper.showDocumentationPage("Presentation_Template.htm#WebResources");
		}
		else if(propertyObject != null && propertyObject instanceof FormDefaults) {
			DocumentationHelper.showDocumentationPage("Presentation_Template.htm#Forms");
		}
		else if (propertyObject != null && (propertyObject instanceof DesignerControl || propertyObject instanceof HelpDocumentation )) {
			super.showHelpPage();
		}
		else {
			DocumentationHelper.showDocumentationPage("Presentation_Template.htm");
		}
	}
}
