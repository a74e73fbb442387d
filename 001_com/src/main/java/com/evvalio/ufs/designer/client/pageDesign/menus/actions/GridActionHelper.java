/*
 * Groups selected grid cells by their parent grid, keeping per grid at most one cell for each row
 * or column index, as read through the given RowOrColumnType. The insert-row and insert-column
 * actions pass the resulting map to their insert edits.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GridActionHelper
{
	public Map<GridControl, Collection<GridCellControl>> compileMapOfParentGridControlsToSelectedCells( GridCellControl[] controls,
																										GridControl.RowOrColumnType property )
	{
		Map<GridControl, Collection<GridCellControl>> cells = new HashMap<GridControl, Collection<GridCellControl>>();

		for ( GridCellControl control : controls )
		{
			// Cells of a linked component are left out of the map.
			if ( !control.isLinkedComponent() )
			{
				Control parent = control.getParentControl();
				Collection<GridCellControl> targetCells = cells.get( parent );

				// The first cell of a parent opens its set. A parent that is not a GridControl is
				// skipped, so its cells never enter the map.
				if ( targetCells == null || targetCells.isEmpty() )
				{
					if ( parent instanceof GridControl )
					{
						Collection<GridCellControl> targetCell = new HashSet<GridCellControl>();
						targetCell.add( control );
						cells.put( ( GridControl )parent, targetCell );
					}
				}
				else
				{
					this.addCellIfRepresentsDifferentProperty( control, targetCells, property );
				}
			}
		}

		return cells;
	}

	private void addCellIfRepresentsDifferentProperty( GridCellControl control,
														Collection<GridCellControl> currentTargetCells,
														GridControl.RowOrColumnType property )
	{
		// Example with columnType: selected cells at columns 2, 2 and 5 in one grid leave one cell
		// for column 2 and one for column 5, because the second column-2 cell matches an existing
		// entry.
		boolean doesControlRepresentDifferentProperty = true;

		for ( GridCellControl currentCell : currentTargetCells )
		{
			int propertyValue = property.getProperty( currentCell );

			if ( propertyValue == property.getProperty( control ) )
			{
				doesControlRepresentDifferentProperty = false;
				break;
			}
		}

		if ( doesControlRepresentDifferentProperty )
		{
			currentTargetCells.add( control );
		}
	}
}
