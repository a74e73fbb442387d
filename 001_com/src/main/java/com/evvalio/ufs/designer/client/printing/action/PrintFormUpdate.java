/*
 * A change set for one print form. It holds an update type plus optional new values for name,
 * default flag, default master page name, default page size name and top and bottom margins. Each
 * setter also raises a matching isUpdate flag, so a consumer can tell an untouched field from one
 * deliberately set to null, false or 0.
 */
package com.evvalio.ufs.designer.client.printing.action;

/**
 * Encapsulates the modifications to the state of a PrintForm
 */
public class PrintFormUpdate
    {
    /**
     * Update kinds 1 to 3. The field's initial 0 matches none of them.
     */
    public final static int UPDATE_TYPE_DELETE = 1;
    public final static int UPDATE_TYPE_ADD = 2;
    public final static int UPDATE_TYPE_UPDATE = 3;

    /**
     * Set only by the constructor, which accepts any int without checking it against the
     * constants.
     */
    private int _updateType = 0;
    private String _newName = null;
    private boolean _setAsDefault = false;
    private String _defaultMasterPageName = null;
    private String _defaultPageSizeName = null;
    private int marginTop = 0;
    private int marginBottom = 0;

    /**
     * These flags start false, are set to true only by the matching setter, and are never cleared.
     */
    private boolean _updateNewName = false;
    private boolean _updateSetAsDefault = false;
    private boolean _updateDefaultMasterPageName = false;
    private boolean _updateDefaultPageSizeName = false;
    private boolean updateMarginTop = false;
    private boolean updateMarginBottom = false;


    /**
     * Constructs a PrintFormUpdate
     * @param updateType
     */
    public PrintFormUpdate(int updateType)
        {
        _updateType = updateType;
        }

    /**
     * Returns the type of the update
     */
    public int getUpdateType()
        {
        return _updateType;
        }

    public String getNewName()
        {
        return _newName;
        }

    public void setNewName(String newName)
        {
        _newName = newName;
        // The flag is raised even when newName is null, so null counts as a requested value.
        _updateNewName = true;
        }

    public boolean isSetAsDefault()
        {
        return _setAsDefault;
        }

    public void setSetAsDefault(boolean setAsDefault)
        {
        _setAsDefault = setAsDefault;
        // Calling this with false still records a change, which differs from never calling it.
        _updateSetAsDefault = true;
        }

    public String getDefaultMasterPageName()
        {
        return _defaultMasterPageName;
        }

    public void setDefaultMasterPageName(String defaultMasterPageName)
        {
        _defaultMasterPageName = defaultMasterPageName;
        _updateDefaultMasterPageName = true;
        }

    public String getDefaultPageSizeName()
        {
        return _defaultPageSizeName;
        }

    public void setDefaultPageSizeName(String defaultPageSizeName)
        {
        _defaultPageSizeName = defaultPageSizeName;
        _updateDefaultPageSizeName = true;
        }

    public boolean isUpdateNewName()
        {
        return _updateNewName;
        }

    public boolean isUpdateSetAsDefault()
        {
        return _updateSetAsDefault;
        }

    public boolean isUpdateDefaultMasterPageName()
        {
        return _updateDefaultMasterPageName;
        }

    public boolean isUpdateDefaultPageSizeName()
        {
        return _updateDefaultPageSizeName;
        }

	public int getMarginBottom()
		{
		return marginBottom;
		}
	public void setMarginBottom(int marginBottom)
		{
		this.marginBottom = marginBottom;
		// A bottom margin of 0 counts as a requested value once this setter runs. getMarginBottom
		// alone cannot show that.
		this.updateMarginBottom = true;
		}
	public int getMarginTop()
		{
		return marginTop;
		}
	public void setMarginTop(int marginTop)
		{
		this.marginTop = marginTop;
		// Same as the bottom margin: the flag, not the value, marks the top margin as changed.
		this.updateMarginTop = true;
		}
	public boolean isUpdateMarginBottom()
		{
		return updateMarginBottom;
		}
	public boolean isUpdateMarginTop()
		{
		return updateMarginTop;
		}

    }
