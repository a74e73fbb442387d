/*
 * Presents a list of ConnectedUserInfo objects as a read-only, five-column table: address, user,
 * connect time, last access time and session count. setUsers replaces the list and notifies
 * listeners so an attached table redraws. Both times are shown as HH:MM:SS.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.licence.ConnectedUserInfo;

import java.util.Calendar;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DesignerUsersModel extends AbstractTableModel
{
    /**
     * Every element must be a ConnectedUserInfo and the list must be non-null, since getRowCount
     * and getValueAt use it directly.
     */
    private List displayValues;

    /**
     * These indices select from columnHeaders and columnClasses, so all three must stay in the
     * same order.
     */
    private static final int IP_ADDRESS = 0;

    private static final int USERID = 1;

    private static final int CONNECTION_TIME = 2;

    private static final int LAST_ACCESS_TIME = 3;

    private static final int SESSION_COUNT = 4;

    private static final String[] columnHeaders = { "Ip address", "User name", "Connection time", "Last access time", "No. Sessions" };

    /**
     * The session count column is declared Integer so JTable uses its number renderer for it.
     */
    private static final Class[] columnClasses = { String.class, String.class, String.class, String.class, Integer.class };

    public DesignerUsersModel(List users)
    {
        super();

        displayValues = users;
    }

    public void setUsers(List users)
    {
        this.displayValues = users;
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
        case USERID:
            return user.getUserId();
        case CONNECTION_TIME:
            cal = user.getConnectTime();
            // Each field is padded by prefixing "0" and keeping the last two characters: 7 becomes
            // "07" and stays "07", while 15 becomes "015" and is cut to "15".
            hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
            hour = hour.substring(hour.length() - 2);
            min = "0" + cal.get(Calendar.MINUTE);
            min = min.substring(min.length() - 2);
            sec = "0" + cal.get(Calendar.SECOND);
            sec = sec.substring(sec.length() - 2);
            return hour + ":" + min + ":" + sec;
        case LAST_ACCESS_TIME:
            cal = user.getLastAccessTime();
            hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
            hour = hour.substring(hour.length() - 2);
            min = "0" + cal.get(Calendar.MINUTE);
            min = min.substring(min.length() - 2);
            sec = "0" + cal.get(Calendar.SECOND);
            sec = sec.substring(sec.length() - 2);
            return hour + ":" + min + ":" + sec;
        case SESSION_COUNT:
            // Boxed to match the Integer class declared for this column.
            return new Integer(user.getSessionCount());
        default:
            break;
        }
        // A column index outside the five known ones yields null.
        return null;
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }
}
