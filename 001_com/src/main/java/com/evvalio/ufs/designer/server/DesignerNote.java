/*
 * Serializable, cloneable note text with a changed flag and the user, date and time of its last
 * update. setNoteText(newText, user) is the tracking path: it sets the flag and stamps the update
 * only when the text really differs. The one-argument setter and the setLastUpdated* setters write
 * their fields without stamping anything. clone copies all five fields into a new note.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.TimeFormat;

import java.io.Serializable;

public class DesignerNote implements Serializable, Cloneable {
	
	private String _noteText;
	private boolean _changed;
	private String _lastUpdateUser;
	private String _lastUpdateDate;
	private String _lastUpdateTime;
	
	public String getNoteText()
	{
		return _noteText;
	}
    
	public void setNoteText(String noteText)
	{
		_noteText = noteText;
	}
	public void setLastUpdateUser(String updateUser)
	{
		_lastUpdateUser = updateUser;
	}
	public void setLastUpdatedDate(String lastUpdateDate)
	{
		_lastUpdateDate = lastUpdateDate;
	}
	public void setLastUpdatedTime(String lastUpdateTime)
	{
		_lastUpdateTime = lastUpdateTime;
	}
    public void setNoteText(String newText, String user)
    {
        // Nulls are checked before equals is called. So null to null returns early, and a switch
        // between null and text counts as a change.
        boolean change = false;
        if (newText == null) {
            if (_noteText == null) {
                return;
            }
            change = true;
        } else if (_noteText == null) {
                change = true;
        } else if (!_noteText.equals(newText)) {
                change = true;
        }
        if (change) {
            // The flag is never cleared here; callers reset it with setChanged(false).
            _changed = true;
            _noteText = newText;
            setLastUpdated(user);
        } 
    }
    public void setLastUpdated(String user)
    {
        _lastUpdateUser = user;
        // Date and time come from a single CalendarDate, so they describe the same moment.
        CalendarDate cd = new CalendarDate();
        _lastUpdateDate = DateFormat.getDateyyyymmdd(cd);
        _lastUpdateTime = TimeFormat.getTimehhmm(cd);
    }
    public boolean isEmpty()
	{
		return StringUtil.isStringNullOrEmpty(_noteText);
	}
	public boolean isChanged()
	{
		return _changed;
	}
	public String getLastUpdateDate()
	{
		return _lastUpdateDate;
	}
	public String getLastUpdateTime()
	{
		return _lastUpdateTime;
	}
	public void setChanged(boolean changed)
	{
		_changed = changed;
	}
    public String getLastUpdateUser()
    {
        return _lastUpdateUser;
    }
    @Override
    public Object clone() {
    	DesignerNote note = new DesignerNote();
    	note._noteText = _noteText;
    	note._changed = _changed;
    	note._lastUpdateUser = _lastUpdateUser;
    	note._lastUpdateDate = _lastUpdateDate;
    	note._lastUpdateTime = _lastUpdateTime;
    	return note;
    }
	
}
