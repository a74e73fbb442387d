/*
 * Modal dialog for editing a Grid's snapping, visibility and ticks per inch. The constructor hands
 * off to init, which calls createMainPanel to build controls seeded from the grid and then shows
 * the dialog. Nothing reaches the grid until OK, when doOK copies all three settings back and
 * notifies listeners; cancel just closes.
 */
package com.evvalio.ufs.designer.client.drawing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.framework.Grid;

import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class GridConfigDialog extends AbstractOkCancelDialog {

	private static final String SNAP_TO_GRID = "Snap to grid";
	private static final String DISPLAY_GRID = "Display grid";
	private static final String TICKS_PER_INCH = "Ticks per inch";

	JCheckBox _snapToGridCB;
	JCheckBox _displayGridCB;

	JComboBox _ticksPerInchCB;
	private Grid _grid;

	public GridConfigDialog(Grid grid) {
		super();

		// Must be set before init(), since init calls createMainPanel, which reads the grid.
		_grid = grid;

		init();
	}

	/**
	 * Builds the panel with the grid settings, initialised from the current grid.
	 *
	 * @return - a panel for configuring the grid
	 */
	protected JComponent createMainPanel() {
		GridBagPanel mainPanel = new GridBagPanel();

		//set checkboxes:
		_snapToGridCB = new JCheckBox(SNAP_TO_GRID);
		_snapToGridCB.setSelected(_grid.isSnapToGrid());

		_displayGridCB = new JCheckBox(DISPLAY_GRID);
		_displayGridCB.setSelected(_grid.isShowGrid());

		//set ticks per inch
		JLabel ticksPerInchLabel = new JLabel(TICKS_PER_INCH);
		_ticksPerInchCB = new JComboBox();

		_ticksPerInchCB.addItem(new Integer(2));
		_ticksPerInchCB.addItem(new Integer(4));
		_ticksPerInchCB.addItem(new Integer(8));
		_ticksPerInchCB.addItem(new Integer(16));

		// Matching is by equals; a tick count outside 2, 4, 8 and 16 leaves the first item, 2,
		// selected, so pressing OK would then write 2.
		_ticksPerInchCB.setSelectedItem(new Integer(_grid.getTicksPerInch()));

		mainPanel.add(_snapToGridCB, 0, 0, new Insets(12, 12, 12, 12));
		mainPanel.add(_displayGridCB, 0, 1, new Insets(0, 12, 12, 12));
		mainPanel.add(ticksPerInchLabel, 0, 2, new Insets(0, 12, 12, 12));
		mainPanel.add(_ticksPerInchCB, 1, 2, new Insets(0, 0, 12, 12));

		return mainPanel;
	}

	/**
	 * Applies the settings to the grid, fires grid changed and closes the dialog.
	 */
	protected void doOK() {
		super.doOK();

		_grid.setSnapToGrid(_snapToGridCB.isSelected());
		_grid.setShowGrid(_displayGridCB.isSelected());
		_grid.setTicksPerInch(((Integer) _ticksPerInchCB.getSelectedItem()).intValue());
		// Fired once, after all three setters, so listeners see the finished settings.
		_grid.fireGridChanged();

		close();
	}

}
