package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.actions.InsertComponentEdit;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.pages.PageNameUtility;
import com.evvalio.ufs.designer.server.ComponentCommand;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.idManager.assistants.ControlAssistant;
import com.evvalio.ufs.runtime.controls.Control;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog to insert a component, either linked or embedded.
 */
public class InsertComponentDialog extends ButtonDialog {
	
	private ComponentEditor componentEditor = null;
	private StandaloneUFSComponent component = null;
	
	private UFSComponent _insertPoint;
	private Control beforeControl;
	private StandaloneUFSComponent _componentToInsert;
	private boolean _link = true;
	private String _namePrefix = null;
	private String _componentType = null;
	
	private Object srcView;
	
	private JComboBox _componentSelection = null;
	private JComboBox _linkEmbedSelection = null;
	private JTextField _namePrefixField = null;
	
	private HashMap displayNameMapping = null;
	
	private static final String LINK = "link";
	private static final String EMBED = "embed";
	
	private boolean insertOK = false;
		
	
	/**
	 * Constructor inserting the component at the insert point.
	 */
	public InsertComponentDialog(ComponentEditor componentEditor, UFSComponent insertPoint, String componentType, Object srcView) {
		this(componentEditor, insertPoint, null, componentType, srcView);
	}
	
	
	/**
	 * Constructor inserting the component at the insert point, before the given control.
	 */
	public InsertComponentDialog(ComponentEditor componentEditor, UFSComponent insertPoint, Control beforeControl, String componentType, Object srcView) {

		super(false);
		
		this.componentEditor = componentEditor;
		this.srcView = srcView;
		this.component = componentEditor.getComponentModel().getComponent();
		this._insertPoint = insertPoint;
		this.beforeControl = beforeControl;
		this._componentType = componentType;
		
		// The dropdown must be filled before the empty check below and before createContentPanel
		// places it in the layout.
		buildComponentSelectionDropdown();

		// nothing available to insert
		if (_componentSelection.getItemCount()==0){
			// With nothing to insert, the constructor returns before initialise, so the dialog is
			// never shown and isOk stays false.
			DesignerHelper.displayErrorMessage(null,"No "+this._componentType+" components found.");
			return;
		}
		
		initialise();

		setTitle("Insert "+this._componentType+" component");
		addStandardButtons(false,true, true, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
		setVisible(true);
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		

		String command = e.getActionCommand();
		if (command.equals("OK")) {
			// get prefix from textfield
			this._namePrefix = this._namePrefixField.getText().toUpperCase();
			
			if(StringUtil.isStringNullOrEmpty(_namePrefix)) {
				DesignerHelper.displayErrorMessage(null, "Component name prefix cannot be blank");
				return;
			}
			
			// get the selected component
			String componentId =  (String) _componentSelection.getSelectedItem();
			try{
				// A server error leaves the dialog open with the message shown.
				_componentToInsert = (StandaloneUFSComponent)ServerCall.retrieveEntity_readOnly( 
					StandaloneUFSComponent.makeComponentEntity(componentId));
			} catch (ServerRequestException ex) {
				DesignerHelper.displayErrorMessage(null, ex.getMessage());
				return;
			}
			
			// get the link style
			_link = !_linkEmbedSelection.getSelectedItem().equals(EMBED);
			
			// If insert field(s) only: check the component has fields.
			if(isFieldOnlyType() && !validateSourceComponent()) {
				DesignerHelper.displayErrorMessage(null, "Component has no fields");
				return;
			}

			// validate against standalone form and each component page.
            String prefix = _namePrefix + _componentToInsert.getId();				// append the id to make it vaguely readable
            // Control names are checked only for page types and only after the prefix passes. Each
            // validator shows its own message.
            if(!validatePrefix(prefix) || (!isFieldOnlyType() && !validateControlsNames(prefix))) {
                // note, validatePrefix will create it's own message (as does validateControlsNames).
                return;
            }
            // The separator is added only after validation, because validateControlsNames adds
            // "__" itself.
            prefix += "__";
            
			try{
                insertComponent(prefix);
                insertOK = true;
			}catch(FormException fe){
				insertOK = false;
				DesignerHelper.displayErrorMessage(null, fe.getMessage());
			}
			// On FormException the dialog stays open so the user can change the input and retry.
			if (insertOK) {close();}
					
		}else if (command.equals("CANCEL")) {
			close();
		}
		
	}


	
	/**
	 * @return true if the source component can be inserted false otherwise
	 */
	private boolean validateSourceComponent() {

		if(this._componentToInsert.getFields().size() == 0){
			return false;
		}
		
		return true;
	}


    /**
     * validate the prefix against this component.
     *
     * @param prefix The prefix and the source standalone C's id i.e.abcfieldid
     */
    private boolean validatePrefix(String prefix) {

        if(!FieldNameUtility.validatePrefix(this.component, prefix)) {
            return false;
        }

        if (isFieldOnlyType()) {
            // get field name and use in a test.
            Iterator iter = this._componentToInsert.getFields().values().iterator();
            try {
                // Only the first field's name is tested against the target component.
                FieldNameUtility.validateComponentFieldName(this.component, prefix, ((FormFieldI) iter.next()).getFieldName());
            } catch (FormException fe) {
                this.insertOK = false;
                DesignerHelper.displayErrorMessage(null, "Invalid prefix " + prefix + " - " + fe.getMessage());
                return false;
            }

            // checks that the new generated field names are not too long.
            if(!FieldNameUtility.validateComponentFieldNameLengths(_componentToInsert, prefix)) {
                this.insertOK = false;	// so stays in dialog
                DesignerHelper.displayErrorMessage(null, "Prefix " + this._namePrefix + " causes at least one generated field name to be greater than " + 255 + " characters");
                return false;
            }
        } else if (isPartPageType()) {
			String nameToValidate = null; 
            // A part page may have no fields. Then the name check is skipped, but the length check
            // still runs.
            if (_componentToInsert.getFields().size()>0){ // could be no fields on a part page 
            	nameToValidate = _componentToInsert.getFields().elements().nextElement().getFieldName();
            }
            
            if (nameToValidate != null){
            	try {
            		FieldNameUtility.validateComponentFieldName(this.component, prefix, nameToValidate);
            	} catch (FormException fe) {
            		DesignerHelper.displayErrorMessage(null, "Invalid prefix " + prefix + " - " + fe.getMessage());
            		return false;
            	}
            }
            
            // checks that the new generated field names are not too long.
            if(!FieldNameUtility.validateComponentFieldNameLengths(_componentToInsert, prefix)) {
                DesignerHelper.displayErrorMessage(null, "Prefix " + this._namePrefix + " causes at least one generated field name to be greater than " + 255 + " characters");
                return false;
            }

        } else {
			// checks that the new generated page names are not too long.
			if(!PageNameUtility.validateComponentPageNameLengths(_componentToInsert, prefix)) {
				DesignerHelper.displayErrorMessage(null, "Prefix " + this._namePrefix + " causes at least one generated page name to be greater than " + 255 + " characters");
				return false;
			}
			
			// checks that the new generated field names are not too long.
			if(!FieldNameUtility.validateComponentFieldNameLengths(_componentToInsert, prefix)) {
				DesignerHelper.displayErrorMessage(null, "Prefix " + this._namePrefix + " causes at least one generated field name to be greater than " + 255 + " characters");
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * @param prefix The prefix and the source standalone C's id i.e.abcfieldid
	 */
	private boolean validateControlsNames(String prefix) {

		// check the ctrl names of each control on each page of the sourceComponent
		// against the names already in use in the target component
		
		// loop over each page of the sourceComponent ui model
		Iterator iter = _componentToInsert.getPages().values().iterator();
		while (iter.hasNext()) {

			// get the root control from the ui model page
			Page page = (Page)iter.next();
			Control rootControl = page.getRootControl();
	
			// loop over each nested control
			Iterator controls = rootControl.getDeepIterator();
			while (controls.hasNext()) {

				Control control = (Control)controls.next();

				// get the control name
				String name = control.getCtrl();

				// get the id manager
				ControlAssistant assis  = (ControlAssistant) IdManager.getIdManager().getControlAssistant(component, control.getClass());
				// and validate the prefixed name against the target
				String newName = prefix + "__" + name;
				try{
					assis.validateNameIsNotInUse(newName, null);
				}catch(FormException fe) {
					DesignerHelper.displayErrorMessage(null, fe.getMessage());
					return false;
				}		
			}

		}
		
		return true;
	}

	/**
	 * True only after insertComponent has completed without a FormException.
	 */
	public boolean isOk() {
		return insertOK;
	}
	
	private boolean isFullPageType() {
		return this._componentType.equals("one-or-more-pages");
	}

	private boolean isFieldOnlyType() {
		return this._componentType.equals("fields-only");
	}
	
    private boolean isPartPageType() {
        return this._componentType.equals("part-page");
    }
    

	/**
	 * Will insert the component - embed or link
	 */
	public void insertComponent(String prefix) throws FormException {

		EbaseCompoundEdit edit = new EbaseCompoundEdit();
		
		// determine the target component
		ComponentAccepter componentAccepter;
		if (isFullPageType()){
			componentAccepter = this.component;
		}else if (isPartPageType()){		// the current page
			componentAccepter = this.componentEditor.getComponentModel().getCurrentPageModel().getPage(); 
		}else{
			componentAccepter = this.component;
		}
		
		// The insert is wrapped in one compound edit, which takes its description from the insert
		// edit.
		InsertComponentEdit compEdit = new InsertComponentEdit(this.componentEditor, 
				componentAccepter,
				this._componentToInsert,
				prefix, this._link, this._insertPoint,
				this.beforeControl, this.srcView);
		edit.setDescription(compEdit.toString());
		edit.addEdit(compEdit);

		this.componentEditor.performEdit(edit);
		
	}

	@Override
	public JComponent createContentPanel() {
		
		// component selection
		JLabel componentlabel = new JLabel("Insert " + this._componentType+ " component: ");			
				
		// name prefix
		JLabel nameLabel = new JLabel("Name prefix:");
		this._namePrefixField = new JTextField();
		
		// linkEmbed selection
		JLabel linkEmbedlabel = new JLabel("Link / embed: ");
		// LINK is listed first, so it is the preselected choice, matching the _link default.
		final String[] linkEmbed = new String[] {LINK, EMBED};
		_linkEmbedSelection = new JComboBox(linkEmbed);	
		
		// layout panel
		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, fill:pref:grow, 5dlu, pref",
		"5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
		// Odd rows and columns are 5dlu gaps. Labels sit in column 2 and inputs in column 4.
		PanelBuilder pb = new PanelBuilder(layout);

		// constraints
		CellConstraints cc = new CellConstraints();

		// add items to the form.
		pb.add(componentlabel,	cc.xy(2, 2));
		pb.add(_componentSelection, cc.xy(4, 2));
		pb.add(nameLabel,		cc.xy(2, 4));
		pb.add(_namePrefixField, cc.xy(4, 4));
		pb.add(linkEmbedlabel,	cc.xy(2, 6));
		pb.add(_linkEmbedSelection, cc.xy(4, 6));

		return pb.getPanel();
	}


	/**
	 * Lists the server's component ids whose type equals _componentType, sorted by id. The edited
	 * component is excluded so it cannot be inserted into itself.
	 */
	private void buildComponentSelectionDropdown() {

		// Build the initial combo box drop down list with the things to select
		_componentSelection = new JComboBox();

		// get components by type from the server.
		ComponentCommand clientCommand = new ComponentCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("GET_COMPONENT_TYPES", "");
		HashMap typesMap = (HashMap)ServerCommander.Instance().callServer(clientCommand);

		// remove this component from the list
		typesMap.remove(component.getId());
		
		// get the component id's and sort them.
		ArrayList componentsSel = new ArrayList(typesMap.keySet());
		Collections.sort(componentsSel);
		Iterator iter = componentsSel.iterator();
		
		while (iter.hasNext()) {

			String componentId = (String)iter.next();

			if (typesMap.get(componentId).equals(_componentType)){
				_componentSelection.addItem(componentId);
			}
		}
		
	}
}
