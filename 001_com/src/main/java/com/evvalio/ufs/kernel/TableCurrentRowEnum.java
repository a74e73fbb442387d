/*
 * A fixed set of named constants for the commands and events that can set a table's current row.
 * Because the constructor is private, the nine instances declared here are the only ones, so
 * callers can compare them by identity.
 */
package com.evvalio.ufs.kernel;

public class TableCurrentRowEnum
{
	private final String myName;
	public static final TableCurrentRowEnum FETCH_COMMAND = new TableCurrentRowEnum("FETCH_COMMAND");
	public static final TableCurrentRowEnum UPDATE_COMMAND = new TableCurrentRowEnum("UPDATE_COMMAND");
	public static final TableCurrentRowEnum INSERTROW_COMMAND = new TableCurrentRowEnum("INSERTROW_COMMAND");
	/**
	 * The toString text, "SORT_BY_COMMAND_FPL", differs from the constant's name SORT_COMMAND.
	 */
	public static final TableCurrentRowEnum SORT_COMMAND = new TableCurrentRowEnum("SORT_BY_COMMAND_FPL");
	public static final TableCurrentRowEnum DELETE_BY_SCRIPT_COMMAND = new TableCurrentRowEnum("DELETE_BY_SCRIPT_COMMAND");
	public static final TableCurrentRowEnum IMMEDIATE_VALIDATION = new TableCurrentRowEnum("IMMEDIATE_VALIDATION");
	public static final TableCurrentRowEnum FIRST_VISIBLE_ROW = new TableCurrentRowEnum("FIRST_VISIBLE_ROW");
	public static final TableCurrentRowEnum GOTO_PAGE = new TableCurrentRowEnum("GOTO_PAGE");
	public static final TableCurrentRowEnum SET_CR_FROM_TABLE_FIELD_CONTROL = new TableCurrentRowEnum("SET_CR_FROM_TABLE_FIELD_CONTROL");

	private TableCurrentRowEnum(String name)
	{
		myName = name;
	}

	/**
	 * Returns the label passed to the constructor.
	 */
	public String toString()
	{
		return myName;
	}

}
