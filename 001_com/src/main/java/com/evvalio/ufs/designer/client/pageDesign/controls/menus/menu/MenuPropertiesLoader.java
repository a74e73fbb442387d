/*
 * Fills the property table for a menu control and decides which rows can be edited. loadProperties
 * first adds the base and style properties. When overrideLocalValueUnsupported is true, it then
 * adds one event row per supported event plus a skip-validation row. After that come the
 * mark-parents row and the sharing rows for shareable and menu name. The menu name row is edited
 * through SetNonEmptyStringPropertyEdit, which requires a non-null, non-empty string.
 * setControlState reads the row fields set during loading, so it must run after loadProperties.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu;

import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;

public class MenuPropertiesLoader extends StyledControlPropertiesLoader
{
	protected static final String PROP_GROUP_CONTROLS = "Menu Control";
	protected static final String PROP_GROUP_SHARING = "Menu Sharing";

	private static final String PROP_GROUP_EVENTS = "Events";

	private static final String SHAREABLE = "Sharable";
	private static final String MARK_PARENTS_SELECTED = "Mark Parents Selected";
	private static final String MENU_NAME = "Menu Name";
	private static final String SKIP_VALIDATION = "Skip Validation";

	/**
	 * These row fields are assigned during loading and read in setControlState. skipval is
	 * assigned only when event properties were created.
	 */
	private ControlPropertyTableRow nameRow;
	private ControlPropertyTableRow skipval;
	private ControlPropertyTableRow shareableRow;
	/**
	 * This field is protected so a subclass can override its enabled state after calling
	 * setControlState.
	 */
	protected ControlPropertyTableRow markparents;

	/**
	 * Load the properties into the menu
	 */
	public void loadProperties()
	{
		super.loadProperties();

		setShowProperties( false, true, true );
		loadStyleProperties();
		// Event rows and the skip-validation row are created only under this condition.
		// setControlState checks the same condition before it touches skipval.
		if ( overrideLocalValueUnsupported() )
			createEventProperties();
		createControlProperties();
		createSharingProperties();
	}

	protected void createControlProperties()
	{
		getTableModel().addGroup( PROP_GROUP_CONTROLS );

		MenuProperties properties = (MenuProperties)getControlProperties();
		markparents =
			addControlPropertyRow( PROP_GROUP_CONTROLS,
								   MARK_PARENTS_SELECTED,
								   CHECK,
								   BOOLEAN,
								   null,
								   properties.getMarkParentsAsSelected(),
								   false,
								   false,
								   true );
	}

	protected void createSharingProperties()
	{
		getTableModel().addGroup( PROP_GROUP_SHARING );

		MenuProperties properties = (MenuProperties)getControlProperties();
		shareableRow =
			addControlPropertyRow( PROP_GROUP_SHARING,
								   SHAREABLE,
								   CHECK,
								   BOOLEAN,
								   null,
								   properties.getShareable(),
								   false,
								   false,
								   true );

		// Supplying the edit class routes changes to the menu name through
		// SetNonEmptyStringPropertyEdit instead of the plain row setup used for the other rows.
		nameRow =
			addControlPropertyRow( PROP_GROUP_SHARING,
								   MENU_NAME,
								   TEXT,
								   STRING,
								   null,
								   properties.getName(),
								   false,
								   false,
								   true,
								   SetNonEmptyStringPropertyEdit.class );
	}

	/**
	 * A property edit set up to require a non-null string value that is not empty. It has a public
	 * no-argument constructor and is passed by class to addControlPropertyRow.
	 */
	public static class SetNonEmptyStringPropertyEdit extends ControlPropertyEdit
	{
		public SetNonEmptyStringPropertyEdit()
		{
			super();
			setMustNotBeNull( true );
			setMustBeString();
			setMustNotBeEmptyString( true );
		}
	}

	protected void createEventProperties()
	{
		MenuControl control = (MenuControl)getControl();
		EventSupporter eventSupporter = control.getEventSupporter();
		char[] eventIds = eventSupporter.getSupportedEventTypes();
		MenuProperties properties = (MenuProperties)getControlProperties();
		// For each supported event type, the event's display text becomes the row name and the
		// event id is passed on to the grid property.
		for( char ctrIndex=0;  ctrIndex<eventIds.length; ctrIndex++ )
		{
			String eventName = eventSupporter.getTextForEvent( eventIds[ctrIndex], false );
			EventGridProperty event =
				new EventGridProperty( componentPropertiesView(),
									   eventSupporter,
									   control.isLinkedComponent(),
									   eventName,
									   STRING,
									   null,
									   eventIds[ ctrIndex ],
									   101,
									   control );
			// The events group is added before each event row is added to it. The skip-validation
			// row below is appended to the same group after the loop.
			getTableModel().addGroup( PROP_GROUP_EVENTS );
			getTableModel().addRow( PROP_GROUP_EVENTS, event );
		}

		skipval = addControlPropertyRow( PROP_GROUP_EVENTS,
				SKIP_VALIDATION,
				CHECK,
				BOOLEAN,
				null,
				properties.getSkipValidation(),
				false,
				false,
				true );

	}

	protected boolean supportsDisplayOnly()
	{
		// Menus report that they do not support display-only to the base loader.
		return false;
	}

	/**
	 * Once the properties have been added, then set the editing state.
	 */
	public void setControlState()
	{
		super.setControlState();

		// Every menu row is enabled only when the control is neither linked nor read-only.
		boolean controlEditable = (!isLinkedOrReadonly( getControl() ));

		if ( overrideLocalValueUnsupported() )
		{
			// skipval exists only if loadProperties created the event properties under this same
			// condition.
			skipval.setEnabled( controlEditable );
		}

		nameRow.setEnabled( controlEditable );
		shareableRow.setEnabled( controlEditable );
		markparents.setEnabled( controlEditable );
	}
}
