/*
 * Extends menu property loading for vertical menus with a "Levels Before Dropdown" combo, offering
 * the values 1 to 4, in the control group. loadProperties repeats the parent's sequence but starts
 * with loadControlProperties rather than the inherited loadProperties chain. setControlState
 * enables the level row along with the other rows, but always disables the mark-parents row.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;

public class VerticalMenuPropertiesLoader extends MenuPropertiesLoader
{
	private static final String LEVEL_OPTIONS = "Levels Before Dropdown";

	public IdValuePair<Integer,Integer> numberOfLevelOptions[];
	private ControlPropertyTableRow numberOfLevelsRow;

	public void loadProperties()
	{
		setShowProperties( false, true, true );
		loadControlProperties();
		loadStyleProperties();
		if ( overrideLocalValueUnsupported() )
			createEventProperties();
		createControlProperties();
		createSharingProperties();
	}

	/**
	 * Get the level options
	 */
	private IdValuePair<Integer,Integer>[] getLevelOptions()
	{
		// Each pair holds the same number as both id and value; for example, the third entry is
		// (3, 3). The array is created as IdValuePairImpl[] and then cast, because Java cannot
		// create a generic array directly.
		IdValuePair<Integer,Integer>[] levelNumbers =
			(IdValuePair<Integer,Integer>[])new IdValuePairImpl[4];

		levelNumbers[0] = new IdValuePairImpl<Integer,Integer>(1,1);
		levelNumbers[1] = new IdValuePairImpl<Integer,Integer>(2,2);
		levelNumbers[2] = new IdValuePairImpl<Integer,Integer>(3,3);
		levelNumbers[3] = new IdValuePairImpl<Integer,Integer>(4,4);

		return levelNumbers;
	}

	protected void createControlProperties()
	{
		VerticalMenuProperties properties = (VerticalMenuProperties)getControlProperties();
		// The parent adds the control group and the mark-parents row first, so the level row is
		// appended to that group after them.
		super.createControlProperties();

		numberOfLevelOptions = getLevelOptions();
		// The option array is kept in a public field as well as being passed to the combo row.
		numberOfLevelsRow = addControlPropertyRow( PROP_GROUP_CONTROLS,
												   LEVEL_OPTIONS,
												   COMBO,
												   OBJECT,
												   numberOfLevelOptions,
												   properties.getNumberOfLevels() );
	}

	/**
	 * Once the properties have been added, then set the editing state.
	 */
	public void setControlState()
	{
		// The parent enables its rows first, so the mark-parents setting below overrides the
		// parent's value.
		super.setControlState();

		boolean controlEditable = (!isLinkedOrReadonly( getControl() ));
		numberOfLevelsRow.setEnabled( controlEditable );

		// mark parents selected is always disabled for vertical menus
		markparents.setEnabled( false );
	}

}
