package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.actions.VerifyAction;
import com.evvalio.common.gui.dockingFramework.EntityInformationDialog;
import com.evvalio.ufs.designer.client.component.EditableStringList;
import com.evvalio.ufs.designer.client.entities.DeleteAction;
import com.evvalio.ufs.designer.server.WFActivityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.workflow.server.process.activity.Activity;
import com.evvalio.ufs.workflow.server.process.activity.ActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.ChangedByDesignerListener;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;

/**
 * Abstract class which provides generalised functionality for Activity oriented Function frames.
 *
 */
public abstract class WFAbstractActivityFunctionFrame extends DesignerFunctionFrame implements Serializable {

	protected String _activityId;			// The id of this activity.
	protected Activity _activity;			// The activity being edited
	protected EditableStringList _completionStates = null; // completion states (codes)

	private JLabel _statusLabel;			// status to inform of activity's status..

	protected JToolBar _functionToolbar; // to hold function toolbar

	protected JComboBox _versionChooser;  // to choose version to display
	
	protected static final String NAME = "Name:"; //$NON-NLS-1$
	protected static final String COMPLETION_STATES = "Completion States"; //$NON-NLS-1$
	private static final String LATEST_VERSION = "Latest"; //$NON-NLS-1$
	private HashMap _actionDefMap;

	private static final String HELP_PAGE = "doc/Working_with_WfMS.htm"; //$NON-NLS-1$


	/**
	 * Constructor - nothing happens here.
	 *
	 * @param entity    Entity - the entity edited by this frame.
	 */

	public WFAbstractActivityFunctionFrame(Entity entity) {
		super(entity);
	}


	/**
	 * Initialise this function after creating a new instance of it.
	 * The activity is obtained from the server using the entity as the identifier, and the panels drawn.
	 * @see DesignerFunctionFrame
	 */

	public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException {

		// Menu setup comes first; the activity id is taken from the entity before the activity is
		// retrieved.
		setupFunctionMenu(getMenuWord(), 'I');
		_activityId = entity.getIdentity();
		_activity = (Activity) retrieveEntity();
		setupPanelDisplay();
	}


	/**
	 * Initialise this function after creating a new instance of it.
	 * This type is as the result of a "copy" request. If the id matches a deleted activity,
	 * this activity supersedes it and is reloaded from the server. Otherwise the copy
	 * has its names re-set, so it can become a new entity.
	 * @see DesignerFunctionFrame
	 */

	public void initWithCopy(Entity copyReq, Object[] args) throws ServerRequestException, EntityReadOnlyException {

		boolean reinstate;

		setupFunctionMenu(getMenuWord(), 'I');
		_activity = (Activity) ServerCall.retrieveEntity_readOnly(copyReq);
		_activityId = entity.getIdentity();

		// A copy whose new id matches a deleted interactive or system activity reinstates that
		// activity instead of creating a new entity.
		reinstate = doesDeletedElementExist(_activityId);
		if (!reinstate) {
			// rename the copy to the new id
			_activity.setName(_activityId);
			_activity.getLatest().setName(_activity.getName());
			_activity.startFromLatestVersion();
		}
		else {
			// The server must supersede the deleted activity before it is retrieved again, so the
			// reload returns the reinstated activity rather than the read-only copy.
			supercedeDeletedActivity(_activityId, (ActivityVersion) _activity.getLatest());
			_activity = (Activity) ServerCall.retrieveEntity(entity);
		}
		setupPanelDisplay();
		// A reinstated activity already exists on the server and is updated. A new copy is created
		// and then edited again so that this user holds it.
		if (reinstate) ServerCall.updateEntity(entity, null, _activity);
		else {
			ServerCall.createEntity(entity, null, _activity, false);
			ServerCall.editEntity(entity);      // and lock up entity again for this user
		}
	}


	/**
	 * Initialise this function after creating a new instance of it.
	 * An instance of the activity is passed in the activity parameter.
	 * @see DesignerFunctionFrame
	 */

	public void initWithObject(UFSObject activity) throws ServerRequestException {

		setupFunctionMenu(getMenuWord(), 'I');
		_activity = (Activity) activity;
		// The passed activity is used as is; only the entity is marked for editing on the server.
		ServerCall.editEntity(entity);
		setupPanelDisplay();
	}


	/**
	 * Get function type word.
	 *
	 * @return String   function type word.
	 */
	protected abstract String getFunctionType();


