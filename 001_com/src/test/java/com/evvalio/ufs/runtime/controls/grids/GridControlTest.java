/*
 * Reads the system configuration, then creates a grid control in a plain control context. It asks
 * for default widths for 18 columns and compares the stored column widths text.
 */
package com.evvalio.ufs.runtime.controls.grids;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.SimpleControlContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new grid spreads 100% over its columns, the last column taking the remainder.
 */
public class GridControlTest
{
	@BeforeClass
	public static void readSystemConfiguration() throws Exception
	{
		SystemConfigInstance.init();
	}

	@Test
	public void defaultWidthsAreNeverNegative()
	{
		GridControl grid = Control.newInstance(GridControl.class, new SimpleControlContext());
		grid.setDefaultColumnWidths(18);
		String widths = (String) grid.getControlProperties().getColumnWidths().getRuntimeValueForAllUsers();
		// 17 columns of 5% make 85%, so the last column takes the remaining 15% to reach 100%.
		assertEquals("5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,5%,15%", widths);
	}
}
