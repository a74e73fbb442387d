/*
 * Holds a column name and a direction flag; the one-argument constructor sets direction to true.
 */
package com.evvalio.ufs.kernel;

public class SortParameter {
	
	public String columnName;
	public boolean direction;
	
	public SortParameter(String columnNameIn) {
		columnName = columnNameIn;
		direction = true;
	}
	
	public SortParameter(String columnNameIn, boolean directionIn) {
		columnName = columnNameIn;
		direction = directionIn;
	}
}