	/**
	 * Get menu word for function to appear on menu title.
	 *
	 * @return String menu title word.
	 */
	protected abstract String getMenuWord();


	/**
	 * Get the usual parent tree path in the master tree where the objects for this function appear.
	 *
	 * @return String - parent tree path.
	 */
	protected abstract String getParentTreePathName();


	/**
	 * Build the function menu and toolbar in terms of the items to be put in them and their actions.
	 */

	private void buildFunctionMenuAndToolBar() {

		_functionToolbar = new JToolBar();
		_functionToolbar.setLayout(new BoxLayout(_functionToolbar, BoxLayout.X_AXIS));
		_functionToolbar.setFloatable(false);
		_functionToolbar.setBorder(BorderFactory.createEmptyBorder());
		// The menu and toolbar builders read the "Save", "Close" and "Help" keys from this map. An
		// override of buildFunctionMenuActionDefinitions that leaves one out causes a
		// NullPointerException there.
		HashMap actionDefMap = buildFunctionMenuActionDefinitions();
		buildFunctionMenu(actionDefMap);
		buildFunctionToolBar(actionDefMap);

		// Must run after buildFunctionMenuActionDefinitions, because it iterates _actionDefMap,
		// which that method assigns.
		setReadOnlyForActionDefMap(readOnly);

	}


	/**
	 * Build the Function menu.
	 * @param actionDefMap HashMap
	 */
	protected void buildFunctionMenu(HashMap actionDefMap) {

		// The menu is rebuilt whenever the panels are set up, so old items are cleared first to
		// avoid duplicates.
		getFunctionMenu().removeAll(); // flush previous items before insertion

		((ActionDef) actionDefMap.get("Save")).addToMenu(getFunctionMenu());

		((ActionDef) actionDefMap.get("Close")).addToMenu(getFunctionMenu());
		getFunctionMenu().addSeparator();

		if (supportsVerify()) {
			JMenuItem verify = new JMenuItem(new VerifyScriptAction());
			getFunctionMenu().add(verify);
		}

		// Information
		JMenuItem info = new JMenuItem(new InformationAction());
		getFunctionMenu().add(info);

		((ActionDef) actionDefMap.get("Help")).addToMenu(getFunctionMenu());

	}


	/**
	 * Build the toolbar for the function.
	 * @param actionDefMap HashMap
	 */
	protected void buildFunctionToolBar(HashMap actionDefMap) {

		((ActionDef) actionDefMap.get("Save")).addToToolBar(_functionToolbar);
		if (supportsVerify()) {
			ActionDef verifyActionDef = new ActionDef(new VerifyScriptAction(), "Verify script", "images/validateicon.gif", true);
			verifyActionDef.addToToolBar(_functionToolbar);
		}

		ActionDef infoActionDef = new ActionDef(new InformationAction(), "Show information for  " + getActivity().getId(), "images/information.png", true);
		infoActionDef.addToToolBar(_functionToolbar);

		((ActionDef) actionDefMap.get("Help")).addToToolBar(_functionToolbar);

	}

	/**
	 * Build the function's action definitions (for menu and toolbar)
	 *
	 * This method is called by buildFunctionMenuAndToolBar, and is a separate
	 * method to allow specialised frames to redefine the actions without
	 * duplicating code.
	 *
	 * @return HashMap (populated)
	 */
	protected HashMap buildFunctionMenuActionDefinitions() {
		// HashMap is cache variable indexed by string
		_actionDefMap = new HashMap();
		ActionDef actionDef;
		// The save action
		saveAction = new SaveAction(this);
		actionDef =
			new ActionDef(
				saveAction,
				"Save",
				"Save the activity",
				"images/Save24.gif",
				'S',
				true);
		_actionDefMap.put("Save", actionDef);
		// The close action
		AbstractAction action = new CloseAction(this);
		actionDef = new ActionDef(action, "Close", "Close the form", null, 'C', false);
		_actionDefMap.put("Close", actionDef);

		// The help action
		action = new HelpAction(this);
		actionDef = new ActionDef(action, "Help", "Help", "images/help24.gif", 'H', false);
		_actionDefMap.put("Help", actionDef);
		// The delete action
		action = new DeleteAction(entity, 2, true);
		actionDef =
			new ActionDef(
				action,
				"Delete",
				"Delete the activity",
				"images/remove.gif",
				'D',
				true);
		// Delete is not added to the menu or toolbar here, but it is still part of the map that
		// setReadOnlyForActionDefMap walks.
		_actionDefMap.put("Delete", actionDef);
		return _actionDefMap;
	}


