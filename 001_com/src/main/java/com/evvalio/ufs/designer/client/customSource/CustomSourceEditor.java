package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.CustomResourceFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.customSource.actions.CustomSourceActions;
import com.evvalio.ufs.designer.client.customSource.actions.CustomSourceToolbar;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;
import com.evvalio.ufs.designer.client.xml.importing.ImportFromSchemaWizard;
import com.evvalio.ufs.designer.client.xml.importing.ImportFromWSDLWizard;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.CustomSourceCmd;
import com.evvalio.ufs.mapping.CustomSourceRootField;
import com.evvalio.ufs.mapping.SourceField;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Editor for editing the fields of a custom source.
 */
public class CustomSourceEditor extends ResourceEditor
{
	/**
	 * Built on first use by getRootField and then reused; removeAllSourceFields clears it so that
	 * a new root is built over the emptied source.
	 */
	private SourceField root;
	private CustomSourceUpdateListener listener = new CustomSourceUpdateListener();

	/**
	 * Construct an editor for a custom source
	 * @param frame
	 */
	public CustomSourceEditor(CustomResourceFunctionFrame frame)
	{
		super(frame);
	}
	@Override
	public void initialise(DesignerFunctionFrame functionFrame) {
		super.initialise(functionFrame);
	}
	 
	@Override
	public DefaultEditorActions initActions() {
		return new CustomSourceActions(this);
	}
	
	@Override
	protected ResourceView buildResourceView() {
		return new CustomResourceView(this);

	}

	@Override
	public String getFunctionNameSingular() {
		return "custom source";
	}

	protected DesignerToolBar makeToolbar() {
		return new CustomSourceToolbar(this);
	}

	/**
	 * Set the values in the resource from the resource view.
	 */
	public void setValues() {
		// The cast relies on buildResourceView having created a CustomResourceView. The view's
		// values are copied into the source only here, so edits made in the view do not reach the
		// source until this runs.
		CustomResourceView crView = (CustomResourceView) resourceView;
		CustomSource customSource = getSource();
		customSource.setDebug(crView.isDebug());
		customSource.setSourceDescription(crView.getDescription());
		
		//save the configuration params
		HashMap<String, String> paramsMap = crView.getResourceParameters(); 
		// Only parameters present in the view's map are written; a parameter missing from the map
		// keeps its current value in the source.
		Iterator<String> iter = paramsMap.keySet().iterator();
		while (iter.hasNext()){
			String paramName = iter.next();
			customSource.setParameterValue(paramName, paramsMap.get(paramName));
		}
		
        //do the commands

		Vector<CustomSourceCmd> commands = crView.getCommands();
		// Commands are added in the order the view's vector holds them.
		Enumeration<CustomSourceCmd> e = commands.elements();
		while(e.hasMoreElements())
        {
        	 CustomSourceCmd csc = e.nextElement();
        	 customSource.addCommand(csc.getCommand(), csc);
        }
		// Runs last, after the description, parameters and commands have all been copied.
		customSource.sequenceResourceFieldsWithinParent();
	}

	// no validation required for this Source type
	public boolean validate() {
		return true;
	}

	/**
	 * @return The source that this editor is editing
	 */
	public CustomSource getSource() {
		return (CustomSource) super.getSource();
	}

	/**
	 * @return the root node for a tree based on the resource fields
	 */
	public SourceField getRootField(String document) {
		// The document argument is ignored. Every caller gets the same root until
		// removeAllSourceFields resets it.
		if (root == null) {
			root = new CustomSourceRootField(source);
		}
		return root;
	}

	/**
	 * Import Resource fields from a static schema file.
	 * This will not link to the schema in any way.
	 */
	public void importFromXMLSchema() {
		// The view is refreshed after the wizard so that the fields table is rebuilt from the
		// source.
		new ImportFromSchemaWizard(getSource(), listener);
		((CustomResourceView)resourceView).fireDataChanged();
	}

	/**
	 * Import Resource fields from a static WSDL file and its schema.
	 * This will not link to the WSDL and/or schema in any way.
	 */
	public void importFromWSDL() {
		// Confirmation is asked only when fields already exist. If the user cancels, the source is
		// left unchanged and no wizard is started.
		if (getSource().getSourceFields().size() > 0) {
			boolean OKToContinue = DesignerHelper.displayConfirmationMessage(null, "This will delete all existing resource fields. Please Confirm.");

			if (!OKToContinue) {
				return;
			}
		}

		new ImportFromWSDLWizard(getSource(), listener);
		((CustomResourceView)resourceView).fireDataChanged();
	}

	/**
	 * Returns true if the field is in a state which allows it to be flagged
	 * as an attribute. shows error if not.
	 */
	public boolean validateFieldAsAttribute(SourceField sf) {
		// The checks run in this order. The first one that fails shows its message and returns
		// false, so only one error is shown.
		if (sf.hasChildren()) {
			DesignerHelper.displayErrorMessage(null, "Field cannot be an attribute - it has dependents");
			return false;
		} else if (sf.getParentField() instanceof CustomSourceRootField) {
			DesignerHelper.displayErrorMessage(null, "The root field cannot have an attribute");
			return false;
		} else if (sf.isRepeatable()) {
			DesignerHelper.displayErrorMessage(null, "A repeating field cannot be an attribute");
			return false;
		}
		return true;
	}

	/**
	 * @return callback object for update listener
	 */
	public UpdateSourceListener getUpdateListener() {
		return listener;
	}

	/**
	 * Listener responsible for performing actions requested
	 * by component containers
	 */
	private class CustomSourceUpdateListener implements UpdateSourceListener
	{
		/**
		 * The source is not touched here; the only effect is that the editor is flagged as
		 * modified.
		 */
		public void addSourceField(boolean changed, SourceField field, String document) {
			CustomSourceEditor.this.setModified(true);
		}

		public void deleteSourceField(SourceField field) {
			getSource().deleteSourceField(field);
			CustomSourceEditor.this.setModified(true);
		}

		public SourceField getRootField(String document) {
			return CustomSourceEditor.this.getRootField(document);
		}

		public void removeAllSourceFields() {
			// The root is rebuilt only if one had already been built. Otherwise the next
			// getRootField call creates it lazily.
			source.removeAllExistingSourceFields();
			// reset the root field
			if (root != null) {
				root = null;
				getRootField(null);
			}
		}

		public void setChanged(boolean changed) {
			CustomSourceEditor.this.setModified(changed);
		}

		/**
		 * The value goes into the view, not the source. It reaches the source on the next
		 * setValues.
		 */
		public void setResourceParameter(String param, String value) {
			CustomResourceView crView = (CustomResourceView) resourceView;
			crView.setResourceParameters(param, value);
			
		}
		
	}
	public CustomResourceFunctionFrame getFrame(){
		return (CustomResourceFunctionFrame) this.frame;
	}
}
