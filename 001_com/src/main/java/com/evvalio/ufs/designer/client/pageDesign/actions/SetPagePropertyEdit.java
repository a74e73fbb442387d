/*
 * Provides undoable edits for page-level settings. The abstract SetPagePropertyEdit adapts the
 * inherited property-edit flow to a Page. Its set method stores the target page, getValue and
 * setValue delegate to page-specific abstract versions, and the page serves as the change hint and
 * names the edit in its description. Nested subclasses cover the page name, the next page and the
 * html++ text. The style sheet and client script edits implement Edit directly instead: they keep
 * a new list and an original list and apply one or the other on perform, redo and undo, then post
 * a WEB_RESOURCE_CHANGED change and refresh the properties view.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.kernel.idManager.AssistantManager;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class SetPagePropertyEdit extends SetPropertyEdit {
	
	protected Page page;
	
	protected abstract Object getValue(Page page);
	protected abstract void setValue(Page page, Object value);

	public void set(Object sourceView, ComponentModel model, Page page, Object value) {
		// The page is stored before the inherited set runs, because getValue, setValue, getHint
		// and toString all read it.
		this.page = page;
		super.set(sourceView, model.getComponentEditor(), value);
	}
	
	@Override
	protected Object getValue() {
		return getValue(page);
	}

	@Override
	protected void setValue(Object value) {
		setValue(page, value);
	}

	@Override
	protected Object getHint() {
		return page;
	}


	@Override
	public String toString() {
		return SetPropertyEdit.makePropertyEditDescription("Page", page.getPageName(), getPropertyDescription());
	}


	abstract String getPropertyDescription();	
	
	
    public static class SetPageNameEdit extends SetPagePropertyEdit {
		
		

		public SetPageNameEdit() {
			
			setMustBeString();
		}

		protected int getNotifyType() {
			return 43;
		}

		protected Object getValue(Page page) {
			return page.getPageName();
		}

		public String getPropertyDescription() {
			return "page name";
		}

		/**
		 * Keeps the component's name-to-page map in step with the rename: the entry under the old
		 * name is removed, the page is renamed, and the page is put back under its new name.
		 * Renaming "Main" to "Start" leaves only the "Start" key for this page.
		 */
		protected void setValue(Page page, Object value) {

            StandaloneUFSComponent component = ((ComponentModel)editor.getModel()).getComponent();

            // A page that has no name yet has no entry to remove.
            if (page.getPageName() != null) {
                component.getPagesByName().remove(page.getPageName());
            }

			page.setPageName((String) value);

            component.getPagesByName().put(page.getPageName(), page);

		}

		/**
		 * After the inherited checks, the pending name is passed to the id manager's page
		 * assistant for the page's root component. Any FormException it raises is rethrown as
		 * EditPropertyException so the property edit reports it.
		 */
		public void validate() throws EditPropertyException {
			super.validate();
			// Validate the new page name.
			try {
				AssistantManager idman = DesignerState.inst().getIdManager().getPageAssistant(page.getRootComponent());
				idman.validateName((String) value, page.getName(), false);
			} catch (FormException fe) {
				throw new EditPropertyException(fe);
			}
		}
	}
	
	
	
	public static class SetPageStyleSheetsEdit extends AbstractUndoableEdit implements Edit {

		private ArrayList<StyleSheet> newSheets;
		private ArrayList<StyleSheet> originalSheets;
		private Page page;
		private ComponentPropertiesView view;


		public SetPageStyleSheetsEdit(ArrayList<StyleSheet>  newSheets, Page  page, ComponentPropertiesView view) {
			this.newSheets = newSheets;
			// The original list is read at construction, so the edit must be built before the
			// page's style sheets are changed; undo puts this list back.
			this.originalSheets = page.getStyleSheets();
			this.page = page;
			this.view = view;
		}

		public Object perform() {
			applyChange(newSheets);
			return null;
		}

		public void redo() throws CannotRedoException {
			super.redo();
			applyChange(newSheets);
		}

		public void undo() throws CannotUndoException {
			super.undo();
			applyChange(originalSheets);
		}


		/**
		 * Shared by perform, redo and undo: it sets the list, tells the component editor that the
		 * page's web resources changed, and refreshes the properties view.
		 */
		public void applyChange(ArrayList<StyleSheet> sheets) {
			page.setStyleSheets(sheets);
			view.getComponentEditor().notifyChanged(new Change(null, Change.WEB_RESOURCE_CHANGED, page));
			view.reEdit();
		}

		public String toString() {
			return SetPropertyEdit.makePropertyEditDescription("Page", page.getPageName(), "style sheets");
		}

	}
	
	public static class SetPageClientScriptsEdit extends AbstractUndoableEdit implements Edit {

		private ArrayList<ClientScript> newScripts;
		private ArrayList<ClientScript> originalScripts;
		private Page page;
		private ComponentPropertiesView view;


		public SetPageClientScriptsEdit(ArrayList<ClientScript>  newScripts, Page  page, ComponentPropertiesView view) {
			this.newScripts = newScripts;
			// As with the style sheet edit, the original script list is read when the edit is
			// built, and that list is what undo restores.
			this.originalScripts = page.getClientScripts();
			this.page = page;
			this.view = view;
		}

		public Object perform() {
			applyChange(newScripts);
			return null;
		}

		public void redo() throws CannotRedoException {
			super.redo();
			applyChange(newScripts);
		}

		public void undo() throws CannotUndoException {
			super.undo();
			applyChange(originalScripts);
		}


		public void applyChange(ArrayList<ClientScript> scripts) {
			page.setClientScripts(scripts);
			view.getComponentEditor().notifyChanged(new Change(null, Change.WEB_RESOURCE_CHANGED, page));
			view.reEdit();
		}

		public String toString() {
			return SetPropertyEdit.makePropertyEditDescription("Page", page.getPageName(), "client scripts");
		}

	}
	public static class SetNextPageEdit extends SetPagePropertyEdit {

		@Override
		protected int getNotifyType() {
			return 46;
		}

		protected Object getValue(Page page) {
			return page.getNextPage();
		}

		public String getPropertyDescription() {
			return "next page";
		}

		protected void setValue(Page page, Object value) {
				// The value must be a Page or null, because it is cast directly.
				Page newPage = (Page)value;		
				page.setNextPage(newPage);
				if (newPage != null)
				    page.setNextPageId(newPage.getPageId());
		}

		public void validate() throws EditPropertyException {
			super.validate();
		}
	}

	
	public static class SetHtmlPlusPlusEdit extends SetPagePropertyEdit {


		public SetHtmlPlusPlusEdit() {
			setMustBeString();
		}

		protected int getNotifyType() {
			return 58;
		}

		protected Object getValue(Page page) {
			return page.getHtmlPlusPlus();
		}

		public String getPropertyDescription() {
			return "html++";
		}

		/**
		 * The cast relies on the string-only restriction set in the constructor.
		 */
		protected void setValue(Page page, Object value) {
			page.setHtmlPlusPlus((String)value);
		}

		public void validate() throws EditPropertyException {
			super.validate();
		}
	}
}