	/**
	 * Set toolbar and menubar for saves in accordance with the activity's data changed state.
	 */

	private void setActionStates() {

		saveAction.setEnabled(isChanged());
	}


	/**
	 * Set the readOnly attribute for each ActionDef in the HashMap of ActionDefs.
	 * The HashMap is expected to have been already populated.
	 * @param readOnly boolean - the desired state for the action definitions which support the readonly concept.
	 * @see DesignerFunctionFrame
	 */
	protected void setReadOnlyForActionDefMap(boolean readOnly) {
		Iterator iter = _actionDefMap.values().iterator();
		while (iter.hasNext()) {
			ActionDef actionDef = (ActionDef) iter.next();
			// Only definitions that support read-only are changed. The others keep their state.
			if (actionDef.supportsReadOnly())
				actionDef.setReadOnly(readOnly);
		}
	}
	
	protected abstract String getComponentWord();
	
	/**
	 * Return the activity we're working with
	 * @return Object
	 */
	Object getFunctionObject() {
		
		return _activity;
	}
	
	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.DesignerFunctionFrame#getHelpPage()
	 */
	public String getHelpPage() {
		
		return HELP_PAGE;
	}


	/**
		 * Get the current activity.
		 *
		 * @return Activity.
		 */

	Activity getActivity() {
		return _activity;
	}


	/**
	 * Override save method to do some additional completion things.
	 *
	 * @return boolean
	 */
	public boolean save() {
		
		// Nothing is saved when validateFunction fails; subclasses override it to veto the save.
		if (validateFunction()) {
			boolean saved = super.save();
			if (saved) {
				// After a successful save, the designer-changed flag is cleared so that isChanged
				// can report false and Save is disabled. The activity is marked as changed since
				// release.
				_activity.getLatest().setChangedByDesigner(false);
				_activity.setChangedSinceRelease(true);
				displayActivityStateInfo();
				setActionStates();
			}
			return saved;
		}
		return false;
	}

	/**
	 * Overriden setupPanelDisplay, for the Activity-level form.
	 */

	void setupPanelDisplay() {

		if (_activity != null) {
			((ActivityVersion) _activity.getLatest()).addChangeableListener(new ChangeByDesigner());

			buildFunctionMenuAndToolBar();
			JPanel contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());

			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BorderLayout());

			JPanel westPanel   = new JPanel();  // packs the toolbar and version chooser to the left.
			westPanel.add(_functionToolbar);

			_statusLabel = new JLabel();

