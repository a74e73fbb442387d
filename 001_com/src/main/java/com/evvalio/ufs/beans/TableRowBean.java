/*
 * Holds a row number handed out by the table row iterator.
 */
package com.evvalio.ufs.beans;

public class TableRowBean {

	private int rowNumber;

	public TableRowBean(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public int getRowNumber() {
		return rowNumber;
	}
}
