/*
 * Read-only Swing table model that shows one row per connected-user record in a list, with seven
 * text columns. getValueAt casts the element at the row to ConnectedUserInfo and picks a field by
 * column index. The two time columns are formatted as HH:mm:ss. setUsers replaces the whole list
 * and fires a data-changed event so that any attached table redraws.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.licence.ConnectedUserInfo;

import java.util.Calendar;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Description: Runtime users list table model</p>
 */

public class RuntimeUsersModel extends AbstractTableModel
{
	/**
	 * Held by reference, not copied; getRowCount calls size() on it, so the list must not be null.
	 */
	private List displayValues;

	// Should track with column headers!
	private static final int IP_ADDRESS          =0;
	private static final int SESSION_ID          =1;
	private static final int ESESSION_ID         =2;
	private static final int USERID              =3;
  private static final int FORM                =4;
	private static final int CONNECTION_TIME     =5;
	private static final int LAST_ACCESS_TIME    =6;

	private static final String[] columnHeaders =
		{
		"Ip address",
		"Session id",
		"Form Session id",
		"User name",
    "Form",
		"Connection time",
		"Last access time"
		};

  /**
   * Every column reports String, including the two time columns, because getValueAt returns them
   * already formatted as text.
   */
  private static final Class[]   columnClasses =
		{String.class, String.class, String.class, String.class, String.class, String.class, String.class};

	public RuntimeUsersModel(List users)
	{
		displayValues = users;
	}

	public void setUsers(List users)
	{
		displayValues = users;
		fireTableDataChanged();
	}

	public Class getColumnClass(int col)
	{
		return columnClasses[col];
	}

	public int getColumnCount()
	{
		return columnHeaders.length;
	}

	public String getColumnName(int col)
	{
		return columnHeaders[col];
	}

	public int getRowCount()
	{
		return displayValues.size();
	}

	public Object getValueAt(int row, int col)
	{
		ConnectedUserInfo user = (ConnectedUserInfo) displayValues.get(row);
    Calendar cal;
    String hour, min, sec;

		switch (col)
		{
			case IP_ADDRESS:
				return user.getIpAddress();
			case SESSION_ID:
				return user.getSessionId();
			case ESESSION_ID:
				return user.getEsessionId();
			case USERID:
				return user.getUserId();
      case FORM:
        return user.getFormId();
			case CONNECTION_TIME:
        cal = user.getConnectTime();
				// Pads to two digits by prefixing "0" and keeping the last two characters: hour 7
				// gives "07", and hour 14 gives "014", which becomes "14".
				hour = "0"+cal.get(Calendar.HOUR_OF_DAY);
        hour = hour.substring(hour.length()-2);

        min = "0"+cal.get(Calendar.MINUTE);
        min = min.substring(min.length()-2);

        sec = "0"+cal.get(Calendar.SECOND);
        sec = sec.substring(sec.length()-2);

        return hour + ":" + min + ":" + sec;
			// Same two-digit padding as the connection time, applied to the last access time, so
			// 9:05:30 shows as "09:05:30".
			case LAST_ACCESS_TIME:
        cal = user.getLastAccessTime();
				hour = "0"+cal.get(Calendar.HOUR_OF_DAY);
        hour = hour.substring(hour.length()-2);

        min = "0"+cal.get(Calendar.MINUTE);
        min = min.substring(min.length()-2);

        sec = "0"+cal.get(Calendar.SECOND);
        sec = sec.substring(sec.length()-2);

        return hour + ":" + min + ":" + sec;
			// Any column index outside 0–6 yields null rather than throwing.
			default:
				return null;
		}
	}

	/**
	 * Every cell is read-only, so the model needs no setValueAt.
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