			_statusLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			_statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 0));
			// _statusLabel must exist before this call, because displayActivityStateInfo writes
			// its text.
			displayActivityStateInfo();   // sets _statusLabel text
			northPanel.add(_statusLabel, BorderLayout.CENTER);

			_versionChooser = new JComboBox();
			// This runs before the frame's own listener is added, so populating the chooser here
			// cannot trigger a version load.
			populateVersionChooser();

			_versionChooser.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Index 0 is the "Latest" string; every other item is an Integer, so the
						// cast in the else branch holds only for indexes above 0.
						if (_versionChooser.getSelectedIndex() == 0) {
							// removeEntityObjectLock runs before the latest version is retrieved
							// again.
							removeEntityObjectLock();
							_activity = (Activity) retrieveEntity();
						} else {
							_activity = getActivityVersionFromServer((Integer) _versionChooser.getSelectedItem());
						}
						if (_activity != null) {
							updatePropertiesPanel();
							setReadOnly(readOnly);
							displayActivityStateInfo();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						String message = "Failed to load version " + _versionChooser.getSelectedItem() + " for activity " + _activityId + ": " + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						ELogger.log(Level.ERROR, message, false);
						DesignerHelper.displayErrorMessage(null, message);
						// Going back to index 0 does not fire this listener again during its own
						// action event, so the latest version is reloaded here after a failed load.
						_versionChooser.setSelectedIndex(0);
						try {
							removeEntityObjectLock();
							_activity = (Activity) retrieveEntity();
							if (_activity != null) {
								updatePropertiesPanel();
								setReadOnly(readOnly);
								displayActivityStateInfo();
							}
						}
						catch (Exception reloadEx) {
							reloadEx.printStackTrace();
							ELogger.log(Level.ERROR, "Failed to reload latest version for activity " + _activityId + ": " + reloadEx.getMessage(), false); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			});
			_versionChooser.setEditable(false);

			westPanel.add(new JLabel("Show version ")); //$NON-NLS-1$
			westPanel.add(_versionChooser);

			northPanel.add(westPanel, BorderLayout.WEST);
			contentPanel.add(northPanel, BorderLayout.NORTH);
			JPanel propertiesPanel = buildPropertiesPanel();
			propertiesPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			contentPanel.add(propertiesPanel, BorderLayout.CENTER);
			setContentPane(contentPanel);
			displayActivityStateInfo();
			setActionStates();

		}
	}
	
	/**
	 * Set this frame such that if flag is true the user cannot change any data
	 * 
	 * @param readOnly boolean
	 */
	public void setReadOnly(boolean readOnly) {

		setReadOnlyForActionDefMap(readOnly);
	}
	
	
	/**
	 * Asks the server for one older version of this activity. If the server returns an
	 * ExceptionWrapper, its exception is rethrown so the version chooser's handler can report it.
	 * Any other result gives null. A loaded older version sets readOnly to true, so the chooser's
	 * handler makes the frame read-only.
	 */
	protected Activity getActivityVersionFromServer(Integer version) throws Exception {
		
		WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(), getFunctionType());
		clientCommand.addParameter("COMMAND_GET_SPECIFIC_VERSION", _activityId);
		clientCommand.addParameter("PARAM_SPECIFIC_VERSION", version);

		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof Activity) {
			Activity activity = (Activity) ServerCommander.Instance().callServer(clientCommand);
			readOnly = true;
			return activity;
		}
		else if (result instanceof ExceptionWrapper) {
			throw ((ExceptionWrapper) result).exception;
		}
		else
			return null;
	}
	
	
	/**
	 * Fills the chooser with "Latest" at index 0, then the earlier version numbers in descending
	 * order. For example, a latest version of 3 gives "Latest", 2, 1, 0. The listeners are
	 * detached while the items change, because adding or removing items can change the selection
	 * and fire actionPerformed, which would load a version from the server.
	 */
	private void populateVersionChooser() {
				
		ActionListener listeners[] = _versionChooser.getActionListeners();
		
		// remove all listeners while manipulating the choices
		for (int i=0; i<listeners.length;i++) {
			ActionListener listener = listeners[i];
			_versionChooser.removeActionListener(listener);
		}
		
		_versionChooser.removeAllItems();
		_versionChooser.addItem(LATEST_VERSION);

		
		for (int i=_activity.getLatest().getVersion()-1; i >=0; i--)
			_versionChooser.addItem(new Integer(i));
			
		for (int i=0; i<listeners.length;i++) {	
			ActionListener listener = listeners[i];
			_versionChooser.addActionListener(listener);
		}
	}

	/**
	 * Build the properties panel for the form.
	 * This is overridden by each specialised Activity subclass.
	 * @return JPanel
	 */
	protected abstract JPanel buildPropertiesPanel();
	
	
	/**
	 * Update the properties panel for the form.
	 * This is overridden by each specialised Activity subclass.
	 */
	protected abstract void updatePropertiesPanel();

	/**
	 * Children to override to validate the form before saving.
	 * 
	 * @return boolean
	 */
	protected boolean validateFunction() {
		return true;
	}
	
	
	
	/**
	 * Override isChanged method as there could be some other changes woven into the activity.
	 *
	 * @return boolean
	 */
	public boolean isChanged() {
		// Changes that the designer-changed flag of the latest version records also count as
		// unsaved changes.
		return super.isChanged() || _activity.getLatest().isChangedByDesigner();
	}


	/**
	 * Display extra explanatory information about an activity's state.
	 * This informs the user about which version is being shown and whether it is editable.
	 */

	private void displayActivityStateInfo() {

		StringBuffer strBuf = new StringBuffer();

		ActivityVersion latest = (ActivityVersion) _activity.getLatest();
		// Only an experimental latest version is shown as editable.
		if (latest.isExperimental()) {
			strBuf = strBuf.append("<b>Editing version:</b>"); //$NON-NLS-1$
			strBuf.append("&nbsp;" + latest.getVersion()); //$NON-NLS-1$
		}
		else {
			strBuf = strBuf.append("<b>Non-editable old version:</b>"); //$NON-NLS-1$
			strBuf.append("&nbsp;" + latest.getVersion()); //$NON-NLS-1$
			
		}

		_statusLabel.setText(new HTMLText(strBuf.toString()).toHTML());

	}

	/**
	 * Release activity,
	 */

	public void releaseActivity() {

		WFActivityCommand clientCommand;

		// Release is offered only when the activity reports it is releasable. Otherwise the user
		// is told there are no changes.
		if (_activity.isReleasable()) {
			if (DesignerHelper.displayConfirmationMessage(
					null,
					"Save this activity and release it as a new version?")) { //$NON-NLS-1$
				// Attributes are stashed before the activity is sent, because they must be removed
				// on release.
				stashActivityAttributes();
				clientCommand =
					new WFActivityCommand(ServerCommander.Instance().getSessionId(), getFunctionType());
				clientCommand.addParameter("COMMAND_RELEASE", _activity);
				// the server returns the released activity - have to put back
				Object result = ServerCommander.Instance().callServer(clientCommand);
				if (result instanceof ExceptionWrapper) {
					String message = "Failed to release activity " + _activityId + ": " + ((ExceptionWrapper) result).exception.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
					ELogger.log(Level.ERROR, message, false);
					DesignerHelper.displayErrorMessage(null, message);
					return;
				}
				_activity = (Activity) result;
				_activity.edit(); // set as editable
				displayActivityStateInfo();
				// Release adds a version, so the chooser is refilled to list it.
				populateVersionChooser();
				updatePropertiesPanel();
			}
		}
		else
			DesignerHelper.displayInfoMessage(null, "No changes found"); //$NON-NLS-1$
	}


	/**
	 * See if it is being re-created  - which happens when name is the same as a deleted element.
	 *
	 * @param activityId String
	 * @return boolean - true means do a re-create
	 */

	private boolean doesDeletedElementExist(String activityId) {
		return
			ServerCall.isWFInteractiveActivityDeleted(activityId)
				|| ServerCall.isWFSystemActivityDeleted(activityId);
	}


	/**
	 * This activity is considered to be the superceding of the deleted activity which had the same id.
	 *
	 * @param activityId String
	 * @param newVersion ActivityVersion
	 */

	protected void supercedeDeletedActivity(String activityId, ActivityVersion newVersion) {
		WFActivityCommand clientCommand =
			new WFActivityCommand(ServerCommander.Instance().getSessionId(), getFunctionType());
		clientCommand.addParameter("COMMAND_REINSTATE_DELETED", activityId);
		clientCommand.addParameter("PARAM_REPLACE_LATEST", newVersion);
		// The server is told whether the replacement is interactive, based on the type of the new
		// version.
		clientCommand.addParameter("PARAM_IS_INTERACTIVE",
			((newVersion instanceof InteractiveActivityVersion) ? Boolean.TRUE : Boolean.FALSE));
		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof ExceptionWrapper) {
			String message = "Failed to reinstate deleted activity " + activityId + ": " + ((ExceptionWrapper) result).exception.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			ELogger.log(Level.ERROR, message, false);
			throw new RuntimeException(message, ((ExceptionWrapper) result).exception);
		}
	}


	/**
	 * Stash attributes of the activity, specifically attributes which must be "removed" when
	 * released.
	 */

	protected abstract void stashActivityAttributes();

	private class InformationAction  extends BaseAction {
		
		protected KeyStroke getAccelerator() {
			
			return KeyStroke.getKeyStroke("control I"); //$NON-NLS-1$
		}
		
		
		protected String getImageFile() {
			
			return "images/information.png"; //$NON-NLS-1$
		}
		
		
		protected String getItemText() {
			
			return "Information"; //$NON-NLS-1$
		}
		
		
		protected String getTooltip() {
			
			return "Show information for master page"; //$NON-NLS-1$
		}
		
		
		public void actionPerformed(ActionEvent e) {
						
			new EntityInformationDialog(_activity, null);
		}
	}

	
	public class VerifyScriptAction extends VerifyAction {
		
		public void actionPerformed(ActionEvent e) {
			verify();
		}
		
		
		protected String getTooltip() {
			
			return "Verify script"; //$NON-NLS-1$
		}
	};
	
	
	/**
	 * Does nothing by default. Subclasses that return true from supportsVerify override it to run
	 * the verify action.
	 */
	protected void verify() {
		
	}
	
	
	/**
	 * When this is false, no verify item is added to the menu or the toolbar.
	 */
	protected boolean supportsVerify() {
		return false;
	}


	private class ChangeByDesigner implements ChangedByDesignerListener {
		public void setChanged(boolean changed) {
			setActionStates();
		}
	}


}
